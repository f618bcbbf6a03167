/*
 * A read-only stock snapshot for one product: its id, its stock and its occupied quantity. No
 * setters exist, so the fields stay 0 or null until something writes them directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductStock implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productUid;
    private BigDecimal stock;
    private BigDecimal occupiedQuantity;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public BigDecimal getOccupiedQuantity() {
        return occupiedQuantity;
    }
}
