/*
 * Scales dp by the screen density and rounds: 10dp at density 2.75 gives 28px.
 */
package com.galmeto.base.utils;

import android.content.Context;

/** Unit conversions for views. */
public class TCUtils {
    public static int dp2pxConvertInt(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
