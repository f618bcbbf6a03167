package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the sale holds returned items (only the refund method is then offered). */
public class RefundItemDao {
    public static boolean hasRefundItems() {
        return false;
    }
}
