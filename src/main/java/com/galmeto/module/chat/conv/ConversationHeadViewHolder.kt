package com.galmeto.module.chat.conv

import android.view.View
import android.widget.TextView
import com.example.basebean.bean.im.IMConversationItem
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.chat.R

/** The header row above the conversations: official messages, member applications, the guild group, moments. */
class ConversationHeadViewHolder(view: View) {
    private var headView: View? = view

    init {
        title(R.id.rowOfficial, "官方消息")
        title(R.id.rowApply, "成员申请")
        title(R.id.rowGroup, "公会群聊")
        title(R.id.rowMoment, "动态通知")
    }

    fun setOfficialMsg(notice: ConversationNotice?) = show(R.id.rowOfficial, notice?.content, notice?.unread ?: 0)

    fun setApplyMember(notice: ConversationNotice?) = show(R.id.rowApply, notice?.content, notice?.unread ?: 0)

    fun setMomentMsg(notice: ConversationNotice?) = show(R.id.rowMoment, notice?.content, notice?.unread ?: 0)

    /** Only the guild's group conversation is shown; any other conversation handed here is ignored. */
    fun setGroupConversation(item: IMConversationItem?) {
        if (item == null || item.peer == GuildInfoManager.getGroupId()) show(R.id.rowGroup, item?.lastMsg, item?.unreadCount ?: 0)
    }

    /** The header view is gone: later updates are dropped. */
    fun release() {
        headView = null
    }

    private fun title(rowId: Int, title: String) {
        headView?.findViewById<View>(rowId)?.findViewById<TextView>(R.id.tvRowTitle)?.text = title
        show(rowId, null, 0)
    }

    private fun show(rowId: Int, msg: String?, unread: Int) {
        val row = headView?.findViewById<View>(rowId) ?: return
        row.findViewById<TextView>(R.id.tvRowMsg).text = if (msg.isNullOrEmpty()) "暂无新消息" else msg
        row.findViewById<TextView>(R.id.tvRowCount).apply {
            text = unread.toString()
            visibility = if (unread > 0) View.VISIBLE else View.GONE
        }
    }
}
