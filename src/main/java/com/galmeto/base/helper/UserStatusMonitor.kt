package com.galmeto.base.helper

import com.example.basebean.bean.LoginModel
import java.util.concurrent.CopyOnWriteArraySet

/** Tells the registered screens when a user logs in, another user takes over, or the user logs out. */
object UserStatusMonitor {

    interface UserStatusListener {
        fun onSwitch(loginData: LoginModel)

        fun onLoginOut()

        fun onLogin(loginModel: LoginModel)
    }

    private val listeners = CopyOnWriteArraySet<UserStatusListener>()

    @JvmStatic
    fun register(listener: UserStatusListener, register: Boolean) {
        if (register) listeners.add(listener) else listeners.remove(listener)
    }

    /** A login: a switch when another user was logged in before it. */
    @JvmStatic
    fun notifyLogin(previousUid: Int, model: LoginModel) {
        listeners.forEach { if (previousUid != 0 && previousUid != model.uid) it.onSwitch(model) else it.onLogin(model) }
    }

    @JvmStatic
    fun notifyLoginOut() {
        listeners.forEach { it.onLoginOut() }
    }
}
