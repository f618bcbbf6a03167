package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The combo (package) a ticket line belongs to, as printed and stored with the line: the package uid,
 * its combo group and batch, how many packages, the package total (price) and unit price (sellPrice).
 */
public class TicketItemPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long promotionComboGroupUId;
    private long groupBatchUId;
    private BigDecimal qty;
    private BigDecimal sellPrice;
    private String name;
    private BigDecimal price;

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public long getGroupBatchUId() {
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    /** A package of {@code qty} of combo group {@code promotionComboGroupUid} of the package {@code uid}; prices are set by the caller. */
    public static TicketItemPackage createTicketItemPackage(long uid, long promotionComboGroupUid, BigDecimal qty) {
        TicketItemPackage ticketItemPackage = new TicketItemPackage();
        ticketItemPackage.uid = uid;
        ticketItemPackage.promotionComboGroupUId = promotionComboGroupUid;
        ticketItemPackage.qty = qty;
        return ticketItemPackage;
    }

    /**
     * The package of a combo group sold {@code qty} times for {@code subtotal}: named after the group,
     * {@code uid} (a number) as its uid, subtotal as its price and subtotal / qty (5 places, half up)
     * as its unit sell price.
     */
    public static TicketItemPackage createTicketItemPackage(SdkPromotionComboGroup group, BigDecimal qty, String uid, BigDecimal subtotal) {
        TicketItemPackage ticketItemPackage = createTicketItemPackage(Long.parseLong(uid), group.getUid(), qty);
        ticketItemPackage.name = group.getComboName();
        ticketItemPackage.price = subtotal;
        if (subtotal != null && qty != null && qty.signum() != 0) {
            ticketItemPackage.sellPrice = subtotal.divide(qty, 5, RoundingMode.HALF_UP);
        } else {
            ticketItemPackage.sellPrice = subtotal;
        }
        return ticketItemPackage;
    }

    /** The same package as the combo group of an added ticket item. */
    public TicketItemComboGroup ticketItemPackage2TicketItemComboGroup() {
        TicketItemComboGroup group = new TicketItemComboGroup();
        group.setUid(uid);
        group.setPromotionComboGroupUid(promotionComboGroupUId);
        group.setGroupBatchUid(groupBatchUId);
        group.setName(name);
        group.setQty(qty);
        group.setPrice(price);
        group.setSellPrice(sellPrice);
        return group;
    }
}
