/*
 * File attachment message. The sending constructors fill an IMFileElem with path and name. The
 * receiving path reads path, name and size through readElem, and then the base class resolves a
 * local copy. Downloads go through middleBean.downloadFile into a cache file named from the path
 * and message id.
 */
package com.galmeto.im.msg;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.ImMessageType;
import com.example.basebean.bean.im.messageelem.IMFileElem;
import com.example.basebean.iminterface.FileDownloadCallback;
import com.quararen.ut.EncryptUtil;
import com.quararen.ut.constans.FileConstants;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FileMessage extends BaseFileMessage<IMFileElem> {
    public FileMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    public FileMessage(File file) {
        // java.io.File.length() returns 0 for a missing file, so that size is recorded without
        // error.
        this(file.getPath(), file.getName(), file.length());
    }

    public FileMessage(String filePath, String fileName, long fileSize) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;

        middleBean.setImMessageType(ImMessageType.File);
        elem = new IMFileElem();
        elem.setPath(filePath);
        elem.setFileName(fileName);
        // fileSize is kept only in this object, because the element is given just the path and the
        // name.
        middleBean.addElement(elem);
    }

    @Override
    protected void readElem(IMFileElem elem) {
        filePath = elem.getPath();
        fileName = elem.getFileName();
        fileSize = elem.getFileSize();
    }



    @Override
    public String getConvShowContent() {
        // Self-sent messages read "sent a file [name]", and others read "received a file [name]".
        // A null fileName prints as "null".
        if (isSelf()) {
            return String.format("发送了一份文件[%s]", fileName);
        }
        return String.format("收到了一份文件[%s]", fileName);
    }

    @Override
    protected String getCachePath() {
        // The result has the form BASE_PATH/tim/file/ followed by encrypt(filePath + uniqueId).
        // Mixing in the message id gives two messages with the same remote path separate cache
        // files.
        return FileConstants.BASE_PATH
                + "/tim/file/"
                + EncryptUtil.encrypt(filePath + getUniqueId());
    }

    @Override
    protected void downloadFile(String savePath, FileDownloadCallback callback) {
        middleBean.downloadFile(savePath, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean success) {
                // On failure, filePath stays remote and the callback is not told.
                if (success) {
                    filePath = savePath;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public BaseIMMiddleBean getMiddleBean() {
        return middleBean;
    }

    @Override
    public void onDisplay() {

    }

}
