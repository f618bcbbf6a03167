package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.checkout.surcharge.TicketUtil;

/** Fills the ticket with the page's last choices before it is stored. */
public class TicketFiller {
    public static void fill(PayFragment fragment, TicketUtil ticket) {
        ticket.setGratuity(fragment.gratuityAmount);
    }
}
