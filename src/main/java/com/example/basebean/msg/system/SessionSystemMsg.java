package com.example.basebean.msg.system;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultGroupSystemMessage;

import java.nio.charset.StandardCharsets;

/** A group-system notice in plain text (not JSON): the text is shown as it came. */
public class SessionSystemMsg extends DefaultGroupSystemMessage {
    public SessionSystemMsg(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return new String(getTimElem().getUserData(), StandardCharsets.UTF_8);
    }
}
