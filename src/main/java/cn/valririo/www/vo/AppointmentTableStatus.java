/*
 * Links a table to an appointment on it: the table uid, the appointment uid, the appointment time
 * as a string, a completion flag held as an int, the party size and, optionally, the full
 * Appointment object. The four-argument constructor fills only the two ids, the time and the flag.
 * numberOfPeople stays 0 and appointment stays null until their setters are called.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import cn.valririo.www.mo.Appointment;

public class AppointmentTableStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tableUid;

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    private long appointmentUid;

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    private String appointmentTime;

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    /**
     * Completion is an int, not a boolean. The constructor and setter copy it unchanged, so
     * callers decide which values mean done.
     */
    private int isCompleted;

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    private int numberOfPeople;

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    private boolean completed;

    private Appointment appointment;

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public AppointmentTableStatus() {
    }

    public AppointmentTableStatus(long tableUid, long appointmentUid, String appointmentTime, int isCompleted) {
        this.tableUid = tableUid;
        this.appointmentUid = appointmentUid;
        this.appointmentTime = appointmentTime;
        this.isCompleted = isCompleted;
    }
}
