package appointmentno;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.appointment.SaveAppointmentNoData;

/**
 * The till's own appointment numbers (when the cloud does not number them): the day and a daily
 * sequence, e.g. 20261216001. get() reserves the next one for a new appointment; consume() marks it
 * used once the appointment is saved; release() hands it back, so the next get() offers it again.
 */
public class AppointmentNoCache {
    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("appointment_no", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The reserved number (the one reserved before if it was not used yet). */
    public static synchronized SaveAppointmentNoData get() {
        String day = today();
        int used = day.equals(prefs().getString("day", "")) ? prefs().getInt("used", 0) : 0;
        String number = day + String.format(Locale.US, "%03d", used + 1);
        prefs().edit().putString("reserved", number).apply();
        return new SaveAppointmentNoData(number);
    }

    /** The reserved number was saved with an appointment: the next get() offers the one after it. */
    public static synchronized void consume() {
        String reserved = prefs().getString("reserved", null);
        if (reserved == null) {
            return;
        }
        String day = reserved.substring(0, 8);
        int seq = Integer.parseInt(reserved.substring(8));
        prefs().edit().putString("day", day).putInt("used", seq).remove("reserved").apply();
    }

    /** The reserved number was not used. */
    public static synchronized void release() {
        prefs().edit().remove("reserved").apply();
    }
}
