package app.db;

import cn.valririo.www.mo.Appointment;

import java.util.List;

/** The store's appointments (table appointment), by appointment uid; a hung order names its appointment's uid. */
public class AppointmentDao extends JsonRowDao<Appointment> {

    private static AppointmentDao instance;

    private AppointmentDao() {
        super("appointment", Appointment.class, "uid");
    }

    public static synchronized AppointmentDao getInstance() {
        if (instance == null) {
            instance = new AppointmentDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(Appointment item) {
        return new Object[]{item.getUid()};
    }

    /** The appointments with this uid (empty when none). */
    public List<Appointment> findByUid(long uid) {
        return query("uid=?", new String[]{String.valueOf(uid)});
    }
}
