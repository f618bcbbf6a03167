/*
 * Wraps a data list for RecyclerView and can add one footer row after the data. Item count, view
 * type, creation and binding all split on mDataList.size(): positions below it go to the
 * subclass's abstract methods, and the one position past it is a centred TextView. setShowFooter
 * and setFooterType only change what the next count or bind reports; callers notify the adapter
 * themselves.
 */
package cn.valririo.www.view;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A list adapter over mDataList: subclasses make and fill the rows (createHolder / bindHolder, by
 * getViewType). With the footer shown, one more row ends the list; footer type 3 says there is no more.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved for the footer. If a subclass's getViewType returned -1, that data row would be
     * created and bound as a footer.
     */
    private static final int FOOTER_VIEW_TYPE = -1;

    protected final List<T> mDataList;
    protected final RecyclerView recyclerView;
    private boolean showFooter;
    private int footerType;

    public BaseRecyclerViewAdapter(List<T> dataList, RecyclerView recyclerView) {
        this.mDataList = dataList;
        this.recyclerView = recyclerView;
    }

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract int getViewType(int position);

    /**
     * Does not notify the adapter, so the row count changes only when the caller triggers a
     * refresh.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with the footer shown give 11 rows, and the footer sits at position
        // 10.
        return mDataList.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDataList.size() ? getViewType(position) : FOOTER_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            TextView footer = new TextView(parent.getContext());
            // The padding is given in pixels, not dp.
            footer.setPadding(0, 16, 0, 16);
            footer.setGravity(android.view.Gravity.CENTER);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < mDataList.size()) {
            bindHolder(holder, position);
        } else {
            TextView footer = (TextView) holder.itemView;
            // Any footer type other than 3 shows an empty footer row.
            if (footerType == 3) {
                footer.setText(R.string.list_no_more);
            } else {
                footer.setText("");
            }
        }
    }
}
