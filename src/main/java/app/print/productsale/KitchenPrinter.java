package app.print.productsale;

import java.util.List;

import app.config.EventBusHolder;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.hardware.printer.oject.PrintDispatcher;
import cn.valririo.www.mo.Product;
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

    /** The print mode the till's receipts are routed by: the device's kitchen print mode (PrinterInitializer reads it so). */
    public static int getPrintMode(Ticket ticket) {
        return EventBusHolder.kitchenPrintMode;
    }

    /**
     * Prints a ticket's dishes as the table's kitchen order (PrintDispatcher) on the printers that
     * take it; saleMode 0 to 4 picks the default print type, 5 or more is a user printer's uid.
     */
    public static void printItems(Ticket ticket, List<Product> products, long saleMode) {
        EventBusHolder.printQueue.addJob(new PrintDispatcher(ticket, products, saleMode), saleMode);
    }

    /**
     * Sends a web order's dishes to the kitchen as its kitchen order in the kitchen state
     * kitchenOrderStatus (0 new, -1 withdrawn, -16413x the order's source); receiptType is the web
     * order's print task (0, 1 or 8).
     */
    public static void printItems(Ticket ticket, List<Product> products, int kitchenOrderStatus, int receiptType) {
        printByStatus(ticket, products, kitchenOrderStatus, receiptType, null);
    }

    /**
     * Sends a hung order's dishes to the kitchen as its kitchen order (the KitchenOrder job the
     * kitchen printers and screens take) in the kitchen state kitchenOrderStatus (0 new, 1 added,
     * 2 served, -1 withdrawn; the -16413x codes mark the order's source); orderState and flag
     * (5, waiting to be called) are the hung order's own.
     */
    public static void printByStatus(Ticket ticket, List<cn.valririo.www.mo.Product> products, int kitchenOrderStatus,
                                     int orderState, Integer flag) {
        app.hang.HangReceiptManager.printKitchenOrder(ticket, products, null, 0L, kitchenOrderStatus, null, null);
    }

    /** Sends a hung order's dishes to the kitchen in the hung order's own status (a reprint sends them again as they are). */
    public static void printWithStatus(Ticket ticket, List<cn.valririo.www.mo.Product> products, int status, boolean reprint) {
        printByStatus(ticket, products, status, status, null);
    }
}
