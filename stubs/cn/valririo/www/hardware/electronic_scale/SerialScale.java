// Stand-in for the till's serial weighing scale driver (an AbstractScale on the serial port DeviceSettings
// "scalePort"). Here the port is a plain file holding the weight on the scale in kg as text ("0.250"); the
// driver reads it every 200 ms and posts each reading as a driver does (ScaleEvent type 1: the weight less its
// zero (clear), the tare it holds (peel), status 1); the till takes the tare off. start.sh --scale FILE sets the port.
package cn.valririo.www.hardware.electronic_scale;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import app.config.GlobalConfig;
import logging.AppLog;

public class SerialScale extends AbstractScale {
    private String path;
    private final Timer reader = new Timer("scale", true);
    private BigDecimal raw = BigDecimal.ZERO;
    private BigDecimal zero = BigDecimal.ZERO;
    private BigDecimal tare = BigDecimal.ZERO;

    public SerialScale(String path) {
        this.path = path;
        reader.schedule(new TimerTask() {
            @Override
            public void run() {
                read();
            }
        }, 0, 200);
    }

    private synchronized void read() {
        try {
            raw = new BigDecimal(new String(Files.readAllBytes(new File(path).toPath())).trim());
        } catch (Exception e) {
            return; // no scale on the port (or no reading yet): nothing is posted
        }
        postWeight(raw.subtract(zero), tare, 1);
    }

    /** Stops reading the port. */
    public void close() {
        reader.cancel();
    }

    @Override
    public int getFunctions() {
        return 3;
    }

    @Override
    public synchronized void clear() {
        zero = raw;
        tare = BigDecimal.ZERO;
        AppLog.info("SerialScale zero at " + zero);
    }

    @Override
    public synchronized void peel() {
        tare = raw.subtract(zero);
        AppLog.info("SerialScale tare " + tare);
    }

    @Override
    public synchronized void probeNextPath() {
        path = GlobalConfig.scaleCurrentPath;
    }

    @Override
    public void sendMatchProbe() {
        read();
    }
}
