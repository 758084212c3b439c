package com.talbevia.live.activity.main.homepage.pages

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.NearAllBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import io.reactivex.Observable

/** The live home's lists, banners and recharge state, and entering a room from them. */
open class HomeSubPageViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    constructor(application: Application) : this(application, null)

    /** A room to open: the row it was entered from and the server's answer. */
    class EnterRoomWrap(val liveModel: LiveModel, val enterModel: EntenModel)

    private val enterRoom = MutableLiveData<EnterRoomWrap?>()
    private val follows = MutableLiveData<List<LiveModel>>()
    private val loadingDone = MutableLiveData<Unit>()
    private val recommends = MutableLiveData<List<LiveModel>>()
    private val hotTop = MutableLiveData<List<LiveModel>>()
    private val nearby = MutableLiveData<NearAllBean>()
    private val newAnchors = MutableLiveData<List<LiveModel>?>()
    private val banners = MutableLiveData<List<BannerModel>?>()
    private val recharge = MutableLiveData<IsRechargeModel?>()

    protected val repo: LiveReposity get() = getRepo(LiveReposity::class.java)
    protected val uid: String get() = UserInfoManager.getUserId().toString()

    fun enterRoomLiveData(): LiveData<EnterRoomWrap?> = enterRoom
    fun followLiveData(): LiveData<List<LiveModel>> = follows
    fun loadingDoneLiveData(): LiveData<Unit> = loadingDone
    fun recommendLiveData(): LiveData<List<LiveModel>> = recommends
    fun hotTopLiveData(): LiveData<List<LiveModel>> = hotTop
    fun nearbyLiveData(): LiveData<NearAllBean> = nearby
    fun newAnchorLiveData(): LiveData<List<LiveModel>?> = newAnchors
    fun bannerLiveData(): LiveData<List<BannerModel>?> = banners
    fun rechargeLiveData(): LiveData<IsRechargeModel?> = recharge

    /** Followed anchors; then the first load is done, whatever came back. */
    fun loadFollows() {
        load(repo.liveList(uid, "gz"), emptyList()) {
            follows.value = it
            loadingDone.value = Unit
        }
    }

    /** Hot ranking (also the recommended list), new anchors and nearby anchors. */
    fun loadHotNewNearby() {
        load(repo.liveList(uid, "rm"), emptyList()) {
            hotTop.value = it
            recommends.value = it
        }
        load(repo.liveList(uid, "xr"), emptyList()) { newAnchors.value = it }
        load(repo.nearAll(uid), NearAllBean()) { nearby.value = it }
    }

    fun loadBanners() {
        load(repo.bannerList(uid), emptyList()) { banners.value = it }
    }

    fun loadRechargeState() {
        repo.isRecharge(uid).subscribe({ recharge.value = it }, { LogUtil.e("recharge state failed: $it") })
    }

    /** Enters the room of [liveModel]; the answer arrives in enterRoomLiveData(), a refusal as a toast. */
    fun enterRoom(liveModel: LiveModel) {
        repo.getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", UserInfoManager.getUserId(), liveModel.order_num.toString(), "0")
            .subscribe({ enterRoom.value = EnterRoomWrap(liveModel, it) }, { ToastUtil.show(getApplication<Application>(), it.message) })
    }

    /** Delivers the call's result, or [failed] when it fails. */
    private fun <T> load(call: Observable<T>, failed: T, deliver: (T) -> Unit) {
        call.subscribe(deliver) {
            LogUtil.e("live load failed: $it")
            deliver(failed)
        }
    }
}
