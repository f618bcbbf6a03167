package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter;

import java.util.List;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.vo.SdkProduct;

/** A dish of a restaurant order not settled yet: its product, or the pending items it was ordered as. */
public class EvvoVelGroupOrderItem {

    private SdkProduct sdkProduct;
    private List<PendingOrderItem> pendingItems;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<PendingOrderItem> getPendingItems() {
        return pendingItems;
    }
}
