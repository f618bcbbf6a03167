/*
 * Carries the combo sales report as plain objects: a Header with the period, one Group per combo
 * and a Summary of totals. Only getters exist, so every field stays null until something writes
 * the private fields directly. All figures are preformatted text.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * The combo (promotion group) sales statistics report as the server sends it for printing:
 * the period, one row per combo and the totals. Amounts come as printable text.
 */
public class PromotionGroupStatisticsReportDTO implements Serializable {
    /**
     * Only the outer class pins its id at 1. Header, Group and Summary get JVM-derived ids that
     * change whenever their members change.
     */
    private static final long serialVersionUID = 1L;

    private Header header;
    /**
     * The getter returns the held list itself, or null when the report carried none.
     */
    private List<Group> groupList;
    private Summary summary;

    public Header getHeader() {
        return header;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public Summary getSummary() {
        return summary;
    }

    public static class Header implements Serializable {
        /** "yyyy/MM/dd HH:mm:ss". */
        private String beginDateTime;
        private String endDateTime;

        public String getBeginDateTime() {
            return beginDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }
    }

    public static class Group implements Serializable {
        private String name;
        private String totalProductNum;
        private String totalOriginalPrice;
        private String totalAmount;
        /**
         * This is the per-combo discount. The Summary calls its total discountAmount, so mapping
         * code must use each name where it belongs.
         */
        private String totalDiscountPrice;

        public String getName() {
            return name;
        }

        public String getTotalProductNum() {
            return totalProductNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTotalDiscountPrice() {
            return totalDiscountPrice;
        }
    }

    public static class Summary implements Serializable {
        /**
         * The combo count is text like the amounts, so counting it again from groupList needs no
         * parsing, while comparing the two does.
         */
        private String totalPromotionGroupNum;
        private String totalOriginalPrice;
        private String totalAmount;
        private String discountAmount;

        public String getTotalPromotionGroupNum() {
            return totalPromotionGroupNum;
        }

        public String getTotalOriginalPrice() {
            return totalOriginalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }
    }
}
