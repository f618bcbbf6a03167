package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BasketItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal quantity;
    private String name;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public List<DiscountComposite> groupDiscountComposites() { // TODO behaviour
        return null;
    }
}
