/*
 * Serializable holder for one line of a web order: product identity, quantity, prices, discounts,
 * promotion and package references, attributes and a comment. It does no computation. Each getter
 * returns the stored field, and each setter replaces it. The fields from id onward have getters
 * but no setters, so no code here assigns them.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.SdkProductAttribute;
import java.math.BigDecimal;
import java.util.List;
import java.io.Serializable;

public class SdkSocketOrderItem implements Serializable {
    private String productBarcode;
    /**
     * Quantity, discount, price, total and profit are kept as text rather than BigDecimal, so
     * callers must parse them and handle null or non-numeric values. In contrast, totalAmount,
     * customerDiscount and customerPrice are BigDecimal.
     */
    private String productQuantity;
    private String productDiscount;
    /**
     * This is a primitive long, so an unset rule uid reads as 0, not null.
     */
    private long promotionRuleUid;
    private boolean isCustomerDiscount;
    private BigDecimal customerDiscount;
    private List<SdkProductAttribute> sdkProductAttributes;
    private BigDecimal totalAmount;
    private String productTotalAmount;
    private long productUid;
    private String productTotalProfit;
    private String productPrice;
    private boolean isCustomerPoint;
    private BigDecimal customerPrice;
    private String productName;

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    /**
     * The name is getIsCustomerDiscount rather than isCustomerDiscount, so JavaBeans introspection
     * sees a property called isCustomerDiscount, matching the field name.
     */
    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this item.
     */
    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list change this item.
     */
    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(String productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(String productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Uses the same getIs naming as getIsCustomerDiscount.
     */
    public boolean getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public void setIsCustomerPoint(boolean isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * This is a boxed Long, so it reads null when never set, unlike the primitive uid fields
     * below, which read 0.
     */
    private Long id;

    private BigDecimal productBuyPrice;

    private String discountTypes;

    private BigDecimal eshopSellPrice;

    private BigDecimal productEShopSellPrice;

    private String packageNo;

    /**
     * This field and the other long uids (packageComboGroupUid, packageUid, productPackageUid)
     * read 0 when unset.
     */
    private long appliedCustomerPassProductUid;

    private String sceneMarketingRule;

    private String comment;

    /**
     * packageCount and takeAwayNum are BigDecimal, so they can hold fractional values, and they
     * are null when unset.
     */
    private BigDecimal packageCount;

    private long packageComboGroupUid;

    private long packageUid;

    private long productPackageUid;

    private BigDecimal takeAwayNum;

    /**
     * Only getters exist for id and the fields after it. These fields stay null or 0 unless
     * something writes the field directly, for example through reflection.
     */
    public Long getId() {
        return id;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public String getComment() {
        return comment;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }
}
