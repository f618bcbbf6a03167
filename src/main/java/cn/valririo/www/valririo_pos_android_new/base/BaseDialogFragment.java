package cn.valririo.www.valririo_pos_android_new.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.valririo.www.otto.BusProvider;

/**
 * Base of the app's dialogs: shown over an activity or a fragment, on the bus while it lives, and
 * reporting confirm / cancel / dismiss to its DialogCallback.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * What happened to the dialog. Every event has a default, so a caller handles only the ones its
     * dialog has: confirm (positive button, with the dialog's data), negative button (counts as cancel
     * unless handled), neutral button, close (x) (counts as cancel unless handled), cancel, dismiss.
     */
    public interface DialogCallback {
        default void onConfirm(@Nullable Intent data) {
            onConfirm();
        }

        default void onConfirm() {
        }

        default void onNegative() {
            onCancel();
        }

        default void onNeutral() {
        }

        default void onClose() {
            onCancel();
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }
    }

    protected DialogCallback dialogCallback;
    private boolean canceledOnTouchOutside = true;

    public void setCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager());
    }

    private void show(FragmentManager fm) {
        if (fm.isStateSaved() || isAdded()) {
            return;
        }
        try {
            fm.beginTransaction().add(this, getClass().getName()).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // a page showing a dialog while the manager is making the page's view: added with the next transaction
            fm.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    public int getDimenPx(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Confirm: tells the callback, then closes. */
    protected void confirm(@Nullable Intent data) {
        DialogCallback cb = dialogCallback;
        dismissAllowingStateLoss();
        if (cb != null) {
            cb.onConfirm(data);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogCallback != null) {
            dialogCallback.onCancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }
}
