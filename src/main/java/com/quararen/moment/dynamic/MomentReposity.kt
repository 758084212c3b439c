package com.quararen.moment.dynamic

import com.alibaba.fastjson.JSONObject
import com.example.basebean.bean.MomentPage
import com.example.basebean.bean.MomontLike
import com.example.basebean.bean.UserInfo
import com.future.network.NetworkManager
import io.reactivex.Observable

/** The backend's moments calls. */
class MomentReposity {

    /** A page of one list ("hot", "new", "follow", or a topic id) after the moment lastId ("" for the first). */
    fun momentList(type: String, lastId: String): Observable<MomentPage> =
        NetworkManager.getInstance().post("moment/list", mapOf("type" to type, "last_id" to lastId), MomentPage::class.java)

    fun recommendUsers(): Observable<List<UserInfo>> =
        NetworkManager.getInstance().postList("moment/recommendUsers", mapOf(), UserInfo::class.java)

    /** Counts a view of each moment (comma-separated ids). */
    fun exposure(ids: String): Observable<JSONObject> =
        NetworkManager.getInstance().post("moment/exposure", mapOf("ids" to ids), JSONObject::class.java)

    fun like(id: String, like: Boolean): Observable<MomontLike> =
        NetworkManager.getInstance().post("moment/like", mapOf("id" to id, "like" to like), MomontLike::class.java)

    fun follow(auid: String): Observable<JSONObject> =
        NetworkManager.getInstance().post("moment/follow", mapOf("auid" to auid), JSONObject::class.java)

    fun delete(id: String): Observable<JSONObject> =
        NetworkManager.getInstance().post("moment/delete", mapOf("id" to id), JSONObject::class.java)
}
