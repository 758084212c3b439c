/*
 * A CountDownTimer that forwards each tick and the finish to one optional listener. Once it is
 * added as a lifecycle observer, onDestroy cancels the timer and drops the listener, so no
 * callback reaches a destroyed screen.
 */
package com.galmeto.base.utils

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Countdown with one tick a second; stops when the owner's lifecycle is destroyed.
 */
class TimeCountUtil(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000), LifecycleObserver {
    private var listener: TimeCountUtilListener? = null

    fun setTimeCountUtilListener(listener: TimeCountUtilListener) {
        this.listener = listener
    }

    override fun onTick(millisUntilFinished: Long) {
        listener?.onTick(millisUntilFinished)
    }

    override fun onFinish() {
        listener?.onFinish()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancel()
        listener = null
    }

    interface TimeCountUtilListener {
        fun onFinish()
        fun onTick(millisUntilFinished: Long)
    }
}
