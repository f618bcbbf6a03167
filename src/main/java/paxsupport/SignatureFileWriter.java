/*
 * Draws PAX signature points as line segments on a fixed 400 by 200 white bitmap and writes the
 * result as PNG or JPEG.
 */
package paxsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The customer's signature from the PAX terminal (its points "x,y^x,y^..." with "0,65535" lifting the pen) saved
 * as an image file.
 */
public class SignatureFileWriter {

    public static void save(String signData, String format, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2f);
        float[] last = null;
        // Consecutive points are joined, and a pen-up or malformed point ends the stroke:
        // "10,10^20,20^0,65535^30,30^40,40" draws two separate segments. An empty signData leaves
        // the image blank.
        for (String point : signData.split("\\^")) {
            String[] xy = point.split(",");
            if (xy.length != 2 || xy[1].trim().equals("65535")) {
                last = null;
                continue;
            }
            // A non-numeric coordinate throws NumberFormatException out of save.
            float[] p = {Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim())};
            if (last != null) {
                canvas.drawLine(last[0], last[1], p[0], p[1], paint);
            }
            last = p;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // "png" in any letter case gives PNG; any other format gives JPEG at quality 100.
            bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
