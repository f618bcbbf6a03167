/*
 * Shows a mutable list of DiscardHistory records plus one footer row in a RecyclerView; both row
 * kinds use the same layout and holder. The screen calls setData for the first page, appendData
 * for later pages, setLoadingMore while a page loads, setSelectedItem to move the highlight and
 * updateItem for a changed record. Each of these changes the state and then notifies the view. The
 * items list passed in is changed in place by setData, appendData and updateItem.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.DiscardHistory

/**
 * The discard records of the history list: time and lines of each record, the chosen one
 * highlighted, and a last row telling whether more pages are loading or none are left.
 */
class DiscardHistoryListAdapter(
    private val context: Context,
    private val items: MutableList<DiscardHistory>,
    private val onItemClick: (DiscardHistory) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The selection is kept by id, not by object, so a record replaced by updateItem or reloaded
     * by setData stays highlighted while its id matches.
     */
    private var selectedId: Long? = null
    private var loadingMore = false
    private var hasMore = false

    class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeTv: TextView = view.findViewById(R.id.time_tv)
        val infoTv: TextView = view.findViewById(R.id.info_tv)
    }

    /**
     * The extra row is the footer, so an empty list still shows one row giving the loading, more
     * or none text.
     */
    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_discard_history, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HistoryViewHolder
        // Holders are reused between rows, so the footer clears the info text, the highlight and
        // the click listener that a record row may have left.
        if (position == items.size) {
            holder.timeTv.text = context.getString(
                when {
                    // loadingMore is checked first, so while a page loads the footer shows loading
                    // even if hasMore is also true.
                    loadingMore -> R.string.discard_history_loading_more
                    hasMore -> R.string.discard_history_more
                    else -> R.string.discard_history_no_more
                }
            )
            holder.infoTv.text = ""
            holder.itemView.isActivated = false
            holder.itemView.setOnClickListener(null)
            return
        }
        val history = items[position]
        holder.timeTv.text = history.createdDateTime ?: ""
        holder.infoTv.text = context.getString(R.string.discard_history_row, history.items.size, history.remarks ?: "")
        holder.itemView.isActivated = history.id == selectedId
        holder.itemView.setOnClickListener { onItemClick(history) }
    }

    fun setSelectedItem(history: DiscardHistory?) {
        selectedId = history?.id
        notifyDataSetChanged()
    }

    fun setLoadingMore(loading: Boolean) {
        loadingMore = loading
        // Only the footer at position items.size depends on loadingMore, so only that row is
        // redrawn.
        notifyItemChanged(items.size)
    }

    fun setData(list: List<DiscardHistory>, hasMorePages: Boolean) {
        items.clear()
        items.addAll(list)
        loadingMore = false
        hasMore = hasMorePages
        notifyDataSetChanged()
    }

    fun appendData(list: List<DiscardHistory>, hasMorePages: Boolean) {
        items.addAll(list)
        loadingMore = false
        hasMore = hasMorePages
        notifyDataSetChanged()
    }

    /** Puts a changed record in place of the one with its id. */
    fun updateItem(history: DiscardHistory) {
        // If no record has this id, nothing changes and no row is redrawn.
        val index = items.indexOfFirst { it.id == history.id }
        if (index >= 0) {
            items[index] = history
            notifyItemChanged(index)
        }
    }
}
