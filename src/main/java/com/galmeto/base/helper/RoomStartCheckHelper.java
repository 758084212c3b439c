package com.galmeto.base.helper;

/** The room to enter once the app has started, when the user came in through a share. */
public class RoomStartCheckHelper {
    /** Anchor uid of that room, or null. */
    public static String aUidToEnter;

    public static void setAUidToEnterAfaterStartApp(String auid) {
        aUidToEnter = auid;
    }
}
