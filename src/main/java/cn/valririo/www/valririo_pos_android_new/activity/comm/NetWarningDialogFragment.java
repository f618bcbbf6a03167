/*
 * Builds a WarningDialogFragment set to the network-error text with one button, so the user can
 * only acknowledge it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Tells that the network is unreachable; confirm only. */
public class NetWarningDialogFragment extends WarningDialogFragment {

    public static NetWarningDialogFragment newInstance() {
        NetWarningDialogFragment dialog = new NetWarningDialogFragment();
        dialog.message = appString(R.string.net_error_warning);
        dialog.singleButton = true;
        return dialog;
    }
}
