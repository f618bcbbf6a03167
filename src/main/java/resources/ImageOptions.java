package resources;

import android.content.Context;
import android.util.TypedValue;

import cn.valririo.www.app.ManagerApp;

/**
 * The one resource helper: strings, colours and sizes of the app's resources, read through the Application.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    public static String getString(int resId) {
        return ManagerApp.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return ManagerApp.getInstance().getString(resId, args);
    }

    public static CharSequence getText(int resId) {
        return ManagerApp.getInstance().getText(resId);
    }

    public static int getColor(int resId) {
        return ManagerApp.getInstance().getColor(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ManagerApp.getInstance().getResources().getDisplayMetrics()));
    }

    /** The colour a theme attribute of the context's theme points at. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
