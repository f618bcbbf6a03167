package product;

import logger.AppLogger;

/**
 * Reports the app's numbered events (codes 110000xx: sales, print socket and port errors ...)
 * to the app log.
 */
public class ProductEventReporter {

    private static final ProductEventReporter INSTANCE = new ProductEventReporter();

    public static ProductEventReporter getInstance() {
        return INSTANCE;
    }

    public static ProductEventReporter get() {
        return INSTANCE;
    }

    /** An event with its code and what it concerns (a customer ..., may be null). */
    public void log(long code, Object subject) {
        AppLogger.getInstance().log("event " + code, subject);
    }

    /** Writes out the events logged so far. */
    public void flush() {
        AppLogger.getInstance().flush();
    }

    /** An error event with its code and what caused it (may be null). */
    public void reportError(long code, Object cause) {
        AppLogger.getInstance().error("event " + code, cause);
    }

    /** A printer port error event: the code, the port type and what caused it (may be null). */
    public void reportPortError(long code, int portType, Object cause) {
        AppLogger.getInstance().error("event " + code + " port " + portType, cause);
    }
}
