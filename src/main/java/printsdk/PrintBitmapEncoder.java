package printsdk;

import android.graphics.Bitmap;

/**
 * Turns images into printer data: raster bytes for a receipt printer, loaded and monochrome bitmaps.
 */
public interface PrintBitmapEncoder {

    byte[] encode(Bitmap bitmap, int width, String companyName);

    Bitmap loadBitmap(String file, int width, int rotation);

    Bitmap convert(Bitmap bitmap);
}
