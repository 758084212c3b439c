/*
 * A single shared LinearSmoothScroller that lines up its target item's start edge with the start
 * of the list, both vertically and horizontally.
 */
package com.galmeto.base.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import com.quararen.ut.AppCache

/**
 * 平滑滚动时让目标 item 对齐到顶部
 */
class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    /**
     * Holder is initialised on the first get() call, which builds the one instance with the
     * context held in AppCache.
     */
    private    object Holder {
        val scroller = TopSmoothScroller(AppCache.getContext())
    }


    companion object {
        fun get() = Holder.scroller
    }

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START//以头为置顶点




    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START


}
