/*
 * Serializable bean for a customer category: an int userId and long uid, a name and image path, a
 * BigDecimal discount and purchase amount, and int flags. Each field sits behind a plain getter
 * and setter.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * Declares no serialVersionUID, so serialization computes one from the class shape.
 */
public class SyncCustomercategory implements Serializable {
    private int userId;
    private String name;
    /**
     * Null until set. Compare with compareTo rather than equals, since equals also weighs scale.
     */
    private BigDecimal discount;
    private long uid;
    /**
     * The int fields enable, isPoint and payUpgrade default to 0 when never set.
     */
    private int enable;
    private int isPoint;
    private String defaultImagePath;
    private int payUpgrade;
    private BigDecimal purchaseAmount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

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

    public int getPayUpgrade() {
        return payUpgrade;
    }

    public void setPayUpgrade(int payUpgrade) {
        this.payUpgrade = payUpgrade;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }
}
