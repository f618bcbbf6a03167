/*
 * Orders work sheets by costMinute ascending; null values and non-WorkSheet items compare lowest
 * and come first.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.process.v1.WorkSheet

class CostMinuteComparator<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues(
            (o1 as? WorkSheet)?.costMinute,
            (o2 as? WorkSheet)?.costMinute,
        )
    }
}
