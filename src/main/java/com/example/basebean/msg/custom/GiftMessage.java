/*
 * Typed custom message for a gift. getConvShowContent gives the conversation list a fixed label,
 * whatever gift was sent.
 */
package com.example.basebean.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultCustomMessage;

/** A gift sent in a chat (userAction 66). */
public class GiftMessage extends DefaultCustomMessage {
    public GiftMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return "[礼物]";
    }
}
