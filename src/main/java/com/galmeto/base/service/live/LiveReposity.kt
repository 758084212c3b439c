package com.galmeto.base.service.live

import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.NearAllBean
import com.example.basebean.bean.SearchModel
import com.future.network.NetworkManager
import io.reactivex.Observable

/** The backend's live calls: room lists, banners, search, follow, entering a room, recharge state. */
class LiveReposity {
    private val net = NetworkManager.getInstance()

    /** Rooms of one kind: "rm" hot, "xr" new anchors, "gz" anchors the user follows (live or not). */
    fun liveList(uid: String, type: String): Observable<List<LiveModel>> =
        net.postList("live/list", mapOf("uid" to uid, "type" to type), LiveModel::class.java)

    fun nearAll(uid: String): Observable<NearAllBean> =
        net.post("live/nearby", mapOf("uid" to uid), NearAllBean::class.java)

    fun bannerList(uid: String): Observable<List<BannerModel>> =
        net.postList("live/banners", mapOf("uid" to uid), BannerModel::class.java)

    fun search(uid: String, keyword: String): Observable<List<SearchModel>> =
        net.postList("live/search", mapOf("uid" to uid, "keyword" to keyword), SearchModel::class.java)

    fun follow(uid: String, followUid: String): Observable<SearchModel> =
        net.post("live/follow", mapOf("uid" to uid, "followUid" to followUid), SearchModel::class.java)

    fun isRecharge(uid: String): Observable<IsRechargeModel> =
        net.post("live/isRecharge", mapOf("uid" to uid), IsRechargeModel::class.java)

    /** Enters the room of anchor [hostUid] (and [avRoomId], when given); fails when no such room is live. */
    fun getEntenModel(hostUid: String, avRoomId: String?, pwd: String, userId: Int, orderNum: String, type: String): Observable<EntenModel> =
        net.post(
            "live/enter",
            mapOf("hostUid" to hostUid, "avRoomId" to avRoomId, "pwd" to pwd, "uid" to userId, "orderNum" to orderNum, "type" to type),
            EntenModel::class.java
        )
}
