package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private long productUid;
    private int stockFlowItemId;
    private long supplierUid;
    private String batchNo;
    private String productionDate;
    private String expiryDate;
    private String remarks;
    private String datetime;
    private int addType;
    private int enabled;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setStockFlowItemId(int stockFlowItemId) {
        this.stockFlowItemId = stockFlowItemId;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
