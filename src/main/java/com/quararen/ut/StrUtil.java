package com.quararen.ut;

public class StrUtil {
    /** The text, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
