package com.galmeto.base.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.facebook.fresco.animation.drawable.AnimationListener

/**
 * Shows an animated webp, from a resource or a URL, and plays it once: the listener hears the start,
 * and the stop when the play time has passed or stop() is called.
 */
class SimpleWebpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var isPlaying = false
        private set
    private var listener: AnimationListener? = null
    private val stopRunnable = Runnable { stop() }

    fun loadRes(@DrawableRes res: Int) {
        stop()
        setImageResource(res)
    }

    fun loadNet(url: String?) {
        stop()
        Glide.with(context).load(url).into(this)
    }

    fun setAutoPlay(autoPlay: Boolean) = setAutoPlay(autoPlay, null)

    fun setAutoPlay(autoPlay: Boolean, listener: AnimationListener?) {
        stop()
        this.listener = listener
        if (!autoPlay) return
        isPlaying = true
        (drawable as? Animatable)?.start()
        listener?.onAnimationStart(null)
        if (isPlaying) postDelayed(stopRunnable, PLAY_MILLIS)
    }

    fun stop() {
        removeCallbacks(stopRunnable)
        (drawable as? Animatable)?.stop()
        if (!isPlaying) return
        isPlaying = false
        listener?.onAnimationStop(null)
    }

    companion object {
        const val PLAY_MILLIS = 1500L
    }
}
