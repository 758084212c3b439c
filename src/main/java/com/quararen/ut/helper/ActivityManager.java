/*
 * Registers itself as the application's activity lifecycle callback and keeps the activities
 * created and not yet destroyed in creation order. The last entry serves as the current activity,
 * and lookups by exact class and exitApp read the same list. Every access to the list is
 * synchronized on it, so callers may use it from any thread.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the stack of living activities. */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager instance = new ActivityManager();
    /**
     * Creation order, so the last element is the newest live activity, which need not be the one
     * in front.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    /** Starts tracking the activities of the application that owns the context. */
    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        // Unregistering first keeps repeated init calls from registering the callback twice, which
        // would add each activity twice.
        app.unregisterActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Matches the exact class, so a subclass instance does not match; with several instances the
     * oldest is returned.
     */
    public static Activity getActivity(Class<?> cls) {
        synchronized (instance.activities) {
            for (Activity a : instance.activities) {
                if (a.getClass() == cls) return a;
            }
        }
        return null;
    }

    public boolean isActivityExist(Class<?> cls) {
        return getActivity(cls) != null;
    }

    public Activity currentActivity() {
        synchronized (activities) {
            // Null when no activity is alive.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** Finishes every activity. */
    public void exitApp() {
        List<Activity> all;
        synchronized (activities) {
            // Copied under the lock and finished outside it, so finishing does not hold the lock
            // and removals from the list cannot disturb the loop.
            all = new ArrayList<>(activities);
        }
        for (Activity a : all) a.finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            // Added at creation, so an activity counts as live even before it is started.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // Removal by identity keeps the list in step with the activities actually alive.
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
