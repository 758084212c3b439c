package com.galmeto.base.utils;

import android.os.Build;
import android.text.TextUtils;

public class Utility {
    /** The key that reads the fallback config document. It is not part of this build. */
    public static String getSpiderKey() {
        return "";
    }

    /** The error text shown to the user. */
    public static String getErrMsg(String message) {
        return TextUtils.isEmpty(message) ? "网络异常，请稍后重试" : message;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }
}
