package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.SoundUtils;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The numeric keyboard dialog and its quantity rule. Made for a text view, it types into it (the
 * first key replaces the shown number), opens under the view it is attached to, and OK, close,
 * Enter or a tap outside close it (the DismissListener hears it).
 */
public class KeyboardDialog extends BaseDialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    private final NumberInput input = new NumberInput();
    private View anchor;
    private DismissListener dismissListener;

    public KeyboardDialog() {
    }

    public KeyboardDialog(TextView target) {
        input.target = target;
        anchor = target;
    }

    /** The view the keyboard opens under. */
    public void attachTo(View anchor) {
        this.anchor = anchor;
    }

    /** 1: whole numbers only; otherwise two decimals. */
    public void setMode(int mode) {
        input.decimals = mode == 1 ? 0 : 2;
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void showKeyboard() {
        Context context = anchor.getContext();
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        input.replaceNext = true;
        show((FragmentActivity) context);
    }

    public void hide() {
        dismissAllowingStateLoss();
    }

    /** A hardware key: digits and the point type, DEL deletes, Enter closes; true when the keyboard used it. */
    public boolean handleKey(int keyCode) {
        if (input.typeKey(keyCode)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            hide();
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View pad = LayoutInflater.from(requireActivity()).inflate(R.layout.view_number_pad, null, false);
        input.bind(pad);
        pad.findViewById(R.id.key_next).setVisibility(View.INVISIBLE);
        pad.findViewById(R.id.key_ok).setOnClickListener(v -> hide());
        pad.findViewById(R.id.key_close).setOnClickListener(v -> hide());
        dialog.setContentView(pad);
        if (anchor != null && dialog.getWindow() != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            params.y = location[1] + anchor.getHeight();
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * A quantity typed for a product: not negative, and whole unless the product is weighed or
     * counted by measure. A wrong one is said and refused.
     */
    public static boolean checkQty(BigDecimal qty, SdkProduct product) {
        boolean ok = qty != null && qty.signum() >= 0
                && (product.isCountingOrWeighting() || qty.stripTrailingZeros().scale() <= 0);
        if (!ok) {
            SoundUtils.showToast(ManagerApp.getContext(), ManagerApp.getContext().getString(R.string.qty_error));
        }
        return ok;
    }

    /** Asks the counted quantity of a stock-check product (the check's input pop-up). */
    public static void showFor(cn.valririo.www.valririo_pos_android_new.base.BaseActivity activity, cn.valririo.www.mo.Product product) {
        activity.showFragment(cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment.newInstance(product, -1));
    }
}
