/*
 * Records one coupon used on a ticket, linked by ticketUid: its own uid, name, the count used, the
 * total discount and an int type. All of these are plain read-write properties without checks.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

public class TicketUsedCoupon implements Serializable {
    private long uid;
    private long ticketUid;
    private String name;
    /**
     * There is no range check, so zero or negative counts are stored as given.
     */
    private int count;
    /**
     * Null until set, unlike the primitive fields, which start at 0.
     */
    private BigDecimal totalDiscountPrice;
    private int type;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BigDecimal getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(BigDecimal totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
