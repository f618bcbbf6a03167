package payterminal;

/**
 * Stand-in for the Tyro payment terminal's pairing service, started on the "tyro" edition's home screen.
 * No Tyro terminal is reachable here; starting it only records that it was asked for.
 */
public class PaymentTerminal {
    private static boolean started;

    public static void start() {
        started = true;
    }
}
