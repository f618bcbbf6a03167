package external;

/**
 * Stand-in for the external AI recognition device (a camera box with its maker's SDK, not to be
 * had): open and start only record that they were asked.
 */
public class ExternalDevice {

    private static final ExternalDevice INSTANCE = new ExternalDevice();

    private boolean open;
    private boolean started;

    public static ExternalDevice getInstance() {
        return INSTANCE;
    }

    public void open() {
        open = true;
    }

    public void start() {
        started = open;
    }
}
