package com.quararen.ut.constans;

import android.content.Context;

public class FileConstants {
    /** Root folder of the app's own files; set by init(Context). */
    public static String BASE_PATH;

    public static void init(Context context) {
        BASE_PATH = context.getFilesDir().getPath();
    }
}
