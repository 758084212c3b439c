package com.galmeto.module.chat

import com.alibaba.fastjson.JSONObject
import com.future.network.NetworkManager
import com.galmeto.module.chat.conv.ConversationNotice
import io.reactivex.Observable

/** The backend's notice calls behind the messages tab. */
class ChatReposity {

    /** The newest notice of one kind ("official", "apply" or "moment") and the user's unread count of it. */
    fun latestNotice(uid: Int, type: String): Observable<ConversationNotice> =
        NetworkManager.getInstance().post("message/latest", mapOf("uid" to uid, "type" to type), ConversationNotice::class.java)

    /** Marks all of the user's notices read. */
    fun readAll(uid: Int): Observable<JSONObject> =
        NetworkManager.getInstance().post("message/readAll", mapOf("uid" to uid), JSONObject::class.java)
}
