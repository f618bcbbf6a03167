package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The payments shown after a pay item or the prepay changed. */
public class PaymentRecordHelper {
    public static void refresh(PayFragment fragment) {
        if (fragment.payMethodAdapter != null) {
            fragment.payMethodAdapter.notifyDataSetChanged();
        }
    }

    public static void refreshPrepay(PayFragment fragment) {
        refresh(fragment);
    }
}
