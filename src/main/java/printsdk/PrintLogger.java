package printsdk;

/**
 * The print queue's log.
 */
public interface PrintLogger {

    void error(Object... obj);

    void info(Object... obj);

    void debug(Object... obj);

    void record(String msg);

    void recordDevice();

    void onSocketError();

    void onPortError(int portType);

    /** A device's trace line under a tag; goes where debug goes. */
    default void log(String tag, String msg) {
        debug(tag, msg);
    }
}
