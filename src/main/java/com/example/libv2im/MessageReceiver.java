/*
 * Turns incoming Tencent IM V2 messages and group system notices into the app's IMMessage types.
 * Chat messages go through parseMessage, which asks each registered IMMessageParser in turn and
 * keeps the first non-null result. registerParsers must therefore run before any parsing, or every
 * message yields null. System notices skip the parser set: parseSystemMessage reads a userAction
 * code from their JSON content and picks the wrapper class itself.
 */
package com.example.libv2im;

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
import com.example.libv2im.parse.CustomMessageParser;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver {

    private static MessageReceiver sInstance = new MessageReceiver();

    /**
     * The copy-on-write set keeps insertion order, and that order sets parser priority. Its
     * iterators work on a snapshot, so a parser added during a parse is not seen by that loop.
     */
    private static Set<IMMessageParser> parsers = new CopyOnWriteArraySet<>();

    /**
     * Covers text, image, sound, face and file elements. It returns null for custom and any other
     * element type, leaving those to later parsers.
     */
    private static IMMessageParser builtInParser = new IMMessageParser() {
        @Override
        public IMMessage parse(V2TIMMessage message) {
            // Deleted messages and messages with status 0 return null before the element type is
            // read.
            if (message.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED //已删除消息
                    && message.getStatus() != 0) {
                switch (message.getElemType()) {
                    case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: //文本消息
                        return new TextMessage(V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: //图片消息
                        return new PicMessage(V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: //声音消息
                        return new VoiceMessage(V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    case V2TIMMessage.V2TIM_ELEM_TYPE_FACE: //表情消息
                        return new FaceMessage(V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                    case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: //文件消息
                        return new FileMessage(V2beanext.converter.toBean(message, false, "", "", IMGroupSystemElemType.INVALID)).parseFrom();
                }
            }
            return null;
        }
    };

    private MessageReceiver() {

    }

    public static MessageReceiver getInstance() {
        return sInstance;
    }

    /**
     * The built-in parser goes in first, so it sees each message before CustomMessageParser and
     * before any parser added later through addParser.
     */
    void registerParsers() {
        addParser(builtInParser);
        addParser(new CustomMessageParser());
    }

    /**
     * Safe from any thread (QYApplicationLike registers from a background thread). Adding the same parser instance twice keeps it only once.
     */
    public static void addParser(IMMessageParser parser) {
        if (parsers == null) {
            parsers = new HashSet<>();
        }
        parsers.add(parser);
    }

    /**
     * Example: a custom-element message gets null from the built-in parser and is then wrapped by
     * CustomMessageParser. With no parsers registered the loop never runs and null is returned.
     */
    public static IMMessage parseMessage(V2TIMMessage message) {
        IMMessage msg = null;
        Iterator<IMMessageParser> iterator = parsers.iterator();
        while (iterator.hasNext()) {
            IMMessageParser parser = iterator.next();
            msg = parser.parse(message);
            if (msg != null) {
                break;
            }
        }
        return msg;
    }

    public static IMMessage parseSystemMessage(String manager, String content) {
        IMMessage msg = null;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(content);
            // optInt gives 0 when userAction is missing or not numeric, and 0 falls to the default
            // branch.
            int userAction = Integer.valueOf(json.optInt("userAction"));
            switch (userAction) {
                case 3000:
                    // System beans come from an empty V2TIMMessage with the system flag set and
                    // the manager and raw content passed in. Example: {"userAction":3000} gives an
                    // OpenRedEnvelopesMessage, 4000 gives an UnBannedMessage, and {} gives a
                    // DefaultGroupSystemMessage.
                    V2ImBean openRed = V2beanext.converter.toBean(new V2TIMMessage(), true, manager, content, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO);
                    msg = new OpenRedEnvelopesMessage(openRed).parseFrom();
                    break;
                case 4000:
                    V2ImBean UnBanned = V2beanext.converter.toBean(new V2TIMMessage(), true, manager, content, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO);
                    msg = new UnBannedMessage(UnBanned).parseFrom();
                    break;
                default:
                    V2ImBean defaultGroupSystem = V2beanext.converter.toBean(new V2TIMMessage(), true, manager, content, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO);
                    msg = new DefaultGroupSystemMessage(defaultGroupSystem).parseFrom();
                    break;
            }
        } catch (JSONException e) {
            // Content that fails to parse as JSON becomes a SessionSystemMsg built the same way as
            // the JSON cases. The exception is content containing openlogin|, which yields null.
            if (content.contains("openlogin|")) {
                return null;
            }else {
                V2ImBean defaultGroupSystem = V2beanext.converter.toBean(new V2TIMMessage(), true, manager, content, IMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO);
                msg = new SessionSystemMsg(defaultGroupSystem).parseFrom();
            }
            return msg;
        }
        return msg;
    }
}
