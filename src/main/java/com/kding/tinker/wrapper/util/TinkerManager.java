package com.kding.tinker.wrapper.util;

/** Switches of the Tinker wrapper. */
public class TinkerManager {
    private static boolean enabled;

    /** Turns the wrapper's patch handling on or off. */
    public static void b(boolean enable) {
        enabled = enable;
    }
}
