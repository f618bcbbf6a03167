package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** A one-shot flag of the pay flow, reset when the page opens. */
public class PayFlagHelper {
    private static boolean flag;

    public static void setFlag(boolean flag) {
        PayFlagHelper.flag = flag;
    }

    public static void clear() {
        flag = false;
    }
}
