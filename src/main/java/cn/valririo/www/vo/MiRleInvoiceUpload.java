/*
 * Nests one public Invoice whose String fields form A, C and D groups, plus a list B of
 * ProductData lines. No member has methods, so every value is filled and read directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceUpload implements Serializable {
    private static final long serialVersionUID = 1L;

    public Invoice Invoice;

    /**
     * One entry of the B list; its field numbers jump from B7 to B13, so code must not assume a
     * continuous run.
     */
    public static class ProductData implements Serializable {
        public String B1;
        public String B2;
        public String B3;
        public String B4;
        public String B5;
        public String B6;
        public String B7;
        public String B13;
    }

    public static class Invoice implements Serializable {
        /**
         * The A fields also skip numbers, for example A6 to A22, so each must be set by its exact
         * name.
         */
        public String A1;
        public String A2;
        public String A3;
        public String A4;
        public String A5;
        public String A6;
        public String A22;
        public String A24;
        public String A25;
        public String A26;
        public String A27;
        public String A28;
        public String A30;
        /**
         * Written as java.util.List because the file does not import List; it is null until set.
         */
        public java.util.List<ProductData> B;
        public String C1;
        public String C2;
        public String C3;
        public String C4;
        public String C5;
        public String C6;
        public String C7;
        public String D1;
        public String D2;
        public String D3;
        public String D4;
    }
}
