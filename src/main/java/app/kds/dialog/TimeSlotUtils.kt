/*
 * Provides helpers that fill a list with default time slots and turn empty text into a
 * placeholder.
 */
package app.kds.dialog

import android.text.TextUtils
import cn.valririo.www.mo.process.v1.DateTimeSplitVo

class TimeSlotUtils {
    companion object {
        /**
         * 生成默认的四个时间段
         */
        fun fillDefaultSlots(dateTimeSplitVos: MutableList<DateTimeSplitVo>, dateStr: String) {
            // The list is cleared first, so any existing entries are replaced by exactly four
            // six-hour slots that cover the day, the last one ending at 24:00.
            dateTimeSplitVos.clear()
            dateTimeSplitVos.add(DateTimeSplitVo(dateStr, "00:00", "06:00", 0))
            dateTimeSplitVos.add(DateTimeSplitVo(dateStr, "06:00", "12:00", 0))
            dateTimeSplitVos.add(DateTimeSplitVo(dateStr, "12:00", "18:00", 0))
            dateTimeSplitVos.add(DateTimeSplitVo(dateStr, "18:00", "24:00", 0))
        }

        /**
         * 显示值或占位符
         */
        fun valueOrDash(showValue: String?): String? {
            // Only null or zero-length strings become "-". A blank string such as " " is returned
            // unchanged.
            return if (TextUtils.isEmpty(showValue)) "-" else showValue
        }
    }
}
