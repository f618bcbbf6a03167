/*
 * Carries the dish sales statistics report as a tree of plain objects. The outer object holds a
 * PrintSet, which names the columns and grouping flags, and a PrintData, which holds the Header,
 * three lists of Row and a Summary. A Row can hold more Rows in its own productList, so code that
 * walks the data must handle a nesting level. No class here has a setter or a constructor with
 * arguments, so every getter returns null (or false) until something writes the private fields
 * directly. Every number is text, so the classes do no arithmetic.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * The dish sales statistics report as the server sends it for printing: which columns and grouping
 * to print (printSet) and the rows (printData). Amounts and shares come as printable text.
 */
public class ProductSaleStatisticsDTO implements Serializable {
    /**
     * A fixed value of 1 keeps serialized forms readable across compatible edits to the outer
     * class. The nested classes declare no serialVersionUID, so the JVM derives theirs from their
     * structure, and any change to their members changes that id.
     */
    private static final long serialVersionUID = 1L;

    private PrintSet printSet;
    private PrintData printData;

    public PrintSet getPrintSet() {
        return printSet;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public static class PrintSet implements Serializable {
        /** The columns to print, by field name (totalProductNum, totalAmount ...), in order. */
        private List<String> fields;
        /**
         * Both grouping flags are primitives, so a missing value reads as false and prints
         * ungrouped rather than failing.
         */
        private boolean groupGategory;
        private boolean groupProductTag;

        public List<String> getFields() {
            return fields;
        }

        public boolean isGroupGategory() {
            return groupGategory;
        }

        public boolean isGroupProductTag() {
            return groupProductTag;
        }
    }

    public static class PrintData implements Serializable {
        private Header header;
        /**
         * The three lists all hold Row. A Row carries the name fields of every kind (categoryName,
         * tagName, name), so which of them are filled depends on the list the row came from. Any
         * list may be null when absent.
         */
        private List<Row> categoryList;
        private List<Row> productList;
        private List<Row> tagList;
        private Summary summary;

        public Header getHeader() {
            return header;
        }

        public List<Row> getCategoryList() {
            return categoryList;
        }

        public List<Row> getProductList() {
            return productList;
        }

        public List<Row> getTagList() {
            return tagList;
        }

        public Summary getSummary() {
            return summary;
        }
    }

    public static class Header implements Serializable {
        private String beginDateTime;
        private String endDateTime;
        private String sortName;

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public String getSortName() {
            return sortName;
        }
    }

    /** A category, tag or product row; a tag row lists its products. */
    public static class Row implements Serializable {
        private String categoryName;
        private String tagName;
        private String name;
        private String barcode;
        private String productAttribute6;
        /**
         * The count, its share and the amounts arrive as finished text. Sorting or summing them
         * needs parsing, and the class fixes no number format.
         */
        private String totalProductNum;
        private String totalProductNumPercent;
        private String totalOriginalPrice;
        private String totalAmount;
        private String amountPercent;
        private String tasteTotalAmount;
        /**
         * This is filled for tag rows, per the class comment. On other rows it may be null, so a
         * recursive walk must check before it iterates.
         */
        private List<Row> productList;

        public String getCategoryName() {
            return categoryName;
        }

        public String getTagName() {
            return tagName;
        }

        public String getName() {
            return name;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getProductAttribute6() {
            return productAttribute6;
        }

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public String getTotalProductNumPercent() {
            return totalProductNumPercent;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getAmountPercent() {
            return amountPercent;
        }

        public String getTasteTotalAmount() {
            return tasteTotalAmount;
        }

        public List<Row> getProductList() {
            return productList;
        }
    }

    /**
     * The discount and rounding totals exist only here and have no counterpart on any Row.
     */
    public static class Summary implements Serializable {
        private String totalProductNum;
        private String totalOriginalPrice;
        private String totalAmount;
        private String tasteTotalAmount;
        private String discountAmount;
        private String rounding;

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTasteTotalAmount() {
            return tasteTotalAmount;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public String getRounding() {
            return rounding;
        }
    }
}
