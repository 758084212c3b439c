/*
 * Collects elements for one conversation, a group unless another type is given, and sends them in
 * one call to the IM service.
 */
package com.galmeto.im;

import com.example.basebean.bean.im.IMConversationType;
import com.im.libim.IMManagerUser;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class MessageBuilder {

    private String conversationId;

    private IMConversationType conversationType = IMConversationType.Group;

    private List<ElemOption> elements = new ArrayList<>();

    public MessageBuilder(String conversationId) {
        this.conversationId = conversationId;
    }

    public MessageBuilder(IMConversationType type, String conversationId) {
        this(conversationId);
        this.conversationType = type;
    }

    public MessageBuilder addElement(ElemOption option) {
        elements.add(option);
        return this;
    }

    /**
     * The elements list is handed to sendMessage as is. The caller's callback may be null, in
     * which case the result is dropped. Otherwise it receives the success flag, code and message
     * unchanged.
     */
    public void send(final Function3<Boolean, Integer, String, Unit> callback) {
        IMManagerUser.Companion.getImService().sendMessage(conversationType, conversationId, elements, new Function3<Boolean, Integer, String, Unit>() {
            @Override
            public Unit invoke(Boolean isSuccess, Integer code, String message) {
                if (callback != null) {
                    callback.invoke(isSuccess, code, message);
                }
                return null;
            }
        });
    }

}
