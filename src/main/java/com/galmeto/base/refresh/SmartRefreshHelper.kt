/*
 * The refresh layout's pull listeners and a child-attach listener on the list call refresh and
 * loadMore, which set the busy flags and call fetch. The caller must answer each fetch with
 * onFetchDataFinish or onFetchDataError, which clear the flags and close the layout's spinner.
 * isRefreshing decides whether an answer replaces the rows or is appended to them.
 */
package com.galmeto.base.refresh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Pages a list: a pull (or refresh()) asks fetch for [firstPage]; a pull up, or a row within
 * [preLoadNumber] rows of the end coming on screen, for the next page. onFetchDataFinish and
 * onFetchDataError take the answer. The empty view stands in for a list with no rows.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: CommonEmptyView?,
    private val preLoadNumber: Int,
    private val firstPage: Int,
    private val enableLoadMore: Boolean,
    private val fetch: (page: Int) -> Unit
) {
    var isRefreshing = false
        private set
    private var loading = false
    private var page = firstPage
    /**
     * False until an answer reports more pages, so loadMore fetches nothing before the first
     * refresh finishes.
     */
    private var hasMore = false

    init {
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { loadMore() }
        refreshLayout.setEnableLoadMore(enableLoadMore)
        adapter.setEnableLoadMore(enableLoadMore)
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // With 10 rows and preLoadNumber 2, attaching row 7 or later (7 >= 10 - 1 - 2)
                // asks for the next page.
                if (recyclerView.getChildAdapterPosition(view) >= adapter.itemCount - 1 - preLoadNumber) loadMore()
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun refresh() {
        if (isRefreshing) return
        isRefreshing = true
        loading = true
        fetch(firstPage)
    }

    fun loadMore() {
        // Ends the layout's load-more spinner even when nothing is fetched, so a pull up never
        // stays spinning.
        if (loading || !hasMore || !enableLoadMore) {
            refreshLayout.finishLoadMore()
            return
        }
        loading = true
        fetch(page + 1)
    }

    /**
     * page counts delivered pages: a refresh answer resets it to firstPage and each appended page
     * adds one, so loadMore asks for page + 1.
     */
    fun onFetchDataFinish(list: List<T>?, hasMore: Boolean) {
        if (isRefreshing) {
            page = firstPage
            adapter.setNewData(ArrayList(list ?: emptyList()))
            refreshLayout.finishRefresh()
        } else {
            page++
            adapter.addData(list ?: emptyList())
            refreshLayout.finishLoadMore()
        }
        isRefreshing = false
        loading = false
        this.hasMore = hasMore
        if (!hasMore) adapter.loadMoreEnd(true)
        if (adapter.data.isEmpty()) emptyView?.showEmpty() else emptyView?.visibility = View.GONE
    }

    fun onFetchDataError() {
        if (isRefreshing) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
        // The error text appears only when a refresh failed with no rows shown; a failed page load
        // keeps the rows.
        if (isRefreshing && adapter.data.isEmpty()) emptyView?.showError()
        isRefreshing = false
        loading = false
    }
}
