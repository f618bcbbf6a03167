package printsdk;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Files the print queue reads and writes (logo and label images).
 */
public interface PrintFileHelper {

    boolean exists(String file);

    void saveBitmap(Bitmap bitmap, String file) throws IOException;
}
