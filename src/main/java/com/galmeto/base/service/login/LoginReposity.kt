package com.galmeto.base.service.login

import com.example.basebean.bean.LoginModel
import com.future.network.NetworkManager
import io.reactivex.Observable

/** Every way to log in; each answers the session as a LoginModel. */
class LoginReposity {
    private val net get() = NetworkManager.getInstance()

    /** Renews the stored session (its token goes with every request). */
    fun autoLogin(uid: Int): Observable<LoginModel> = net.post("login/autoLogin", mapOf("uid" to uid), LoginModel::class.java)

    /** Phone or user id with password; [uid] is the current user's id when one is logged in. */
    fun login(phone: String, password: String, uid: String): Observable<LoginModel> =
        net.post("login/login", mapOf("phone" to phone, "password" to password, "uid" to uid), LoginModel::class.java)

    fun touristLogin(appId: String, deviceId: String, channel: String): Observable<LoginModel> =
        net.post("login/tourist", mapOf("appId" to appId, "deviceId" to deviceId, "channel" to channel), LoginModel::class.java)

    fun openclientlogin(platform: String, openId: String?, nickname: String?, avatar: String?, sex: String?, watchTime: Any?, thirdAuth: String): Observable<LoginModel> =
        net.post("login/openClient", mapOf("platform" to platform, "openId" to openId, "nickname" to nickname, "avatar" to avatar,
            "sex" to sex, "watchTime" to watchTime, "thirdAuth" to thirdAuth), LoginModel::class.java)

    fun onekeylogin(appId: String, appkey: String, accessToken: String, uid: String): Observable<LoginModel> =
        net.post("login/oneKey", mapOf("appId" to appId, "appkey" to appkey, "accessToken" to accessToken, "uid" to uid), LoginModel::class.java)
}
