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
 * A list page. The subclass gives the layout g() (holding R.id.recyclerView and R.id.emptyView), the adapter d(),
 * the layout manager h(), the page loader i() and its observers j(); the first page loads when the view is made.
 */
abstract class BaseRecycleViewFragment<T> : Fragment() {

    inner class PageHelper {
        /** Shows a page of rows: the first page replaces the list, a later one is appended. */
        fun a(list: List<T>, firstPage: Boolean) {
            if (firstPage) {
                d().setNewData(ArrayList(list))
            } else {
                d().addData(list)
            }
        }
    }

    private val pageHelper = PageHelper()

    abstract fun d(): BaseQuickAdapter<T, BaseViewHolder>

    abstract fun h(): RecyclerView.LayoutManager

    abstract fun i(): (Int) -> Unit

    abstract fun g(): Int

    abstract fun j()

    fun q(): PageHelper = pageHelper

    fun r(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    /** The view is made: binds the list to its adapter. */
    open fun f() {
        r().layoutManager = h()
        r().adapter = d()
    }

    /** Shows the empty view in place of the list. */
    fun v() {
        r().visibility = View.GONE
        requireView().findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
    }

    /** Shows the list. */
    fun w() {
        r().visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.emptyView).visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(g(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        f()
        j()
        i().invoke(1)
    }
}
