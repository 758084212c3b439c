/*
 * Runs the launch screen, which gets the user's consent to the protocol, starts the app's
 * libraries, may show a splash ad with a countdown, and then opens the main or login screen. The
 * host config is requested as soon as the view exists, while the rest of the startup work waits in
 * initAppServices until consent is given. Navigation is gated by two flags: configLoaded, set when
 * the view model reports the login result, and adFinished, set by goNext when the ad closes or
 * fails or the countdown ends or is tapped. When ads are off, either locally or in the stored ad
 * config, the login result alone triggers navigation after one second.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BootImg
import com.facebook.drawee.backends.pipeline.Fresco
import com.future.network.NetworkManager
import com.gyf.barlibrary.ImmersionBar
import com.kding.deviceunique.OAIDHelper
import com.kding.deviceunique.interfaces.IgetUUIDListener
import com.quararen.json.JsonUtil
import com.quararen.lib_log.LogLoginManager
import com.quararen.lib_log.LogManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.AdsManager
import com.quararen.readerAds.splash.SplashAdHelper
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.FileConstants
import com.qiyu.live.view.CountdownView.CountDownNumberView
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.config.ShowAdConf
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.CrashHandler
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.module.chat.SessionHelper
import kotlinx.android.synthetic.main.activity_splash.*
import kotlin.random.Random

class SplashActivity : BaseActivity<SplashViewModel>() {

    /**
     * Built on first use, by loadSplashAd or by the countdown click. Its callbacks feed the
     * navigation gate: a close or a load failure reaches goNext, and a successful load starts the
     * countdown, whose finish listener also calls goNext.
     */
    private val splashAdHelper: SplashAdHelper by lazy {
        SplashAdHelper(
            activityContext,
            lifecycle,
            EnvironmentConfig.AD_SPLASH,
            false,

            object : AdsHelper.OnLoadAdSimpleHandler {
                // A skip only sets the flag and does not navigate, so leaving this screen still
                // depends on onAdClose or the countdown.
                override fun onAdSkip(code: Int) {
                    skipped = true
                }

                override fun onAdClose() {
                    super.onAdClose()
                    goNext()
                }

                override fun onLoadSuccess() {
                    Log.d("BaseSplashAdActivity", "onLoadAdSuccess")
                    // The countdown is shown and started only once an ad has loaded, so its
                    // listeners set up in setViewData act only in that case.
                    cdvTime.visibility = View.VISIBLE
                    cdvTime.start()
                }

                override fun onLoadFail() {
                    Log.e("BaseSplashAdActivity", "onLoadAdError")
                    cdvTime.visibility = View.GONE
                    // After an ad error the countdown is hidden, so navigation continues after a
                    // fixed 1 s delay, or once the login result arrives if it is still pending.
                    MainThreadHelper.postDelayed(Runnable {
                        goNext()
                    }, 1000L)
                }
            })
    }

    /**
     * Read once on first access and cached for the life of the activity, so later writes to this
     * key are not seen here. A missing key counts as false, which means no ad is loaded and the
     * login observer uses its one-second path.
     */
    private val localShowTotal: Boolean by lazy {
        SpUtil.getInstance(SPConstant.Config.spName).getBoolean(SPConstant.Config.KEY_SP_SHOWADV, false)
    }

    private var bootImg: BootImg? = null

    //初始化状态
    private var loggedIn = false
    /**
     * Set only by the login observer, whether or not the result is null, and checked by goNext to
     * decide whether it may navigate.
     */
    private var configLoaded = false
    /**
     * Set by goNext. Once it is true, a login result that arrives later navigates at once instead
     * of waiting.
     */
    private var adFinished = false
    var skipped = false


    /**
     * 解析广告配置
     */
    private fun getShowAdConf(): ShowAdConf {
        // Read and parsed on every call, so the latest stored config is always used. When the
        // stored string is null or parses to null, a default built from three zeros is returned.
        val config = SpUtil.getInstance(SPConstant.Config.spName).getString(SPConstant.Config.KEY_SPLASH_AD_CONF)
        return config?.let { JsonUtil.fromJson(it, ShowAdConf::class.java) } ?: ShowAdConf(
            0,
            0,
            0
        )
    }

    override fun observeLiveData() {

        // The switch is copied into the shared ConstantCacha so later screens can read it. A null
        // value leaves the previous setting as it was.
        viewModel.homeSearchLiveData.observe(this, Observer { it ->
            if (it != null) {
                ConstantCacha.showSearchTab = it.isSwitchs

                Log.d("TAG-switch", "isSearch " + ConstantCacha.showSearchTab)
            }
        })

        viewModel.isOpenLiveLiveData.observe(this, Observer {
            if (it != null) {
                ConstantCacha.showLiveTab = it.isSwitchs
                Log.d("TAG-switch", "isShowOpenLive " + ConstantCacha.showLiveTab)
            }
        })

        // 观察 getConfig 的结果，成功后加载启动数据
        viewModel.hostConfigLiveData.observe(this, Observer { loadSuccess ->
            if (loadSuccess) viewModel.loadStartupData()
        })

        // 观察登录结果
        viewModel.loginModelLiveData.observe(this, Observer { isLoggedInFlag ->
            configLoaded = true
            // A null flag keeps the previous value, which starts out false.
            isLoggedInFlag?.let { loggedIn = it }
            // 根据本地缓存的Boolean值来判断是否需要等待广告加载完成
            if (!localShowTotal || getShowAdConf().isshow_adv == 0) {
                // For example, if localShowTotal is false, navigation happens one second after the
                // login result, whatever state the ad is in.
                MainThreadHelper.postDelayed(Runnable {
                    navigateToTarget()
                }, 1000L)
            } else if (adFinished) {
                // The ad is already finished, so there is no need to wait. If adFinished is still
                // false, the later goNext call navigates instead.
                navigateToTarget()
            }
        })
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()

        // A launcher MAIN intent that arrives while this activity is not the task root means the
        // app's task already exists. Finishing here stops a second splash from restarting the flow
        // on top of it.
        if (!isTaskRoot && intent != null) {
            val action = intent.action
            if (intent.hasCategory("android.intent.category.LAUNCHER")
                && Intent.ACTION_MAIN == action
            ) {
                finish()
            }
        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)

        // The status bar text is drawn dark and the layout is not fitted to system windows. The
        // bar is released again in onDestroy.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .keyboardEnable(false)
            .init()

        // This starts before protocol consent is given. A true result leads to loadStartupData
        // through the hostConfigLiveData observer.
        viewModel.fetchHostConfigInBackground()
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        val channel = ChannelUtil.getChannel(AppCache.getContext())
        val appCode: Int = AppUtil.getVersionCode(AppCache.getContext())
        val applicationContext = applicationContext

        // Only a non-empty UUID is stored, so an empty result never overwrites a UUID saved
        // earlier.
        OAIDHelper.INSTANCE.getUUID(applicationContext, object : IgetUUIDListener {
            override fun onGetUUID(uuid: String) {
                if (uuid.isNotEmpty()) {
                    SpUtil.getInstance(SPConstant.Config.spName)
                        .putString(SPConstant.Config.UUID, uuid)
                }
            }
        }, channel + appCode + "236")

        // 初始化聊天帮助类
        SessionHelper.INSTANCE.init()

        // Stopping the countdown first keeps its finish listener from also calling goNext. For
        // example, with the ad shown and a rate of 30, about 30 of 100 taps show an ad whose close
        // then reaches goNext. The other taps, or a rate of 0, navigate straight away.
        cdvTime.setOnClickListener {
            skipped = true
            cdvTime.stop()
            val conf = getShowAdConf()
            if (conf.isshow_adv == 0 || conf.rate == 0) {
                goNext()
            } else {
                val need_show = shouldShowAd(conf.rate)
                if (need_show) {
                    splashAdHelper.showAdThenClose()
                } else {
                    goNext()
                }
            }

        }

        cdvTime.setOnCountDownFinishListener(object : CountDownNumberView.OnCountDownFinishListener {
            override fun onFinish() {
                goNext()
            }
        })

        // Until initAppServices runs, no startup fetch or ad load begins, so the login result that
        // unblocks navigation also waits on this consent.
        if (SpUtil.getInstance("protocolConfig")
                .getBoolean("isReadProtocol", false)
        ) {
            initAppServices()
        } else {
            showProtocolDialog(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    initAppServices()
                }

                override fun onDialogNegativeClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    // Declining shows a second prompt. Accepting it dismisses the first dialog and
                    // starts services, while declining again dismisses it and closes the splash
                    // without navigating.
                    val tipDialog: ProtocolAgainTipDialog =
                        ProtocolAgainTipDialog.TipBuild()
                            .setListener(
                                object : BaseDialogFragment.BaseDialogListener {
                                    override fun onDialogPositiveClick(
                                        againDialog: DialogFragment,
                                        any: Any
                                    ) {
                                        dialog.dismiss()
                                        initAppServices()
                                    }

                                    override fun onDialogNegativeClick(
                                        againDialog: DialogFragment,
                                        any: Any
                                    ) {
                                        dialog.dismiss()
                                        this@SplashActivity.finish()
                                    }
                                }
                            )
                            .build()
                    tipDialog.show(supportFM)
                }
            })
        }
    }

    /**
     * 初始化所有业务服务模块
     */
    private fun initAppServices() {
        // ============ 基础服务：日志、缓存、网络 ============
        LogManager.init(application)
        LogLoginManager.init(application)
        Fresco.initialize(application)
        FileConstants.init(AppCache.getContext())
        CrashHandler.getInstance().init(application)
        LogUtil.init(SavaLogConfig())

        // ============ 环境配置 ============
        EnvironmentConfig.init(AppCache.getContext())

        // ============ 网络模块 ============
        NetworkManager.getInstance().init(application)

        // ============ 启动数据拉取 ============
        viewModel.startFetch()

        // ============ 广告 ============
        AdsManager
            .init(
                applicationContext,
                "蓝莓直播",
                EnvironmentConfig.AD_APPID,
                true,
                false,
                true
            )
        // Called after AdsManager.init, so the ad library is set up before the splash ad is
        // requested.
        loadSplashAd()
    }

    private fun loadSplashAd() {
        val conf = getShowAdConf()
        // Both the local switch and the stored config must allow ads. Otherwise no ad callbacks
        // fire and goNext can only come from the countdown view's listeners.
        if (localShowTotal && conf.isshow_adv == 1) {
            splashAdHelper.loadSplashAd(5000, flSplashAdContainer)
        }
    }


    /**
     * The caller's listener receives the consent result.
     */
    fun showProtocolDialog(listener: BaseDialogFragment.BaseDialogListener) {
        val dialog: ProtocolTipDialog =
            ProtocolTipDialog.TipBuild()
                .setListener(
                    listener
                )
                .build()
        dialog.show(supportFM)
    }

    /**
     * 跳转到具体界面
     *
     */
    private fun navigateToTarget() {
        // loggedIn is read when this is called, so it is called only once the login result has
        // arrived.
        if (loggedIn) {
            navigateToMain()
        } else {
            navigateToLogin()
        }
    }

    /**
     * 跳转到登录界面
     *
     */
    private fun navigateToLogin() {
        // Finishing removes the splash from the back stack, so Back from the login screen does not
        // return here.
        PRouter.route(this@SplashActivity, "/login/login")
        finish()
    }

    /**
     * 跳转到主界面
     *
     */
    private fun navigateToMain() {
        // Finishing here works the same way as for login, keeping the splash out of the back
        // stack.
        PRouter.route(this@SplashActivity, "/main/main")
        finish()
    }


    /**
     * Marks the ad phase as over and navigates only if the login result has already arrived. For
     * example, if the ad closes at 3 s and login reports at 4 s, the login observer sees
     * adFinished is true and navigates at once.
     */
    private fun goNext() {
        adFinished = true
        if (configLoaded) navigateToTarget()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Stopping the countdown and clearing its listener keeps a late finish from calling goNext
     * after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        cdvTime.stop()
        cdvTime.clearListener()
    }

    /**
     * The splash layout is shown without the base toolbar.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * 判断广告显示
     *
     */
    private fun shouldShowAd(rate: Int): Boolean {
        // nextInt(0, 100) yields 0..99, so a rate of 30 passes for 0..29, which is 30 of 100 draws.
        // The caller already sends a rate of 0 straight on to goNext.
        return Random(System.currentTimeMillis()).nextInt(0, 100) < rate
    }
}
