/*
 * Holds one product line of a pending order as plain fields, each with one getter and one setter,
 * apart from originalUid and historyQuantity, which have getters only. The line points to its
 * order by pendingOrderUid and to its product by productUid. It carries several prices, discounts,
 * tax, combo-group data, a batch, attributes, a serving status, and pass and auxiliary-unit
 * quantities. Values are stored and returned unchanged: nothing computes a subtotal from price and
 * quantity or checks that the fields agree, so callers keep them consistent. Lines are grouped
 * with their order in PendingOrderExtend.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.vo.SdkProductAttribute;
import java.math.BigDecimal;
import java.util.List;
import java.io.Serializable;

/**
 * A product line of a pending (hung) order.
 */
public class PendingOrderItem implements Serializable {
    /**
     * As in PendingOrder, an int id and a long uid are kept side by side, and nothing here ties
     * them together.
     */
    private int id;
    private long uid;
    private int userId;
    /**
     * Links the line to its order by uid only; nothing checks that it matches the uid of the
     * PendingOrder it is grouped with.
     */
    private long pendingOrderUid;
    private long productUid;
    private boolean nullCodeProduct;
    /**
     * Five separate unit prices are kept as given, each null until set. The class never chooses
     * among them, so the code that reads the line decides which one a total uses.
     */
    private BigDecimal buyPrice;
    private BigDecimal systemPrice;
    private BigDecimal sellPrice;
    private BigDecimal promotionalPrice;
    private BigDecimal customerPrice;
    /**
     * Three discount amounts are kept apart and not summed here; a null one is simply unset, not
     * zero.
     */
    private BigDecimal customerDiscount;
    private BigDecimal manualDiscount;
    private BigDecimal promotionDiscount;
    /**
     * The attribute subtotals before and after discount are independent fields; nothing recomputes
     * one from the other.
     */
    private BigDecimal productAttributeSubtotal;
    private BigDecimal discountedProductAttributeSubtotal;
    /**
     * A BigDecimal, so fractional quantities are possible. Nothing multiplies it by a price:
     * subTotal is stored as set, so changing quantity leaves subTotal unchanged until the caller
     * sets it too.
     */
    private BigDecimal quantity;
    /**
     * The price without tax and taxFee are set separately, and no code here checks that they add
     * up.
     */
    private BigDecimal sellPriceWithoutTax;
    private BigDecimal taxFee;
    /**
     * The seven promotionComboGroup fields describe the combo group of a line. They are set one by
     * one, so nothing keeps them consistent; on a fresh item the two long uids read 0 and the rest
     * read null.
     */
    private String promotionComboGroupBatchNo;
    private long promotionComboGroupUid;
    private BigDecimal promotionComboGroupQuantity;
    private String promotionComboGroupName;
    private BigDecimal promotionComboGroupSystemPrice;
    private BigDecimal promotionComboGroupSellPrice;
    private long promotionComboGroupRuleUid;
    private String productName;
    /**
     * barcode and scanBarcode are separate strings; the class neither compares them nor fills one
     * from the other.
     */
    private String barcode;
    private String scanBarcode;
    private BigDecimal totalProfit;
    private BigDecimal subTotal;
    private String giveReason;
    /**
     * The batch is held both as a uid and as an OrderBatch object, set by different setters, so
     * the two can disagree. OrderBatch declares no fields, so the object carries nothing beyond
     * its presence or absence.
     */
    private long orderBatchUid;
    /**
     * Java serialization of an item needs every non-null object it refers to to be serializable
     * too; OrderBatch is, and enum values such as DishesStatus are.
     */
    private OrderBatch orderBatch;
    /**
     * The getter returns the stored list itself, so edits through it change this line's
     * attributes.
     */
    private List<SdkProductAttribute> productAttributes;
    private String guiders;
    private String discountDetails;
    /**
     * DishesStatus.getDishesStatus returns null for a number it does not know, so a status built
     * that way can be null here, besides the null a new item starts with.
     */
    private DishesStatus dishesStatus;
    private String createdDateTime;
    private String updatedDateTime;
    private String remark;
    /**
     * An int rather than a boolean. The class attaches no meaning to particular values and stores
     * whatever number is set.
     */
    private int isWaitWeigh;
    /**
     * A primitive long, so an unset link reads 0.
     */
    private long thirdCouponInfoUid;
    private PendingOrderItemAdditionalInfo additionalInfo;
    private String standardPackage;
    /**
     * Its accessors keep the is prefix (getIsHotpotBaseProduct), unlike packed, which uses
     * isPacked; name-based mappers must use these exact names.
     */
    private boolean isHotpotBaseProduct;
    private String hotpotType;
    /**
     * A boxed Long, unlike the other uid fields, so it can be null. Assigning
     * getCustomerPassProductUid() to a primitive long when it is null throws NullPointerException.
     */
    private Long customerPassProductUid;
    private BigDecimal passProductUseTime;
    /**
     * auxiliaryQuantity and auxiliaryProductUnitUid form a pair set by separate setters. Nothing
     * checks that a quantity has a unit, and an unset unit uid reads 0.
     */
    private BigDecimal auxiliaryQuantity;
    private long auxiliaryProductUnitUid;
    /**
     * A primitive boolean, so it is false on a new item.
     */
    private boolean packed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public boolean isNullCodeProduct() {
        return nullCodeProduct;
    }

