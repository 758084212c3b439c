/*
 * Registers one conversation listener with the IM SDK and fans its events out to two listener
 * sets. New conversations reach only the new-conversation set, and changed conversations reach
 * only the changed set. Unread totals reach both sets. Java callers add and remove listeners
 * through the two getters, which return the live sets rather than copies.
 */
package com.example.libv2im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import java.util.concurrent.CopyOnWriteArraySet

/** Hands the IM's conversation events (new, changed, total unread) to the registered listeners. */
object ImMessageListenerManager {

    interface RefreshMessageListener {
        fun onRefresh()

        fun onRefreshConversations(v2TIMConversation: List<V2TIMConversation>)

        fun onRefreshCount(count: Long)
    }

    /**
     * Copy-on-write sets let a listener be added or removed while an event is being dispatched,
     * and they ignore a listener added twice.
     */
    private val newConversationListeners = CopyOnWriteArraySet<RefreshMessageListener>()
    private val conversationChangedListeners = CopyOnWriteArraySet<RefreshMessageListener>()

    /**
     * Runs on first access to the object, so SDK events that arrive before that reach no one here.
     */
    init {
        V2TIMManager.getConversationManager().addConversationListener(object : V2TIMConversationListener() {
            override fun onNewConversation(conversationList: List<V2TIMConversation>) {
                newConversationListeners.forEach { it.onRefreshConversations(conversationList) }
            }

            override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
                conversationChangedListeners.forEach { it.onRefreshConversations(conversationList) }
            }

            override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) = dispatchCount(totalUnreadCount)
        })
    }

    @JvmStatic
    fun getNewConversationListeners(): MutableCollection<RefreshMessageListener> = newConversationListeners

    @JvmStatic
    fun getConversationChangedListeners(): MutableCollection<RefreshMessageListener> = conversationChangedListeners

    /**
     * The union is a new set, so a listener that sits in both sets is called once. It can also be
     * called directly to push a count outside the SDK callback.
     */
    fun dispatchCount(count: Long) {
        (newConversationListeners + conversationChangedListeners).forEach { it.onRefreshCount(count) }
    }
}
