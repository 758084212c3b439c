/*
 * getChannel reads the app's own meta-data through the PackageManager and returns its CHANNEL
 * string. It falls back when the package lookup fails, when there is no meta-data, or when the
 * value is not a string.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The install channel, from the manifest's CHANNEL meta-data; "official" when none is set. */
public class ChannelUtil {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getString("CHANNEL") != null) return meta.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }
}
