package com.quararen.prouter

/** Tells whether PRouter found the screen for a route. */
interface PRouterCallBack {
    fun onSuccess()

    fun onError(type: TYPE, msg: String)

    enum class TYPE {
        /** No screen is registered for the path. */
        NOT_FOUND
    }
}
