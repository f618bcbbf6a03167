package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What one shopping card of the member really pays of the sale (DiscountResult.shoppingCardUseMoney). */
public class ShoppingCardUseMoney implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private BigDecimal realUseAmount;

    public long getUid() {
        return uid;
    }

    public BigDecimal getRealUseAmount() {
        return realUseAmount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRealUseAmount(BigDecimal realUseAmount) {
        this.realUseAmount = realUseAmount;
    }
}
