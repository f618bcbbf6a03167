package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Base of the per-dish kitchen tickets (one ticket for each product or ticket line): the ticket and
 * its lines, and the blocks each ticket is made of.
 */
public abstract class PayMethodManager extends BaseTicketPrinter {

    protected Ticket ticket;
    protected List<Product> products;
    protected List<SdkTicketItem> ticketItems;
    /** The tickets are made from ticketItems (true) or from products (false). */
    protected boolean calculating;

    /** The top of every ticket: the table (or, without one, the ticket number), the time and a divider. */
    protected List<String> buildHeaderLines() {
        List<String> lines = new ArrayList<>();
        String table = PrintHelper.tableNameOrDefault(ticket.getSdkRestaurantTables(), "");
        if (StringUtil.isNullOrEmpty(table)) {
            table = ticket.getSdkTicket().getSn();
        }
        if (!StringUtil.isNullOrEmpty(table)) {
            lines.addAll(printUtil.titleLines(table));
        }
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.lineEnd);
        lines.add(printUtil.dividerLine());
        return lines;
    }

    /** One dish: its name and quantity in large print, then its remark. */
    protected List<String> buildProductLines(Product product, int position) {
        String qty = product.getQty() == null ? "1" : DecimalUtil.format(product.getQty());
        return dishLines(product.getSdkProduct().getName(), qty, product.getRemarks());
    }

    protected List<String> buildTicketItemLines(SdkTicketItem ticketItem, int position) {
        String qty = ticketItem.getQuantity() == null ? "1" : DecimalUtil.format(ticketItem.getQuantity());
        return dishLines(ticketItem.getName(), qty, ticketItem.getRemarks());
    }

    private List<String> dishLines(String name, String qty, String remark) {
        List<String> lines = new ArrayList<>(printUtil.titleLines(name + " x" + qty));
        if (!StringUtil.isNullOrEmpty(remark)) {
            for (String line : printUtil.splitLines(getResourceString(R.string.remark) + ": " + remark)) {
                lines.add(line + printer.lineEnd);
            }
        }
        return lines;
    }

    /** Feeds the end of a ticket past the cutter. */
    protected void finishItem(List<String> lines) {
        lines.add(printer.lineFeed + printer.lineFeed + printer.lineFeed);
    }
}
