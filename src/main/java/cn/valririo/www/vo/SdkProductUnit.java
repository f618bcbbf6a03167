/*
 * Pairs a SyncProductUnit with an exchange quantity and a base flag. The first two have getters
 * and setters; the flag is read through isBase.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A unit of a product and how many base units it holds.
 */
public class SdkProductUnit implements java.io.Serializable {

    /**
     * As a BigDecimal it keeps fractional ratios such as 0.5 exact, which a double could not.
     */
    private BigDecimal exchangeQuantity;
    private SyncProductUnit syncProductUnit;

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public void setSyncProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }

    private boolean base;

    public boolean isBase() {
        return base;
    }
}
