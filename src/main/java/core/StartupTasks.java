package core;

import java.io.File;

import settings.StoragePaths;

/** Work done once when the home screen starts: the app's storage folders are made ready. */
public class StartupTasks {

    public static void run() {
        new File(StoragePaths.imagePath).mkdirs();
        new File(StoragePaths.tempDir).mkdirs();
        new File(StoragePaths.cacheDir).mkdirs();
    }
}
