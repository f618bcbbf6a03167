/*
 * Records one participant's count of one product batch within a stock-taking plan, keyed by plan,
 * participant, product and batch number. Quantities are BigDecimal, and the unit and adjust type
 * are wrapper types, so each stays null until set. The three uid keys are primitives and default
 * to zero. Every field has a plain getter and setter with no checks and no derived values.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the runtime derives one from the class
 * shape, and adding or removing a field makes older serialized forms unreadable.
 */
public class SyncStockTakingPlanProductBatchStockItem implements Serializable {
    private long stockTakingPlanUid;
    private long participantUid;
    private long productUid;
    private String productBatchNo;
    private BigDecimal baseUnitStock;
    private Long takingStockUnitUid;
    private Integer adjustType;

    public long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getBaseUnitStock() {
        return baseUnitStock;
    }

    public void setBaseUnitStock(BigDecimal baseUnitStock) {
        this.baseUnitStock = baseUnitStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }
    /**
     * Compare these BigDecimal amounts with compareTo, because equals also compares scale: 5.0 and
     * 5.00 are unequal under equals but compare as 0.
     */
    private BigDecimal takingStock;

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }
    private Date submitTime;

    public Date getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }
    /**
     * oldStock, newStock and preNewStock are independent fields, and setting one never updates
     * another, so any difference between them must be computed by the reader.
     */
    private BigDecimal oldStock;

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }
    private BigDecimal newStock;

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }
    private BigDecimal preNewStock;

    public BigDecimal getPreNewStock() {
        return preNewStock;
    }

    public void setPreNewStock(BigDecimal preNewStock) {
        this.preNewStock = preNewStock;
    }
}
