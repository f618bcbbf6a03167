package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * Sales of one product over a period: its name, category, quantity and amount.
 */
public class SdkSaleProduct implements java.io.Serializable {

    private String productName;
    private String categoryName;
    private BigDecimal qty;
    private BigDecimal amount;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
