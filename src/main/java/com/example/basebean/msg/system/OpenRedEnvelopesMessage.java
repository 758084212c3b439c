/*
 * Typed group-system message for an opened red envelope. Its conversation text is a fixed label,
 * and the element's payload is not read.
 */
package com.example.basebean.msg.system;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultGroupSystemMessage;

/** The reader opened a red envelope (group-system userAction 3000). */
public class OpenRedEnvelopesMessage extends DefaultGroupSystemMessage {
    public OpenRedEnvelopesMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return "[红包已领取]";
    }
}
