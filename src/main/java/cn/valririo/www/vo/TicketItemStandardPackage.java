/*
 * Mutable holder of a package's name, sell price, quantity, batch uid, uid and price, each filled
 * and read through its own setter and getter. It has the same fields as TicketItemPackage apart
 * from the combo group uid, and it defines no conversion to or from that class. All three
 * BigDecimal fields start null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemStandardPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private BigDecimal sellPrice;
    private BigDecimal qty;
    private long groupBatchUId;
    private long uid;
    private BigDecimal price;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
