/*
 * Describes a device update: an int device code and type, an optional Intent, a USB device string,
 * a message, a device name, an index and a display name. Getters return device, type, data and
 * usbDevice; the other fields are filled by setters.
 */
package cn.valririo.www.otto;

import android.content.Intent;
import java.io.Serializable;

public class DeviceEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int device;
    private int type;
    private Intent data;
    private String usbDevice;
    private String msg;
    private String deviceName;
    private int index;
    private String showName;

    public int getDevice() {
        return device;
    }

    public int getType() {
        return type;
    }

    public Intent getData() {
        return data;
    }

    public String getUsbDevice() {
        return usbDevice;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
