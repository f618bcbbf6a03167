package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/**
 * Whether a checkout payment is under way (set when paying starts, cleared when a new pay code is taken),
 * and the open checkout's state (AppState.checkoutState): the uid its ticket will take, and whether the
 * price-change reason is skipped.
 */
public class CheckoutState {
    private static volatile boolean paying;

    public long preTicketUid;
    public boolean skipPriceChangeReason;

    public static void setPaying(boolean paying) {
        CheckoutState.paying = paying;
    }
}
