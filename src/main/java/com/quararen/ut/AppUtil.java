/*
 * Reads the app's version code and finds the current process name, which isMainProcess compares
 * with the package name.
 */
package com.quararen.ut;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class AppUtil {

    /**
     * Returns 0 when the package manager cannot find this package.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether this is the app's main process. */
    public static boolean isMainProcess(Application application) {
        // The main process is named after the package; extra processes carry a suffix such as
        // :push and give false.
        return application.getPackageName().equals(getProcessName(application));
    }

    /** Name of the current process. */
    public static String getProcessName(Application application) {
        // Scans the running processes for this pid; the list may be null, and when nothing matches
        // the name comes from Application.getProcessName, which exists only on API 28 and later.
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return Application.getProcessName();
    }
}
