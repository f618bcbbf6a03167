/*
 * Names a product and one of its units by uid, with a quantity in that unit. All are read-only
 * here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockCost implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private long productUnitUid;
    /**
     * BigDecimal, so fractional quantities fit; null until filled.
     */
    private BigDecimal productUnitQuantity;

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }
}
