package com.quararen.frame.mvvm.architecture

import java.util.concurrent.ConcurrentHashMap

/** One instance of each repository class, made on first use with its no-argument constructor. */
class ReposityManager private constructor() {

    private val repos = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getRepo(cls: Class<T>): T = repos.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() } as T

    companion object {
        private val instance = ReposityManager()

        @JvmStatic
        fun get(): ReposityManager = instance
    }
}
