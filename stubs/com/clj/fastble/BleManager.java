// Stand-in for FastBle's com.clj.fastble.BleManager (the Bluetooth LE radio). This machine has no
// Bluetooth device: a connect reports failure through its callback, a write or MTU request fails,
// and there is no connection to release.
package com.clj.fastble;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.data.BleDevice;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Stands for the Bluetooth LE radio: reported present and on, so the label job tries it and its connect reports the failure. */
    public boolean isBleSupported() {
        return true;
    }

    public boolean isBluetoothEnabled() {
        return true;
    }

    public void setConnectTimeout(long millis) {
    }

    public void connect(String mac, BleGattCallback callback) {
        callback.onStartConnect();
        callback.onConnectFail(new BleDevice(mac), new BleException("no Bluetooth device " + mac));
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        callback.onSetMTUFailure(new BleException("not connected: " + device));
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data,
                      boolean split, boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage,
                      BleWriteCallback callback) {
        callback.onWriteFailure(new BleException("not connected: " + device));
    }

    public void removeWriteCallback(BleDevice device, String characteristicUuid) {
    }

    public void clearCallbacks(BleDevice device) {
    }

    public void removeConnection(BleDevice device) {
    }

    public void releaseDevice(BleDevice device) {
    }

    public void disconnect(BleDevice device) {
    }
}
