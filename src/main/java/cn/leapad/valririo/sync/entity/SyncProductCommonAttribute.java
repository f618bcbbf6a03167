/*
 * Holds one product's shared attributes in a mutable bean whose fields are paired with plain
 * getters and setters. The accessors store or return values unchanged, with no validation,
 * defaults or cross-field checks. Identity comes from userId (an int) and productUid (a long). The
 * rest are flags, limits, codes and names. Primitive fields read as 0 until set, while the
 * Integer, BigDecimal and String fields read as null. It implements Serializable without declaring
 * serialVersionUID, so the JVM computes one from the class shape. Adding, removing or retyping a
 * field therefore makes earlier serialized forms fail to deserialize.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

public class SyncProductCommonAttribute implements Serializable {
    /**
     * userId is an int while productUid and brandUid are longs, and SyncProductOption keeps userId
     * as a long. Copying a long into this field narrows it and silently drops the high bits.
     */
    private int userId;
    private long productUid;
    /**
     * rewardPoint and the other BigDecimal fields stay null until set, so arithmetic on them must
     * handle null. BigDecimal.equals treats 1.0 and 1.00 as different, so comparisons should use
     * compareTo.
     */
    private BigDecimal rewardPoint;
    /**
     * isTiming and the other int flags cannot be null, so an unset flag cannot be told apart from
     * an explicit 0.
     */
    private int isTiming;
    private int minutesForSalePrice;
    private int atLeastMinutes;
    /**
     * enableBatch is a boxed Integer, so null means not supplied, and unboxing it into an int
     * throws NullPointerException when it is null. The same holds for enableSN, isBarcodeScale,
     * weightUnit and allowStockFlowOutReturn.
     */
    private Integer enableBatch;
    private BigDecimal rewardPointType;
    private long brandUid;
    private String pluCode;
    private Integer enableSN;
    private String stockPosition;
    private BigDecimal atLeastAmount;
    private int minutesForFree;
    /**
     * discardPriceType is the only short here. Assigning from an int needs a cast that keeps only
     * the low 16 bits, so 65537 becomes 1.
     */
    private short discardPriceType;
    private Integer isBarcodeScale;
    /**
     * weight and weightUnit are stored independently, and nothing here converts one or checks it
     * against the other.
     */
    private BigDecimal weight;
    private Integer weightUnit;
    private int isNewly;
    private int enableTraceabilityCode;
    private int isPacking;
    private int ifNeedMake;
    private int isWeighRefund;
    private int specProductOrder;
    private BigDecimal referGrossRate;
    /**
     * stepSellQuantity and maxSellQuantity are stored as given, and no check keeps the step
     * positive or at most the maximum.
     */
    private BigDecimal stepSellQuantity;
    private BigDecimal maxSellQuantity;
    private String rShopDisplayName;
    private String stockPositionObj;
    private Integer allowStockFlowOutReturn;
    private BigDecimal limitMinSellPrice;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public int getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(int isTiming) {
        this.isTiming = isTiming;
    }

    public int getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public void setMinutesForSalePrice(int minutesForSalePrice) {
        this.minutesForSalePrice = minutesForSalePrice;
    }

    public int getAtLeastMinutes() {
        return atLeastMinutes;
    }

    public void setAtLeastMinutes(int atLeastMinutes) {
        this.atLeastMinutes = atLeastMinutes;
    }

    public Integer getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(long brandUid) {
        this.brandUid = brandUid;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    public void setEnableSN(Integer enableSN) {
        this.enableSN = enableSN;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }

    public int getMinutesForFree() {
        return minutesForFree;
    }

    public void setMinutesForFree(int minutesForFree) {
        this.minutesForFree = minutesForFree;
    }

    public short getDiscardPriceType() {
        return discardPriceType;
    }

    public void setDiscardPriceType(short discardPriceType) {
        this.discardPriceType = discardPriceType;
    }

    public Integer getIsBarcodeScale() {
        return isBarcodeScale;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getIsNewly() {
        return isNewly;
    }

    public void setIsNewly(int isNewly) {
        this.isNewly = isNewly;
    }

    public int getEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(int enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public int getIsPacking() {
        return isPacking;
    }

    public void setIsPacking(int isPacking) {
        this.isPacking = isPacking;
    }

    public int getIfNeedMake() {
        return ifNeedMake;
    }

    public void setIfNeedMake(int ifNeedMake) {
        this.ifNeedMake = ifNeedMake;
    }

    public int getIsWeighRefund() {
        return isWeighRefund;
    }

    public void setIsWeighRefund(int isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }

    public int getSpecProductOrder() {
        return specProductOrder;
    }

    public void setSpecProductOrder(int specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public BigDecimal getReferGrossRate() {
        return referGrossRate;
    }

    public void setReferGrossRate(BigDecimal referGrossRate) {
        this.referGrossRate = referGrossRate;
    }

    public BigDecimal getStepSellQuantity() {
        return stepSellQuantity;
    }

    public void setStepSellQuantity(BigDecimal stepSellQuantity) {
        this.stepSellQuantity = stepSellQuantity;
    }

    public BigDecimal getMaxSellQuantity() {
        return maxSellQuantity;
    }

    public void setMaxSellQuantity(BigDecimal maxSellQuantity) {
        this.maxSellQuantity = maxSellQuantity;
    }

    /**
     * Under the JavaBeans rule that leaves a name unchanged when its first two letters are
     * capitals, these accessors form the property RShopDisplayName, and they read and write the
     * rShopDisplayName field.
     */
    public String getRShopDisplayName() {
        return rShopDisplayName;
    }

    public void setRShopDisplayName(String rShopDisplayName) {
        this.rShopDisplayName = rShopDisplayName;
    }

    public String getStockPositionObj() {
        return stockPositionObj;
    }

    public void setStockPositionObj(String stockPositionObj) {
        this.stockPositionObj = stockPositionObj;
    }

    public Integer getAllowStockFlowOutReturn() {
        return allowStockFlowOutReturn;
    }

    public void setAllowStockFlowOutReturn(Integer allowStockFlowOutReturn) {
        this.allowStockFlowOutReturn = allowStockFlowOutReturn;
    }

    public BigDecimal getLimitMinSellPrice() {
        return limitMinSellPrice;
    }

    public void setLimitMinSellPrice(BigDecimal limitMinSellPrice) {
        this.limitMinSellPrice = limitMinSellPrice;
    }

    private String RShopDisplayName;
}
