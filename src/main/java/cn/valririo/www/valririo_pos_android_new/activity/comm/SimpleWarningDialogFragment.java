/*
 * Sets only the message and showClose and leaves the title null, so the parent's default warning
 * title shows. The int overload resolves the message through appString first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

/** A plain message with confirm and cancel, no close button. */
public class SimpleWarningDialogFragment extends WarningDialogFragment {

    public static SimpleWarningDialogFragment newInstance(int messageRes) {
        return newInstance(appString(messageRes));
    }

    public static SimpleWarningDialogFragment newInstance(String message) {
        SimpleWarningDialogFragment dialog = new SimpleWarningDialogFragment();
        dialog.message = message;
        dialog.showClose = false;
        return dialog;
    }
}
