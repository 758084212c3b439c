/*
 * Turns raw SDK messages into IMMessage objects through a set of pluggable parsers, and builds
 * system messages from JSON strings. parseMessage asks each registered parser in turn and returns
 * the first non-null result. The built-in default parser handles text, sound, face, image and file
 * elements. parseSystemMessage picks a message class from the userAction code in the JSON, or
 * falls back to a session message when the data is not JSON. Registration happens through
 * registerDefaultParsers, which IMManager.init calls.
 */
package com.galmeto.im;

import com.example.basebean.bean.im.IMGroupSystemElemType;
import com.galmeto.im.msg.DefaultGroupSystemMessage;
import com.galmeto.im.msg.FaceMessage;
import com.galmeto.im.msg.FileMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.im.msg.VoiceMessage;
import com.example.basebean.msg.system.OpenRedEnvelopesMessage;
import com.example.basebean.msg.system.SessionSystemMsg;
import com.example.basebean.msg.system.UnBannedMessage;
import com.example.libv2im.IMMessageParser;
import com.example.libv2im.V2beanext;
import com.example.libv2im.parse.CustomMessageParser;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver {

    private static MessageReceiver INSTANCE = new MessageReceiver();

    public static MessageReceiver getInstance() {
        return INSTANCE;
    }

    private MessageReceiver() {
    }


    void registerDefaultParsers() {
        registerParser(defaultParser);
        registerParser(new CustomMessageParser());
    }


    /**
     * Null until the first registerParser call. A HashSet has no defined iteration order, so when
     * several parsers could handle a message, which result wins does not follow registration
     * order.
     */
    private static Set<IMMessageParser> parsers = null;

    private static IMMessageParser defaultParser = new IMMessageParser() {
        @Override
        public IMMessage parse(V2TIMMessage timMessage) {
            // Deleted messages and status 0 yield null, so parseMessage moves on to the next
            // parser.
            if (timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED
                    || timMessage.getStatus() == 0) {
                return null;
            }

            int type = timMessage.getElemType();


            IMMessage imMessage = null;
            switch (type) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                    // Each supported element type is converted to a bean, wrapped and parsed. Any
                    // other type leaves null for the remaining parsers.
                    imMessage = new TextMessage(V2beanext.converter.toBean(timMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                    imMessage = new VoiceMessage(V2beanext.converter.toBean(timMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                    imMessage = new FaceMessage(V2beanext.converter.toBean(timMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    imMessage = new PicMessage(V2beanext.converter.toBean(timMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                    imMessage = new FileMessage(V2beanext.converter.toBean(timMessage, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    break;
            }

            return imMessage;
        }
    };


    public static void registerParser(IMMessageParser parser) {
        if (parsers == null) {
            parsers = new HashSet<>();
        }
        parsers.add(parser);
    }

    /**
     * registerParser must have run before this, since iterating a null parsers set throws. Returns
     * null when no parser accepts the message.
     */
    public static IMMessage parseMessage(V2TIMMessage timMessage) {
        IMMessage imMessage = null;
        for (IMMessageParser parser : parsers) {
            imMessage = parser.parse(timMessage);
            if (imMessage != null) {
                break;
            }
        }
        return imMessage;
    }

   public static IMMessage parseSystemMessage(String sender, String data) {
        IMMessage message = null;
        try {
            // optInt gives 0 when userAction is missing or not numeric. That lands in the default
            // case, producing a DefaultGroupSystemMessage.
            int action = Integer.valueOf(new JSONObject(data).optInt("userAction"));
            switch (action) {
                case 3000:
                    message = new OpenRedEnvelopesMessage(V2beanext.converter.toBean(new V2TIMMessage(), true, sender, data, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO)).parseFrom();
                    break;
                case 4000:
                    message = new UnBannedMessage(V2beanext.converter.toBean(new V2TIMMessage(), true, sender, data, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO)).parseFrom();
                    break;
                default:
                    message = new DefaultGroupSystemMessage(V2beanext.converter.toBean(new V2TIMMessage(), true, sender, data, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO)).parseFrom();
            }
        } catch (JSONException e) {
            // Data that is not JSON becomes a SessionSystemMsg. Data containing "openlogin|" gives
            // null.
            if (!data.contains("openlogin|")) {
                message = new SessionSystemMsg(V2beanext.converter.toBean(new V2TIMMessage(), true, sender, data, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO)).parseFrom();
            }
        }
        return message;
    }

}
