package app.print.productsale;

import java.util.List;

import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * How a receipt job prints on one of the printers the print queue routed it to. The queue's
 * routing (PrinterInitializer) already picked the printers, so each prints the whole receipt, in
 * sale order.
 */
public class KitchenPrinter {

    /** The job's context on this printer (null would skip the printer). */
    public static ReceiptPrintContext createPrintContext(Printer printer, List<SdkRestaurantTable> tables, int ticketType,
                                                         int printMode, BasePrinter job) {
        return new ReceiptPrintContext();
    }

    /** The print mode of a ticket's receipts: 0, the whole ticket on one receipt. */
    public static int getPrintMode(Ticket ticket) {
        return 0;
    }
}
