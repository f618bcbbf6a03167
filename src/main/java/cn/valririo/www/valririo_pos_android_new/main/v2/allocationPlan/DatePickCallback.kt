/*
 * After a date is picked, reloads the group list, which reads the date from the date field rather
 * than from dateStr.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.allocationPlan

import cn.valririo.www.mo.kdsV2Valririo.DateUtils

class DatePickCallback(val group: DialogRequestTemplateGroup) : DateUtils.DatePickerCallBack() {
    override fun datePickerSelected(dateStr: String) {
        group.reloadList()
    }
}
