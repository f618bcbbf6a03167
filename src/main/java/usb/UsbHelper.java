package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

/**
 * Opens a USB device by vendor and product id for a native driver: findDeviceFd gives the open connection's file
 * descriptor (-1 when the device is absent or cannot be opened), getDevicePath its device path; close closes it.
 */
public class UsbHelper {
    private final UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;

    public UsbHelper(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public int findDeviceFd(int vendorId, int productId) {
        close();
        for (UsbDevice candidate : usbManager.getDeviceList().values()) {
            if (candidate.getVendorId() == vendorId && candidate.getProductId() == productId) {
                connection = usbManager.openDevice(candidate);
                if (connection != null) {
                    device = candidate;
                    return connection.getFileDescriptor();
                }
            }
        }
        return -1;
    }

    public String getDevicePath() {
        return device == null ? null : device.getDeviceName();
    }

    public void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        device = null;
    }
}
