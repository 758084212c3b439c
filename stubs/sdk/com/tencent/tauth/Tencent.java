// Stand-in for the QQ sign-in SDK (not served): holds the app id and the session flag only.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private static boolean permissionGranted;
    private final String appId;
    private boolean loggedIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public void logout(Context context) {
        loggedIn = false;
    }
}
