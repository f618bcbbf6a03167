package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscountType implements Serializable {
    public static final int CUSTOMER_PASS_PRODUCT_DISCOUNT = 1;
    public static final int CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT = 2;
    public static final int CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT = 3;
    public static final int ENTIRE_DISCOUNT = 4;
    public static final int ITEM_MANUAL_DISCOUNT = 5;
    public static final int NONE = 6;
    public static final int PROMOTION_COMBO = 7;
    public static final int PROMOTION_GROUP = 8;

    private static final long serialVersionUID = 1L;

    private BigDecimal typeValue;

    public BigDecimal getTypeValue() {
        return typeValue;
    }

    public static List<DiscountType> values() { // TODO behaviour
        return null;
    }

    public String name() { // TODO behaviour
        return null;
    }
}
