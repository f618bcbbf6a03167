package cn.valririo.www.mo.wanyou;

import java.io.Serializable;
import java.math.BigDecimal;

public class WanYouCouponResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int couponType;
    private BigDecimal discount;
    private int canBalance;

    public int getCouponType() {
        return couponType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public int getCanBalance() {
        return canBalance;
    }
}
