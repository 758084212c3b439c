/*
 * Typed custom message for a shared moment. The conversation list shows a fixed label, not the
 * moment's content.
 */
package com.example.basebean.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultCustomMessage;

/** A moment shared in a chat (userAction 67). */
public class MomentMessage extends DefaultCustomMessage {
    public MomentMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return "[动态]";
    }
}
