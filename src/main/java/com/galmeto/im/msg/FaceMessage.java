/*
 * Emoji message holding a face text and an index. The sending constructor creates an IMFaceIm on
 * middleBean. parseElem reads both fields back when a received message is parsed, and the
 * conversation list shows a fixed label.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.ImMessageType;
import com.example.basebean.bean.im.messageelem.IMFaceIm;

/**
 * 表情消息类型
 */
public class FaceMessage extends IMMessage<IMFaceIm> {
    private String faceText;
    private int faceIndex;

    public FaceMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    /**
     * @param faceText 表情文字
     * @param index 索引
     */
    public FaceMessage(String faceText, int index) {
        this.faceText = faceText;
        this.faceIndex = index;
        middleBean.setImMessageType(ImMessageType.Face);
        elem = new IMFaceIm();
        // Null or empty text leaves the element data unset, but the index is always stored.
        if (!TextUtils.isEmpty(faceText)) {
            elem.setData(faceText.getBytes());
        }
        elem.setIndex(index);
        middleBean.addElement(elem);
    }

    @Override
    protected void parseElem(IMFaceIm elem) {
        // The bytes are decoded with the platform default charset, so text is decoded the same way
        // it was encoded by getBytes on the same device.
        faceText = new String(elem.getData());
        faceIndex = elem.getIndex();
    }



    @Override
    public BaseIMMiddleBean getMiddleBean() {
        return middleBean;
    }

    @Override
    public void onDisplay() {

    }

    @Override
    public String getConvShowContent() {
        return "[表情]";
    }
}
