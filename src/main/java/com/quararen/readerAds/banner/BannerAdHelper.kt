/*
 * Builds an ad slot from the slot id and the caller's size, asks the ad SDK for one banner express
 * ad, and places the rendered view into the caller's container. Load, show and close are reported
 * to the optional loadHandler. The loaded ad stays in a field, so the next successful load and the
 * lifecycle's destroy event can release it. One main-thread handler carries the reload timer: each
 * loadBanner call replaces any pending timer and destroy clears it, so a host that calls
 * loadBanner from its reload listener gets a repeating cycle that ends with the lifecycle.
 */
package com.quararen.readerAds.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper

/**
 * Loads one banner express ad per request into the host's container, and asks the host for a fresh
 * banner (its reload listener) delayMillis after each request while the host lives.
 */
class BannerAdHelper(
    private val context: Context,
    private val delayMillis: Int,
    lifecycle: Lifecycle,
    adId: String,
    isDownLoadAppTip: Boolean = true,
    handler: AdsHelper.OnLoadAdSimpleHandler? = null
) : AdsHelper(context, lifecycle, adId, isDownLoadAppTip, handler) {

    /**
     * Created on first use, so building the helper does not touch the SDK; it is made from the
     * constructor's context, not from the activity passed to loadBanner.
     */
    private val adNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(context)
    }

    /**
     * The ad now held, or null before the first successful load; it is destroyed when replaced and
     * on destroy.
     */
    private var ad: TTNativeExpressAd? = null
    private var reloadListener: (() -> Unit)? = null
    /**
     * Bound to the main looper, so the reload listener runs on the UI thread whichever thread
     * called loadBanner.
     */
    private val reloadHandler = Handler(Looper.getMainLooper())

    fun setOnReloadListener(listener: () -> Unit) {
        reloadListener = listener
    }

    /** Loads a banner [width] dp wide and width/[ratio] dp high into [container]. */
    fun loadBanner(width: Int, ratio: Double, container: ViewGroup, activity: Activity) {
        // Size is in dp: a width of 320 with a ratio of 6.4 gives 320 / 6.4 = 50.0, a 320 x 50
        // slot.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(width.toFloat(), (width / ratio).toFloat())
            .setAdCount(1)
            .build()
        adNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                Log.e("BannerAdHelper", "load failed - $code $message")
                loadHandler?.onLoadFail()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                // A null or empty list counts as a failed load, and the banner already in the
                // container stays.
                if (ads.isNullOrEmpty()) {
                    loadHandler?.onLoadFail()
                    return
                }
                loadHandler?.onLoadSuccess()
                // The previous ad is destroyed before the new one takes the field, so one ad is
                // held at a time.
                ad?.destroy()
                ad = ads[0]
                ads[0].setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                    }

                    override fun onAdShow(view: View?, type: Int) {
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    }

                    // The view enters the container only once rendered, so a failed render leaves
                    // the old banner showing.
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        container.removeAllViews()
                        container.addView(view)
                        loadHandler?.onAdShow()
                    }
                })
                // A dislike choice takes the ad away.
                ads[0].setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onShow() {
                    }

                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        container.removeAllViews()
                        loadHandler?.onAdClose()
                    }

                    override fun onCancel() {
                    }
                })
                ads[0].render()
            }
        })
        // The timer starts when the request is made and fires whether or not the load succeeds;
        // clearing first keeps at most one reload pending.
        reloadHandler.removeCallbacksAndMessages(null)
        reloadHandler.postDelayed({ reloadListener?.invoke() }, delayMillis.toLong())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stops the reload cycle first, so the listener is not called for a host that is gone.
        reloadHandler.removeCallbacksAndMessages(null)
        ad?.destroy()
    }
}
