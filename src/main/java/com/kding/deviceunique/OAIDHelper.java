package com.kding.deviceunique;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.kding.deviceunique.interfaces.IgetUUIDListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A stable device id: a name-based UUID of the Android id and a seed. */
public class OAIDHelper {
    public static final OAIDHelper INSTANCE = new OAIDHelper();

    /** Hands the device id to the listener on the main thread. */
    public void getUUID(Context context, IgetUUIDListener listener, String seed) {
        String id = getUniqueId(context, seed);
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetUUID(id));
    }

    public static String getUniqueId(Context context, String seed) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + seed).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
