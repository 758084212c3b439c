package com.talbevia.live.activity.main.homepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galmeto.base.widget.LoadingDialog
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeLiveListFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel

/** The live tab: hosts the live home list and tells the main screen whether that list is at its top. */
class HomeFragment : Fragment() {

    interface RefreshListener {
        fun onRefreshChanged(isTop: Boolean)
    }

    private var refreshListener: RefreshListener? = null

    fun setRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    private fun liveList() = childFragmentManager.findFragmentById(R.id.homeListContainer) as HomeLiveListFragment?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (liveList() == null) {
            // The list ends this dialog when its first load arrives.
            LoadingDialog.getInstance().showLoadingDialog(requireContext())
            childFragmentManager.beginTransaction().add(R.id.homeListContainer, HomeLiveListFragment()).commitNow()
        }
    }

    override fun onResume() {
        super.onResume()
        val list = liveList()?.view as NestedScrollView? ?: return
        list.setOnScrollChangeListener { _: NestedScrollView, _: Int, y: Int, _: Int, _: Int ->
            refreshListener?.onRefreshChanged(y == 0)
        }
        refreshListener?.onRefreshChanged(list.scrollY == 0)
    }

    /** Shown as the pager's page: tells the main screen whether the list is at its top. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val list = (if (isAdded) liveList()?.view else null) as NestedScrollView? ?: return
        if (isVisibleToUser) refreshListener?.onRefreshChanged(list.scrollY == 0)
    }

    /** Reloads every section of the live list. */
    fun refresh() {
        val list = liveList() ?: return
        if (list.view == null) return
        ViewModelProvider(list).get(HomeSubPageViewModel::class.java).apply {
            loadFollows()
            loadHotNewNearby()
            loadBanners()
        }
    }

    fun showRefreshState() {
        view?.findViewById<View>(R.id.tvRefreshState)?.visibility = View.VISIBLE
    }

    fun hideRefreshState() {
        view?.findViewById<View>(R.id.tvRefreshState)?.visibility = View.GONE
    }
}
