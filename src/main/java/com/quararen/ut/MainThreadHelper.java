/*
 * Posts and cancels delayed work on one shared main-thread handler.
 */
package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable object, so callers must keep the reference
     * they posted.
     */
    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
