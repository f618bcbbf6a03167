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

    /** The job's context on this printer when it prints orders of that filter key (every routed printer does). */
    public static ReceiptPrintContext matchPrinter(Printer printer, List<SdkRestaurantTable> tables, int ticketType,
                                                   String filterKey, BasePrinter job) {
        return createPrintContext(printer, tables, ticketType, 0, job);
    }

    /** The key printers filter a ticket's orders by: its order source ("" for the till's own). */
    public static String getFilterKey(Ticket ticket) {
        return ticket.getOrderSource() == null ? "" : ticket.getOrderSource();
    }

    /** The print mode of a ticket's receipts: 0, the whole ticket on one receipt. */
    public static int getPrintMode(Ticket ticket) {
        return 0;
    }
}
