/*
 * Element of a custom message, holding its payload as raw bytes; nothing here decodes them.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.BaseIMMElem;

public class IMCustomElem extends BaseIMMElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
