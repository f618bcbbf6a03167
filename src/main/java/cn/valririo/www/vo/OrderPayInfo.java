/*
 * Holds one payment record of an order. It covers the owner and order ids, the method, the amount
 * and the balance left, a state, coupon and gift-money figures, the ids of a linked shopping card,
 * pass product and prepaid card, extra order numbers, a surcharge, a subsidy list and a refund
 * state. Most fields have a getter and setter that store and return the value as given.
 * refundState, declared last, has only a getter, so no method here changes it. Unset primitive ids
 * and states read 0, while unset BigDecimal amounts and the list read null.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;
import java.io.Serializable;

public class OrderPayInfo implements Serializable {
    /**
     * int ids here differ from the long uids of the cards below; an int holds at most 2147483647.
     */
    private int id;
    private int userId;
    private int productOrderId;
    private String orderNo;
    private String datetime;
    private int payMethodCode;
    private String payMethodName;
    /**
     * An exact decimal amount that is null until set, so a caller summing these must guard against
     * null.
     */
    private BigDecimal payAmount;
    /**
     * Stored separately and not derived from payAmount here.
     */
    private BigDecimal afterPayBalance;
    /**
     * A plain int with no range check.
     */
    private int state;
    private BigDecimal couponFee;
    /**
     * Each linked card or pass is named by an int user id and a long uid; since both are
     * primitives, an unset pair reads 0 and 0.
     */
    private int shoppingCardUserId;
    private long shoppingCardUid;
    private int customerPassProductUserId;
    private long customerPassProductUid;
    /**
     * A use count kept as an int, with no lower bound enforced.
     */
    private int useCustomerPassProductTimes;
    private int prePayCardUserId;
    private long prePayCardUid;
    private String extendOrderNo;
    private String comment;
    /**
     * Kept apart from couponFee, and the class does not add the two.
     */
    private BigDecimal cashCouponCodeTotalCashAmount;
    private String paymentNo;
    /**
     * Gift money used and gift money left after use are independent fields, and nothing here
     * checks that they match.
     */
    private BigDecimal usedGiftMoney;
    private BigDecimal afterUsedGiftMoney;
    private BigDecimal surchargeAmount;
    /**
     * Null if never set.
     */
    private List<SubsidyAmount> subsidys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getAfterPayBalance() {
        return afterPayBalance;
    }

    public void setAfterPayBalance(BigDecimal afterPayBalance) {
        this.afterPayBalance = afterPayBalance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public int getShoppingCardUserId() {
        return shoppingCardUserId;
    }

    public void setShoppingCardUserId(int shoppingCardUserId) {
        this.shoppingCardUserId = shoppingCardUserId;
    }

    public long getShoppingCardUid() {
        return shoppingCardUid;
    }

    public void setShoppingCardUid(long shoppingCardUid) {
        this.shoppingCardUid = shoppingCardUid;
    }

    public int getCustomerPassProductUserId() {
        return customerPassProductUserId;
    }

    public void setCustomerPassProductUserId(int customerPassProductUserId) {
        this.customerPassProductUserId = customerPassProductUserId;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public int getUseCustomerPassProductTimes() {
        return useCustomerPassProductTimes;
    }

    public void setUseCustomerPassProductTimes(int useCustomerPassProductTimes) {
        this.useCustomerPassProductTimes = useCustomerPassProductTimes;
    }

    public int getPrePayCardUserId() {
        return prePayCardUserId;
    }

    public void setPrePayCardUserId(int prePayCardUserId) {
        this.prePayCardUserId = prePayCardUserId;
    }

    public long getPrePayCardUid() {
        return prePayCardUid;
    }

    public void setPrePayCardUid(long prePayCardUid) {
        this.prePayCardUid = prePayCardUid;
    }

    public String getExtendOrderNo() {
        return extendOrderNo;
    }

    public void setExtendOrderNo(String extendOrderNo) {
        this.extendOrderNo = extendOrderNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getCashCouponCodeTotalCashAmount() {
        return cashCouponCodeTotalCashAmount;
    }

    public void setCashCouponCodeTotalCashAmount(BigDecimal cashCouponCodeTotalCashAmount) {
        this.cashCouponCodeTotalCashAmount = cashCouponCodeTotalCashAmount;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public BigDecimal getUsedGiftMoney() {
        return usedGiftMoney;
    }

    public void setUsedGiftMoney(BigDecimal usedGiftMoney) {
        this.usedGiftMoney = usedGiftMoney;
    }

    public BigDecimal getAfterUsedGiftMoney() {
        return afterUsedGiftMoney;
    }

    public void setAfterUsedGiftMoney(BigDecimal afterUsedGiftMoney) {
        this.afterUsedGiftMoney = afterUsedGiftMoney;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public List<SubsidyAmount> getSubsidys() {
        return subsidys;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list are visible here.
     */
    public void setSubsidys(List<SubsidyAmount> subsidys) {
        this.subsidys = subsidys;
    }

    /**
     * Declared after the accessors and given only a getter, so it stays 0 unless set from outside
     * these methods.
     */
    private int refundState;

    public int getRefundState() {
        return refundState;
    }
}
