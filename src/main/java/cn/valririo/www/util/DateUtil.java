package cn.valririo.www.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the app's formats: date-times "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd",
 * times "HH:mm". Parsing accepts a date-time, a date-time without seconds or a date; text that
 * matches none gives null.
 */
public class DateUtil {

    public static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";
    public static final String TIME = "HH:mm";

    private static final String[] PARSE_PATTERNS = {DATETIME, "yyyy-MM-dd HH:mm", DATE, "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    private static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : fmt(pattern).format(date);
    }

    // ---- now ----

    public static String getDateTimeStr() {
        return format(new Date(), DATETIME);
    }

    public static String getDateStr() {
        return format(new Date(), DATE);
    }

    public static String getDateStr(java.util.Calendar calendar) {
        return format(calendar.getTime(), DATE);
    }

    public static String getCurrentTime() {
        return format(new Date(), "HH:mm:ss");
    }

    public static long getNowTimestamp() {
        return System.currentTimeMillis();
    }

    public static String getTimeStampStr() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Compact date-time digits: "20260101123000". */
    public static String getDateTimeNumber() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    public static String getDateTimeWithMsStr() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** Folder name for a day: "20260101". */
    public static String getDateDirStr() {
        return format(new Date(), "yyyyMMdd");
    }

    public static String generateSerialNumber() {
        return format(new Date(), "yyyyMMddHHmmssSSS");
    }

    // ---- parsing ----

    /** Date of a date-time or date text; null when it matches no known format. */
    public static Date parseDateTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        for (String pattern : PARSE_PATTERNS) {
            if (s.length() != pattern.length()) {
                continue;
            }
            try {
                return fmt(pattern).parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Millis of a date-time text; 0 when it cannot be parsed. */
    public static long parseMillis(String text) {
        Date date = parseDateTime(text);
        return date == null ? 0L : date.getTime();
    }

    public static long toSeconds(String text) {
        return parseMillis(text) / 1000L;
    }

    /** A parsable date-time text in the standard form; other text is returned as is. */
    public static String normalizeDateTime(java.util.Date date) {
        return formatDateTime(date);
    }

    public static String normalizeDateTime(String text) {
        Date date = parseDateTime(text);
        return date == null ? text : format(date, DATETIME);
    }

    // ---- formatting ----

    public static String formatDateTime(Date date) {
        return format(date, DATETIME);
    }

    public static String format(Date date) {
        return formatDateTime(date);
    }

    public static String formatDate(Date date) {
        return format(date, DATE);
    }

    /** The date part ("yyyy-MM-dd") of a stored date or date-time text; a shorter text as it is. */
    public static String formatDate(String dateText) {
        return dateText.length() > 10 ? dateText.substring(0, 10) : dateText;
    }

    /** mode "onlyTime" gives "HH:mm", "onlyDate" (also "YMD", "PRIVILEGE") the date; anything else is a pattern. */
    public static String formatDate(Date date, String mode) {
        if ("onlyTime".equals(mode)) {
            return format(date, TIME);
        }
        if ("onlyDate".equals(mode) || "YMD".equals(mode) || "PRIVILEGE".equals(mode)) {
            return format(date, DATE);
        }
        return format(date, mode);
    }

    /** A yyyyMMdd number (20200101) as "yyyy-MM-dd". */
    public static String formatDate(int yyyyMMdd) {
        return formatDate(yyyyMMdd / 10000, yyyyMMdd / 100 % 100, yyyyMMdd % 100);
    }

    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String formatTimestamp(long millis) {
        return format(new Date(millis), DATETIME);
    }

    /** Minutes as hours and minutes: 90 gives "01:30". */
    public static String formatMinutes(int minutes) {
        return formatTime(minutes / 60, minutes % 60);
    }

    /** Millis as "HH:mm:ss". */
    public static String formatDuration(long millis) {
        long s = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    // ---- comparing and offsets ----

    /** True when date-time a lies before b; unparsable text is never before. */
    public static boolean isBefore(String a, String b) {
        Date da = parseDateTime(a);
        Date db = parseDateTime(b);
        return da != null && db != null && da.before(db);
    }

    /** Whole calendar days from a to b (negative when b is earlier); a text that is no date throws. */
    public static int daysBetween(String a, String b) throws java.text.ParseException {
        Date da = parseDateTime(a);
        Date db = parseDateTime(b);
        if (da == null || db == null) {
            throw new java.text.ParseException(da == null ? a : b, 0);
        }
        return (int) Math.round((startOfDay(db) - startOfDay(da)) / 86400000.0);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Millis between two date-times (b - a). */
    public static long timeDiff(String a, String b) {
        return parseMillis(b) - parseMillis(a);
    }

    private static Date offsetDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static String getDatetimeByDayOffset(int days) {
        return format(offsetDays(days), DATETIME);
    }

    public static String getDateNearStr(int days) {
        return format(offsetDays(days), DATE);
    }

    public static long getMillisOffsetDays(int days) {
        return offsetDays(days).getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** Adds amount of a Calendar field (e.g. Calendar.DAY_OF_MONTH = 5) to a date text in pattern. */
    public static String addTime(String text, String pattern, int field, int amount) {
        try {
            Date date = fmt(pattern).parse(text);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(field, amount);
            return format(c.getTime(), pattern);
        } catch (ParseException e) {
            return text;
        }
    }

    /** Whether a payment made at this date-time can still be refunded: on the day it was made. */
    public static boolean isWithinRefundTime(String datetime) {
        java.util.Date date = parseDateTime(datetime);
        if (date == null) {
            return false;
        }
        java.util.Calendar paid = java.util.Calendar.getInstance();
        paid.setTime(date);
        java.util.Calendar now = java.util.Calendar.getInstance();
        return paid.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && paid.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** A "yyyy-MM-dd" date text plus days, as the same text; null when the text is no date. */
    public static String addDays(String date, int days) {
        Date d = parseDateTime(date);
        return d == null ? null : formatDate(addDays(d, days));
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** Whether millis falls on the day that is days away from today (0 today, -1 yesterday, 1 tomorrow). */
    private static boolean isDayFromToday(long millis, int days) {
        return format(millis, DATE).equals(getDateNearStr(days));
    }

    public static boolean isToday(long millis) {
        return isDayFromToday(millis, 0);
    }

    public static boolean isYesterday(long millis) {
        return isDayFromToday(millis, -1);
    }

    public static boolean isDayBeforeYesterday(long millis) {
        return isDayFromToday(millis, -2);
    }

    public static boolean isTomorrow(long millis) {
        return isDayFromToday(millis, 1);
    }

    public static boolean isDayAfterTomorrow(long millis) {
        return isDayFromToday(millis, 2);
    }
}
