/*
 * Builds a warning dialog from static factories and setters that fill protected fields.
 * onCreateDialog reads those fields once to inflate dialog_warning and set texts and visibility.
 * Of the four controls, positive goes through the inherited confirm. Negative, neutral and close
 * each go through answer with the matching DialogCallback method. Setters take effect only when
 * called before the dialog is created, and subclasses change defaults by writing the fields
 * directly.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A title, a message and confirm / cancel buttons (or confirm only). Confirm calls the callback's onConfirm,
 * cancel its onCancel; either closes the dialog.
 */
public class WarningDialogFragment extends BaseDialogFragment {

    protected String title;
    protected String message;
    protected String positiveText;
    protected String negativeText;
    protected String neutralText;
    protected boolean singleButton;
    /**
     * The close icon and the positive button show by default. The neutral button shows only when
     * neutralText is set.
     */
    protected boolean showClose = true;
    protected boolean showPositive = true;

    public static WarningDialogFragment newInstance(int messageRes) {
        // A null title makes onCreateDialog show the default warning title.
        return newInstance(null, appString(messageRes));
    }

    public static WarningDialogFragment newInstance(int titleRes, int messageRes) {
        return newInstance(appString(titleRes), appString(messageRes));
    }

    public static WarningDialogFragment newInstance(String message) {
        return newInstance(null, message);
    }

    public static WarningDialogFragment newInstance(String title, String message) {
        WarningDialogFragment dialog = new WarningDialogFragment();
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    /**
     * Looks strings up through the application object, because the static factories run before the
     * dialog has a context of its own.
     */
    static String appString(int resId) {
        return cn.valririo.www.app.ManagerApp.getInstance().getString(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /** Shows a third (neutral) button with this text. */
    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    /** Confirm only, no cancel button. */
    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setShowPositive(boolean showPositive) {
        this.showPositive = showPositive;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        // Drops the platform title bar; the layout carries its own title_tv.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the layout params on the root view are ignored.
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_warning, null, false);
        TextView titleTv = root.findViewById(R.id.title_tv);
        titleTv.setText(TextUtils.isEmpty(title) ? getString(R.string.warning_title) : title);
        ((TextView) root.findViewById(R.id.msg_tv)).setText(message);
        Button positiveBtn = root.findViewById(R.id.positive_btn);
        Button negativeBtn = root.findViewById(R.id.negative_btn);
        Button neutralBtn = root.findViewById(R.id.neutral_btn);
        View closeIv = root.findViewById(R.id.close_iv);
        neutralBtn.setText(neutralText);
        neutralBtn.setVisibility(TextUtils.isEmpty(neutralText) ? View.GONE : View.VISIBLE);
        // An empty text keeps the button label from the layout.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveBtn.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeBtn.setText(negativeText);
        }
        positiveBtn.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        // singleButton hides only the negative button, and the neutral button still follows
        // neutralText. With showPositive false as well, neither confirm nor cancel is shown.
        negativeBtn.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        closeIv.setVisibility(showClose ? View.VISIBLE : View.GONE);
        // Positive goes to the inherited confirm, passed null, while the other three share answer.
        positiveBtn.setOnClickListener(v -> confirm(null));
        negativeBtn.setOnClickListener(v -> answer(DialogCallback::onNegative));
        neutralBtn.setOnClickListener(v -> answer(DialogCallback::onNeutral));
        closeIv.setOnClickListener(v -> answer(DialogCallback::onClose));
        dialog.setContentView(root);
        return dialog;
    }

    /** Closes, then tells the callback which button was pressed. */
    private void answer(java.util.function.Consumer<DialogCallback> event) {
        // Copied to a local before dismissing, so the callback held when the button was pressed is
        // the one invoked.
        DialogCallback cb = dialogCallback;
        // Dismisses without throwing, even after the host has saved its state.
        dismissAllowingStateLoss();
        if (cb != null) {
            event.accept(cb);
        }
    }
}
