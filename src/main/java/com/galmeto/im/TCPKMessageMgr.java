/*
 * Classifies custom messages as PK messages by the userAction code in their raw JSON. The four
 * event constants define the accepted codes, 10007 through 10010.
 */
package com.galmeto.im;

import com.galmeto.im.msg.BaseCustomMessage;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TCPKMessageMgr {

    private static TCPKMessageMgr INSTANCE = new TCPKMessageMgr();

    private TCPKMessageMgr() {
    }

    public static TCPKMessageMgr getInstance() {
        return INSTANCE;
    }


    /**
     * Returns false when the raw JSON cannot be parsed or is not a JSON object, since any
     * exception is caught. A missing userAction reads as 0 and is also false. For example,
     * userAction 10009 returns true.
     */
    public boolean isPkMessage(BaseCustomMessage message) {
        int eventType;
        try {
            String jsonStr = message.getRawJson();
            JSONTokener jsonTokener = new JSONTokener(jsonStr);
            JSONObject imChatMsgJson = (JSONObject) jsonTokener.nextValue();
            eventType = imChatMsgJson.optInt("userAction");
            String userId = imChatMsgJson.optString("userId");
            String nickName = imChatMsgJson.optString("nickName");
            String headImage = imChatMsgJson.optString("");
            String param= imChatMsgJson.optString("param");
        } catch (Exception e) {
            return false;
        }
        return eventType == EVENT_USER_INVITE || eventType == EVENT_USER_START_LINK
                || eventType == EVENT_BLEND_CHANGE || eventType == EVENT_BLEND_COMPLETE;
    }

    public final int EVENT_USER_INVITE = 10007;
    public final int EVENT_USER_START_LINK = 10008;
    public final int EVENT_BLEND_CHANGE = 10009;
    public final int EVENT_BLEND_COMPLETE = 10010;
}
