/*
 * Runs the app's main screen: a ViewPager of tab fragments with a custom bottom bar, plus SDK
 * setup, dialogs and background requests tied to the logged-in user. onActivityCreateStart starts
 * customer service, crash reporting, media, beautify, live and IM SDKs. initView builds the page
 * list and the tab listeners, and setViewData fires the view-model loads whose results arrive in
 * the observers set up in observeLiveData. Page indices shift with ConstantCacha.showLiveTab, so
 * selectTab, the llMe handler and each fragments[2] cast all depend on that same flag. Room entry
 * from intents, broadcasts and random picks ends in the same viewer-room postcard, and the
 * registrations made in setViewData are undone in onDestroy.
 */
package com.talbevia.live.activity.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.HomeLiveListFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.GuideMaotaiDialog
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.example.basebean.ConstantCacha
import com.example.basebean.UserType
import com.example.basebean.bean.InLocalAccountBean
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.WebTransportModel
import com.hapi.player.video.list.ListEngineManager
import com.im.libim.IMManagerUser
import com.im.libim.SdkConfig
import com.im.libim.UserinfoProvider
import com.quararen.beautify.BeautifyManager
import com.quararen.beautify.BeautyConfig
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.MomentFragment
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.GameImManager
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.LoadDialogNoCancal
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.CompatWebView
import com.galmeto.base.widget.QYApplicationLike
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.IMManager
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.module.chat.UnreadMsgHelper
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.module.entrance.RootFragment
import com.snail.antifake.jni.EmulatorDetectUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.rtmp.TXLiveBase
import com.tencent.tauth.Tencent
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import web.OpenLiveRoomReceiver
import web.WebDialogFragment

/**
 * 主页面
 */
class MainActivity : BaseActivity<MainViewModel>(), BaseDialogFragment.BaseDialogListener
{

    // Assigned in initView; the guild callback, the tab listeners and onRestart read these
    // directly, and reading a lateinit before assignment throws
    // UninitializedPropertyAccessException.
    public lateinit var fmHome: HomeFragment
    public lateinit var roomFragment: RootFragment
    public lateinit var momentFragment: MomentFragment
    public lateinit var searchFragment: SearchFragment

    private lateinit var pageAdapter: CommonPagerAdapter
    private var homeLiveListFragment: HomeLiveListFragment? = null
    private lateinit var momentVideoFragment: MomentVideoFragment

    var loadDialog: LoadDialogNoCancal? = null

    // True while the home fragment reports its refresh state; it switches the live tab label and
    // icon, makes an llHome tap refresh the page and spin the icon, and picks the refresh variant
    // of the unselected live icon in resetTabs.
    var refreshing = false

    // Holds the live-tab icon spin started by an llHome tap; other tab taps, the "stopRotation"
    // event and leaving the refresh state cancel it, and its listener puts rotation back to 0.
    var rotateAnimator: ObjectAnimator? = null


    // Runs SDK setup in a fixed order: emoji set, customer service, crash reporting with the
    // current uid, media, beautify, live licence, then IM config and IM login with the stored uid
    // and usersig.
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        LogUtil.d("MainActivity --- onActivityCreateStart")
        loadDialog = LoadDialogNoCancal(this)

        EmotionHelper.getInstance().loadEmotions()

        // `or` evaluates both sides; if either the app key or the group id is empty, the
        // receiver-only init is used instead of the keyed one.
        if (TextUtils.isEmpty(EnvironmentConfig.ZHICHI_APP_KEY) or TextUtils.isEmpty(EnvironmentConfig.ZHICHI_GROUP_ID))
        {
            CustomerserviceManager.getInstance().initWithReceiver(AppCache.getContext(), null)
        } else
        {
            //初始化智齿sdk
            CustomerserviceManager.getInstance().initWithKey(AppCache.getContext(), EnvironmentConfig.ZHICHI_APP_KEY, EnvironmentConfig.ZHICHI_GROUP_ID)
        }

