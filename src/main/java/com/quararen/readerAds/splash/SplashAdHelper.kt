// Stand-in for the splash ad of the ad SDK: with the SDK set up and a slot id it shows a plain ad panel in
// the container and reports the load; otherwise it reports a load failure.
package com.quararen.readerAds.splash

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.AdsManager

class SplashAdHelper(
    private val context: Context,
    lifecycle: Lifecycle,
    codeId: String,
    isDownLoadAppTip: Boolean,
    handler: OnLoadAdSimpleHandler?
) : AdsHelper(context, lifecycle, codeId, isDownLoadAppTip, handler) {

    private var adView: TextView? = null

    /** Loads the splash ad into [container]. */
    fun a(timeoutMs: Int, container: ViewGroup) {
        if (!AdsManager.isReady() || codeId.isEmpty()) {
            loadHandler?.onLoadFail()
            return
        }
        val view = TextView(context)
        view.text = "广告 $codeId"
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(Color.rgb(255, 140, 0))
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adView = view
        loadHandler?.onLoadSuccess()
        loadHandler?.onAdShow()
    }

    /** Shows the loaded ad again; it closes after a few seconds. */
    fun h() {
        val view = adView
        if (view == null) {
            loadHandler?.onAdClose()
            return
        }
        view.bringToFront()
        loadHandler?.onAdShow()
        Handler(Looper.getMainLooper()).postDelayed({ loadHandler?.onAdClose() }, 3000L)
    }
}
