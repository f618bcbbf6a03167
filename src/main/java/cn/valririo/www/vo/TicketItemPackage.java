package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer promotionComboGroupUId;
    private Integer groupBatchUId;
    private BigDecimal qty;
    private BigDecimal sellPrice;
    private String name;
    private BigDecimal price;

    public Integer getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public Integer getGroupBatchUId() {
        return groupBatchUId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public String getName() {
        return name;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static void createTicketItemPackage(SdkPromotionComboGroup a0) { // TODO behaviour
    }

    public static void createTicketItemPackage(SdkPromotionComboGroup a0, BigDecimal a1, String a2, BigDecimal a3) { // TODO behaviour
    }

    public void ticketItemPackage2TicketItemComboGroup() { // TODO behaviour
    }
}
