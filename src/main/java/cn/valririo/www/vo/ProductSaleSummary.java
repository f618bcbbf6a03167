/*
 * Holds sales totals for one product category, not one product: the quantity sold and the total
 * amount, both BigDecimal. It has getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductSaleSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productCategoryUid;
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public long getProductCategoryUid() {
        return productCategoryUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
