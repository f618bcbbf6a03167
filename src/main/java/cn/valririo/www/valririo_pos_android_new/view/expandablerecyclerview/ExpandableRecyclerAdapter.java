/*
 * Flattens a list of parent items into RecyclerView rows, one row per parent plus one row per
 * child of each expanded parent. The expanded list holds the open parents, and rows holds the flat
 * index pairs. Every change to either list runs buildRows before notifyDataSetChanged, so the
 * positions RecyclerView sees match rows. Each parent row gets a click listener when it is
 * created; the listener toggles that parent in expanded and rebuilds. Subclasses create and bind
 * both kinds of row, and binding gets parent and child indices rather than flat positions.
 */
package cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of parent rows (P), each showing its children (C) below it while expanded; a tap on a parent
 * row expands or collapses it. Subclasses create and bind the two kinds of rows.
 */
public abstract class ExpandableRecyclerAdapter<P extends ExpandableRecyclerAdapter.Parent<C>, C,
        PVH extends ParentViewHolder, CVH extends ChildViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A parent row's data: the children it shows. */
    public interface Parent<C> {
        List<C> getChildList();
    }

    /**
     * These values reach the subclass's create methods as viewType, so child holders are created
     * with 1 and parent holders with 0.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private List<P> parentList;
    /**
     * Parents are matched by equals through contains, remove and retainAll, so an equal but
     * distinct object counts as expanded.
     */
    private final List<P> expanded = new ArrayList<>();
    /** The rows shown: {parent index, child index or -1 for the parent row itself}. */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        this.parentList = parentList;
        // rows must exist before the first getItemCount call. Every parent starts collapsed, so
        // rows first holds exactly one entry per parent.
        buildRows();
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    /** Shows another list; preserveExpansion keeps the groups still in it expanded. */
    public void setParentList(@NonNull List<P> parentList, boolean preserveExpansion) {
        this.parentList = parentList;
        if (!preserveExpansion) {
            expanded.clear();
        } else {
            // retainAll drops expanded parents that equal no element of the new list. The entries
            // kept are the old objects, which still match the new ones through equals.
            expanded.retainAll(parentList);
        }
        buildRows();
        notifyDataSetChanged();
    }

    public void expandAllParents() {
        expanded.clear();
        expanded.addAll(parentList);
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Example: parent A with 2 children (expanded) and parent B (collapsed) give rows {0,-1},
     * {0,0}, {0,1}, {1,-1}. An expanded parent whose child list is null adds only its own row.
     */
    private void buildRows() {
        rows.clear();
        for (int p = 0; p < parentList.size(); p++) {
            rows.add(new int[]{p, -1});
            if (expanded.contains(parentList.get(p))) {
                List<C> children = parentList.get(p).getChildList();
                for (int c = 0; children != null && c < children.size(); c++) {
                    rows.add(new int[]{p, c});
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != TYPE_PARENT) {
            return onCreateChildViewHolder(viewGroup, viewType);
        }
        PVH holder = onCreateParentViewHolder(viewGroup, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is NO_POSITION while the holder is being removed or before layout
            // completes. Ignoring the tap then avoids indexing rows with -1.
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            P parent = parentList.get(rows.get(position)[0]);
            boolean expand = !expanded.contains(parent);
            if (expand) {
                expanded.add(parent);
            } else {
                expanded.remove(parent);
            }
            // rows is rebuilt before the holder is told and before notifyDataSetChanged, so the
            // full rebind that follows reads the new layout.
            buildRows();
            holder.onExpandChanged(expand);
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parentList.get(row[0]);
        // A negative child index marks a parent row. Its holder's expanded flag is set from
        // expanded before the subclass binds, so the binding can read isExpanded.
        if (row[1] < 0) {
            ((PVH) holder).onExpandStateSet(expanded.contains(parent));
            onBindParentViewHolder((PVH) holder, row[0], parent);
        } else {
            // The child is looked up by the index saved in rows, so a parent's child list must not
            // change size unless setParentList rebuilds the rows afterwards.
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }
}
