package com.im.libim.iminterface;

import com.galmeto.im.msg.IMMessage;

/** Receives the group-system events (group ended, custom info) of the groups it was added for. */
public interface IMGroupSystemMsgListener {
    void receiveGroupSystemMsg(IMMessage msg, String groupId);
}
