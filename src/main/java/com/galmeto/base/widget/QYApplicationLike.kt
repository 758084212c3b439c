/*
 * Starts the app process as a Tinker-wrapped application delegate. onBaseContextAttached installs
 * MultiDex before the parent attaches. onCreate fills the companion's app id and channel, caches
 * the application in AppCache, and then calls init. init splits start-up into three groups:
 * services created only in the main process, synchronous setup done in every process, and a
 * Dispatchers.Default coroutine for GPS, message parsing, live-video licence, crash reporting,
 * refresh defaults, media and logging. Most init calls read the context back through
 * AppCache.getContext, so it must be stored first.
 */
package com.galmeto.base.widget

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.Toast
import androidx.multidex.MultiDex
import com.example.libv2im.MessageReceiver
import com.example.libv2im.parse.CustomMessageParser
import com.facebook.drawee.backends.pipeline.Fresco
import com.future.network.NetworkManager
import com.kding.tinker.wrapper.KdApplicationLike
import com.kding.tinker.wrapper.util.TinkerManager
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.toast.ToastFactory
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.constans.Constants
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.MyToastImpl
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.CrashHandler
import com.galmeto.base.utils.GpsTracker
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.rtmp.TXLiveBase
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

open class QYApplicationLike(application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent) : KdApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    override fun onBaseContextAttached(base: Context?) {

        // MultiDex is installed before the parent's attach step, so later start-up code can load
        // classes from secondary dex files.
        MultiDex.install(base)
        TinkerManager.b(false)
        Log.d("BuildConfig.DEBUG", "false")
        super.onBaseContextAttached(base)
    }


    override fun onCreate() {
        // The companion's appId and chanic are overwritten here, replacing the defaults 236 and
        // "ASO000" before anything else runs.
        appId = getAppId()
        chanic = getChanic()
        // DEBUG is fixed to false before init hands it to PRouter.init.
        Constants.DEBUG = false
        // The context is cached before super.onCreate and init, because init fetches it back
        // through AppCache.getContext in most of its calls.
        AppCache.setContext(application)
        super.onCreate()
        Log.d("QYApplicationLike", "QYApplicationLike onCreate")
        init()
    }


    fun getChanic(): String = ChannelUtil.getChannel(application)

    fun getAppId(): Int = 236

    fun init() {
        // Only this block is gated by AppUtil.isMainProcess; the WebView suffix, router, background work and
        // skin setup below run in every case.
        if (AppUtil.isMainProcess(application)) {
            NetworkManager.getInstance().init(application)
            closeAndroidPDialog()
            LogUtil.d("BaseApplication onCreate")
            UserInfoManager.init()
            FileConstants.init(AppCache.getContext())
            // In the main process, this runs before the background block reads TX_LICENCE and
            // TX_KEY.
            EnvironmentConfig.init(AppCache.getContext())
            // Glide engine, 30 percent memory cache share, 1024 MB disk cache.
            ImageLoader.init(
                AppCache.getContext(),
                GlobalConfig.Builder()
                    .engine(ImageLoader.ENGINE_GLIDE)
                    .memoryCachePercent(30)
                    .diskCacheMb(1024L)
            )
            Fresco.initialize(application)

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, each process that uses WebView needs its own data directory, and
            // the suffix must be set before the first WebView use; the process name keeps the
            // directories apart.
            WebView.setDataDirectorySuffix(AppUtil.getProcessName(application))
        }
        initRouter(AppCache.getContext())
        // The activity tracker, toast factory and crash handler are installed before the first
        // screen starts.
        ActivityManager.getInstance().init(AppCache.getContext())
        initToast()
        CrashHandler.getInstance().init(application)
        // Runs off the main thread and onCreate does not wait for it, so early screens may start
        // before the refresh defaults are installed.
        GlobalScope.launch(Dispatchers.Default) {
            GpsTracker.init(AppCache.getContext())
            MessageReceiver.addParser(CustomMessageParser())
            TXLiveBase.getInstance()
                .setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY)
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
            // Every SmartRefreshLayout built after this runs gets these defaults: a 350 ms
            // decelerating rebound, a 60 dp header, auto load-more turned on, and a drag rate of
            // 0.5, so the content moves half as far as the finger.
            SmartRefreshLayout.setDefaultRefreshInitializer(object : DefaultRefreshInitializer {
                override fun initialize(context: Context, layout: RefreshLayout) {
                    layout.setReboundDuration(350)
                    layout.setHeaderHeight(60f)
                    layout.setReboundInterpolator(DecelerateInterpolator())
                    layout.setEnableAutoLoadMore(true)
                    layout.setDragRate(0.5f)

                }
            })
            MediaManager.init(AppCache.getContext())
            LogUtil.init(SavaLogConfig())
        }



        // Skinning is set up without an activity. Status bar colour follows the skin while window
        // background does not, and loadSkin runs only after every inflater is registered.
        SkinCompatManager.withoutActivity(application)
            .addInflater(SkinAppCompatViewInflater())            // 基础控件换肤
            .addInflater(SkinMaterialViewInflater())            // material design 控件换肤
            .addInflater(SkinConstraintViewInflater())        // ConstraintLayout 控件换肤
            .addInflater(SkinCardViewInflater())                // CardView 控件换肤
            .setSkinStatusBarColorEnable(true)
            .setSkinWindowBackgroundEnable(false)
            .loadSkin();

    }

    private fun initRouter(app: Application) {
        PRouter.init(app, Constants.DEBUG)
        PermissionDispatcher.getInstance().setListener { _, _ -> }
    }


    private fun initToast() {
        ToastFactory.init(object : MyToastImpl() {
            override fun show(context: Context?, msgStr: CharSequence?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int): Toast {


                // TextUtils.isEmpty is true for both null and "", so such messages get a plain
                // empty Toast from makeText instead of going through MyToastImpl.
                if (TextUtils.isEmpty(msgStr)) {
                    return Toast.makeText(context, "", duration)
                }
                return super.show(context, msgStr, duration, gravity, xOffset, yOffset)
            }
        })
    }

    /**
     * 关闭 Android P 上的隐藏 API 警告弹窗
     */
    private fun closeAndroidPDialog() {
        // The warning exists only from Android P on, so older versions return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        // Each reflective step has its own try, so a failure in the first still lets the second
        // run; errors are printed and then ignored.
        try {
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            // This only makes the constructor accessible; no Package instance is created.
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod: Method = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown: Field = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // Marking the warning as already shown on that ActivityThread is what keeps the dialog
            // from appearing.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        var watchTime = 0

        var appId = 236

        var chanic = "ASO000"
        /**
         * Always calls ActivityManager.exitApp. With complete true, it also clears the cached
         * context and ends the process through System.exit(0).
         */
        fun exitAPP(complete: Boolean) {
            ActivityManager.getInstance().exitApp()
            if (complete) {
                AppCache.setContext(null)
                System.exit(0)
            }
        }

        fun initUShare(app: Application) {
        }
    }

}
