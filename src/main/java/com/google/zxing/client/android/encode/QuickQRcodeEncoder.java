package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * QR codes for receipts: createQrCode() encodes, getLastWidth()/getLastHeight() give the size of the last code made.
 */
public class QuickQRcodeEncoder {

    private static int width;
    private static int height;

    /** A QR code of dimension pixels, or null when the text cannot be encoded. */
    public static Bitmap createQrCode(String str, int dimension) {
        try {
            Bitmap bitmap = new QRCodeEncoder(str, dimension, BarcodeFormat.QR_CODE, ErrorCorrectionLevel.L, 0).encodeAsBitmap();
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    public static int getLastWidth() {
        return width;
    }

    public static int getLastHeight() {
        return height;
    }
}
