/*
 * Carries one refund request of a product order as a plain serializable value: the ids of the
 * request, the order and the order's user, a state code, text fields, timestamps kept as strings,
 * and the list of refunded lines. Callers fill it through the setters and read it through the
 * getters. It holds no logic of its own, and every field except the line list starts at the Java
 * default of 0 or null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SyncProductOrderRefundRequest implements Serializable {
    private long uid;
    private long productOrderId;
    private long productOrderUserId;
    private int state;
    private String comment;
    /**
     * Creation and update times are held as text, and this class neither parses them nor checks
     * their format.
     */
    private String createDateTime;
    private String updateDateTime;
    /** Why the customer asked for the refund, and the delivery platform's refund number. */
    private String refundReason;
    private String refundOrderNo;
    /** The order lines (and quantities) the request refunds. */
    private java.util.List<SyncProductOrderRefundRequestItem> productOrderRefundRequestItemList = new java.util.ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public long getProductOrderUserId() {
        return productOrderUserId;
    }

    public void setProductOrderUserId(long productOrderUserId) {
        this.productOrderUserId = productOrderUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRefundOrderNo() {
        return refundOrderNo;
    }

    /**
     * Returns the live list, not a copy, so adding to it or clearing it changes this request; a
     * new instance starts with the list empty rather than null.
     */
    public java.util.List<SyncProductOrderRefundRequestItem> getProductOrderRefundRequestItemList() {
        return productOrderRefundRequestItemList;
    }
}
