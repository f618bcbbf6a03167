package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductSaleStatisticsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String printSet;
    private String printData;
    private String categoryName;
    private int totalProductNum;
    private BigDecimal totalProductNumPercent;
    private BigDecimal totalOriginalPrice;
    private BigDecimal amountPercent;
    private BigDecimal tasteTotalAmount;
    private String productAttribute6;

    public String getPrintSet() {
        return printSet;
    }

    public String getPrintData() {
        return printData;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getTotalProductNum() {
        return totalProductNum;
    }

    public BigDecimal getTotalProductNumPercent() {
        return totalProductNumPercent;
    }

    public BigDecimal getTotalOriginalPrice() {
        return totalOriginalPrice;
    }

    public BigDecimal getAmountPercent() {
        return amountPercent;
    }

    public BigDecimal getTasteTotalAmount() {
        return tasteTotalAmount;
    }

    public String getProductAttribute6() {
        return productAttribute6;
    }
}
