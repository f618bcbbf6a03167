package cn.valririo.www.util;

import java.io.File;

import settings.StoragePaths;

/** The folder where the till keeps the photos it takes (discard records) before uploading them. */
public class CacheUtil {

    public static String getPhotoDir() {
        File dir = new File(StoragePaths.imagePath, "photo");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String newFileName() {
        return System.currentTimeMillis() + ".jpg";
    }

    /** Makes sure the photo folder exists again (after it was cleared). */
    public static void refresh() {
        getPhotoDir();
    }
}
