/*
 * Shows the live home page: a horizontal follow row, a two-column hot-top grid, horizontal nearby
 * and newcomer rows, a recommend adapter, an image banner and an optional banner ad. Each onResume
 * asks HomeSubPageViewModel to reload, and the observers registered in observeLiveData fill the
 * adapters and show or hide each section. A click in any section first records listType and then
 * calls viewModel.enterRoom. The resulting EnterRoomWrap comes back through enterRoomLiveData, and
 * gotoRoom opens the viewer room with that section's rows. firstLoad is shared by the follow and
 * loading-done observers so the loading dialog is cancelled once, and hot-top clicks can be held
 * back by the first-charge dialog.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HomeFocusonAdapter
import com.talbevia.live.activity.main.homepage.adapter.HomeNearbyAdapter
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.NearAllBean
import com.ibanner.Banner
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.BannerMeHolderCreatorImg
import com.galmeto.base.widget.LoadingDialog

import java.util.ArrayList

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

class HomeLiveListFragment : BaseFragment<HomeSubPageViewModel>() {

    /**
     * Section of the last click: 0 hot top, 1 newcomers, 2 nearby, 3 follow. Click listeners write
     * it and gotoRoom reads it. It starts at 0, so a room result that arrives before any click
     * uses the hot-top rows.
     */
    private var listType = 0

    /**
     * Every observer uses the fragment as lifecycle owner, so LiveData delivers only while it is
     * at least started. Most handlers call requireView(), which throws if the view is absent at
     * that moment.
     */
    override fun observeLiveData() {

        viewModel.enterRoomLiveData().observe(this, ::onEnterRoomWrap)
        viewModel.followLiveData().observe(this, ::onFollowListChanged)
        viewModel.loadingDoneLiveData().observe(this, ::onLoadingDone)
        viewModel.recommendLiveData().observe(this, ::onRecommendChanged)
        viewModel.hotTopLiveData().observe(this, ::onHotTopChanged)
        viewModel.nearbyLiveData().observe(this, ::onNearbyChanged)
        viewModel.newAnchorLiveData().observe(this, ::onNewListChanged)
        viewModel.bannerLiveData().observe(this, ::onBannerListChanged)
        viewModel.rechargeLiveData().observe(this, ::onRechargeChanged)
    }

    /**
     * A null wrapper is ignored, so only a non-null room result leads to navigation.
     */
    private fun onEnterRoomWrap(enterRoomWrap: HomeSubPageViewModel.EnterRoomWrap?) {
        enterRoomWrap?.let {
            gotoRoom(it)
        }
    }

    /**
     * A non-empty list shows the section, attaches a fresh horizontal layout manager and the
     * adapter, and does the one-time dialog cancel plus the "stopRotation" post. An empty list
     * only hides the section, without cancelling the dialog or posting.
     */
    private fun onFollowListChanged(list: List<LiveModel>) {

        // 关注列表
        if (list.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.conFollow).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvFollow).visibility = View.VISIBLE
            // A new instance is needed on each call because a RecyclerView rejects a LayoutManager
            // that is already attached to another RecyclerView, and the nearby and newcomer
            // handlers also reuse this field.
            layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            focusOnAdapter.setNewData(list)
            requireView().findViewById<RecyclerView>(R.id.rvFollow).layoutManager =
                layoutManager//设置查看的方向：适用于>一行
            requireView().findViewById<RecyclerView>(R.id.rvFollow).adapter =
                focusOnAdapter
            LogUtil.d("关注1-->${list.size}")
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            // The shared flag asks for the main list to scroll back to the top once; it is cleared
            // right away so later follow updates do not scroll again.
            if (BaseHomeSubPage.isBack) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view)
                    .smoothScrollToPosition(0)
                BaseHomeSubPage.isBack = false
            }
            EventBus.getDefault()
                .post(MessageEvent("stopRotation"))
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.conFollow).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvFollow).visibility = View.GONE
        }
    }

    /**
     * Gives a second path to the same one-time dialog cancel and "stopRotation" post, independent
     * of whether the follow list had rows.
     */
    private fun onLoadingDone(unit: Unit) {
        LogUtil.d("关注2")
        if (firstLoad) {
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        }
        EventBus.getDefault()
            .post(MessageEvent("stopRotation"))
    }

    private fun onRecommendChanged(list: List<LiveModel>) {

        // 热门推荐列表
        recommendAdapter.setNewData(list)

    }

    /**
     * The grid layout manager was set once in setViewData, so only the adapter, its rows and type
     * 0 are applied here.
     */
    private fun onHotTopChanged(list: List<LiveModel>) {

        // 热门榜单列表
        if (list.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.conHotTop).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvHotTop).visibility = View.VISIBLE
            hotTopAdapter.setNewData(list)
            hotTopAdapter.setType(0)
            requireView().findViewById<RecyclerView>(R.id.rvHotTop).adapter =
                hotTopAdapter
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.conHotTop).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvHotTop).visibility = View.GONE
        }
    }

    /**
     * Visibility depends on bean.online_list, and only that list is shown.
     */
    private fun onNearbyChanged(bean: NearAllBean) {

        // 附近列表
        if (bean.online_list.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.conNearby).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvNearby).visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            nearbyAdapter.setNewData(bean.online_list)
            requireView().findViewById<RecyclerView>(R.id.rvNearby).adapter =
                nearbyAdapter
            requireView().findViewById<RecyclerView>(R.id.rvNearby).layoutManager =
                layoutManager//设置查看的方向：适用于>一行
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.conNearby).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvNearby).visibility = View.GONE
        }
    }

    /**
     * A null list leaves the section as it was, while an empty list hides it.
     */
    private fun onNewListChanged(list: List<LiveModel>?) {

        // 新人列表
        if (list != null) {
            if (list.isNotEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.conNew).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvNew).visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                newAdapter.setNewData(list)
                requireView().findViewById<RecyclerView>(R.id.rvNew).layoutManager =
                    layoutManager//设置查看的方向：适用于>一行
                requireView().findViewById<RecyclerView>(R.id.rvNew).adapter =
                    newAdapter
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.conNew).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvNew).visibility = View.GONE
            }
        }
    }

    private fun onBannerListChanged(list: List<BannerModel>?) {
        if (list == null) {
            return
        }
        if (list.isEmpty()) {
            // Banner lookups go through the nullable view, so they do nothing instead of throwing
            // when no view exists.
            view?.findViewById<Banner>(R.id.bannerView)?.visibility = View.GONE
        } else {
            view?.findViewById<Banner>(R.id.bannerView)?.visibility = View.VISIBLE
            // Incoming banners replace bannerList, and the banner
            // gets the whole list. A null list changes nothing, and an empty one hides
            // the banner.
            bannerList.clear()
            bannerList.addAll(list)
            view?.findViewById<Banner>(R.id.bannerView)?.update(bannerList)
        }

    }

    private fun onRechargeChanged(isRechargeModel: IsRechargeModel?) {
        if (isRechargeModel != null) {
            // ConstantCacha.isRecharge takes the isRecharge value, which lifts the first-charge gate above.
            // An open dialog is closed, and both HotAnchorAdapter lists redraw so their rows
            // reflect the new value.
            ConstantCacha.isRecharge = isRechargeModel.isRecharge
            if (firstChargeDialog.isAdded) {
                firstChargeDialog.dismiss()
            }
            hotTopAdapter.notifyDataSetChanged()
            recommendAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Called with the arguments bundle. Only the ad switch is read here.
     */
    override fun initData(argments: Bundle?) {

        // The banner ad is requested only when ConstantCacha.showAdvSwitch is true.
        if (ConstantCacha.showAdvSwitch) {
            loadBannerAd()
        }

    }


    override fun setViewData(savedInstanceState: Bundle?) {

        // A two-column grid for hot top, set once. The hot-top observer later attaches only the
        // adapter.
        val mgr: GridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvHotTop).layoutManager = mgr
        requireView().findViewById<RecyclerView>(R.id.rvHotTop).addItemDecoration(
            ReItemDecoration()
        )

        // Follow rows with online_live "1" enter the room. Any other value, null included because
        // a nullable equals returns false, opens the host's profile.
        focusOnAdapter.setOnItemClickListener { adapter, _, position ->//关注列表点击事件

            listType = 3
            val bean: LiveModel = focusOnAdapter.data[position]

            if (bean.online_live.equals("1")) {
                viewModel.enterRoom(bean)
            } else {
                // host!! throws if the row has no host, and uid.toInt() must fit an Int for the
                // profile route.
                PRouter.route(
                    context,
                    ARouter.getInstance().build("/userCenter/userHome").withInt(
                        "uid", bean.host!!.uid.toInt()
                    )
                )
            }
        }

        // listType is set before the first-charge check, so it already reads 0 even when the click
        // is stopped by the dialog.
        hotTopAdapter.setOnItemClickListener { adapter, _, position ->//热门榜单点击事件

            listType = 0
            val bean: LiveModel = hotTopAdapter.data[position]

            // 未首充的非管理员点击前两位时弹出首充弹窗
            if (ConstantCacha.firstRechargeGuideSwitch && !ConstantCacha.isRecharge) {
                // getUserInfo()!! throws if no user info is stored.
                if (!UserInfoManager.getUserInfo()!!.isManager) {
                    if (position == 0 || position == 1) {
                        // isAdded stops a second show while the dialog is already attached.
                        if (!firstChargeDialog.isAdded) {
                            firstChargeDialog.show(requireFragmentManager())
                        }
                        return@setOnItemClickListener
                    }
                }
            }


            viewModel.enterRoom(bean)

        }

        // Nearby and newcomer rows both use HomeNearbyAdapter and differ only in listType, 2 here
        // and 1 below.
        nearbyAdapter.setOnItemClickListener { adapter, _, position ->//附近点击事件

            listType = 2
            val bean: LiveModel = nearbyAdapter.data[position]

            viewModel.enterRoom(bean)

        }

        newAdapter.setOnItemClickListener { adapter, _, position ->//新人点击事件

            listType = 1
            val bean: LiveModel = newAdapter.data[position]

            viewModel.enterRoom(bean)
        }

    }


    /**
     * Sets up click handling and the first-charge dialog. firstChargeDialog is lateinit, so it
     * must be created here before any hot-top click or recharge result reads it.
     */
    override fun initView(rootView: View) {
        // The close control hides the whole ad container rlAd.
        requireView().findViewById<View>(R.id.vClose).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
        }
        firstChargeDialog = FirstChargeDialog()

        view?.findViewById<Banner>(R.id.bannerView)?.setHolderCreator(BannerMeHolderCreatorImg())

        // Each section header opens its full list by route path.
        requireView().findViewById<ConstraintLayout>(R.id.conFollow)
            .setOnClickListener {
                PRouter.route(requireContext(), "/home/follow")
            }
        requireView().findViewById<ConstraintLayout>(R.id.conHotTop)
            .setOnClickListener {
                PRouter.route(requireContext(), "/home/hottop")
            }
        requireView().findViewById<ConstraintLayout>(R.id.conNearby)
            .setOnClickListener {
                PRouter.route(requireContext(), "/home/nearby")
            }
        requireView().findViewById<ConstraintLayout>(R.id.conNew).setOnClickListener {
            PRouter.route(requireContext(), "/home/new")
        }

    }

    /**
     * The same list instance is cleared, refilled and passed to the banner on every update.
     */
    var bannerList: MutableList<BannerModel> = ArrayList()

    /**
     * The adapters belong to the fragment instance rather than its view, so their data stays when
     * the view is rebuilt.
     */
    var focusOnAdapter: HomeFocusonAdapter = HomeFocusonAdapter()
    var nearbyAdapter: HomeNearbyAdapter = HomeNearbyAdapter()
    var newAdapter: HomeNearbyAdapter = HomeNearbyAdapter()
    var hotTopAdapter: HotAnchorAdapter = HotAnchorAdapter()
    var recommendAdapter: HotAnchorAdapter = HotAnchorAdapter()

    /**
     * Holds only the most recently built horizontal manager. It is unset until a follow, nearby or
     * newcomer list first arrives with rows.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * True until the loading dialog has been cancelled once by either the follow or the
     * loading-done observer.
     */
    private var firstLoad = true

    private lateinit var firstChargeDialog: FirstChargeDialog

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home_live_list
    }

    /**
     * Each resume reloads every section and the banners and posts "START_REFRESH_LIVE". The
     * results arrive later through the observers.
     */
    override fun onResume() {
        super.onResume()

        viewModel.loadFollows()
        viewModel.loadHotNewNearby()
        viewModel.loadBanners()
        EventBus.getDefault()
            .post(MessageEvent("START_REFRESH_LIVE"))
        // Calls loadRechargeState() only while ConstantCacha.isRecharge is false, so after isRecharge arrives true,
        // resuming no longer calls it.
        if (!ConstantCacha.isRecharge) {
            viewModel.loadRechargeState()
        }
        // Redraws the current hot-top rows right away, before any reloaded data arrives.
        hotTopAdapter.notifyDataSetChanged()
    }

    /**
     * Sends the clicked room's liveModel as a Parcelable, its enterModel under the key
     * "entenModel", the fromType tag, and the chosen section's rows as ROOM_LIST. The rows are
     * copied into a new ArrayList rather than passing the adapter's own list. Route errors are
     * only logged, and success does nothing.
     */
    fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val rooms: ArrayList<LiveModel> = arrayListOf()
        var fromtype = "rm"
        // listType is set by the list that was last clicked, just before viewModel.enterRoom(bean), and is
        // read here when the room wrapper arrives. It decides which adapter's rows go into
        // ROOM_LIST and which fromType tag is sent. Type 0 sends the hot-top rows with "rm", and
        // any unmatched value sends an empty list with "rm".
        when (listType) {
            0 -> {
                rooms.addAll(hotTopAdapter.data)
            }
            1 -> {
                rooms.addAll(newAdapter.data)
                fromtype = "xr"
            }
            2 -> {
                rooms.addAll(nearbyAdapter.data)
                fromtype = "fj"
            }
            3 -> {
                rooms.addAll(focusOnAdapter.data)
                fromtype = "gz"
            }
        }
        PRouter.route(
            context,
            ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable(
                    "entenModel",
                    data.enterModel
                )
                .withSerializable("fromType", fromtype)
                .withSerializable("ROOM_LIST", rooms),
            object : PRouterCallBack {
                override fun onSuccess() {
                }

                override fun onError(type: PRouterCallBack.TYPE, message: String) {
                    LogUtil.e(message)
                }
            }
        )
    }


    /**
     * Built lazily on the first loadBannerAd call, so requireContext and lifecycle are read only
     * after the fragment is attached. The setOnReloadListener { } callback calls loadBannerAd again, reusing this
     * same helper.
     */
    private val bannerAdHelper: BannerAdHelper by lazy {
        // Load success reveals the close control vClose. Load failure makes no view change.
        BannerAdHelper(
            requireContext(),
            30000,
            lifecycle,
            EnvironmentConfig.AD_BANNER_LIVE_LIVE,
            false,
            object : AdsHelper.OnLoadAdSimpleHandler {

                override fun onLoadSuccess() {
                    requireView().findViewById<View>(R.id.vClose).visibility = View.VISIBLE
                }

                override fun onLoadFail() {
                }

            }
        ).apply {
            setOnReloadListener {
                loadBannerAd()
            }
        }
    }

    /**
     * launchWhenStarted holds the work until the fragment is started, then it waits one second
     * before loading into bannerContainer. Width is the screen width in dp minus 30: a 390 dp
     * screen gives 360. Each call, reloads included, launches its own coroutine and reuses the
     * single lazy helper.
     */
    private fun loadBannerAd() {
        lifecycleScope.launchWhenStarted {
            delay(1000)
            val width = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 30
            bannerAdHelper.loadBanner(
                width,
                2.30769,
                requireView().findViewById<CardView>(R.id.bannerContainer),
                requireActivity()
            )
        }
    }

    /**
     * Only defers to the base class. The adapters, banner list and layout manager field stay on
     * the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
