package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the scanned pay code has been used for a payment (a new code starts unused). */
public class PayCodeState {
    private static volatile boolean used;

    public static void setUsed(boolean used) {
        PayCodeState.used = used;
    }
}
