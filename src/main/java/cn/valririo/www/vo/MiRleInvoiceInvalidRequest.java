/*
 * Nests one public Invoice object of eleven public String fields. There are no methods, so callers
 * set and read the fields directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceInvalidRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The field shares its type's name, so in this class an expression such as Invoice.SELLERID
     * reads the field, because Java prefers a variable over a type with the same simple name.
     */
    public Invoice Invoice;

    public static class Invoice implements Serializable {
        public String INVOICE_CODE;
        public String POSSN;
        public String POSID;
        public String INVOICE_NUMBER;
        public String INVOICE_DATE;
        public String BUYERID;
        public String SELLERID;
        public String CANCEL_DATE;
        public String CANCEL_TIME;
        public String CANCEL_REASON;
        public String SYSTIME;
    }
}
