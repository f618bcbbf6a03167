/*
 * Holds the settings of one coupon promotion. They cover name and description, validity dates and
 * a daily time window, available quantity and code length, printing conditions, usage limits,
 * selling price, income settings, custom code category, WeChat merchant coupon fields, pay method
 * and cashier limits, and the coupon code. Every field has a plain getter and setter except
 * promotionCouponCode, which has only a getter. No value is parsed or checked here: dates and
 * times stay strings and flags stay ints, so format and range rules belong to the code that fills
 * or reads them. Primitive fields read 0 when unset, while boxed Integer and Long fields read
 * null.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class SdkPromotionCoupon implements Serializable {
    /**
     * A primitive long, so an unset coupon reports uid 0 rather than null.
     */
    private long uid;
    /**
     * A plain int; nothing here ties it to the length of customCode or promotionCouponCode.
     */
    private int codeLength;
    private String name;
    /**
     * startDate and endDate are kept as raw strings. Comparing them as text orders them correctly
     * only if every writer uses one fixed-width, most-significant-first format.
     */
    private String startDate;
    private String endDate;
    /**
     * Field names double as property names for any reflection-based mapper, such as Gson, which
     * reads fields directly. Renaming a field here changes the key it is read from and written to.
     */
    private String avaliableBeginTime;
    private String avaliableEndTime;
    private String description;
    /**
     * An int count with no check here against negative values.
     */
    private int avaliableQuantity;
    private String couponTemplate;
    private int printingRequireCustomer;
    /**
     * printingRequireAmount is an int, separate from the BigDecimal requiredAmount next to it; the
     * class does not link the two.
     */
    private int printingRequireAmount;
    private BigDecimal requiredAmount;
    private int enable;
    private int canUseJustInTime;
    private int printable;
    /**
     * This primitive int sits next to the BigDecimal usageLimitAmount, while usageLimitType and
     * usageLimitTimes further down are boxed Integers that can be null. The pairs are independent
     * fields.
     */
    private int usageLimitAmountType;
    private BigDecimal usageLimitAmount;
    /**
     * sellingPrice is a BigDecimal, so use compareTo rather than equals when comparing it: equals
     * treats 9.9 and 9.90 as different because their scales differ.
     */
    private BigDecimal sellingPrice;
    private int clientSalable;
    private int countAmountInUse;
    /**
     * Goes with couponIncomeType at the end of the class and the couponIncomeCustomPaymethod
     * string; nothing here checks that the three agree.
     */
    private BigDecimal couponIncomeValue;
    /**
     * A boxed Integer, so an unset coupon type is null rather than 0.
     */
    private Integer couponType;
    private String couponIncomeCustomPaymethod;
    /**
     * Another pair of string dates, separate from startDate and endDate; no order between the two
     * pairs is enforced here.
     */
    private String makeStartDate;
    private String makeEndDate;
    /**
     * The boxed Long ids here default to null; unboxing one into a long without a check throws
     * NullPointerException.
     */
    private Long printingProductSelectionRuleUid;
    private Long customCodeCategoryUid;
    private Long customCodeCategoryUserId;
    private Integer customCodeCategoryOrderIndex;
    /**
     * A boxed Integer flag next to the batch id string; the class does not require a batch id when
     * the flag is set.
     */
    private Integer isWechatMerchantCode;
    private String wechatMerchantCouponBatchId;
    /**
     * Kept as raw text; its format is set by whatever code reads it.
     */
    private String payMethodLimit;
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    /**
     * giftAble and beginDays are boxed Integers, so null stays distinct from 0 and callers must
     * decide how to treat it.
     */
    private Integer giftAble;
    private Integer beginDays;
    /**
     * enableCustomCode and customCode are independent; setting one leaves the other unchanged.
     */
    private Integer enableCustomCode;
    private String customCode;
    private Integer assignCashier;
    /**
     * A primitive int, so it reads 0 when unset even while couponIncomeValue is null.
     */
    private int couponIncomeType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(String avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public String getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(String avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public void setAvaliableQuantity(int avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public int getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public void setPrintingRequireCustomer(int printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public int getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public void setPrintingRequireAmount(int printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getCanUseJustInTime() {
        return canUseJustInTime;
    }

    public void setCanUseJustInTime(int canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    public int getPrintable() {
        return printable;
    }

    public void setPrintable(int printable) {
        this.printable = printable;
    }

    public int getUsageLimitAmountType() {
        return usageLimitAmountType;
    }

    public void setUsageLimitAmountType(int usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public int getClientSalable() {
        return clientSalable;
    }

    public void setClientSalable(int clientSalable) {
        this.clientSalable = clientSalable;
    }

    public int getCountAmountInUse() {
        return countAmountInUse;
    }

    public void setCountAmountInUse(int countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public String getMakeStartDate() {
        return makeStartDate;
    }

    public void setMakeStartDate(String makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public String getMakeEndDate() {
        return makeEndDate;
    }

    public void setMakeEndDate(String makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public Long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    public void setPrintingProductSelectionRuleUid(Long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    public Long getCustomCodeCategoryUid() {
        return customCodeCategoryUid;
    }

    public void setCustomCodeCategoryUid(Long customCodeCategoryUid) {
        this.customCodeCategoryUid = customCodeCategoryUid;
    }

    public Long getCustomCodeCategoryUserId() {
        return customCodeCategoryUserId;
    }

    public void setCustomCodeCategoryUserId(Long customCodeCategoryUserId) {
        this.customCodeCategoryUserId = customCodeCategoryUserId;
    }

    public Integer getCustomCodeCategoryOrderIndex() {
        return customCodeCategoryOrderIndex;
    }

    public void setCustomCodeCategoryOrderIndex(Integer customCodeCategoryOrderIndex) {
        this.customCodeCategoryOrderIndex = customCodeCategoryOrderIndex;
    }

    public Integer getIsWechatMerchantCode() {
        return isWechatMerchantCode;
    }

    public void setIsWechatMerchantCode(Integer isWechatMerchantCode) {
        this.isWechatMerchantCode = isWechatMerchantCode;
    }

    public String getWechatMerchantCouponBatchId() {
        return wechatMerchantCouponBatchId;
    }

    public void setWechatMerchantCouponBatchId(String wechatMerchantCouponBatchId) {
        this.wechatMerchantCouponBatchId = wechatMerchantCouponBatchId;
    }

    public String getPayMethodLimit() {
        return payMethodLimit;
    }

    public void setPayMethodLimit(String payMethodLimit) {
        this.payMethodLimit = payMethodLimit;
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

    public Integer getGiftAble() {
        return giftAble;
    }

    public void setGiftAble(Integer giftAble) {
        this.giftAble = giftAble;
    }

    public Integer getBeginDays() {
        return beginDays;
    }

    public void setBeginDays(Integer beginDays) {
        this.beginDays = beginDays;
    }

    public Integer getEnableCustomCode() {
        return enableCustomCode;
    }

    public void setEnableCustomCode(Integer enableCustomCode) {
        this.enableCustomCode = enableCustomCode;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public Integer getAssignCashier() {
        return assignCashier;
    }

    public void setAssignCashier(Integer assignCashier) {
        this.assignCashier = assignCashier;
    }

    public int getCouponIncomeType() {
        return couponIncomeType;
    }

    public void setCouponIncomeType(int couponIncomeType) {
        this.couponIncomeType = couponIncomeType;
    }

    /**
     * There is no setter here and no constructor assigns it, so no method of this class writes it.
     * It reads null unless something sets the field directly.
     */
    private String promotionCouponCode;

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }
}
