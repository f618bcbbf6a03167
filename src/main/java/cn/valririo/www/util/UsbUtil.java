package cn.valririo.www.util;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/**
 * USB device helpers.
 */
public class UsbUtil {

    /** The key a USB printer is stored under: its vendor and product id. */
    public static String getDeviceKey(UsbDevice usbDevice) {
        return usbDevice.getVendorId() + "_" + usbDevice.getProductId();
    }

    /** Vendor/product id and name of a device, for the log. */
    public static String describe(UsbDevice usbDevice) {
        return getDeviceKey(usbDevice) + " " + usbDevice.getDeviceName() + " class " + usbDevice.getDeviceClass();
    }

    /** A USB printer: the device or one of its interfaces is of the printer class. */
    public static boolean isSupportedDevice(UsbDevice usbDevice) {
        if (usbDevice.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
            return true;
        }
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }
}
