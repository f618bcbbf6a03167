/*
 * Pairs a customer uid with a point value, both settable. point is a BigDecimal, so fractional
 * points stay exact, and it is null until set.
 */
package cn.valririo.www.mo.thirdParty.point;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private long customerUid;
    private BigDecimal point;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }
}
