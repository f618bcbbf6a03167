package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's kitchen order on one ticket in the built-in layout (PrintDispatcher's table print types
 * 0 and 2 without a kitchen template): the table (or ticket number) and time, then every dish in
 * large print with its remark.
 */
public class WideReceiptPrinter extends PayMethodManager {

    public WideReceiptPrinter(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.index = index;
    }

    public WideReceiptPrinter(Ticket ticket, List<SdkTicketItem> ticketItems, long index, boolean calculating) {
        this.ticket = ticket;
        this.ticketItems = ticketItems;
        this.index = index;
        this.calculating = calculating;
    }

    @Override
    public ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> lines = new ArrayList<>();
        if (!skipHeader) {
            lines.addAll(buildHeaderLines());
        }
        // every dish: the ticket lines when calculating, else the products
        if (calculating && ticketItems != null) {
            for (int i = 0; i < ticketItems.size(); i++) {
                lines.addAll(buildTicketItemLines(ticketItems.get(i), i));
            }
        } else if (!calculating && products != null) {
            for (int i = 0; i < products.size(); i++) {
                lines.addAll(buildProductLines(products.get(i), i));
            }
        }
        if (!skipFooter) {
            finishItem(lines);
        }
        return lines;
    }
}
