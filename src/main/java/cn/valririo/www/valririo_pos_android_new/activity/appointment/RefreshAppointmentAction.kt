/*
 * Answers a refresh request by reloading the fragment's current appointment through
 * AppointmentActions.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import common.AppointmentActions
import common.RefreshCallback

class RefreshAppointmentAction(
    private val fragment: BakeAppointmentDetailFragment,
) : RefreshCallback {
    override fun onRefresh() {
        AppointmentActions.refresh(fragment, BakeAppointmentDetailFragment.currentAppointment(fragment))
    }
}
