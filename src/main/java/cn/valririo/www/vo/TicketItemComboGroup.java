/*
 * Holds the combo group of a ticket item in writable form. Setters fill the uid, combo group uid,
 * batch uid, name, quantity, price and sell price, and one method turns these into a
 * TicketItemPackage that carries the same seven values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The combo group of an added ticket item: the same data as its {@link TicketItemPackage}. */
public class TicketItemComboGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long promotionComboGroupUid;
    private long groupBatchUid;
    private String name;
    private BigDecimal qty;
    private BigDecimal price;
    private BigDecimal sellPrice;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public void setGroupBatchUid(long groupBatchUid) {
        this.groupBatchUid = groupBatchUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /** The package this combo group is stored as (the inverse of TicketItemPackage.ticketItemPackage2TicketItemComboGroup). */
    public TicketItemPackage ticketItemComboGroup2TicketItemPackage() {
        // The long-id factory sets uid, combo group uid and qty, leaving batch, name and both
        // prices to the calls below. The sell price is copied as stored and is not recomputed from
        // price and qty, unlike the factory that takes a combo group.
        TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(uid, promotionComboGroupUid, qty);
        ticketItemPackage.setGroupBatchUId(groupBatchUid);
        ticketItemPackage.setName(name);
        ticketItemPackage.setPrice(price);
        ticketItemPackage.setSellPrice(sellPrice);
        return ticketItemPackage;
    }
}
