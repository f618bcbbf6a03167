/*
 * Carries a quantity, discount and price for the item named by hangOrderItemUid within the order
 * named by hangOrderUid, all through setters only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SocketHangItemChange implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The BigDecimal fields stay null until set, while both uids default to 0.
     */
    private BigDecimal quantity;
    private long hangOrderUid;
    private long hangOrderItemUid;
    private BigDecimal discount;
    private BigDecimal price;

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
