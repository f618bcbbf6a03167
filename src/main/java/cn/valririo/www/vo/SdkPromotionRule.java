/*
 * Holds one promotion rule as a plain serializable bean that does no checks or conversions: each
 * getter returns exactly what the matching setter or constructor stored. Time values such as
 * cronExpression, excludeDateTime, cronTimeRanges, startDatetime and endDatetime are kept as raw
 * strings, so any parsing happens wherever they are read. An instance can start empty, from a uid
 * alone, or from the uid plus name, type, enable, start and end datetimes and coupon uid. The
 * other fields are then filled one by one through setters.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class SdkPromotionRule implements Serializable {
    /**
     * The class keeps two long identifiers, id and uid. No constructor touches id, so it stays 0
     * until setId is called, while uid is set by the one-argument and sixteen-argument
     * constructors or by setUid.
     */
    private long id;
    /**
     * This setting is a plain int rather than a boolean, as are enjoyCustomerDiscount,
     * discountHighPriceProductFirst, forShop, forEShop and newCustomerLimitable below, and nothing
     * in this class limits them to particular values.
     */
    private int forCustomer;
    private String cronExpression;
    private String excludeDateTime;
    private int enjoyCustomerDiscount;
    /**
     * Stays null until set, so readers of getMaxDiscountableQuantity must handle a missing value
     * as well as a BigDecimal.
     */
    private BigDecimal maxDiscountableQuantity;
    private int discountHighPriceProductFirst;
    private int forShop;
    private int forEShop;
    private int shoppingCardRuleUserId;
    private long shoppingCardRuleUid;
    private String promotionImageUrl;
    private int useType;
    /**
     * sortValue and the usage-limit fields usageLimitType, usageLimitTimes and
     * usageLimitTicketsNum are boxed Integers. Unlike the int fields, they can be null, which a
     * caller can tell apart from an explicit 0, and unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer sortValue;
    private String paymethods;
    private String modes;
    private int customerLimitTimes;
    private int newCustomerLimitable;
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private int ruleScope;
    private Integer usageLimitTicketsNum;
    /**
     * Stored as an unparsed string in the same way as cronExpression; this class never relates the
     * two.
     */
    private String cronTimeRanges;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public int getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(int enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public int getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public int getForShop() {
        return forShop;
    }

    public void setForShop(int forShop) {
        this.forShop = forShop;
    }

    public int getForEShop() {
        return forEShop;
    }

    public void setForEShop(int forEShop) {
        this.forEShop = forEShop;
    }

    public int getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(int shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public String getPromotionImageUrl() {
        return promotionImageUrl;
    }

    public void setPromotionImageUrl(String promotionImageUrl) {
        this.promotionImageUrl = promotionImageUrl;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public String getModes() {
        return modes;
    }

    public void setModes(String modes) {
        this.modes = modes;
    }

    public int getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public void setCustomerLimitTimes(int customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public int getNewCustomerLimitable() {
        return newCustomerLimitable;
    }

    public void setNewCustomerLimitable(int newCustomerLimitable) {
        this.newCustomerLimitable = newCustomerLimitable;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public int getRuleScope() {
        return ruleScope;
    }

    public void setRuleScope(int ruleScope) {
        this.ruleScope = ruleScope;
    }

    public Integer getUsageLimitTicketsNum() {
        return usageLimitTicketsNum;
    }

    public void setUsageLimitTicketsNum(Integer usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }

    public String getCronTimeRanges() {
        return cronTimeRanges;
    }

    public void setCronTimeRanges(String cronTimeRanges) {
        this.cronTimeRanges = cronTimeRanges;
    }
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
    private String startDatetime;

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }
    private String endDatetime;

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }
    private long promotionCouponUid;

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    /**
     * Leaves every long and int field at 0 and every object field, including the BigDecimal and
     * boxed Integer ones, at null.
     */
    public SdkPromotionRule() {
    }

    /** The unusedN arguments are parts of a rule that the promotionrule table does not hold (callers pass null). */
    public SdkPromotionRule(long uid, String name, String type, int enable, String startDatetime, String endDatetime, Object unused1, Object unused2, Object unused3, Object unused4, Object unused5, Object unused6, Object unused7, Object unused8, Object unused9, long promotionCouponUid) {
        // Of the sixteen arguments only these seven are kept and the nine Object arguments are
        // dropped, so a non-null value there has no effect. Every field not assigned here keeps 0
        // or null.
        this.uid = uid;
        this.name = name;
        this.type = type;
        this.enable = enable;
        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
        this.promotionCouponUid = promotionCouponUid;
    }

    /**
     * Sets only uid; everything else starts at 0 or null, as with the empty constructor.
     */
    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }
}
