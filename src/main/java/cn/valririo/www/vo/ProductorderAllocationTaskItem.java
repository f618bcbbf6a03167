/*
 * Holds one item of a product order allocation task. productorderallocationtaskUid links it to its
 * task, and productOrderItemId links it to an order item. It records the allocated quantity, the
 * refunded quantity, an error quantity and error amount, and the unit the error quantity is
 * counted in. It also keeps remarks, a stock position, a user id and an isWeighRefund flag. Each
 * field is a plain getter and setter pair with no checks between fields.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class ProductorderAllocationTaskItem implements Serializable {
    private BigDecimal allocationQuantity;

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }
    /**
     * Like the other BigDecimal fields, this is null until set, so code that adds or compares
     * quantities must handle null.
     */
    private BigDecimal refundQuantity;

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }
    private BigDecimal errorQuantity;

    public BigDecimal getErrorQuantity() {
        return errorQuantity;
    }

    public void setErrorQuantity(BigDecimal errorQuantity) {
        this.errorQuantity = errorQuantity;
    }
    private BigDecimal errorAmount;

    public BigDecimal getErrorAmount() {
        return errorAmount;
    }

    public void setErrorAmount(BigDecimal errorAmount) {
        this.errorAmount = errorAmount;
    }
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    /**
     * Stored as an int, while the uid fields here are long.
     */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    private long productorderallocationtaskUid;

    public long getProductorderallocationtaskUid() {
        return productorderallocationtaskUid;
    }

    public void setProductorderallocationtaskUid(long productorderallocationtaskUid) {
        this.productorderallocationtaskUid = productorderallocationtaskUid;
    }
    private long productOrderItemId;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }
    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    /**
     * Gives the unit of errorQuantity only; allocationQuantity and refundQuantity have no unit
     * field of their own here.
     */
    private long errorQuantityUnitUid;

    public long getErrorQuantityUnitUid() {
        return errorQuantityUnitUid;
    }

    public void setErrorQuantityUnitUid(long errorQuantityUnitUid) {
        this.errorQuantityUnitUid = errorQuantityUnitUid;
    }
    private String stockPosition;

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }
    /**
     * An int rather than a boolean, so values other than 0 and 1 are stored unchanged.
     */
    private int isWeighRefund;

    public int getIsWeighRefund() {
        return isWeighRefund;
    }

    public void setIsWeighRefund(int isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }
}
