package com.im.libim.iminterface;

import com.example.basebean.bean.im.BaseIMMElem;
import com.galmeto.im.msg.IMMessage;

/** Receives one-to-one messages, among them the link-mic signals. */
public interface IMLinkMicInterface {
    void receiveMessage(IMMessage<BaseIMMElem> msg);
}
