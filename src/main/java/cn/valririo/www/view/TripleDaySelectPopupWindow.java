/*
 * Wraps a platform DatePickerDialog preset to the calendar day of timeMillis in the default time
 * zone. The chosen date goes to the given listener.
 */
package cn.valririo.www.view;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;

/** Picks a day (year, month, day), starting at the given time. */
public class TripleDaySelectPopupWindow {
    private final DatePickerDialog dialog;

    public TripleDaySelectPopupWindow(Activity activity, DatePickerDialog.OnDateSetListener listener, long timeMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month passes through
        // unchanged.
        dialog = new DatePickerDialog(activity, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }
}
