package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The checkout page's state after a reset or a customer change: the pay method list shows the current choice. */
public class CheckoutStateHelper {
    public static void refreshState(PayFragment fragment) {
        if (fragment.payMethodAdapter != null) {
            fragment.payMethodAdapter.notifyDataSetChanged();
        }
    }

    public static void reset(PayFragment fragment) {
        refreshState(fragment);
    }
}
