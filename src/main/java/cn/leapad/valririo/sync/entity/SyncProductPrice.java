/*
 * Pairs a productUid with that product's lastBuyPrice. The fields are declared between their
 * accessors, and lastBuyPrice stays null until set.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal lastBuyPrice;

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }
}
