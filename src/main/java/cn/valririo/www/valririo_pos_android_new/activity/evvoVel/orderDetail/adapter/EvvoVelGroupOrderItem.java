package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter;

import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;

/**
 * A dish of a restaurant order not settled yet: the order it was taken in, and its line, or the pending items of the
 * combo it was ordered as.
 */
public class EvvoVelGroupOrderItem {

    private PendingOrder order;
    private PendingOrderItem orderItem;
    private List<PendingOrderItem> comboItems;

    public PendingOrder getOrder() {
        return order;
    }

    public PendingOrderItem getOrderItem() {
        return orderItem;
    }

    public List<PendingOrderItem> getComboItems() {
        return comboItems;
    }
}
