package com.galmeto.module.chat

import com.example.libv2im.ImMessageListenerManager
import com.tencent.imsdk.v2.V2TIMManager

/** Brings the IM's total unread count to the conversation listeners. */
class UnreadMsgHelper private constructor() {

    companion object {
        private val instance = UnreadMsgHelper()

        @JvmStatic
        fun getInstance(): UnreadMsgHelper = instance
    }

    fun refreshUnread() {
        ImMessageListenerManager.dispatchCount(V2TIMManager.getConversationManager().totalUnreadMessageCount)
    }
}
