/*
 * Stores one saved Bluetooth printer entry: its name, MAC address, the uid of the target it
 * belongs to, and a version3 flag. All four are plain fields with getters and setters.
 */
package cn.valririo.www.mo;

/**
 * A Bluetooth (BLE) label printer stored for a target printer: its name and MAC address.
 */
public class BleDeviceExt implements java.io.Serializable {

    private String name;
    private String macAddress;
    /**
     * The target uid ties this device to its target printer and is 0 until set.
     */
    private long targetUid;
    /**
     * version3 defaults to false.
     */
    private boolean version3;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public boolean isVersion3() {
        return version3;
    }

    public void setVersion3(boolean version3) {
        this.version3 = version3;
    }
}
