package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A child row (of type C) under a parent row of an expandable list. */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row's position in the list. */
    public int getChildAdapterPosition() {
        return getBindingAdapterPosition();
    }
}
