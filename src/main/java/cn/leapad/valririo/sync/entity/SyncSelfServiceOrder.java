/*
 * Holds one self-service order header: customer and table details, fees, payment status and
 * amount, a mainOrderNo string and free-form extData. Every instance field has both a getter and a
 * setter, grouped apart rather than paired. It shares a String orderNo field with
 * SyncSelfServiceOrderItem and SyncSelfServiceOrderPayInfo, and nothing here checks that those
 * values agree.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncSelfServiceOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * orderNo is a String key and id is a separate long, and new instances hold null and 0 for
     * them.
     */
    private String orderNo;
    private long id;
    private String customerNumber;
    private String customerTel;
    private String customerName;
    /**
     * peopleNum is an int defaulting to 0, and nothing here rejects zero or negative counts.
     */
    private int peopleNum;
    private String restaurantAreaName;
    private String restaurantTableName;
    private String comment;
    /**
     * createTime is kept as a String, so its format is whatever was set, and this class neither
     * parses nor checks it.
     */
    private String createTime;
    private long guiderUid;
    /**
     * status, payStatus and payMethodCode are plain ints, so an unset code reads as 0 and cannot
     * be told apart from an explicit 0.
     */
    private int status;
    /**
     * seatingFee, serviceFee and payAmount are null until set, and nothing here sums the fees or
     * compares them with payAmount. BigDecimal.equals treats 5.0 and 5.00 as unequal, so
     * comparisons should use compareTo.
     */
    private BigDecimal seatingFee;
    private BigDecimal serviceFee;
    private String mainOrderNo;
    /**
     * extData is an opaque String that this class does not parse.
     */
    private String extData;
    private int payStatus;
    private BigDecimal payAmount;
    private int payMethodCode;

    public String getOrderNo() {
        return orderNo;
    }

    public long getId() {
        return id;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public int getStatus() {
        return status;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public String getExtData() {
        return extData;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }
}
