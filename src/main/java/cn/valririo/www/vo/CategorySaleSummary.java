/*
 * Holds the quantity sold and the total amount for one product category, given as an SdkCategory.
 * Quantity is a BigDecimal rather than an int, so fractional quantities such as 1.5 fit.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CategorySaleSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCategory sdkCategory;
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
