package com.quararen.ut.constans;

import android.content.Context;

public class FileConstants {
    /** Root folder of the app's own files; set by a(Context). */
    public static String BASE_PATH;

    public static void a(Context context) {
        BASE_PATH = context.getFilesDir().getPath();
    }
}
