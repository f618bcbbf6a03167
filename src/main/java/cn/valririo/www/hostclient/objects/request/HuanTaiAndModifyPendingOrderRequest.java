/*
 * Carries a table status and a list of pending-order lines, letting one request move to a table
 * and change the order lines together. The fields are read-only and filled on deserialization.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.io.Serializable;
import java.util.List;

public class HuanTaiAndModifyPendingOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private TableStatus table;
    private List<PendingOrderItem> items;

    public TableStatus getTable() {
        return table;
    }

    public List<PendingOrderItem> getItems() {
        return items;
    }
}
