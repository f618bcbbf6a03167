/*
 * Turns an optional list of same-time-slot table statuses and an optional single table status into
 * one answer for callers. The list wins whenever hasTableStatuses accepts it; otherwise the single
 * status is used. The two predicates apply the same rule.
 */
package cn.valririo.www.util

import cn.valririo.www.vo.AppointmentTableStatus

/**
 * 桌台状态集合的取值与判断的统一入口。
 */
object AppointmentTableStatusUtil {

    /** 同一时间段下的所有桌台状态（集合为空时退回单条）。 */
    @JvmStatic
    fun resolveSameTimeSlotTables(
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?,
        appointmentTableStatus: AppointmentTableStatus?
    ): List<AppointmentTableStatus> {
        // The branch order is the priority. An accepted list comes back as it is, even when a
        // single status is also given; with neither, the result is an empty list.
        return when {
            hasTableStatuses(sameTimeSlotTableStatus) -> sameTimeSlotTableStatus!!
            appointmentTableStatus != null -> listOf(appointmentTableStatus)
            else -> emptyList()
        }
    }

    /** 是否存在任一桌台状态。 */
    @JvmStatic
    fun hasAnyTableStatus(
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?,
        appointmentTableStatus: AppointmentTableStatus?
    ): Boolean {
        return hasTableStatuses(sameTimeSlotTableStatus) || appointmentTableStatus != null
    }

    /** 同一时间段桌台集合是否非空。 */
    @JvmStatic
    fun hasTableStatuses(sameTimeSlotTableStatus: List<AppointmentTableStatus>?): Boolean {
        return sameTimeSlotTableStatus.hasItems()
    }

    /** 仅有单一桌台状态（无同时段多桌列表）。 */
    @JvmStatic
    fun isSingleTableOnly(
        appointmentTableStatus: AppointmentTableStatus?,
        sameTimeSlotTableStatus: List<AppointmentTableStatus>?
    ): Boolean {
        // True only for a lone status with no accepted list beside it.
        return appointmentTableStatus != null && !hasTableStatuses(sameTimeSlotTableStatus)
    }
}
