/*
 * Completion-date picker callback whose selection handler does nothing, so the chosen date is not
 * stored here.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.kdsV2Valririo.DateUtils

/**
 * 完工日期选择回调（无操作）。
 */
class CompleteDateCallBack : DateUtils.DatePickerCallBack() {
    override fun datePickerSelected(dateString: String) {}
}
