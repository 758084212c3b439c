/*
 * Element of a file message: a path, the file name and its size in a long, each stored as set. The
 * file itself is fetched through BaseIMMiddleBean.downloadFile; this class only holds the values.
 */
package com.example.basebean.bean.im.messageelem;

import com.example.basebean.bean.im.BaseIMMElem;

public class IMFileElem extends BaseIMMElem {
    private String path;
    private String fileName;
    private long fileSize;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
