package dispatch;

/**
 * Hands web orders to the automatic order flow while it runs.
 */
public class AutoOrderDispatcher {

    private static final AutoOrderDispatcher INSTANCE = new AutoOrderDispatcher();

    private volatile boolean running;

    public static AutoOrderDispatcher getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
