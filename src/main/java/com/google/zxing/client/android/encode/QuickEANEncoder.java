package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Barcodes for receipts and labels: EAN-13 for a valid 13-digit code, CODE 128 otherwise.
 */
public class QuickEANEncoder {

    /** An EAN-13 barcode of value (or CODE 128 when value is no valid EAN-13), null when it cannot be encoded. */
    public static Bitmap createEan13(String value) {
        return createBarcode(value, 380, 80, false);
    }

    /** A barcode of width x height pixels; isEnlarged doubles the height. */
    public static Bitmap createBarcode(String value, int width, int height, boolean isEnlarged) {
        try {
            BarcodeFormat format = isValidEan13(value) ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128;
            BitMatrix matrix = new MultiFormatWriter().encode(value, format, width, isEnlarged ? height * 2 : height);
            return QRCodeEncoder.toBitmap(matrix);
        } catch (WriterException | IllegalArgumentException ex) {
            return null;
        }
    }

    /** A barcode with its value written under it when isDrawCode. */
    public static Bitmap createBarcodeWithText(String value, int width, int height, boolean isDrawCode, TextPaint textPaint) {
        Bitmap code = createBarcode(value, width, height, false);
        if (code == null || !isDrawCode) {
            return code;
        }
        int textHeight = (int) Math.ceil(textPaint.getTextSize() * 1.5f);
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(value, code.getWidth() / 2f, code.getHeight() + textPaint.getTextSize(), textPaint);
        return bitmap;
    }

    /** Whether value is a 13-digit EAN code with a right check digit. */
    public static boolean isValidEan13(String value) {
        if (value == null || !value.matches("\\d{13}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int digit = value.charAt(i) - '0';
            sum += i % 2 == 0 ? digit : digit * 3;
        }
        return (10 - sum % 10) % 10 == value.charAt(12) - '0';
    }
}