        //bugly collect userid
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)

        // 获取当前用户 ID
        val userId = UserInfoManager.loginModel?.uid.toString()
        // 设置用户 ID
        CrashReport.setUserId(userId)

        MediaManager.init(AppCache.getContext())

        initBeautify()
        //init txsdk 腾讯直播
        TXLiveBase.getInstance().setLicence(AppCache.getContext(),
                EnvironmentConfig.TX_LICENCE,
                EnvironmentConfig.TX_KEY)

        IMManagerUser.setSdkConfig(object : SdkConfig() {

        })

        IMManagerUser.setUserinfoProvider(object : UserinfoProvider() {

        })

        IMManager.getInstance().init(applicationContext)
        // If loginModel is null, the signature passed to login is null.
        IMManager.getInstance().login(UserInfoManager.userId.toString(), UserInfoManager.loginModel?.usersig)
    }

    /**
     * 通过 intent 中的直播间进入房间
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            // Returns when the intent carries no "liveModel" list; otherwise only the first entry
            // is used, and only when its host uid is non-empty.
            val list = intent.getParcelableArrayListExtra<LiveModel>("liveModel") ?: return

            if (!TextUtils.isEmpty(list[0].host.uid)) {
                // enterRoom resolves the room, and the LifeCircleCall callback, tied to this
                // activity, routes to the viewer room with the live and enter models and an empty
                // ROOM_LIST.
                viewModel?.enterRoom(list[0], LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this@MainActivity) {
                    val liveList = arrayListOf<LiveModel>()

                    val postcard: Postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                            .withParcelable("liveModel", it.liveModel)
                            .withSerializable("entenModel", it.enterModel)
                            .withSerializable("ROOM_LIST", liveList)
                    PRouter.route(this@MainActivity, postcard, null)
                })
            }
        }
    }

    /**
     * 是否全为数字
     */
    private fun isNumeric(str: String): Boolean{
        // `[0-9]*` with matches() requires the whole string to be digits, e.g. "4521" passes and
        // "12a" fails; callers check emptiness on their own.
        val pattern = Pattern.compile("[0-9]*")
        val matcher = pattern.matcher(str)
        return matcher.matches()
    }

    /**
     * 接受三方H5分享房间的广播
     */
    var openLiveRoomReceiver: OpenLiveRoomReceiver

    // The receiver is built at construction, but its listener reads viewModel only when a
    // broadcast arrives, which can only happen after setViewData registers it; onDestroy
    // unregisters it.
    init { 
        val receiver = OpenLiveRoomReceiver()
        receiver.setOnOpenRoomListener {
            liveId: String ->
            val clz = Class.forName("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity")
            if(ActivityManager.getInstance().isActivityExist(clz)){
                // Accepts an id only if it is non-empty, is not the literal "undefined", and is
                // all digits; "4521" passes, while "undefined" and "12ab" are dropped.
                if (!TextUtils.isEmpty(liveId) && liveId != "undefined" && isNumeric(liveId)) {
                    (ActivityManager.getActivity(ViewerLiveRoomActivity::class.java) as ViewerLiveRoomActivity).switchRoom(liveId)
                }
            } else {
                // Applies the same three checks, written with `and`, which evaluates all of them
                // rather than stopping at the first false.
                if (!TextUtils.isEmpty(liveId) and (liveId != "undefined") and isNumeric(liveId)){
                    viewModel.enterRoomByUid(Integer.valueOf(liveId), LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this@MainActivity) {
                        val liveList = arrayListOf<LiveModel>()

                        val postcard: Postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                                .withParcelable("liveModel", it.liveModel)
                                .withSerializable("entenModel", it.enterModel)
                                .withSerializable("ROOM_LIST", liveList)
                        PRouter.route(this@MainActivity, postcard, null)
                    })
                }
            }
        }
        openLiveRoomReceiver = receiver
    }

    // Activity-scoped, so any fragment that asks this activity's provider for DynamicPageVm gets
    // the instance whose video-page visibility onPageSelected sets.
    private val dynamicPageVm: DynamicPageVm by lazy {
        ViewModelProviders.of(this).get(DynamicPageVm::class.java)
    }

    // Each observer is bound to this activity's lifecycle and handles the result of a load
    // requested in initView, setViewData or onResume.
    override fun observeLiveData() {

        viewModel.configLiveData.observe(this, Observer {
            // The flag is cleared before loading, so later config emissions skip this. A throwaway
            // web view with DOM storage, database and app cache under cacheDir/web_cacha then
            // loads the card href with the app and tune query parameters appended.
            if (EnvironmentConfig.isFirstOpen) {
                EnvironmentConfig.isFirstOpen = false
                val x5WebView = CompatWebView(applicationContext)
                x5WebView.clearCache(true)
                x5WebView.settings.domStorageEnabled = true
                x5WebView.settings.databaseEnabled = true
                x5WebView.settings.setAppCacheEnabled(true)
                val append = cacheDir.absolutePath + File.separator + "web_cacha"
                x5WebView.settings.setAppCachePath(append)

                x5WebView.loadUrl(it.golden_autumn_card.href + "?app=" + BaseApplication.getAppId() + "&tune=" + BaseApplication.getChanic())
            }
        })

        // A non-null update result goes to UpdateHelper, built with the package's fileProvider
        // authority.
        viewModel.updateLiveData.observe(this, Observer {
            it?.let {
                //检查是否存在主动更新
                UpdateHelper.with(this, packageName + ".fileProvider").checkUpdate(it, false)
            }
        })

        viewModel.switchLiveData.observe(this, Observer {
            if (it != null) {
                // switchs later gates loadFirstChargeInfo in onResume.
                ConstantCacha.switchs = it.isSwitchs
            }
        })

        /**
         * 茅台引导
         */
        viewModel.maoTaiGuideLiveData.observe(this, Observer {
            var InLocalAccountList: List<InLocalAccountBean>?  = null
            var inList :Boolean = false

            // A non-null result caches the tune and buy flags before initAccountData runs; a null
            // result only runs initAccountData.
            if (it != null) {
                ConstantCacha.maotaiTune = it.isMaotaiTune
                ConstantCacha.maotaiBuy = it.isBuy
                initAccountData()

                if (ConstantCacha.maotaiTune) {

                    // The stored value is parsed as a JSON array of InLocalAccountBean; inList
                    // becomes true when any entry's account equals the current user id as a
                    // string.
                    InLocalAccountList= JSONArray.parseArray(SpUtil.getInstance(SPConstant.MaoTai.spName).getString(SPConstant.MaoTai.KEY_HAS_SHOW), InLocalAccountBean::class.java)

                    InLocalAccountList?.let {
                        for ( InlocalAccounts in InLocalAccountList  ){

                            if(  InlocalAccounts.account == UserInfoManager.userId.toString() )inList = true
                        }
                    }

                    // The guide shows 4000 ms later, only for users not in the list whose
                    // maotaiBuy is 0; because lifecycleScope is used, the delayed show is
                    // cancelled if the activity is destroyed first.
                    if ( !inList && ConstantCacha.maotaiBuy == 0 ) {
                        lifecycleScope.launch {
                            delay(4000)
                            GuideMaotaiDialog().show(supportFragmentManager, "guideMaotaiDialog")
                        }
                    }
                }
            } else {
                initAccountData()
            }

        })

        viewModel.rechargeLiveData.observe(this, Observer {
            if (it != null) {
                // isRecharge gates both loadFirstChargeInfo in onResume and the page-2 block in
                // onPageSelected.
                ConstantCacha.isRecharge = it.isRecharge
            }
        })

        //签到
        viewModel.signListLiveData.observe(this, Observer {
            if (it != null) {
                // A non-null sign list opens SignDialog; the activity observer below works the
                // same way with ActiveDialog.
                SignDialog.newInstance(it).show(supportFM)
            }
        })

        //活动
        viewModel.activeLiveData.observe(this, Observer {
            if (it != null) {
                ActiveDialog.newInstance(it).show(supportFM)
            }
        })

        //未读消息
        viewModel.unreadCountLiveData.observe(this, Observer {
            // The unread dot is visible for counts above 0 and gone at 0.
            vUnReadMsg.visibility = if (it!! > 0) View.VISIBLE else View.GONE
        })

        viewModel.socketSwitchLiveData.observe(this, Observer
        {
            //获取本地socket 是否开启
            LogUtil.d("ws socket是否需要使用：$it")
            ConstantCacha.socketSwitch = it!!
            // Values 1 and 2 both request a socket, created with the user id and token only if the
            // singleton is not already authed; any other value leaves the socket as it is.
            if(ConstantCacha.socketSwitch == 1 || ConstantCacha.socketSwitch == 2){
                if(!SocketIOUtilsNew.getInstance().authed)
                    SocketIOUtilsNew.getInstance().onCreateSocket("" + UserInfoManager.userId, UserInfoManager.userToken)
            }
        })

        viewModel.emulatorLiveData.observe(this, Observer
        {
            //模拟器检测
            if (!it && EmulatorDetectUtil.isEmulator(this)) {
                CommonTipDialog.newInstance("提示", "检测到您正在使用模拟器，请用手机登录", false, "确定")
                        .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                PRouter.route(ActivityManager.getInstance().currentActivity(), "/login/login")
                                EnvironmentConfig.onLogout(1)
                                finish()
                            }
                        }).show(supportFM)
            }
        })

    }

    // Runs on every return to this screen. It refreshes user info and unread count, loads
    // first-charge info only when switchs is on and the user has not recharged, routes to youth
    // mode when isOpenAdolescent is set, and reloads the guild type and IM unread count.
    override fun onResume() {
        super.onResume()
        viewModel.refreshUserInfo()

        viewModel.refreshUnreadCount()

        if (ConstantCacha.switchs &&!ConstantCacha.isRecharge) {
            viewModel.loadFirstChargeInfo()
        }

        //判断是否为青少年模式，如果是跳转到青少年模式
        if (UserInfoManager.loginModel!!.isOpenAdolescent) {
            PRouter.route(this, "/Youth/YouthModeActivity")
        }

        loadOrganizeUserType()

        UnreadMsgHelper.getInstance().refreshUnread()

        LogUtil.d("生命周期 onResume")
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPagePause()
        LogUtil.d("生命周期 onPause")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.d("生命周期 onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.d("生命周期 onStop")
    }

    // Shows the invite dialog and stops when the login model has an invite with a non-empty auid
    // other than "0" and is_jylive 1; otherwise it runs the once-a-day youth-mode prompt. Both
    // paths clear the "room" entry of the "lastliveRoome" store.
    private fun initAccountData() {
        if (UserInfoManager.loginModel!!.jyInviteInfo != null) {
            if (!TextUtils.isEmpty(UserInfoManager.loginModel!!.jyInviteInfo.auid) && UserInfoManager.loginModel!!.jyInviteInfo.auid != "0" && UserInfoManager.loginModel!!.jyInviteInfo.is_jylive == 1) {
                InviteRoomDialog()
                    .show(supportFM)
                SpUtil.getInstance("lastliveRoome").putString("room", "")
                return
            }
        }

        // Today's date, as a yyyy-MM-dd string, is compared with the last stored one and then
        // stored, so the prompt fires only on the first call of each calendar day. A missing value
        // falls back to a fixed default, so a first run also counts as a new day.
        val lastOpen = SpUtil.getInstance("youth").getStringOrDefault("openTime", "2019-11-28")
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
        val todayTime = sdf.format(date)
        LogUtil.d("lastOpen $lastOpen  todayTime $todayTime")
        SpUtil.getInstance("youth").putString("openTime", todayTime)

        //是否是新用户
        val newX = UserInfoManager.loginModel!!.isNewX

        if (lastOpen != todayTime) {
            // Users flagged isNewX never get the prompt on either branch.
            if (!newX) {
                YouthModeDialog.getInstance()
                        .show(supportFM)

                YouthModeDialog.getInstance().setClickDismiss(object : YouthModeDialog.ClickDismiss{
                    override fun onClickDismiss() {
                        UserInfoManager.loginModel!!.isNewAnchorTJ
                    }
                })
            }
        } else if (!newX) {
            UserInfoManager.loginModel!!.isNewAnchorTJ
        }

        SpUtil.getInstance("lastliveRoome").putString("room", "")
    }

    // Builds a WebDialogFragment for WebUrlConfig.FLOWER_DRAW and fires a liveListStatistics
    // request whose result is not observed, then shows the dialog.
    private fun openDraw() {
        val model = WebTransportModel()
        model.url = WebUrlConfig.FLOWER_DRAW
        val webDialog = WebDialogFragment.newInstance()
        webDialog.setTransportModel(model)

        webDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDismiss(dialog: DialogFragment, any: Any) {
                UserInfoManager.loginModel!!.isNewAnchorTJ
            }
        })

        ReposityManager.get().getRepo(UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "2", "mrhl").subscribe()

        webDialog.show(supportFM)
    }

    /**
     * 更新客服用户信息
     */
    private fun updateCustomerService() {
        // Nothing is sent while userInfo is null; otherwise the uid, name, avatar, phone brand
        // plus build version, and app id and channel text go to the customer-service SDK.
        if (UserInfoManager.userInfo == null) return
        CustomerserviceManager.getInstance().setUserInfo(AppCache.getContext(), UserInfoManager.userId.toString(), UserInfoManager.userName,
                UserInfoManager.userInfo?.avatar, "", "官方客服", Utility.getPhoneBrand()+Utility.getBuildVersion(), "平台 "+QYApplicationLike.appId+"渠道 "+QYApplicationLike.chanic)
    }


    /** 切换外观 */
    val themeConfig: ThemeConfig = ThemeConfig()

    // Runs these steps in order: the status listener, the config loads that feed observeLiveData,
    // EventBus registration, the isShow flags, the gift-shell choice, the room broadcast receiver,
    // and the bottom-bar state for page 1.
    override fun setViewData(savedInstanceState: Bundle?) {
        UserStatusMonitor.register(userStatusListener, true)

        Tencent.setIsPermissionGranted(true)

        viewModel.loadTabResources()

        viewModel.loadHistoryPage()

        viewModel.loadSwitchConfig()
        viewModel.loadMaoTaiGuide()
        viewModel.loadRechargeStatus()
        viewModel.loadSignList()
        viewModel.loadActiveInfo()
        viewModel.loadSocketSwitch()
        viewModel.loadEmulatorConfig()

        viewModel.loadRoomResources()

        // Its counterpart unregister(this) is called in onDestroy.
        EventBus.getDefault().register(this)

        RoomStartCheckHelper(this).check()

        // Each of these stores gets isShow set to true on every setViewData call.
        SpUtil.getInstance("lastliveRoome").putBoolean("isShow", true)
        SpUtil.getInstance("fortifiedDialog").putBoolean("isShow", true)
        SpUtil.getInstance("flowerNoticeDialog").putBoolean("isShow", true)
        SpUtil.getInstance("sendMsgFloat").putBoolean("isShow", true)

        SpUtil.getInstance(SPConstant.User.spName).putBoolean("yiyuanbixin", true)

        // Only a non-empty room_show_newshell overrides isUseGiftShell: "1" turns it on, and any
        // other text turns it off.
        if (!TextUtils.isEmpty(UserInfoManager.loginModel!!.room_show_newshell))  EnvironmentConfig.isUseGiftShell = UserInfoManager.loginModel!!.room_show_newshell == "1"

        EmotionHelper.getInstance().loadEmotions()

        val filter = IntentFilter()
        filter.addAction("com.openlive")
        // Registered with a broadcast permission, so only senders that hold that permission are
        // delivered to the receiver.
        registerReceiver(openLiveRoomReceiver, filter, "com.qiyu.world.permissions.viewroom", null)

        // The page-change listener is added after initView has already set item 1, so the bar for
        // page 1 is drawn here instead.
        selectTab(1)
    }

    /** sensear 美颜初始化 */
    fun initBeautify() {
        //check license
        var path = application.cacheDir.absolutePath + File.separator + "sensearlic" + File.separator + "SenseAR_Android.lic"
        var permission = File(path)
        var config = BeautyConfig()
        //判断license 是否存在
        LogUtil.d("path--> $path")
        // The license counts only if the file exists and is longer than 16 bytes; otherwise an
        // empty path is set.
        if (permission.exists() && permission.length() > 16) {
            //license exists
            config.setLicensePath(path)
        } else {   //license not exists
            config.setLicensePath("")
        }
        config.setPreviewSize("640x480")
        config.setVideoSize("1280x720")
        // Init runs only above API 24; on API 25, the two listed brands return early, and
        // IS_BEAUTY_INIT keeps its previous value.
        if (Build.VERSION.SDK_INT > 24) {
            //android 8以下的 vivo，oppo 手机不初始化
            if (Build.VERSION.SDK_INT < 26) {
                if (Build.BRAND.toLowerCase().contains("vivo")) {
                    return
                } else if (Build.BRAND.toLowerCase().contains("oppo")) {
                    return
                }
            }
            EnvironmentConfig.IS_BEAUTY_INIT = BeautifyManager.init(this, config)
        }
    }


    // Fetches the guild type, stores it in GuildInfoManager, and shows the normal or guild view of
    // roomFragment; the footer colour changes only while page 2 is current. Request errors are
    // dropped without any UI change.
    fun loadOrganizeUserType() {
        ReposityManager.get().getRepo(UserReposity::class.java).getOrganizeUserType(UserInfoManager.userId).subscribe({ result ->
            GuildInfoManager.updateOrganizeUserType(result)
            if (GuildInfoManager.organizeUserType!!.organize_user_type == UserType.Normal.type) {
                //没有公会
                roomFragment.showNormal()
                if (mainPager.currentItem == 2)
                    ivFootBack.setBackgroundResource(R.color.main_foot_back)
            } else {
                //有公会，显示公会
                roomFragment.showGuild()
                if (mainPager.currentItem == 2)
                    ivFootBack.setBackgroundResource(R.color.color_main_back)
            }
        }, {
        })
    }



    //----------------------fragments----------------------
    private var fragments = ArrayList<Fragment>()

    // The last page that onPageSelected accepted; the first-charge guide uses it to snap the pager
    // back.
    private var currentPosition = 0
    // Sets up the status bar, the privacy dialog, the view-model loads, then the fragments and
    // listeners, and finally the lucky-draw dialog and account prompts.
    override fun initView(contentView: View?) {
        super.initView(contentView)
        StatusBarUtil.transparentStatusBar(this)
        if (OsInfoUtil.hasNavigationBar()) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        //隐私协议提示
        if (EnvironmentConfig.privacyDialogShow) {
            ProtocolTipDialog.TipBuild().
                    setListener(object : BaseDialogFragment.BaseDialogListener {
                        // Declining opens a second tip; confirming that second tip dismisses the
                        // first dialog as well.
                        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {

                            ProtocolAgainTipDialog.TipBuild().setListener(object : BaseDialogFragment.BaseDialogListener {
                                override fun onDialogPositiveClick(againDialog: DialogFragment, againAny: Any) {
                                    dialog.dismiss()
                                }
                            }).build().show(supportFM)

                        }

                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            // Accepting stores the current privacy update time, stops the dialog
                            // for this process and resets the time to "0".
                            SpUtil.getInstance(SPConstant.Protocol.spName).putString(SPConstant.Protocol.KEY_PROTOCAL, EnvironmentConfig.privacysc_update_time)
                            EnvironmentConfig.privacyDialogShow = false
                            EnvironmentConfig.privacysc_update_time = "0"
                        }

                    }).build().show(supportFM)
        }
        viewModel.initVip()
        viewModel.loadGiftList()
        viewModel.loadLiveConfig()
        viewModel.loadLiveSettings()
        viewModel.loadUserConfig()
        viewModel.loadAppConfig()
        viewModel.loadAppChat()
        viewModel.getResources()
        viewModel.enterHome()

        window.setBackgroundDrawable(null)

        // Paired with GameImManager.release in onDestroy.
        GameImManager.init()

        val uid = UserInfoManager.loginModel!!.uid
        homeLiveListFragment = HomeLiveListFragment()
        momentVideoFragment = MomentVideoFragment()

        fmHome = HomeFragment()
        searchFragment = SearchFragment()
        roomFragment = RootFragment()
        momentFragment = MomentFragment()

        momentFragment.setRefreshListener(object : MomentFragment.RefreshListener{
            override fun onTopChanged(isTop: Boolean) {
                // At the top, the footer uses main_foot_back; otherwise it uses color_main_back.
                if (isTop)
                    ivFootBack.setBackgroundResource(R.color.main_foot_back)
                else
                    ivFootBack.setBackgroundResource(R.color.color_main_back)
            }
        })

        fmHome.setRefreshListener(object : HomeFragment.RefreshListener {
            override fun onRefreshChanged(isTop: Boolean) {
                if (mainPager.currentItem != 2) return
                // Updates apply only while page 2 (the live tab) is shown. A value equal to the current state is
                // dropped, so the icon swap and text change run once per change.
                if (refreshing == isTop) return
                refreshing = isTop
                if (isTop) {
                    if (ThemeConfig.isTabTheme) {
                        //刷新按钮图标切换
                        ivHome.loadRes(themeConfig.liveRefreshIcon)
                        ivHome.setAutoPlay(true)
                    }

                    tvHome.text = "刷新"
                    fmHome.showRefreshState()
                } else {
                    if (ThemeConfig.isTabTheme) {
                        ivHome.loadRes(themeConfig.liveIcon)
                        ivHome.setAutoPlay(true)
                    }
                    tvHome.text = "直播"
                    rotateAnimator?.cancel()
                    fmHome.hideRefreshState()
                }
            }
        })

        // Page order is video 0, moments 1, live 2 only with showLiveTab, then conversations, then
        // search only with showSearchTab. With both flags on, the pages are 0 to 4; with the live
        // tab off, conversations is page 2 and search is page 3.
        fragments.add(momentVideoFragment)
        fragments.add(momentFragment)
        if (ConstantCacha.showLiveTab) {
            fragments.add(fmHome)
            llHome.visibility = View.VISIBLE
        }else{
            llHome.visibility = View.GONE
        }

        fragments.add(ConversationListFragment())

        if (ConstantCacha.showSearchTab) {
            fragments.add(searchFragment)
            llSearch.visibility = View.VISIBLE
        }else{
            llSearch.visibility = View.GONE
        }

        // The limit equals the page count, so every page stays attached while off screen.
        mainPager.offscreenPageLimit = fragments.size

        pageAdapter = CommonPagerAdapter(fragments,
                supportFM)

        mainPager.adapter = pageAdapter

        mainPager.currentItem = 1//default home page
        currentPosition = 1

        mainPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                Log.d("TAG-isrecharge","isrecharge: " + ConstantCacha.isRecharge)
                // With the guide switch on, no recharge yet and the live tab present, landing on
                // page 2 snaps back to currentPosition and shows FirstChargeDialog. That dialog's
                // callback picks a random room through getLiveList.
                if (ConstantCacha.firstRechargeGuideSwitch && !ConstantCacha.isRecharge && position == 2 && ConstantCacha.showLiveTab) {
                    mainPager.currentItem=currentPosition

                    dynamicPageVm.setVideoPageVisible(currentPosition == 0)

                    val firstChargeDialog = FirstChargeDialog()
                    firstChargeDialog.show(supportFM!!)
                    firstChargeDialog.setCallback {
                        getLiveList()
                    }

                } else {
                    selectTab(position)

                    currentPosition = position

                    dynamicPageVm.setVideoPageVisible(position == 0)
                }
                // Playback on the video page starts when page 0 is selected and stops on any other
                // page, each only once the fragment is added.
                if (position == 0) {
                    if (momentVideoFragment.isAdded) {
                        momentVideoFragment.onSelectsStartPlayCheck()
                    }

                } else {
                    if (momentVideoFragment.isAdded) {
                        momentVideoFragment.onSelectsStopPlay()
                    }
                }
            }

        })

        llVideo.setOnClickListener {
            mainPager.currentItem = 0
            animateTabSelect(llVideo)
            rotateAnimator?.cancel()
        }


        // A tap while refreshing forces a refresh of fragments[2], which is the HomeFragment
        // because llHome is visible only with the live tab, and spins the icon under the tab
        // theme.
        llHome.setOnClickListener {
            mainPager.currentItem = 2
            animateTabSelect(llHome)
            if (refreshing) {
                BaseHomeSubPage.setNeedRefresh(true)
                (fragments[2] as HomeFragment).refresh()
                if (ThemeConfig.isTabTheme) {
                    LogUtil.d("旋转开始")
                    // Spins 0 to 359 degrees at 500 ms per turn; repeatCount 6 gives 7 turns,
                    // about 3.5 s, unless cancelled earlier.
                    rotateAnimator = ObjectAnimator.ofFloat(ivHome, "rotation", 0f, 359f)
                    rotateAnimator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            ivHome.rotation = 0f
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            ivHome.rotation = 0f
                        }
                    })
                    rotateAnimator?.duration = 500
                    rotateAnimator?.interpolator = LinearInterpolator()
                    rotateAnimator?.repeatCount = 6
                    rotateAnimator?.repeatMode = ValueAnimator.RESTART
                    rotateAnimator?.start()

                }
            }
        }

        llActive.setOnClickListener {
            mainPager.currentItem = 1
            animateTabSelect(llActive)
            rotateAnimator?.cancel()
        }

        llSearch.setOnClickListener {
            // fragments.size is one past the last index; ViewPager clamps it to the last page,
            // which is search whenever llSearch is visible.
            mainPager.currentItem = fragments.size
            searchFragment.refresh()
            animateTabSelect(llSearch)
            rotateAnimator?.cancel()
        }

        llMe.setOnClickListener {
            // Conversations is page 3 with the live tab and page 2 without it.
            if (ConstantCacha.showLiveTab) {
                mainPager.currentItem = 3
            } else {
                mainPager.currentItem = 2
            }
            animateTabSelect(llMe)
            rotateAnimator?.cancel()
        }


        // When isIsluckydraw is set, shows the web dialog with LUCKY_TOAST as its fragmentData.
        if (UserInfoManager.loginModel != null && UserInfoManager.loginModel!!.isIsluckydraw) {
            val dailog = WebViewDailog()
            val data = Bundle()
            data.putString("fragmentData", WebUrlConfig.LUCKY_TOAST)
            dailog.arguments = data
            dailog.show(supportFM, "WebViewDailog")
        }

        initAccountData()

    }

    /**
     * 选项卡点击缩放动画
     */
    private fun animateTabSelect(view: View) {
        // Scales both axes from 0.8 to 1.0 together over 500 ms.
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f)
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX).with(scaleY)
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * 切换底部选项卡的选中状态
     */
    private fun selectTab(position: Int) {
        // Indices follow the page order built in initView, so the branches differ only from 2
        // onward: with the live tab, 2 is live, 3 is conversations shown as ivMe, and 4 is search;
        // without it, 2 is ivMe and 3 is search.
        if (ConstantCacha.showLiveTab) {
            when (position) {
                0 -> {
                    resetTabs()
                    ivVideo.visibility = View.VISIBLE
                    ivVideoUn.visibility = View.GONE
                    ivVideo.loadRes(R.drawable.icon_main_video)
                    ivVideo.setAutoPlay(true)
                    tvVideo.setTextColor(resources.getColor(R.color.color_796DEF))
                }
                1 -> {
                    resetTabs()
                    // When the moments fragment's inner pager is on its item 2, the footer is set
                    // to main_foot_back in place of the default that resetTabs set.
                    if (momentFragment.getViewPager() != null) {
                        val pager = momentFragment.getViewPager()!!
                        if (pager.currentItem == 2) {
                            ivFootBack.setBackgroundResource(R.color.main_foot_back)
                        }
                    }
                    ivActive.visibility = View.VISIBLE
                    ivActiveUn.visibility = View.GONE
                    ivActive.loadRes(R.drawable.botmenu_btn_moments_s)
                    ivActive.setAutoPlay(true)
                    tvActive.setTextColor(resources.getColor(R.color.color_796DEF))
                }
                2 -> {
                    resetTabs()
                    ivHome.visibility = View.VISIBLE
                    ivHomeUn.visibility = View.GONE
                    ivHome.loadRes(R.drawable.botmenu_btn_live_s)
                    ivHome.setAutoPlay(true)
                    tvHome.setTextColor(resources.getColor(R.color.color_796DEF))
                }
                3 -> {
                    resetTabs()
                    ivMe.visibility = View.VISIBLE
                    ivMeUn.visibility = View.GONE
                    ivMe.loadRes(themeConfig.meIcon)
                    ivMe.setAutoPlay(true)
                    tvMe.setTextColor(resources.getColor(R.color.color_796DEF))
                }
                4 -> {
                    resetTabs()
                    ivSearch.visibility = View.VISIBLE
                    ivSearchUn.visibility = View.GONE
                    ivSearch.loadRes(R.drawable.botmenu_btn_search_s)
                    ivSearch.setAutoPlay(true)
                    tvSearch.setTextColor(resources.getColor(R.color.color_796DEF))
                }
            }
        } else {
            when (position) {
                0 -> {
                    resetTabs()
                    ivVideo.visibility = View.VISIBLE
                    ivVideoUn.visibility = View.GONE
                    ivVideo.loadRes(R.drawable.icon_main_video)
                    ivVideo.setAutoPlay(true)
                    tvVideo.setTextColor(resources.getColor(R.color.color_796DEF))
                }
                1 -> {
                    resetTabs()
                    if (momentFragment.getViewPager() != null) {
                        val pager = momentFragment.getViewPager()!!
                        if (pager.currentItem == 2) {
                            ivFootBack.setBackgroundResource(R.color.main_foot_back)
                        }
                    }
                    ivActive.visibility = View.VISIBLE
                    ivActiveUn.visibility = View.GONE
                    ivActive.loadRes(R.drawable.botmenu_btn_moments_s)
                    ivActive.setAutoPlay(true)
                    tvActive.setTextColor(resources.getColor(R.color.color_796DEF))
                }
                2 -> {
                    resetTabs()
                    ivMe.visibility = View.VISIBLE
                    ivMeUn.visibility = View.GONE
                    ivMe.loadRes(themeConfig.meIcon)
                    ivMe.setAutoPlay(true)
                    tvMe.setTextColor(resources.getColor(R.color.color_796DEF))
                }
                3 -> {
                    resetTabs()
                    ivSearch.visibility = View.VISIBLE
                    ivSearchUn.visibility = View.GONE
                    ivSearch.loadRes(R.drawable.botmenu_btn_search_s)
                    ivSearch.setAutoPlay(true)
                    tvSearch.setTextColor(resources.getColor(R.color.color_796DEF))
                }
            }
        }
    }

    /**
     * 重置所有选项卡为未选中状态
     */
    fun resetTabs() {
        // Called first in every selectTab branch; the live icon keeps its refresh variant while
        // refreshing with the tab theme on.
        ivFootBack.setBackgroundResource(R.color.color_main_back)
        if (refreshing && ThemeConfig.isTabTheme) {
            ivHome.loadRes(themeConfig.liveUnRefreshIcon)
            ivHome.setAutoPlay(true)
        } else {
            ivHome.loadRes(themeConfig.liveIconUnselect)
            ivHome.setAutoPlay(true)
        }
        ivSearch.visibility = View.GONE
        ivHome.visibility = View.GONE
        ivActive.visibility = View.GONE
        ivOrganize.visibility = View.GONE
        ivMessage.visibility = View.GONE
        ivMe.visibility = View.GONE
        ivVideo.visibility = View.GONE
        ivSearchUn.visibility = View.VISIBLE
        ivHomeUn.visibility = View.VISIBLE
        ivActiveUn.visibility = View.VISIBLE
        ivOrganizeUn.visibility = View.VISIBLE
        ivMessageUn.visibility = View.VISIBLE
        ivMeUn.visibility = View.VISIBLE
        ivVideoUn.visibility = View.VISIBLE
        tvHome.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvActive.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvOrganize.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvMessage.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvMe.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvSearch.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvVideo.setTextColor(resources.getColor(R.color.color_ACACAC))
    }

    override fun requestLayoutId(): Int = R.layout.activity_main

    override fun isToolBarEnable() = false
    // Back first leaves full-screen video; otherwise the task moves to the background and this
    // activity is not finished.
    override fun onBackPressed() {
        val videoPlayer = ListEngineManager.currentPlayer()
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen()
        } else {
            moveTaskToBack(true)
        }
    }

   // The status listener is unregistered and unregister(this) is called before super.onDestroy, mirroring
   // setViewData.
   override fun onDestroy() {
        UserStatusMonitor.register(userStatusListener, false)
        EventBus.getDefault().unregister(this)
        unregisterReceiver(openLiveRoomReceiver)
        super.onDestroy()
        // Release runs after super.onDestroy, pairing with init in initView.
        GameImManager.release()
        LogUtil.d("生命周期 onDestroy")
    }

    override fun onRestart() {
        super.onRestart()
        // fragments[2] is the HomeFragment only when showLiveTab was true when the page list was
        // built.
        if (ConstantCacha.showLiveTab) {
            (fragments[2] as HomeFragment).refresh()
            LogUtil.d("生命周期 onRestart")
        }
    }


    /**
     * 停止旋转
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopRotaon(message: MessageEvent) {
        // Every MessageEvent reaches both subscribers, and each one filters on its own message
        // text.
        if (message.message == "stopRotation") {
            LogUtil.d("停止旋转")
            rotateAnimator?.cancel()
        }
    }

    /**
     * 刷新公会模块
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGuild(message: MessageEvent) {
        if (message.message == "refreshGuild") {
            LogUtil.d("刷新公会信息")
            loadOrganizeUserType()
        }
    }


    /**
     * 请求随机房间
     */
    fun getLiveList() {
        // Page 2 is set before the request; the "rm" list is then fetched, and a null or empty
        // list enters no room.
        mainPager.currentItem = 2

        ReposityManager.get().getRepo(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(), "rm")
                .subscribe { rooms ->
                    if (rooms.isNullOrEmpty()) return@subscribe
                    //推荐前三个
                    val index = (0..minOf(2, rooms.size - 1)).random()
                    val room = rooms[index]

                    viewModel?.enterRoom(room, LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this@MainActivity) {
                        val liveList = arrayListOf<LiveModel>()

                        val postcard: Postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                                .withParcelable("liveModel", it.liveModel)
                                .withSerializable("entenModel", it.enterModel)
                                .withSerializable("ROOM_LIST", liveList)
                        PRouter.route(this@MainActivity, postcard, null)
                    })
                }

    }

    //<editor-fold desc="登录逻辑">
    /**
     * 用户状态监听
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        // Login is ignored, a switch of account reruns the account prompts, and logout finishes
        // this activity.
        override fun onLogin(loginModel: LoginModel) {
        }
        override fun onSwitch(loginData: LoginModel) {
            initAccountData()
        }

        override fun onLoginOut() {
            finish()
        }
    }

    // The activity's own dialog-listener callback does nothing on a positive click.
    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
    }
    //</editor-fold>
}
