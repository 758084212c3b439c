package com.quararen.prouter.permission

/** Holds the callback told of a permission result: the permission and whether it was granted. */
class PermissionDispatcher private constructor() {
    private var listener: ((String, Boolean) -> Unit)? = null

    fun setListener(listener: (String, Boolean) -> Unit) {
        this.listener = listener
    }

    companion object {
        private val instance = PermissionDispatcher()

        @JvmStatic
        fun getInstance(): PermissionDispatcher = instance
    }
}
