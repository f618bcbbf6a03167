/*
 * Serializable bean for a privilege card rule, grouping its identifiers, sale window, availability
 * window, prices, quantity caps, schedule text and usage limits. Each field sits next to its own
 * getter and setter, and none of the methods check or derive values. Keeping related fields
 * consistent, such as a start before an end or sold under the cap, rests with whoever fills the
 * bean. Primitive fields default to 0, and boxed or object fields to null.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

import java.io.Serializable;

public class SyncCustomerPrivilegeCardRule implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable after changes that Java's serialization
     * compatibility rules allow, such as adding a field.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Its setter sits further down, after the uid accessors. Both touch this same field.
     */
    public String getName() {
        return name;
    }

    /**
     * Three identifiers live side by side: a long id, an int userId and a long uid. Each has its
     * own accessor pair, and no link between them is enforced.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An int, so an unset rule reads as 0 rather than null, unlike the Integer day counts that
     * follow.
     */
    private int avaliableType;

    public int getAvaliableType() {
        return avaliableType;
    }

    public void setAvaliableType(int avaliableType) {
        this.avaliableType = avaliableType;
    }

    /**
     * Integer rather than int, so null means no value was supplied. Check it before unboxing, for
     * example before adding it to a day count.
     */
    private Integer avaliableAfterDays;

    public Integer getAvaliableAfterDays() {
        return avaliableAfterDays;
    }

    public void setAvaliableAfterDays(Integer avaliableAfterDays) {
        this.avaliableAfterDays = avaliableAfterDays;
    }

    private Integer avaliableDays;

    public Integer getAvaliableDays() {
        return avaliableDays;
    }

    public void setAvaliableDays(Integer avaliableDays) {
        this.avaliableDays = avaliableDays;
    }

    /**
     * The Date getters return the stored object itself, so calling setTime on a returned Date
     * changes this rule too.
     */
    private Date sellStartTime;

    public Date getSellStartTime() {
        return sellStartTime;
    }

    public void setSellStartTime(Date sellStartTime) {
        this.sellStartTime = sellStartTime;
    }

    private Date sellEndTime;

    public Date getSellEndTime() {
        return sellEndTime;
    }

    public void setSellEndTime(Date sellEndTime) {
        this.sellEndTime = sellEndTime;
    }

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

    /**
     * Null until set. BigDecimal equals treats 10.0 and 10.00 as different, so price comparisons
     * should use compareTo.
     */
    private BigDecimal sellPrice;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Kept as a Date here, whereas SyncEmployee keeps its sysUpdateTime as a long.
     */
    private Date sysUpdateTime;

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Boxed, so a missing per-person limit is null and distinct from 0.
     */
    private Integer sellPersonLimit;

    public Integer getSellPersonLimit() {
        return sellPersonLimit;
    }

    public void setSellPersonLimit(Integer sellPersonLimit) {
        this.sellPersonLimit = sellPersonLimit;
    }

    /**
     * Integer while soldQuantity is int, so arithmetic between them needs a null check first. With
     * maxQuantity null, maxQuantity - soldQuantity throws NullPointerException on unboxing.
     */
    private Integer maxQuantity;

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    private int soldQuantity;

    public int getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(int soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    /**
     * Stored as a single String. Nothing here splits or validates it.
     */
    private String paymethods;

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    private String coverImg;

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Held as raw text. Nothing in this class parses or validates this expression or the exclusion
     * string that follows.
     */
    private String cronExpression;

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    private String excludeDateTime;

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    private int superimpose;

    public int getSuperimpose() {
        return superimpose;
    }

    public void setSuperimpose(int superimpose) {
        this.superimpose = superimpose;
    }

    private int activeAtBuyTime;

    public int getActiveAtBuyTime() {
        return activeAtBuyTime;
    }

    public void setActiveAtBuyTime(int activeAtBuyTime) {
        this.activeAtBuyTime = activeAtBuyTime;
    }

    /**
     * BigDecimal that stays null until set, like sellPrice and maxDiscountAmount.
     */
    private BigDecimal firstSpecialOffer;

    public BigDecimal getFirstSpecialOffer() {
        return firstSpecialOffer;
    }

    public void setFirstSpecialOffer(BigDecimal firstSpecialOffer) {
        this.firstSpecialOffer = firstSpecialOffer;
    }

    private int valueAddTimeType;

    public int getValueAddTimeType() {
        return valueAddTimeType;
    }

    public void setValueAddTimeType(int valueAddTimeType) {
        this.valueAddTimeType = valueAddTimeType;
    }

    /**
     * A String, while its companion valueAddTimeType is an int. The text is stored exactly as
     * given.
     */
    private String valueAddTimeDays;

    public String getValueAddTimeDays() {
        return valueAddTimeDays;
    }

    public void setValueAddTimeDays(String valueAddTimeDays) {
        this.valueAddTimeDays = valueAddTimeDays;
    }

    /**
     * The three int buy-limit settings each default to 0 when never set, and nothing cross-checks
     * them.
     */
    private int buyLimitTobeActivateNum;

    public int getBuyLimitTobeActivateNum() {
        return buyLimitTobeActivateNum;
    }

    public void setBuyLimitTobeActivateNum(int buyLimitTobeActivateNum) {
        this.buyLimitTobeActivateNum = buyLimitTobeActivateNum;
    }

    private int buyLimitCardAvailableDays;

    public int getBuyLimitCardAvailableDays() {
        return buyLimitCardAvailableDays;
    }

    public void setBuyLimitCardAvailableDays(int buyLimitCardAvailableDays) {
        this.buyLimitCardAvailableDays = buyLimitCardAvailableDays;
    }

    private int buyLimitAvailableNum;

    public int getBuyLimitAvailableNum() {
        return buyLimitAvailableNum;
    }

    public void setBuyLimitAvailableNum(int buyLimitAvailableNum) {
        this.buyLimitAvailableNum = buyLimitAvailableNum;
    }

    private int usageLimitType;

    public int getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(int usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    /**
     * The two usage counts are Integer and may be null, while usageLimitType is an int that
     * defaults to 0.
     */
    private Integer usageLimitTimes;

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    private Integer usageLimitTicketsNum;

    public Integer getUsageLimitTicketsNum() {
        return usageLimitTicketsNum;
    }

    public void setUsageLimitTicketsNum(Integer usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }

    /**
     * Null until set. It holds its own value and is not computed from sellPrice or
     * firstSpecialOffer.
     */
    private BigDecimal maxDiscountAmount;

    public BigDecimal getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public void setMaxDiscountAmount(BigDecimal maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }
}
