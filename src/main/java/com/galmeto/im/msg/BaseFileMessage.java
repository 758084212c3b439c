/*
 * Base for messages that refer to a file by path, such as file and voice messages. Parsing a
 * received message reads the element into filePath and related fields, then calls download
 * straight away. download leaves local URIs alone and reuses a cached copy at getCachePath.
 * Otherwise it creates that file and hands it to the subclass's downloadFile. The subclass
 * replaces filePath with the local path once the download succeeds.
 */
package com.galmeto.im.msg;

import android.net.Uri;

import com.example.basebean.bean.im.BaseIMMElem;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.iminterface.FileDownloadCallback;
import com.quararen.ut.FileUtil;

public abstract class BaseFileMessage<T extends BaseIMMElem> extends IMMessage<T> {
    protected String filePath;
    protected String fileName;
    protected long fileSize;

    public BaseFileMessage() {
        super();
    }

    public BaseFileMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }


    @Override
    protected final void parseElem(T elem) {
        readElem(elem);
        // A received message starts its download as soon as it is parsed. No callback is passed,
        // so the only visible effect is filePath changing later.
        download(null);
    }

    protected abstract void readElem(T elem);

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * 取得文件保存路径，一般生成方式：根据文件路径与消息ID计算文件名，避免文件重名的问题
     * @return
     */
    protected abstract String getCachePath();

    /**
     * 具体的文件下载方式
     * @param savePath 文件下载本地路径
     * @param callback 下载后回调
     */
    protected abstract void downloadFile(String savePath, FileDownloadCallback callback);

    /**
     * 下载文件到本地，如果成功
     * filePath会赋值为新的本地地址
     *
     * @param callback 下载后回调
     * @return boolean 此方法是否已完成此文件工作，true：无需下载，false：将下载
     */
    public final boolean download(FileDownloadCallback callback) {

        Uri uri = Uri.parse(filePath);
        if ("content".equalsIgnoreCase(uri.getScheme()) || "file".equalsIgnoreCase(uri.getScheme())) {
            //是本地文件
            return true;
        }

        String path = getCachePath();
        // If an earlier download already produced the cache file, filePath is switched to it
        // without any network work.
        if (FileUtil.isFileExists(path)) {//本地已存在文件，更新path为新path
            filePath = path;
            return true;
        }

        // The target file is created before the download. Subclasses move filePath to savePath
        // only when their download reports success.
        FileUtil.createFile(path);//新建文件夹、文件
        downloadFile(path, callback);
        return false;
    }

    @Override
    public void onDisplay() {
    }

}
