// Stand-in for FastBle's BleException (a failed Bluetooth LE operation, here in the package the code imports).
package com.clj.fastble.exception;

public class BleException extends Exception {

    public BleException(String message) {
        super(message);
    }
}
