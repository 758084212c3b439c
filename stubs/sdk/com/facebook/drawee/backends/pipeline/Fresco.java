// Stand-in for Fresco's entry point (its image pipeline loads native code): initialize sets nothing up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }
}
