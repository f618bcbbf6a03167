package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** What the page keeps of a payment, dropped when it is cancelled. */
public class PayFragmentState {
    public static void clear(PayFragment fragment) {
        OnlinePayFlow.setPayMethod(null);
        PayMethodManager.clear();
    }
}
