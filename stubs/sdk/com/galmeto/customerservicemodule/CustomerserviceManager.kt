// Stand-in for the customer-service SDK wrapper: keeps the user info it is handed; no chat service here.
package com.galmeto.customerservicemodule

import android.content.Context

class CustomerserviceManager private constructor() {
    /** The last user info handed over: uid, name, avatar, phone, title, device, remark. */
    var userInfo: List<String?> = emptyList()
        private set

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
