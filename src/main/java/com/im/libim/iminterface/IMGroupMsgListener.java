package com.im.libim.iminterface;

import com.galmeto.im.msg.IMMessage;

/** Receives the messages of the groups it was added for. */
public interface IMGroupMsgListener {
    void receiveGroupMsg(IMMessage msg, String groupId);

    /** Custom-element messages of the group, after receiveGroupMsg. */
    void receiveGroupCustomMsg(IMMessage msg, String groupId);
}
