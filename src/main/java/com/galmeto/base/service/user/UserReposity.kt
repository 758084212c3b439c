package com.galmeto.base.service.user

import com.future.network.NetworkManager
import io.reactivex.Observable

/** The user's own account: phone binding. */
class UserReposity {
    private val net get() = NetworkManager.getInstance()

    /** Sends an SMS code to [phone]; [type] "4" is a code for binding the phone. */
    fun sendSms(phone: String, type: String): Observable<Boolean> =
        net.post("user/sendSms", mapOf("phone" to phone, "type" to type), Boolean::class.java)

    /** Binds [phone] to the logged-in user if [code] is the code last sent to it. */
    fun bindPhone(phone: String, code: String): Observable<Boolean> =
        net.post("user/bindPhone", mapOf("phone" to phone, "code" to code), Boolean::class.java)
}
