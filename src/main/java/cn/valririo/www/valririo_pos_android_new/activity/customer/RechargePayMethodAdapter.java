/*
 * Each key is a bare TextView built in code. The single choice lives in selectedPositions. A tap
 * asks PayMethodClickListener, and only a true answer moves the choice. setAmountNegative greys
 * out online methods and drops an online choice already made. Every change redraws the whole list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The recharge page's pay methods, one key each; one is chosen at a time. A tap chooses the method when the
 * page's listener lets it; while the amount is negative (money paid back) online methods cannot be chosen.
 */
public class RechargePayMethodAdapter extends RecyclerView.Adapter<RechargePayMethodAdapter.Holder> {

    public interface PayMethodClickListener {
        /** Whether the tapped method may be chosen. */
        boolean onItemClick(int position);

        /**
         * Returning true consumes the long press.
         */
        boolean onItemLongClick(int position);
    }

    private final List<SdkCustomerPayMethod> payMethods;
    private final PayMethodClickListener listener;
    /**
     * A list for callers, but clicks and setAmountNegative leave it with zero or one entry.
     */
    private final List<Integer> selectedPositions = new ArrayList<>(1);
    private boolean amountNegative;

    public RechargePayMethodAdapter(List<SdkCustomerPayMethod> payMethods, PayMethodClickListener listener) {
        this.payMethods = payMethods;
        this.listener = listener;
    }

    public void setAmountNegative(boolean amountNegative) {
        this.amountNegative = amountNegative;
        // Suppose an online method at position 2 is chosen: setAmountNegative(true) empties the
        // choice, while an offline choice is kept. Setting it back to false restores nothing.
        if (amountNegative && !selectedPositions.isEmpty() && payMethods.get(selectedPositions.get(0)).isOnlinePay()) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /** The chosen position (one at most). */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        // Padding is in raw pixels and text size in sp.
        tv.setPadding(24, 20, 24, 20);
        tv.setTextSize(18);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SdkCustomerPayMethod method = payMethods.get(position);
        boolean selected = selectedPositions.contains(position);
        boolean enabled = !(amountNegative && method.isOnlinePay());
        holder.nameTv.setText(method.getDisplayName());
        // A chosen key is white on blue. Otherwise the text is dark grey when usable and light
        // grey when an online method is blocked, both on a light background.
        holder.nameTv.setTextColor(selected ? Color.WHITE : enabled ? Color.parseColor("#FF212121") : Color.LTGRAY);
        holder.nameTv.setBackgroundColor(selected ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FFEEEEEE"));
        holder.nameTv.setOnClickListener(v -> {
            // The position is read at tap time, since the bound position may have shifted;
            // NO_POSITION means the item is being removed.
            int pos = holder.getBindingAdapterPosition();
            // Online methods are refused here as well as greyed out, so a tap cannot choose one
            // while the amount is negative.
            if (pos == RecyclerView.NO_POSITION || (amountNegative && payMethods.get(pos).isOnlinePay())) {
                return;
            }
            if (listener.onItemClick(pos)) {
                selectedPositions.clear();
                selectedPositions.add(pos);
                // Redrawing everything repaints both the old and the new choice.
                notifyDataSetChanged();
            }
        });
        holder.nameTv.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            return pos != RecyclerView.NO_POSITION && listener.onItemLongClick(pos);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no keys.
        return payMethods == null ? 0 : payMethods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        Holder(TextView itemView) {
            super(itemView);
            nameTv = itemView;
        }
    }
}
