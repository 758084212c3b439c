package com.example.basebean.bean.im;

import com.galmeto.im.msg.IMMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An IM message between the SDK and the app's typed messages: its sender, type, conversation and its one
 * element. The SDK side (V2ImBean) answers what only the SDK knows.
 */
public abstract class BaseIMMiddleBean {
    private String senderId;
    private ImMessageType imMessageType;
    private IMConversationType imConversationType = IMConversationType.Invalid;
    private BaseIMMElem timElem;
    private int userAction;
    private boolean imIsPrivateMessage;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public ImMessageType getImMessageType() {
        return imMessageType;
    }

    public void setImMessageType(ImMessageType imMessageType) {
        this.imMessageType = imMessageType;
    }

    public IMConversationType getImConversationType() {
        return imConversationType;
    }

    public void setImConversationType(IMConversationType imConversationType) {
        this.imConversationType = imConversationType;
    }

    public BaseIMMElem getTimElem() {
        return timElem;
    }

    /** A message holds one element: a later one replaces the earlier. */
    public void addElement(BaseIMMElem elem) {
        timElem = elem;
    }

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public boolean getImIsPrivateMessage() {
        return imIsPrivateMessage;
    }

    public void setImIsPrivateMessage(boolean imIsPrivateMessage) {
        this.imIsPrivateMessage = imIsPrivateMessage;
    }

    public abstract boolean isSelfSend();

    public abstract String getMessageUniqueId();

    public abstract IMMessageStatus getImMessageStatus();

    public abstract void setMsgRead();

    public abstract boolean isSameMessage(IMMessage message);

    public abstract boolean remove();

    /** Calls back with the sender's profile, or null when the IM does not know the sender. */
    public abstract void getSenderProfile(Function1<IMUserProfile, Unit> callBack);

    public abstract void downloadFile(String savePath, Function1<Boolean, Unit> callBack);

    public abstract void downLoadSoundFile(String savePath, Function1<Boolean, Unit> callBack);
}
