/*
 * Converts between density-independent pixels and screen pixels by scaling with the context's
 * display density, rounding to the nearest whole pixel.
 */
package cn.valririo.www.util;

import android.content.Context;

/** dp to pixels for the screen's density. */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, int px) {
        // At density 2.0, 15 px gives 7.5, which rounds to 8.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }
}
