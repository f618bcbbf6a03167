/*
 * Serializable bean for a product batch: ids for the batch, user, product, stock flow item and
 * supplier, plus a batch number, production and expiry dates, remarks, a timestamp, an add type,
 * an enabled value and three BigDecimal stock quantities. All setters come first and most getters
 * last. The quantity fields are declared mid-file beside their own accessors.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;
import java.math.BigDecimal;
import java.io.Serializable;

public class SyncProductBatch implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable across compatible member changes.
     */
    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private long productUid;
    /**
     * An int, unlike the long ids around it, so values above Integer.MAX_VALUE cannot be held.
     */
    private int stockFlowItemId;
    private long supplierUid;
    private String batchNo;
    /**
     * No check ties the two dates, so the setters accept an expiry date earlier than the
     * production date.
     */
    private Date productionDate;
    private Date expiryDate;
    private String remarks;
    private Date datetime;
    private int addType;
    /**
     * Named enabled, and defaults to 0 when never set.
     */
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

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    /**
     * Stores the passed Date reference without copying, so later changes by the caller show here.
     */
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
    /**
     * stock, currentStock and defectiveQuantity are set independently. Nothing here derives one
     * from another, so currentStock, for example, is not recomputed when stock changes.
     */
    private BigDecimal stock;

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
    private BigDecimal currentStock;

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }
    private BigDecimal defectiveQuantity;

    public BigDecimal getDefectiveQuantity() {
        return defectiveQuantity;
    }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public int getStockFlowItemId() {
        return stockFlowItemId;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public Date getDatetime() {
        return datetime;
    }

    public int getAddType() {
        return addType;
    }

    public int getEnabled() {
        return enabled;
    }
}
