/*
 * Reuses the stock input popup as a single-choice list. bind flattens the category tree depth
 * first from the roots (parent uid 0), so each category follows its parent, and it indents each
 * name by its depth. onConfirm hands the ticked option to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import app.db.CategoryDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.vo.SdkCategoryOption

/** Picks the product's category among the store's categories (sub-categories under their parent). */
class PopProductCtgTreeSelector : StockInputPopup() {

    interface OnCategorySelectedListener {
        fun onCategorySelected(option: SdkCategoryOption)
    }

    /**
     * Set by newInstance; only its category uid is used, to pre-tick the matching row.
     */
    private var selected: SdkCategoryOption? = null
    private var listener: OnCategorySelectedListener? = null
    private val options = ArrayList<SdkCategoryOption>()

    fun setOnCategorySelectedListener(listener: OnCategorySelectedListener) {
        this.listener = listener
    }

    override fun bind() {
        titleTv.setText(R.string.select_category_first)
        qtyEt.visibility = View.GONE
        listLv.visibility = View.VISIBLE
        listLv.choiceMode = ListView.CHOICE_MODE_SINGLE
        val all = CategoryDao.getInstance().query(null, null)
        // Recursion stops at depth 5, so at most six levels are listed. A category whose option
        // lookup returns null is left out, but its children are still visited.
        fun addLevel(parentUid: Long, depth: Int) {
            for (c in all.filter { it.parentUid == parentUid }) {
                CategoryDao.getInstance().getCategoryOption(c.uid)?.let { options.add(it) }
                if (depth < 5) addLevel(c.uid, depth + 1)
            }
        }
        addLevel(0L, 0)
        // Each level adds one full-width space: a category under B, which sits under root A, has
        // depth 2 and gets two spaces before its name.
        val names = options.map { o -> "　".repeat(depthOf(o, all)) + o.geteShopDisplayName() }
        listLv.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, names)
        val index = options.indexOfFirst { it.sdkCategory?.uid == selected?.sdkCategory?.uid }
        if (index >= 0) listLv.setItemChecked(index, true)
    }

    private fun depthOf(o: SdkCategoryOption, all: List<cn.valririo.www.vo.SdkCategory>): Int {
        var depth = 0
        var parent = o.sdkCategory?.parentUid ?: 0L
        // Walks parent uids up to the root, capped at 5 steps; a parent uid not found in all ends
        // the walk as if it were a root.
        while (parent != 0L && depth < 5) {
            depth++
            parent = all.firstOrNull { it.uid == parent }?.parentUid ?: 0L
        }
        return depth
    }

    override fun onConfirm(): Boolean {
        val position = listLv.checkedItemPosition
        // checkedItemPosition is -1 when nothing is ticked, and -1 lies outside options.indices.
        if (position !in options.indices) {
            showToast(R.string.stock_pick_one)
            return false
        }
        listener?.onCategorySelected(options[position])
        return true
    }

    companion object {
        fun newInstance(selected: SdkCategoryOption?): PopProductCtgTreeSelector {
            val selector = PopProductCtgTreeSelector()
            selector.selected = selected
            return selector
        }
    }
}
