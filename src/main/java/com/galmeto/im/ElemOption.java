/*
 * Holds one message element's type, Text unless given, plus a key-value option map that putOption
 * fills fluently before MessageBuilder sends it.
 */
package com.galmeto.im;

import com.example.basebean.bean.im.ImMessageType;

import java.util.HashMap;
import java.util.Map;

public class ElemOption {
    private Map<String, Object> options = new HashMap<>();

    private ImMessageType msgType = ImMessageType.Text;

    public ElemOption() {
        this(ImMessageType.Text);
    }

    public ElemOption(ImMessageType messageType) {
        this.msgType = messageType;
    }

    public ImMessageType getMsgType() {
        return msgType;
    }

    public ElemOption putOption(String key, Object o){
        options.put(key, o);
        return this;
    }

    /**
     * Returns the live map itself, so later changes show up in this element.
     */
    public Map<String, Object> getOptions() {
        return options;
    }

}
