package receipt;

/**
 * A job the printer routing (PrinterInitializer) sends to the receipt printers. No code builds one, so
 * it has nothing to print.
 */
public class AllowanceReceipt extends cn.valririo.www.hardware.printer.oject.NullPrinter {
}
