package picker;

import java.util.Calendar;
import java.util.Date;

/** A date picked in ValririoDatePicker: year, month (1-12), day. */
public class PickedDate {

    private final int year;
    private final int month;
    private final int day;

    public PickedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** {year, month, day}. */
    public int[] getDateArray() {
        return new int[]{year, month, day};
    }

    /** The date (at midnight). */
    public Date getSolar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }
}
