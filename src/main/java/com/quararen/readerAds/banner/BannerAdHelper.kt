// Stand-in for the banner ad helper over the ad SDK: "loads" a plain placeholder ad into the container, reports it
// through the load callbacks, and asks for a fresh banner every delayMillis while the host lives.
package com.quararen.readerAds.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import com.quararen.readerAds.AdsHelper

class BannerAdHelper(
    context: Context,
    private val delayMillis: Int,
    private val lifecycle: Lifecycle,
    adId: String,
    isDownLoadAppTip: Boolean = false,
    handler: OnLoadAdSimpleHandler? = null
) : AdsHelper(context, lifecycle, adId, isDownLoadAppTip, handler) {

    private var reloadListener: (() -> Unit)? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setOnReloadListener(listener: () -> Unit) {
        reloadListener = listener
    }

    /** Shows a banner [width] dp wide and width/[ratio] high in [container]. */
    fun loadBanner(width: Int, ratio: Double, container: CardView, activity: Activity) {
        val density = activity.resources.displayMetrics.density
        val ad = TextView(activity)
        ad.text = "AD"
        ad.gravity = Gravity.CENTER
        ad.setTextColor(Color.WHITE)
        ad.setBackgroundColor(Color.parseColor("#455A64"))
        container.removeAllViews()
        container.addView(ad, ViewGroup.LayoutParams((width * density).toInt(), (width * density / ratio).toInt()))
        loadHandler?.onLoadSuccess()
        loadHandler?.onAdShow()
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) reloadListener?.invoke()
        }, delayMillis.toLong())
    }
}
