package com.galmeto.base

/** The in-room game messages' channel: open while the main screen lives. */
object GameImManager {
    var isInit = false
        private set

    @JvmStatic
    fun init() {
        isInit = true
    }

    @JvmStatic
    fun release() {
        isInit = false
    }
}
