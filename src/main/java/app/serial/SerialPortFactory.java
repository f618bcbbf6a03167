package app.serial;

import android_serialport_api.SerialPortInterface;

import java.io.File;
import java.io.IOException;

/** Opens the serial port at a device path with a baud rate (8N1). */
public class SerialPortFactory {

    public SerialPortInterface open(String path, int baudrate) throws IOException {
        return new SerialPortInterface(new File(path), baudrate, 0);
    }
}
