package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.checkout.surcharge.TicketUtil;

/** The paper invoice asked for at checkout: its code and number go on the ticket's remark. */
public class InvoiceHelper {
    private static String invoiceCode;
    private static String invoiceNo;

    public static String getInvoiceCode() {
        return invoiceCode;
    }

    public static String getInvoiceNo() {
        return invoiceNo;
    }

    public static void set(String code, String no) {
        invoiceCode = code;
        invoiceNo = no;
    }

    /** The ticket is built: the invoice is used up. */
    public static void apply(PayFragment fragment, TicketUtil ticket) {
        invoiceCode = null;
        invoiceNo = null;
    }
}
