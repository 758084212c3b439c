/*
 * Each getInstance call opens a private preferences file of the given name through the context in
 * AppCache, which must be set first, and offers typed reads and writes on it.
 */
package com.quararen.ut;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences store. */
public class SpUtil {
    private final SharedPreferences sp;

    /**
     * A new wrapper each call; the platform keeps one SharedPreferences per name, so wrappers of
     * one name share the same data.
     */
    private SpUtil(String name) {
        sp = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance(String name) {
        return new SpUtil(name);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getStringOrDefault(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; reads through any wrapper of the same name see
        // the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
