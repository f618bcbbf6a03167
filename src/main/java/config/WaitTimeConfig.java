package config;

/** How long (seconds) one wait-for-the-customer-to-pay request asks the pay gateway to hold: the first one, then each retry. */
public class WaitTimeConfig {

    private static final int INITIAL_WAIT = 5;
    private static final int RETRY_WAIT = 3;

    public static int getInitialWait() {
        return INITIAL_WAIT;
    }

    public static int getRetryWait() {
        return RETRY_WAIT;
    }
}
