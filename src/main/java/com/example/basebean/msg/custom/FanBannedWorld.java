/*
 * Typed custom message for a fan-group mute. The conversation list shows its fixed text instead of
 * the message payload.
 */
package com.example.basebean.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultCustomMessage;

/** The fan group muted the reader (userAction 60002). */
public class FanBannedWorld extends DefaultCustomMessage {
    public FanBannedWorld(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return "你已被禁止发言";
    }
}
