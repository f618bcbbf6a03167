/*
 * Date-picker callback whose datePickerSelected does nothing with the chosen date string.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.kdsV2Valririo.DateUtils

class OrderDatePickerCallBack : DateUtils.DatePickerCallBack() {

    override fun datePickerSelected(date: String) {
    }
}
