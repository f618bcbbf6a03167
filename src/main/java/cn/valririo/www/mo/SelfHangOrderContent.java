/*
 * Pairs one hung order with its item list. Both setters store references as given, and nothing
 * checks that each item's hangOrderUId matches the order's uid.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class SelfHangOrderContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private SelfHangOrder order;
    private List<SelfHangOrderItem> hangOrderItems;

    public void setOrder(SelfHangOrder order) {
        this.order = order;
    }

    public void setHangOrderItems(List<SelfHangOrderItem> hangOrderItems) {
        this.hangOrderItems = hangOrderItems;
    }
}
