/*
 * Renders a customer receipt from a text template. loadTemplate uses a stored template of type 4
 * when one exists, which switches on advanced mode, and otherwise falls back to the global 32- or
 * 48-column template. toPrintStrings first needs a print context and returns null without one; it
 * then resets the totals, fills the table, store, address, refund and category placeholders, sorts
 * and groups the products, and passes the text to buildBodyLines. That method fills the ticket,
 * item, total, customer and discount placeholders, splits the result into printer lines, expands
 * tip lines, and appends an order contact block when there is one.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.GlobalConfig;
import logging.AppLog;
import app.hang.DeviceSettings;
import app.print.productsale.KitchenPrinter;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TicketReceipt extends TicketPrintBuilder {
    public TicketReceipt(cn.valririo.www.mo.Ticket ticket, List<Product> products) {
        super(ticket, products, 0, null);
        this.ticket = ticket;
    }

    @Override
    protected void loadTemplate() {
        // The callback receives template metadata and passes it to loadTemplateMeta; returning
        // null satisfies the Kotlin Unit return type from Java.
        String tplContent = PrintHelper.findPrintTemplate(this, 4, new Function1<String, Unit>() {
            public Unit invoke(String t) {
                TicketReceipt.this.loadTemplateMeta(t);
                return null;
            }
        });
        // A non-empty template switches on advanced mode. Otherwise the line length picks the
        // fallback: 32 uses the narrow template, and every other width uses the 48 one.
        if (tplContent != null && !tplContent.isEmpty()) {
            printTitle = tplContent;
            isAdvancedMode = true;
        } else {
            printTitle = (maxLineLen == 32) ? GlobalConfig.receiptTemplate32 : GlobalConfig.receiptTemplate48;
        }
        // This guarantees that the later tag replacement gets a non-null string even when the
        // global template is null.
        printTitle = TextUtil.nullToEmpty(printTitle);
    }

    @Override
    public ArrayList<String> toPrintStrings(Printer printer) {
        ReceiptPrintContext koctx = KitchenPrinter.createPrintContext(printer, ticket.getSdkRestaurantTables(), 4, 1, this);
        // Without a context nothing is built, and callers receive null rather than an empty list.
        if (koctx == null) {
            return null;
        }
        // This runs before the sorting and grouping below, since those steps replace the products
        // list.
        restoreItems();
        this.printer = printer;
        loadTemplate();
        printUtil = new PrintUtil(printer);
        printUtil.setAdvancedMode(isAdvancedMode);
        // The totals are reset on every call; buildBodyLines passes subtotal and totalQuantity to
        // fillTemplate after every product has been appended.
        totalQuantity = BigDecimal.ZERO;
        subtotal = BigDecimal.ZERO;
        totalAttributeAmount = BigDecimal.ZERO;
        String receiptData = replaceTagBrackets(printTitle);
        AppLog.info("FFFFFF printStr = " + receiptData);
        String tableNumber = PrintHelper.tableNoOrDefault(ticket.getSdkRestaurantTables(), "");
        String combinedTableNo = PrintHelper.tableRemarkOrDefault(ticket.getSdkRestaurantTables(), "");
        String tableName = PrintHelper.tableNameOrDefault(ticket.getSdkRestaurantTables(), "");
        // Carriage returns are dropped so that the later split on newline leaves no stray \r at
        // line ends.
        String templateBody = replaceTableNames(PrintHelper.fillStoreInfo(receiptData.replace("\r", "")), tableNumber, combinedTableNo, tableName);
        templateBody = parseTopCategoryArgs(fillRefundChecklist(PrintHelper.fillAddressLines(this, templateBody)));
        prepareTemplate(templateBody);
        applyContextSorting(koctx);

        // Category sorting and package grouping run after the context sorting and before the body
        // is built, so items print in this final order.
        sortItemsByCategory(0);
        products = groupPackageProducts(products);
        ArrayList<String> lines = new ArrayList<>();
        // Only the basic templates get the fixed title and divider; advanced templates supply
        // their own.
        if (!isAdvancedMode) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.pre_ticket_printer_template)));
            lines.add(printUtil.dividerLine());
        }
        String printStr = PrintHelper.fillTicketRemark(ticket, templateBody);

        // The payment QR placeholder is resolved before the body is split into lines.
        lines.addAll(buildBodyLines(replacePayQrCode(ticket, printStr)));
        return lines;
    }

    public String replacePayQrCode(Ticket ticket, String printStr) {
        // The placeholder is removed when no table domain is configured or the ticket has no
        // tables. Otherwise it becomes a #QR{...} marker holding an https link built from the
        // domain and the first table's uid.
        if (printStr.contains("#{付款二维码}")) {
            String domain = DeviceSettings.getTableDomain();
            List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();
            if (TextUtils.isEmpty(domain) || !ListUtil.isNotEmpty(tables)) {
                printStr = printStr.replace("#{付款二维码}", "");
            } else {
                SdkRestaurantTable table = tables.get(0);
                String url = "https://" + domain + "/m/table?tableno=" + table.getUid();
                printStr = printStr.replace("#{付款二维码}", "#QR{" + url + "}");
            }
        }
        return printStr;
    }

    /**
     * A reversed ticket with refund 0 gets the deleted-sale title, and a reversed ticket with any
     * other refund value gets the deleted-return title. An unreversed ticket with refund 1 gets
     * the return title, and anything else adds nothing. The list parameter named printer holds the
     * output lines, not the printer field.
     */
    protected void addRefundHeader(SdkTicket sdkTicket, ArrayList<String> printer) {
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                printer.addAll(printUtil.titleLines(getResourceString(R.string.del_sale_receipt)));
            } else {
                printer.addAll(printUtil.titleLines(getResourceString(R.string.del_return_receipt)));
            }
            printer.add(printUtil.dividerLine());
        } else if (sdkTicket.getRefund() == 1) {
            printer.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)));
            printer.add(printUtil.dividerLine());
        }
    }

    public ArrayList<String> buildBodyLines(String printStr) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        printStr = printStr.replace("#{单据号}", "");
        // The table text combines the template metadata with the tables, mark number, serial
        // number and day sequence, and then replaces the mark-number placeholder.
        String tablesText = PrintHelper.getTableNoText(this, getPrintTemplateMetaData(), ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq());
        printStr = replaceMarkNo(printStr, tablesText);
        printStr = replaceTableDetail(printStr, ticket.getSdkRestaurantTables());

        String ticketInfo = PrintHelper.fillTicketInfo(this, ticket, sdkTicket.getSn(), printStr);
        ticketInfo = PrintHelper.clearPlaceholders(ticketInfo);
        StringBuilder builder = new StringBuilder(320);
        BigDecimal ticketPrice = BigDecimal.ZERO;
        // ticketPrice is a piece count: each weighed product counts as 1 and the others add their
        // quantity. For example, 2 units of one item plus 0.75 kg of a weighed item gives 3.
        for (Product product : products) {
            // these two product uids are left out of the count
            if (product.getSdkProduct().getUid() != 999912388869479999L && product.getSdkProduct().getUid() != 88881238886947888L) {
                ticketPrice = ticketPrice.add(product.getSdkProduct().isWeighting() ? BigDecimal.ONE : product.getQty());
            }
            // Every product, including the two uids left out of the count, is still appended to
            // the item text.
            appendProduct(builder, product);
        }
        ticketInfo = replaceItemsPlaceholder(builder.toString(), ticketInfo);
        ticketInfo = PrintHelper.fillTemplate(this, ticket, ticketPrice, subtotal, totalQuantity, ticketInfo);
        SdkCustomer customer = sdkTicket.getSdkCustomer();
        String[] lines;
        String customerInfo = PrintHelper.fillCustomerInfo(this, customer, ticketInfo, !isAdvancedMode);
        customerInfo = PrintHelper.fillTicketCustomerInfo(this, ticket, customerInfo, false);
        customerInfo = replaceMemberDiscountTip(customerInfo, customer != null);
        customerInfo = PrintHelper.fillTicketPlaceholders(this, ticket, customerInfo);
        // Discounts are computed only when the template contains the order discount placeholder.
        if (customerInfo.contains("#{订单优惠}")) {
            customerInfo = PrintHelper.fillDiscounts(this, customerInfo, ticket);
        }
        AppLog.info("FFFFFF printStr = " + customerInfo);
        ArrayList<String> lines2 = new ArrayList<>();
        addRefundHeader(sdkTicket, lines2);
        // a sentinel line is appended and removed again after the loop
        lines = (customerInfo + "\n" + "GSKDL").split("\\n");
        for (String line2 : lines) {
            if (line2 != null) {
                // Lines holding the tip placeholder are not copied; addTipLine expands them using
                // the ticket's gratuity.
                if (line2.contains("#{Tip}")) {
                    BigDecimal gratuity = sdkTicket.getGratuity();
                    addTipLine(line2, gratuity, lines2);
                } else {
                    lines2.add(line2 + printer.newLine);
                }
            }
        }
        lines2.remove(lines2.size() - 1);
        // The contact block is added only when the name, telephone or address is non-empty; an
        // order comment alone does not trigger it.
        if ((ticket.getOrderName() == null || ticket.getOrderName().equals("")) && ((ticket.getOrderTel() == null || ticket.getOrderTel().equals("")) && (ticket.getOrderAddress() == null || ticket.getOrderAddress().equals("")))) {
            return lines2;
        }
        lines2.add(printUtil.dividerLine());
        if (ticket.getOrderName() != null && !ticket.getOrderName().equals("")) {
            lines2.add(getResourceString(R.string.name_str) + ticket.getOrderName() + printer.newLine);
        }
        if (ticket.getOrderTel() != null && !ticket.getOrderTel().equals("")) {
            lines2.add(getResourceString(R.string.tel_str) + ticket.getOrderTel() + printer.newLine);
        }
        if (ticket.getOrderAddress() != null && !ticket.getOrderAddress().equals("")) {
            lines2.add(getResourceString(R.string.addr_str) + ticket.getOrderAddress() + printer.newLine);
        }
        // The customer comment prints only inside that contact block.
        if (ticket.getOrderComment() != null && !ticket.getOrderComment().equals("")) {
            lines2.add(getResourceString(R.string.customer_remarks_str) + ticket.getOrderComment() + printer.newLine);
        }
        return lines2;
    }
}
