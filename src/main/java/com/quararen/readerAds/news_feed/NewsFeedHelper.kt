/*
 * Loads native express feed ads through the ByteDance open ad SDK, renders the first one, and
 * passes its view to caller-supplied callbacks. loadAds stores the size and the two callbacks it
 * is given, so that loadAd can later repeat the same request. loadAd is guarded by the loading
 * flag. Loaded ads go into adList. The ON_RESUME handler re-renders them after a long enough gap,
 * and the ON_DESTROY handler destroys them and empties the list. A dislike choice from the SDK
 * dialog hands the ad's view to handleDislike, so the caller can remove it.
 */
package com.quararen.readerAds.news_feed

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper

class NewsFeedHelper(
    var context: Context,
    lifecycle: Lifecycle,
    code: String,
    isDownLoadAppTip: Boolean = true,
    val handler: AdsHelper.OnLoadAdSimpleHandler? = null
) : AdsHelper(context, lifecycle, code, isDownLoadAppTip, handler) {

    private val adList: ArrayList<TTNativeExpressAd> by lazy {
        ArrayList()
    }

    private val adNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(context)
    }

    /**
     * Set by loadAds; loadAd reads this together with the two lambdas below, so calling loadAd
     * before loadAds throws UninitializedPropertyAccessException.
     */
    private lateinit var sizeDp: Array<Float>
    private var adCount = 1

    /**
     * Only loadAd checks and sets this flag; calling loadAds directly skips the guard.
     */
    private var loading: Boolean = false

    private lateinit var handlerData: (View?) -> Unit
    private lateinit var handleDislike: (View?) -> Unit

    fun buildAdSlot(expectWidth: Float, expectHeight: Float, adCount: Int) =
        AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(
                expectWidth,
                expectHeight
            )
            .setAdCount(adCount)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()

    /**
     * sizeDp holds the width and, optionally, the height in dp; a one-element array asks for a
     * height of 0f.
     */
    fun loadAds(
        sizeDp: Array<Float>,
        activity: Activity,
        handlerData: (View?) -> Unit,
        handleDislike: (View?) -> Unit
    ) {
        // The count is reset to 1 on every call, so each request asks for a single ad.
        adCount = 1
        this.sizeDp = sizeDp
        this.handlerData = handlerData
        this.handleDislike = handleDislike
        val adSlot = buildAdSlot(
            sizeDp[0],
            if (sizeDp.size > 1) sizeDp[1] else 0f,
            adCount
        )
        adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.e("NewsFeedHelper", "loadListAd failed - $code -$message")
                handler?.onLoadFail()
                loading = false
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // Success is reported before the list is checked, so an empty result still counts
                // as success and reaches handlerData as null.
                handler?.onLoadSuccess()
                if (ads.isNotEmpty()) {
                    // Only the first returned ad is wired up, stored and rendered.
                    ads[0]?.setExpressInteractionListener(object :
                        TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {

                        }

                        override fun onAdShow(view: View?, type: Int) {
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            loading = false
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            loading = false
                            Log.e("HAOPAI", "onRenderSuccess")

                            // handlerData receives the rendered view, which may be null.
                            handlerData.invoke(view)
                        }

                    })
                    adList.add(ads[0])
                    ads[0].render()

                    // The dislike dialog is bound to the given activity; choosing an option passes
                    // the ad's express view to handleDislike.
                    ads[0].setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() {
                        }

                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            handleDislike.invoke(ads[0].expressAdView)
                        }

                        override fun onCancel() {
                        }

                    })
                } else {
                    handlerData.invoke(null)
                    loading = false
                }
            }

        })
    }

    fun loadAd(activity: Activity) {
        if (loading) return
        loading = true
        loadAds(sizeDp, activity, handlerData, handleDislike)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Destroys every ad and then empties the list, so a later ON_RESUME re-renders nothing.
        adList.forEach {
            it.destroy()
        }
        adList.clear()
    }

    // 距上次 resume 超过 10 秒时重新渲染广告
    private var lastResumeTime: Long? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        lastResumeTime?.let {
            val currentTime = System.currentTimeMillis()
            // The gap is measured from the previous resume, not from a pause: with resumes at 0 ms
            // and 12000 ms, the ads re-render; a third resume at 15000 ms does not, since only
            // 3000 ms have passed.
            if ((currentTime - it) >= 10000L) {
                // Any exception thrown while re-rendering is swallowed, and the timestamp below is
                // still updated.
                runCatching {
                    for (nativeExpressAd in adList) {
                        nativeExpressAd.render()
                    }
                }
            }
        }
        lastResumeTime = System.currentTimeMillis()
    }


}
