// Stand-in for the beauty filter SDK: its licence cannot be checked here, so it never starts.
package com.quararen.beautify;

import android.app.Activity;

public class BeautifyManager {
    /** Starts the filter if the licence is valid; no licence is granted here, so this is false. */
    public static boolean init(Activity activity, BeautyConfig config) {
        return false;
    }
}
