/*
 * init stores the location the network provider last cached, without asking for a new fix. It
 * leaves location unchanged when coarse-location permission is missing or there is no
 * LocationManager.
 */
package com.galmeto.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/** Keeps the last known network location, when the app may read it. */
public class GpsTracker {
    /**
     * Volatile so readers on other threads see what init stored; it is null while no cached
     * location exists.
     */
    public static volatile Location location;

    public static void init(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
