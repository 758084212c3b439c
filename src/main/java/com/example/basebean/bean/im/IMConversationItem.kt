package com.example.basebean.bean.im

/** One row of the conversation list: a one-to-one or group IM conversation. topType 1 is pinned, 0 is not. */
class IMConversationItem(
    var conversationID: String = "",
    var peer: String = "",
    var imConversationType: IMConversationType = IMConversationType.C2C
) {
    var showName: String = ""
    var faceUrl: String = ""
    var lastMsg: String = ""
    var lastTime: Long = 0
    var unreadCount: Int = 0
    var topType: Int = 0

    fun setReadMessage() {
        unreadCount = 0
    }
}
