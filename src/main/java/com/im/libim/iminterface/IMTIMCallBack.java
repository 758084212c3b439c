package com.im.libim.iminterface;

/** Told of the result of an IM login. */
public interface IMTIMCallBack {
    void onSuccess();

    void onError(int code, String desc);
}
