/*
 * Extends Productorder with the full data of one web order: customer contact, amounts and fees,
 * points, payments and refund logs, logistics and delivery data, allocation and packaging, plus
 * its Item lines in orderItems. Apart from the two platform tests, each method only reads or
 * writes a single field, with no checks. The platform tests take the order source from
 * Productorder and compare it with fixed strings. Wrapper and object fields start as null, while
 * int and boolean fields start as 0 and false, so for primitives an unset value and a real zero
 * look the same.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import java.math.BigDecimal;
import java.util.List;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import java.io.Serializable;
import java.util.Date;

/**
 * A web (takeout) order with its items, as the order platforms deliver it.
 */
public class ProductOrderAndItems extends Productorder {

    private String comment;
    /**
     * deliveryTime is a java.util.Date, which is mutable; the getter and setter pass the same
     * object, so changing it through one reference changes the order too.
     */
    private Date deliveryTime;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /** An order from Eleme (orderSource ELEME_WAIMAI). */
    public boolean isElemeWaimai() {
        // The constant is on the left of equals, so a null order source yields false instead of a
        // NullPointerException; the match is case-sensitive, so eleme_waimai in lower case is not
        // recognised.
        return "ELEME_WAIMAI".equals(getOrderSource());
    }

    /** An order from Meituan (orderSource MEITUAN_WAIMAI). */
    public boolean isMeituanWaimai() {
        // Works like isElemeWaimai, and because the two strings differ, an order source can match
        // at most one of the two tests.
        return "MEITUAN_WAIMAI".equals(getOrderSource());
    }
    /**
     * totalQuantity is a BigDecimal, so fractional quantities such as 1.5 fit; it is null until
     * set and is not summed from orderItems here.
     */
    private BigDecimal totalQuantity;
    /**
     * millisecond is a separate int defaulting to 0, and nothing here derives it from deliveryTime
     * or updateTime.
     */
    private int millisecond;
    private int storeId;
    /**
     * Customer contact fields are strings stored as given; customerId is a Long, so null means no
     * id was set, unlike the int storeId, which reads 0.
     */
    private String customerAddress;
    private String customerTel;
    private String customerName;
    private Long customerId;
    private String customerNumber;
    /**
     * paymentMethod is free text, while isOnlinePaymentCompleted is an int flag defaulting to 0,
     * so an order whose flag was never set reads the same as one set to 0.
     */
    private String paymentMethod;
    private int isOnlinePaymentCompleted;
    private Long syncUid;
    /**
     * taxFee, serviceFee and shippingFee are separate BigDecimal values, each null until set; the
     * class does not add them up, so any total needs null checks by the caller.
     */
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal shippingFee;
    /**
     * orderSourceKey and orderSourceSn are strings held apart from the orderSource that the
     * platform tests read.
     */
    private String orderSourceKey;
    private String orderSourceSn;
    private BigDecimal originalPrice;
    /**
     * refundStauts, hasInvoiced and payType are Integer, so each is null until set and must be
     * checked before being unboxed into an int.
     */
    private Integer refundStauts;
    private Integer hasInvoiced;
    private String invoiceTitle;
    private Integer payType;
    /**
     * packageFee and discount are BigDecimal amounts held as given, with no sign or range
     * enforced.
     */
    private BigDecimal packageFee;
    private BigDecimal discount;
    /**
     * The balance and point fields are independent BigDecimal values: pointAfterUsed is not
     * computed from usedPoint here, and setting one does not update the other.
     */
    private BigDecimal customerMoneyAfterPayment;
    private BigDecimal usedPoint;
    private BigDecimal pointAfterUsed;
    private BigDecimal pointToMoney;
    private BigDecimal poiReceive;
    private Long guiderUid;
    /**
     * orderItems holds the Item lines; getOrderItems returns the stored list itself and
     * setOrderItems keeps the caller's list, so edits through either reference change the order's
     * lines.
     */
    private List<Item> orderItems;
    /**
     * extraFees is kept apart from the fixed fee fields above, and the class does not fold it into
     * them.
     */
    private List<ProductorderExtraFee> extraFees;
    /**
     * cancelReason and refundReason are separate strings, and setting one leaves the other as it
     * was.
     */
    private String cancelReason;
    private String refundReason;
    private String restaurantAreaName;
    private String restaurantTableName;
    /**
     * logisticsOrderUid is a Long that is null when unset, while logisticsOrderType is an int that
     * is 0 when unset; logisticsPlatform and logisticsPlatformKey are separate strings, each set
     * independently.
     */
    private Long logisticsOrderUid;
    private String logisticsPlatform;
    private int logisticsOrderType;
    /**
     * webOrderNo is a string held apart from orderSourceSn, and nothing here ties one to the
     * other.
     */
    private String webOrderNo;
    /**
     * subscribeHangReceipt and subscribeKdsPrint are int flags that default to 0 and accept any
     * value.
     */
    private int subscribeHangReceipt;
    private int subscribeKdsPrint;
    private String taxpayerId;
    /**
     * activityFeeShopPart and activityFeePlatFormPart are separate BigDecimal values, and neither
     * is derived from the other.
     */
    private BigDecimal activityFeeShopPart;
    private BigDecimal activityFeePlatFormPart;
    /**
     * orderPayinfos and productOrderPayInfoRefundLogList are list references, null until set, and
     * shared rather than copied by their accessors.
     */
    private List<OrderPayInfo> orderPayinfos;
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;
    /**
     * sourceType, businessType, downgraded and orderRemindCount are ints defaulting to 0, and none
     * is checked against a range.
     */
    private int sourceType;
    private int businessType;
    /**
     * discountInfo is a single string stored as given and never parsed here.
     */
    private String discountInfo;
    private int downgraded;
    /**
     * rewardPoint is a BigDecimal, so fractional points fit; it is separate from usedPoint and
     * pointAfterUsed.
     */
    private BigDecimal rewardPoint;
    private int orderRemindCount;
    /**
     * shippingtemplateUid and payMethodCode are wrapper types, so null means unset rather than 0.
     */
    private Long shippingtemplateUid;
    private String sendWord;
    private Integer payMethodCode;
    private int pickUpNotice;
    private int platType;
    private String logisticsPlatformKey;
    /**
     * The two weight-refund lists and weightRefundRequest are stored as given and are not checked
     * against orderItems or against each other.
     */
    private List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList;
    private List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList;
    private WeightRefundRequest weightRefundRequest;
    /**
     * selfTakelocationUid is a Long and stays null until a self-pickup location uid is set.
     */
    private Long selfTakelocationUid;
    private ProductOrderTakeAwayInfo takeAwayInfo;
    private String greetings;
    /**
     * productOrderRefundRequest holds one refund request, and productOrderRefundRequestList
     * further down holds a list of the same type; they are separate fields, and setting one leaves
     * the other unchanged.
     */
    private SyncProductOrderRefundRequest productOrderRefundRequest;
    private ProductorderAllocationTask allocationTask;
    /**
     * updateTime is a mutable Date shared by reference through its getter and setter, as
     * deliveryTime is.
     */
    private Date updateTime;
    /**
     * orderPackages is a list reference that is null until setOrderPackages runs.
     */
    private List<SdkProductOrderPackage> orderPackages;

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public int getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getIsOnlinePaymentCompleted() {
        return isOnlinePaymentCompleted;
    }

