package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Back from the Adyen card-pay screen: true when the helper took the result over (no Adyen terminal here: the checkout goes back as it was). */
public class AdyenReturnHelper {
    public static boolean handleReturn(PayFragment fragment) {
        return false;
    }
}
