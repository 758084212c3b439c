/*
 * Typed group-system message for being unmuted. The conversation list shows a fixed sentence, and
 * the payload is not read.
 */
package com.example.basebean.msg.system;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultGroupSystemMessage;

/** The reader may speak again (group-system userAction 4000). */
public class UnBannedMessage extends DefaultGroupSystemMessage {
    public UnBannedMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return "你已被解除禁言";
    }
}
