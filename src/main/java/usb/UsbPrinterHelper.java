package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.UsbUtil;
import logging.AppLog;

/** Open connections to the USB printers the till uses, by device key. */
public class UsbPrinterHelper {

    private static final Map<String, UsbDeviceConnection> connections = new HashMap<>();

    /** Opens the printer's connection (kept until the device goes); false when it cannot be opened. */
    public static synchronized boolean connect(UsbDevice device) {
        String key = UsbUtil.getDeviceKey(device);
        UsbDeviceConnection previous = connections.remove(key);
        if (previous != null) {
            previous.close();
        }
        UsbManager manager = (UsbManager) ManagerApp.getContext().getSystemService(Context.USB_SERVICE);
        UsbDeviceConnection connection = manager == null ? null : manager.openDevice(device);
        AppLog.i("usb printer " + key + " connected: " + (connection != null));
        if (connection == null) {
            return false;
        }
        connections.put(key, connection);
        return true;
    }
}
