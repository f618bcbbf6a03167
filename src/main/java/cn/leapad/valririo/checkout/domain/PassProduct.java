/*
 * Plain serializable holder for a pass product's figures. The first seven fields have getter and
 * setter pairs. The last four are only read through getters, and nothing in this class assigns
 * them, so they hold 0 unless set from outside the accessors.
 */
package cn.leapad.valririo.checkout.domain;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * A pass (times card) product: its price and times, the total actually bought, and whether it is limited in time.
 */
public class PassProduct implements java.io.Serializable {

    private long uid;
    private String description;
    private BigDecimal price;
    /**
     * times and actualTotalTimes are primitive and default to 0, while the price fields start null
     * until set.
     */
    private int times;
    private BigDecimal actualTotalPrice;
    private int actualTotalTimes;
    /**
     * Boxed, so unlike the int fields it can be null when never set.
     */
    private Integer timeLimitable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public BigDecimal getActualTotalPrice() {
        return actualTotalPrice;
    }

    public void setActualTotalPrice(BigDecimal actualTotalPrice) {
        this.actualTotalPrice = actualTotalPrice;
    }

    public int getActualTotalTimes() {
        return actualTotalTimes;
    }

    public void setActualTotalTimes(int actualTotalTimes) {
        this.actualTotalTimes = actualTotalTimes;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }

    private int usageLimitType;

    private int customerPassProductUid;

    private int enable;

    private int showInRshop;

    public int getUsageLimitType() {
        return usageLimitType;
    }

    public int getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public int getEnable() {
        return enable;
    }

    public int getShowInRshop() {
        return showInRshop;
    }
}
