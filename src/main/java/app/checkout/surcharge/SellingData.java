package app.checkout.surcharge;

/** The data of the sale in progress (cart, customer, discounts), held by SellingManager.sellingData. */
public class SellingData {

    /** The member of the sale, null when none. */
    public cn.valririo.www.vo.SdkCustomer customer;
    /** The member's privilege cards (from the customer's attached info); the ones the sale uses once applied. */
    public java.util.List<cn.valririo.www.vo.CustomerPrivilegeCardDto> privilegeCards;
    /** The pet picked in the pet area; the sale takes its owner as member. */
    public cn.valririo.www.mo.CustomerPets pets;
    /** The product lines of the sale. */
    public java.util.List<cn.valririo.www.mo.Product> products = new java.util.ArrayList<>();

    /** The person the sale is put on credit (debt) for. */
    public cn.valririo.www.vo.PersonDebtSubject debtSubject;

    /** The hung-order state of the sale (what HangReceiptManager reads and restores). */
    public cn.valririo.www.vo.SdkGuider saleGuider;
    public cn.leapad.valririo.checkout.discount.DiscountResult discountResult;
    public java.math.BigDecimal totalAmount;
    /** The amount to pay (the total after discounts and rounding), as the customer display shows it. */
    public java.math.BigDecimal payAmount;
    public java.util.List<cn.valririo.www.vo.SdkRestaurantTable> tables;
    public cn.leapad.valririo.sync.entity.SyncSelfServiceOrder selfServiceOrder;
    public java.util.List<cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo> selfServicePayInfos;
    public String remark;
    public java.util.List<cn.valririo.www.hostclient.objects.PendingOrder> pendingOrders;
    public java.util.List<ExpectedPromotion> expectPromotions;
    /** The whole-order discount rate (100 = none). */
    public java.math.BigDecimal discount = new java.math.BigDecimal(100);
    public String showName;
    public int peopleCount;
    public cn.valririo.www.vo.SdkTicketPayment payment;
    public java.math.BigDecimal gratuity;
    public cn.leapad.valririo.checkout.vo.ExpectedMatchingRule expectedRule;
    public java.math.BigDecimal payPoint;
    public boolean usePointEx;
    public boolean usePassProductOption;
    public java.util.List<Long> expectedCustomerPassProductUids;
    public java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> promotionCoupons;
    public cn.valririo.www.mo.Appointment appointment;
    /** An appointment sold with a prepay (its JSON), uploaded against the paid ticket; and the appointments a sale picks up. */
    public String appointmentInfo;
    public java.util.List<cn.valririo.www.mo.Appointment> appointments;
    /** The appointment a pickup checkout sells (its lines, prepay and discounts), null otherwise. */
    public cn.valririo.www.mo.Appointment prepayAppointment;
    /** The lines as they were before discounts were applied (a web order's lines as the platform priced them). */
    public java.util.List<cn.valririo.www.mo.Product> originalProducts = new java.util.ArrayList<>();
    public java.math.BigDecimal totalQuantity;
    /** The points the member earns with the sale. */
    public java.math.BigDecimal customerRewardPoint;
    /** The whole-sale discount rate, null when none. */
    public java.math.BigDecimal entireDiscount;
    public cn.valririo.www.vo.CustomerPromotionInfo customerPromotion;
    public cn.valririo.www.vo.SdkPromotionRule customerPromotionRule;
    /** The dining mode the sale's lines are marked with (1, 2 or 3, from a web order's delivery type). */
    public int diningMode;
    /** The label of the sale's table or mark (shown and printed with it). */
    public String tableLabel;
    public java.util.List<cn.valririo.www.vo.SdkRestaurantTable> restaurantTables;
    /** The sales guide of the sale, and the one a sale gets when none is chosen. */
    public cn.valririo.www.vo.SdkGuider guider;
    public cn.valririo.www.vo.SdkGuider defaultGuider;
    /** The sale's amount: its lines after their discounts (SellingManager.recalculate). */
    public java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
    /** The quantities of the sale's lines added up. */
    public java.math.BigDecimal totalCount = java.math.BigDecimal.ZERO;
    /** The scale's last reading, which a weighed product takes its quantity from. */
    public ScaleState scaleState = new ScaleState();
    /** The weighed product's gross weight (the scale's reading) the product detail took last. */
    public java.math.BigDecimal manualQty;
    /** The pets of the sale's member, loaded once by the product detail (null: not loaded). */
    public java.util.List<cn.valririo.www.mo.CustomerPets> customerPets;

