/*
 * Moves dishes between two pending orders. It carries both orders, each one's line list and the
 * lines being transferred, all read-only and filled on deserialization. Nothing here checks that
 * the transferred lines come from the source order's list, so the handler must match them.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import java.io.Serializable;
import java.util.List;

public class ZhuanCaiRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The lines being moved, held separately from the full before and after lists of the two
     * orders.
     */
    private List<PendingOrderItem> transferItems;
    private List<PendingOrderItem> toOrderItems;
    private List<PendingOrderItem> fromOrderItems;
    private PendingOrder fromOrder;
    private PendingOrder toOrder;

    public List<PendingOrderItem> getTransferItems() {
        return transferItems;
    }

    public List<PendingOrderItem> getToOrderItems() {
        return toOrderItems;
    }

    public List<PendingOrderItem> getFromOrderItems() {
        return fromOrderItems;
    }

    public PendingOrder getFromOrder() {
        return fromOrder;
    }

    public PendingOrder getToOrder() {
        return toOrder;
    }
}
