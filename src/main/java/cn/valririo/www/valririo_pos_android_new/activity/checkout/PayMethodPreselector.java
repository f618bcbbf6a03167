package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Picks a pay method before the page is shown (a scanned pay code, a customer). True when it chose one. */
public class PayMethodPreselector {
    public static boolean tryPreselect(PayFragment fragment, boolean fromResume) {
        return false; // the customer's method is picked by the caller's next branch; a scanned pay code goes through CustomerCodeHelper
    }
}
