/*
 * Reuses the stock input popup as a single-choice unit list. bind shows the units' names in list
 * order and pre-ticks the one with the selected uid, and onConfirm hands the ticked unit to the
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.leapad.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R

/** Picks the product's base unit among the store's units. */
class PopupProductUnitSelector : StockInputPopup() {

    interface OnUnitSelectedListener {
        fun onUnitSelected(option: SyncProductUnit)
    }

    /**
     * Empty until newInstance sets it; an empty list shows no rows, and every confirm then shows
     * the toast.
     */
    private var units: List<SyncProductUnit> = emptyList()
    private var selected: SyncProductUnit? = null
    private var listener: OnUnitSelectedListener? = null

    fun setOnUnitSelectedListener(listener: OnUnitSelectedListener) {
        this.listener = listener
    }

    override fun bind() {
        titleTv.setText(R.string.unit)
        qtyEt.visibility = View.GONE
        listLv.visibility = View.VISIBLE
        listLv.choiceMode = ListView.CHOICE_MODE_SINGLE
        listLv.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, units.map { it.name })
        // indexOfFirst gives -1 when no unit matches, which leaves nothing ticked.
        val index = units.indexOfFirst { it.uid == selected?.uid }
        if (index >= 0) listLv.setItemChecked(index, true)
    }

    override fun onConfirm(): Boolean {
        val position = listLv.checkedItemPosition
        // The -1 from an unticked list falls outside units.indices.
        if (position !in units.indices) {
            showToast(R.string.stock_pick_one)
            return false
        }
        // A listener that was never set gets no call, but true is still returned.
        listener?.onUnitSelected(units[position])
        return true
    }

    companion object {
        fun newInstance(units: List<SyncProductUnit>, selected: SyncProductUnit?): PopupProductUnitSelector {
            val selector = PopupProductUnitSelector()
            selector.units = units
            selector.selected = selected
            return selector
        }
    }
}
