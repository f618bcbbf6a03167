/*
 * Draws a view onto a canvas backed by a new ARGB_8888 bitmap. When the view has no size, it is
 * measured and laid out first.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Pictures of views. */
public class ViewBitmapUtil {

    /** What the view shows, at its layout size (laid out first when it was not: it may be hidden). */
    public static Bitmap getBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that was never laid out reports 0 by 0, and createBitmap rejects a zero size.
        if (width <= 0 || height <= 0) {
            // Only a positive size in the layout params is used exactly. MATCH_PARENT and
            // WRAP_CONTENT are negative constants, so such views take their content size.
            int widthSpec = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                    ? View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = view.getLayoutParams() != null && view.getLayoutParams().height > 0
                    ? View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            // The size is clamped to 1, so an empty view still gives a 1x1 bitmap.
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            // Layout at the origin gives the view the measured bounds that draw then renders.
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
