/*
 * A follow-moment notice (userAction 70 in the parser) that reads no payload fields and previews
 * as an empty string.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowMomentMsg extends BaseCustomMessage {
    public FollowMomentMsg(BaseIMMiddleBean src) {
        super(src);
    }

    /**
     * Unlike most sibling classes, the message type comes from the caller rather than being fixed
     * here.
     */
    public FollowMomentMsg(int msgType) {
        super(msgType);
    }

    @Override
    protected void parseData(JSONObject customData) {

    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {
        return null;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        return "";
    }
}
