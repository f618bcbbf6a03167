package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.checkout.surcharge.TicketUtil;

/** Prepares the ticket before it is filled. */
public class TicketPreparer {
    public static void prepare(PayFragment fragment, TicketUtil ticket) {
    }
}
