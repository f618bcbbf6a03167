package usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.valririo.www.app.ManagerApp;

/** Connects a USB device found at start: asks the system for access to it (request code = the device kind). */
public class UsbDeviceHelper {

    public static final String ACTION_USB_PERMISSION = "cn.valririo.www.USB_PERMISSION";

    public static void connect(UsbDevice usbDevice, int kind) {
        Context context = ManagerApp.getInstance();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.hasPermission(usbDevice)) {
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        manager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, kind, intent, PendingIntent.FLAG_IMMUTABLE));
    }
}
