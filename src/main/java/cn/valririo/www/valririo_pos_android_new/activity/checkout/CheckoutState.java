package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether a checkout payment is under way (set when paying starts, cleared when a new pay code is taken). */
public class CheckoutState {
    private static volatile boolean paying;

    public static void setPaying(boolean paying) {
        CheckoutState.paying = paying;
    }
}
