package com.galmeto.module.chat.conv

/** The newest notice of one header row (official messages, member applications, moment notices). */
class ConversationNotice {
    var content: String = ""
    var time: Long = 0
    var unread: Int = 0
}
