package cn.valririo.www.app;

import java.util.ArrayList;
import java.util.List;

import app.hang.DeviceSettings;
import cn.valririo.www.mo.SdkUsbInfo;

/**
 * What the device model brings: its built-in (vendor) USB printer interfaces and its serial port.
 * A device of no known vendor model has no built-in interfaces.
 */
public class DeviceHelper {

    private final List<SdkUsbInfo> vendorUsbInfos = new ArrayList<>();

    /** The USB printer interfaces of this device model. */
    public List<SdkUsbInfo> getVendorUsbInfos() {
        return vendorUsbInfos;
    }

    /** The vendor interfaces that stand for a stored printer of the same vendor name. */
    public List<SdkUsbInfo> getDefaultUsbInfos() {
        return vendorUsbInfos;
    }

    /** The serial port of the receipt printer (the one set in the settings). */
    public String getSerialPort() {
        return DeviceSettings.getSerialPortPath();
    }
}
