/*
 * Bridges the app's IM service interface and the Tencent V2 SDK in both directions. Outgoing
 * elements become SDK messages through V2beanext and go out through the one shared V2TIMManager;
 * incoming SDK callbacks are parsed by MessageReceiver into typed messages and routed to
 * IMMiddleInterface as group, one-to-one or group-system messages. Conversation ids given to the
 * SDK carry a "group_" or "c2c_" prefix, and profiles come back as a nickname and face URL pair.
 */
package com.example.libv2im;

import com.example.basebean.UserInfoBean;
import com.example.basebean.bean.UserinfoBean;
import com.example.basebean.bean.im.BaseIMMElem;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.IMConversationItem;
import com.example.basebean.bean.im.IMConversationType;
import com.example.basebean.bean.im.IMGroupSystemElemType;
import com.example.basebean.bean.im.messageelem.IMCustomElem;
import com.galmeto.im.ElemOption;
import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.DefaultGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.im.libim.IMManagerUser;
import com.im.libim.IMMiddleInterface;
import com.im.libim.IMService;
import com.im.libim.iminterface.IMLinkMicStateListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * The IM service over the Tencent V2 SDK. Making one installs it as the SDK's listener and as the maker of
 * outgoing messages, and registers the built-in parsers; what arrives is parsed by MessageReceiver and handed
 * to the IMMiddleInterface listeners.
 */
public class V2MessageTool implements IMService, UserInfoBean.ImProvider, V2TIMManager.Listener {
    /** Link-mic signals: invite, joined, exited, stop. */
    private static final int[] LINK_MIC_ACTIONS = {10001, 10004, 10005, 10007};

    private final V2TIMManager manager = V2TIMManager.getInstance();

    public V2MessageTool() {
        // Parsers are registered before this object becomes the SDK listener below, so a message
        // arriving right after construction can already be parsed.
        MessageReceiver.getInstance().registerParsers();
        UserInfoBean.Companion.setImProvider(this);
        manager.setListener(this);
    }

    @Override
    public BaseIMMiddleBean createMiddleBean() {
        return new V2ImBean(new V2TIMMessage());
    }

    @Override
    public void login(String userId, String userSig) {
        // The id and signature are kept in the user config before the SDK call, whatever the login
        // result; the result code and description are forwarded to onLoginResult.
        IMManagerUser.Companion.getUserConfig().setUserId(userId);
        IMManagerUser.Companion.getUserConfig().setUserSig(userSig);
        manager.login(userId, userSig, (code, desc) -> IMMiddleInterface.Companion.onLoginResult(code, desc));
    }

    @Override
    public boolean isLogin() {
        return manager.getLoginUser() != null;
    }

    @Override
    public void fetchSelfProfile(Function1<Boolean, Unit> callback) {
        // Short-circuits when logged out, so the profile lookup never runs with a null login user;
        // true only when the SDK also knows the user's own profile.
        callback.invoke(isLogin() && manager.getUserInfo(manager.getLoginUser()) != null);
    }

    @Override
    public void updateSelfProfile(String nickName, String faceUrl) {
        manager.setSelfInfo(nickName, faceUrl);
    }

    @Override
    public void getUserInfo(String userId, Function1<UserinfoBean, Unit> callback) {
        String[] info = manager.getUserInfo(userId);
        UserinfoBean bean = null;
        // An unknown user gives the callback null, not an empty bean.
        if (info != null) {
            bean = new UserinfoBean();
            bean.userId = userId;
            bean.nickName = info[0];
            bean.faceUrl = info[1];
        }
        callback.invoke(bean);
    }

    @Override
    public void joinGroup(String groupId, Function3<Boolean, Integer, String, Unit> callback) {
        // Success is code 0; the raw code and description are passed on either way.
        manager.joinGroup(groupId, (code, desc) -> callback.invoke(code == 0, code, desc));
    }

    @Override
    public void quitGroup(String groupId) {
        manager.quitGroup(groupId, (code, desc) -> {
        });
    }

    @Override
    public void enterConversation(IMConversationType type, String conversationId, Function1<Boolean, Unit> callback) {
        markConversationRead(type, conversationId, callback);
    }

    @Override
    public void markConversationRead(IMConversationType type, String conversationId, Function1<Boolean, Unit> callback) {
        manager.markConversationRead((type == IMConversationType.Group ? "group_" : "c2c_") + conversationId);
        // Reported true without waiting for any SDK result.
        callback.invoke(true);
    }

    /** Each option holds the element to send under "elem" (e.g. the one of a typed message's middle bean). */
    @Override
    public void sendMessage(IMConversationType type, String conversationId, List<ElemOption> options, Function3<Boolean, Integer, String, Unit> callback) {
        // Each option becomes its own SDK message and send, so the callback runs once per option
        // and never when the list is empty.
        for (ElemOption option : options) {
            send(V2beanext.converter.toMessage(option.getOptions().get("elem")), type, conversationId, callback);
        }
    }

