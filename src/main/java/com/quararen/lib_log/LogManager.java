package com.quararen.lib_log;

import android.app.Application;

import java.io.File;

/** Keeps the app's log folder (files/log), made when the app services start. */
public class LogManager {
    public static File logDir;

    public static void init(Application application) {
        logDir = new File(application.getFilesDir(), "log");
        logDir.mkdirs();
    }
}
