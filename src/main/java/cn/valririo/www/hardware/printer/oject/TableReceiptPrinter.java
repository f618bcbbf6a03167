package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's kitchen order on one ticket made from the store's kitchen template (PrintDispatcher's
 * table print types 0 and 2 when that template is set), as TicketPrinter fills it; with the wide
 * flag the dish lines print in large letters.
 */
public class TableReceiptPrinter extends TicketPrinter {

    private boolean wideFlag;

    public TableReceiptPrinter(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
    }

    public TableReceiptPrinter(Ticket ticket, List<SdkTicketItem> ticketItems, long index, boolean useTicketItems) {
        super(ticket, ticketItems, index, useTicketItems);
    }

    public void setWideFlag(boolean wideFlag) {
        this.wideFlag = wideFlag;
    }

    @Override
    public ArrayList<String> appendProductLines(StringBuilder productStrBuilder) {
        if (!wideFlag) {
            return super.appendProductLines(productStrBuilder);
        }
        StringBuilder dishes = new StringBuilder();
        ArrayList<String> lines = super.appendProductLines(dishes);
        if (dishes.length() > 0) {
            productStrBuilder.append(printer.largeStart).append(dishes).append(printer.largeEnd);
        }
        return lines;
    }
}