    public void setIsOnlinePaymentCompleted(int isOnlinePaymentCompleted) {
        this.isOnlinePaymentCompleted = isOnlinePaymentCompleted;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(Long syncUid) {
        this.syncUid = syncUid;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Integer getRefundStauts() {
        return refundStauts;
    }

    public void setRefundStauts(Integer refundStauts) {
        this.refundStauts = refundStauts;
    }

    public Integer getHasInvoiced() {
        return hasInvoiced;
    }

    public void setHasInvoiced(Integer hasInvoiced) {
        this.hasInvoiced = hasInvoiced;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getCustomerMoneyAfterPayment() {
        return customerMoneyAfterPayment;
    }

    public void setCustomerMoneyAfterPayment(BigDecimal customerMoneyAfterPayment) {
        this.customerMoneyAfterPayment = customerMoneyAfterPayment;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public BigDecimal getPointAfterUsed() {
        return pointAfterUsed;
    }

    public void setPointAfterUsed(BigDecimal pointAfterUsed) {
        this.pointAfterUsed = pointAfterUsed;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public List<ProductorderExtraFee> getExtraFees() {
        return extraFees;
    }

    public void setExtraFees(List<ProductorderExtraFee> extraFees) {
        this.extraFees = extraFees;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }

    public Long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public void setLogisticsOrderUid(Long logisticsOrderUid) {
        this.logisticsOrderUid = logisticsOrderUid;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    public int getLogisticsOrderType() {
        return logisticsOrderType;
    }

    public void setLogisticsOrderType(int logisticsOrderType) {
        this.logisticsOrderType = logisticsOrderType;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public int getSubscribeHangReceipt() {
        return subscribeHangReceipt;
    }

    public void setSubscribeHangReceipt(int subscribeHangReceipt) {
        this.subscribeHangReceipt = subscribeHangReceipt;
    }

    public int getSubscribeKdsPrint() {
        return subscribeKdsPrint;
    }

    public void setSubscribeKdsPrint(int subscribeKdsPrint) {
        this.subscribeKdsPrint = subscribeKdsPrint;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.taxpayerId = taxpayerId;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public void setActivityFeeShopPart(BigDecimal activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }

    public BigDecimal getActivityFeePlatFormPart() {
        return activityFeePlatFormPart;
    }

    public void setActivityFeePlatFormPart(BigDecimal activityFeePlatFormPart) {
        this.activityFeePlatFormPart = activityFeePlatFormPart;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public void setOrderPayinfos(List<OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public int getDowngraded() {
        return downgraded;
    }

    public void setDowngraded(int downgraded) {
        this.downgraded = downgraded;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public int getOrderRemindCount() {
        return orderRemindCount;
    }

    public void setOrderRemindCount(int orderRemindCount) {
        this.orderRemindCount = orderRemindCount;
    }

    public Long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public void setShippingtemplateUid(Long shippingtemplateUid) {
        this.shippingtemplateUid = shippingtemplateUid;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public int isPickUpNotice() {
        return pickUpNotice;
    }

    public void setPickUpNotice(int pickUpNotice) {
        this.pickUpNotice = pickUpNotice;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public String getLogisticsPlatformKey() {
        return logisticsPlatformKey;
    }

    public void setLogisticsPlatformKey(String logisticsPlatformKey) {
        this.logisticsPlatformKey = logisticsPlatformKey;
    }

    public List<ProductOrderPayInfoWeightRefundLogList> getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public void setProductOrderPayInfoWeightRefundLogList(List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList) {
        this.productOrderPayInfoWeightRefundLogList = productOrderPayInfoWeightRefundLogList;
    }

    public List<ProductOrderWeightRefundRequestItemList> getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public void setProductOrderWeightRefundRequestItemList(List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList) {
        this.productOrderWeightRefundRequestItemList = productOrderWeightRefundRequestItemList;
    }

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public void setWeightRefundRequest(WeightRefundRequest weightRefundRequest) {
        this.weightRefundRequest = weightRefundRequest;
    }

    public Long getSelfTakelocationUid() {
        return selfTakelocationUid;
    }

    public void setSelfTakelocationUid(Long selfTakelocationUid) {
        this.selfTakelocationUid = selfTakelocationUid;
    }

    public ProductOrderTakeAwayInfo getTakeAwayInfo() {
        return takeAwayInfo;
    }

    public void setTakeAwayInfo(ProductOrderTakeAwayInfo takeAwayInfo) {
        this.takeAwayInfo = takeAwayInfo;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public SyncProductOrderRefundRequest getProductOrderRefundRequest() {
        return productOrderRefundRequest;
    }

    public void setProductOrderRefundRequest(SyncProductOrderRefundRequest productOrderRefundRequest) {
        this.productOrderRefundRequest = productOrderRefundRequest;
    }

    public ProductorderAllocationTask getAllocationTask() {
        return allocationTask;
    }

    public void setAllocationTask(ProductorderAllocationTask allocationTask) {
        this.allocationTask = allocationTask;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    public void setOrderPackages(List<SdkProductOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }

    /**
     * deliveryDowngradeHistory is a single object, null until set, and independent of the int
     * downgraded flag.
     */
    private SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory;

    public SdkOrderDeliveryDowngradeHistory getDeliveryDowngradeHistory() {
        return deliveryDowngradeHistory;
    }

    public void setDeliveryDowngradeHistory(SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory) {
        this.deliveryDowngradeHistory = deliveryDowngradeHistory;
    }

    /**
     * isVerificationOrder is a public int field with no accessors, so callers read and write it
     * directly, and it defaults to 0.
     */
    public int isVerificationOrder;

    private boolean meituanWaimai;

    private boolean elemeWaimai;

    /**
     * The platform tests do not consult subOrderSource; they use getOrderSource only.
     */
    private String subOrderSource;

    /**
     * reservationTimeStr is a string kept apart from the Date deliveryTime, and no conversion
     * between them happens here.
     */
    private String reservationTimeStr;

    /**
     * cargoNum and cargoWeight are BigDecimal, so fractional counts or weights such as 2.5 fit;
     * both start as null.
     */
    private BigDecimal cargoNum;

    private BigDecimal cargoWeight;

    /**
     * isNeedPackage is an int defaulting to 0; each Item has its own isNeedPackage, and the class
     * does not copy one into the other.
     */
    private int isNeedPackage;

    private String markNo;

    private String warehouseUserName;

    /**
     * stockFlowType is an int that is 0 when unset, while warehouseUserId is an Integer that is
     * null when unset.
     */
    private int stockFlowType;

    private Integer warehouseUserId;

    /**
     * The refund request list is shared by reference: the setter keeps the caller's list and the
     * getter returns it, so adding to it later changes the order.
     */
    private java.util.List<cn.valririo.www.vo.SyncProductOrderRefundRequest> productOrderRefundRequestList;

    public String getSubOrderSource() {
        return subOrderSource;
    }

    public String getReservationTimeStr() {
        return reservationTimeStr;
    }

    public BigDecimal getCargoNum() {
        return cargoNum;
    }

    public BigDecimal getCargoWeight() {
        return cargoWeight;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setCargoWeight(BigDecimal cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public void setCargoNum(BigDecimal cargoNum) {
        this.cargoNum = cargoNum;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public void setWarehouseUserId(Integer warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public void setProductOrderRefundRequestList(java.util.List<cn.valririo.www.vo.SyncProductOrderRefundRequest> productOrderRefundRequestList) {
        this.productOrderRefundRequestList = productOrderRefundRequestList;
    }

    public java.util.List<cn.valririo.www.vo.SyncProductOrderRefundRequest> getProductOrderRefundRequestList() {
        return productOrderRefundRequestList;
    }
}
