package com.quararen.moment.dynamic

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row whose video can play by itself while it is on screen. */
interface AutoPlayItem {
    fun getPlayerView(): View
    fun startAutoPlay()
    fun stopAutoPlay()
}

/**
 * check() plays the videos of the first [autoOffset] rows whose player is wholly on screen and stops the
 * others; onScroll(), at most every [checkDuration] ms, stops the ones no longer wholly on screen.
 */
class AutoPlayTool(private val checkDuration: Int = 60, private val autoOffset: Int = 1) {
    private var recyclerView: RecyclerView? = null
    private var lastScrollCheck = 0L

    fun check(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        var started = 0
        for (item in items(recyclerView)) {
            if (started < autoOffset && whollyShown(item.getPlayerView(), recyclerView)) {
                item.startAutoPlay()
                started++
            } else {
                item.stopAutoPlay()
            }
        }
    }

    fun onScroll() {
        val list = recyclerView ?: return
        val now = SystemClock.uptimeMillis()
        if (now - lastScrollCheck < checkDuration) return
        lastScrollCheck = now
        items(list).filter { !whollyShown(it.getPlayerView(), list) }.forEach { it.stopAutoPlay() }
    }

    private fun items(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? AutoPlayItem }

    private fun whollyShown(view: View, list: RecyclerView): Boolean {
        if (view.visibility != View.VISIBLE || view.height == 0) return false
        val rect = Rect()
        view.getDrawingRect(rect)
        list.offsetDescendantRectToMyCoords(view, rect)
        return rect.top >= 0 && rect.bottom <= list.height
    }
}
