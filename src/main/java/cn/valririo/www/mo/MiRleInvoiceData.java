/*
 * Invoice number, date-time and buyer as strings with getters only; a new instance returns null
 * for each.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class MiRleInvoiceData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String invoiceNo;
    private String invoiceDatetime;
    private String invoiceBuyer;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getInvoiceDatetime() {
        return invoiceDatetime;
    }

    public String getInvoiceBuyer() {
        return invoiceBuyer;
    }
}
