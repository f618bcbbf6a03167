package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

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

    /** The placeholder picture of a product, for big (true) or small pictures. */
    public static int getDefaultImageRes(boolean big) {
        return big ? R.drawable.img_product_default_big : R.drawable.img_product_default;
    }

    /** The placeholder picture of a combo, for big (true) or small pictures. */
    public static int getComboImageRes(boolean big) {
        return big ? R.drawable.img_combo_default_big : R.drawable.img_combo_default;
    }

    /** The help of a screen: whom to ask. */
    public static void showHelp(BaseActivity activity) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(getString(R.string.help_title), getString(R.string.help_contact));
        dialog.setSingleButton(true);
        dialog.show(activity);
    }

    /** Radio buttons in the app's main colour. */
    public static void applyRadioStyle(RadioButton radioButton) {
        radioButton.setButtonTintList(ColorStateList.valueOf(getColor(R.color.main_color)));
    }

    /** Hides out (to outVisibility) and shows in, growing in from the given scale. */
    public static void animateIn(View out, View in, float scale, int outVisibility) {
        if (out != null) {
            out.setVisibility(outVisibility);
        }
        if (in != null) {
            in.setVisibility(View.VISIBLE);
            in.setScaleX(scale);
            in.setScaleY(scale);
            in.setAlpha(0f);
            in.animate().scaleX(1f).scaleY(1f).alpha(1f).start();
        }
    }

    /** Shrinks out to the given scale and hides it (to outVisibility), then shows in. */
    public static void animateOut(View out, View in, float scale, int outVisibility) {
        if (out != null) {
            out.animate().scaleX(scale).scaleY(scale).alpha(0f).withEndAction(() -> {
                out.setVisibility(outVisibility);
                out.setScaleX(1f);
                out.setScaleY(1f);
                out.setAlpha(1f);
            }).start();
        }
        if (in != null) {
            in.setVisibility(View.VISIBLE);
        }
    }
}
