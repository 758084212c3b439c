package com.example.basebean.bean.im;

/** Send state of a message, in the order of the SDK's codes 1 to 6. */
public enum IMMessageStatus {
    Sending, SendSuccess, SendFail, Deleted, Imported, Revoked
}
