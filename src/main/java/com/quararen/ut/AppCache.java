package com.quararen.ut;

import android.app.Application;
import android.content.Context;

/** Holds the application context for code that has none at hand. */
public class AppCache {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    /** Sets the application (null clears it). */
    public static void a(Application application) {
        context = application;
    }
}
