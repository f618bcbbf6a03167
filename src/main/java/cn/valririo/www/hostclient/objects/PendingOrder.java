/*
 * Holds the header of one pending order as plain fields: amounts, discounts and fees, counts,
 * links by uid to customer, cashier, table, region and group, source and state, timestamps and
 * version counters. Each setter stores its argument and each getter returns it unchanged. No
 * method computes, rounds or checks anything, so any relation between totals, such as totalAmount
 * against receivedAmount and unpaidAmount, has to be kept by whoever sets them. Items, payments
 * and refund items are not held here; PendingOrderExtend groups them with this order.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members. Adding, removing
 * or retyping a field changes it, and bytes written by the older shape then fail to deserialize.
 */
public class PendingOrder implements Serializable {
    /**
     * Its accessors are getIsHotpotBase and setIsHotpotBase, which keep the is prefix in the
     * property name, while freeDiscount uses isFreeDiscount; anything that matches properties by
     * accessor name has to use these exact names.
     */
    private boolean isHotpotBase;
    private String hotpotType;
    /**
     * Two separate identifiers, an int id and a long uid. Nothing here ties one to the other, and
     * both read 0 until set.
     */
    private int id;
    private long uid;
    private int userId;
    /**
     * From here on the money fields are BigDecimal and start as null, not zero, so code that sums
     * or compares them on an order that was never fully filled must handle null itself.
     */
    private BigDecimal wipeZero;
    private BigDecimal discount;
    private BigDecimal promotionDiscount;
    private BigDecimal manualDiscount;
    private BigDecimal serviceFee;
    private BigDecimal totalProfit;
    private BigDecimal totalAmount;
    private BigDecimal unpaidAmount;
    private BigDecimal taxAmount;
    private BigDecimal originalTotalAmount;
    private BigDecimal receivedAmount;
    /**
     * A primitive int, so an unset count reads 0, not null.
     */
    private int peopleCount;
    private String remark;
    private String guiders;
    /**
     * The uid links to customer, cashier, table and region are primitive longs, so an absent link
     * reads 0; this class has no null to mark a missing link.
     */
    private long customerUid;
    private long cashierUid;
    private long tableUid;
    private long regionUid;
    /**
     * The getter returns this very list and the setter keeps the caller's list, so a change made
     * through either side shows in both. The field is null until set.
     */
    private ArrayList<Long> orderTagUids;
    /**
     * The enum fields sourceType and state start null and their setters accept null, so readers
     * must handle a missing value.
     */
    private PendingOrderSourceType sourceType;
    private long sourceUid;
    private String sourceNumber;
    private PendingOrderState state;
    /**
     * Timestamps are kept as strings with no parsing or format check here, so ordering or
     * comparing them depends on the format the writer used.
     */
    private String createdDateTime;
    private String updatedDateTime;
    private long tableStatusUid;
    private BigDecimal quantity;
    /**
     * rowVersion and fullRowVersion are separate counters stored exactly as set; no method here
     * increments or compares them.
     */
    private long rowVersion;
    private BigDecimal deposit;
    private long fullRowVersion;
    private long groupUid;
    /**
     * Shares its list reference with callers in the same way as orderTagUids.
     */
    private ArrayList<ServiceFeeInfo> serviceFeeInfos;
    /**
     * orderNo is an int while sourceNumber is a string, and the class derives neither from the
     * other.
     */
    private int orderNo;
    private PendingOrderAdditionalInfo additionalInfo;
    private BigDecimal customerRewardPoint;
    /**
     * A primitive boolean, so it is false on a new order.
     */
    private boolean freeDiscount;
    private BigDecimal entirePrice;
    private BigDecimal tipFee;
    private String busiCreateDateTime;
    /**
     * Stored as an opaque string; nothing in this class parses it.
     */
    private String paymentInfo;

    public boolean getIsHotpotBase() {
        return isHotpotBase;
    }

    public void setIsHotpotBase(boolean isHotpotBase) {
        this.isHotpotBase = isHotpotBase;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public BigDecimal getWipeZero() {
        return wipeZero;
    }

    public void setWipeZero(BigDecimal wipeZero) {
        this.wipeZero = wipeZero;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getUnpaidAmount() {
        return unpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getRegionUid() {
        return regionUid;
    }

    public void setRegionUid(long regionUid) {
        this.regionUid = regionUid;
    }

    public ArrayList<Long> getOrderTagUids() {
        return orderTagUids;
    }

    public void setOrderTagUids(ArrayList<Long> orderTagUids) {
        this.orderTagUids = orderTagUids;
    }

    public PendingOrderSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public long getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public PendingOrderState getState() {
        return state;
    }

    public void setState(PendingOrderState state) {
        this.state = state;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public long getFullRowVersion() {
        return fullRowVersion;
    }

    public void setFullRowVersion(long fullRowVersion) {
        this.fullRowVersion = fullRowVersion;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public ArrayList<ServiceFeeInfo> getServiceFeeInfos() {
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(ArrayList<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public PendingOrderAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(PendingOrderAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public boolean isFreeDiscount() {
        return freeDiscount;
    }

    public void setFreeDiscount(boolean freeDiscount) {
        this.freeDiscount = freeDiscount;
    }

    public BigDecimal getEntirePrice() {
        return entirePrice;
    }

    public void setEntirePrice(BigDecimal entirePrice) {
        this.entirePrice = entirePrice;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    public void setTipFee(BigDecimal tipFee) {
        this.tipFee = tipFee;
    }

    public String getBusiCreateDateTime() {
        return busiCreateDateTime;
    }

    public void setBusiCreateDateTime(String busiCreateDateTime) {
        this.busiCreateDateTime = busiCreateDateTime;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * openTableTime and utcCreatedDateTime have getters but no setters, so they stay null on a new
     * instance and get a value only through deserialization or reflection.
     */
    private String openTableTime;

    /**
     * Held apart from createdDateTime; nothing here converts one into the other.
     */
    private String utcCreatedDateTime;

    public String getOpenTableTime() {
        return openTableTime;
    }

    public String getUtcCreatedDateTime() {
        return utcCreatedDateTime;
    }
}
