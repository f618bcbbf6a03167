/*
 * Wraps one DiscountModel that DiscountComposite's constructor reads the promotion rule from; the
 * no-argument constructor leaves the model null.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class DiscountCompositeGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private DiscountModel discountModel;

    public DiscountCompositeGroup() {
    }

    public DiscountCompositeGroup(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    public DiscountModel getDiscountModel() {
        return discountModel;
    }
}
