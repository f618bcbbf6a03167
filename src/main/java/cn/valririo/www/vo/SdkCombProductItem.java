/*
 * Links a combination product to one product it is built from: combProductUid names the
 * combination, combItemProductUid the item, and combItemCostStock a BigDecimal amount. Getters,
 * setters and an all-fields constructor fill it; there is no other logic.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields makes older serialized copies unreadable.
 */
public class SdkCombProductItem implements Serializable {
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private long combProductUid;

    public long getCombProductUid() {
        return combProductUid;
    }

    public void setCombProductUid(long combProductUid) {
        this.combProductUid = combProductUid;
    }
    private long combItemProductUid;

    public long getCombItemProductUid() {
        return combItemProductUid;
    }

    public void setCombItemProductUid(long combItemProductUid) {
        this.combItemProductUid = combItemProductUid;
    }
    /**
     * BigDecimal keeps fractional amounts exact; it stays null until set, so callers doing
     * arithmetic must check it first.
     */
    private BigDecimal combItemCostStock;

    public BigDecimal getCombItemCostStock() {
        return combItemCostStock;
    }

    public void setCombItemCostStock(BigDecimal combItemCostStock) {
        this.combItemCostStock = combItemCostStock;
    }
    /**
     * Timestamps are kept as plain strings; no parsing or format check happens here.
     */
    private String createdDatetime;

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
    private String updatedDatetime;

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public SdkCombProductItem() {
    }

    /**
     * Sets all seven fields in one call; argument order matters because the long uids and the two
     * datetime strings share types, so a swap still compiles.
     */
    public SdkCombProductItem(int userId, long uid, long combProductUid, long combItemProductUid, BigDecimal combItemCostStock, String createdDatetime, String updatedDatetime) {
        this.userId = userId;
        this.uid = uid;
        this.combProductUid = combProductUid;
        this.combItemProductUid = combItemProductUid;
        this.combItemCostStock = combItemCostStock;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }
}
