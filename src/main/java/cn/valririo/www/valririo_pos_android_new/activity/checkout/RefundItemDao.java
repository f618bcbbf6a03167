package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the sale holds returned items (only the refund method is then offered). */
public class RefundItemDao {
    /** Refund items settled on the serial card terminal (-2009): no table or synced row of this build records any, so none. */
    public static boolean hasRefundItems() {
        return false;
    }
}
