/*
 * Forwards the date chosen in the shared date picker to PlanOrderActivity's onDateSelected.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.kdsV2Valririo.DateUtils

class DatePickedCallback(private val activity:PlanOrderActivity): DateUtils.DatePickerCallBack() {
    override fun datePickerSelected(dateStr: String) {
        activity.onDateSelected(dateStr)
    }
}
