package cn.valririo.www.valririo_pos_android_new.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import picker.PickedDate

/** A date dialog ("yyyy-M-d" to start from; any other text starts at today). */
class ValririoDatePicker : BaseDialogFragment() {

    interface OnDatePickedListener {
        fun onDatePicked(date: PickedDate)
        fun onCancel()
    }

    private var date: String? = null
    private var titleRes = 0
    private var listener: OnDatePickedListener? = null

    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setOnDatePickedListener(listener: OnDatePickedListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val picker = DatePicker(requireContext())
        val parts = date?.trim()?.split("-")?.mapNotNull { it.toIntOrNull() } ?: emptyList()
        if (parts.size == 3) {
            picker.updateDate(parts[0], parts[1] - 1, parts[2])
        }
        val builder = AlertDialog.Builder(requireContext()).setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onDatePicked(PickedDate(picker.year, picker.month + 1, picker.dayOfMonth))
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel() }
        if (titleRes != 0) {
            builder.setTitle(titleRes)
        }
        return builder.create()
    }

    companion object {
        /** mode: which dates the caller offers (kept for it; every date can be picked here). */
        @JvmStatic
        @JvmOverloads
        fun newInstance(date: String?, mode: Int = 0): ValririoDatePicker {
            val picker = ValririoDatePicker()
            picker.date = date
            return picker
        }

        /** The same picker for a caller that also names the first and last date it offers (kept for it). */
        fun newInstance(date: String?, mode: Int, startDate: String?, endDate: String?): ValririoDatePicker =
            newInstance(date, mode)
    }
}
