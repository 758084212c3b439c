/*
 * Element of a text message, holding its text exactly as set, with no trimming or null check.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.BaseIMMElem;

public class IMTextElem extends BaseIMMElem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
