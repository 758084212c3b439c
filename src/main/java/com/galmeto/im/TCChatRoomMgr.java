/*
 * Manages the one chat room the app is in. It stores the room id, logs in with saved credentials
 * when needed, joins the group, and relays group and group-system messages to a single
 * TCChatRoomListener. register binds the listener and subscribes this object for one group id.
 * enterRoom then leads to joinGroup, whose result goes to onJoinSuccess or onJoinFailed. Incoming
 * custom and text messages are reduced to a userAction event code and a parameter string before
 * onMsgReceived. Group deletion and custom system notices go to onGroupDeleted and onSysInfo.
 * Messages sent by the logged-in user are skipped.
 */
package com.galmeto.im;

import android.text.TextUtils;

import com.example.basebean.bean.im.IMConversationType;
import com.example.basebean.bean.im.IMGroupSystemElemType;
import com.example.basebean.bean.im.IMUserProfile;
import com.example.basebean.bean.im.ImMessageType;
import com.example.basebean.bean.im.messageelem.IMCustomElem;
import com.example.basebean.bean.im.messageelem.IMGroupSystemElem;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.im.libim.IMManagerUser;
import com.im.libim.IMMiddleInterface;
import com.im.libim.iminterface.IMGroupMsgListener;
import com.im.libim.iminterface.IMGroupSystemMsgListener;
import com.im.libim.iminterface.IMTIMCallBack;
import com.quararen.logger.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天室管理类
 */
public class TCChatRoomMgr implements IMGroupMsgListener, IMGroupSystemMsgListener {

    private static final String TAG = TCChatRoomMgr.class.getSimpleName();

    private static TCChatRoomMgr INSTANCE = new TCChatRoomMgr();

    public static TCChatRoomMgr getInstance() {
        return INSTANCE;
    }

    /**
     * onMsgReceived receives the userAction code and the extracted parameter string, not the whole
     * message JSON, together with the sender's profile.
     */
    public interface TCChatRoomListener {
        void onMsgReceived(int event, String jsonStr, IMUserProfile imUserProfile, String groupId);

        void onJoinSuccess(String groupId);

        void onError(int code, String error);

        void onJoinFailed(int code, String error, String groupId);

        void onGroupDeleted(String groupId, String reason);

        void onSysInfo(String s, String groupId);
    }

    /**
     * When 0, a group deletion reports the operating user. Any other value reports "error"
     * instead.
     */
    private int joinStatus = 0;

    /**
     * Read by joinGroup both when the join is sent and again when its result arrives. A later
     * enterRoom therefore changes the id reported for an earlier pending join.
     */
    private String roomId = "";

    public String getRoomId() {
        return roomId;
    }

    public void clearRoomId() {
        this.roomId = "";
    }

    /**
     * Only one listener is held at a time. register replaces it, and every callback first checks
     * it for null.
     */
    private TCChatRoomListener listener;

    /**
     * Text messages whose userAction appears here are forwarded with only their param field
     * instead of the full text.
     */
    private final int[] textActionCodes = {};

    private TCChatRoomMgr() {
    }


    public void quitGroup(final String groupId) {
        IMManagerUser.Companion.getImService().quitGroup(groupId);
    }

