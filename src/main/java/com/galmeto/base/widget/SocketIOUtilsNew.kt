package com.galmeto.base.widget

import com.galmeto.base.BaseApplication
import com.galmeto.base.env.EnvironmentConfig
import websocket.jsocket.JWebSocketSocketManager

/** Opens the app's websocket for the logged-in user, unless it is open. */
class SocketIOUtilsNew private constructor() {
    /** The socket is open: the server took the signed URL. */
    val authed get() = JWebSocketSocketManager.getInstance().isConnected

    /** The socket's address: the setting "socket.url", else "socket" beside the API host. */
    fun socketUrl(): String =
        System.getProperty("socket.url") ?: EnvironmentConfig.API_HOST.replaceFirst("http", "ws") + "socket"

    fun onCreateSocket(uid: String, token: String?) {
        JWebSocketSocketManager.getInstance().connect(socketUrl(), uid, token ?: "", BaseApplication.getAppId().toString(), BaseApplication.getChanic())
    }

    companion object {
        private val instance = SocketIOUtilsNew()

        @JvmStatic
        fun getInstance(): SocketIOUtilsNew = instance
    }
}
