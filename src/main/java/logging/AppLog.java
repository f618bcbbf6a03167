/*
 * Static logging where every call ends in write, writeTagged or the Throwable overload of error,
 * each printing one logcat line under TAG. The many method names differ only in the priority they
 * pass and in whether a tag is prepended to the joined text.
 */
package logging;

import android.util.Log;

/**
 * The app's log: every call joins its parts into one line and writes it to the one sink (logcat, tag "AppLog").
 * Where a call gives a tag first (debug/logWithTag/logTagged/logTag/infoTagged/logError), the tag leads the line.
 */
public final class AppLog {

    public static final String TAG = "AppLog";
    /**
     * Starts true and nothing in this class changes it; isDebug only reports it, and none of the
     * DEBUG writers below check it, so debug lines are always written.
     */
    private static boolean debug = true;

    private AppLog() {
    }

    /**
     * Concatenates each part's String.valueOf with no separator, so join("a", 1, null) gives
     * "a1null"; a null array, as from log((Object[]) null), gives "null".
     */
    public static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void write(int priority, Object... parts) {
        Log.println(priority, TAG, join(parts));
    }

    /**
     * The logcat tag stays TAG and the caller's tag goes into the text, so debug("Scan", 3) prints
     * "[Scan] 3" at DEBUG.
     */
    static void writeTagged(int priority, String tag, Object... parts) {
        Log.println(priority, TAG, "[" + tag + "] " + join(parts));
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void i(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void info(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void log(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void print(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void infoValue(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void infoValues(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void infoConcat(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void logValue(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void values(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void logParts(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void logForTest(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logDebug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void debugAll(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void debug(String tag, Object... parts) {
        writeTagged(Log.DEBUG, tag, parts);
    }

    public static void logWithTag(String tag, Object... parts) {
        writeTagged(Log.INFO, tag, parts);
    }

    public static void logTagged(String tag, Object... parts) {
        writeTagged(Log.INFO, tag, parts);
    }

    public static void logTag(String tag, Object... parts) {
        writeTagged(Log.INFO, tag, parts);
    }

    public static void infoTagged(String tag, Object... parts) {
        writeTagged(Log.INFO, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        writeTagged(Log.ERROR, tag, parts);
    }

    /**
     * Chosen over the varargs error when the single argument's static type is a Throwable; it
     * prints the full stack trace at ERROR instead of joined parts.
     */
    public static void error(Throwable e) {
        Log.println(Log.ERROR, TAG, Log.getStackTraceString(e));
    }

    public static void error(Object... parts) {
        write(Log.ERROR, parts);
    }
}
