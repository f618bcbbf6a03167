/*
 * RecyclerView counterpart of CommonAdapter. Each item gets a base ViewHolder inflated from the
 * single layoutId, and onBindViewHolder passes the item at that position to the subclass's
 * convert. A click listener set once per holder at creation reads the holder's current position at
 * tap time and forwards it to the OnItemClickListener if one is set.
 */
package cn.valririo.www.view.CommonAdapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

/** A RecyclerView adapter over a list: one layout per item, filled by convert. */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected final Context mContext;
    protected List<T> mDatas;
    protected final int layoutId;
    /**
     * May be null and may be replaced at any time, because the row click handler reads it on every
     * tap.
     */
    protected OnItemClickListener mOnItemClickListener;

    /** Told when an item's row is clicked: the row, its holder and its adapter position. */
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);
    }

    /** The list shown. */
    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public CommonRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        holder.getConvertView().setOnClickListener(v -> {
            // The position is read when the row is tapped rather than captured at creation, so it
            // stays right after rows move. NO_POSITION means the holder is no longer bound, and
            // such taps are dropped.
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // mDatas is non-null whenever a bind happens, because getItemCount returns 0 for a null
        // list.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
