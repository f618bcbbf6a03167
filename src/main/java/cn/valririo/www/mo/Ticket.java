/*
 * Gathers everything known about one sale ticket around its SdkTicket: payments, tables, guides,
 * customer balance and points, coupons, prepaid, shopping-card and subsidy costs, self-service and
 * web-order links, order contact and invoice texts, and send and print states. Nearly all fields
 * are plain values set and read through accessors. The two constructors that take arguments fill
 * the ticket and its sent and printed states, and the BigDecimal one also fills the tendered,
 * change, balance and point amounts. Beyond accessors, the logic sits in the debt group near the
 * end: hasDebtPayment, debtAmount and debtAccountName all rely on one private scan of the payment
 * list. That scan finds the first payment carrying DEBT_PAY_CODE, so the three always agree with
 * each other and with the list as last set.
 */
package cn.valririo.www.mo;

import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Ticket implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The pay method a hung order is sent with, by name. */
    public enum PayMothor {
        /**
         * The only constant; its methorName holds the Chinese display name for cash.
         */
        PAYTYPE_CASH("现金");

        private final String methorName;

        /**
         * Enum constructors run once per constant, so the name is fixed when the enum loads.
         */
        PayMothor(String methorName) {
            this.methorName = methorName;
        }

        public String getMethorName() {
            return methorName;
        }
    }

    /**
     * Core ticket record: both argument-taking constructors set it, while the no-argument one
     * leaves it null.
     */
    private SdkTicket sdkTicket;
    /**
     * Payments in list order. debtPayment scans this list on every call, so replacing it through
     * setSdkTicketpayments changes the answer of every debt helper at once.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    /**
     * 0 until setSellTicketUid is called.
     */
    private long sellTicketUid;
    /**
     * Long key held for the ticket, 0 until setSameId is called.
     */
    private long sameId;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String markNO;
    private String remark;
    private long originalHangOrderUid;
    private String webOriginalOrderSource;
    private int webOriginalDeliveryType;
    private String reservationTime;
    private List<Long> hangOrderTempUids;
    private SdkGuider sdkGuider;
    private int stockFlowType;
    private String warehouseUserName;
    /**
     * Tendered amount. With changeMoney, customerBalance and customerPoint it is filled only by
     * the BigDecimal constructor, apart from setTakeMoney, which can also set this one.
     */
    private BigDecimal takeMoney;
    private BigDecimal appliedMoneyFromCustomerPoint;
    private String sendWord;
    private BigDecimal changeMoney;
    private BigDecimal customerBalance;
    private BigDecimal customerPoint;
    /**
     * Sent and printed states are ints set by both argument-taking constructors; afterwards only
     * the sent state can be changed, through setSentState.
     */
    private int sentState;
    private int printedState;
    private int alreadyCalculatePointToMoney;
    private BigDecimal customerRewardPoint;
    /**
     * Boxed, so an unset cashier uid reads as null, not 0.
     */
    private Long reverCashierUid;
    private String reverTime;
    private String reverRemark;
    private List<Long> userTicketTagUids;
    private BigDecimal surchargeAmount;
    private int prePay;
    private long warehouseUserId;
    private String externalOrderNo;
    private String localOrderNo;
    /**
     * Int marker rather than boolean, 0 until setIsHangReceipt is called.
     */
    private int isHangReceipt;
    private int pickupType;
    private List<SdkSaleGuider> saleGuiderList;
    private List<cn.valririo.www.vo.TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints;
    /**
     * Boxed int: null when never set, which differs from 0.
     */
    private Integer notNeedRewardPoint;
    private CashCouponPaySummary cashCouponPaySummary;
    private int isSelfCashiering;
    private List<UsePrepareCoupon> usePrepareCoupons;
    private long selfServiceOrderId;
    private String inStoreTime;
    private List<Long> appointmentUids;
    private List<ShoppingCardCost> shoppingCardCostList;
    private List<SdkProductOrderPackage> productOrderPackages;
    /**
     * Set of ids held beside the single selfServiceOrderId; the two are set independently and
     * nothing here keeps them in step.
     */
    private Set<Long> selfServiceOrderIds;
    private boolean isExchangeMode;
    private long ticketGroupUid;
    private String hangDatetime;
    private String customerBalanceUsedLog;
    private int tableQuantity;
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
    private String selfServiceOrderExtData;
    private String extInfo;
    private List<PrepaidCardCost> prepaidCardCostList;
    private List<SubsidyAmount> subsidyAmoutList;
    private String orderSource;
    private String daySeq;
    private String invoiceTitle;
    private String taxpayerId;
    private String orderSourceSn;
    private String orderName;
    private String orderTel;
    private String orderAddress;
    private String orderComment;
    private boolean rollbackDebtPrint;
    /**
     * Starts at BigDecimal.ZERO rather than null, so getPaymentDiscountAmount returns zero until
     * setPaymentDiscountAmount stores another value, which may be null.
     */
    private BigDecimal paymentDiscountAmount = BigDecimal.ZERO;
    private List<UsePrepareCouponV2> usePrepareCouponV2s;
    private BigDecimal changeSave;
    private int guaranteedOrder;
    private TicketExt ticketExt;
    /**
     * Declared as ArrayList, so its setter and getter need that concrete type rather than any
     * List.
     */
    private ArrayList<TicketUsedCoupon> ticketUsedCoupons;
    private int uploadCount;
    private String pendingOrderNo;
    private String showName;
    private String orderOperationName;
    private String dishDelReason;
    private String paymentMethod;
    private int verificationOrder;
    private String greetings;
    /** For a refund: the uid of the sale ticket it refunds (null when not known). */
    private Long rootTickUid;
    /** The member-card holder a walk-in (travel) customer may be invited to become. */
    private TravelCustomer travelCustomer;
    /** Fiscal (tax office) texts printed under the receipt. */
    private TicketExtPrintInfo ticketExtPrintInfo;

    /**
     * Leaves every field at its default except paymentDiscountAmount, which starts at zero.
     */
    public Ticket() {
    }

    /**
     * Keeps the ticket and the sent and printed states; takeMoney, changeMoney, customerBalance
     * and customerPoint stay null.
     */
    public Ticket(SdkTicket sdkTicket, Object arg1, Object arg2, Object arg3, Object arg4, int sentState, int printedState) {
        this.sdkTicket = sdkTicket;
        this.sentState = sentState;
        this.printedState = printedState;
    }

    /**
     * Also sets the tendered, change, balance and point amounts. BigDecimal is more specific than
     * Object, so a call with four BigDecimal or null middle arguments binds here rather than to
     * the constructor above.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal takeMoney, BigDecimal changeMoney, BigDecimal customerBalance, BigDecimal customerPoint, int sentState, int printedState) {
        this.sdkTicket = sdkTicket;
        this.takeMoney = takeMoney;
        this.changeMoney = changeMoney;
        this.customerBalance = customerBalance;
        this.customerPoint = customerPoint;
        this.sentState = sentState;
        this.printedState = printedState;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public long getSameId() {
        return sameId;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public String getMarkNO() {
        return markNO;
    }

    public String getRemark() {
        return remark;
    }

    public long getOriginalHangOrderUid() {
        return originalHangOrderUid;
    }

    public String getWebOriginalOrderSource() {
        return webOriginalOrderSource;
    }

    public int getWebOriginalDeliveryType() {
        return webOriginalDeliveryType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public String getSendWord() {
        return sendWord;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public BigDecimal getCustomerBalance() {
        return customerBalance;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public int getSentState() {
        return sentState;
    }

    public int getPrintedState() {
        return printedState;
    }

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public Long getReverCashierUid() {
        return reverCashierUid;
    }

    public String getReverTime() {
        return reverTime;
    }

    public String getReverRemark() {
        return reverRemark;
    }

    public List<Long> getUserTicketTagUids() {
        return userTicketTagUids;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public int getPrePay() {
        return prePay;
    }

    public long getWarehouseUserId() {
        return warehouseUserId;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public int getIsHangReceipt() {
        return isHangReceipt;
    }

    public int getPickupType() {
        return pickupType;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public List<cn.valririo.www.vo.TicketCustomerPassProductCostPrint> getTicketCustomerPassProductCostPrints() {
        return ticketCustomerPassProductCostPrints;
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

    public List<UsePrepareCoupon> getUsePrepareCoupons() {
        return usePrepareCoupons;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public List<Long> getAppointmentUids() {
        return appointmentUids;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public List<SdkProductOrderPackage> getProductOrderPackages() {
        return productOrderPackages;
    }

    public Set<Long> getSelfServiceOrderIds() {
        return selfServiceOrderIds;
    }

    /**
     * Uses get rather than is although it returns a boolean; it pairs with setIsExchangeMode.
     */
    public boolean getIsExchangeMode() {
        return isExchangeMode;
    }

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    public String getHangDatetime() {
        return hangDatetime;
    }

    public String getCustomerBalanceUsedLog() {
        return customerBalanceUsedLog;
    }

    public int getTableQuantity() {
        return tableQuantity;
    }

    public List<SelfServiceOrderSimpleInfo> getSelfServiceOrderSimpleInfos() {
        return selfServiceOrderSimpleInfos;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getGreetings() {
        return greetings;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    /**
     * Sets name, phone and address together. Each of the three is overwritten, with null if null
     * is passed, so to change only one of them, pass the current values of the other two.
     */
    public void setOrderContact(String orderName, String orderTel, String orderAddress) {
        this.orderName = orderName;
        this.orderTel = orderTel;
        this.orderAddress = orderAddress;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public boolean isRollbackDebtPrint() {
        return rollbackDebtPrint;
    }

    public BigDecimal getPaymentDiscountAmount() {
        return paymentDiscountAmount;
    }

    public List<UsePrepareCouponV2> getUsePrepareCouponV2s() {
        return usePrepareCouponV2s;
    }

    public BigDecimal getChangeSave() {
        return changeSave;
    }

    public int getGuaranteedOrder() {
        return guaranteedOrder;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public void setIsHangReceipt(int isHangReceipt) {
        this.isHangReceipt = isHangReceipt;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setReverCashierUid(Long reverCashierUid) {
        this.reverCashierUid = reverCashierUid;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public void setReverRemark(String reverRemark) {
        this.reverRemark = reverRemark;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setTicketCustomerPassProductCostPrints(List<cn.valririo.www.vo.TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints) {
        this.ticketCustomerPassProductCostPrints = ticketCustomerPassProductCostPrints;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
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

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setUsePrepareCouponV2s(List<UsePrepareCouponV2> usePrepareCouponV2s) {
        this.usePrepareCouponV2s = usePrepareCouponV2s;
    }

    public void setUsePrepareCoupons(List<UsePrepareCoupon> usePrepareCoupons) {
        this.usePrepareCoupons = usePrepareCoupons;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public void setAppointmentUids(List<Long> appointmentUids) {
        this.appointmentUids = appointmentUids;
    }

    public void setIsExchangeMode(boolean isExchangeMode) {
        this.isExchangeMode = isExchangeMode;
    }

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public void setWebOriginalOrderSource(String webOriginalOrderSource) {
        this.webOriginalOrderSource = webOriginalOrderSource;
    }

    public void setWebOriginalDeliveryType(int webOriginalDeliveryType) {
        this.webOriginalDeliveryType = webOriginalDeliveryType;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setCustomerBalanceUsedLog(String customerBalanceUsedLog) {
        this.customerBalanceUsedLog = customerBalanceUsedLog;
    }

    public void setTableQuantity(int tableQuantity) {
        this.tableQuantity = tableQuantity;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(String pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setVerificationOrder(int verificationOrder) {
        this.verificationOrder = verificationOrder;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    /** Pay method code of a debt (挂账) payment. */
    public static final int DEBT_PAY_CODE = -600;

    /** The ticket whose debt is printed: the ticket itself, which carries its payments also when rolled back. */
    public Ticket resolveDebtTicket(boolean rollbackDebtPrint) {
        return this;
    }

    /**
     * True when any payment in sdkTicketpayments has pay method code DEBT_PAY_CODE; false for a
     * null or empty list.
     */
    public boolean hasDebtPayment() {
        return debtPayment() != null;
    }

    /** Amount paid by debt, zero without a debt payment. */
    public BigDecimal debtAmount() {
        SdkTicketPayment payment = debtPayment();
        // A debt payment whose amount is null also gives zero, so hasDebtPayment can be true while
        // this returns 0. For example, payments of cash 30 and debt 70 give 70.
        return payment == null || payment.getAmount() == null ? BigDecimal.ZERO : payment.getAmount();
    }

    /** Name the debt payment was booked under, "" without one. */
    public String debtAccountName() {
        SdkTicketPayment payment = debtPayment();
        // As with debtAmount, a debt payment whose name is null also gives "", so an empty result
        // does not prove the ticket has no debt payment.
        return payment == null || payment.getName() == null ? "" : payment.getName();
    }

    /**
     * Returns the first payment in list order whose code equals DEBT_PAY_CODE, or null when the
     * list is null, empty or has no such payment. With two debt payments of 20 and 50, every debt
     * helper sees only the 20.
     */
    private SdkTicketPayment debtPayment() {
        if (sdkTicketpayments != null) {
            for (SdkTicketPayment payment : sdkTicketpayments) {
                if (payment.getPayMethodCode() == DEBT_PAY_CODE) {
                    return payment;
                }
            }
        }
        return null;
    }

    public Long getRootTickUid() {
        return rootTickUid;
    }

    public void setRootTickUid(Long rootTickUid) {
        this.rootTickUid = rootTickUid;
    }

    public void setPaymentDiscountAmount(BigDecimal paymentDiscountAmount) {
        this.paymentDiscountAmount = paymentDiscountAmount;
    }

    public TravelCustomer getTravelCustomer() {
        return travelCustomer;
    }

    public void setTravelCustomer(TravelCustomer travelCustomer) {
        this.travelCustomer = travelCustomer;
    }

    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public TicketExtPrintInfo getTicketExtPrintInfo() {
        return ticketExtPrintInfo;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }
}
