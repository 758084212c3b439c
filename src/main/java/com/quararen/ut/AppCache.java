package com.quararen.ut;

import android.app.Application;

/** Holds the application context for code that has no Context of its own. */
public class AppCache {
    private static Application context;

    public static Application getContext() {
        return context;
    }

    public static void setContext(Application application) {
        context = application;
    }
}
