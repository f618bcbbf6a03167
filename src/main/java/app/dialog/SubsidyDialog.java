package app.dialog;

import androidx.fragment.app.FragmentActivity;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Tells the cashier, during an online payment, that the customer has subsidy coupons to use first. */
public class SubsidyDialog {

    public static void show(FragmentActivity activity, String tag) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(activity.getString(R.string.subsidy_available));
        dialog.setSingleButton(true);
        dialog.show(activity);
    }
}
