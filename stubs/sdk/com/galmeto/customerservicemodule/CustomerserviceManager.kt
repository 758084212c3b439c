// Stand-in for the customer-service SDK wrapper: keeps the user info it is handed; no chat service here.
package com.galmeto.customerservicemodule

import android.content.BroadcastReceiver
import android.content.Context

class CustomerserviceManager private constructor() {
    /** The last user info handed over: uid, name, avatar, phone, title, device, remark. */
    var userInfo: List<String?> = emptyList()
        private set

    /** How the service was set up: "receiver" (no key) or the app key and group. */
    var setUp: String? = null
        private set

    fun initWithReceiver(context: Context?, receiver: BroadcastReceiver?) {
        setUp = "receiver"
    }

    fun initWithKey(context: Context?, appKey: String, groupId: String) {
        setUp = "$appKey/$groupId"
    }

    fun setUserInfo(context: Context?, uid: String?, name: String?, avatar: String?, tel: String?,
                    title: String?, device: String?, remark: String?) {
        userInfo = listOf(uid, name, avatar, tel, title, device, remark)
    }

    companion object {
        private val instance = CustomerserviceManager()

        @JvmStatic
        fun getInstance(): CustomerserviceManager = instance
    }
}
