/*
 * Reads the screen's pixel size through the application context kept in AppCache, so
 * AppCache.setContext must have run first.
 */
package com.quararen.ut;

/** The screen's size in pixels. */
public class ScreenUtil {
    public static int getScreenWidth() {
        return AppCache.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppCache.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
