/*
 * Holds the rows of the web-order list and makes one OrderViewHolder per order. The fragment fills
 * it through setOrders. When a row's state changes, the fragment reads and changes the wrapped
 * orders through getItems.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import wrapper.OrderItemWrapper;

/** The web-order list's rows: one OrderViewHolder per order. */
public class TakeOutOrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
    private final Context context;
    private final TakeOutOrderFragment fragment;
    /**
     * Every entry is an OrderItemWrapper, as setOrders adds them; onBindViewHolder and the
     * fragment cast on that.
     */
    private final List<Object> items = new ArrayList<>();

    public TakeOutOrderAdapter(Context context, TakeOutOrderFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * The live list, not a copy, so changes made through it show on the next bind.
     */
    public List<Object> getItems() {
        return items;
    }

    public void setOrders(List<ProductOrderAndItems> orders) {
        items.clear();
        for (ProductOrderAndItems order : orders) {
            items.add(new OrderItemWrapper(order));
        }
        // Every row is drawn again, since the whole list was replaced.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder also gets the context, the fragment and this adapter.
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_takeout_order, parent, false),
                context, fragment, this);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        holder.bindOrder((OrderItemWrapper) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
