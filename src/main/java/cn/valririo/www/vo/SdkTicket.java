/*
 * Records one sales ticket: its amounts and profit, fees, rounding, discounts with their details,
 * payment method, cashier, customer, delivery type and time, points, and refund, reversal and lock
 * values. A ticket gets its uid only from a constructor. The other fields are filled by the
 * sixteen-argument constructor or one by one through setters. originalTotalAmount,
 * isWholeTicketRefund, allProductHasRefund, completeType, coverChargeOrign, serviceFeeOrign,
 * poiReceive, both activity fees, usedPoint and pointToMoney have getters but no setter here.
 * Nothing is computed: each getter returns the stored value, and no total is derived from the fee
 * fields.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.TicketDiscountDetailDto;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SdkTicket implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * totalAmount is one of many BigDecimal fields that start null, so code that sums them must
     * handle null before calling add.
     */
    private BigDecimal totalAmount;
    /**
     * There is no setter for uid, so it is fixed by the constructor used; the empty constructor
     * leaves it 0.
     */
    private long uid;
    private String datetime;
    private String webOrderNo;
    private SdkCashier sdkCashier;
    private String sn;
    /**
     * orderId is a boxed Long and peopleNum a boxed Integer, so both can be null, which differs
     * from a stored 0. Unboxing a null one throws NullPointerException.
     */
    private Long orderId;
    private BigDecimal totalProfit;
    private BigDecimal gratuity;
    private BigDecimal rounding;
    private SdkCustomer sdkCustomer;
    /**
     * refund, reversed and locked are ints rather than booleans, and this class stores any value
     * given without restriction.
     */
    private int refund;
    private int reversed;
    private SdkTicketDeliveryType sdkTicketDeliveryType;
    private BigDecimal discount;
    private String payMethod;
    private int locked;
    /**
     * Set only through the sixteen-argument constructor, since there is no matching setter.
     */
    private String lakalaOrderNo;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private Integer peopleNum;
    private int spendOutStore;
    /**
     * shippingFee, taxFee and serviceFee each have a counterpart field ending in Orign. The two
     * are set and read independently, and nothing here keeps them in step.
     */
    private BigDecimal shippingFee;
    private BigDecimal creditAmount;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;
    private int pointExchangeQuantity;
    private List<TicketDiscountDetailDto> discountDetails;
    private BigDecimal originalTotalAmount;
    private BigDecimal totalOriginalMoneyWithTax;
    private BigDecimal shippingFeeOrign;
    /**
     * Read through getIsWholeTicketRefund rather than an is-prefixed getter. It has no setter, so
     * it stays false on any instance built by these constructors.
     */
    private boolean isWholeTicketRefund;
    private BigDecimal packageFee;
    private BigDecimal taxFeeOrign;
    /**
     * A String, not a boolean or int, so its value is whatever text was stored, and null when
     * unset.
     */
    private String allProductHasRefund;
    private int completeType;
    private BigDecimal coverChargeOrign;
    private BigDecimal serviceFeeOrign;
    /**
     * A mutable java.util.Date kept by reference: setDeliveryTime stores the caller's object and
     * getDeliveryTime returns it, so changing that Date afterwards changes this ticket's delivery
     * time.
     */
    private Date deliveryTime;
    private BigDecimal poiReceive;
    private BigDecimal activityFeePlatF;
    private BigDecimal activityFeeShopPart;
    private BigDecimal usedPoint;
    private BigDecimal pointToMoney;

    /**
     * Leaves uid 0, every object field null and isWholeTicketRefund false.
     */
    public SdkTicket() {
    }

    public SdkTicket(long uid) {
        this.uid = uid;
    }

    /**
     * Assigns sixteen fields. taxFee, serviceFee, shippingFee, gratuity, orderId, peopleNum,
     * discountDetails and every other field not listed stay null, 0 or false until their setters
     * run.
     */
    public SdkTicket(long uid, SdkCashier sdkCashier, SdkCustomer sdkCustomer, SdkTicketDeliveryType sdkTicketDeliveryType, String sn, String datetime, BigDecimal totalAmount, BigDecimal totalProfit, BigDecimal discount, BigDecimal rounding, String payMethod, int refund, int reversed, int locked, String webOrderNo, String lakalaOrderNo) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
        this.sn = sn;
        this.datetime = datetime;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.discount = discount;
        this.rounding = rounding;
        this.payMethod = payMethod;
        this.refund = refund;
        this.reversed = reversed;
        this.locked = locked;
        this.webOrderNo = webOrderNo;
        this.lakalaOrderNo = lakalaOrderNo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public long getUid() {
        return uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public String getSn() {
        return sn;
    }

    public Long getOrderId() {
        return orderId;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public int getRefund() {
        return refund;
    }

    public int getReversed() {
        return reversed;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getLocked() {
        return locked;
    }

    public String getLakalaOrderNo() {
        return lakalaOrderNo;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public int getSpendOutStore() {
        return spendOutStore;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public int getPointExchangeRuleUserId() {
        return pointExchangeRuleUserId;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public int getPointExchangeQuantity() {
        return pointExchangeQuantity;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public BigDecimal getTotalOriginalMoneyWithTax() {
        return totalOriginalMoneyWithTax;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    /**
     * Returns a primitive boolean, so callers get false, never null, when it was not set.
     */
    public boolean getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public BigDecimal getTaxFeeOrign() {
        return taxFeeOrign;
    }

    public String getAllProductHasRefund() {
        return allProductHasRefund;
    }

    public int getCompleteType() {
        return completeType;
    }

    public BigDecimal getCoverChargeOrign() {
        return coverChargeOrign;
    }

    public BigDecimal getServiceFeeOrign() {
        return serviceFeeOrign;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public BigDecimal getActivityFeePlatF() {
        return activityFeePlatF;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setSpendOutStore(int spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        // Stores the list reference as given, so the caller and this ticket hold the same list of
        // discount details.
        this.discountDetails = discountDetails;
    }

    public void setTotalOriginalMoneyWithTax(BigDecimal totalOriginalMoneyWithTax) {
        this.totalOriginalMoneyWithTax = totalOriginalMoneyWithTax;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