    /** What the till knows of its scale: the last reading (ScaleEvent) the weighing screens received. */
    public static class ScaleState {
        public cn.valririo.www.otto.ScaleEvent scaleData;
    }
    /** The products of the promotion combo being picked (ComboSelectFragmentNew3). */
    public java.util.List<cn.valririo.www.vo.SdkPromotionCombo> promotionCombos = new java.util.ArrayList<>();

    // Members the till's home screen (MainActivity) reads (13a).
    public String markNo;
    public String markName;
    public java.util.List comboProducts;
    public Object customerAttachedInfo;
    public java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> customerCoupons;
    public Object customerPassProducts;
    public Object customerTags;
    public Object selectedCoupons;
    public Object selectedPassProducts;
    public Object promotionUseTimes;
    public Object appliedPromotions;
    public int usedPoints;
    public int exchangedPoints;
    public int discountType;
    public int customerPayIndex;
    public int customerCouponIndex;
    public cn.valririo.www.mo.UsePromotionRuleDiscountTime[] usePromotionRuleDiscountTimes;
    public java.math.BigDecimal customerBalance = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal customerPoint = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal pointAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal balanceAmount = java.math.BigDecimal.ZERO;
    /** The sale's chosen payments (method and amount). */
    public java.util.List<cn.leapad.valririo.checkout.vo.Paymethod> payMethods = new java.util.ArrayList<>();
    /** 0 not decided, 1 the member's pass products are used, -1 not used. */
    public int passStatus;
    public java.math.BigDecimal passProductDiscount = java.math.BigDecimal.ZERO;
    public int exchangeMode;
    public java.math.BigDecimal subtotal = java.math.BigDecimal.ZERO;
    public cn.valririo.www.vo.SdkCustomer loginMember;
    /** 0 not asked, 1 point exchange accepted, -1 declined. */
    public int exProductStatus;
    public boolean exProductConfirmed;
    public Object attachedInfo;
    public Object attachedExtra;
    public java.util.List seatList;
    public String tableNumber;
    public java.math.BigDecimal totalQty;
    public int cnt;
    /** Where the sale came from (a pay screen's remark, a web order ...). */
    public String source;
    public String pendingCheck;
    public java.util.List<cn.valririo.www.mo.CheckedPassProduct> passProducts;
    public java.util.List shoppingCards;
    public String prepaidCards;
    public Long couponBatchUid;
    public String couponRemark;
    public cn.valririo.www.mo.couponPaySwitch.PrepareCoupon prepareCoupon;
    public String timeAttribute;
    public cn.valririo.www.vo.SdkGuider technicians;


