package settings;

import logger.AppLogger;

/**
 * Records of the print devices' activity (what the print queue records, the device it ran on)
 * in the app log.
 */
public class PaymentRecordHelper {

    public static void saveMessage(String msg) {
        AppLogger.getInstance().info("print record", msg);
    }

    /** The address of the device the records come from. */
    public static void saveDevice(String address) {
        AppLogger.getInstance().info("print device", address);
    }
}
