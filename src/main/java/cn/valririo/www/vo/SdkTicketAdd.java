/*
 * Holds, as one Serializable bean, what is recorded for a ticket being added: its serial, line
 * items (ticketItems and ticketPackageItems, both lists of SdkTicketAddItem), payments, BigDecimal
 * amounts, and customer, cashier, order and rule ids. Callers fill it through setters and read it
 * through getters. No method computes, validates or cross-checks anything, so totals, fees and
 * their *Orign counterparts stay exactly as each setter left them. Lists and nested objects are
 * kept by reference and shared with whoever built them. Unset fields keep Java defaults: null for
 * objects and boxed numbers, 0 or false for primitives.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Because the class implements Serializable, Java serialization writes every field. A nested
 * payment, reminder or cost object whose own class is not serializable would make writeObject fail
 * with NotSerializableException.
 */
public class SdkTicketAdd implements Serializable {
    /**
     * Java serialization compares this number when reading. Because it stays 1, a stream written
     * before a field was added still loads, and the new field gets its default. Changing a field's
     * type, say int to Integer, makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String sn;
    /**
     * Kept by reference: setTicketItems stores the caller's list and getTicketItems returns that
     * same list, so adding to the returned list changes this ticket. The field is null, not empty,
     * until set.
     */
    private List<SdkTicketAddItem> ticketItems;
    /**
     * Amounts here are BigDecimal, whose equals also compares scale: 10.0 and 10.00 are not equal,
     * so compare them with compareTo. Each amount is null until set, so arithmetic on an unset one
     * throws NullPointerException.
     */
    private BigDecimal totalAmount;
    /**
     * A primitive int, so a ticket that never called setRefund reads 0, the same as an explicit 0.
     */
    private int refund;
    private String remark;
    /**
     * The field name has a lower-case p, and the accessors follow it (getSdkTicketpayments). Bean
     * introspection therefore sees the property as sdkTicketpayments.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    /**
     * Elements are boxed Long, so the list may hold null entries, and unboxing one into a long
     * throws NullPointerException.
     */
    private List<Long> hangOrderTempUids;
    private long customerUid;
    private long uid;
    /**
     * The date-time is kept as a plain String; nothing here parses it or checks its format.
     */
    private String datetime;
    private BigDecimal totalProfit;
    /**
     * The discount and rounding amounts are not applied to totalAmount anywhere in this class;
     * each holds only what its setter received.
     */
    private BigDecimal discount;
    private BigDecimal rounding;
    private String payMethod;
    /**
     * reversed (int) and reversedFlag (boolean) are separate fields. setReversed never touches
     * reversedFlag and setReversedFlag never touches reversed, so a caller that updates one must
     * set the other itself.
     */
    private int reversed;
    private int locked;
    private long cashierUid;
    private BigDecimal customerPoint;
    private String webOrderNo;
    private long sellTicketUid;
    /**
     * An int flag with no link to customerPoint or moneyFromCustomerPoint; setting it changes no
     * amount.
     */
    private int alreadyCalculatePointToMoney;
    /**
     * Boxed Integer, so null means not set, and assigning an unset getPeopleNum() to an int throws
     * NullPointerException. The same holds for spendOutStore, notNeedRewardPoint,
     * isWholeTicketRefund and allProductHasRefund.
     */
    private Integer peopleNum;
    private Integer spendOutStore;
    private List<Long> userTicketTagUidList;
    private BigDecimal extraCharge;
    /**
     * Each *Orign amount is separate from its counterpart. setTaxFee does not change taxFeeOrign
     * and setTaxFeeOrign does not change taxFee; the same goes for serviceFee and shippingFee.
     */
    private BigDecimal taxFeeOrign;
    private BigDecimal coverChargeOrign;
    private BigDecimal serviceFeeOrign;
    private String externalOrderNo;
    private String localOrderNo;
    private BigDecimal shippingFee;
    private List<SdkSaleGuider> saleGuiderList;
    private BigDecimal gratuity;
    private BigDecimal creditAmount;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    private TicketOnTable ticketOnTable;
    /**
     * An int, while pointExchangeRuleUid is a long; the two are set independently.
     */
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;
    private int pointExchangeQuantity;
    private List<TicketDiscountDetailDto> discountDetails;
    /**
     * Not derived from totalAmount: each is set on its own, and nothing checks that they agree.
     */
    private BigDecimal originalTotalAmount;
    private BigDecimal shippingFeeOrign;
    private Integer notNeedRewardPoint;
    private CashCouponPaySummary cashCouponPaySummary;
    private int isSelfCashiering;
    /**
     * selfServiceOrderId and selfServiceOrderIds are independent; setting the list does not fill
     * the single id, and the reverse holds too.
     */
    private Long selfServiceOrderId;
    private List<Long> selfServiceOrderIds;
    private String hangDatetime;
    private long ticketGroupUid;
    private String selfServiceOrderSimpleInfos;
    private Integer isWholeTicketRefund;
    private Integer allProductHasRefund;
    private int completeType;
    private List<ShoppingCardCost> shoppingCardCostList;
    private List<PrepaidCardCost> prepaidCardCostList;
    private List<SubsidyAmount> subsidyAmoutList;
    private Long guiderUid;
    private BigDecimal customerMoney;
    private BigDecimal moneyFromCustomerPoint;
    private WechatCouponFee wechatCouponFee;
    private TicketStockFlowDto stockFlow;
    /**
     * A plain int stored as set; no method here increments it.
     */
    private int uploadCount;
    private BigDecimal ticketGaintPoint;
    private BigDecimal packageFee;
    /**
     * Same element type as ticketItems but a separate list; items put in one do not appear in the
     * other.
     */
    private List<SdkTicketAddItem> ticketPackageItems;
    private boolean reversedFlag;
    private SdkTicketMealFee ticketMealFee;

