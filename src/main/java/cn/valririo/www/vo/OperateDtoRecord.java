/*
 * Records one operation on a held order: the order uid, the cashier uid, time, remark, an int
 * type, uids of items to cancel, items to add, quantity items and an upload count. Every field has
 * a plain getter and setter. Collections are stored and returned by reference, so later changes a
 * caller makes to a passed set or list show through this object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class OperateDtoRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private long hangOrderUid;
    private long updateCashierUid;
    private String updateDateTime;
    private String operateRemark;
    /**
     * Being a Set, it holds each uid at most once; it is null when not set.
     */
    private Set<Long> cancelItemUidSet;
    private List<HangOrderItemRecord> addItems;
    /**
     * A plain int with no range enforced here.
     */
    private int type;
    private List<ReturnBackItemQuantityItem> items;
    /**
     * Nothing here increments it; changes go only through setUploadCount.
     */
    private int uploadCount;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public Set<Long> getCancelItemUidSet() {
        return cancelItemUidSet;
    }

    public List<HangOrderItemRecord> getAddItems() {
        return addItems;
    }

    public int getType() {
        return type;
    }

    public List<ReturnBackItemQuantityItem> getItems() {
        return items;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    /**
     * Stores the caller's set itself rather than a copy.
     */
    public void setCancelItemUidSet(Set<Long> cancelItemUidSet) {
        this.cancelItemUidSet = cancelItemUidSet;
    }

    public void setAddItems(List<HangOrderItemRecord> addItems) {
        this.addItems = addItems;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setItems(List<ReturnBackItemQuantityItem> items) {
        this.items = items;
    }
}
