package com.quararen.logger;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "app";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
