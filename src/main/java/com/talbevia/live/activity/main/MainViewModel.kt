/*
 * Each load method subscribes to a repository call and puts the result into one LiveData the main
 * screen observes, mostly through load, which only logs failures and leaves the LiveData as it
 * was. The user id is read at call time, so every request carries the user logged in at that
 * moment. Some results are filtered before they are posted, and the two enter-room methods hand
 * their result to a callback and show failures as a toast. loadTabResources writes a theme flag
 * rather than a LiveData.
 */
package com.talbevia.live.activity.main

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.ActiveBean
import com.example.basebean.bean.AppConfigBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.MaoTaiBean
import com.example.basebean.bean.SignBean
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UpDataModel
import com.galmeto.base.BaseApplication
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppUtil
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.Observable

/** The main screen's loads: config, prompts, switches, recharge state, unread count, entering rooms. */
class MainViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val configLiveData = MutableLiveData<AppConfigBean>()
    val updateLiveData = MutableLiveData<UpDataModel?>()
    val switchLiveData = MutableLiveData<Switch?>()
    val maoTaiGuideLiveData = MutableLiveData<MaoTaiBean?>()
    val rechargeLiveData = MutableLiveData<IsRechargeModel?>()
    val signListLiveData = MutableLiveData<SignBean?>()
    val activeLiveData = MutableLiveData<ActiveBean?>()
    val unreadCountLiveData = MutableLiveData<Int?>()
    val socketSwitchLiveData = MutableLiveData<Int?>()
    val emulatorLiveData = MutableLiveData<Boolean>()

    /**
     * Getters, so each use calls getRepo again.
     */
    private val main get() = getRepo(MainReposity::class.java)
    private val live get() = getRepo(LiveReposity::class.java)
    /**
     * Read on every use, so each request carries the current user id.
     */
    private val uid get() = UserInfoManager.getUserId()

    fun loadAppConfig() = load(main.appConfig()) { configLiveData.value = it }

    /** The update check. */
    fun enterHome() = load(getRepo(ConfigReposity::class.java).getVersion("android", BaseApplication.getAppId().toString(), "0")) { updateLiveData.value = it }

    /** The first-charge switch for this version. */
    fun loadSwitchConfig() = load(getRepo(ConfigReposity::class.java).getSwitchs(uid, "firstRechargeGuide",
        AppUtil.getVersionCode(getApplication()).toString())) { switchLiveData.value = it }

    /**
     * Unlike load, a failure here posts null, so observers learn that the guide did not arrive.
     */
    fun loadMaoTaiGuide() = main.maoTai(uid).subscribe({ maoTaiGuideLiveData.value = it }, {
        LogUtil.e("maotai failed: $it")
        maoTaiGuideLiveData.value = null
    })

    fun loadRechargeStatus() = load(live.isRecharge(uid.toString())) { rechargeLiveData.value = it }

    /**
     * Same request and same LiveData as loadRechargeStatus.
     */
    fun loadFirstChargeInfo() = loadRechargeStatus()

    /**
     * Only a positive day is posted, so when the user has already signed today observers see
     * nothing new.
     */
    fun loadSignList() = load(main.sign(uid)) { if (it.day > 0) signListLiveData.value = it }

    /**
     * A result with an empty title is dropped, so observers hear only of a running activity.
     */
    fun loadActiveInfo() = load(main.active(uid)) { if (it.title.isNotEmpty()) activeLiveData.value = it }

    /** The themed tab icons (the live tab's refresh icon): switch "tabTheme". */
    fun loadTabResources() = load(getRepo(ConfigReposity::class.java).getSwitchs(uid, "tabTheme",
        AppUtil.getVersionCode(getApplication()).toString())) { ThemeConfig.isTabTheme = it.isSwitchs }

    /**
     * Wraps the server's integer switch; the meaning of its values is left to observers.
     */
    fun loadSocketSwitch() = load(main.socketSwitch()) { socketSwitchLiveData.value = it }

    fun loadEmulatorConfig() = load(main.emulatorAllowed()) { emulatorLiveData.value = it }

    /** The user's profile from the server, kept with the login. */
    fun refreshUserInfo() = load(getRepo(UserReposity::class.java).getUserInfo()) { info ->
        UserInfoManager.loginModel?.let { it.userinfo = info; UserInfoManager.updateLoginModel(it) }
    }

    /** The IM's total unread count. */
    fun refreshUnreadCount() {
        // Read directly from the IM SDK's conversation manager rather than from a repository, and
        // narrowed from Long to Int.
        unreadCountLiveData.value = V2TIMManager.getConversationManager().totalUnreadMessageCount.toInt()
    }

    /** Asks to enter [liveModel]'s room; [call] gets the room and the server's answer. */
    fun enterRoom(liveModel: LiveModel, call: LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>) =
        live.getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", uid, liveModel.order_num.toString(), "0")
            .subscribe({ call.invoke(HomeSubPageViewModel.EnterRoomWrap(liveModel, it)) }, { ToastUtil.show(getApplication<Application>(), it.message) })

    /** Asks to enter the live room of anchor [anchorUid]. */
    fun enterRoomByUid(anchorUid: Int, call: LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>) =
        live.getEntenModel(anchorUid.toString(), null, "", uid, "0", "0").subscribe({ enten ->
            val room = LiveModel()
            // Only the anchor uid is known, so a LiveModel is built from the server's answer: host
            // uid, nickname, room id and title are copied, and other fields keep LiveModel's
            // defaults.
            room.host.uid = enten.host_uid
            room.host.nickname = enten.nickname
            room.avRoomId = enten.avRoomId
            room.title = enten.title
            call.invoke(HomeSubPageViewModel.EnterRoomWrap(room, enten))
        }, { ToastUtil.show(getApplication<Application>(), it.message) })

    // The loads below feed screens that are not part of this app's build: nothing reads their results here.
    fun onPagePause() {}
    fun loadHistoryPage() {}
    fun loadRoomResources() {}
    fun initVip() {}
    fun loadGiftList() {}
    fun loadLiveConfig() {}
    fun loadLiveSettings() {}
    fun loadUserConfig() {}
    fun loadAppChat() {}
    fun getResources() {}

    /**
     * The deliver function runs only on success, so after a failure the LiveData keeps its
     * previous value and only the log shows the error.
     */
    private fun <T> load(call: Observable<T>, deliver: (T) -> Unit) {
        call.subscribe(deliver) { LogUtil.e("main load failed: $it") }
    }
}
