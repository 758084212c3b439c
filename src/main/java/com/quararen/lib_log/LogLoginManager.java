package com.quararen.lib_log;

import android.app.Application;

import java.io.File;

/** Keeps the file of login events, beside the app's other logs. */
public class LogLoginManager {
    public static File loginLog;

    public static void init(Application application) {
        File dir = new File(application.getFilesDir(), "log");
        dir.mkdirs();
        loginLog = new File(dir, "login.log");
    }
}