    @Override
    public void sendC2CCustomMessage(String userId, int userAction, String actionParam) {
        try {
            // The payload is UTF-8 JSON of the form {"userAction":10001,"actionParam":"..."}; no
            // callback is passed, and a JSONException only logs, sending nothing.
            byte[] data = new JSONObject().put("userAction", userAction).put("actionParam", actionParam).toString().getBytes(StandardCharsets.UTF_8);
            IMCustomElem elem = new IMCustomElem();
            elem.setData(data);
            send(V2beanext.converter.toMessage(elem), IMConversationType.C2C, userId, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleLinkMicMessage(IMMessage<BaseIMMElem> msg, IMLinkMicStateListener listener) {
        Object message = msg;
        if (!(message instanceof BaseCustomMessage)) {
            return;
        }
        BaseCustomMessage custom = (BaseCustomMessage) message;
        // Only the four link-mic actions reach the listener; the action param is read from the raw
        // JSON, and optString gives "" when it is missing.
        for (int action : LINK_MIC_ACTIONS) {
            if (action == custom.getUserAction()) {
                try {
                    listener.onLinkMicSignal(action, msg.getSender(), new JSONObject(custom.getRawJson()).optString("actionParam"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The conversation-list row of an SDK conversation: the peer's name and face, the last message as text. */
    public IMConversationItem convertConversation(V2TIMConversation conversation) {
        // A conversation is a group one exactly when it has a group id, which decides both the
        // peer (group id or user id) and the type.
        boolean group = conversation.groupID != null;
        IMConversationItem item = new IMConversationItem(conversation.getConversationID(), group ? conversation.groupID : conversation.userID, group ? IMConversationType.Group : IMConversationType.C2C);
        // The last message goes through the same parsers as live traffic; with no last message the
        // text is "" and the time 0, and a last message no parser takes also shows as "".
        IMMessage last = conversation.getLastMessage() == null ? null : MessageReceiver.parseMessage(conversation.getLastMessage());
        item.setLastMsg(last == null ? "" : last.getConvShowContent());
        item.setUnreadCount(conversation.unreadCount);
        item.setLastTime(conversation.getLastMessage() == null ? 0 : conversation.getLastMessage().timestamp);
        item.setTopType(conversation.pinned ? 1 : 0);
        // Groups skip the profile lookup, so they show the group id as name and no face; a
        // one-to-one peer the SDK does not know falls back to its user id the same way.
        String[] info = group ? null : manager.getUserInfo(conversation.userID);
        item.setShowName(info == null ? item.getPeer() : info[0]);
        item.setFaceUrl(info == null ? "" : info[1]);
        return item;
    }

    @Override
    public void onNewMessage(V2TIMMessage message) {
        IMMessage msg = MessageReceiver.parseMessage(message);
        // Messages no registered parser takes are dropped here.
        if (msg == null) {
            return;
        }
        if (message.getGroupID() != null) {
            IMMiddleInterface.Companion.onGroupMsg(msg, message.getGroupID());
        } else {
            IMMiddleInterface.Companion.onC2CMsg(msg);
        }
    }

    @Override
    public void onGroupDismissed(String groupID, String opUser) {
        // The SDK reports only the group and operator, so a bare message holding the group id is
        // wrapped as a delete-group system bean with the operator as sender and empty content.
        V2TIMMessage message = new V2TIMMessage();
        message.groupID = groupID;
        IMMessage msg = new DefaultGroupSystemMessage(V2beanext.converter.toBean(message, true, opUser, "", IMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE)).parseFrom();
        IMMiddleInterface.Companion.onGroupSystemMsg(msg, groupID);
    }

    @Override
    public void onGroupCustomData(String groupID, String sender, byte[] data) {
        // The custom bytes are read as UTF-8 text and parsed as a system message; a null result is
        // dropped.
        IMMessage msg = MessageReceiver.parseSystemMessage(sender, new String(data, StandardCharsets.UTF_8));
        if (msg != null) {
            IMMiddleInterface.Companion.onGroupSystemMsg(msg, groupID);
        }
    }

    private void send(V2TIMMessage message, IMConversationType type, String conversationId, Function3<Boolean, Integer, String, Unit> callback) {
        boolean group = type == IMConversationType.Group;
        // The SDK takes receiver and group separately: a one-to-one send puts the conversation id
        // as receiver with no group, a group send the reverse. The callback may be null, as from
        // sendC2CCustomMessage.
        manager.sendMessage(message, group ? null : conversationId, group ? conversationId : null, (code, desc) -> {
            if (callback != null) {
                callback.invoke(code == 0, code, desc);
            }
        });
    }
}
