/*
 * Binds IM conversation items to rows and re-sorts the adapter's own list on demand. The sort uses
 * the shared ORDER comparator, which the conversation view model also uses for its first load.
 */
package com.galmeto.module.chat.conv

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.im.IMConversationItem
import com.galmeto.module.chat.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One-to-one conversation rows; the avatar headIv is a child click. */
class ConversationListAdapter : BaseQuickAdapter<IMConversationItem, BaseViewHolder>(R.layout.chat_conversation_item) {

    companion object {
        /** Pinned rows first, then the newest last message first. */
        val ORDER: Comparator<IMConversationItem> =
            compareByDescending<IMConversationItem> { it.topType }.thenByDescending { it.lastTime }
    }

    override fun convert(helper: BaseViewHolder, item: IMConversationItem) {
        // A row without a display name shows the peer id. lastTime is in seconds and is scaled to
        // milliseconds for the date format.
        helper.setText(R.id.tvName, item.showName.ifEmpty { item.peer })
            .setText(R.id.tvMsg, item.lastMsg)
            .setText(R.id.tvTime, SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(item.lastTime * 1000)))
            .setText(R.id.tvUnread, item.unreadCount.toString())
            .setGone(R.id.tvUnread, item.unreadCount > 0)
            .setGone(R.id.tvTop, item.topType == 1)
            .addOnClickListener(R.id.headIv)
    }

    fun sortData() {
        // Sorts in place, then redraws every row. Example: a pinned row (topType 1) with an old
        // message stays above an unpinned row with a newer message.
        data.sortWith(ORDER)
        notifyDataSetChanged()
    }
}
