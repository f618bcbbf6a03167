/*
 * Holds one web-order item's money figures, quantity, grouping ids, ticket package and attributes
 * as a mutable serializable bean. Each field has a plain getter and setter with no checks and no
 * derived values, so callers set and read each figure on its own.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.TicketItemPackage;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A web-order item's amounts, quantity, group and attributes; Item (the order's item) adds the rest. */
public class ProductOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; nothing here computes it from productSellPrice and productQuantity or
     * checks that it matches them.
     */
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private BigDecimal productSellPrice;
    private BigDecimal eshopSellPrice;
    /**
     * A BigDecimal, so fractional quantities such as 0.5 fit; like the other BigDecimal fields it
     * reads null until set.
     */
    private BigDecimal productQuantity;
    /**
     * Both group ids are primitive longs, so an unset one reads 0, never null, and cannot be told
     * apart from a real 0.
     */
    private long groupUId;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;
    /**
     * ProductOrderItemAttribute extends ItemAttribute, so its instances fit in this list too.
     */
    private List<ItemAttribute> attributes;

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public long getGroupUId() {
        return groupUId;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getAttributes.
     */
    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }
}
