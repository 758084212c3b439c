package com.example.smart.smartpack.base.fragme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.R

/**
 * A list page. The subclass gives the layout layoutId() (holding R.id.recyclerView and R.id.emptyView), the adapter
 * listAdapter(), the layout manager listLayoutManager(), the page loader pageLoader() and its observers observeData();
 * the first page loads when the view is made.
 */
abstract class BaseRecycleViewFragment<T> : Fragment() {

    inner class PageHelper {
        /** Shows a page of rows: the first page replaces the list, a later one is appended. */
        fun showPage(list: List<T>, firstPage: Boolean) {
            if (firstPage) {
                listAdapter().setNewData(ArrayList(list))
            } else {
                listAdapter().addData(list)
            }
        }
    }

    private val helper = PageHelper()

    abstract fun listAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    abstract fun listLayoutManager(): RecyclerView.LayoutManager

    abstract fun pageLoader(): (Int) -> Unit

    abstract fun layoutId(): Int

    abstract fun observeData()

    fun pageHelper(): PageHelper = helper

    fun recyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    /** The view is made: binds the list to its adapter. */
    open fun initView() {
        recyclerView().layoutManager = listLayoutManager()
        recyclerView().adapter = listAdapter()
    }

    /** Shows the empty view in place of the list. */
    fun showEmpty() {
        recyclerView().visibility = View.GONE
        requireView().findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
    }

    /** Shows the list. */
    fun showList() {
        recyclerView().visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.emptyView).visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        observeData()
        pageLoader().invoke(1)
    }
}
