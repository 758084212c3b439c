/*
 * Element of an image message, holding a path, a level and the list of available sizes.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.BaseIMMElem;
import java.util.ArrayList;
import java.util.List;

/** Level 0 is the original picture, 1 a compressed one. */
public class IMImageElem extends BaseIMMElem {
    private String path;
    private int level;
    /**
     * Starts empty and is handed out by reference, with no setter, so callers add sizes through
     * getImageList.
     */
    private List<ImImageItem> imageList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<ImImageItem> getImageList() {
        return imageList;
    }
}
