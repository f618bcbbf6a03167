/*
 * Carries a customer-specific product price. Only price and salable can be read back through
 * getters. id, uid, userId, productUid, customerUserId, categoryUid, customerUid, minQuantity and
 * baseQuantity only have setters and otherwise travel with the object through serialization.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductCustomerPrice implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes, such
     * as adding a field.
     */
    private static final long serialVersionUID = 1L;

    private BigDecimal price;
    private int salable;
    private int id;
    private long uid;
    private int userId;
    private long productUid;
    private int customerUserId;
    private long categoryUid;
    private long customerUid;
    /**
     * minQuantity and baseQuantity stay null until set, and nothing here checks one against the
     * other.
     */
    private BigDecimal minQuantity;
    private BigDecimal baseQuantity;

    public BigDecimal getPrice() {
        return price;
    }

    public int getSalable() {
        return salable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setSalable(int salable) {
        this.salable = salable;
    }

    public void setMinQuantity(BigDecimal minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }
}
