package com.quararen.ut;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the file and its missing parent folders; true when it exists afterwards. */
    public static boolean createFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
