/*
 * Reuses StockInputDialog's layout as a checklist. bind hides the quantity field, fills the list
 * with the values' names and checks those whose uid is in the preselection. Confirm collects the
 * checked values in list order and hands them to the listener after dismissing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.widget.ArrayAdapter
import android.widget.ListView
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputDialog

/** Picks any of the values (by uid); the picked ones go to the listener. */
class PopValueMultiSelector : StockInputDialog() {

    interface OnValuesSelectedListener {
        fun onValuesSelected(selectValues: ArrayList<SelectValue>)
    }

    private var values: List<SelectValue> = emptyList()
    private var selected: List<SelectValue> = emptyList()
    private var titleRes = 0
    private var listener: OnValuesSelectedListener? = null

    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setOnValuesSelectedListener(listener: OnValuesSelectedListener) {
        this.listener = listener
    }

    override fun bind() {
        if (titleRes != 0) titleTv.setText(titleRes)
        qtyEt.visibility = android.view.View.GONE
        listLv.visibility = android.view.View.VISIBLE
        listLv.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listLv.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, values.map { it.name })
        // Matching is by uid rather than by object identity, so a preselected copy of a value
        // still checks its row. Preselected entries that are not in values are ignored.
        values.forEachIndexed { i, v -> listLv.setItemChecked(i, selected.any { it.uid == v.uid }) }
    }

    override fun onConfirmClick() {
        val picked = ArrayList<SelectValue>()
        // Row positions map one to one onto values because the adapter was built from values in
        // the same order. An empty pick still reaches the listener.
        values.forEachIndexed { i, v -> if (listLv.isItemChecked(i)) picked.add(v) }
        dismissAllowingStateLoss()
        listener?.onValuesSelected(picked)
    }

    companion object {
        fun newInstance(values: List<SelectValue>, selected: List<SelectValue>?): PopValueMultiSelector {
            val selector = PopValueMultiSelector()
            selector.values = values
            // A null preselection becomes an empty list, so nothing starts checked.
            selector.selected = selected ?: emptyList()
            return selector
        }
    }
}
