package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The page's extra rows after a refresh. */
public class PayFragmentExtra {
    public static void refreshExtras(PayFragment fragment) {
    }
}
