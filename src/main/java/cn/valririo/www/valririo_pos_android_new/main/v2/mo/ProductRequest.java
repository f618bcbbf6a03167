/*
 * Describes one request record: its id and order number, several user ids and status codes, money
 * and quantity totals as BigDecimal, scheduling times kept as plain strings, and a list of
 * ProductRequestItem lines. Apart from equals and hashCode every method just stores or returns a
 * field without checks, conversion or copying. Identity rests on id alone: two instances with the
 * same id compare equal and hash alike whatever their other fields hold, which lets them be
 * matched in sets, maps or list lookups.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class ProductRequest implements Serializable {

    /**
     * Fixing the serial version stops Java serialization from deriving one from the class shape,
     * so streams stay readable across builds whose fields differ, with unknown fields dropped and
     * absent ones left at their defaults.
     */
    private static final long serialVersionUID = 1234234523525L;

    /**
     * BigDecimal amounts keep exact decimal values; compare them with compareTo, since
     * BigDecimal.equals also compares scale, so 2.0 and 2.00 differ under equals.
     */
    private BigDecimal alreadyPayAmount;
    private Integer bigStatus;
    private Long cashierUid;
    private Integer createType;
    private Integer createUserId;
    /**
     * createdDateTime and the specified arrive and delivery times are plain strings, never parsed
     * or validated here, so their format is whatever the caller supplies.
     */
    private String createdDateTime;
    private String failReason;
    private Integer id;
    /**
     * A primitive int, so it defaults to 0 and can never be null, unlike the boxed status fields
     * around it.
     */
    private int isFinished;
    /**
     * Stored and returned by reference; the list is not copied, so edits through getItems change
     * this request, and the items play no part in equals or hashCode.
     */
    private List<ProductRequestItem> items;
    private Integer kindNum;
    private Integer lockState;
    private Integer mergedId;
    private String orderNumber;
    private Integer printedNum;
    private Integer productRequestTemplateId;
    private String productRequestTemplateName;
    private String productRequestType; // 请求类型代码
    private String productionState;
    /**
     * The only field given a starting value: a new request reports production status 0 instead of
     * null, though setProductionStatus can still put null back.
     */
    private Integer productionStatus = 0;
    private Integer purchaseStatus;
    private Integer receivedUserId;
    private String remarks;
    private Integer requestSource;
    private BigDecimal shippingFee;
    private String specifiedArriveTime;
    private String specifiedArriveTimeSpan;
    private String specifiedDeliveryTime;
    private Integer status;
    private Integer targetUserId;
    private String title;
    private BigDecimal totalAmount;
    /**
     * totalNum is a BigDecimal like the money fields, so fractional quantities fit; nothing here
     * sums the items into it or into totalAmount.
     */
    private BigDecimal totalNum;
    /**
     * uid is a Long while id, userId and the other user ids are Integer; only id takes part in
     * equality.
     */
    private Long uid;
    private Integer userId;
    private String userName;

    /**
     * Matches only on id. The getClass test rejects subclasses and other types, so equality stays
     * symmetric. Objects.equals treats two null ids as equal, so two fresh instances with no id
     * set compare equal even when, for example, their titles differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProductRequest that = (ProductRequest) o;
        return Objects.equals(id, that.id);
    }

    public BigDecimal getAlreadyPayAmount() {
        return alreadyPayAmount;
    }

    public Integer getBigStatus() {
        return bigStatus;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public Integer getCreateType() {
        return createType;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public Integer getId() {
        return id;
    }

    public int getIsFinished() {
        return isFinished;
    }

    /**
     * May return null when no list was set; callers iterating it need their own null check.
     */
    public List<ProductRequestItem> getItems() {
        return items;
    }

    public Integer getKindNum() {
        return kindNum;
    }

    public Integer getLockState() {
        return lockState;
    }

    public Integer getMergedId() {
        return mergedId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Integer getPrintedNum() {
        return printedNum;
    }

    public Integer getProductRequestTemplateId() {
        return productRequestTemplateId;
    }

    public String getProductRequestTemplateName() {
        return productRequestTemplateName;
    }

    public String getProductRequestType() {
        return productRequestType;
    }

    public String getProductionState() {
        return productionState;
    }

    public Integer getProductionStatus() {
        return productionStatus;
    }

    public Integer getPurchaseStatus() {
        return purchaseStatus;
    }

    public Integer getReceivedUserId() {
        return receivedUserId;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getRequestSource() {
        return requestSource;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public String getSpecifiedArriveTimeSpan() {
        return specifiedArriveTimeSpan;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTargetUserId() {
        return targetUserId;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalNum() {
        return totalNum;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Agrees with equals by hashing id alone; a null id hashes to 0. Changing id with setId while
     * the object sits in a HashSet or as a HashMap key leaves it in the wrong bucket, so it can no
     * longer be found.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public void setAlreadyPayAmount(BigDecimal alreadyPayAmount) {
        this.alreadyPayAmount = alreadyPayAmount;
    }

    public void setBigStatus(Integer bigStatus) {
        this.bigStatus = bigStatus;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCreateType(Integer createType) {
        this.createType = createType;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**
     * Reassigning id changes which other requests this one equals.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setItems(List<ProductRequestItem> items) {
        this.items = items;
    }

    public void setKindNum(Integer kindNum) {
        this.kindNum = kindNum;
    }

    public void setLockState(Integer lockState) {
        this.lockState = lockState;
    }

    public void setMergedId(Integer mergedId) {
        this.mergedId = mergedId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPrintedNum(Integer printedNum) {
        this.printedNum = printedNum;
    }

    public void setProductRequestTemplateId(Integer productRequestTemplateId) {
        this.productRequestTemplateId = productRequestTemplateId;
    }

    public void setProductRequestTemplateName(String productRequestTemplateName) {
        this.productRequestTemplateName = productRequestTemplateName;
    }

    public void setProductRequestType(String productRequestType) {
        this.productRequestType = productRequestType;
    }

    public void setProductionState(String productionState) {
        this.productionState = productionState;
    }

    public void setProductionStatus(Integer productionStatus) {
        this.productionStatus = productionStatus;
    }

    public void setPurchaseStatus(Integer purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public void setReceivedUserId(Integer receivedUserId) {
        this.receivedUserId = receivedUserId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRequestSource(Integer requestSource) {
        this.requestSource = requestSource;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public void setSpecifiedArriveTimeSpan(String specifiedArriveTimeSpan) {
        this.specifiedArriveTimeSpan = specifiedArriveTimeSpan;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTargetUserId(Integer targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalNum(BigDecimal totalNum) {
        this.totalNum = totalNum;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
