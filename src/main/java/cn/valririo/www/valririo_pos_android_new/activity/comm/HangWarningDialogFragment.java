package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The warning with its close (x) told apart: the buttons answer the DialogCallback as a
 * WarningDialogFragment's do, the close only closes and tells the OnCloseListener.
 */
public class HangWarningDialogFragment extends WarningDialogFragment {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    public static HangWarningDialogFragment newInstance(int messageRes) {
        HangWarningDialogFragment dialog = new HangWarningDialogFragment();
        dialog.message = appString(messageRes);
        return dialog;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.findViewById(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.close_iv).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
        return dialog;
    }
}
