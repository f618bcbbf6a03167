/*
 * Carries one refunded line of a pending order as a mutable, serializable bean. It points back to
 * the order and the exact order line by uid, and keeps copies of the product's name, barcode,
 * prices and attributes as they were on that line. It also keeps the promotion combo group the
 * line belonged to. Every field is a plain getter and setter pair with no checks or derived
 * values, so the caller keeps the fields consistent with each other.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;
import java.util.List;
import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;

public class PendingOrderRefundItem implements Serializable {
    /**
     * Primitive long, so an unset uid reads as 0, not null.
     */
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    /**
     * Both this and pendingOrderItemUid are needed: the order uid finds the order, and the item
     * uid finds the single line within it being refunded.
     */
    private long pendingOrderUid;

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }
    private long pendingOrderItemUid;

    public long getPendingOrderItemUid() {
        return pendingOrderItemUid;
    }

    public void setPendingOrderItemUid(long pendingOrderItemUid) {
        this.pendingOrderItemUid = pendingOrderItemUid;
    }
    /**
     * Together with productName, barcode and the price fields, this keeps a copy of the product on
     * the refunded line, so later product edits do not change it.
     */
    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    /**
     * BigDecimal rather than int, so fractional quantities can be held. Nothing here checks that
     * it is positive or no larger than the quantity originally ordered.
     */
    private BigDecimal refundQuantity;

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }
    /**
     * Time strings are stored unparsed, so comparing or sorting them depends on the format the
     * writer used.
     */
    private String refundTime;

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }
    private String createdDateTime;

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
    private String updatedDateTime;

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }
    /**
     * Numeric id of the cashier, while updatedBy below is free text; the two are not kept in step
     * by this class.
     */
    private long cashierUid;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }
    private String updatedBy;

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
    /**
     * The four prices are stored side by side and none is derived from another here. A refund
     * total must be computed by the caller, for example sellPrice 12.50 times refundQuantity 2
     * gives 25.00.
     */
    private BigDecimal buyPrice;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
    private BigDecimal systemPrice;

    public BigDecimal getSystemPrice() {
        return systemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        this.systemPrice = systemPrice;
    }
    private BigDecimal sellPrice;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
    private BigDecimal customerPrice;

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }
    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * The setter keeps the passed list itself, not a copy, so later changes to that list show
     * through this getter.
     */
    private List<SdkProductAttribute> productAttributes;

    public List<SdkProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }
    /**
     * The promotionComboGroup fields describe the combo the line was sold in and are repeated on
     * every line of that combo. When the line was not in a combo, the long uids stay 0 and the
     * others stay null.
     */
    private String promotionComboGroupBatchNo;

    public String getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }
    private long promotionComboGroupUid;

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }
    private long promotionComboGroupRuleUid;

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }
    private String promotionComboGroupName;

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }
    /**
     * Price of the whole combo group, not of this line, so summing it over lines of one batch
     * counts it more than once.
     */
    private BigDecimal promotionComboGroupSystemPrice;

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }
    private BigDecimal promotionComboGroupSellPrice;

    public BigDecimal getPromotionComboGroupSellPrice() {
        return promotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        this.promotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }
    /**
     * Number of combo groups bought, as a BigDecimal, separate from refundQuantity of this line.
     */
    private BigDecimal promotionComboGroupQuantity;

    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }
    /**
     * Marks a weighed product, whose refundQuantity is then likely a fractional weight rather than
     * a count.
     */
    private boolean weighing;

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }
}
