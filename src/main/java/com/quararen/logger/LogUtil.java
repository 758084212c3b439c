/*
 * Logs to Logcat under the configured tag, and only while the configured switch is on.
 */
package com.quararen.logger;

import android.util.Log;

import com.galmeto.base.config.SavaLogConfig;

public class LogUtil {
    /**
     * The default config until init() replaces it.
     */
    private static SavaLogConfig config = new SavaLogConfig();

    public static void init(SavaLogConfig logConfig) {
        config = logConfig;
    }

    public static void d(String msg) {
        if (config.enable) Log.d(config.tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (config.enable) Log.e(config.tag, String.valueOf(msg));
    }
}
