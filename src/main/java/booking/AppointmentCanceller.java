package booking;

import api.ApiCallback;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/** Invalidates an appointment from the screen showing it; the reply (type 4) goes to that screen. */
public class AppointmentCanceller {

    public static <F extends BaseFragment & ApiCallback> void cancel(F fragment, Appointment appointment) {
        if (appointment == null) {
            return;
        }
        fragment.showLoading();
        AppointmentRequests.cancel(fragment.getContext(), appointment.getUid(), fragment);
    }
}
