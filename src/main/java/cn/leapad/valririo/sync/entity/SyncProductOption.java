/*
 * Holds per-product ordering and visibility options keyed by productUid and userId, both longs
 * here, with plain accessors and no validation.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductOption implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * limitPerOrder is null until set, so a quantity check against it has to handle null rather
     * than treat it as zero.
     */
    private BigDecimal limitPerOrder;
    /**
     * hideFromEShop and hideFromSelfService are ints, so an unset option reads as 0.
     */
    private int hideFromEShop;
    private int hideFromSelfService;
    private long productUid;
    private long userId;

    public BigDecimal getLimitPerOrder() {
        return limitPerOrder;
    }

    public int getHideFromEShop() {
        return hideFromEShop;
    }

    public int getHideFromSelfService() {
        return hideFromSelfService;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getUserId() {
        return userId;
    }

    public void setLimitPerOrder(BigDecimal limitPerOrder) {
        this.limitPerOrder = limitPerOrder;
    }

    public void setHideFromEShop(int hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public void setHideFromSelfService(int hideFromSelfService) {
        this.hideFromSelfService = hideFromSelfService;
    }
}
