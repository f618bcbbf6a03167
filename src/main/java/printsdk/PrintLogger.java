package printsdk;

/**
 * The print queue's log.
 */
public interface PrintLogger {

    void error(Object... obj);

    void info(Object... obj);
}
