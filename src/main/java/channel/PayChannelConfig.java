package channel;

/** The pay-channel settings of this till. */
public class PayChannelConfig {

    /** The camera is not used on this till (no camera scan button on the search screens). */
    public static boolean cameraDisabled = false;

    /** Pay codes added on this till besides the store's own pay methods (none by default). */
    public static final java.util.List<Integer> ADD_PAY_CODES = new java.util.ArrayList<>();

    /**
     * The third-party pay app the till hands card and wallet payments to (ThirdPartyPayLauncher starts it by this
     * name as an intent action); none is set up on this till.
     */
    public static String channel = "";

    /** A pay code the till's pay channel takes itself (one of ADD_PAY_CODES). */
    public static boolean isDirectChannel(int payMethodCode) {
        return ADD_PAY_CODES.contains(payMethodCode);
    }

    /** A channel pay code paid by scanning the customer's pay code (the store's online pay codes). */
    public static boolean isScanChannel(int payMethodCode) {
        return constant.ErrorCodes.isOnlinePayCode(payMethodCode);
    }
}
