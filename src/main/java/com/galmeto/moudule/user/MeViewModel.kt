/*
 * Each load asks the user repository once and publishes the result into a private MutableLiveData,
 * which is exposed only as read-only LiveData. Failures are logged and leave the last value in
 * place.
 */
package com.galmeto.moudule.user

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.UserCoinBean
import com.example.basebean.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil

/** Loads the "me" page: the user's profile, the banners and the coin balance. */
class MeViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    private val userInfo = MutableLiveData<UserInfo?>()
    private val banners = MutableLiveData<List<BannerModel>?>()
    private val coin = MutableLiveData<UserCoinBean?>()
    /**
     * This is a getter, so the repository is looked up on every access.
     */
    private val repo get() = getRepo(UserReposity::class.java)

    fun userInfoLiveData(): LiveData<UserInfo?> = userInfo

    fun bannerLiveData(): LiveData<List<BannerModel>?> = banners

    /** Reloads the profile and keeps it as the logged-in user's. */
    fun loadUserInfo() {
        repo.getUserInfo().subscribe({
            // With no logged-in model, the profile is dropped entirely: it is neither saved nor
            // published.
            val login = UserInfoManager.loginModel ?: return@subscribe
            login.userinfo = it
            // The profile is saved before it is published, so the stored login model already holds
            // it when observers run.
            UserInfoManager.updateLoginModel(login)
            userInfo.value = it
        }, { LogUtil.e("user info: ${it.message}") })
    }

    fun coinLiveData(): LiveData<UserCoinBean?> = coin

    fun loadBanner() {
        repo.getBanner().subscribe({ banners.value = it }, { LogUtil.e("banners: ${it.message}") })
    }

    fun loadCoin() {
        repo.getCoin().subscribe({ coin.value = it }, { LogUtil.e("coins: ${it.message}") })
    }
}
