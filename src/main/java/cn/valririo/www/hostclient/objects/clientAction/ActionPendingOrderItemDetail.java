/*
 * Names one pending-order line and a quantity for a client action, as a write-only serializable
 * bean with setters but no getters.
 */
package cn.valririo.www.hostclient.objects.clientAction;

import java.io.Serializable;
import java.math.BigDecimal;

public class ActionPendingOrderItemDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * Boxed Long, so it can be null, unlike uid, which defaults to 0.
     */
    private Long pendingOrderItemUid;
    private BigDecimal quantity;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPendingOrderItemUid(Long pendingOrderItemUid) {
        this.pendingOrderItemUid = pendingOrderItemUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
