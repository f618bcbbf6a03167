package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date-time texts as the payment records keep them (yyyy-MM-dd HH:mm:ss). */
public class DateTimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String now() {
        return new SimpleDateFormat(PATTERN, Locale.ROOT).format(new Date());
    }

    /** The date-time text in another pattern; "" when it is not a date-time text. */
    public static String format(String datetime, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).format(new SimpleDateFormat(PATTERN, Locale.ROOT).parse(datetime));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
