package cn.valririo.www.mo.couponPaySwitch.V2;

import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import java.io.Serializable;
import java.math.BigDecimal;

public class UsePrepareCouponV2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private PrepareCoupon prepareCoupon;
    private BigDecimal qty;

    public PrepareCoupon getPrepareCoupon() {
        return prepareCoupon;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void copy() { // TODO behaviour
    }
}
