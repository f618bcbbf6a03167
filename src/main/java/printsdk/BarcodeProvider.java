/*
 * Declares only the drawing calls, with no state of its own; the print queue reaches the app's
 * implementation through its static barcodeProvider field, which stays null until the app sets it.
 */
package printsdk;

import android.graphics.Bitmap;
import android.text.TextPaint;

/**
 * QR codes and barcodes as bitmaps, for printers that print images.
 */
public interface BarcodeProvider {

    Bitmap createQrCode(String input, int size);

    Bitmap createEan13(String value);

    Bitmap createBarcode(String value, int width, int height, boolean isEnlarged);

    Bitmap createBarcodeWithText(String value, int width, int height, boolean isDrawCode, TextPaint textPaint);

    Bitmap createQuickQrCode(String str, int dimension);

    int getQrCodeWidth();

    int getQrCodeHeight();

    boolean isValidBarcode(String value);
}
