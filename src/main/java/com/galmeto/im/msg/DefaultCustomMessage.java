/*
 * Concrete custom message with no payload of its own. It ignores the received value object and
 * contributes no value when sent, so a packed message carries only userAction plus anything
 * fillJson adds.
 */
package com.galmeto.im.msg;

import com.example.basebean.bean.im.BaseIMMiddleBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultCustomMessage extends BaseCustomMessage {

    /**
     * 收到的消息
     * @param middleBean
     */
    public DefaultCustomMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    /**
     * 发送的消息
     * @param action
     */
    public DefaultCustomMessage(int action) {
        super(action);
    }


    @Override
    protected void parseData(JSONObject json) {

    }

    @Override
    protected JSONObject packValueJson(JSONObject value) throws JSONException {
        // With org.json, putting null removes the key, so the packed JSON has no "value" member.
        return null;
    }

    @Override
    public String getConvShowContent() {
        return "";
    }
}
