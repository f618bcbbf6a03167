package alipaytouch;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Stand-in for the Alipay IoT "touch" (tap-to-pay) device helper. That service runs only on Alipay IoT
 * hardware with its plugin apps; this machine has neither, so the helper reports the device as unsupported,
 * recognises no USB device as a touch device, and a plugin check reports the plugins as missing.
 */
public class AlipayTouchHelper {
    /** The plugin packages the touch service needs. */
    static final String[] PLUGINS = {"com.alipay.zoloz.smile", "com.alipay.iot.service"};

    public interface AlipayTouchCallback {
        void onPluginsMissing(String pkgName, List<String> missingPlugins);

        void onSuccess(String s, String s1);

        void onFailure(String s, String s1);
    }

    /** Stands for the Alipay IoT hardware's touch service, which this host lacks. */
    public static boolean isSupported() {
        return false;
    }

    /** Stands for the touch device's USB identity: no such device is attached to this host. */
    public static boolean isTouchDevice(UsbDevice device) {
        return false;
    }

    public static void startTouchService() {
    }

    public static void checkPlugins(Context context, AlipayTouchCallback callback) {
        callback.onPluginsMissing(null, java.util.Arrays.asList(PLUGINS));
    }
}
