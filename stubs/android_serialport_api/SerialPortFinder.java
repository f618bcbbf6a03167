// Stand-in for android_serialport_api.SerialPortFinder of the serial-port library the scale uses (no registry
// serves it): lists the device's serial ports as the library does, from the tty drivers' device nodes under /dev.
package android_serialport_api;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SerialPortFinder {

    /** Paths of the serial ports found (/dev/ttyS*, ttyUSB*, ttyACM*, ttyGS*), sorted. */
    public List<String> getAllDevicesPathList() {
        List<String> paths = new ArrayList<>();
        File[] nodes = new File("/dev").listFiles();
        if (nodes != null) {
            Arrays.sort(nodes);
            for (File node : nodes) {
                if (node.getName().matches("tty(S|USB|ACM|GS)\\d+")) {
                    paths.add(node.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
