/*
 * Turns either a list of products or a list of ticket items into one run of print lines in which
 * each entry gets its own slip: the shared header lines, that entry's lines, then finishItem. A
 * separator string goes between consecutive slips. The constructor used sets the calculating flag,
 * and that flag alone decides which of the two lists buildPrintLines reads. toPrintStrings has to
 * run first, because it stores the printer and PrintUtil that the line builders and the trailing
 * newline depend on.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.GlobalConfig;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;
import logging.AppLog;

import java.util.ArrayList;
import java.util.List;

public class PerDishTicketPrinter extends PayMethodManager {
    /**
     * Separator added only between consecutive slips, never after the last one. It is turned into
     * a String once per instance using the platform default charset.
     */
    private final byte[] separatorBytes = {(byte) 0x1D, (byte) 0x56, (byte) 0x42, (byte) 0x03};
    private final String separator = new String(separatorBytes);

    public PerDishTicketPrinter(Ticket ticket, List<Product> products, long index) {
        this.ticket = ticket;
        this.products = products;
        this.index = index;
        // False selects the products branch of buildPrintLines. ticketItems is left unset by this
        // constructor.
        this.calculating = false;
    }

    /**
     * 为每个商品（或单据明细）各生成一份打印行，份与份之间插入分隔指令
     */
    public ArrayList<String> buildPrintLines(List<String> headerAndFooter) {
        ArrayList<String> list = new ArrayList<>();
        // Example: three products give header, lines and finishItem three times, with two
        // separators in between. An empty or null list in the selected mode adds nothing here.
        if (!calculating && products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                list.addAll(headerAndFooter);
                List<String> lines = buildProductLines(p, i);
                list.addAll(lines);
                finishItem(list);
                if (i < products.size() - 1) {
                    list.add(separator);
                }
            }
        } else if (calculating && ticketItems != null && ticketItems.size() > 0) {
            for (int i = 0; i < ticketItems.size(); i++) {
                SdkTicketItem ticketItem = ticketItems.get(i);
                list.addAll(headerAndFooter);
                List<String> lines = buildTicketItemLines(ticketItem, i);
                list.addAll(lines);
                finishItem(list);
                if (i < ticketItems.size() - 1) {
                    list.add(separator);
                }
            }
        }

        // The extra newline is added after all slips in either mode, including when no slips were
        // built. printer must already be set by this point, so callers other than toPrintStrings
        // have to assign it first.
        if (GlobalConfig.appType.equalsIgnoreCase("JR2")) {
            list.add(printer.newLine);
        }
        return list;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> items = new ArrayList<>();
        AppLog.i("XXXXXXX maxLineLen = " + maxLineLen);
        // The header lines are built once and copied in front of every slip.
        List<String> headerAndFooter = buildHeaderLines();
        items.addAll(buildPrintLines(headerAndFooter));

        return items;
    }

    public PerDishTicketPrinter(Ticket ticket, List<SdkTicketItem> ticketItems, long index, boolean calculating) {
        this.ticket = ticket;
        this.ticketItems = ticketItems;
        this.index = index;
        this.calculating = calculating;
    }
}
