/*
 * Runs a search screen whose single RecyclerView starts as a two-column grid of hot anchors and
 * switches to a vertical list of search results when SearchViewModel reports them. SearchViewModel
 * drives both modes: loadHotAnchors feeds hotAnchorLiveData, search answers through a listener,
 * follow results return through another listener, and enterRoom emits on enterRoomLiveData, which
 * gotoRoom turns into a route to the live room. HomeSubPageViewModel supplies the recharge state
 * that can put the first two hot anchors behind a first-charge dialog. The typed keyword lives in
 * one field shared by the text watcher, the keyboard search action and the cancel/search button. A
 * banner ad is loaded only when the advert switch is on.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.ReItemDecoration
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.SearchModel
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.module.search.SearchActivity
import com.galmeto.module.search.SearchViewModel
import com.galmeto.module.search.adapter.SearchAdapter


import kotlinx.coroutines.delay

class SearchFragment : BaseFragment<SearchViewModel>() {

    /**
     * Scoped to this fragment and created on first access, which happens in initView or
     * observeLiveData.
     */
    private val homeSubPageViewModelLazy =
        lazy { ViewModelProviders.of(this).get(HomeSubPageViewModel::class.java) }

    private val homeSubPageViewModel: HomeSubPageViewModel by homeSubPageViewModelLazy

    /**
     * Built lazily because requireContext needs the fragment attached; the reload listener calls
     * loadBannerAd again, so each reload waits another second before loading.
     */
    private val bannerAdHelperLazy = lazy {
        BannerAdHelper(requireContext(),
            delayMillis = 30000,
            lifecycle = lifecycle,
            adId = EnvironmentConfig.AD_BANNER_SEARCH,
            handler = object : AdsHelper.OnLoadAdSimpleHandler {
                override fun onLoadSuccess() {
                    // The close button appears only after an ad loads; its click handler in
                    // initView hides the whole rlAd container.
                    requireView().findViewById<View>(R.id.vClose).visibility = View.VISIBLE
                }

                override fun onLoadFail() {
                }
            }).apply {
            setOnReloadListener { loadBannerAd() }
        }
    }

    private val bannerHelper: BannerAdHelper by bannerAdHelperLazy


    /**
     * Both managers are assigned in initView and read by the search and hot-anchor callbacks, so
     * those callbacks must not run before initView.
     */
    private lateinit var gridLayoutManager: GridLayoutManager

    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Its data is also copied into the room list that gotoRoom sends to the live room.
     */
    var hotAnchorAdapter = HotAnchorAdapter()

    private lateinit var adapter: SearchAdapter

    /**
     * The reloaded list arrives through hotAnchorLiveData, which also switches the RecyclerView
     * back to the grid.
     */
    fun refresh() {
        viewModel.loadHotAnchors()
    }

    override fun observeLiveData() {
        // Null emissions are ignored.
        viewModel.enterRoomLiveData().observe(this, Observer {
            it?.also { wrap -> gotoRoom(wrap) }
        })
        viewModel.setSearchResultListener(object : SearchViewModel.SearchResultListener {
            override fun onSearchResult(data: List<SearchModel>) {
                // Every result swaps in the linear manager and the search adapter, so the same
                // RecyclerView leaves grid mode.
                requireView().findViewById<RecyclerView>(R.id.search_recycler_view).layoutManager =
                    linearLayoutManager
                requireView().findViewById<RecyclerView>(R.id.search_recycler_view).adapter =
                    adapter
                adapter.setNewData(data)
                view?.findViewById<TextView>(R.id.search_tip)?.visibility = View.GONE
                updateEmptyState(data)
            }
        })
        // Each hot-anchor emission restores the grid manager and the hot-anchor adapter, undoing
        // the switch made for search results.
        viewModel.hotAnchorLiveData().observe(this, Observer {
            requireView().findViewById<RecyclerView>(R.id.search_recycler_view).layoutManager =
                gridLayoutManager
            requireView().findViewById<RecyclerView>(R.id.search_recycler_view).adapter =
                hotAnchorAdapter
            hotAnchorAdapter.setNewData(it)
            hotAnchorAdapter.setType(0)
        })

        viewModel.setFollowResultListener(object : SearchViewModel.FollowResultListener {
            override fun onFollowResult(searchModel: SearchModel, position: Int, type: SearchActivity.Type) {
                // Only the SearchType result marks the row as followed; position indexes the
                // current adapter data, so the list must be unchanged since the click.
                if (type == SearchActivity.Type.SearchType) {
                    adapter.data[position].isFollow = true
                    adapter.notifyItemChanged(position)
                } else if (type == SearchActivity.Type.SearchRecommendType) {
                }
            }
        })

        // The cached flag is read by the hot-anchor click gate; any emission dismisses the
        // first-charge dialog if it is showing, whatever the value.
        homeSubPageViewModel.rechargeLiveData().observe(this) {
            it?.also { recharge ->
                ConstantCacha.isRecharge = recharge.isRecharge
                if (firstChargeDialog.isAdded) {
                    firstChargeDialog.dismiss()
                }
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_search
    }

    private fun loadBannerAd() {
        // launchWhenStarted suspends the block while the fragment is stopped, and the one-second
        // delay runs before any load.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            // Screen width is converted to dp and 30 is subtracted, e.g. a 360dp-wide screen gives
            // a banner width of 330.
            val bannerWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 30
            bannerHelper?.loadBanner(bannerWidth, 2.30769, requireView().findViewById<CardView>(R.id.bannerContainer), requireActivity())
        }
    }

    override fun initView(rootView: View) {
        requireView().findViewById<View>(R.id.vClose).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
        }
        // Starts the first hot-anchor load and the recharge-state load, whose results reach the
        // observers set in observeLiveData.
        viewModel.loadHotAnchors()
        homeSubPageViewModel.loadRechargeState()
        adapter = SearchAdapter()
        // Grid mode with two columns is the initial state.
        gridLayoutManager = GridLayoutManager(context, 2)
        linearLayoutManager = LinearLayoutManager((context))
        requireView().findViewById<RecyclerView>(R.id.search_recycler_view)
            .addItemDecoration(ReItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.search_recycler_view).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.search_recycler_view).adapter = hotAnchorAdapter
        // uid is parsed with Integer.parseInt, which throws NumberFormatException if it is not
        // numeric.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            val user = adapter.data[position]
            if (user != null) {
                if (view.id == R.id.tvFollow) {//关注
                    viewModel.follow(user, position, SearchActivity.Type.SearchType)
                }
                if (view.id == R.id.searchCover) {
                    PRouter.route(context, ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid", Integer.parseInt(user.uid)))
                }
            }
        }

        // With the guide switch on, a user who has not recharged and is not a manager gets the
        // dialog instead of the room for positions 0 and 1; tapping position 2 still calls
        // enterRoom. getUserInfo()!! throws if no user info is held.
        hotAnchorAdapter.setOnItemClickListener { _, _, position ->
            val data = hotAnchorAdapter.data[position]
            if (ConstantCacha.firstRechargeGuideSwitch) {
                if (!ConstantCacha.isRecharge && !UserInfoManager.getUserInfo()!!.isManager) {
                    if (position == 0 || position == 1) {
                        firstChargeDialog.show(requireFragmentManager())
                        return@setOnItemClickListener
                    }
                }
            }
            viewModel.enterRoom(data)
        }


        // A tap on the row itself opens the user's home page; uid!! throws if the model has no
        // uid.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            PRouter.route(context,
                ARouter.getInstance().build("/userCenter/userHome")
                    .withInt(
                        "uid",
                        Integer.parseInt(adapter.data[position].uid!!)
                    ))
        }

        requireView().findViewById<EditText>(R.id.et_search_edit).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled; returning false leaves the editor's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = requireView().findViewById<EditText>(R.id.et_search_edit).text.toString()

                    // An empty keyword only shows the toast; no search is sent.
                    if (keyword.isEmpty()) {
                        ToastUtil.show(context, R.string.search_toast_tips)
                        return false
                    }
                    viewModel?.search(keyword)
                }
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.et_search_edit).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Non-empty text stores the keyword, shows the clear icon and relabels the button as
            // search; empty text resets the search, shows the tip and hides the clear icon and the
            // empty view.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    keyword = s.toString()
                    view?.findViewById<ImageView>(R.id.ivClear)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_search_cancel)
                        ?.setText(R.string.search_txt)
                } else {
                    viewModel.resetSearch()
                    view?.findViewById<TextView>(R.id.search_tip)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(R.id.ivClear)?.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.tv_search_cancel)
                        ?.setText(R.string.cancel)
                    requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
                }
            }

        })

        // The button's action depends on the label the text watcher last set: search_txt searches,
        // anything else cancels.
        requireView().findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.tv_search_cancel)
                    .getText().equals(getString(R.string.search_txt))
            ) {
                viewModel.search(keyword)
            } else {
                // Clearing the text first fires the watcher's empty branch; the RecyclerView is
                // made visible again because updateEmptyState may have hidden it.
                requireView().findViewById<EditText>(R.id.et_search_edit).setText("")
                viewModel.loadHotAnchors()
                requireView().findViewById<RecyclerView>(R.id.search_recycler_view).visibility =
                    View.VISIBLE
                // A fresh grid manager replaces the field, so later hot-anchor emissions attach
                // this one.
                gridLayoutManager = GridLayoutManager(context, 2)
                requireView().findViewById<RecyclerView>(R.id.search_recycler_view).layoutManager =
                    gridLayoutManager
                requireView().findViewById<RecyclerView>(R.id.search_recycler_view).adapter =
                    hotAnchorAdapter
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            // Setting empty text runs the watcher's empty branch, which resets the search.
            requireView().findViewById<EditText>(R.id.et_search_edit).setText("")
        }
    }

    fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {

        // The adapter's list is copied into an ArrayList, which is Serializable, before being put
        // in the route as ROOM_LIST.
        val clickList = ArrayList<LiveModel>()
        val oldList = hotAnchorAdapter.data
        clickList.addAll(oldList)

        PRouter.route(context,
            ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel).withSerializable("entenModel", data.enterModel)
                .withSerializable("fromType", "rm")
                .withSerializable(
                    "ROOM_LIST",
                    clickList
                ), object : PRouterCallBack {
                // Route failures are only logged; the user sees nothing.
                override fun onError(type: PRouterCallBack.TYPE, msg: String) {
                    LogUtil.e(msg)
                }

                override fun onSuccess() {
                }
            })

    }

    /**
     * Lazy so the dialog is built only when first shown or checked; its callback reloads the hot
     * anchors.
     */
    private val firstChargeDialogLazy: Lazy<FirstChargeDialog> = lazy {
        FirstChargeDialog().apply {
            callback = {
                viewModel.loadHotAnchors()
            }
        }
    }

    private val firstChargeDialog: FirstChargeDialog by firstChargeDialogLazy

    /**
     * The banner is requested only when the advert switch is on.
     */
    override fun initData(argments: Bundle?) {
        if (ConstantCacha.showAdvSwitch)
            loadBannerAd()
    }

    /**
     * Clears any earlier search state when view data is set.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.resetSearch()
    }

    /**
     * Updated by the text watcher and the keyboard search action, and read by the search button.
     */
    private var keyword: String = ""

    /**
     * An empty result list hides the RecyclerView and shows the empty view; a non-empty list does
     * the reverse.
     */
    private fun updateEmptyState(list: List<SearchModel>) {
        if (list.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.search_recycler_view).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.search_recycler_view).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
