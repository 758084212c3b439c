// Stand-in for the Tencent IM SDK's conversation: a one-to-one chat or a group, with its last message.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public final String conversationID;
    /** The peer of a one-to-one chat, or the group. */
    public final String userID;
    public final String groupID;
    public V2TIMMessage lastMessage;
    public int unreadCount;
    public boolean pinned;

    V2TIMConversation(String userID, String groupID) {
        this.userID = userID;
        this.groupID = groupID;
        conversationID = groupID != null ? "group_" + groupID : "c2c_" + userID;
    }

    public String getConversationID() {
        return conversationID;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
