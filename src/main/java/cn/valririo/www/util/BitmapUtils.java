package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image helpers: product image paths; saving and loading the pictures the printers print (logo,
 * label images).
 */
public class BitmapUtils {

    /**
     * A stored image path in the form the screens append to the image server's address (which
     * ends with "/"): forward slashes, no leading "/". "\img\a.jpg" gives "img/a.jpg".
     */
    /** The part of source inside rect (rect lies within source). */
    public static Bitmap crop(android.graphics.Rect rect, Bitmap source) {
        return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
    }

    public static String convertImagePath(String path) {
        String converted = path.replace('\\', '/');
        while (converted.startsWith("/")) {
            converted = converted.substring(1);
        }
        return converted;
    }

    /** Writes the bitmap to file as PNG, making its folder when needed. */
    public static void save(Bitmap bitmap, String file) throws IOException {
        File target = new File(file);
        File dir = target.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** Saves the bitmap as the named file in the app's cache folder (where uploads read it); false when it fails. */
    public static boolean saveBitmap(Bitmap bitmap, String name) {
        try {
            save(bitmap, new File(cn.valririo.www.app.ManagerApp.getInstance().getCacheDir(), name).getPath());
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The picture in file scaled to width (height kept in proportion) and turned by rotation
     * degrees; null when the file cannot be read.
     */
    public static Bitmap load(String file, int width, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (width > 0 && bitmap.getWidth() != width) {
            float scale = (float) width / bitmap.getWidth();
            matrix.postScale(scale, scale);
        }
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The full address of a stored picture on the image server. */
    public static String getImageUrl(String path) {
        return api.ApiConfig.getBaseUrl() + convertImagePath(path);
    }

    /** The picture the bytes hold; null when they hold none. */
    public static Bitmap bytesToBitmap(byte[] data) {
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
