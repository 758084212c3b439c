/*
 * Fallback for messages of a type no other class handles. It uses the raw IMMessage type, ignores
 * the element and shows a fixed "unknown message type" label.
 */
package com.galmeto.im.msg;

import com.example.basebean.bean.im.BaseIMMElem;
import com.example.basebean.bean.im.BaseIMMiddleBean;

public class UnkownMessage extends IMMessage {
    public UnkownMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public BaseIMMiddleBean getMiddleBean() {
        return middleBean;
    }

    @Override
    public void onDisplay() {

    }

    @Override
    protected void parseElem(BaseIMMElem elem) {

    }

    @Override
    public String getConvShowContent() {
        return "未知消息类型";
    }
}
