package cn.valririo.www.hardware.printer.oject;

/**
 * A job the printer routing (PrinterInitializer) sends to the receipt printers. No code builds one, so
 * it has nothing to print.
 */
public class SalesReportReceipt extends NullPrinter {
}
