/*
 * Holds the id of one restaurant table linked to an appointment, as a long that is 0 until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** A restaurant table reserved by an appointment. */
public class AppointmentTable implements Serializable {
    private long restauranttableId;

    public long getRestauranttableId() {
        return restauranttableId;
    }

    public void setRestauranttableId(long restauranttableId) {
        this.restauranttableId = restauranttableId;
    }
}
