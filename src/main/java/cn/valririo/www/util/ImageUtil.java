package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;

/** Photo helpers: read a picture file, write text over it (a watermark), save it to a path. */
public class ImageUtil {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of the bitmap with the text drawn in the given size and colour, its top-left corner at
     * (x, y) offset from the picture's top-left; null when there is no bitmap.
     */
    public static Bitmap drawText(Bitmap bitmap, String text, int textSize, int color, float x, float y) {
        if (bitmap == null) {
            return null;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        new Canvas(copy).drawText(text, x, y - paint.ascent(), paint);
        return copy;
    }

    /** False when there is no bitmap or the file cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try {
            BitmapUtils.save(bitmap, path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
