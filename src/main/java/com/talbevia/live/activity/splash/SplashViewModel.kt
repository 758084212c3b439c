/*
 * Drives the splash screen's startup: it resolves the host configuration address, then fires the
 * requests for switches, boot image and auto-login that the screen observes. startFetch asks
 * ConfigReposity for the host config, stores it in EnvironmentConfig and posts true to
 * hostConfigLiveData. On failure it uses SpiderBuilder to fetch a replacement address, which
 * re-enters startFetch through onSuccess. If the spider fails instead, onError goes straight to
 * loadStartupData. failCount is shared by these retries. fetchHostConfigInBackground is a separate
 * blocking HTTP path that only updates the EnvironmentConfig cache.
 */
package com.talbevia.live.activity.splash

import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BootImg
import com.example.basebean.bean.HostBean
import com.example.basebean.bean.Switch
import com.kding.spider.SpiderBuilder
import com.kding.spider.SpiderDoc
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.switchenv.SwitchEnvHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.utils.Utility

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

/** 开屏页 viewmodel */
class SplashViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle), SpiderBuilder.SpiderCallback {

    /**
     * Set to null when the request fails, so an observer still gets a result without an image.
     */
    val bootImgLiveData by lazy { MutableLiveData<BootImg>() }
    /**
     * True only after autoLogin succeeds; false when there is no stored user or the auto-login
     * request fails.
     */
    val loginModelLiveData by lazy { MutableLiveData<Boolean>() }
    val isOpenLiveLiveData by lazy { MutableLiveData<Switch>() }
    /**
     * Only ever set to true: it marks the host-config stage as finished, whether the config loaded
     * or the retries gave up.
     */
    val hostConfigLiveData by lazy { MutableLiveData<Boolean>() }
    val homeSearchLiveData by lazy { MutableLiveData<Switch>() }

    //请求HostConfig配置服务器
    fun fetchHostConfigInBackground() {
        // The connection blocks, and Android rejects network calls on the main thread, so the
        // request runs on a new thread; no LiveData is posted from it.
        Thread {
            requestHostConfig()
        }.start()
    }

    private fun requestHostConfig() {
        val url: URL
        try {
            url = URL(EnvironmentConfig.HOST_CONFIG)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return
        }

        var urlConnection: HttpURLConnection? = null
        var bufferedReader: BufferedReader? = null
        try {
            // The connection is wrapped by NBSInstrumentation before the cast to
            // HttpURLConnection.
            urlConnection = NBSInstrumentation.openConnection(url.openConnection()) as HttpURLConnection
            urlConnection!!.requestMethod = "GET"
            // Connect and read each time out after 8000 ms.
            urlConnection!!.connectTimeout = 8000
            urlConnection!!.readTimeout = 8000
            val inputStream = urlConnection!!.inputStream
            bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val builder = StringBuilder()
            var line: String?
            do {
                // readLine returns null at end of stream, which breaks the loop. Lines are joined
                // without separators, which is enough for a JSON body.
                line = bufferedReader.readLine() ?: break
                builder.append(line)
            } while (line != null)

            Log.d("response.toString()-->", builder.toString())

            // Any exception from the network or from parsing is caught below and only printed,
            // leaving the cached config unchanged.
            val hostBean = JSON.parseObject(builder.toString(), HostBean::class.java)
            EnvironmentConfig.updateCahceConfig(hostBean.getData())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The reader is closed and the connection released in both the success and failure
            // paths.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            urlConnection?.disconnect()
        }
    }

    /**
     * 开始获取配置地址
     */
    fun startFetch() {
        Log.d("TAG-startFetch-->", "" + EnvironmentConfig.HOST_CONFIG + " -- " + SwitchEnvHelper.getInstance().getCurrentEnv().getType())
        loadHostConfig()
    }

    private fun loadHostConfig() {
        getRepo(ConfigReposity::class.java)
                .getHostConfig(EnvironmentConfig.HOST_CONFIG!!)
                .subscribe({ hostConfig ->
                    Log.d("TAG-HOST", hostConfig.toString())
                    EnvironmentConfig.updateCahceConfig(hostConfig)
                    hostConfigLiveData.value = true
                }, { throwable ->
                    throwable.printStackTrace()
                    // With environment type 2, a failure is treated as done and the spider
                    // fallback is skipped.
                    if (SwitchEnvHelper.getInstance().getCurrentEnv().getType() == 2) {
                        hostConfigLiveData.value = true
                        return@subscribe
                    }
                    // Trace: first failure makes failCount 1 and starts the spider, the second
                    // makes 2 and starts it again, the third makes 3 (>2) and gives up by posting
                    // true.
                    if (++failCount > 2) {
                        hostConfigLiveData.value = true
                        return@subscribe
                    }

                    // Fetches a replacement config address with an 8 s timeout. The result comes
                    // back through onSuccess or onError on this object.
                    SpiderBuilder().setTimeout(8000)
                            .setCallback(this)
                            .setKey(Utility.getSpiderKey())
                            .setUrl("https://mirror.example/config/README.md")
                            .start()
                })

    }

    /**
     * Never reset, so it counts failures across every startFetch this ViewModel makes.
     */
    var failCount = 0

