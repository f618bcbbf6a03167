/*
 * Serializable bean for a customer's point exchange setup: an int userId, a long uid, three
 * BigDecimal amounts and an optional Integer mode. Each field has a plain getter and setter.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization computes one from the class shape, and any
 * member change alters it.
 */
public class SyncCustomerPointExchangeAmount implements Serializable {
    private int userId;
    private long uid;
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    /**
     * Boxed, so it can be null, which is distinct from 0. Unboxing it into an int without a check
     * throws NullPointerException.
     */
    private Integer amountExchangeMode;
    /**
     * Like the other BigDecimal fields, this stays null until its setter is called.
     */
    private BigDecimal maxPercentage;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }
}
