/*
 * Holds a receipt grouped into sections. It has header strings such as company, order number and
 * amounts, and a list of WindowItem sections, each with its own ProductItem lines. Values leave
 * only through getters, and there are no setters, so every field is assigned from outside these
 * methods or stays null. Amounts and counts are Strings and must be parsed before arithmetic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class H5SuperPrintContent implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * May be null or empty, and each entry nests its own product list, so a reader walks two
     * levels and checks each for null.
     */
    private List<H5SuperPrintContent.WindowItem> printLists;
    private String company;
    private String markNo;
    private String deliveryType;
    private String orderNum;
    private String datetime;
    private String originalAmount;
    private String allCnt;
    private String discountAmount;
    private String payment;
    private String takeMoney;

    /**
     * Returns the stored list, not a copy.
     */
    public List<H5SuperPrintContent.WindowItem> getPrintLists() {
        return printLists;
    }

    public String getCompany() {
        return company;
    }

    public String getMarkNo() {
        return markNo;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getPayment() {
        return payment;
    }

    public String getTakeMoney() {
        return takeMoney;
    }

    /** One pick-up window's section: its name and the products made there. */
    public static class WindowItem implements Serializable {
        private String windowName;
        /**
         * Can be null even when the outer list is not, so check both levels.
         */
        private List<ProductItem> product;

        public String getWindowName() {
            return windowName;
        }

        public List<ProductItem> getProduct() {
            return product;
        }

        /**
         * A product line inside one section: a smaller set of String fields than
         * H5PrintProductItem, read through getters.
         */
        public static class ProductItem implements Serializable {
            /**
             * As in H5PrintProductItem, comboUid is public and has no getter, so it is read and
             * written directly.
             */
            public String comboUid;
            private String comboInfo;
            private String productName;
            private String specification;
            private String price;
            private String num;
            private String totalAmount;
            private String attributeName;

            public String getComboInfo() {
                return comboInfo;
            }

            public String getProductName() {
                return productName;
            }

            public String getSpecification() {
                return specification;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getAttributeName() {
                return attributeName;
            }
        }
    }
}
