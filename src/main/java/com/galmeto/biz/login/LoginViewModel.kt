/*
 * Runs the login requests behind the login screens: phone and password, one-key, third-party
 * authorization for WeChat and QQ, and tourist login, plus reading the tourist switch and checking
 * the app version. Each request comes from a repository obtained through getRepo and is subscribed
 * with a success handler and an error handler. The login handlers are companion functions that
 * receive the view model explicitly. They record the share anchor uid with RoomStartCheckHelper,
 * set the referer and statistics for some routes, and then report to the single
 * LoginResultListener. The switch and version results go to LiveData instead. The screen must
 * register its listener before starting a login, because onCleared drops it and any result that
 * arrives later is ignored.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.Switch
import com.example.basebean.bean.ULoginBean
import com.example.basebean.bean.UpDataModel
import com.kding.deviceunique.OAIDHelper
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.LoginListener
import com.quararen.lib_multi_share.PlatformType
import com.quararen.lib_multi_share.platform.wx.AuthUserInfo
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.utils.ChannelUtil
import com.tencent.tauth.Tencent

import java.lang.ref.WeakReference

/**
 * @Desc 登录VM
 */
class LoginViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {
    /**
     * Set by setActivityHandler and released in onCleared. It is weak so the view model never
     * keeps the screen alive.
     */
    private var contextHandler: WeakReference<IActivityHandler>? = null

    /**
     * Holds only one listener, so a second registration replaces the first; while it is null,
     * every result is dropped through the safe calls.
     */
    private var resulListener: LoginResultListener? = null


    private var loginBean: ULoginBean? = null

    /**
     * Filled only by checkVersion through postVersion; lazy, so the LiveData is created on first
     * access.
     */
    val updataLiveData: MutableLiveData<UpDataModel> by lazy { MutableLiveData<UpDataModel>() }

