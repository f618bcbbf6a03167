package cn.valririo.www.mo.kdsV2Valririo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts of the production screens. */
public class DateUtils {

    /** Told the date ("yyyy-MM-dd") picked in datePicker. */
    public abstract static class DatePickerCallBack {
        public abstract void datePickerSelected(String dateStr);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Today as "yyyy年MM月dd日". */
    public static String getCurrentDateChinese() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The day the given number of days from today (negative: before) as "yyyy-MM-dd". */
    public static String getDayOffsetDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Shows a date picker opened on the date the TextView shows (today if it shows none); the picked
     * date is written into the TextView as "yyyy-MM-dd" and handed to the callback.
     */
    public static void datePicker(Context context, final TextView dateTv, final DatePickerCallBack callBack) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        CharSequence shown = dateTv.getText();
        if (!TextUtils.isEmpty(shown)) {
            try {
                calendar.setTime(format.parse(shown.toString()));
            } catch (ParseException ignored) {
            }
        }
        new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            String dateStr = format.format(picked.getTime());
            dateTv.setText(dateStr);
            if (callBack != null) {
                callBack.datePickerSelected(dateStr);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
