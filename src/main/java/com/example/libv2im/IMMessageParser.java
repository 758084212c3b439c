package com.example.libv2im;

import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

/** Turns an SDK message into a typed message, or returns null to leave it to another parser. */
public interface IMMessageParser {
    IMMessage parse(V2TIMMessage message);
}