    /**
     * Filled by fetchTouristSwitch; on error the trace is only printed, so the value stays unset.
     */
    val touristSwitch: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }

    fun setActivityHandler(contextHandler: IActivityHandler) {
        this.contextHandler = WeakReference(contextHandler)
    }

    fun setResulListener(listener: LoginResultListener) {
        resulListener = listener
    }

    /**
     * 获取游客登录开关
     */
    fun fetchTouristSwitch() {
        // Sends the app version code as a string along with the fixed arguments.
        getRepo(ConfigReposity::class.java)
            .getSwitchs(-1, "touristlogin", AppUtil.getVersionCode(AppCache.getContext()).toString())
            .subscribe({
                touristSwitch.value = it
            }, {
                it.printStackTrace()
            })
    }

    fun loginAsTourist() {
        // Uses the UUID stored in the config preferences if present, otherwise an OAIDHelper id
        // built from channel, version code and app id concatenated; Kotlin evaluates that default
        // argument on every call. This route never calls onLoginStart.
        getRepo(LoginReposity::class.java)
            .touristLogin("236", SpUtil.getInstance(SPConstant.Config.getSpName())
                .getStringOrDefault(SPConstant.Config.getUUID(), OAIDHelper.getUniqueId(
                    AppCache.getContext(),
                    ChannelUtil.getChannel(AppCache.getContext()) + AppUtil.getVersionCode(AppCache.getContext()) + BaseApplication.getAppId()
                )), ChannelUtil.getChannel(AppCache.getContext()))
            .subscribe({
                notifyTouristLoginSuccess(this, it)
            }, {
                notifyLoginFailure(this, it)
            })
    }


    /**
     * 授权登录
     * @param context
     * @param platform
     * @param type 0 授权登录，1 以当前用户绑定授权
     */
    fun oauthLogin(context: Activity, platform: PlatformType, type: Int) {

        // Reported before the SDK authorization starts, so the screen's loading state covers the
        // whole flow.
        resulListener?.onLoginStart()
        // For QQ, any existing QQ session is logged out before authorization begins.
        if (platform == PlatformType.QQ) {
            Tencent.createInstance("YOUR_QQ_APP_ID", context)
                .logout(context)
        }
        // The result arrives asynchronously; on success the same platform and type go to
        // openClientLogin, on error the listener is told and the message is also shown as a toast.
        IcedShare.login(
            context,
            platform,
            object : LoginListener {
                override fun onSuccess(info: AuthUserInfo) {
                    openClientLogin(info, platform, type)
                }

                override fun onError(message: String) {
                    resulListener?.onLoginFailed(Throwable(message))
                    ToastUtil.show(context, message)
                }
            })

    }

    /**
     * 授权后登录
     */
    private fun openClientLogin(info: AuthUserInfo, type: PlatformType, loginType: Int) {

        // An empty sex field is replaced by a fixed default before it is sent.
        if (TextUtils.isEmpty(info.getSex())) {
            info.setSex("男")
        }
        // WeChat is keyed by unionId and QQ by openId; any other platform gets an empty token.
        val token = when (type) {
            PlatformType.WEIXIN -> {
                info.getUnionId() ?: ""
            }

            PlatformType.QQ -> {
                info.getOpenId() ?: ""
            }

            else -> {
                ""
            }
        }
        // Without a token no request is sent, and the listener is told the login failed.
        if (token.isEmpty()) {
            resulListener?.onLoginFailed(Throwable("授权失败"))
            return
        }
        // Type 1 binds the authorization to the current user's uid, so user info must already be
        // loaded; otherwise an empty string is sent.
        val thirdAuth =
            if (loginType == 1) UserInfoManager.getUserInfo()!!.uid else ""

        // The token only decides whether the request is sent; the request itself carries the
        // openId together with the profile fields and the watch time.
        getRepo(LoginReposity::class.java)
            .openclientlogin(getPlatformName(type), info.getOpenId(), info.getNickname(), info.getAvatar(), info.getSex(), BaseApplication.getWatchTime(), thirdAuth)
            .withShowLoading(this)
            .subscribe({
                onOpenClientLoginSuccess(this, type, it)
            }, {
                onOpenClientLoginError(this, it)
            })

    }

    /**
     * The else branch is never reached from openClientLogin, because other platforms already
     * return early on the empty token.
     */
    private fun getPlatformName(type: PlatformType): String {
        return when (type) {
            PlatformType.WEIXIN -> "weixin"
            PlatformType.QQ -> "qq"
            else -> "unkown"
        }
    }

    fun login(phone: String, password: String, type: Int) {
        resulListener?.onLoginStart()
        // Type 1 sends the current user's uid along with the credentials; other types send an
        // empty id.
        val id = if (type == 1) UserInfoManager.getUserInfo()!!.uid else ""
        getRepo(LoginReposity::class.java)
            .login(phone, password, id)
            .subscribe({
                onLoginSuccess(this, it)
            }, {
                onLoginError(this, it)
            })

    }

    /**
     * 检测版本信息
     */
    fun checkVersion() {
        // Results go to updataLiveData; failures are only logged.
        getRepo(ConfigReposity::class.java)
            .getVersion("android", BaseApplication.getAppId().toString(), "0")
            .subscribe({
                postVersion(this, it)
            }, {
                logVersionError(it)
            })
    }


    /**
     * Unlike login and oauthLogin, this method does not call onLoginStart; callers show their own
     * progress.
     */
    fun oneKeyLogin(appId: String, appkey: String, accessToken: String, loginType: Int) {
        // As in login, type 1 attaches the current user's uid.
        val id = if (loginType == 1) UserInfoManager.getUserInfo()!!.uid else ""
        getRepo(LoginReposity::class.java)
            .onekeylogin(appId, appkey, accessToken, id)
            .subscribe({
                onOneKeyLoginSuccess(this, it)
            }, {
                onOneKeyLoginError(this, it)
            })
    }


    /**
     * After this, results from requests still running call no listener.
     */
    override fun onCleared() {
        super.onCleared()
        contextHandler?.clear()
        contextHandler = null
        resulListener = null
    }

    /**
     * onLoginStart comes only from login and oauthLogin; the success and failure callbacks come
     * from every login route.
     */
    interface LoginResultListener {
        fun onLoginStart()

        fun onLoginSuccess(loginData: LoginModel)

        fun onLoginFailed(e: Throwable)
    }

    companion object {

        @Suppress("INACCESSIBLE_TYPE")
        private fun notifyTouristLoginSuccess(
            viewModel: LoginViewModel,
            loginModel: LoginModel
        ) {
            // The uid is stored with the helper before the listener runs, so it is already set
            // when the screen finishes or navigates.
            RoomStartCheckHelper.setAUidToEnterAfaterStartApp(loginModel?.getShareAnchorUid().toString())

            viewModel.resulListener?.onLoginSuccess(loginModel)
        }

        private fun notifyLoginFailure(
            viewModel: LoginViewModel,
            throwable: Throwable
        ) {
            viewModel.resulListener?.onLoginFailed(throwable)
        }

        @Suppress("INACCESSIBLE_TYPE")
        private fun onOpenClientLoginSuccess(
            viewModel: LoginViewModel,
            type: PlatformType,
            loginModel: LoginModel
        ) {
            RoomStartCheckHelper.setAUidToEnterAfaterStartApp(loginModel?.getShareAnchorUid().toString())
            // The listener is called before the referer and statistics are recorded, which is the
            // reverse of onLoginSuccess.
            viewModel.resulListener?.onLoginSuccess(loginModel)
            when (type) {
                PlatformType.WEIXIN -> {
                    //会员注册来源：微信
                    UserInfoManager.setLastReferer("weixin")
                    // New users trigger an extra per-platform statistic; every successful login on
                    // a platform also records that platform's own code.
                    if (loginModel.isNewX()) {
                        BuryPointHelper.buryStatistic(2)//新登入用户统计
                    }
                    BuryPointHelper.buryStatistic(54)
                }
                PlatformType.QQ -> {
                    UserInfoManager.setLastReferer("qq")
                    if (loginModel.isNewX()) {
                        BuryPointHelper.buryStatistic(3)//新登入用户统计
                    }
                    BuryPointHelper.buryStatistic(55)
                }
                else -> {
                }

            }
        }

        private fun onOpenClientLoginError(
            viewModel: LoginViewModel,
            e: Throwable
        ) {
            // The stack trace is printed first, then the screen is told about the failure.
            e.printStackTrace()
            viewModel.resulListener?.onLoginFailed(e)

        }

        @Suppress("INACCESSIBLE_TYPE")
        private fun onLoginSuccess(viewModel: LoginViewModel, loginModel: LoginModel) {
            RoomStartCheckHelper.setAUidToEnterAfaterStartApp(loginModel?.getShareAnchorUid().toString())
            // Phone logins set their referer and statistic before the listener is notified.
            UserInfoManager.setLastReferer("sy")
            BuryPointHelper.buryStatistic(61)
            viewModel.resulListener?.onLoginSuccess(loginModel)
        }

        private fun onLoginError(viewModel: LoginViewModel, e: Throwable) {
            viewModel.resulListener?.onLoginFailed(e)
        }

        @Suppress("INACCESSIBLE_TYPE")
        private fun postVersion(viewModel: LoginViewModel, upDataModel: UpDataModel) {
            // LiveData setValue must run on the main thread, so this relies on the repository
            // delivering its result there.
            viewModel.updataLiveData.value = upDataModel

        }

        private fun logVersionError(e: Throwable) {
            e.printStackTrace()
        }

        @Suppress("INACCESSIBLE_TYPE")
        private fun onOneKeyLoginSuccess(viewModel: LoginViewModel, loginModel: LoginModel) {
            RoomStartCheckHelper.setAUidToEnterAfaterStartApp(loginModel?.getShareAnchorUid().toString())
            // One-key login records statistics but sets no referer.
            if (loginModel.isNewX()) {
                BuryPointHelper.buryStatistic(4)//新登入用户统计
            }
            BuryPointHelper.buryStatistic(56)
            viewModel.resulListener?.onLoginSuccess(loginModel)
        }

        private fun onOneKeyLoginError(viewModel: LoginViewModel, e: Throwable) {
            viewModel.resulListener?.onLoginFailed(e)
        }

    }


}
