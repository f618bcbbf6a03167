package device;

/**
 * The till's built-in hardware managers. A till without built-in hardware (every till this build
 * runs on) has no built-in printer manager: getPrinterManager answers null.
 */
public class DeviceManager {

    public interface PrinterManager {
        Object getBuiltInPrinter();
    }

    private static PrinterManager printerManager;

    public static PrinterManager getPrinterManager() {
        return printerManager;
    }
}
