package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The step after the ticket's extension was uploaded: the pay flow goes on. */
public class TicketExtFlow {
    public static void proceed(PayFragment fragment, String step, int code) {
        fragment.updatePayUI(step);
    }
}
