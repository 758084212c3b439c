// Stand-in for ARouter's Postcard: a route path and the extras to hand to the screen it opens.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Keeps only the path and the extras, unlike ARouter's Postcard, which has navigation(); nothing
 * in this stub opens the screen.
 */
public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }
}
