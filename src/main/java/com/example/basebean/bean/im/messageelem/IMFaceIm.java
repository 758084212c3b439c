/*
 * Element of a face message, holding an int index and a byte payload exactly as they were set,
 * with no checks on either.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.BaseIMMElem;

public class IMFaceIm extends BaseIMMElem {
    private byte[] data;
    private int index;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
