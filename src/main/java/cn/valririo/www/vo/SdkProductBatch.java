/*
 * Pairs a SyncProductBatch with a quantity. Only the two-argument constructor sets the batch,
 * which has no setter, while qty can be replaced later; the no-argument constructor leaves both
 * null.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private SyncProductBatch productBatch;
    private BigDecimal qty;

    public SdkProductBatch() {
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }
}
