package app.dialog;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Tells the cashier that the sale is deferred (paid later) before it is resubmitted. */
public class CustomerPrompt {
    public static void show(BaseActivity activity, String tag) {
        if (activity != null) {
            activity.showToast(R.string.checkout_deferred);
        }
    }
}
