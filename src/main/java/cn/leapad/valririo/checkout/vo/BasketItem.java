package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BasketItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal quantity;
    private String name;
    private long productUid;
    private DiscountCompositeGroup masterDiscountCompositeGroup;
    /** The discounts applied to this line, in the order they were added. */
    protected List<DiscountComposite> discountComposites = new ArrayList<>();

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

    /**
     * The line's discounts with one entry per discount: composites of the same promotion rule,
     * coupon and discount type are merged into one whose quantity and money are their sums. Never
     * null; the line's own composites are left as they are.
     */
    public List<DiscountComposite> groupDiscountComposites() {
        Map<String, DiscountComposite> groups = new LinkedHashMap<>();
        for (DiscountComposite composite : discountComposites) {
            String key = composite.getPromotionRuleUid() + "/" + composite.getPromotionCouponUid() + "/" + composite.getDiscountType();
            DiscountComposite group = groups.get(key);
            groups.put(key, group == null ? composite : group.mergedWith(composite));
        }
        return new ArrayList<>(groups.values());
    }

    public void addDiscountComposite(DiscountComposite discountComposite) {
        discountComposites.add(discountComposite);
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /** The line's discounts as added (not merged). */
    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }
}
