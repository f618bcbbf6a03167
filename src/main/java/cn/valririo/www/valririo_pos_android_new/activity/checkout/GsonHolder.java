package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether a partner payment's JSON exchange is under way. */
public class GsonHolder {
    private static boolean active;

    public static void setActive(boolean active) {
        GsonHolder.active = active;
    }
}
