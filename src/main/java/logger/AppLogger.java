/*
 * A single shared logger object whose methods pass their parts unchanged to the static AppLog
 * methods. The method name only picks the priority: most write INFO, debug and logDebug write
 * DEBUG, warn and logWarn write WARN, and error, e and logError write ERROR.
 */
package logger;

import android.util.Log;

import logging.AppLog;

/**
 * The singleton-style face of the app log: getInstance()/get()/getLogger() then log/info/error ...
 * Every call writes through logging.AppLog, so both styles share one sink.
 */
public final class AppLogger {

    /**
     * Created when the class loads; getInstance, get and getLogger all return this one object, so
     * callers may mix them freely.
     */
    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public static AppLogger get() {
        return INSTANCE;
    }

    public static AppLogger getLogger() {
        return INSTANCE;
    }

    public void log(Object... parts) {
        AppLog.log(parts);
    }

    public void info(Object... parts) {
        AppLog.info(parts);
    }

    public void logInfo(Object... parts) {
        AppLog.info(parts);
    }

    public void logValue(Object... parts) {
        AppLog.info(parts);
    }

    public void record(Object... parts) {
        AppLog.log(parts);
    }

    public void recordData(Object... parts) {
        AppLog.log(parts);
    }

    public void write(Object... parts) {
        AppLog.log(parts);
    }

    public void writeLog(Object... parts) {
        AppLog.log(parts);
    }

    public void trace(Object... parts) {
        AppLog.log(parts);
    }

    public void logJson(Object... parts) {
        AppLog.log(parts);
    }

    /**
     * The tag is not the logcat tag: it leads the INFO line as "[tag] ", so logWithTag("Pay",
     * "ok") logs "[Pay] ok".
     */
    public void logWithTag(String tag, Object... parts) {
        AppLog.logWithTag(tag, parts);
    }

    public void debug(Object... parts) {
        AppLog.logDebug(parts);
    }

    public void logDebug(Object... parts) {
        AppLog.logDebug(parts);
    }

    public void warn(Object... parts) {
        AppLog.write(Log.WARN, parts);
    }

    public void logWarn(Object... parts) {
        AppLog.write(Log.WARN, parts);
    }

    /**
     * A Throwable passed here lands in the parts array and is joined by its toString, so no stack
     * trace is logged; AppLog.error(Throwable) is the call that prints one.
     */
    public void error(Object... parts) {
        AppLog.error(parts);
    }

    public void e(Object... parts) {
        AppLog.error(parts);
    }

    public void logError(Object... parts) {
        AppLog.error(parts);
    }

    /** Log lines go straight to the sink; nothing is held back. */
    public void flush() {
    }
}
