package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.io.Serializable;
import java.util.List;

public class AddPendingOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PendingOrderItem> orderItems;
    private TableStatus tableStatus;
    private int order;

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public int getOrder() {
        return order;
    }
}
