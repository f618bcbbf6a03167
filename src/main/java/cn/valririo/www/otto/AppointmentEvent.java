package cn.valririo.www.otto;

import java.io.Serializable;

/** An appointment changed: type 0 created, 1 changed (picked up, edited, dispatched), 2 invalidated, 3 completed; uid the appointment's when known. */
public class AppointmentEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int type;
    private final long uid;

    public AppointmentEvent(int type) {
        this(type, 0L);
    }

    public AppointmentEvent(int type, long uid) {
        this.type = type;
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }
}
