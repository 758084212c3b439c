package com.galmeto.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** A callback that is delivered only while its owner is not destroyed. */
class LifeCircleCall<T>(private val owner: LifecycleOwner, private val call: (T) -> Unit) {
    fun invoke(result: T) {
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) call(result)
    }
}
