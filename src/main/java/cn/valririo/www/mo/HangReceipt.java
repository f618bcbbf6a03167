/*
 * Holds one hung receipt: its uid, tables and self-orders, products with their totals (amount,
 * count, tax, service fee, discount), customer, guider, promotion and payment details. Nothing in
 * the class ties these fields together, so callers must keep values such as amount and cnt in step
 * with products themselves. compareTo orders receipts by their datetime string, then by uid.
 * deepCloneWithoutProducts returns a copy whose product list is a new empty one.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.math.BigDecimal;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.CustomerPromotionInfo;
import app.checkout.surcharge.ExpectedPromotion;
import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;

/** A hung (parked) receipt of a table or a mark number; AppState keeps the open ones. */
public class HangReceipt implements Serializable, Comparable<HangReceipt> {

    /**
     * Identity of the receipt. compareTo also uses it as the second sort key when two receipts
     * have the same datetime string.
     */
    private long uid;

    private List<SdkRestaurantTable> sdkRestaurantTables;

    /**
     * setProducts swaps this reference only. It does not recompute amount, cnt, taxFee or
     * serviceFee.
     */
    private List<Product> products;

    private List<Long> selfOrderUids;

    private String selfOrderNo;

    private long sameId;

    /**
     * Set only through setAmount, so it is null on a receipt built by either constructor until a
     * caller sets it.
     */
    private BigDecimal amount;

    /**
     * Kept apart from products; nothing here updates it when the list changes.
     */
    private int cnt;

    private String remark;

    private long appointmentUid;

    private String showName;

    private SdkGuider sdkGuider;

    private SdkCustomer sdkCustomer;

    /**
     * compareTo orders receipts by this string character by character. That order follows time
     * only when every receipt uses the same fixed-width format.
     */
    private String datetime;

    private String markNO;

    /**
     * Boxed, unlike the other int fields, so it is null until setFlag runs. Unboxing getFlag()
     * into an int before then throws NullPointerException.
     */
    private Integer flag;

    private String servingTime;

    private long cashierUid;

    private String CID;

    private String edition;

    private BigDecimal taxFee;

    private BigDecimal serviceFee;

    private List<ExpectedPromotion> expectPromotions;

    private String webOrderNo;

    private String paymentInfo;

    private int payFlag;

    private CustomerPromotionInfo customerPromotionInfo;

    private BigDecimal discount;

    private List<SdkSaleGuider> saleGuiderList;

    private long originalOrderUid;

    private long selfServiceOrderId;

    private ExpectedMatchingRule expectedRule;

    private int type;

    /**
     * A single string, separate from sdkRestaurantTables; neither setter updates the other.
     */
    private String tableUids;

    /**
     * Stored apart from selfOrderNo and selfOrderUids, and the class does not keep the three in
     * step.
     */
    private List<String> selfOrderNos;

    private int status;

    private BigDecimal customerRewardPoint;

    private String pendingOrderNo;

    private int deliverType;

    private String reservationTime;

    private String orderOperationName;

    private String dishDelReason;

    public HangReceipt() {
    }

    /**
     * arg4 is accepted but not stored, so sdkCustomer stays null. When the fifth argument is a
     * literal null, Java picks the SdkCustomer overload as the more specific one. This constructor
     * runs only when that argument's static type is not SdkCustomer.
     */
    public HangReceipt(long uid, String datetime, String markNO, List<Product> products, Object arg4, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNO;
        this.products = products;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    /** A hung order: its uid, time, hang number, items, customer and tables (as HangReceiptDao and the hang screens build it). */
    public HangReceipt(long uid, String datetime, String markNO, List<Product> products, SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables) {
        // The lists are stored as given, not copied, so later changes the caller makes to them
        // show in this receipt. Every field not passed in keeps its default of null or 0.
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNO;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public long getUid() {
        return uid;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Long> getSelfOrderUids() {
        return selfOrderUids;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public long getSameId() {
        return sameId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCnt() {
        return cnt;
    }

    public String getRemark() {
        return remark;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public String getShowName() {
        return showName;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getMarkNO() {
        return markNO;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public long getCashierUid() {
        return cashierUid;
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

    public List<ExpectedPromotion> getExpectPromotions() {
        return expectPromotions;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public CustomerPromotionInfo getCustomerPromotionInfo() {
        return customerPromotionInfo;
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

    public ExpectedMatchingRule getExpectedRule() {
        return expectedRule;
    }

    public int getType() {
        return type;
    }

    public String getTableUids() {
        return tableUids;
    }

    public List<String> getSelfOrderNos() {
        return selfOrderNos;
    }

    public int getStatus() {
        return status;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public String getPendingOrderNo() {
        return pendingOrderNo;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public void setTableUids(String tableUids) {
        this.tableUids = tableUids;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setCustomerPromotionInfo(CustomerPromotionInfo customerPromotionInfo) {
        this.customerPromotionInfo = customerPromotionInfo;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setExpectedRule(ExpectedMatchingRule expectedRule) {
        this.expectedRule = expectedRule;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    public void setSelfOrderNos(List<String> selfOrderNos) {
        this.selfOrderNos = selfOrderNos;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setSelfOrderUids(List<Long> selfOrderUids) {
        this.selfOrderUids = selfOrderUids;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public void setExpectPromotions(List<ExpectedPromotion> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /** A copy of the receipt with an empty product list (for printing or sending part of it). */
    public HangReceipt deepCloneWithoutProducts() {
        // Holds the live list so the finally block can put it back.
        List<Product> kept = products;
        // With products null, Product.deepCopy sees a receipt with no item list, so the items are
        // not part of whatever it copies.
        products = null;
        try {
            HangReceipt copy = Product.deepCopy(this);
            // The copy gets a new empty list rather than null, so callers can add items to it
            // without a null check.
            copy.products = new ArrayList<>();
            return copy;
        } finally {
            // This runs whether deepCopy returns or throws, so the receipt always gets its list
            // back. Until then products reads null, so other code must not read this receipt
            // during the call.
            products = kept;
        }
    }

    /** Hung orders sort by hang time (oldest first), then by uid. */
    @Override
    public int compareTo(HangReceipt other) {
        // A null datetime counts as an empty string, which sorts before every non-empty one, so a
        // receipt with no time comes first.
        String a = datetime == null ? "" : datetime;
        String b = other.datetime == null ? "" : other.datetime;
        int c = a.compareTo(b);
        // Equal datetime strings fall back to uid: uids 5 and 9 put 5 first. The result is 0 only
        // for the same datetime string and the same uid.
        return c != 0 ? c : Long.compare(uid, other.uid);
    }
}
