/*
 * Abstract RecyclerView adapter base for lists of KitchenOrderMo rows. It passes the context, the
 * data list and the row layout id to CommonRecyclerViewAdapter, and leaves four order-update
 * operations for subclasses to implement.
 */
package cn.valririo.www.valririo_pos_android_new.kds;

import android.content.Context;

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class BaseBakeOrderAdapter extends CommonRecyclerViewAdapter<KitchenOrderMo> {

    public BaseBakeOrderAdapter(Context context, List<KitchenOrderMo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public abstract void refreshOrders(List<KitchenOrderMo> newOrders, int costTime);

    public abstract void showOrder(KitchenOrderMo laboratoryStationMo);

    public abstract void markOrderReady(KitchenOrderMo showLaboratoryStation);

    public abstract void markOrderCancelled(KitchenOrderMo showLaboratoryStation);

    /**
     * Binds nothing, so rows stay exactly as inflated from the layout unless a subclass overrides
     * this method to fill them from the item.
     */
    @Override
    protected void convert(ViewHolder viewHolder, KitchenOrderMo item, int position) {

    }
}
