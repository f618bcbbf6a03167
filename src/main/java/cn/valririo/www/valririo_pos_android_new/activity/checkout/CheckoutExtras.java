package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Extra information and data a checkout hands on to its ticket (none unless a partner flow sets them). */
public class CheckoutExtras {
    private static String extraInfo;
    private static String extraData;

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static String getExtraData() {
        return extraData;
    }

    public static void clear() {
        extraInfo = null;
        extraData = null;
    }
}
