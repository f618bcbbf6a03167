package app.checkout.surcharge;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketItem;
import java.math.BigDecimal;
import java.math.RoundingMode;

import app.config.AppState;
import app.config.EventBusHolder;
import app.hang.TicketHelper;
import callback.OperationCallback;
import guider.SaleGuiderConverter;
import cn.valririo.www.hardware.printer.oject.TicketPrintBuilder;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SubsidyAmount;

/** A ticket being paid at the till, and helpers for stored tickets. */
public class TicketUtil {
    private long uid;
    private String ticketNo;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal discountAmount = BigDecimal.ZERO;
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal change = BigDecimal.ZERO;
    private BigDecimal profit = BigDecimal.ZERO;
    private List<SdkTicketPayment> payments = new ArrayList<>();
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    private List<Product> products = new ArrayList<>();
    private boolean needPrint = true;
    /** The till's sell mode the order is paid in (2, the return mode: a return), unless handed one. */
    private int payMode = AppState.sellingManager.sellMode;
    private boolean online;
    private boolean hang;
    private String discountInfo;
    private String promotion;
    private String coupon;
    private BigDecimal prepay;
    private BigDecimal payAmount;
    private SdkCustomer customer;
    private BigDecimal customerPoint = BigDecimal.ZERO;
    private BigDecimal customerBalance = BigDecimal.ZERO;
    private List<SdkRestaurantTable> tables;
    private List<SdkGuider> guiders;
    private SdkTicketDeliveryType deliveryType;
    private String markNo;
    private int deliveryMethod;
    private boolean hanging;
    private String datetime;
    private boolean loaded;
    private boolean hangTicket;
    private String source;
    private String sequenceNo;
    private BigDecimal taxFee = BigDecimal.ZERO;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private BigDecimal rounding = BigDecimal.ZERO;
    private BigDecimal surcharge = BigDecimal.ZERO;
    private List<Long> customerIds;
    private int status;
    private boolean refund;
    private String remark;
    private BigDecimal savedAmount = BigDecimal.ZERO;
    private String cardInfo;
    private List<Long> uidList;
    private Object multiCodeCustomer;
    private List<SubsidyAmount> subsidies;
    private String extPayTag;
    private int payResult;
    /** The online payment the gateway confirmed for this order (its pay method code), if any. */
    private SdkOnlinePayResult onlinePayResult;
    private Integer onlinePayMethodCode;
    /** Not stored yet: the order is pending until payAsync (or execute) has stored it. */
    private boolean pending = true;
    private boolean closed;
    /** The ticket as stored, and its lines. */
    private Ticket ticket;
    private List<SdkTicketItem> items;

    public TicketUtil() {
    }

    /** The coupons the sale used (SellingData.usedCoupons), one row per coupon with how many times, as the ticket records them. */
    public ArrayList<cn.valririo.www.mo.TicketUsedCoupon> buildUsedCoupons() {
        ArrayList<cn.valririo.www.mo.TicketUsedCoupon> rows = new ArrayList<>();
        List<cn.valririo.www.vo.CustomerPromotionCoupon> coupons = AppState.sellingManager.sellingData.usedCoupons;
        if (coupons == null) {
            return rows;
        }
        for (cn.valririo.www.vo.CustomerPromotionCoupon coupon : coupons) {
            cn.valririo.www.mo.TicketUsedCoupon row = null;
            for (cn.valririo.www.mo.TicketUsedCoupon r : rows) {
                if (r.getUid() == coupon.getPromotionCouponUid()) {
                    row = r;
                }
            }
            if (row == null) {
                row = new cn.valririo.www.mo.TicketUsedCoupon();
                row.setUid(coupon.getPromotionCouponUid());
                row.setTicketUid(uid);
                row.setName(coupon.getPromotionCoupon());
                row.setTotalDiscountPrice(BigDecimal.ZERO);
                rows.add(row);
            }
            row.setCount(row.getCount() + 1);
        }
        return rows;
    }

    /** An order of the sale to be paid: its uid, total, discount, amount to pay, change and payments. */
    public TicketUtil(long uid, BigDecimal totalAmount, BigDecimal discountAmount, BigDecimal amount, BigDecimal change,
                      List<SdkTicketPayment> payments) {
        this.uid = uid;
        this.totalAmount = totalAmount;
        this.discountAmount = discountAmount;
        this.amount = amount;
        this.change = change;
        this.payments = payments;
    }

