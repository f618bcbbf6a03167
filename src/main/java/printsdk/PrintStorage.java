package printsdk;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;

/**
 * Where the print queue keeps failed jobs (printerJob), the print history (printHistory) and the
 * cloud printers, and what it asks about the device. Installed by the app (PrinterInitializer).
 */
public interface PrintStorage {

    void saveJob(SdkPrinterJob sdkPrinterJob);

    void deleteJob(SdkPrinterJob sdkPrinterJob);

    List<SdkPrinterJob> queryJobs(String selection, String[] selectionArgs);

    void clearJobs();

    /** Adds the history row of one printed job (uid in the timestamp field, see PrintHistoryDao). */
    void addPrintRecord(PrintConfig printConfig);

    /** Updates the retry count, state and result message of a history row. */
    void updatePrintResult(PrintConfig printConfig);

    /** Serial ports of a built-in printer. */
    List<String> getSerialPaths();

    ArrayList<SdkCloudPrinter> queryCloudPrinters(String selection, String[] selectionArgs);

    void deleteCloudPrinter(SdkCloudPrinter cloudPrinter);

    /** The key a USB printer is stored under. */
    String getUsbDeviceKey(UsbDevice usbDevice);
}
