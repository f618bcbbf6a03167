/*
 * Nests one public Invoice with five public String fields and no methods, so callers fill them
 * directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceNumberRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public Invoice Invoice;

    /**
     * This is a different type from the Invoice nested in the other request class despite the
     * shared name, so qualify it by its outer class where both are used.
     */
    public static class Invoice implements Serializable {
        public String FUNCTIONCODE;
        public String SELLERID;
        public String POSID;
        public String POSSN;
        public String SYSTIME;
    }
}
