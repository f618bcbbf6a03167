package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** A pay session's cached answers, dropped after the sale is paid. */
public class PaySessionCache {
    public static void clear() {
        PayMethodManager.clear();
        OnlinePayFlow.setPayMethod(null);
    }
}
