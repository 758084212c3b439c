package com.example.basebean.iminterface;

/** Told when the file of a message has been downloaded. */
public interface FileDownloadCallback {
    void onSuccess();
}
