package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One product batch of a discard (loss) item: the batch, its unit and the quantity taken from it. */
public class DiscardInventoryProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private long productBatchUid;
    private Long productUnitUid;
    private BigDecimal quantity;

    public DiscardInventoryProductBatch() {
    }

    public DiscardInventoryProductBatch(long productBatchUid, Long productUnitUid, BigDecimal quantity) {
        this.productBatchUid = productBatchUid;
        this.productUnitUid = productUnitUid;
        this.quantity = quantity;
    }

    public long getProductBatchUid() {
        return productBatchUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }
}
