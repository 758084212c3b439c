/*
 * Image message. The sending constructor creates an IMImageElem from a URL, with a quality level.
 * A received message takes its path from the element, and findImage picks one of the element's
 * image variants by type.
 */
package com.galmeto.im.msg;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.IMIMageType;
import com.example.basebean.bean.im.ImMessageType;
import com.example.basebean.bean.im.messageelem.IMImageElem;
import com.example.basebean.bean.im.messageelem.ImImageItem;

public class PicMessage extends IMMessage<IMImageElem> {
    private String picPath;

    public PicMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    /**
     * 根据url构建图片消息
     *
     * @param url
     * @param isOrigPic
     */
    public PicMessage(String url, boolean isOrigPic) {
        this.picPath = url;
        middleBean.setImMessageType(ImMessageType.Image);
        elem = new IMImageElem();
        elem.setPath(url);
        // Level 0 marks the original picture, and 1 is used otherwise. For example,
        // PicMessage(url, false) stores level 1.
        elem.setLevel(isOrigPic ? 0 : 1);
        middleBean.addElement(elem);
    }


    @Override
    protected void parseElem(IMImageElem elem) {
        // Only the path is read back. The image list is left on the element for findImage.
        picPath = elem.getPath();
    }

    public String getPicPath() {
        return picPath;
    }

    /**
     * 根据图片类型查询图片
     *
     * @param checker
     * @return
     */
    public ImImageItem findImage(IMIMageType checker) {
        // Returns the first item whose type equals checker, or null if none matches. elem must
        // already be set, so call this after parseFrom on a received message.
        for (ImImageItem item : elem.getImageList()) {
            if (item.getType() == checker) {
                return item;
            }
        }
        return null;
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
        return "[图片]";
    }
}
