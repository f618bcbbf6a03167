/*
 * Carries a web order's full data in one serializable holder: customer and contact details,
 * totals, fees, points, warehouse and guide data, pay records, items and packages. The fields
 * declared first have getters and setters. The fields declared from orderSource onward have
 * getters only, so nothing in this class assigns them. Several totals and times are kept as
 * strings, while fees and points are BigDecimal and deliveryTime is a Date, so readers must parse
 * the string values themselves.
 */
package cn.valririo.www.vo.web_order;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkProductOrderPackage;
import java.io.Serializable;

public class SdkSocketOrder implements Serializable {
    private String customerTel;
    private String customerAddress;
    private String paymentMethod;
    private String comment;
    /**
     * Primitive, so an unset platform type reads 0.
     */
    private int platType;
    /**
     * Boxed, so null can mark an absent customer uid, whereas id further down is a primitive long
     * that reads 0 when unset.
     */
    private Long customerUid;
    /**
     * Totals, quantity and discount are strings here; nothing in this class parses or checks them,
     * so a non-numeric value passes through unchanged.
     */
    private String totalProfit;
    private int deliveryType;
    /**
     * Times are strings with no format enforced here, while deliveryTime further down is a Date.
     */
    private String reservationTime;
    private String totalAmount;
    private String daySeq;
    private String totalQuantity;
    private String customerNumber;
    private String customerName;
    private String orderNo;
    private String datetime;
    /**
     * Primitive long, so 0 both marks an unset id and is a possible real value.
     */
    private long id;
    private String discount;

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * From here to the end of the class, fields have getters only and no setters.
     */
    private String orderSource;

    private String orderSourceKey;

    /**
     * The fees are BigDecimal and read null when absent, unlike the string totals above, which
     * need parsing before any arithmetic.
     */
    private BigDecimal taxFee;

    private BigDecimal serviceFee;

    private BigDecimal shippingFee;

    private String restaurantAreaName;

    private String restaurantTableName;

    /**
     * Primitive, so an unset stock flow type reads 0.
     */
    private int stockFlowType;

    private String warehouseUserName;

    /**
     * Boxed, so null can mark no warehouse user, while guiderUid just below is a primitive long
     * that reads 0.
     */
    private Integer warehouseUserId;

    private long guiderUid;

    private Date deliveryTime;

    /**
     * Point values are BigDecimal; nothing here converts usedPoint into pointToMoney or checks
     * that they agree.
     */
    private BigDecimal usedPoint;

    private BigDecimal pointToMoney;

    private String webOrderNo;

    /**
     * Its getter returns this list itself, so a caller's changes alter the order held here; it
     * reads null if never filled.
     */
    private List<OrderPayInfo> orderPayinfos;

    private BigDecimal rewardPoint;

    private String discountInfo;

    /**
     * Primitive long, so an unset template uid reads 0.
     */
    private long shippingtemplateUid;

    private String sendWord;

    private String greetings;

    /**
     * Items and packages are held as separate lists with no link enforced between them here; both
     * getters return the stored references.
     */
    private List<SdkSocketOrderItem> sdkSocketOrderItems;

    private List<SdkProductOrderPackage> orderPackages;

    public String getOrderSource() {
        return orderSource;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public Integer getWarehouseUserId() {
        return warehouseUserId;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public String getSendWord() {
        return sendWord;
    }

    public String getGreetings() {
        return greetings;
    }

    public List<SdkSocketOrderItem> getSdkSocketOrderItems() {
        return sdkSocketOrderItems;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }
}
