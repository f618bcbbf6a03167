/*
 * Serializable bean that links a pass product, by passProductUid, to a product, by productUid. It
 * also holds an int count of times and creation and update dates.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;

import java.io.Serializable;

public class SyncPassProductItem implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable across compatible member changes.
     */
    private static final long serialVersionUID = 1L;

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Defaults to 0. The setter accepts any int, negatives included.
     */
    private int times;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    private long passProductUid;

    public long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(long passProductUid) {
        this.passProductUid = passProductUid;
    }

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /**
     * The getters return the stored Date objects themselves, so changes to them alter this item.
     */
    private Date createdDatetime;

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    private Date updatedDatetime;

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
