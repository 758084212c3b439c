/*
 * An adapter for the vertical video list that binds each item to its SmallVideoCtroller and routes
 * taps on the item to the shared player. Items with a playUrl get a gesture detector: a single tap
 * pauses or resumes the player, and a double tap goes to doubleClickCall. The item count is either
 * data.size or Int.MAX_VALUE. The nextLoad flag, which feeds this count, is reset by setNewData
 * and cleared by loadMoreEnd. Each new holder may also receive a cover view from getCoverLayout.
 */
package com.galmeto.base.videolsit

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.PlayAble
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R

open class CommonVideoAdapter<T : PlayAble> (
    private val videoPlayer: LifecycleVideoView
) :VerticalAdapter<T>(R.layout.item_album_video){

    /**
     * True after setNewData, false after loadMoreEnd; getItemCount reads it.
     */
    private var nextLoad = true
    var isNeedNotMaxItem = false
    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        nextLoad = true
    }

    override fun loadMoreEnd(gone: Boolean) {
        nextLoad = false
        super.loadMoreEnd(gone)
    }

    /**
     * Example: with isNeedNotMaxItem false, nextLoad true and load-more enabled, the count is
     * data.size. If load-more is disabled, or loadMoreEnd has run, the count is Int.MAX_VALUE.
     */
    override fun getItemCount(): Int {
        return if (isNeedNotMaxItem) {
            data.size
        } else {
            if (nextLoad) {
                if (isLoadMoreEnable) {
                    data.size
                } else {
                    Int.MAX_VALUE
                }
            } else {
                Int.MAX_VALUE
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val defViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // Runs once per created holder, so each holder gets its own cover view rather than one per
        // bind.
        val coverView = getCoverLayout(parent)
        if (coverView != null) {
            defViewHolder.itemView.findViewById<FrameLayout>(R.id.flCoverContent)
                .addView(coverView)
            defViewHolder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).visibility =
                View.VISIBLE
        }
        return defViewHolder
    }



    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        // Items without a playUrl only hide the controller; no gesture listener is set for them in
        // this method.
        if (item.playUrl != null) {
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).visibility =
                View.VISIBLE
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).convert(item)

            // A new detector is built on every bind, capturing this helper and item for its
            // callbacks.
            val mGesture = GestureDetector(mContext,
                MyOnGestureListener(helper, item)
            )
            helper.itemView.setOnTouchListener { v, event ->
                // 将手势交给手势识别类来解析
                mGesture.onTouchEvent(event)
                // Returning true consumes every touch, so the detector receives the full event
                // sequence it needs to tell single taps from double taps.
                true
            }
        } else {
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).visibility =
                View.GONE
        }

    }

    /**
     * Subclasses override this to handle a double tap; the result is returned from onDoubleTap.
     */
    open fun doubleClickCall(helper: BaseViewHolder, item: T) : Boolean {
        return false
    }
    inner class MyOnGestureListener
        (
        val helper: BaseViewHolder,
        val item: T
    ) : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent): Boolean {
           return doubleClickCall(helper, item)
        }

        // Toggles the shared player: a playing player is paused, and a paused one is resumed. In
        // any other state nothing happens, but the tap is still consumed.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // 检测到了单击事件
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause()
            } else {
                //视频暂停了就播放视频
                if (videoPlayer.isPaused()) {
                    videoPlayer.resume()
                }
            }
            return true
        }
    }
}
