package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A row of an expandable list (its data P, children C) that can show its children (expanded) or not. */
public class ParentViewHolder<P, C> extends RecyclerView.ViewHolder {
    private boolean expanded;

    public ParentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row's position among the list's rows. */
    public int getParentPosition() {
        return getBindingAdapterPosition();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
    }

    /** Called when the row is expanded or collapsed. */
    public void onExpansionChanged(boolean expand) {
        setExpanded(expand);
    }

    /** Called by ExpandableRecyclerAdapter when a tap expands or collapses the row. */
    public void onExpandChanged(boolean expanded) {
        setExpanded(expanded);
    }

    /** Called by ExpandableRecyclerAdapter before the row is bound, with its group's state. */
    public void onExpandStateSet(boolean expanded) {
        setExpanded(expanded);
    }
}
