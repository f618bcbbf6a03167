// Stand-in for FastBle's com.clj.fastble.data.BleDevice (a Bluetooth LE device; FastBle is not served
// by a registry here): only the device's MAC address.
package com.clj.fastble.data;

public class BleDevice {

    private final String mac;

    public BleDevice(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "BleDevice " + mac;
    }
}
