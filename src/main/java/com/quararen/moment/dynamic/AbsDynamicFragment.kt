/*
 * Base fragment for a moment feed list that subclasses supply with a RecyclerView and a refresh
 * helper. The adapter, layout manager, gift-animation helper and ad helper are built lazily on
 * first use, so their first access must come after the fragment is attached. A scroll listener
 * drives video autoplay and, after a long enough scroll, sends the author ids of fully visible
 * rows to the view model. View-model LiveData feeds loaded pages, removals and follow animations
 * back into the adapter, and each page load may insert feed ads. EventBus messages open the VIP,
 * recharge and customer-service screens.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.RechargeType
import com.example.basebean.bean.WebTransportModel
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.engine.EngineType
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.AppCache
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.example.basebean.bean.event.MessageEvent
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.QYApplicationLike
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.customerservicemodule.CustomerserviceManager
import org.greenrobot.eventbus.Subscribe
import web.WebActivity
import kotlin.math.absoluteValue

/**
 * T is the view model, which the adapter, the page observers and collectAuthIds all use.
 */
abstract class AbsDynamicFragment<T : DynamicVm> : BaseFragment<T>() {
    //数据加载完成后的callback
    var refreshCallback: (() -> Unit)? = null

    /**
     * Built lazily because context is only available once the fragment is attached.
     */
    private val layoutManagerLazy = lazy {
        LinearLayoutManager(context)
    }
    protected val linearLayoutManager: LinearLayoutManager get() = layoutManagerLazy.value
    private val outGiftAniHelperLazy = lazy {
        // Ads gift animations over the activity's content view, so it needs a live activity when
        // first accessed.
        OutGiftAniHelper(requireActivity().findViewById<View>(android.R.id.content) as ViewGroup)
    }
    private val outGiftAniHelper: OutGiftAniHelper get() = outGiftAniHelperLazy.value
    private val adapterLazy = lazy {
        // The click callback uses mEnterRoomVm, which is only assigned in observeLiveData, so a
        // click before that throws for an uninitialized lateinit.
        requireContext().newMomentAdapter(this, {
            mEnterRoomVm.startEnterRoom(it.uid.toInt())
        }, viewModel, linearLayoutManager, childFragmentManager, outGiftAniHelper, false)
    }
    protected val adapter: BaseQuickAdapter<MomentModel, *> get() = adapterLazy.value

