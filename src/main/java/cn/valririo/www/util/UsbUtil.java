package cn.valririo.www.util;

import android.hardware.usb.UsbDevice;

/**
 * USB device helpers.
 */
public class UsbUtil {

    /** The key a USB printer is stored under: its vendor and product id. */
    public static String getDeviceKey(UsbDevice usbDevice) {
        return usbDevice.getVendorId() + "_" + usbDevice.getProductId();
    }
}
