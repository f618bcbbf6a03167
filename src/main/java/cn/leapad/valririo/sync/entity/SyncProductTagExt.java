package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/** Settings of a product tag: the tax percent of the products carrying it. */
public class SyncProductTagExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productTagUid;
    private BigDecimal taxPercent;


    public long getProductTagUid() {
        return productTagUid;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }
}
