package cn.valririo.www.mo;

import java.io.Serializable;

/** A pickup of an appointment at a store other than the one that took it: who handed it out, where and when. */
public class PickupInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long cashierUid;
    private long userId;
    private long appointmentUid;
    private String datetime;

    public PickupInfo(long uid, long cashierUid, long userId, long appointmentUid, String datetime) {
        this.uid = uid;
        this.cashierUid = cashierUid;
        this.userId = userId;
        this.appointmentUid = appointmentUid;
        this.datetime = datetime;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }
}