    /**
     * Getters return the field itself with no null-to-default conversion, so an unset String,
     * amount or list comes back null.
     */
    public String getSn() {
        return sn;
    }

    public List<SdkTicketAddItem> getTicketItems() {
        return ticketItems;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public int getRefund() {
        return refund;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public long getUid() {
        return uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getReversed() {
        return reversed;
    }

    public int getLocked() {
        return locked;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public Integer getSpendOutStore() {
        return spendOutStore;
    }

    public List<Long> getUserTicketTagUidList() {
        return userTicketTagUidList;
    }

    public BigDecimal getExtraCharge() {
        return extraCharge;
    }

    /**
     * Setters assign without checks: null, negative amounts and any scale are kept as passed.
     */
    public void setExtraCharge(BigDecimal extraCharge) {
        this.extraCharge = extraCharge;
    }

    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public TicketOnTable getTicketOnTable() {
        return ticketOnTable;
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

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public List<Long> getSelfServiceOrderIds() {
        return selfServiceOrderIds;
    }

    public String getHangDatetime() {
        return hangDatetime;
    }

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    public String getSelfServiceOrderSimpleInfos() {
        return selfServiceOrderSimpleInfos;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public Integer getAllProductHasRefund() {
        return allProductHasRefund;
    }

    public int getCompleteType() {
        return completeType;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    /**
     * customerMoney is only stored; it is not combined with customerPoint or
     * moneyFromCustomerPoint here.
     */
    public void setCustomerMoney(BigDecimal customerMoney) {
        this.customerMoney = customerMoney;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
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

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setSpendOutStore(Integer spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public void setTicketOnTable(TicketOnTable ticketOnTable) {
        this.ticketOnTable = ticketOnTable;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setWechatCouponFee(WechatCouponFee wechatCouponFee) {
        this.wechatCouponFee = wechatCouponFee;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * in getSdkTicketpayments().
     */
    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public void setUserTicketTagUidList(List<Long> userTicketTagUidList) {
        this.userTicketTagUidList = userTicketTagUidList;
    }

    public void setStockFlow(TicketStockFlowDto stockFlow) {
        this.stockFlow = stockFlow;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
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
        this.discountDetails = discountDetails;
    }

    public void setTicketGaintPoint(BigDecimal ticketGaintPoint) {
        this.ticketGaintPoint = ticketGaintPoint;
    }

    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public void setTicketPackageItems(List<SdkTicketAddItem> ticketPackageItems) {
        this.ticketPackageItems = ticketPackageItems;
    }

    public void setSelfServiceOrderIds(List<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public void setSelfServiceOrderSimpleInfos(String selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }

    /**
     * Sets only reversedFlag; reversed keeps its current value.
     */
    public void setReversedFlag(boolean reversedFlag) {
        this.reversedFlag = reversedFlag;
    }

    /**
     * Replaces the list reference. The previous list is neither cleared nor merged, so any other
     * holder of it keeps its contents.
     */
    public void setTicketItems(List<SdkTicketAddItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

    public void setTicketMealFee(SdkTicketMealFee ticketMealFee) {
        this.ticketMealFee = ticketMealFee;
    }

    /**
     * guiderUid is a single boxed id, separate from saleGuiderList; setting one leaves the other
     * as it was.
     */
    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }
}
