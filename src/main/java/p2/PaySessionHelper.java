package p2;

import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayCodeState;

/** A new pay session (the checkout opens): no payment under way and the scanned pay code unused. */
public class PaySessionHelper {

    public static void reset() {
        CheckoutState.setPaying(false);
        PayCodeState.setUsed(false);
    }
}
