package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class BasketItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal quantity;
    private String name;
    private long productUid;
    private DiscountCompositeGroup masterDiscountCompositeGroup;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public long getProductUid() {
        return productUid;
    }

    public DiscountCompositeGroup getMasterDiscountCompositeGroup() {
        return masterDiscountCompositeGroup;
    }

    public List<DiscountComposite> groupDiscountComposites() { // TODO behaviour
        return null;
    }

    public void addDiscountComposite(Object a0) { // TODO behaviour
    }
}
