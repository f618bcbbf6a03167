package cn.valririo.www.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /** The app's external storage folder (its files folder when there is none). */
    public static String getStorageRoot() {
        android.content.Context context = cn.valririo.www.app.ManagerApp.getInstance();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static File toFile(String path) {
        return new File(path);
    }

    /** The folder exists afterwards (made with its parents when missing). */
    public static boolean ensureDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the file at path; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Deletes a file, or a folder with everything in it; true when it is gone afterwards. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
