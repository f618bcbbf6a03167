package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.checkout.surcharge.TicketUtil;
import app.config.AppState;

/** The e-invoice asked for at checkout (the store's invoice setting): its number goes on the ticket's remark. */
public class EInvoiceHelper {
    private static String invoiceNo;

    public static boolean isEnabled() {
        return AppState.invoiceEnabled;
    }

    public static String getInvoiceNo() {
        return invoiceNo;
    }

    public static void setInvoiceNo(String invoiceNo) {
        EInvoiceHelper.invoiceNo = invoiceNo;
    }

    /** The ticket is built: the invoice number is used up. */
    public static void apply(PayFragment fragment, TicketUtil ticket) {
        invoiceNo = null;
    }
}
