/*
 * Loads one draw-style express video ad through the ByteDance open ad SDK and hands its rendered
 * view to the caller's onRenderSuccess callback. loadOneDrawVideoAd builds an ad slot sized to the
 * screen width and a fraction of the screen height, then asks the SDK for one ad. It renders the
 * first ad it gets back. The loading flag blocks overlapping requests until the request fails,
 * comes back empty, or the render finishes. Every ad that loads is kept in adList, so the
 * lifecycle ON_DESTROY callback can destroy it.
 */
package com.quararen.readerAds.draw

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.quararen.readerAds.AdsHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil

class DrawVideoAdHelper(
    private val context: Context,
    lifecycle: Lifecycle,
    adId: String,
    isDownLoadAppTip: Boolean = true,
    handler: AdsHelper.OnLoadAdSimpleHandler? = null,
    val onRenderSuccess: (View) -> Unit,
    adHeight2ScreenHeight: Float = 1f
) : AdsHelper(context, lifecycle, adId, isDownLoadAppTip, handler) {
    /**
     * Set when a request starts and cleared by onError, by an empty result, or by either render
     * callback; while it is true, loadOneDrawVideoAd returns at once.
     */
    private var loading: Boolean = false
    private val adNative: TTAdNative by lazy {
        TTAdSdk.getAdManager().createAdNative(context)
    }
    /**
     * Fraction of the screen height given to the ad: 1f asks for a full-screen-height slot and
     * 0.5f asks for half.
     */
    var adHeightRatio = adHeight2ScreenHeight

    // 屏幕宽度与按比例计算的高度，转换为 dp
    private val sizeDp by lazy {
        listOf(ScreenUtil.getScreenWidth().toFloat(), adHeightRatio * ScreenUtil.getScreenHeight().toFloat()).map {
            ViewUtil.px2dp(it).toFloat()
        }
    }

    /**
     * Expects sizeDp as width then height in dp, and uses codeId inherited from AdsHelper.
     */
    private fun buildAdSlot(sizeDp: List<Float>, adCount: Int) =
        AdSlot.Builder()
            .setCodeId(codeId)
            .setExpressViewAcceptedSize(
                sizeDp[0],
                sizeDp[1]
            )
            .setSupportDeepLink(true)
            .setAdCount(adCount)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()


    fun loadOneDrawVideoAd() {
        if (loading) return
        loading = true
        // Requests a single ad, so only ads[0] is ever expected.
        val adSlot = buildAdSlot(sizeDp, 1)
        adNative.loadExpressDrawFeedAd(
            adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.d("TAG-drawvideo", "onError: $code$message")
                    loading = false
                    loadHandler?.onLoadFail()
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    // An empty or null list is reported as a failure and frees the flag, because
                    // no render callback will follow.
                    if (ads.isNullOrEmpty()) {
                        loadHandler?.onLoadFail()
                        loading = false
                        return
                    } else {
                        loadHandler?.onLoadSuccess()
                    }
                    // The ad is stored before render, so onDestroy releases it even if rendering
                    // never finishes.
                    adList.add(ads[0])
                    ads[0].setExpressInteractionListener(
                        object : TTNativeExpressAd.ExpressAdInteractionListener {
                            override fun onAdClicked(view: View?, type: Int) {
                            }

                            override fun onAdShow(view: View?, type: Int) {
                            }

                            override fun onRenderFail(
                                view: View?,
                                msg: String?,
                                code: Int
                            ) {
                                loading = false
                            }

                            override fun onRenderSuccess(
                                view: View?,
                                width: Float,
                                height: Float
                            ) {
                                loading = false
                                // A null view still clears loading, but the caller is not
                                // notified.
                                view?.let {
                                    onRenderSuccess.invoke(it)
                                }
                            }
                        })
                    ads[0].render()
                }
            })
    }

    private val adList: ArrayList<TTNativeExpressAd> by lazy {
        ArrayList()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Each loaded ad is destroyed when the owning lifecycle reaches ON_DESTROY.
        adList.forEach {
            it.destroy()
        }
    }
}
