package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.TicketItemPackage;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private BigDecimal productSellPrice;
    private BigDecimal eshopSellPrice;
    private BigDecimal productQuantity;
    private long groupUId;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;
    private List<ItemAttribute> attributes;

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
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

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }
}
