/*
 * Recognises custom-element IM messages by the numeric userAction field in their JSON payload and
 * wraps each in a matching IMMessage subclass, such as moment, gift, red-envelope, ban and guild
 * messages. A null message, any non-custom element type, or a payload that fails to parse yields
 * null. That null tells MessageReceiver.parseMessage to fall through to the next registered
 * parser. A custom payload that parses but has an unlisted userAction code is still handed to
 * DefaultCustomMessage rather than passed on.
 */
package com.example.libv2im.parse;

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
import com.example.libv2im.V2ImBean;
import com.example.libv2im.V2beanext;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageParser implements IMMessageParser {
    @Override
    public IMMessage parse(V2TIMMessage message) {
        // The null guard comes before getElemType, so a null message returns null instead of
        // throwing.
        if (message == null) {
            return null;
        }
        switch (message.getElemType()) {
            // Empty, text, image and sound elements are left to other parsers; the built-in parser
            // in MessageReceiver covers text, image and sound.
            case V2TIMMessage.V2TIM_ELEM_TYPE_NONE:
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                try {
                    // Payload bytes are decoded with the platform default charset, because new
                    // String(byte[]) is called without a charset.
                    byte[] data = message.getCustomElem().getData();
                    JSONObject jo = NBSJSONObjectInstrumentation.init(new String(data));
                    // optInt returns 0 when userAction is missing or not a number, so such
                    // payloads reach the default branch. Example: {"userAction":65} gives a
                    // RedEnvelopesMessage, while {"userAction":999} gives a DefaultCustomMessage.
                    int userAction = jo.optInt("userAction");
                    switch (userAction) {
                        case 70:
                            // Each branch converts the whole message the same way: system flag
                            // false, empty manager and content, and INVALID system type. Only the
                            // wrapper class differs, so supporting a new code means adding one
                            // more case of this shape.
                            V2ImBean follow = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new FollowMomentMsg(follow).parseFrom();
                        case 71:
                            V2ImBean interation = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new InteractionMomentMsg(interation).parseFrom();
                        case 60002:
                            V2ImBean fanBannedWorld = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new FanBannedWorld(fanBannedWorld).parseFrom();
                        case 60003:
                            V2ImBean fanNotBannedWorld = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new FanNotBannedWorld(fanNotBannedWorld).parseFrom();
                        case 4001:// 自己被禁言
                            V2ImBean selfBannd = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new BannedMessage(selfBannd).parseFrom();
                        case 60006: //禁言时收到别人的红包
                            V2ImBean bannedRed = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new BannerRedMsg(bannedRed).parseFrom();
                        case 58://公会邀请
                            V2ImBean guildInvitae = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new GuildInviteMessage(guildInvitae).parseFrom();
                        case 59: // 接受公会邀请
                            V2ImBean guildAccept = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new GuildInviteAcceptMessage(guildAccept).parseFrom();
                        case 60: //拒绝公会邀请
                            V2ImBean guildRefuse = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new GuildInviteRefuseMessage(guildRefuse).parseFrom();
                        case 63: //申请加入公会
                            V2ImBean guildApply = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new GuildApplyMessage(guildApply).parseFrom();
                        case 62://家人加入公会
                            // This is the same conversion as the other branches, written inline
                            // without a local variable.
                            return new GuildJoinMessage(V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                        case 64://家人离开公会
                            V2ImBean guildLeave = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new GuildLeaveMessage(guildLeave).parseFrom();
                        case 65:// 红包
                            V2ImBean redEnvelopes = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new RedEnvelopesMessage(redEnvelopes).parseFrom();
                        case 66://送礼
                            V2ImBean gift = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new GiftMessage(gift).parseFrom();
                        case 67:// 圈子消息
                            V2ImBean moment = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new MomentMessage(moment).parseFrom();
                        case 61:// 直播间开播通知消息
                            V2ImBean openBroadcast = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new LiveOpenBroadcastMessage(openBroadcast).parseFrom();
                        // Unlisted codes are still wrapped here, so a custom message with valid
                        // JSON never reaches later parsers.
                        default:
                            V2ImBean v2ImBean = V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID);
                            return new DefaultCustomMessage(v2ImBean).parseFrom();
                    }
                } catch (JSONException e) {
                    // Invalid JSON is only logged. Control drops to the break below and the method
                    // returns null, letting the next parser try.
                    e.printStackTrace();
                }
                break;
            // Face, file and any other element types are not handled by this parser.
            default:
                break;
        }
        // Null signals that this parser did not handle the message.
        return null;
    }
}
