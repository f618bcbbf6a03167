package common

import cn.valririo.www.mo.Appointment
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment

/** What the appointment callbacks ask of the appointment screen. */
object AppointmentActions {
    /** Shows the appointment on the screen again (its views filled from it). */
    fun refresh(fragment: BakeAppointmentDetailFragment, appointment: Appointment?) =
        BakeAppointmentDetailFragment.showAppointment(fragment, appointment)
}
