/*
 * Hosts three moment lists in a ViewPager, with one tab per list kept in the same order as types.
 * Page changes move the tab selection. Both page changes and the scrolling of any list call
 * notifyTop(), which asks the current list whether it can scroll up and reports the answer to the
 * listener. notifyTop() does nothing until onViewCreated has stored the pager.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListFragment

/** The moments tab: the hot, new and follow lists in a pager; tells its listener whether the shown list is at its top. */
class MomentFragment : Fragment() {

    interface RefreshListener {
        fun onTopChanged(isTop: Boolean)
    }

    private val types = listOf(MomentListFragment.TYPE_HOT, MomentListFragment.TYPE_NEW, MomentListFragment.TYPE_FOLLOW)
    private var refreshListener: RefreshListener? = null
    private var viewPager: ViewPager? = null

    fun setRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    fun getViewPager(): ViewPager? = viewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_moment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.vpMoment)
        // With a limit of two, all three pages stay attached once created, so each list keeps its
        // position across tab switches. The adapter's behavior flag resumes only the current page.
        pager.offscreenPageLimit = types.size - 1
        val tabs = listOf<TextView>(view.findViewById(R.id.tvTabHot), view.findViewById(R.id.tvTabNew), view.findViewById(R.id.tvTabFollow))
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = types.size
            override fun getItem(position: Int): Fragment = MomentListFragment.newInstance(types[position])
        }
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == 0
            tab.setOnClickListener { pager.currentItem = i }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
                notifyTop()
            }
        })
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Hooks each child list as its view appears; false limits this to direct children of
            // this fragment.
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                (f as? AbsDynamicFragment<*>)?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = notifyTop()
                })
            }
        }, false)
        viewPager = pager
    }

    private fun notifyTop() {
        val pager = viewPager ?: return
        // Looks the current page up by the tag FragmentPagerAdapter gives its fragments,
        // "android:switcher:<pager id>:<position>". A page that is not yet created, or is not a
        // list, yields nothing.
        val shown = childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}") as? AbsDynamicFragment<*>
        // Stops while the page has no view, since its list is not ready then.
        shown?.view ?: return
        // canScrollVertically(-1) is false at the very top, so true is reported there.
        refreshListener?.onTopChanged(!shown.recyclerView.canScrollVertically(-1))
    }
}
