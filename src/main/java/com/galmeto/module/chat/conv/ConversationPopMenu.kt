/*
 * Inflates the menu once per instance and wires its three entries at construction. Each entry does
 * its IM work, calls back, then closes the popup. show places the popup below the anchor at the
 * given offset.
 */
package com.galmeto.module.chat.conv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.basebean.bean.im.IMConversationItem
import com.example.basebean.bean.im.IMConversationType
import com.galmeto.module.chat.R
import com.im.libim.IMManagerUser
import com.tencent.imsdk.v2.V2TIMManager

/**
 * The long-press menu of a one-to-one row: pin or unpin (onTop gets the item with its new topType), mark read
 * (then onRefresh) and delete (then onDelete).
 */
class ConversationPopMenu(
    activity: FragmentActivity,
    private val anchor: View,
    item: IMConversationItem,
    onTop: (IMConversationItem) -> Unit,
    onRefresh: () -> Unit,
    onDelete: () -> Unit
) {
    private val view = LayoutInflater.from(activity).inflate(R.layout.chat_conversation_pop, null)
    /**
     * The popup is focusable and sized to its content.
     */
    private val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    init {
        view.findViewById<TextView>(R.id.tvPin).apply {
            text = if (item.topType == 1) "取消置顶" else "置顶"
            setOnClickListener {
                // The item is changed in place before onTop, so the callback receives the toggled
                // value: 1 becomes 0, and anything else becomes 1.
                item.topType = if (item.topType == 1) 0 else 1
                onTop(item)
                popup.dismiss()
            }
        }
        view.findViewById<View>(R.id.tvRead).setOnClickListener {
            // Without an installed IM service this call is skipped. The local item is still marked
            // read and the list refreshed.
            IMManagerUser.getImService()?.markConversationRead(IMConversationType.C2C, item.peer) {}
            item.setReadMessage()
            onRefresh()
            popup.dismiss()
        }
        view.findViewById<View>(R.id.tvDelete).setOnClickListener {
            V2TIMManager.getConversationManager().deleteConversation(item.conversationID)
            onDelete()
            popup.dismiss()
        }
    }

    fun show(x: Int, y: Int) {
        popup.showAsDropDown(anchor, x, y)
    }
}
