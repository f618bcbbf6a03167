/*
 * Holds fixed settings for one code: content, pixel size, format, error-correction level and
 * margin. encodeAsBitmap passes these to ZXing's MultiFormatWriter as hints. The static toBitmap
 * turns the resulting bit matrix into pixels, and the barcode encoders here reuse it.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a square code image (QR by default) of the given size, error correction and margin.
 */
public class QRCodeEncoder {

    private final String contents;
    private final int dimension;
    private final BarcodeFormat format;
    private final ErrorCorrectionLevel level;
    private final int margin;

    public QRCodeEncoder(String contents, int dimension, BarcodeFormat format, ErrorCorrectionLevel level, int margin) {
        this.contents = contents;
        this.dimension = dimension;
        this.format = format;
        this.level = level;
        this.margin = margin;
    }

    /** The code as a black-on-white bitmap. */
    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Setting UTF-8 lets non-ASCII text encode. The margin hint sets the width of the quiet
        // zone.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, margin);
        // Width and height both take dimension, so the request is square. The writer may return a
        // larger matrix when the code needs more modules, so the bitmap size follows the matrix.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        return toBitmap(matrix);
    }

    static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The index is row-major: in a matrix 10 wide, x=3 and y=2 map to index 23. Set
                // bits become opaque black and clear bits opaque white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the pixel array has no row padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
