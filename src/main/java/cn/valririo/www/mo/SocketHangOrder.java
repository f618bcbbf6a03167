/*
 * Carries a whole hung order: items, customer, tables and area, numbers, amounts and fees, guides,
 * payment details, refund and reversal flags, and original and self-service order references. The
 * large constructor fills the core fields. Area, remark, CID, edition, fees, show name, pay flag,
 * payment info, guide list, promotions, original order uid and self-service order id stay at null
 * or 0 until their setters run. Every field has a getter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SocketHangOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Uses the fully qualified ExpectedPromotion type instead of an import, and stays null until
     * setExpectPromotions, so callers that iterate it must check first.
     */
    private java.util.List<app.checkout.surcharge.ExpectedPromotion> expectPromotions;
    private List<SocketHangOrderItem> items;
    private SdkCustomer sdkCustomer;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private SdkRestaurantArea sdkRestaurantArea;
    /**
     * markNO and number are separate strings, both set by the constructor, and neither is derived
     * from the other.
     */
    private String markNO;
    private long uid;
    private String datetime;
    private int count;
    /**
     * netAmount, discount, taxFee and serviceFee are independent BigDecimal values that this class
     * never adds together, so a net amount of 100.00 with a service fee of 5.00 stays 100.00 here.
     */
    private BigDecimal netAmount;
    /**
     * sameId and flag are taken from the constructor as given, with no range or meaning checked
     * here.
     */
    private long sameId;
    private int flag;
    private String servingTime;
    private long cashierUid;
    private String remark;
    /**
     * The constructor does not take it, so it stays null until setCID.
     */
    private String CID;
    private String edition;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private String webOrderNo;
    private String showName;
    private int payFlag;
    private String paymentInfo;
    private BigDecimal discount;
    /**
     * A guide appears twice, as one guiderUid from the constructor and as a separately set
     * saleGuiderList, and nothing here keeps them consistent.
     */
    private List<SdkSaleGuider> saleGuiderList;
    private long originalOrderUid;
    private long selfServiceOrderId;
    private String selfServiceOrderNo;
    /**
     * refund, reversed, payFlag and flag are plain ints accepted without range checks.
     */
    private int refund;
    private int reversed;
    private String number;
    private String foodType;
    private String payment;
    private long guiderUid;

    /**
     * Leaves every field at null or 0. Several core fields, such as items, uid, count, amounts and
     * numbers, have no setter, so on this path they stay at those defaults.
     */
    public SocketHangOrder() {
    }

    /**
     * A hung order as the till sends it: cashier, time, whole-order discount, number, items,
     * refund flag, food type, serving time, net amount, web order number, guide, payment (pay
     * method name), reversed flag, mark, uid, member, tables, people count, same id and flag.
     * The two ints after reversed are sent as 0 by every caller and not kept.
     */
    public SocketHangOrder(long cashierUid, String datetime, BigDecimal discount, String number, List<SocketHangOrderItem> items,
                           int refund, String foodType, String servingTime, BigDecimal netAmount, String webOrderNo,
                           long guiderUid, String payment, int reversed, int unusedA, int unusedB, String markNO, long uid,
                           SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables, int count, long sameId,
                           int flag, String selfServiceOrderNo) {
        // Each value is stored as passed, and the item and table lists are the caller's own
        // objects rather than copies, so later changes to those lists show through this order.
        this.cashierUid = cashierUid;
        this.datetime = datetime;
        this.discount = discount;
        this.number = number;
        this.items = items;
        this.refund = refund;
        this.foodType = foodType;
        this.servingTime = servingTime;
        this.netAmount = netAmount;
        this.webOrderNo = webOrderNo;
        this.guiderUid = guiderUid;
        this.payment = payment;
        this.reversed = reversed;
        this.markNO = markNO;
        this.uid = uid;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
        this.count = count;
        this.sameId = sameId;
        this.flag = flag;
        // selfServiceOrderNo also has a setter, which replaces this value when called later.
        this.selfServiceOrderNo = selfServiceOrderNo;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public java.util.List<app.checkout.surcharge.ExpectedPromotion> getExpectPromotions() {
        return expectPromotions;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this order.
     */
    public List<SocketHangOrderItem> getItems() {
        return items;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    /**
     * Null unless setSdkRestaurantArea was called, since the constructor takes no area.
     */
    public SdkRestaurantArea getSdkRestaurantArea() {
        return sdkRestaurantArea;
    }

    public String getMarkNO() {
        return markNO;
    }

    public long getUid() {
        return uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getCount() {
        return count;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public long getSameId() {
        return sameId;
    }

    public int getFlag() {
        return flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public String getCID() {
        return CID;
    }

    public String getEdition() {
        return edition;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public String getShowName() {
        return showName;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public String getSelfServiceOrderNo() {
        return selfServiceOrderNo;
    }

    public int getRefund() {
        return refund;
    }

    public int getReversed() {
        return reversed;
    }

    public String getNumber() {
        return number;
    }

    public String getFoodType() {
        return foodType;
    }

    public String getPayment() {
        return payment;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    /**
     * Several setters from here on cover fields the constructor leaves out. webOrderNo and
     * selfServiceOrderNo can be set both ways, and the later call wins.
     */
    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setSdkRestaurantArea(SdkRestaurantArea sdkRestaurantArea) {
        this.sdkRestaurantArea = sdkRestaurantArea;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * payFlag is separate from payment and paymentInfo, and setting one does not change the
     * others.
     */
    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setSelfServiceOrderNo(String selfServiceOrderNo) {
        this.selfServiceOrderNo = selfServiceOrderNo;
    }

    /**
     * Stores the list as passed, not a copy.
     */
    public void setExpectPromotions(java.util.List<app.checkout.surcharge.ExpectedPromotion> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }
}
