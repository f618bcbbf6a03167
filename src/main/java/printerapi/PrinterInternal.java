package printerapi;

/**
 * A printer device that connects before it prints (a Bluetooth label printer): its state and
 * address, a test page, and release of its resources.
 */
public interface PrinterInternal {

    boolean checkStatus();

    /** Connected and ready to print. */
    boolean isInitedOK();

    int getPrinterStatus();

    /** Prints a test page; with disposable the printer is registered only for the test. */
    boolean test(boolean disposable);

    void release();

    String getAddress();

    String getPrinterName();
}
