package cn.valririo.www.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /** Deletes the file at path; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
