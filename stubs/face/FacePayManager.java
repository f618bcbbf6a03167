package face;

/**
 * Stand-in for the Alipay face-payment (smile to pay) SDK's set-up, run once its plugin apps are installed.
 * The plugins never are on this machine; init only records that it ran.
 */
public class FacePayManager {
    private static boolean initialised;

    public static void init() {
        initialised = true;
    }
}
