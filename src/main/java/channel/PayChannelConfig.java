package channel;

/** The pay-channel settings of this till. */
public class PayChannelConfig {

    /** The camera is not used on this till (no camera scan button on the search screens). */
    public static boolean cameraDisabled = false;
}
