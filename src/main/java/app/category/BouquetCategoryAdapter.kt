/*
 * Backs a grid of category cells, where two shared sentinel options stand for an "add" cell and an
 * empty cell. getView reuses a recycled view and the holder kept in its tag, and calls bind only
 * when the holder last showed a different option instance. Selection is kept as an index, and each
 * cell shows it through isActivated. bind checks the sentinels by reference. A real category shows
 * its display name, and a folder icon when AppState lists children under its uid.
 */
package app.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.config.AppState

/**
 * 花束分类网格适配器
 */
class BouquetCategoryAdapter(
    private val context: Context,
    private val categoryOptions: List<SdkCategoryOption>,
    private val spanCount: Int = MainSellFragment.categorySpanCount
) : BaseAdapter() {

    /**
     * -1 matches no position, because positions start at 0, so no cell is activated until a
     * selection is set.
     */
    private var selectedPosition = -1

    companion object {
        /**
         * The list may hold these exact instances. bind checks them with ===, so a new
         * SdkCategoryOption with the same fields counts as an ordinary option.
         */
        val blankOption = SdkCategoryOption()
        val addOption = SdkCategoryOption()
    }

    /**
     * An unchanged index skips the redraw. For example, moving from 2 to 5 refreshes the whole
     * grid, so cell 2 loses activation and cell 5 gains it, while setting 5 again does nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.adapter_bouquet_gridview_ctg, parent, false)

        val holder = view.tag as? BouquetCategoryHolder ?: BouquetCategoryHolder(view)
        val option = categoryOptions[position]

        // The check is by identity: a recycled view already showing this same instance skips bind,
        // while an equal but distinct instance is rebound.
        if (holder.boundOption == null || holder.boundOption !== option) {
            holder.bind(option)
            view.tag = holder
        }

        // This is set on every call, even when bind is skipped, because a recycled view may still
        // carry the activation of its previous position.
        view.isActivated = position == selectedPosition
        return view
    }

    override fun getCount(): Int = categoryOptions.size
    override fun getItem(position: Int): Any = categoryOptions[position]
    override fun getItemId(position: Int): Long = position.toLong()

    inner class BouquetCategoryHolder(private val itemView: View) {
        private val nameView: TextView = itemView.findViewById(R.id.ctg_name_tv)
        var boundOption: SdkCategoryOption? = null
            private set

        fun bind(categoryOption: SdkCategoryOption) {
            // The add cell records its bound option like any other cell.
            if (categoryOption === addOption) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_f24, 0, 0, 0)
                nameView.text = "添加"
                boundOption = categoryOption
            } else {
                // The blank sentinel and any option without sdkCategory both clear the text and
                // icon, so a recycled cell shows no stale name.
                if (categoryOption !== blankOption && categoryOption.sdkCategory != null) {
                    var displayName = categoryOption.geteShopDisplayName()
                    // An empty eShop display name, as judged by StringUtil.isEmpty, falls back to
                    // the category's own name.
                    if (StringUtil.isEmpty(displayName)) {
                        displayName = categoryOption.sdkCategory.name
                    }
                    nameView.text = displayName

                    // A missing map entry and an empty list both leave the cell without a folder
                    // icon.
                    val childCategories = AppState.childCategories[categoryOption.sdkCategory.uid]
                    if (childCategories != null && childCategories.size > 0) {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                    } else {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    nameView.text = ""
                }
                boundOption = categoryOption
            }
        }
    }
}
