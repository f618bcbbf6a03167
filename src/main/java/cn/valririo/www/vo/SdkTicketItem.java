/*
 * Models one line of a ticket in memory: the product (SdkProduct), quantities, prices, discounts
 * and fees as BigDecimal, plus guiders, promotion rule, package and combo data, serials and a
 * reference to its SdkTicket. Values enter through three constructors or the setters and leave
 * through getters with no recalculation. Quantity, prices, totalAmount and totalProfit therefore
 * stay consistent only if callers keep them so. clone gives a shallow copy for building a variant
 * line. covertQty2Time is the one method that decides its result from other fields, passing a time
 * product's quantity to Product.minutesToTime.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone() in clone() succeed; without it Object.clone
 * throws CloneNotSupportedException.
 */
public class SdkTicketItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * covertQty2Time reads this field to tell time products apart; when it is null, that method
     * returns null.
     */
    private SdkProduct sdkProduct;
    private long kitchenOrderItemUid;
    private long uid;
    private BigDecimal totalAmount;
    /**
     * Kept apart from quantity; setQuantity does not copy the previous quantity into it.
     */
    private BigDecimal oldQty;
    /**
     * For a time product this is a count of minutes handed to covertQty2Time. For other products
     * it is a plain BigDecimal amount, which may be fractional.
     */
    private BigDecimal quantity;
    /**
     * Plain remark text, unlike the TicketItemRemark object used on SdkTicketAddItem.
     */
    private String remarks;
    private List<SdkProductAttribute> sdkProductAttributes;
    private AuxiliaryUnitQuantity auxiliaryUnitQuantity;
    private List<String> discountTypes;
    private SdkPromotionRule sdkPromotionRule;
    private String name;
    private List<String> productSns;
    private List<ProductBatchCost> batchCosts;
    private BigDecimal discount;
    /**
     * Defaults to false. The getter is named isHasRefund, so bean introspection sees the property
     * as hasRefund.
     */
    private boolean hasRefund;
    private BigDecimal depositQuantity;
    private long originalTicketItemUid;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    private BigDecimal customerDiscount;
    private int isCustomerDiscount;
    /**
     * The line's reference to the ticket that owns it. clone copies the reference rather than the
     * ticket, and serializing a line also writes the referenced ticket.
     */
    private SdkTicket sdkTicket;
    private BigDecimal totalProfit;
    private String productAttribute1;
    private String productAttribute2;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    /**
     * sdkGuiders and sdkSaleGuiders have different element types and separate setters; neither
     * list is built from the other.
     */
    private List<SdkGuider> sdkGuiders;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private int disableMergeAndSplit;
    private List<SdkDiscountDetail> discountDetails;
    private long promotionPassProductUid;
    private String packageUid;
    private List<SdkSaleGuider> sdkSaleGuiders;
    private String productionDate;
    /**
     * shelfLife (int) and productionDate (String) are stored independently; no date is computed or
     * checked from them here.
     */
    private int shelfLife;
    /**
     * Declared as ArrayList, so setMatchSceneMarketingRuleList accepts only that concrete type.
     */
    private ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList;
    private SdkNextConsumptionReminder ticketItemNextConsumptionReminder;
    private long productOrderItemId;
    private SdkTicketCycleProduct sdkTicketCycleProduct;
    private ProductExtPrice productExtPrice;
    private List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders;
    private SdkProductPackageOption productPackageOption;
    private int isNewlyProduct;
    /**
     * Not computed from sellPrice and discount; it holds whatever setDiscountedSellPrice was
     * given, and is null before that.
     */
    private BigDecimal discountedSellPrice;
    private BigDecimal sellAmount;
    private String cartId;
    private int caseProductDiningMode;
    private List<String> productTraceAbilityCodes;
    /**
     * Written with a capital I, so the accessors are getGroupUId and setGroupUId; groupBatchUId
     * follows the same spelling.
     */
    private long groupUId;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;
    private int isNoCode;
    /**
     * Kept apart from quantity; setting it does not reduce or check the line quantity.
     */
    private BigDecimal takeAwayNum;
    private List<String> tagWeighLogSns;
    private List<String> rfidCardEpcs;
    private String giveReason;
    private long cashierUid;
    private String operateDiscountDatetime;
    private String selfServiceOrderExtData;
    private TicketItemStandardPackage ticketItemStandardPackage;
    private String auxiliaryUnitName;
    private BigDecimal tagsAmount;
    private BigDecimal printAmount;
    private int isCustomerPoint;
    /**
     * setTotalAmount does not save the previous total here; oldTotalAmount changes only through
     * setOldTotalAmount.
     */
    private BigDecimal oldTotalAmount;

    /**
     * Leaves every field at its default: uid 0, every amount and list null, and no owning ticket.
     */
    public SdkTicketItem() {
    }

    /**
     * Sets only the uid. sdkProduct stays null, so covertQty2Time returns null until a product is
     * set.
     */
    public SdkTicketItem(long uid) {
        this.uid = uid;
    }

    /**
     * Arguments are positional, and eight consecutive BigDecimal parameters run from buyPrice to
     * totalProfit, so swapping two of them, such as sellPrice and customerPrice, still compiles.
     * Fields not among the seventeen parameters, such as sellAmount, taxFee and serviceFee, keep
     * their defaults, and the guider list is stored by reference.
     */
    public SdkTicketItem(long uid, SdkTicket sdkTicket, List<SdkGuider> sdkGuiders, SdkProduct sdkProduct, SdkPromotionRule sdkPromotionRule, String name, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal customerPrice, BigDecimal quantity, BigDecimal discount, BigDecimal customerDiscount, BigDecimal totalAmount, BigDecimal totalProfit, int isCustomerDiscount, String productAttribute1, String productAttribute2) {
        this.uid = uid;
        this.sdkTicket = sdkTicket;
        this.sdkGuiders = sdkGuiders;
        this.sdkProduct = sdkProduct;
        this.sdkPromotionRule = sdkPromotionRule;
        this.name = name;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.customerPrice = customerPrice;
        this.quantity = quantity;
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.productAttribute1 = productAttribute1;
        this.productAttribute2 = productAttribute2;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public long getKitchenOrderItemUid() {
        return kitchenOrderItemUid;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Returned as stored; null when neither the full constructor nor setTotalAmount supplied it.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public AuxiliaryUnitQuantity getAuxiliaryUnitQuantity() {
        return auxiliaryUnitQuantity;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public String getName() {
        return name;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public List<ProductBatchCost> getBatchCosts() {
        return batchCosts;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    /**
     * Null for lines built with the no-arg or uid-only constructor until setSdkTicket is called.
     */
    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public String getPackageUid() {
        return packageUid;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public ArrayList<MatchSceneMarketingRule> getMatchSceneMarketingRuleList() {
        return matchSceneMarketingRuleList;
    }

    public SdkNextConsumptionReminder getTicketItemNextConsumptionReminder() {
        return ticketItemNextConsumptionReminder;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public SdkTicketCycleProduct getSdkTicketCycleProduct() {
        return sdkTicketCycleProduct;
    }

    public ProductExtPrice getProductExtPrice() {
        return productExtPrice;
    }

    public List<SdkNextConsumptionReminder> getTicketItemNextConsumptionReminders() {
        return ticketItemNextConsumptionReminders;
    }

    public SdkProductPackageOption getProductPackageOption() {
        return productPackageOption;
    }

    public int getIsNewlyProduct() {
        return isNewlyProduct;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public BigDecimal getSellAmount() {
        return sellAmount;
    }

    public String getCartId() {
        return cartId;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public List<String> getProductTraceAbilityCodes() {
        return productTraceAbilityCodes;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public int getIsNoCode() {
        return isNoCode;
    }

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public List<String> getTagWeighLogSns() {
        return tagWeighLogSns;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getOperateDiscountDatetime() {
        return operateDiscountDatetime;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public TicketItemStandardPackage getTicketItemStandardPackage() {
        return ticketItemStandardPackage;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public BigDecimal getTagsAmount() {
        return tagsAmount;
    }

    /**
     * Changes only totalAmount; totalProfit, sellAmount and oldTotalAmount keep their values.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public void setKitchenOrderItemUid(long kitchenOrderItemUid) {
        this.kitchenOrderItemUid = kitchenOrderItemUid;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setPromotionPassProductUid(long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    public void setSdkSaleGuiders(List<SdkSaleGuider> sdkSaleGuiders) {
        this.sdkSaleGuiders = sdkSaleGuiders;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setMatchSceneMarketingRuleList(ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList) {
        this.matchSceneMarketingRuleList = matchSceneMarketingRuleList;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public void setSdkTicketCycleProduct(SdkTicketCycleProduct sdkTicketCycleProduct) {
        this.sdkTicketCycleProduct = sdkTicketCycleProduct;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    public void setProductExtPrice(ProductExtPrice productExtPrice) {
        this.productExtPrice = productExtPrice;
    }

    public void setTicketItemNextConsumptionReminders(List<SdkNextConsumptionReminder> ticketItemNextConsumptionReminders) {
        this.ticketItemNextConsumptionReminders = ticketItemNextConsumptionReminders;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public void setProductPackageOption(SdkProductPackageOption productPackageOption) {
        this.productPackageOption = productPackageOption;
    }

    public void setIsNewlyProduct(int isNewlyProduct) {
        this.isNewlyProduct = isNewlyProduct;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public void setIsNoCode(int isNoCode) {
        this.isNoCode = isNoCode;
    }

    public void setTagWeighLogSns(List<String> tagWeighLogSns) {
        this.tagWeighLogSns = tagWeighLogSns;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setTicketItemStandardPackage(TicketItemStandardPackage ticketItemStandardPackage) {
        this.ticketItemStandardPackage = ticketItemStandardPackage;
    }

    public void setAuxiliaryUnitQuantity(AuxiliaryUnitQuantity auxiliaryUnitQuantity) {
        this.auxiliaryUnitQuantity = auxiliaryUnitQuantity;
    }

    /**
     * Does not recompute totals: changing quantity from 2 to 3 leaves totalAmount and totalProfit
     * as they were.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setSellAmount(BigDecimal sellAmount) {
        this.sellAmount = sellAmount;
    }

    public void setPrintAmount(BigDecimal printAmount) {
        this.printAmount = printAmount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    /**
     * Sets only this line's reference; nothing here touches the ticket object itself.
     */
    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setIsCustomerPoint(int isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldTotalAmount(BigDecimal oldTotalAmount) {
        this.oldTotalAmount = oldTotalAmount;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    /** A shallow copy of the line (lists and the product are shared). */
    @Override
    public SdkTicketItem clone() throws CloneNotSupportedException {
        // Object.clone copies each field value. Immutable BigDecimal and String values being
        // shared has no effect, but sdkTicket and the nested objects are the same instances in
        // both lines. Because the class implements Cloneable this call does not throw, though
        // callers must still handle the declared exception.
        return (SdkTicketItem) super.clone();
    }

    /** A time product's quantity (minutes) as hours and minutes ("1:05"); null for other products. */
    public String covertQty2Time() {
        // Order matters: sdkProduct is tested for null before isTimeProduct() is called on it, and
        // a null quantity returns null instead of being passed on.
        if (sdkProduct == null || !sdkProduct.isTimeProduct() || quantity == null) {
            return null;
        }
        // Formatting is left to Product.minutesToTime, and the quantity is passed unchanged, so a
        // quantity of 65 goes in as 65.
        return Product.minutesToTime(quantity);
    }
}
