/*
 * Wraps one appointment number string that only the one-argument constructor sets; the no-arg
 * constructor leaves it null.
 */
package cn.valririo.www.mo.appointment;

import java.io.Serializable;

public class SaveAppointmentNoData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appointmentNo;

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public SaveAppointmentNoData() {
    }

    public SaveAppointmentNoData(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }
}
