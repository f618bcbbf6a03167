package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The page's layout for the device mode. */
public class DeviceModeUtilHelper {
    public static void applyDeviceMode(PayFragment fragment) {
    }
}
