package terminal;

/**
 * Stand-in for the till's payment-terminal manager (the service that keeps the attached card terminal
 * connected while the till's home screen is open). No terminal is attached here: start and stop only keep
 * the state.
 */
public class TerminalManager {
    private static final TerminalManager INSTANCE = new TerminalManager();

    private boolean started;

    public static TerminalManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
