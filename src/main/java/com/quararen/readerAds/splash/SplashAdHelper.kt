/*
 * Asks the ad SDK for one splash ad sized to the whole screen in dp, puts its view into the
 * caller's container and keeps the ad for showAdThenClose. The host calls loadSplashAd first and
 * showAdThenClose when it is ready to move on. The close report then comes SHOW_MILLIS later, or
 * at once if no ad has loaded, and the lifecycle's destroy event cancels a pending report.
 */
package com.quararen.readerAds.splash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.quararen.readerAds.AdsHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil

/**
 * Loads one full-screen splash ad into the host's container; the host runs its own countdown.
 */
class SplashAdHelper(
    private val context: Context,
    lifecycle: Lifecycle,
    codeId: String,
    isDownLoadAppTip: Boolean,
    handler: AdsHelper.OnLoadAdSimpleHandler?
) : AdsHelper(context, lifecycle, codeId, isDownLoadAppTip, handler) {

    private val adNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(context)
    }

    private var splashAd: TTSplashAd? = null
    private val closeHandler = Handler(Looper.getMainLooper())

    /** Loads the splash ad into [container], giving the SDK [timeout] ms to answer. */
    fun loadSplashAd(timeout: Int, container: ViewGroup) {
        // The screen size comes from ScreenUtil in pixels and is turned into dp: a 1080 x 2340
        // screen at density 3 gives 360 x 780.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(
                ViewUtil.px2dp(ScreenUtil.getScreenWidth()).toFloat(),
                ViewUtil.px2dp(ScreenUtil.getScreenHeight()).toFloat()
            )
            .build()
        adNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                Log.e("SplashAdHelper", "load failed - $code $message")
                loadHandler?.onLoadFail()
            }

            // Success is reported only after the ad's view is in the container, so the host can
            // show it right away.
            override fun onSplashAdLoad(ad: TTSplashAd) {
                splashAd = ad
                container.removeAllViews()
                container.addView(ad.splashView)
                loadHandler?.onLoadSuccess()
            }
        }, timeout)
    }

    /** Keeps the loaded ad on for its display time, then reports it closed (at once when none loaded). */
    fun showAdThenClose() {
        // Also taken after a failed load or one not answered yet, so the host is not left waiting
        // for a close that has nothing to close.
        if (splashAd == null) {
            loadHandler?.onAdClose()
            return
        }
        closeHandler.postDelayed({ loadHandler?.onAdClose() }, SHOW_MILLIS)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Drops a pending close report, so it does not reach a handler whose host is gone.
        closeHandler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val SHOW_MILLIS = 5000L
    }
}
