package com.im.libim;

import com.example.basebean.bean.UserinfoBean;
import com.example.basebean.bean.im.BaseIMMElem;
import com.example.basebean.bean.im.IMConversationType;
import com.galmeto.im.ElemOption;
import com.galmeto.im.msg.IMMessage;
import com.im.libim.iminterface.IMLinkMicStateListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/** What the app asks of the IM; IMManagerUser holds the one installed. Callbacks get (success, code, text). */
public interface IMService {
    /** Logs in; the callbacks registered with IMMiddleInterface are told the result. */
    void login(String userId, String userSig);

    boolean isLogin();

    void fetchSelfProfile(Function1<Boolean, Unit> callback);

    void updateSelfProfile(String nickName, String faceUrl);

    void getUserInfo(String userId, Function1<UserinfoBean, Unit> callback);

    void joinGroup(String groupId, Function3<Boolean, Integer, String, Unit> callback);

    void quitGroup(String groupId);

    /** Opens a conversation: marks it read. */
    void enterConversation(IMConversationType type, String conversationId, Function1<Boolean, Unit> callback);

    void markConversationRead(IMConversationType type, String conversationId, Function1<Boolean, Unit> callback);

    /** Sends each element option as one message to the user or group. */
    void sendMessage(IMConversationType type, String conversationId, List<ElemOption> options, Function3<Boolean, Integer, String, Unit> callback);

    /** Sends {"userAction": userAction, "actionParam": actionParam} to one user. */
    void sendC2CCustomMessage(String userId, int userAction, String actionParam);

    /** Hands a link-mic signal in msg to the listener. */
    void handleLinkMicMessage(IMMessage<BaseIMMElem> msg, IMLinkMicStateListener listener);
}