    // Members the checkout (PayFragment and its helpers) reads and writes (14c).
    /** The entire price the cashier set for the sale (a price change), null when none. */
    public java.math.BigDecimal manualGift;
    /** The sale is given free (with a reason). */
    public boolean freeOrder;
    /** 0 no points paid; the kind of point payment otherwise. */
    public int payPointType;
    /** The member's coupons used on the sale. */
    public java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> coupons;
    public java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> appliedCoupons = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> usedCoupons = new java.util.ArrayList<>();
    public cn.valririo.www.vo.CustomerPromotionCoupon selectedCoupon;
    public cn.valririo.www.vo.CustomerPromotionCoupon usedCoupon;
    public String couponCode;
    public java.math.BigDecimal couponAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal couponDiscountAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal deductAmount = java.math.BigDecimal.ZERO;
    /** The money the member's points paid. */
    public java.math.BigDecimal appliedMoneyFromCustomerPoint = java.math.BigDecimal.ZERO;
    /** The discount results of a split sale: the first part's and the second part's. */
    public cn.leapad.valririo.checkout.discount.DiscountResult calcResult;
    public cn.leapad.valririo.checkout.discount.DiscountResult secondCalcResult;
    /** The discount result kept aside while another one is shown. */
    public cn.leapad.valririo.checkout.discount.DiscountResult otherDiscountResult;
    /** The lines of a split sale's two parts. */
    public java.util.List<cn.valririo.www.mo.Product> firstSplitItems = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.mo.Product> secondSplitItems = new java.util.ArrayList<>();
    /** An exchange: the lines returned and the lines taken instead. */
    public java.util.List<cn.valririo.www.mo.Product> returnItems = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.mo.Product> exchangeItems = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.mo.Product> returnProducts = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.mo.Product> saleProducts = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.mo.Product> saleItems = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.mo.Product> sellingItems = new java.util.ArrayList<>();
    /** The lines whose EPC tags are sold with the sale. */
    public java.util.List<cn.valririo.www.mo.Product> primaryProducts = new java.util.ArrayList<>();
    public java.util.List<cn.valririo.www.mo.Product> secondaryProducts = new java.util.ArrayList<>();
    /** The order paid together with the sale (combined checkout), null when none. */
    public Object combinedOrder;
    /** The delivery order of the sale, null when none. */
    public Object dispatchOrder;
    /** The web order the sale pays. */
    public cn.valririo.www.vo.web_order.ProductOrderAndItems webOrder;
    public String mergeInfo;
    public String memo;
    /** 1 eat in, 2 take away, 3 delivery. */
    public int deliveryTypeCode;
    public java.math.BigDecimal extraAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal extraDiscount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal inputValue = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal onlinePayAmount;
    /** The outside (platform) customer of the sale. */
    public cn.valririo.www.mo.OuterCustomer outCustomer;
    /** What each pay method of the sale takes off or adds (its surcharge rule), by pay-method code. */
    public java.util.Map<Long, java.math.BigDecimal> paymentDiscountResult = new java.util.HashMap<>();
    public java.math.BigDecimal surcharge = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal surchargeAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal serviceAmount = java.math.BigDecimal.ZERO;
    /** 1 points are deducted automatically, 0 by hand. */
    public int pointMode;
    public boolean pointAutoApplied;
    public boolean pointExchangeDisabled;
    public java.math.BigDecimal pointDeductAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal pointExMoney = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal pointMoney = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal pointRate;
    public java.math.BigDecimal customPointRate;
    public java.math.BigDecimal usedPoint = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal prepaidAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal prepaidCardAmount = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal prepayAmount = java.math.BigDecimal.ZERO;
    /** The payment made ahead (an appointment's prepay), null when none. */
    public cn.valririo.www.vo.SdkTicketPayment prepayPayment;
    /** The amount the sale really takes (negative for a refund). */
    public java.math.BigDecimal realAmount = java.math.BigDecimal.ZERO;
    public Object shoppingCard;
    public boolean useShoppingCard;
    /** The member's shopping cards chosen to pay, with the amount each pays. */
    public java.util.List<cn.valririo.www.vo.ShoppingCardCost> shoppingCardCosts;
    /** The third-party pay methods of the sale. */
    public java.util.List<cn.leapad.valririo.checkout.vo.Paymethod> thirdPartyPayMethods;
    public java.math.BigDecimal ticketDiscount;
    public boolean ticketFlag;
    public long ticketUid;
    /** The tip: the fee restored from a pending order and the amount typed. */
    public java.math.BigDecimal tipFee = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal tipAmount = java.math.BigDecimal.ZERO;
    /** The amount and rate a manual wipe starts from. */
    public java.math.BigDecimal overrideBase = java.math.BigDecimal.ZERO;
    public java.math.BigDecimal fallbackBase = java.math.BigDecimal.ZERO;
    /** The amount already paid (earlier payments of the sale). */
    public java.math.BigDecimal paidAmount = java.math.BigDecimal.ZERO;
    public String paymentId;
    /** The invoice asked for, null when none yet. */
    public Object invoice;

    /** The quantity of all lines. */
    public java.math.BigDecimal getTotalQty() {
        java.math.BigDecimal qty = java.math.BigDecimal.ZERO;
        for (cn.valririo.www.mo.Product product : products) {
            if (product.getQty() != null) {
                qty = qty.add(product.getQty());
            }
        }
        return qty;
    }
}
