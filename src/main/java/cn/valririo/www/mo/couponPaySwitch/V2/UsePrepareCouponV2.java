package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;

public class UsePrepareCouponV2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String prepareCoupon;

    private BigDecimal qty;

    public String getPrepareCoupon() {
        return prepareCoupon;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void copy() { // TODO behaviour
    }
}
