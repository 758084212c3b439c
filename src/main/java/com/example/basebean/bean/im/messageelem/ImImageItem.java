/*
 * Pairs one size kind with the URL that size is fetched from; an IMImageElem collects one of these
 * per size in its imageList.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.IMIMageType;

/** One size of a received picture. */
public class ImImageItem {
    private IMIMageType type;
    private String url;

    public IMIMageType getType() {
        return type;
    }

    public void setType(IMIMageType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
