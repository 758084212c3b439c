/*
 * Concrete group system message that ignores the decoded value. Only the group id, the payload
 * text and any userAction read by the base class are kept.
 */
package com.galmeto.im.msg;

import com.example.basebean.bean.im.BaseIMMiddleBean;

import org.json.JSONObject;

/**
 * 默认群系统消息
 */
public class DefaultGroupSystemMessage extends BaseGroupSystemMessage {

    public DefaultGroupSystemMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    public DefaultGroupSystemMessage(int action) {
        super(action);
    }


    @Override
    protected void applyValue(JSONObject json) {

    }

    @Override
    public String getConvShowContent() {
        return "";
    }
}
