/*
 * settle runs after each layout pass and whenever scrolling goes idle. It takes the page that
 * PagerSnapHelper would snap to, and when that page is new or the data changed, it moves the
 * player view into the page as child 0, below its other views, and tells the listener.
 * onItemsChanged only sets reload, and the next settle consumes it. setViewGroup supplies the
 * player and the listener that settle uses.
 */
package com.galmeto.base.videolsit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays out one page a screen and snaps to it. When a page settles it moves the shared player view into
 * that page and tells the listener; when the list is replaced it asks for the current page again (-1000).
 */
class PagerLayoutManager(context: Context?, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    private val snapHelper = PagerSnapHelper()
    private var player: View? = null
    private var listener: IreloadInterface? = null
    private var selected = -1
    /**
     * Starts true so that the first settle after the first layout reports a reload.
     */
    private var reload = true
    private var recyclerView: RecyclerView? = null

    interface IreloadInterface {
        fun onDestroyPage(isNext: Boolean, position: Int, view: View?)
        fun onReloadPage(position: Int, isBottom: Boolean, view: View?)
        fun fillPageSelected(currentPosition: Int)
        fun onScroll(dy: Int): Int
    }

    fun setViewGroup(player: View, listener: IreloadInterface) {
        this.player = player
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        recyclerView = view
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        reload = true
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Posted, so settle runs after the layout pass has finished rather than inside it.
        recyclerView?.post { settle() }
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) settle()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        listener?.onScroll(dy)
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    private fun settle() {
        val view = snapHelper.findSnapView(this) ?: return
        val position = getPosition(view)
        // Repeated settles on one page, such as a layout followed by an idle scroll, stop here and
        // leave the player where it is.
        if (!reload && position == selected) return
        (player?.parent as? ViewGroup)?.removeView(player)
        (view as ViewGroup).addView(player, 0)
        // A reload sends no destroy for the old page and reports -1000 with the current page's
        // view.
        if (reload) {
            reload = false
            selected = position
            listener?.onReloadPage(-1000, position == itemCount - 1, view)
            return
        }
        // Moving from page 3 to page 4 sends destroy(true, 3, view of page 3), then reload 4, then
        // selected 4.
        listener?.onDestroyPage(position > selected, selected, findViewByPosition(selected))
        selected = position
        listener?.onReloadPage(position, position == itemCount - 1, view)
        listener?.fillPageSelected(position)
    }
}