    /**
     * Enters the group conversation and ignores whether that succeeded.
     */
    public void enterGroup(final String groupId) {

        IMManagerUser.Companion.getImService().enterConversation(IMConversationType.Group, groupId, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                return null;
            }
        });

    }


    public void enterRoom(final String roomId) {
        // Stored before any check, so the id is kept even when the method returns early for lack
        // of credentials.
        this.roomId = roomId;
        if (IMManagerUser.Companion.getImService().isLogin()) {
            //已经处于登陆态，直接发送请求
            joinGroup();
        } else {
            //判处 当前的udid 和sign 是否存在
            if (TextUtils.isEmpty(IMManagerUser.Companion.getUserConfig().getUserId()) || TextUtils.isEmpty(IMManagerUser.Companion.getUserConfig().getUserSig())) {
                // Without a saved user id or signature nothing is attempted, and the listener
                // hears nothing.
                return;
            }
            //本地udid sign的登录状态，直接登录操作
            IMTIMCallBack callBack = new IMTIMCallBack() {
                @Override
                public void onSuccess() {
                    IMManager.getInstance().registerCallBack(this, false);
                   joinGroup();
                }
                @Override
                public void onError(int i, String s) {
                }
            };
            IMManager.getInstance().registerCallBack(callBack,true);
            //登录操作
            IMManagerUser.Companion.getImService().login(IMManagerUser.Companion.getUserConfig().getUserId(), IMManagerUser.Companion.getUserConfig().getUserSig());
            // Sent right after login is requested, before its outcome is known. A listener can
            // therefore get onJoinFailed with 1265 and later onJoinSuccess from the join that
            // follows a successful login.
            if (listener != null) {
                listener.onJoinFailed(1265, "", roomId);
            }
        }
    }


    /**
     * Joins roomId and reports the result to the listener. With no listener, the result is only
     * logged.
     */
    private void joinGroup() {

        IMManagerUser.Companion.getImService().joinGroup(roomId, new Function3<Boolean, Integer, String, Unit>() {
            @Override
            public Unit invoke(Boolean isSuccess, Integer code, String desc) {


                if (isSuccess) {
                    LogUtil.d("tim sdk tag custom--->joinGroup -- onSuccess");
                    LogUtil.e(roomId + "" + roomId);
                    if (listener != null) {
                        listener.onJoinSuccess(roomId);
                    } else {
                        LogUtil.e("tim sdk tag custom---》mTCChatRoomListener==null");
                    }
                } else {
                    if (listener != null) {
                        // For codes 10010 and 6013 the description is replaced before reaching the
                        // listener. Every other code passes the service's desc through.
                        if (code == 10010) {
                            desc = "";
                        } else if (code == 6013) {
                            desc = "";
                        }
                        listener.onJoinFailed(code, desc, roomId);
                    } else {
                        LogUtil.e("IM--》mTCChatRoomListener==null mTCChatRoomListener not init");
                    }
                }
                return null;
            }
        });
    }


    public void register(TCChatRoomListener listener, String groupId) {

        // Both subscriptions are removed first, so repeated calls don't leave this object
        // listening to an earlier group. A null listener or empty groupId then acts as an
        // unregister, because the method returns with listener cleared.
        IMMiddleInterface.Companion.removeGroupSystemMsgListener(this);

        IMMiddleInterface.Companion.removeGroupMsgListener(this);

        this.listener = null;
        if (listener == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        this.listener = listener;

        // The service takes a list of group ids, and only the one given is subscribed.
        List<String> list = new ArrayList<>();
        list.add(groupId);
        IMMiddleInterface.Companion.addGroupSystemMsgListener(this, list);
        IMMiddleInterface.Companion.addGroupMsgListener(this, list);
    }


    @Override
    public void receiveGroupMsg(IMMessage msg, String groupId) {
        // Own messages are skipped. Everything else waits for the sender's profile, which arrives
        // asynchronously. Nothing is delivered if that profile is null.
        if (msg.getSender().equals(IMManagerUser.Companion.getUserConfig().getUserId())) {
            return;
        }
        msg.getSenderProfile(new Function1<IMUserProfile, Unit>() {
            @Override
            public Unit invoke(IMUserProfile imUserProfile) {
                if (imUserProfile != null) {
                    if (msg.getMsgType() == ImMessageType.Custom) {
                        IMCustomElem elem = (IMCustomElem) msg.getTimElem();
                        String jsonStr = null;
                        try {
                            // The payload is decoded only when a listener exists; otherwise the
                            // custom message is dropped.
                            if (listener != null) {
                                try {
                                    byte[] datas = elem.getData();
                                    // UTF-8 support is guaranteed by Java, so the
                                    // UnsupportedEncodingException catch is not expected to run.
                                    jsonStr = new String(datas, "UTF-8");
                                    LogUtil.d("receiveGroupMsg-->" + jsonStr);
                                    int eventType;
                                    JSONTokener jsonTokener = new JSONTokener(jsonStr);
                                    JSONObject imChatMsgJson = (JSONObject) jsonTokener.nextValue();
                                    String value = "";
                                    // optInt gives 0 when userAction is missing or not numeric,
                                    // which falls through to the actionParam branch.
                                    eventType = imChatMsgJson.optInt("userAction");
                                    // The listed codes carry their payload in talkParam, 5401 and
                                    // 5402 in luckParam, and every other code in actionParam. For
                                    // example, userAction 5300 forwards the talkParam string as
                                    // is.
                                    if (eventType == 5100
                                            || eventType == 5101
                                            || eventType == 5108
                                            || eventType == 5106
                                            || eventType == 5107
                                            || eventType == 5103
                                            || eventType == 5109
                                            || eventType == 5300
                                            || eventType == 5311
                                            || eventType == 5306
                                            || eventType == 5309
                                            || eventType == 5303
                                            || eventType == 5312
                                            || eventType == 5301
                                            || eventType == 5111
                                            || eventType == 5313
                                    ) {
                                        value = imChatMsgJson.optString("talkParam");
                                    } else if (eventType == 5401 || eventType == 5402) {
                                        value = imChatMsgJson.optString("luckParam");
                                    } else {
                                        value = imChatMsgJson.optString("actionParam");
                                    }
                                    // For code 258 the parameter JSON is rebuilt. The sender's id
                                    // and nickname come from the fetched profile, and selected
                                    // fields are copied from the original using org.json's opt
                                    // defaults for missing ones.
                                    if (eventType == 258) {//补充发送者的资料

                                        JSONObject data = new JSONObject();
                                        try {
                                            // If value is not a JSON object this throws before
                                            // anything is added, so "{}" is forwarded.
                                            JSONObject valueObject = new JSONObject(value);

                                            data.put("userId", imUserProfile.getIdentifier());
                                            data.put("nickName", imUserProfile.getNickName());

                                            if (TextUtils.isEmpty(valueObject.optString(""))) {
                                                data.put("",imUserProfile.getFaceUrl());
                                            } else {
                                                data.put("", valueObject.optString(""));
                                            }

                                            // vipLevel is copied only when present and non-empty,
                                            // so receivers must handle its absence.
                                            if (!TextUtils.isEmpty(valueObject.optString("vipLevel"))) {//vip等级
                                                data.put("vipLevel", valueObject.optString("vipLevel"));
                                            }

                                            data.put("msg", valueObject.optString("msg"));
                                            data.put("level", valueObject.optString("level"));
                                            data.put("location", valueObject.optString("location"));
                                            data.put("isFans", valueObject.optBoolean("isFans"));
                                            data.put("fansTalk", valueObject.optBoolean("fansTalk"));
                                            data.put("fansTalkSkin", valueObject.optInt("fansTalkSkin"));
                                            data.put("redPackType", valueObject.optInt("redPackType"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        value = data.toString();
                                    }

                                    listener.onMsgReceived(eventType, value,imUserProfile,groupId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else if (msg.getMsgType() == ImMessageType.Text) {
                        try {
                            // A Text-typed message that isn't a TextMessage throws
                            // ClassCastException. That is caught below and the message dropped.
                            TextMessage imMessage = (TextMessage) msg;
                            int eventType;
                            String jsonStr = imMessage.getText();
                            // Empty text ends handling with no callback.
                            if (TextUtils.isEmpty(jsonStr)) return null;
                            LogUtil.d("" + jsonStr);

                            JSONTokener jsonTokener = new JSONTokener(jsonStr);
                            JSONObject imChatMsgJson = (JSONObject) jsonTokener.nextValue();

                            // get throws JSONException when userAction is missing. The int cast
                            // throws ClassCastException unless the value parsed as an Integer. For
                            // example, "userAction":5300 passes, while a quoted "5300" is dropped.
                            eventType = (int) imChatMsgJson.get("userAction");

                            boolean isInActions = false;

                            for (int action : textActionCodes) {
                                if (action == eventType) {
                                    isInActions = true;
                                    break;
                                }
                            }

                            // On a match the text is parsed again and only its param string is
                            // forwarded. Otherwise the whole JSON text goes to the listener.
                            if (isInActions) {
                                jsonTokener = new JSONTokener(jsonStr);
                                imChatMsgJson = (JSONObject) jsonTokener.nextValue();
                                jsonStr = imChatMsgJson.optString("param");
                            }
                            if (listener != null) {
                                listener.onMsgReceived(eventType, jsonStr, imUserProfile, groupId);
                            }

                        } catch (ClassCastException ex) {
                            ex.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                return null;
            }
        });

    }

    @Override
    public void receiveGroupSystemMsg(IMMessage msg, String groupId) {

        // Only group-system messages are handled, and the cast to IMGroupSystemElem below depends
        // on this check.
        if (msg.getMsgType() != ImMessageType.GroupSystem) {
            return;
        }

        IMGroupSystemElem system = (IMGroupSystemElem) msg.getTimElem();
        // Group deletion notifies the listener with the operator, subject to joinStatus. Custom
        // info is decoded from UTF-8 and passed raw to onSysInfo. Other subtypes are ignored.
        if (IMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == system.getSubType()) {
            //谁解散
            if (listener != null) {
                String opUser = "";
                if (joinStatus == 0) {
                    opUser = system.getOpUser();
                } else {
                    opUser = "error";
                }
                listener.onGroupDeleted(groupId, opUser);
            }
        } else if (IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == system.getSubType()) {//自定义消息
            try {
                String message = new String(system.getUserData(), "UTF-8");
                if (listener != null) {
                    listener.onSysInfo(message, groupId);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void receiveGroupCustomMsg(IMMessage msg, String groupId) {

    }
}