    /**
     * Only "moment" gives a non-blank ad key; the default "" turns feed ads off.
     */
    open var pageType = ""
    //用于广告加载
    private val newsFeedHelperLazy = lazy {
        // Evaluated once, so pageType must be set before the first access; a later change won't
        // create or drop the helper.
        if (adMessageKey.isNotBlank()) NewsFeedHelper(requireContext(), lifecycle, adMessageKey, true, null) else null
    }
    private val newsFeedHelper: NewsFeedHelper? get() = newsFeedHelperLazy.value
    private lateinit var mEnterRoomVm: EnterRoomVm
    override fun initView(rootView: View?) {
        registEventBus(this)
        // Forces the lazy helper, so initView needs an attached activity.
        lifecycle.addObserver(outGiftAniHelper)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // One tool per listener; it sees every scroll delta and checks playback when scrolling
            // stops.
            var autoPlayTool = AutoPlayTool(checkDuration = 60, autoOffset = 1)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.check(recyclerView)
                    //滑动距离超过列表高度的1/3时，记录可视区域的用户id
                    if (scrollDistance > this@AbsDynamicFragment.recyclerView.height / 3) {
                        collectAuthIds(linearLayoutManager?.findFirstCompletelyVisibleItemPosition(), linearLayoutManager?.findLastCompletelyVisibleItemPosition())
                    }
                    // Reset on every idle, so each gesture is measured on its own.
                    scrollDistance = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoPlayTool.onScroll()
                // Absolute value, so scrolling up and down both add to the distance.
                scrollDistance += (dy).absoluteValue
            }

        })
    }

    var authIds = ""
    var scrollDistance = 0
    val separator = ','
    /**
     * Example: rows with authids a and b give "a,b,", which splits into ["a", "b", ""]. If either
     * position is null, the view model gets [""].
     */
    private fun collectAuthIds(first: Int?, last: Int?) {
        authIds = ""
        if (first != null && last != null)
            for (i in first..last) {
                adapter.getItem(i)?.let {
                    authIds += it.authid + separator
                }
            }
        viewModel.setAuthIds(authIds.split(separator))
    }

    /**
     * Runs on every construction, before any view exists, so the player engine is ready when rows
     * bind.
     */
    init {
        //初始化列表视频播放引擎
        ListEngineManager.initEngine(AppCache.getContext(), EngineType.IJK_PLAYER, true, true, true)
    }

    // Each ad takes a row once: a re-render on resume hands the same view again.
    private val arrivedAds = HashSet<View>()
    //加载信息流广告并插入列表
    fun loadNewsAd() {
        // Ad width is the screen width converted by ViewUtil.px2dp, less 20. The 0 height is
        // passed as the second size value.
        val width = ViewUtil.px2dp(ScreenUtil.getScreenWidth()).toFloat() - 20
        newsFeedHelper?.loadAds(arrayOf(width, 0F), requireActivity(), handlerData = {
            if (it != null && adapter.data.size > 0 && arrivedAds.add(it)) {
                val size = adapter.data.size
                for (index in 0 until size) {
                    //隔五个插入广告条
                    if ((index - 1) % 5 == 0 && adapter.data[index].adView == null) {
                        val momentModel = MomentModel()
                        momentModel.adView = it
                        adapter.addData(index, momentModel)
                        // Only one ad goes in per callback; returning also keeps the loop from
                        // reading past the captured size.
                        return@loadAds
                    }
                }
            }
        }, handleDislike = {
            //从数据中移除该广告所在的条目
            adapter.data.forEachIndexed { index, momentModel ->
                if (momentModel.adView == it) {
                    // Only the first matching row is removed. The view stays in arrivedAds, so it
                    // is not inserted again.
                    adapter.remove(index)
                    return@loadAds
                }
            }
        })
    }

    /**
     * Read by the lazy ad helper, so it depends on pageType at first access.
     */
    val adMessageKey: String get() = if (pageType == "moment") EnvironmentConfig.AD_MESSAGE_MOMENT else ""
    override fun observeLiveData() {
        // Must run before any row click, because the adapter callback uses this view model.
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM = supportFM
        //观察进入房间
        mEnterRoomVm.entenModelLiveData.observe(this, Observer {
            it?.run {
                // Opens the live room with an empty room list.
                ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", this.liveModel)
                        .withSerializable("entenModel", entenModel)
                        .withSerializable("ROOM_LIST", arrayListOf<Any>())
                        .let { postcard ->
                            PRouter.route(context, postcard, null)
                        }
            }
        })
        viewModel.run {
            lastIdliveData.observe(this@AbsDynamicFragment, Observer {
                // The callback fires before the helper's state changes for this page.
                if (getRefreshHelper().isRefreshing) refreshCallback?.invoke()
                if (it == null)
                    getRefreshHelper().onFetchDataError()
                else {
                    ConstantCacha.isFake = it.is_fake
                    // A last_id of "-1" means there are no more pages.
                    getRefreshHelper().onFetchDataFinish(it.list, it.last_id != "-1")
                }
                if (ConstantCacha.showAdvSwitch && newsFeedHelper != null)
                    // Ads are tried after every page, whether it succeeded or failed.
                    loadNewsAd()
            })
            removeItem.observe(this@AbsDynamicFragment, Observer { deletedItem ->
                var deletedModel: MomentModel? = null
                var index = -1
                // The whole list is scanned, so if authids repeat, the last matching row is the
                // one removed.
                adapter.data.forEachIndexed { i, momentModel ->
                    if (momentModel.authid == deletedItem?.authid) {
                        deletedModel = momentModel
                        index = i
                    }
                }
                if (null != deletedModel) {
                    // Null when the row is off screen, so only a visible, playing video gets reset
                    // before its row goes away.
                    val player = recyclerView.layoutManager?.findViewByPosition(index)?.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                    if (player?.isPlaying == true) {
                        player.reset()
                    }
                    adapter.remove(index)
                }
            })
            followLiveData.observe(this@AbsDynamicFragment, Observer { position: Int ->
                val helper = adapter.getItem(position)
                helper?.isfollow = true
                //播放关注动画，条目滑出可见区域时停止
                val followWebp = adapter.getViewByPosition(position, R.id.follow_webp) as? SimpleWebpView ?: return@Observer
                followWebp.visibility = View.VISIBLE
                followWebp.setAutoPlay(true, object : AnimationListener {
                    override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        // A row already scrolled out of view stops its animation at once.
                        if (linearLayoutManager?.findFirstVisibleItemPosition()!! > position
                                || linearLayoutManager?.findLastVisibleItemPosition()!! < position) {
                            followWebp.stop()
                        }
                    }

                    override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        // Hides the view again when the animation ends.
                        followWebp.visibility = View.GONE
                        followWebp.stop()
                        followWebp.clearAnimation()
                    }

                    override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {}

                    override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {}

                    override fun onAnimationReset(drawable: AnimatedDrawable2?) {}
                })
            })
        }
    }

    abstract var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    /**
     * The page observer reads the helper through this method, so subclasses must have it set
     * before data arrives.
     */
    fun getRefreshHelper() = smartRefreshHelper
    fun setRefreshHelper(refreshHelper: SmartRefreshHelper<MomentModel>) { smartRefreshHelper = refreshHelper }

    override fun onDestroy() {
        // Pairs with registEventBus in initView.
        unregisterEventBus(this)
        super.onDestroy()
    }

    //处理打开vip、充值和客服界面的事件
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.d("收到关闭web1")
        if (messageEvent.message == "OPEN_VIP") {
            // For OPEN_VIP and OPEN_RECHARGE the event model must be a String user id, or the cast
            // throws.
            val auid = messageEvent.model as String
            val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withString("aUid", auid).withInt("type", 2)
            PRouter.route(activity, postcard)
        } else if (messageEvent.message == "OPEN_RECHARGE") {
            val auid = messageEvent.model as String
            val transportModel = WebTransportModel()
            transportModel.url = WebUrlConfig.PAY_PAL
            transportModel.title = getString(R.string.title_str_recharge)
            transportModel.auid = auid
            transportModel.isRecharge = true
            transportModel.rechargeType = RechargeType.Gift
            // The recharge type is reported to RechargeService before the pay page opens.
            RechargeService.recharge(transportModel.rechargeType.type)
            WebActivity.start(activity, transportModel)
        } else if (messageEvent.message == "OPEN_SERVICE") {
            val userInfo = UserInfoManager.getUserInfo()
            this@AbsDynamicFragment.let {
                // A signed-in user is required, since userInfo is force-unwrapped. Device brand
                // and build version, app id and channel are passed along with the user's name and
                // avatar.
                CustomerserviceManager.getInstance().setUserInfo(it.requireContext().applicationContext, userInfo!!.uid, userInfo.nickname, userInfo.avatar, "", "官方客服", Utility.getPhoneBrand() + Utility.getBuildVersion(), "平台 " + QYApplicationLike.appId + "渠道 " + QYApplicationLike.chanic)
            }
        }
    }

    /**
     * Read in initView to attach the scroll listener, so it must be available by then.
     */
    abstract val recyclerView: RecyclerView

    abstract val containerView: ViewGroup
}
