// Stand-in for the customer pole display (LED/LCD on the serial port GlobalConfig.ledPort) that LcdDisplay drives
// through AppState.lcdDriver. It shows what it is sent: each call is kept as a text line ("clear", or
// "<type> num=<num> light=<light>") in `shown`, and logged.
package lcd;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class LcdDriver {
    public final List<String> shown = new ArrayList<>();

    public synchronized void clear() {
        show("clear");
    }

    public synchronized void sendLed(String type, String num, String light) {
        show(type + " num=" + num + " light=" + light);
    }

    private void show(String line) {
        shown.add(line);
        AppLog.info("LcdDriver " + line);
    }
}
