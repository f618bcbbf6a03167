package cn.valririo.www.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SdkStockTaking implements Serializable {
    private static final long serialVersionUID = 1L;

    private String createdDateTime;
    private int needStockTakingQuantity;
    private int realStockTakingQuantity;
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private String remark;
    private int operateType;
    private int stockTakingType;
    private Timestamp endDatetime;
    private long leaveStockTakingQuantity;
    private Long zeroStockTaingQuantity;
    private ArrayList<Long> leaveStockTakingProductUids;
    private Long stocktakingtemplateId;
    private String startDatetime;
    private String markName;

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public int getNeedStockTakingQuantity() {
        return needStockTakingQuantity;
    }

    public int getRealStockTakingQuantity() {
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
        this.needStockTakingQuantity = (int) needStockTakingQuantity;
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

    // TODO conversion java.lang.Long -> int
    public void setRealStockTakingQuantity(int realStockTakingQuantity) {
        this.realStockTakingQuantity = realStockTakingQuantity;
    }

    public void setLeaveStockTakingProductUids(ArrayList<Long> leaveStockTakingProductUids) {
        this.leaveStockTakingProductUids = leaveStockTakingProductUids;
    }

    public void setStocktakingtemplateId(Long stocktakingtemplateId) {
        this.stocktakingtemplateId = stocktakingtemplateId;
    }

    public void setStartDatetime(String startDatetime) {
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
