package com.galmeto.base.service.user

import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.UserCoinBean
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.OrganizeUserTypeBean
import com.future.network.NetworkManager
import io.reactivex.Observable

/** The logged-in user's own account: profile, coins, phone binding; page banners and click statistics. */
class UserReposity {
    private val net get() = NetworkManager.getInstance()

    /** Sends an SMS code to [phone]; [type] "4" is a code for binding the phone. */
    fun sendSms(phone: String, type: String): Observable<Boolean> =
        net.post("user/sendSms", mapOf("phone" to phone, "type" to type), Boolean::class.java)

    /** Binds [phone] to the logged-in user if [code] is the code last sent to it. */
    fun bindPhone(phone: String, code: String): Observable<Boolean> =
        net.post("user/bindPhone", mapOf("phone" to phone, "code" to code), Boolean::class.java)

    fun getUserInfo(): Observable<UserInfo> = net.post("user/info", emptyMap(), UserInfo::class.java)

    fun getCoin(): Observable<UserCoinBean> = net.post("user/coin", emptyMap(), UserCoinBean::class.java)

    fun getBanner(): Observable<List<BannerModel>> = net.postList("user/banner", emptyMap(), BannerModel::class.java)

    /** Counts a click on an entry of a page: [type] "2" or "3", [key] names the entry. */
    fun liveListStatistics(uid: Int, type: String, key: String): Observable<Boolean> =
        net.post("user/statistics", mapOf("uid" to uid, "type" to type, "key" to key), Boolean::class.java)

    /** The user's place in a guild. */
    fun getOrganizeUserType(uid: Int): Observable<OrganizeUserTypeBean> =
        net.post("user/organizeType", mapOf("uid" to uid), OrganizeUserTypeBean::class.java)
}
