/*
 * Holds a customer category: name, discount, purchase amount, point and pay-upgrade settings, a
 * default image path and an enable flag, with a getter and setter for each.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the fields; changing them breaks
 * reading of older serialized copies.
 */
public class SdkCustomerCategory implements Serializable {
    /**
     * isPoint, payUpgrade and enable are plain ints; nothing here limits their values.
     */
    private int isPoint;
    private String defaultImagePath;
    private long uid;
    /**
     * purchaseAmount and discount are BigDecimal and null until set; getters return them as
     * stored.
     */
    private BigDecimal purchaseAmount;
    private BigDecimal discount;
    private int payUpgrade;
    private String name;
    private int enable;

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getPayUpgrade() {
        return payUpgrade;
    }

    public void setPayUpgrade(int payUpgrade) {
        this.payUpgrade = payUpgrade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
