package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import java.io.Serializable;
import java.util.List;

public class HuanTaiAndModifyPendingOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String table;
    private List<PendingOrderItem> items;

    public String getTable() {
        return table;
    }

    public List<PendingOrderItem> getItems() {
        return items;
    }
}
