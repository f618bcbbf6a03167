/*
 * Holds one product line of a receipt: sixteen private String fields read through getters, and a
 * public comboUid that has no getter and is used directly. Prices, quantities, discounts and taxes
 * are all text, so any arithmetic on them needs parsing first.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class H5PrintProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This field is public and has no getter, unlike the rest, so code that reads only through
     * getters never sees it.
     */
    public String comboUid;
    private String attributeName;
    private String barcode;
    private String comboInfo;
    private String specification;
    /**
     * price and dstPrice are separate strings, and this class derives neither from the other or
     * from discount.
     */
    private String price;
    private String num;
    /**
     * Stored as given and not checked against price times num.
     */
    private String totalAmount;
    private String dstPrice;
    private String discount;
    private String colorSizes;
    private String guider;
    private String productUnit;
    /**
     * The tax and the price without tax are stored separately, not computed from price here.
     */
    private String taxFee;
    private String priceWithoutTax;
    private String originalItemAmount;
    private String productName;

    public String getAttributeName() {
        return attributeName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getComboInfo() {
        return comboInfo;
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

    public String getDstPrice() {
        return dstPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getColorSizes() {
        return colorSizes;
    }

    public String getGuider() {
        return guider;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public String getTaxFee() {
        return taxFee;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public String getOriginalItemAmount() {
        return originalItemAmount;
    }

    public String getProductName() {
        return productName;
    }
}
