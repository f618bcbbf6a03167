/*
 * Gathers the header of one stock-taking: its uid, times, counts, remark, type codes, template id,
 * mark name, cashier uid and its item list. Most fields can only be written through setters;
 * createdDateTime and the need and real counts are the only ones that can be read back here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SdkStockTaking implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private Timestamp createdDateTime;
    /**
     * needStockTakingQuantity, realStockTakingQuantity and leaveStockTakingQuantity are primitive
     * longs that start at 0. zeroStockTaingQuantity is a boxed Long that stays null until set, so
     * a missing value differs from a count of 0.
     */
    private long needStockTakingQuantity;
    private long realStockTakingQuantity;
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private String remark;
    private int operateType;
    private int stockTakingType;
    /**
     * startDatetime, endDatetime and createdDateTime are java.sql.Timestamp objects kept by
     * reference. A caller that later mutates the Timestamp it passed in also changes the value
     * stored here.
     */
    private Timestamp endDatetime;
    private long leaveStockTakingQuantity;
    private Long zeroStockTaingQuantity;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<Long> leaveStockTakingProductUids;
    /**
     * A boxed Long, so unlike uid and cashierUid it can be null.
     */
    private Long stocktakingtemplateId;
    private Timestamp startDatetime;
    private String markName;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCreatedDateTime(Timestamp createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Timestamp getCreatedDateTime() {
        return createdDateTime;
    }

    public long getNeedStockTakingQuantity() {
        return needStockTakingQuantity;
    }

    public long getRealStockTakingQuantity() {
        return realStockTakingQuantity;
    }

    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setStockTakingType(int stockTakingType) {
        this.stockTakingType = stockTakingType;
    }

    public void setNeedStockTakingQuantity(long needStockTakingQuantity) {
        this.needStockTakingQuantity = needStockTakingQuantity;
    }

    public void setEndDatetime(Timestamp endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setLeaveStockTakingQuantity(long leaveStockTakingQuantity) {
        this.leaveStockTakingQuantity = leaveStockTakingQuantity;
    }

    public void setZeroStockTaingQuantity(Long zeroStockTaingQuantity) {
        this.zeroStockTaingQuantity = zeroStockTaingQuantity;
    }

    public void setRealStockTakingQuantity(long realStockTakingQuantity) {
        this.realStockTakingQuantity = realStockTakingQuantity;
    }

    public void setLeaveStockTakingProductUids(ArrayList<Long> leaveStockTakingProductUids) {
        this.leaveStockTakingProductUids = leaveStockTakingProductUids;
    }

    public void setStocktakingtemplateId(Long stocktakingtemplateId) {
        this.stocktakingtemplateId = stocktakingtemplateId;
    }

    public void setStartDatetime(Timestamp startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    private long cashierUid;

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
}
