/*
 * Carries a new pending order together with its lines and the table status it goes onto, read
 * through getters only. The fields have no setters, so they are filled when the request is
 * deserialized.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.io.Serializable;
import java.util.List;

public class AddPendingOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PendingOrderItem> orderItems;
    private TableStatus tableStatus;
    private PendingOrder order;

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public PendingOrder getOrder() {
        return order;
    }
}