    public void setNullCodeProduct(boolean nullCodeProduct) {
        this.nullCodeProduct = nullCodeProduct;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSystemPrice() {
        return systemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        this.systemPrice = systemPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getPromotionalPrice() {
        return promotionalPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public BigDecimal getProductAttributeSubtotal() {
        return productAttributeSubtotal;
    }

    public void setProductAttributeSubtotal(BigDecimal productAttributeSubtotal) {
        this.productAttributeSubtotal = productAttributeSubtotal;
    }

    public BigDecimal getDiscountedProductAttributeSubtotal() {
        return discountedProductAttributeSubtotal;
    }

    public void setDiscountedProductAttributeSubtotal(BigDecimal discountedProductAttributeSubtotal) {
        this.discountedProductAttributeSubtotal = discountedProductAttributeSubtotal;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public String getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public BigDecimal getPromotionComboGroupSellPrice() {
        return promotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        this.promotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getScanBarcode() {
        return scanBarcode;
    }

    public void setScanBarcode(String scanBarcode) {
        this.scanBarcode = scanBarcode;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public OrderBatch getOrderBatch() {
        return orderBatch;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        this.orderBatch = orderBatch;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public long getThirdCouponInfoUid() {
        return thirdCouponInfoUid;
    }

    public void setThirdCouponInfoUid(long thirdCouponInfoUid) {
        this.thirdCouponInfoUid = thirdCouponInfoUid;
    }

    public PendingOrderItemAdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(PendingOrderItemAdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getStandardPackage() {
        return standardPackage;
    }

    public void setStandardPackage(String standardPackage) {
        this.standardPackage = standardPackage;
    }

    public boolean getIsHotpotBaseProduct() {
        return isHotpotBaseProduct;
    }

    public void setIsHotpotBaseProduct(boolean isHotpotBaseProduct) {
        this.isHotpotBaseProduct = isHotpotBaseProduct;
    }

    public String getHotpotType() {
        return hotpotType;
    }

    public void setHotpotType(String hotpotType) {
        this.hotpotType = hotpotType;
    }

    public Long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(Long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public BigDecimal getPassProductUseTime() {
        return passProductUseTime;
    }

    public void setPassProductUseTime(BigDecimal passProductUseTime) {
        this.passProductUseTime = passProductUseTime;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    public void setAuxiliaryProductUnitUid(long auxiliaryProductUnitUid) {
        this.auxiliaryProductUnitUid = auxiliaryProductUnitUid;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    /**
     * originalUid and historyQuantity have getters but no setters, so they stay 0 and null on a
     * new item and change only through deserialization or reflection.
     */
    private long originalUid;

    private BigDecimal historyQuantity;

    public long getOriginalUid() {
        return originalUid;
    }

    public BigDecimal getHistoryQuantity() {
        return historyQuantity;
    }
}
