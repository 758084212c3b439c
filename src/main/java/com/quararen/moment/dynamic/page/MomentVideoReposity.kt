package com.quararen.moment.dynamic.page

import com.alibaba.fastjson.JSONObject
import com.example.basebean.bean.MomontLike
import com.future.network.NetworkManager
import io.reactivex.Observable

/** The backend's short-video calls. */
class MomentVideoReposity {

    /** A page of videos (0 first): {"list": [MomentVideo], "has_more": Boolean}. */
    fun videoList(page: Int): Observable<JSONObject> = post("video/list", mapOf("page" to page))

    fun like(id: String, like: Boolean): Observable<MomontLike> =
        NetworkManager.getInstance().post("video/like", mapOf("id" to id, "like" to like), MomontLike::class.java)

    fun follow(auid: String) = post("video/follow", mapOf("auid" to auid))

    /** Answers the video's new comment total, "comment_num". */
    fun comment(id: String, content: String) = post("video/comment", mapOf("id" to id, "content" to content))

    /** Answers the video's new gift total, "gift_num". */
    fun gift(id: String) = post("video/gift", mapOf("id" to id))

    fun share(id: String) = post("video/share", mapOf("id" to id))

    private fun post(path: String, params: Map<String, Any?>): Observable<JSONObject> =
        NetworkManager.getInstance().post(path, params, JSONObject::class.java)
}
