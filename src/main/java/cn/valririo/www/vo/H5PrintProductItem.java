package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class H5PrintProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String comboUid;
    private String attributeName;
    private String barcode;
    private String comboInfo;
    private String specification;
    private BigDecimal price;
    private int num;
    private BigDecimal totalAmount;
    private BigDecimal dstPrice;
    private BigDecimal discount;
    private String colorSizes;
    private String guider;
    private String productUnit;
    private BigDecimal taxFee;
    private BigDecimal priceWithoutTax;
    private BigDecimal originalItemAmount;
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

    public BigDecimal getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getDstPrice() {
        return dstPrice;
    }

    public BigDecimal getDiscount() {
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

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public BigDecimal getOriginalItemAmount() {
        return originalItemAmount;
    }

    public String getProductName() {
        return productName;
    }
}