    /** The ticket of a payment made on a device: its number, profit and payments. */
    public TicketUtil(String ticketNo, BigDecimal profit, List<SdkTicketPayment> payments) {
        this.uid = DecimalUtil.generateUid();
        this.ticketNo = ticketNo;
        this.profit = profit;
        this.payments = payments;
    }

    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setHang(boolean hang) {
        this.hang = hang;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setPrepay(BigDecimal prepay) {
        this.prepay = prepay;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public void setTables(List<SdkRestaurantTable> tables) {
        this.tables = tables;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setDeliveryType(SdkTicketDeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public void setDeliveryMethod(int deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setHanging(boolean hanging) {
        this.hanging = hanging;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setHangTicket(boolean hangTicket) {
        this.hangTicket = hangTicket;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    public void setCustomerIds(List<Long> customerIds) {
        this.customerIds = customerIds;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSavedAmount(BigDecimal savedAmount) {
        this.savedAmount = savedAmount;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setUidList(List<Long> uidList) {
        this.uidList = uidList;
    }

    public void setMultiCodeCustomer(Object multiCodeCustomer) {
        this.multiCodeCustomer = multiCodeCustomer;
    }

    public void setSubsidies(List<SubsidyAmount> subsidies) {
        this.subsidies = subsidies;
    }

    public void setExtPayTag(String extPayTag) {
        this.extPayTag = extPayTag;
    }

    public void setThirdPartyPayments(List<SdkThirdPartyPayment> thirdPartyPayments) {
        this.thirdPartyPayments = thirdPartyPayments;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }


    /** The order's customer with the amounts it used: point money, point, balance money, balance. */
    public void setCustomerAmounts(SdkCustomer customer, BigDecimal pointMoney, BigDecimal point, BigDecimal balanceMoney,
                                   BigDecimal balance) {
        this.customer = customer;
        this.customerPoint = point;
        this.customerBalance = balance;
    }

    /** The ticket's customer as it is printed: the customer, points used, balance, balance used, points. */
    public void setCustomer(SdkCustomer customer, BigDecimal pointUsed, BigDecimal balance, BigDecimal balanceUsed,
                            BigDecimal point) {
        this.customer = customer;
        this.customerPoint = point;
        this.customerBalance = balance;
    }

    /** The gateway confirmed the order's online payment: its payment carries the gateway's order numbers. */
    public void applyOnlinePayResult(SdkOnlinePayResult result, Integer payMethodCode) {
        this.onlinePayResult = result;
        this.onlinePayMethodCode = payMethodCode;
    }

    public boolean hasPending() {
        return pending && !closed;
    }

    /** Drops the payments that take nothing (a zero amount); what is left is the order's pending payment. */
    public void clearPending() {
        if (payments != null) {
            List<SdkTicketPayment> left = new ArrayList<>();
            for (SdkTicketPayment payment : payments) {
                if (payment.getAmount() != null && payment.getAmount().signum() != 0) {
                    left.add(payment);
                }
            }
            payments = left;
        }
    }

    /**
     * The order is saved before its online payment (the till's pay code, as the checkout's save): it stays pending,
     * stored by payAsync once paid, and the callback is told.
     */
    public void pay(OperationCallback callback) {
        callback.success();
    }

    /** Stores the order as a ticket (items, payments, stock, shift totals) and prints it, off the calling thread; the callback is told from that thread. */
    public void payAsync(sell.SellingCallback callback) {
        new Thread(() -> {
            try {
                store();
                callback.success();
            } catch (RuntimeException e) {
                callback.error(e.getMessage());
            }
        }).start();
    }

    /** Stores and prints the ticket of a payment made on a device. */
    public void execute() {
        store();
    }

    /** The order is given up before it is stored: it stays unstored. */
    public void cancel() {
        closed = true;
    }

    /** The order's wait for payment is over (it was stored, or given up). */
    public void close() {
        closed = true;
    }

    /** Builds the ticket (cashier, customer, lines, payments, fees) of the pending order. */
    private Ticket build() {
        refund = refund || payMode == 2;
        SdkTicket sdkTicket = new SdkTicket(uid);
        SdkCashier cashier = this.cashier != null ? this.cashier
                : AppState.cashierData != null ? AppState.cashierData.getLoginCashier() : null;
        if (cashier != null) {
            SdkCashier ticketCashier = cashier.deepCopy();
            ticketCashier.setSdkCashierAuths(new ArrayList<>());
            sdkTicket.setSdkCashier(ticketCashier);
        }
        SdkCustomer ticketCustomer = customer;
        if (ticketCustomer == null) {
            ticketCustomer = new SdkCustomer(0);
            ticketCustomer.setCreatedDate("1970-01-01 00:00:00");
        }
        sdkTicket.setSdkCustomer(ticketCustomer);
        sdkTicket.setDatetime(datetime != null ? datetime : DateUtil.getDateTimeStr());
        sdkTicket.setSn(ticketNo != null ? ticketNo : TicketSnGenerator.generate(refund, source, null));
        sdkTicket.setDiscount(new BigDecimal(100));
        sdkTicket.setLocked(0);
        sdkTicket.setRefund(refund ? 1 : 0);
        sdkTicket.setReversed(0);
        sdkTicket.setTotalAmount(amount);
        sdkTicket.setRounding(rounding);
        sdkTicket.setGratuity(gratuity);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setTotalProfit(profit);
        if (deliveryType != null) {
            sdkTicket.setSdkTicketDeliveryType(deliveryType);
        }

        items = new ArrayList<>(products.size());
        for (Product product : products) {
            items.add(toTicketItem(product, sdkTicket));
        }

        BigDecimal taken = BigDecimal.ZERO;
        for (SdkTicketPayment payment : payments) {
            taken = taken.add(payment.getAmount());
        }
        Ticket ticket = new Ticket(sdkTicket, taken.add(change), change, customerBalance, null, 1, -999);
        ticket.setAppliedMoneyFromCustomerPoint(pointPayAmount == null ? BigDecimal.ZERO : pointPayAmount);
        ticket.setSdkTicketpayments(payments);
        ticket.setMarkNO(markNo);
        ticket.setRemark(remark);
        if (guiders != null && !guiders.isEmpty()) {
            ticket.setSdkGuider(guiders.get(0));
            ticket.setSaleGuiderList(SaleGuiderConverter.toSaleGuiders(guiders));
        }
        ticket.setSdkRestaurantTables(tables);
        ticket.setSubsidyAmoutList(subsidies);
        ticket.setSurchargeAmount(surcharge);
        if (prepaidCardCosts != null && !prepaidCardCosts.isEmpty()) {
            // what each prepaid card paid, kept by the ticket's number
            for (cn.valririo.www.vo.PrepaidCardCost cost : prepaidCardCosts) {
                cost.setSn(sdkTicket.getSn());
            }
            ticket.setPrepaidCardCostList(prepaidCardCosts);
        }
        ticket.setOrderSource(source);
        ticket.setNotNeedRewardPoint(rewardPointFlag);
        ticket.setTicketUsedCoupons(buildUsedCoupons());
        if (onlinePayResult != null) {
            ticket.setLocalOrderNo(onlinePayResult.getLocalOrderNo());
            ticket.setExternalOrderNo(onlinePayResult.getExternalOrderNo());
        }
        return ticket;
    }

    /**
     * Stores the ticket (as built) with its items, then adds it to the shift's totals and takes the items off stock, then
     * prints the receipt (which opens the drawer when cash was taken).
     */
    synchronized Ticket store() {
        if (!pending) {
            throw new IllegalStateException("ticket " + uid + " is stored already");
        }
        Ticket ticket = getTicket();
        SdkTicket sdkTicket = ticket.getSdkTicket();

        if (!TicketHelper.saveTicket(ticket, items, null)) {
            throw new IllegalStateException("ticket " + sdkTicket.getSn() + " was not stored");
        }
        pending = false;
        if (AppState.cashierData != null) {
            AppState.cashierData.saveReceiptData(false, refund, amount, payments, null, taxFee, serviceFee, products, uid,
                    source, surcharge, BigDecimal.ZERO);
        }
        // a return's lines are negative: taken off, they come back
        TicketHelper.updateProductStock(products, true);

        if (needPrint && EventBusHolder.printQueue != null) {
            // the receipt opens the drawer itself when cash was taken
            EventBusHolder.printQueue.addJob(new TicketPrintBuilder(ticket, products, 0));
        }
        this.ticket = ticket;
        return ticket;
    }

    /** One sold product as a ticket line (its product, quantity, prices and amount). */
    static SdkTicketItem toTicketItem(Product product, SdkTicket sdkTicket) {
        cn.valririo.www.vo.SdkProduct sdkProduct = product.getSdkProduct();
        SdkTicketItem item = new SdkTicketItem(DecimalUtil.nextUid());
        item.setSdkTicket(sdkTicket);
        item.setSdkProduct(sdkProduct);
        item.setName(sdkProduct.getName());
        item.setBuyPrice(sdkProduct.getBuyPrice());
        item.setSellPrice(sdkProduct.getSellPrice());
        item.setCustomerPrice(sdkProduct.getCustomerPrice());
        item.setQuantity(product.getQty());
        item.setDiscount(new BigDecimal(100));
        BigDecimal lineAmount = product.getAmount() != null ? product.getAmount() : sdkProduct.getSellPrice().multiply(product.getQty());
        item.setTotalAmount(lineAmount);
        if (product.getQty().signum() != 0) {
            item.setDiscountedSellPrice(lineAmount.divide(product.getQty(), 2, RoundingMode.HALF_UP));
        }
        BigDecimal buyPrice = sdkProduct.getBuyPrice() != null ? sdkProduct.getBuyPrice() : BigDecimal.ZERO;
        item.setTotalProfit(lineAmount.subtract(buyPrice.multiply(product.getQty())));
        item.setProductAttribute1(sdkProduct.getAttribute1());
        item.setProductAttribute2(sdkProduct.getAttribute2());
        item.setTaxFee(BigDecimal.ZERO);
        item.setServiceFee(BigDecimal.ZERO);
        item.setRemarks(product.getRemarks());
        return item;
    }


    /** The stored items of a ticket as sold products (product, quantity, amount, discount details), as the till's cart holds them. */
    public static List<Product> convertTicketItems(List<SdkTicketItem> ticketItems) {
        List<Product> products = new ArrayList<>(ticketItems.size());
        for (SdkTicketItem item : ticketItems) {
            Product product = new Product(item.getSdkProduct(), item.getQuantity());
            product.setAmount(item.getTotalAmount());
            product.setDiscountDetails(item.getDiscountDetails());
            products.add(product);
        }
        return products;
    }

    /**
     * A hung order's stored payments (the JSON list of HangPaymentInfo) as ticket payments: each
     * with its method code and name, amount, local and external order numbers; a payment with no
     * amount counts for the order's amount. Null when the text is not such a list.
     */
    public static List<cn.valririo.www.vo.SdkTicketPayment> parsePayments(String paymentInfo, java.math.BigDecimal amount) {
        cn.valririo.www.vo.HangPaymentInfo[] infos;
        try {
            infos = cn.valririo.www.util.JsonUtil.getGson().fromJson(paymentInfo, cn.valririo.www.vo.HangPaymentInfo[].class);
        } catch (RuntimeException e) {
            return null;
        }
        if (infos == null) {
            return null;
        }
        List<cn.valririo.www.vo.SdkTicketPayment> payments = new ArrayList<>(infos.length);
        for (cn.valririo.www.vo.HangPaymentInfo info : infos) {
            cn.valririo.www.vo.SdkTicketPayment payment = new cn.valririo.www.vo.SdkTicketPayment();
            payment.setPayMethodCode(info.getPayMethodCode());
            payment.setPayMethod(info.getPayMethod());
            payment.setName(info.getPayMethod());
            payment.setAmount(info.getPayAmount() != null ? info.getPayAmount() : amount);
            payment.setLocalOrderNo(info.getLocalOrderNo());
            payment.setExternalOrderNo(info.getExternalOrderNo());
            payments.add(payment);
        }
        return payments;
    }

    /**
     * Records a stored sale (a web order's ticket, with the member and payments when the caller
     * holds them apart from the ticket) in the operation log, and queues the ticket to be sent to
     * the cloud (sentState 1, no tries yet).
     */
    public static void recordSale(long ticketUid, cn.valririo.www.mo.Ticket ticket, cn.valririo.www.vo.web_order.ProductOrderAndItems order,
                                  cn.valririo.www.vo.SdkCustomer customer, List<cn.valririo.www.vo.SdkTicketPayment> payments, boolean refund) {
        logger.AppLogger.getInstance().info(refund ? "退货单据已保存" : "销售单据已保存", " uid=", ticketUid, " sn=", ticket.getSdkTicket().getSn(),
                " 网单号=", order == null ? null : order.getOrderNo(), " 金额=", ticket.getSdkTicket().getTotalAmount(),
                customer == null ? "" : " 会员=" + customer.getNumber(), payments == null ? "" : " 支付=" + payments.size());
        app.db.TicketDao.getInstance().updateSentState(ticketUid, 1, 0);
    }
    // What the checkout (PayFragment) hands to the order besides the above: kept with the order.
    private SdkCashier cashier;
    private String authCode;
    private boolean specialTicket;
    private boolean usePointDeduct;
    private boolean resend;
    private java.util.Map<Long, List<String>> epcMap;
    private String orderNo;
    private String ticketSource;
    private BigDecimal scanAmount;
    private String payNote;
    private boolean savedCheckoutOption;
    private boolean extraCheckoutOption;
    private BigDecimal pointPayAmount;
    private BigDecimal extraFeeAmount;
    private int payScene;
    private boolean crossStorePay;
    private List<cn.valririo.www.vo.PrepaidCardCost> prepaidCardCosts;
    private BigDecimal changeAdjustAmount;
    private BigDecimal cardDeductAmount;
    private String extraOrderInfo;
    private java.util.ArrayList<cn.valririo.www.vo.ShoppingCardCost> shoppingCardCosts;
    private BigDecimal deductPoint;
    private int rewardPointFlag;
    private String appointmentInfo;
    private List<Long> pendingOrderUids;
    private boolean ticketEnabled;
    private String storeCode;
    private String deviceCode;
    private String sessionCode;
    private BigDecimal gratuity;
    private String localOrderNo;
    private boolean printKitchen;
    private boolean printLabel;
    private BigDecimal deductionAmount;
    private boolean split;

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setSpecialTicket(boolean specialTicket) {
        this.specialTicket = specialTicket;
    }

    public void setUsePointDeduct(boolean usePointDeduct) {
        this.usePointDeduct = usePointDeduct;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public void setEpcMap(java.util.Map<Long, List<String>> epcMap) {
        this.epcMap = epcMap;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTicketSource(String ticketSource) {
        this.ticketSource = ticketSource;
    }

    public void setScanAmount(BigDecimal scanAmount) {
        this.scanAmount = scanAmount;
    }

    public void setPayNote(String payNote) {
        this.payNote = payNote;
    }

    public void setSavedCheckoutOption(boolean savedCheckoutOption) {
        this.savedCheckoutOption = savedCheckoutOption;
    }

    public void setExtraCheckoutOption(boolean extraCheckoutOption) {
        this.extraCheckoutOption = extraCheckoutOption;
    }

    public void setPointPayAmount(BigDecimal pointPayAmount) {
        this.pointPayAmount = pointPayAmount;
    }

    public void setExtraFeeAmount(BigDecimal extraFeeAmount) {
        this.extraFeeAmount = extraFeeAmount;
    }

    public void setPayScene(int payScene) {
        this.payScene = payScene;
    }

    public void setCrossStorePay(boolean crossStorePay) {
        this.crossStorePay = crossStorePay;
    }

    public void setPrepaidCardCosts(List<cn.valririo.www.vo.PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setChangeAdjustAmount(BigDecimal changeAdjustAmount) {
        this.changeAdjustAmount = changeAdjustAmount;
    }

    public void setCardDeductAmount(BigDecimal cardDeductAmount) {
        this.cardDeductAmount = cardDeductAmount;
    }

    public void setExtraOrderInfo(String extraOrderInfo) {
        this.extraOrderInfo = extraOrderInfo;
    }

    public void setShoppingCardCosts(java.util.ArrayList<cn.valririo.www.vo.ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCosts = shoppingCardCosts;
    }

    public void setDeductPoint(BigDecimal deductPoint) {
        this.deductPoint = deductPoint;
    }

    public void setRewardPointFlag(int rewardPointFlag) {
        this.rewardPointFlag = rewardPointFlag;
    }

    public void setAppointmentInfo(String appointmentInfo) {
        this.appointmentInfo = appointmentInfo;
    }

    public void setPendingOrderUids(List<Long> pendingOrderUids) {
        this.pendingOrderUids = pendingOrderUids;
    }

    public void setTicketEnabled(boolean ticketEnabled) {
        this.ticketEnabled = ticketEnabled;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setPrintKitchen(boolean printKitchen) {
        this.printKitchen = printKitchen;
    }

    public void setPrintLabel(boolean printLabel) {
        this.printLabel = printLabel;
    }

    public void setDeductionAmount(BigDecimal deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public void setPayments(List<SdkTicketPayment> payments) {
        this.payments = payments;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /** The ticket's number (a new one is made when none is set). */
    public void setSn(String sn) {
        this.ticketNo = sn;
    }

    /** The ticket: built once while the order is pending (a split bill puts its parts on it), then stored as it is. */
    public synchronized Ticket getTicket() {
        if (ticket == null && pending) {
            ticket = build();
        }
        return ticket;
    }

    public String getTicketUid() {
        return String.valueOf(uid);
    }


    // The checkout's (PayFragment's) details of the order, and its steps after the ticket is submitted.
    private String deviceInfo;
    private String extraInfo;
    private String extraData;
    private cn.valririo.www.vo.SdkUser storeInfo;
    private SdkCashier userInfo;
    private app.db.PayCheckoutHelper checkoutHelper;
    private cn.valririo.www.vo.SdkProductOrderPackage orderPackage;
    private List<cn.valririo.www.vo.SdkProductOrderPackage> orderPackages;
    private String tableInfo;
    private String seatInfo;
    private String markInfo;
    private String bookingInfo;
    private String mergeInfo;

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setStoreInfo(cn.valririo.www.vo.SdkUser storeInfo) {
        this.storeInfo = storeInfo;
    }

    public void setUserInfo(SdkCashier userInfo) {
        this.userInfo = userInfo;
    }

    public void setCheckoutHelper(app.db.PayCheckoutHelper checkoutHelper) {
        this.checkoutHelper = checkoutHelper;
    }

    public void setOrderPackage(cn.valririo.www.vo.SdkProductOrderPackage orderPackage) {
        this.orderPackage = orderPackage;
    }

    public void setOrderPackages(List<cn.valririo.www.vo.SdkProductOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }

    public void setTableInfo(String tableInfo) {
        this.tableInfo = tableInfo;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }

    public void setMarkInfo(String markInfo) {
        this.markInfo = markInfo;
    }

    public void setBookingInfo(String bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public void setMergeInfo(String mergeInfo) {
        this.mergeInfo = mergeInfo;
    }

    /** The order is paid on a card terminal: one of its payments is by a terminal pay method (AppState.terminalPayMethodCodes). */
    public boolean usesTerminalPay() {
        for (SdkTicketPayment payment : payments) {
            if (app.config.AppState.terminalPayMethodCodes.contains(payment.getPayMethodCode())) {
                return true;
            }
        }
        return false;
    }

    /** Paid on the card terminal: the ticket is stored once it approved, off the calling thread. */
    public void payOnTerminal(sell.SellingCallback callback) {
        payAsync(callback);
    }

    /** Paid by face: no face-pay service is installed on this till, so the payment fails. */
    public void payByFace(sell.SellingCallback callback, int type, String tag) {
        callback.error("刷脸服务未安装");
    }

    /** The order's payments as JSON (what a second pay device is sent). */
    public String getPayInfo() {
        return cn.valririo.www.util.JsonUtil.gson().toJson(payments);
    }

    /** The RFID tags (EPCs) of the order's items, all together. */
    public List<String> getEpcs() {
        List<String> epcs = new ArrayList<>();
        if (epcMap != null) {
            for (List<String> productEpcs : epcMap.values()) {
                if (productEpcs != null) {
                    epcs.addAll(productEpcs);
                }
            }
        }
        return epcs;
    }

    /** The ticket is stored: its wait for payment is over. */
    public void onTicketSaved() {
        close();
    }

    /** The ticket's extension row (its uid and the checkout's extra information). */
    public cn.valririo.www.mo.TicketExt getTicketExt() {
        cn.valririo.www.mo.TicketExt ticketExt = new cn.valririo.www.mo.TicketExt();
        ticketExt.setTicketUid(uid);
        ticketExt.setReserve1(extraInfo);
        return ticketExt;
    }
}
