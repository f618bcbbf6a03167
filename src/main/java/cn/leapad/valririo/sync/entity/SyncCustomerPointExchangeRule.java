/*
 * Serializable pair of a long uid and a BigDecimal point amount, each with a getter and setter.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A rule exchanging member points for a coupon.
 */
public class SyncCustomerPointExchangeRule implements java.io.Serializable {

    private long uid;
    /**
     * Null until set. Compare values with compareTo, since BigDecimal equals also weighs scale, so
     * 2.0 and 2.00 differ.
     */
    private BigDecimal pointToExchange;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }
}
