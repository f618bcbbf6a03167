package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal lastBuyPrice;

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }
}
