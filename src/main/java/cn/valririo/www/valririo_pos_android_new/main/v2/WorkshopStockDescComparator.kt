/*
 * Orders work sheets by workshopStock descending by swapping the compared values, so null values
 * and non-WorkSheet items come last.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2

import cn.valririo.www.mo.process.v1.WorkSheet

class WorkshopStockDescComparator<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues(
            (o2 as? WorkSheet)?.workshopStock,
            (o1 as? WorkSheet)?.workshopStock,
        )
    }
}
