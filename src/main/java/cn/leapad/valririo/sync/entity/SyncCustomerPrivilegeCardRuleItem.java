/*
 * Serializable bean that ties one card rule, identified by cardRuleUserId and cardRuleUid, to a
 * target rule identified by targetRuleUserId, targetRuleUid and a name. It also carries an entity
 * type and key, an availability window, a price and discount, and usage limits. Every accessor is
 * a plain read or write, so nothing here checks that the ids refer to existing rules.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

import java.io.Serializable;

public class SyncCustomerPrivilegeCardRuleItem implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable across compatible member changes.
     */
    private static final long serialVersionUID = 1L;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private int cardRuleUserId;

    public int getCardRuleUserId() {
        return cardRuleUserId;
    }

    public void setCardRuleUserId(int cardRuleUserId) {
        this.cardRuleUserId = cardRuleUserId;
    }

    private long cardRuleUid;

    public long getCardRuleUid() {
        return cardRuleUid;
    }

    public void setCardRuleUid(long cardRuleUid) {
        this.cardRuleUid = cardRuleUid;
    }

    private int targetRuleUserId;

    public int getTargetRuleUserId() {
        return targetRuleUserId;
    }

    public void setTargetRuleUserId(int targetRuleUserId) {
        this.targetRuleUserId = targetRuleUserId;
    }

    private long targetRuleUid;

    public long getTargetRuleUid() {
        return targetRuleUid;
    }

    public void setTargetRuleUid(long targetRuleUid) {
        this.targetRuleUid = targetRuleUid;
    }

    /**
     * A copy of the name text. Nothing here keeps it in step with the target rule it names.
     */
    private String targetRuleName;

    public String getTargetRuleName() {
        return targetRuleName;
    }

    public void setTargetRuleName(String targetRuleName) {
        this.targetRuleName = targetRuleName;
    }

    /**
     * entityType and entityKey form a pair, a String kind and a long key, and each is set
     * independently.
     */
    private String entityType;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    private long entityKey;

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    /**
     * Long rather than long, so it may be null. Unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long promotionProductSelectionRuleUid;

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Integer, so null is possible and distinct from 0 days.
     */
    private Integer avaliableDays;

    public Integer getAvaliableDays() {
        return avaliableDays;
    }

    public void setAvaliableDays(Integer avaliableDays) {
        this.avaliableDays = avaliableDays;
    }

    /**
     * The Date getters return the held object, so mutating a returned Date alters this item.
     */
    private Date avaliableBeginTime;

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    private Date avaliableEndTime;

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    private BigDecimal avaliablePrice;

    public BigDecimal getAvaliablePrice() {
        return avaliablePrice;
    }

    public void setAvaliablePrice(BigDecimal avaliablePrice) {
        this.avaliablePrice = avaliablePrice;
    }

    /**
     * An int defaulting to 0, kept beside discountPrice, which stays null until set. Neither
     * setter reads the other field.
     */
    private int discountType;

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    private BigDecimal discountPrice;

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Same names and types as the usage limit fields on SyncCustomerPrivilegeCardRule: an int type
     * and a nullable Integer count.
     */
    private int usageLimitType;

    public int getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(int usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    private Integer usageLimitTimes;

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }
}
