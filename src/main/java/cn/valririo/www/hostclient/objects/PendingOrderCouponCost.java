/*
 * Holds one record tied to a pending order by pendingOrderUid and to a table by tableUid, along
 * with a cashier, a coupon string, a consume date and batch id, paid and unpaid amounts and a
 * source type. Each field sits just above its getter and setter, which store and return values
 * unchanged. No method computes or validates anything, so keeping the record consistent with its
 * order is the caller's job.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.io.Serializable;

/**
 * With no serialVersionUID declared, the serialized form follows the current set of fields, and
 * any member change breaks reading data written before it.
 */
public class PendingOrderCouponCost implements Serializable {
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
     * Kept as an opaque string that nothing here parses or checks.
     */
    private String promotionCouponStr;

    public String getPromotionCouponStr() {
        return promotionCouponStr;
    }

    public void setPromotionCouponStr(String promotionCouponStr) {
        this.promotionCouponStr = promotionCouponStr;
    }
    private long pendingOrderUid;

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }
    private long tableUid;

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }
    /**
     * A date held as a string, separate from createdDateTime and updatedDateTime; no code here
     * parses or compares it.
     */
    private String consumeDate;

    public String getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }
    private long cashierUid;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
    private String updatedDateTime;

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }
    private String createdDateTime;

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
    /**
     * A primitive long, so an unset batch id reads 0.
     */
    private long consumeBatchId;

    public long getConsumeBatchId() {
        return consumeBatchId;
    }

    public void setConsumeBatchId(long consumeBatchId) {
        this.consumeBatchId = consumeBatchId;
    }
    /**
     * unpaidAmount and paidAmount are set independently and start null. Nothing here checks that
     * they add up to any total.
     */
    private BigDecimal unpaidAmount;

    public BigDecimal getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }
    private BigDecimal paidAmount;

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }
    /**
     * An int here, while PendingOrder keeps its source type as a PendingOrderSourceType enum, so
     * values do not move between the two without conversion.
     */
    private int sourceType;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
