package settings;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/**
 * The app's folders on the device: the root (ending with a separator, file names are appended to
 * it), printed images, temporary files and the image compressor's cache.
 */
public class StoragePaths {

    public static final String rootPath;
    public static final String imagePath;
    public static final String tempDir;
    public static final String cacheDir;

    static {
        String root = ManagerApp.getInstance().getFilesDir().getAbsolutePath() + File.separator;
        rootPath = root;
        imagePath = root + "image" + File.separator;
        tempDir = root + "temp";
        cacheDir = root + "imageCache";
    }

    /** The file is there. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
