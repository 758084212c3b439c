/*
 * Adapts one Tencent V2 SDK message to the app's middle bean, answering the SDK-only questions
 * (its sender, id, state, sender profile and files) straight from the wrapped message and the
 * shared V2TIMManager.
 */
package com.example.libv2im;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.IMMessageStatus;
import com.example.basebean.bean.im.IMUserProfile;
import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The middle bean over an SDK message. */
public class V2ImBean extends BaseIMMiddleBean {
    public final V2TIMMessage timMessage;

    public V2ImBean(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    @Override
    public boolean isSelfSend() {
        return timMessage.self;
    }

    @Override
    public String getMessageUniqueId() {
        return timMessage.msgID;
    }

    @Override
    public IMMessageStatus getImMessageStatus() {
        // The SDK's status codes run 1 to 6 in the enum's order, so subtracting one gives the
        // index: status 2 maps to values()[1], SendSuccess. A code outside 1 to 6 throws
        // ArrayIndexOutOfBoundsException.
        return IMMessageStatus.values()[timMessage.status - 1];
    }

    @Override
    public void setMsgRead() {
        // A group message marks "group_" plus its group; a one-to-one message marks its peer,
        // which is the receiver when the user sent it and the sender otherwise, so a message from
        // "42" marks "c2c_42".
        String id = timMessage.groupID != null ? "group_" + timMessage.groupID : "c2c_" + (timMessage.self ? timMessage.userID : timMessage.sender);
        V2TIMManager.getInstance().markConversationRead(id);
    }

    @Override
    public boolean isSameMessage(IMMessage message) {
        return message != null && timMessage.msgID != null && timMessage.msgID.equals(message.getUniqueId());
    }

    @Override
    public boolean remove() {
        timMessage.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
        return true;
    }

    @Override
    public void getSenderProfile(Function1<IMUserProfile, Unit> callBack) {
        String[] info = V2TIMManager.getInstance().getUserInfo(timMessage.sender);
        callBack.invoke(info == null ? null : new IMUserProfile(timMessage.sender, info[0], info[1]));
    }

    @Override
    public void downloadFile(String savePath, Function1<Boolean, Unit> callBack) {
        callBack.invoke(V2TIMManager.getInstance().download(timMessage.path, savePath));
    }

    @Override
    public void downLoadSoundFile(String savePath, Function1<Boolean, Unit> callBack) {
        callBack.invoke(V2TIMManager.getInstance().download(timMessage.path, savePath));
    }
}
