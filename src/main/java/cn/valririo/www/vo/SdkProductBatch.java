package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productBatch;
    private BigDecimal qty;

    public SdkProductBatch() {
    }

    public SdkProductBatch(SyncProductBatch arg0, BigDecimal qty) {
        this.qty = qty;
    }

    public String getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
