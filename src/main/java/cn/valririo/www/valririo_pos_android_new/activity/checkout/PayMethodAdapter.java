/*
 * Renders each pay method as a tappable text key and lights a key when any entry in the pay-item
 * list carries its position. The adapter keeps a reference to the list passed to setPayItems, so
 * select() edits the caller's list in place. A tap first asks the listener's onItemClick. Only
 * when it answers true does select() edit the items, then afterItemClick runs and every key is
 * rebound. setClickEnabled(false) makes taps do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import pay.PayItem;

/**
 * The checkout's pay-method list: one key per method, lit while a pay item uses it. A tap asks the checkout
 * (onItemClick) and, when it accepts, the checkout's follow-up (afterItemClick) runs.
 */
public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.Holder> {

    public interface OnPayMethodClickListener {
        /** Whether the tapped method may be taken. */
        boolean onItemClick(int position);

        /** Runs after an accepted tap. */
        boolean afterItemClick(int position);
    }

    public interface OnlinePayListener {
        void onOnlinePayEnter(boolean hasSelected);

        void onOnlinePayExit();
    }

    /**
     * Positions in this list are the positions stored in pay items; a null list shows no keys.
     */
    private final List<SdkCustomerPayMethod> payMethods;
    private final OnPayMethodClickListener listener;
    private OnlinePayListener onlinePayListener;
    /**
     * Starts empty, so no key is lit until setPayItems or the first accepted tap.
     */
    private ArrayList<PayItem> payItems = new ArrayList<>();
    private boolean clickEnabled = true;
    /**
     * In select(), false means each tap replaces the single item's method, and true lets a second
     * item be added.
     */
    private boolean combinePay;
    private boolean returnMode;
    private boolean prepaidCardUsed;
    private int retryCount;

    public PayMethodAdapter(List<SdkCustomerPayMethod> payMethods, OnPayMethodClickListener listener) {
        this.payMethods = payMethods;
        this.listener = listener;
    }

    public void setOnlinePayListener(OnlinePayListener onlinePayListener) {
        this.onlinePayListener = onlinePayListener;
    }

    public void setPayItems(ArrayList<PayItem> payItems) {
        this.payItems = payItems;
        notifyDataSetChanged();
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public boolean isCombinePay() {
        return combinePay;
    }

    /**
     * Unlike setCombineMode, this does not rebind, so lit keys only change on the next rebind.
     */
    public void setCombinePay(boolean combinePay) {
        this.combinePay = combinePay;
    }

    /** Combine mode lets two methods be lit at once. */
    public void setCombineMode(boolean combineMode) {
        this.combinePay = combineMode;
        notifyDataSetChanged();
    }

    public void setReturnMode(boolean returnMode) {
        this.returnMode = returnMode;
    }

    /**
     * This setter and the next three all write the same flag, so whichever is called last decides
     * its value.
     */
    public void setPrepaidCardUsed(boolean used) {
        this.prepaidCardUsed = used;
    }

    public void setPrepaidCardSelected(boolean selected) {
        this.prepaidCardUsed = selected;
    }

    public void setPrepaidChecked(boolean checked) {
        this.prepaidCardUsed = checked;
    }

    public void setCardSelected(boolean selected) {
        this.prepaidCardUsed = selected;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Rebinds just this key, unlike the tap path, which rebinds all keys.
     */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Linear scan over the items. If two items hold the same position, only one key is lit, since
     * keys are per position.
     */
    private boolean isSelected(int position) {
        for (PayItem item : payItems) {
            if (item.getPosition() == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tapped method goes on the pay items before afterItemClick reads them: in single pay it is the one item's
     * method; in combined pay it fills the first item while that holds no method, else becomes (or replaces) the
     * second, and a method already on the items is taken off again (the first stays).
     */
    private void select(int position) {
        SdkCustomerPayMethod method = payMethods.get(position);
        if (payItems.isEmpty()) {
            // A tap on an empty list creates the first item, with a zero amount.
            payItems.add(new PayItem(method, BigDecimal.ZERO, position));
            return;
        }
        PayItem first = payItems.get(0);
        // A negative position in the first item counts as "no method yet", so the tap fills it
        // even in combined pay.
        if (!combinePay || first.getPosition() < 0) {
            first.setPayMethod(method);
            first.setPosition(position);
            return;
        }
        // Example in combined pay with the first item at 2. Tapping 5 adds a second item at 5.
        // Tapping 7 then moves the second item to 7. Tapping 7 again removes it, and tapping 2
        // changes nothing.
        for (int i = 1; i < payItems.size(); i++) {
            if (payItems.get(i).getPosition() == position) {
                payItems.remove(i);
                return;
            }
        }
        if (first.getPosition() == position) {
            return;
        }
        if (payItems.size() < 2) {
            payItems.add(new PayItem(method, BigDecimal.ZERO, position));
        } else {
            PayItem second = payItems.get(1);
            second.setPayMethod(method);
            second.setPosition(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Keys are built in code, with no layout inflation; the padding is in pixels and the text
        // size in sp.
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(16, 24, 16, 24);
        tv.setTextSize(18);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SdkCustomerPayMethod method = payMethods.get(position);
        // Setting activated as well as the colours lets any state-based drawable follow the same
        // selection.
        boolean selected = isSelected(position);
        holder.nameTv.setText(method.getShowName());
        holder.nameTv.setActivated(selected);
        holder.nameTv.setTextColor(selected ? Color.WHITE : Color.parseColor("#FF212121"));
        holder.nameTv.setBackgroundColor(selected ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FFEEEEEE"));
        holder.nameTv.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time, because keys can be
            // rebound. NO_POSITION means the holder is no longer bound to an item.
            int pos = holder.getBindingAdapterPosition();
            if (!clickEnabled || pos == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            // select() runs before afterItemClick so the follow-up sees the edited items. The full
            // rebind is needed because one tap can unlight another key, for example a replaced
            // second method.
            if (listener.onItemClick(pos)) {
                select(pos);
                listener.afterItemClick(pos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return payMethods == null ? 0 : payMethods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        Holder(TextView itemView) {
            super(itemView);
            nameTv = itemView;
        }
    }

    /** Space between the pay-method keys. */
    public static class Decoration extends RecyclerView.ItemDecoration {
        private final List<SdkCustomerPayMethod> payMethods;

        public Decoration(List<SdkCustomerPayMethod> payMethods) {
            this.payMethods = payMethods;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // Each key gets 4 px on every side, so two neighbouring keys end up 8 px apart.
            outRect.set(4, 4, 4, 4);
        }
    }
}
