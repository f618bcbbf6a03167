/*
 * Scales a wider image down to width dots, keeping its aspect ratio, and thresholds it through
 * BitmapConverter. It then writes the GS v 0 header, followed by one bit per pixel, rows top to
 * bottom, with the leftmost dot in each byte's high bit.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Encodes an image as an ESC/POS raster (GS v 0) for a receipt printer, scaled to width dots.
 */
public class BitmapEncoder {

    public byte[] encode(Bitmap bitmap, int width, String companyName) {
        if (bitmap.getWidth() > width) {
            // Narrower images are not enlarged. For example, 1000x500 at width 384 becomes
            // 384x192.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        Bitmap mono = BitmapConverter.convert(bitmap);
        int w = mono.getWidth();
        int h = mono.getHeight();
        // Rows are padded to whole bytes. A 190-dot row takes 24 bytes, and its last 2 bits stay
        // white.
        int bytesPerRow = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1d);
        out.write('v');
        out.write('0');
        // Mode 0 is followed by the width in bytes and the height in dots, each as a low byte then
        // a high byte.
        out.write(0);
        out.write(bytesPerRow & 0xff);
        out.write(bytesPerRow >> 8);
        out.write(h & 0xff);
        out.write(h >> 8);
        for (int y = 0; y < h; y++) {
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    // Only exact Color.BLACK sets a bit, and that is what BitmapConverter writes
                    // for every dark, opaque pixel.
                    if (x < w && mono.getPixel(x, y) == Color.BLACK) {
                        b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
