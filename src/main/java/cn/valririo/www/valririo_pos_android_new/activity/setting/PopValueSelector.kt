/*
 * Reuses StockInputDialog's layout as a single-choice list of the values' toString texts, with the
 * given position pre-checked. Confirming with a valid row dismisses the dialog, then calls
 * onSelect and then posts the event, in that order.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.widget.ArrayAdapter
import android.widget.ListView
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.product.StockInputDialog

/**
 * Picks one of the values; the pick goes to the listener and, as a SettingEvent of the selector's
 * id (valueInt: the position), on the bus.
 */
class PopValueSelector : StockInputDialog() {

    interface OnSelectListener {
        fun onSelect(position: Int, value: String)
        fun onCancel()
    }

    private var id = 0
    private var values: Array<out Any?> = emptyArray()
    private var selected = -1
    private var titleRes = 0
    private var listener: OnSelectListener? = null

    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    override fun bind() {
        if (titleRes != 0) titleTv.setText(titleRes)
        qtyEt.visibility = android.view.View.GONE
        listLv.visibility = android.view.View.VISIBLE
        listLv.choiceMode = ListView.CHOICE_MODE_SINGLE
        listLv.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, values.map { it.toString() })
        // A selected value of -1 (the default) or any other out-of-range index leaves no row
        // checked.
        if (selected in values.indices) listLv.setItemChecked(selected, true)
    }

    override fun onConfirmClick() {
        val position = listLv.checkedItemPosition
        // With no row checked, checkedItemPosition is -1, so confirm does nothing and the dialog
        // stays open.
        if (position !in values.indices) return
        dismissAllowingStateLoss()
        listener?.onSelect(position, values[position].toString())
        val event = SettingEvent()
        // The event's type is the id given to newInstance, which lets subscribers tell which
        // setting the position belongs to.
        event.setType(id)
        event.setValueInt(position)
        BusProvider.getInstance().post(event)
    }

    companion object {
        fun newInstance(id: Int, values: Array<out Any?>, selected: Int): PopValueSelector {
            val selector = PopValueSelector()
            selector.id = id
            selector.values = values
            selector.selected = selected
            return selector
        }
    }
}
