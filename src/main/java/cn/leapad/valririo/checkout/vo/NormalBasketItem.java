package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class NormalBasketItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long batchUid;
    private String discountTypes;
    private BigDecimal discount;
    private BigDecimal sellMoneyAfterDiscount;
    private BigDecimal sellPriceAfterDiscount;

    public long getBatchUid() {
        return batchUid;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getSellMoneyAfterDiscount() {
        return sellMoneyAfterDiscount;
    }

    public BigDecimal getSellPriceAfterDiscount() {
        return sellPriceAfterDiscount;
    }

    public BigDecimal getTotalOriginalPrice(Object a0, Object a1, Object a2) { // TODO behaviour
        return null;
    }

    public BigDecimal getTotalMoney(Object a0, Object a1, Object a2) { // TODO behaviour
        return null;
    }

    public BigDecimal getTotalTaxMoney(Object a0, Object a1, Object a2) { // TODO behaviour
        return null;
    }

    public void getTotalOriginalMoney(Object a0, Object a1, Object a2) { // TODO behaviour
    }
}
