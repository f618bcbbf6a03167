/*
 * Backs a grid of category cells, where each cell shows a category's name and a folder icon when
 * that category has children. getView reuses the holder stored in a recycled view's tag and
 * rebinds it only when the option at that position is a different instance from the one it last
 * showed. The selected index is shown through isActivated on every call, and setSelectedPosition
 * refreshes the grid only when the index changes.
 */
package app.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.config.AppState

class MainCategoryAdapter(
    private val context: Context,
    private val categoryOptions: List<SdkCategoryOption>
) : BaseAdapter() {

    /**
     * -1 matches no position, so no cell starts out activated.
     */
    private var selectedPosition = -1

    /**
     * Example: switching from 0 to 3 calls notifyDataSetChanged once, and passing 3 again leaves
     * the grid untouched.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.adapter_main_gridview_ctg, parent, false)

        // A new view has no tag, so its new holder has a null boundOption, which forces the bind
        // and tag store below.
        val holder = view.tag as? MainCategoryHolder ?: MainCategoryHolder(view)
        val option = categoryOptions[position]

        // Reference comparison: only a different instance triggers bind, even when its fields are
        // equal.
        if (holder.boundOption == null || holder.boundOption !== option) {
            holder.bind(option)
            view.tag = holder
        }

        // This is applied outside the rebind check, so a reused view drops any activation left
        // from its previous position.
        view.isActivated = position == selectedPosition
        return view
    }

    override fun getCount(): Int = categoryOptions.size
    override fun getItem(position: Int): Any = categoryOptions[position]
    override fun getItemId(position: Int): Long = position.toLong()

    inner class MainCategoryHolder(private val itemView: View) {
        private val nameView: TextView = itemView.findViewById(R.id.ctg_name_tv)
        var boundOption: SdkCategoryOption? = null
            private set

        fun bind(categoryOption: SdkCategoryOption) {
            // An option without sdkCategory shows an empty cell, and its text and icon are cleared
            // so nothing carries over from reuse.
            if (categoryOption.sdkCategory == null) {
                nameView.text = ""
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                // If StringUtil.isEmpty reports the eShop display name as empty, the category name
                // is used instead.
                var displayName = categoryOption.geteShopDisplayName()
                if (StringUtil.isEmpty(displayName)) {
                    displayName = categoryOption.sdkCategory.name
                }
                nameView.text = displayName

                // The folder icon appears only when AppState.childCategories has a non-empty list
                // for this uid. A missing key or an empty list clears the icon.
                val childCategories = AppState.childCategories[categoryOption.sdkCategory.uid]
                if (childCategories != null && childCategories.size > 0) {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            // This is recorded for both branches, so getView can skip rebinding when the same
            // instance comes back.
            boundOption = categoryOption
        }
    }
}
