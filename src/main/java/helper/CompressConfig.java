package helper;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** Where pictures are compressed to before upload (the app's cache folder "compress"). */
public class CompressConfig {
    public static final String compressDir = new File(ManagerApp.getContext().getCacheDir(), "compress").getAbsolutePath();
}
