package printsdk;

import java.util.List;

import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.mo.SdkPrinterJob;

/**
 * Where the print queue keeps failed jobs (printerJob) and the print history (printHistory).
 * Installed by the app (PrinterInitializer).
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
}
