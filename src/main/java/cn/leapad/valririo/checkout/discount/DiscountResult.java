package cn.leapad.valririo.checkout.discount;

import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscountResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal taxFee;
    private DiscountContext discountContext;
    private BigDecimal totalAmountWithoutPassDiscount;
    private BigDecimal serviceFee;
    private BigDecimal rounding;
    private BigDecimal tipFee;
    private BigDecimal customerRewardPoint;
    private List<BasketItem> discountBasketItems;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public BigDecimal getTotalAmountWithoutPassDiscount() {
        return totalAmountWithoutPassDiscount;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public BigDecimal getTipFee() {
        return tipFee;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public BigDecimal getTotalAdditionalFee(String a0) { // TODO behaviour
        return null;
    }
}
