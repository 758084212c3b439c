package com.example.basebean.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultCustomMessage;

/** The fan group let the reader speak again (userAction 60003). */
public class FanNotBannedWorld extends DefaultCustomMessage {
    public FanNotBannedWorld(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return "你已被允许发言";
    }
}