    override fun onSuccess(s: String, spiderDoc: SpiderDoc) {
        LogUtil.d("startFetch SpiderBuilder onSuccess --> $s")
        // Replaces the host config address, so the restarted fetch queries the address the spider
        // returned.
        EnvironmentConfig.HOST_CONFIG = s
        startFetch()
    }

    override fun onError(e: Exception?) {
        LogUtil.e("startFetch SpiderBuilder error --> ${e?.message}")
        // On this path hostConfigLiveData is not set; startup data is requested directly.
        loadStartupData()
    }

    /***
     * 加载开屏所需的开关与配置
     */
    fun loadStartupData() {
        // Each call subscribes independently without waiting for the others, so results may arrive
        // in any order.
        loadPrivacyPolicySwitch()
        autoLoginIfNeeded()
        loadBootImg()
        loadSpIsShowAdvSwitch()
        loadShowAdConf()
        loadFirstRechargeGuideSwitch()
        loadIsOpenLiveLiveData()
        loadSmallSearchSwitch()
    }

    /**
     * 隐私政策开关
     */
    fun loadPrivacyPolicySwitch(){
        // Every switch request sends the user id, a switch key and the app version code.
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(),"privacyPolicy",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
        ).subscribe({
            ConstantCacha.privacyPolicySwitch =  it.isSwitchs
            EnvironmentConfig.privacysc_update_time = it.update_time
            // The dialog is shown only when the switch is on and the server's update_time differs
            // from the one stored under KEY_PROTOCAL. For example, a new server update_time makes
            // the dialog show again.
            EnvironmentConfig.privacyDialogShow = it.isSwitchs && it.update_time != SpUtil.getInstance(SPConstant.Protocol.spName).getString(SPConstant.Protocol.KEY_PROTOCAL)
        },{
            it.printStackTrace()
        })
    }

    /**
     * 小窗搜索开关
     */
    fun loadSmallSearchSwitch(){
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(),"smallSearch",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
        ).subscribe({
            // The whole Switch object is posted for the observer to read.
            homeSearchLiveData.value = it
        },{
            it.printStackTrace()
        })
    }

    private fun loadBootImg() {
        getRepo(ConfigReposity::class.java).getBootImg()
                .subscribe({
                    bootImgLiveData.value = it
                }, {bootImgLiveData.value = null
                    it.printStackTrace()
                })
    }

    private fun autoLoginIfNeeded() {
        // Auto-login is attempted only when stored user info exists.
        if (UserInfoManager.getUserInfo() != null) {
            autoLogin()
        } else
            loginModelLiveData.value = false
    }

    private fun autoLogin() {
        getRepo(LoginReposity::class.java).autoLogin(UserInfoManager.getUserId())
                .subscribe({ ret ->
                    ret.uid = UserInfoManager.getUserId()
                    UserInfoManager.updateLoginModel(ret)
                    loginModelLiveData.value = true

                }, { throwable ->
                    loginModelLiveData.value = false
                    // The failure message is shown to the user as a toast.
                    ToastUtil.show(getApplication(),throwable.message)
                    throwable.printStackTrace()
                })
    }

    /***
     * 首充引导
     */
    fun loadFirstRechargeGuideSwitch(){
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(),"firstRechargeGuide",
                AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    // The flag is held in memory in ConstantCacha only, not persisted.
                    ConstantCacha.firstRechargeGuideSwitch = it.isSwitchs
                },{
                    it.printStackTrace()
                })
    }

    /**
     * 获得关于是否打开log 的开关
     */
    fun loadLogAliyunSwitch(){
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(),"log_aliyun_flag",
            AppUtil.getVersionCode(AppCache.getContext()).toString()).subscribe({
                // The flag is stored in ConstantCacha.logAliyunSwitch; errors are only printed.
                ConstantCacha.logAliyunSwitch = it.isSwitchs
        }, {
               it.printStackTrace()
            })
    }

    /**
     * 开屏广告开关
     */
    fun loadShowAdConf(){
        getRepo(ConfigReposity::class.java).getShowAdConf("236")
                .subscribe({
                    // The response is stored as a JSON string in the Config preferences under
                    // KEY_SPLASH_AD_CONF.
                    SpUtil.getInstance(SPConstant.Config.spName)
                            .putString(SPConstant.Config.KEY_SPLASH_AD_CONF, JsonUtil.toJson(it))
                },{it.printStackTrace()})
    }


    /**
     * 获得关于广告是否显示的开关
     */
    fun loadSpIsShowAdvSwitch(){
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(),"spIsShowAdv",
                AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    // Kept both in memory and in preferences, so the value is also available
                    // through KEY_SP_SHOWADV.
                    ConstantCacha.showAdvSwitch = it.isSwitchs
                    Log.d("TAG--ad-->",ConstantCacha.showAdvSwitch.toString())
                    SpUtil.getInstance(SPConstant.Config.spName)
                            .putBoolean(SPConstant.Config.KEY_SP_SHOWADV, it.isSwitchs)
                },{
                    it.printStackTrace()
                })
    }

    fun loadIsOpenLiveLiveData() {

        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(), "isOpenLive", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    // As with the search switch, the full Switch object is posted rather than just
                    // its flag.
                    isOpenLiveLiveData.value = it
                },{
                    it.printStackTrace()
                })
    }
}
