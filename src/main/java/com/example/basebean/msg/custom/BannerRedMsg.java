package com.example.basebean.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.DefaultCustomMessage;

/** A red envelope that came while the reader was muted (userAction 60006). */
public class BannerRedMsg extends DefaultCustomMessage {
    public BannerRedMsg(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    public String getConvShowContent() {
        return "[红包消息]";
    }
}
