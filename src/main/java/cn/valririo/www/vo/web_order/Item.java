/*
 * Extends ProductOrderItem with the per-line data of a web order: product identity and prices,
 * discounts, packaging and combo-package links, box counts, cart and state values, take-away and
 * refund quantities, serial numbers and batches. The fields are plain storage with no checks.
 * ProductOrderAddItem.fromProductOrderItem reads this item's product uid, name, barcode and unit,
 * together with quantity, sell price and total amount from the parent class, to build a logistics
 * order line.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.ProductorderAllocationTaskItem;
import java.util.List;
import java.math.BigDecimal;
import java.io.Serializable;

public class Item extends ProductOrderItem {
    /**
     * The getter returns the stored list itself and the setter keeps the caller's list, so both
     * sides share one list of take-away sub-items.
     */
    private List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems;
    private ProductorderAllocationTaskItem taskItem;
    private String comment;
    /**
     * orderId is a primitive long, so an unset value reads as 0, while id is a Long and reads as
     * null until set; unboxing id needs a null check first.
     */
    private long orderId;
    private Long id;

    public List<ProductOrderItemTakeawaySubItem> getOrderItemTakeawaySubItems() {
        return orderItemTakeawaySubItems;
    }

    public void setOrderItemTakeawaySubItems(List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItems) {
        this.orderItemTakeawaySubItems = orderItemTakeawaySubItems;
    }

    public ProductorderAllocationTaskItem getTaskItem() {
        return taskItem;
    }

    public void setTaskItem(ProductorderAllocationTaskItem taskItem) {
        this.taskItem = taskItem;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    private String productName;
    private String productBarcode;
    private long productUid;
    /**
     * Prices and discounts are BigDecimal references that stay null until set, so arithmetic on
     * them needs a null check; compare amounts with compareTo, since equals treats 5.0 and 5.00 as
     * different.
     */
    private BigDecimal productPrice;
    private BigDecimal productDiscount;
    private BigDecimal manualDiscount;
    /**
     * The getter is named getIsCustomerDiscount, so JavaBeans introspection derives the property
     * name isCustomerDiscount; renaming the field or the getter changes that name.
     */
    private boolean isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    /**
     * promotionRuleUid is 0 until set, so an item with no rule set cannot be told apart from one
     * set to 0.
     */
    private long promotionRuleUid;
    /**
     * customerPoint has three states: null when never set, true or false; using getCustomerPoint
     * directly in a condition throws NullPointerException when it is null.
     */
    private Boolean customerPoint;
    private BigDecimal totalAmount;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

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

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Boolean getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(Boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    private BigDecimal productBuyPrice;

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }
    private BigDecimal productEShopSellPrice;

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }
    /**
     * boxNum defaults to 0 and boxPrice to null, and the class never derives one from the other.
     */
    private int boxNum;

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }
    private BigDecimal boxPrice;

    public BigDecimal getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(BigDecimal boxPrice) {
        this.boxPrice = boxPrice;
    }
    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
    /**
     * discountTypes is one string stored as given; the class does no parsing or splitting of it.
     */
    private String discountTypes;

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }
    private String packageNo;

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }
    private long appliedCustomerPassProductUid;

    public long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }
    /**
     * isNeedPackage is an int, so any value is stored as is;
     * ProductOrderAddItem.fromProductOrderItem takes its packaging flag as a separate argument
     * instead of reading this one.
     */
    private int isNeedPackage;

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }
    private String sceneMarketingRule;

    public String getSceneMarketingRule() {
        return sceneMarketingRule;
    }

    public void setSceneMarketingRule(String sceneMarketingRule) {
        this.sceneMarketingRule = sceneMarketingRule;
    }
    /**
     * state is an int that defaults to 0, and no value range is checked here.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * The package uids here and below are primitive longs defaulting to 0, while packageCount is a
     * BigDecimal defaulting to null, so an item whose package fields were never set has 0 in each
     * uid and null in the count.
     */
    private long packageComboGroupUid;

    public long getPackageComboGroupUid() {
        return packageComboGroupUid;
    }

    public void setPackageComboGroupUid(long packageComboGroupUid) {
        this.packageComboGroupUid = packageComboGroupUid;
    }
    private BigDecimal packageCount;

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }
    private long packageUid;

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }
    private String cartId;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }
    private long productPackageUid;

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }
    /**
     * takeAwayNum is a BigDecimal, so fractional quantities such as 0.5 fit; it is null until set.
     */
    private BigDecimal takeAwayNum;

    public BigDecimal getTakeAwayNum() {
        return takeAwayNum;
    }

    public void setTakeAwayNum(BigDecimal takeAwayNum) {
        this.takeAwayNum = takeAwayNum;
    }

    /**
     * refundQuantity, like takeAwayNum, is a BigDecimal and is null until setRefundQuantity runs.
     */
    private BigDecimal refundQuantity;

    /**
     * Read through getProductSns, which returns null unless the field has been filled, so callers
     * check before iterating.
     */
    private List<String> productSns;

    /**
     * getProductBatches returns the stored list and setProductBatches keeps the caller's list, so
     * neither makes a copy.
     */
    private List<SdkProductBatch> productBatches;

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public List<String> getProductSns() {
        return productSns;
    }

    public List<SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

}
