/*
 * Turns a V2TIMMessage from the IM SDK into the app's own IMMessage. Only custom elements can
 * yield a message. Their bytes are read as JSON, and the integer "userAction" picks a message
 * class. The SDK message is then converted to a middle bean, handed to that class, and the class's
 * parseFrom() result is returned. Text, empty and other element types, a null input and a
 * JSONException all end with null.
 */
package com.galmeto.base.msg;

import com.example.basebean.bean.im.IMGroupSystemElemType;
import com.galmeto.im.msg.DefaultCustomMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.base.msg.custom.BannedMessage;
import com.example.basebean.msg.custom.BannerRedMsg;
import com.example.basebean.msg.custom.FanBannedWorld;
import com.example.basebean.msg.custom.FanNotBannedWorld;
import com.galmeto.base.msg.custom.FollowMomentMsg;
import com.example.basebean.msg.custom.GiftMessage;
import com.galmeto.base.msg.custom.GuildApplyMessage;
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.msg.custom.GuildInviteRefuseMessage;
import com.galmeto.base.msg.custom.GuildJoinMessage;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.msg.custom.InteractionMomentMsg;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.example.basebean.msg.custom.MomentMessage;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.example.libv2im.IMMessageParser;
import com.example.libv2im.V2beanext;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of parse calls.
 */
public class CustomMessageParser implements IMMessageParser {
    @Override
    public IMMessage parse(V2TIMMessage v2TIMMessage) {
        // Every non-null result is returned straight from the inner switch, so this local only
        // carries the null fall-through.
        IMMessage message = null;
        if (v2TIMMessage != null) {
            switch (v2TIMMessage.getElemType()) {
                // Text elements are not turned into a message here; the break leads to the null
                // return.
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                    try {
                        // new String(bytes) decodes with the platform default charset, and the
                        // text must form a JSON object for the switch below to be reached.
                        byte[] bytes = v2TIMMessage.getCustomElem().getData();
                        JSONObject customObj = NBSJSONObjectInstrumentation.init(new String(bytes));
                        // optInt gives 0 when "userAction" is missing or not numeric, and 0
                        // matches no case, so such payloads land in default.
                        switch (customObj.optInt("userAction")) {
                            case 58:
                                // Every case makes the same toBean call with false, two empty
                                // strings and IMGroupSystemElemType.INVALID. Only the wrapping
                                // class differs, and parseFrom() on the new object gives the
                                // returned message.
                                return new GuildInviteMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 59:
                                return new GuildInviteAcceptMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 60:
                                return new GuildInviteRefuseMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();

                            case 61:
                                return new LiveOpenBroadcastMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();

                            case 62:
                                return new GuildJoinMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 63:
                                return new GuildApplyMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 64:
                                return new GuildLeaveMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 65:
                                return new RedEnvelopesMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 66:
                                return new GiftMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();

                            case 67:
                                return new MomentMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            // The codes are not contiguous: 58 to 67, 70 and 71 sit beside 4001
                            // and 60002, 60003 and 60006, and order in a switch on an int does not
                            // matter.
                            case 60002: //MSG_SUB_TYPE_FAN_BANNED_WORLD
                                return new FanBannedWorld(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 60003: //MSG_SUB_TYPE_FAN_NOT_BANNED_WORLD
                                return new FanNotBannedWorld(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 60006:
                                return new BannerRedMsg(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 4001://被禁言
                                return new BannedMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 70: //关注动态通知
                                return new FollowMomentMsg(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            case 71:
                                return new InteractionMomentMsg(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                            // Any unlisted code, for example 68 or 0 from a missing key, still
                            // produces a DefaultCustomMessage rather than null.
                            default:
                                return new DefaultCustomMessage(V2beanext.converter.toBean(v2TIMMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught; after printing it, the break below leaves
                        // the method to return null.
                        e.printStackTrace();
                    }
                    break;
                }
                // Any element type not named in this switch hits no case and also falls through to
                // the null return.
                case V2TIMMessage.V2TIM_ELEM_TYPE_NONE:
                    message = null;
                    break;
            }
        }
        return message;
    }
}
