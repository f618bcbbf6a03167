/*
 * Renders either a checkout ticket or a hang order as printable lines from a text template. The
 * Ticket constructor leaves printMode at 1, which takes the checkout path. The HangTicket
 * constructor sets 0, converts each hang item into a Product and looks up the cashier by uid.
 * toPrintStrings sets the printer, chooses the template, resets running totals and fills the table
 * placeholders. It then prepares the item template and sorts items, and adds a title when not in
 * advanced mode. Value 1 dispatches to buildTicketPrintStrings and any other value to
 * buildHangPrintStrings. Ticket, products, template and totals are inherited fields shared across
 * these steps.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.config.GlobalConfig;
import app.db.CashierDao;
import app.hang.HangReceiptManager;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ClientPrintTemplateMetaData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
public class TicketReceipt2 extends BaseTicketPrinter {
    private SdkCashier cashier;
    /**
     * 打印模式：1-结账小票，其他-挂单小票（2、3 时另加标题）
     */
    private int printMode = 1;

    private HangTicket hangTicket;

    /**
     * Records which optional tags the item template uses. It reads itemTemplateStr, so in
     * toPrintStrings it runs right after prepareTemplate(printStr).
     */
    private void loadAdvancedFlags() {
        hasCategoryTag = itemTemplateStr.contains("#{品类}");
        hasCategoryTrTag = itemTemplateStr.contains("#{品类-TR}");
        hasFlag = itemTemplateStr.contains("-args<ShowOriginAmount>");
    }

    private void prepareTemplate() {
        AppLog.i("DDDDDD maxLineLen:" + maxLineLen);
        // The callback passes the found template's metadata to loadTemplateMeta before the
        // template text is returned.
        String fetch = PrintHelper.findPrintTemplate(this, 5, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String value) {
                loadTemplateMeta(value);
                return null;
            }
        });
        if (StringUtil.isNotEmpty(fetch)) {
            template = fetch;
            isAdvancedMode = true;
        } else {
            // Without a stored template, a 32-character width picks the narrow global template and
            // any other width the default one.
            template = maxLineLen == 32 ? GlobalConfig.narrowTemplate : GlobalConfig.defaultTemplate;
        }

        template = TextUtil.nullToEmpty(template);

        // Column widths are adjusted only after the template and advanced flag are final, since
        // both are decided above.
        adjustColumnWidths();
    }

    /**
     * Titles are added in order: add-print (mode 3), send (mode 2), then reversal or refund. For
     * example, reversed 1 with refund 0 gives the deleted-sale title and a divider, while reversed
     * 0 with refund 1 gives the return title and a divider.
     */
    private void appendStatusLines(SocketHangOrder order, ArrayList<String> objects) {
        if (printMode == 3) {
            objects.addAll(printUtil.titleLines(getResourceString(R.string.add_print_receipt)));
        }

        if (printMode == 2) {
            objects.addAll(printUtil.titleLines(getResourceString(R.string.send_receipt)));
        }

        if (order.getReversed() == 1) {
            if (order.getRefund() == 0) {
                objects.addAll(printUtil.titleLines(getResourceString(R.string.del_sale_receipt)));
                objects.add(printUtil.dividerLine());

            } else {
                objects.addAll(printUtil.titleLines(getResourceString(R.string.del_return_receipt)));
                objects.add(printUtil.dividerLine());
            }

        } else if (order.getRefund() == 1) {
            objects.addAll(printUtil.titleLines(getResourceString(R.string.return_receipt)));
            objects.add(printUtil.dividerLine());
        }
    }

    /**
     * Uses hangTicket, so it only works for receipts built from a HangTicket. Status titles are
     * placed before the filled template lines.
     */
    public ArrayList<String> buildHangPrintStrings(String note) {
        // 挂单打印
        SocketHangOrder order = hangTicket.getSdkSocketOrder();
        String header = fillOrderTemplate(hangTicket, "", note);
        StringBuilder productsLines = new StringBuilder(320);
        BigDecimal qty = BigDecimal.ZERO;
        for (Product product : products) {
            // The quantity skips one fixed product uid, but that product is still rendered below.
            // A weighted product counts as 1 whatever its weight, so 2 units plus one weighted
            // item give 3.
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                if (product.getSdkProduct().isWeighting()) {
                    qty = qty.add(BigDecimal.ONE);
                } else {
                    qty = qty.add(product.getQty());
                }
            }

            appendProduct(productsLines, product);
        }

        String wareStr2 = productsLines.toString();
        // The accumulated product lines are inserted into the header text built by
        // fillOrderTemplate.
        wareStr2 = replaceItemsPlaceholder(wareStr2, header);
        String replaceSettleStatis = PrintHelper.fillTemplate(this, ticket, qty, this.subtotal,
                totalQuantity, wareStr2);
        String fillCustomer = PrintHelper.fillCustomerInfo(this, ticket.getSdkTicket().getSdkCustomer(),
                replaceSettleStatis, !isAdvancedMode);
        AppLog.i("FFFFFF printStr = " + fillCustomer);

        ArrayList<String> objects = new ArrayList<>();

        appendStatusLines(order, objects);

        // The marker line keeps trailing blank lines through split, which discards trailing empty
        // strings; the last element, holding the marker, is removed after the loop.
        fillCustomer += "\nGSKDL";
        String[] split = fillCustomer.split("\\n");
        for (String str : split) {
            if (str != null) {
                str += printer.lineEnd;
                objects.add(str);
            }
        }

        objects.remove(objects.size() - 1);


        return objects;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        AppLog.i("FFFFFF template = " + template);
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        prepareTemplate();
        printUtil.setAdvancedMode(isAdvancedMode);

        // The totals are zeroed on each call so a repeated print of the same receipt starts its
        // sums from zero.
        totalQuantity = BigDecimal.ZERO;
        subtotal = BigDecimal.ZERO;
        totalAttributeAmount = BigDecimal.ZERO;

        String printStr = template;

        printStr = replaceTagBrackets(printStr);

        // The refund-time placeholder is always blanked on this receipt.
        printStr = printStr.replace("#{退菜时间}", "");

        AppLog.i("FFFFFF printStr = " + printStr);
        // Carriage returns are removed before the later split on "\n", so no line keeps a stray
        // "\r".
        printStr = printStr.replace("\r", "");
        // Each table placeholder falls back to an empty string when the ticket has no tables.
        printStr = replaceTableNames(printStr, PrintHelper.tableNoOrDefault(ticket.getSdkRestaurantTables(), ""),
                PrintHelper.tableRemarkOrDefault(ticket.getSdkRestaurantTables(), ""),
                PrintHelper.tableNameOrDefault(ticket.getSdkRestaurantTables(), ""));
        prepareTemplate(printStr);
        loadAdvancedFlags();
        // Items are ordered by category before the product lines are built, so the printed order
        // follows that sort.
        sortItemsByCategory(0);
        ArrayList<String> objects = new ArrayList<>();

        // 非高级模式时打印标题
        if (!isAdvancedMode) {
            String freetableStr = getResourceString(R.string.table_receipt);
            // Business type 5 swaps in a different title resource.
            if (GlobalConfig.businessType == 5) {
                freetableStr = getResourceString(R.string.beauty_receipt);
            }

            // Mode 0 and non-refund tickets print the plain title; a refunded ticket on any other
            // mode gets " -- " plus the delete label appended.
            if (printMode == 0) {
                objects.addAll(printUtil.titleLines(freetableStr));
            } else if (ticket.getSdkTicket().getRefund() == 1) {
                freetableStr += " -- " + getResourceString(R.string.delete);
                objects.addAll(printUtil.titleLines(freetableStr));
            } else {
                objects.addAll(printUtil.titleLines(freetableStr));
            }
            objects.add(printUtil.dividerLine());
        }

        // The remark-filled text becomes the starting note for whichever builder runs next.
        String note = PrintHelper.fillTicketRemark(ticket, printStr);

        if (printMode == 1) {
            objects.addAll(buildTicketPrintStrings(note));

        } else {
            objects.addAll(buildHangPrintStrings(note));
        }


        return objects;
    }

    /**
     * Fills store, address, table or mark number, payment, ticket, product, totals and customer
     * placeholders in turn, then splits the result into lines and appends customer info at the
     * end.
     */
    public ArrayList<String> buildTicketPrintStrings(String note) {
        // 结帐 小票打印
        SdkTicket sdkTicket = ticket.getSdkTicket();
        String noteStr = PrintHelper.fillStoreInfo(note);
        noteStr = PrintHelper.fillAddressLines(this, noteStr);
        ClientPrintTemplateMetaData tableNOs = getPrintTemplateMetaData();
        noteStr = replaceMarkNo(noteStr, PrintHelper.getTableNoText(this, tableNOs,
                ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq()));
        // 没有支付记录时，支付方式显示为"等待支付"
        if (ListUtil.isEmpty(ticket.getSdkTicketpayments())) {
            noteStr = noteStr.replace("#{支付方式}", "等待支付");
        }

        noteStr = PrintHelper.fillTicketInfo(this, ticket, sdkTicket.getSn(), noteStr);

        StringBuilder productsLines = new StringBuilder(320);
        BigDecimal qty = BigDecimal.ZERO;
        for (Product product : products) {
            if (product.getSdkProduct().getUid() != 999912388869479999L) {
                if (product.getSdkProduct().isWeighting()) {
                    qty = qty.add(BigDecimal.ONE);
                } else {
                    qty = qty.add(product.getQty());
                }
            }

            appendProduct(productsLines, product);
        }

        // The product lines are inserted into the note with the same items-placeholder replacement
        // used on the hang path.
        noteStr = replaceItemsPlaceholder(productsLines.toString(), noteStr);
        String replaceSettleStatis = PrintHelper.fillTemplate(this, ticket, qty, this.subtotal, totalQuantity, noteStr);
        SdkCustomer customer = sdkTicket.getSdkCustomer();
        replaceSettleStatis = PrintHelper.fillCustomerInfo(this, customer, replaceSettleStatis,
                !isAdvancedMode);
        replaceSettleStatis = PrintHelper.fillTicketCustomerInfo(this, ticket, replaceSettleStatis, false);

        // The member discount tip is chosen by whether the ticket has a customer.
        replaceSettleStatis = replaceMemberDiscountTip(replaceSettleStatis, customer != null);

        AppLog.i("FFFFFF printStr = " + replaceSettleStatis);
        ArrayList<String> objects = new ArrayList<>();

        // Gets the still-empty output list, so anything it appends comes before the template lines
        // added below.
        replaceSettleStatis = replaceReceiptStatus(replaceSettleStatis, sdkTicket, printMode, objects);
        replaceSettleStatis = PrintHelper.fillTicketPlaceholders(this, ticket, replaceSettleStatis);

        // The same marker technique as the hang path keeps trailing blank lines; its element is
        // removed after the loop.
        replaceSettleStatis += "\nGSKDL";
        String[] split = replaceSettleStatis.split("\\n");
        for (String str : split) {
            if (str != null) {
                str += printer.lineEnd;
                objects.add(str);
            }
        }

        objects.remove(objects.size() - 1);
        // Customer information is added only after the marker line has been dropped, so it always
        // follows the template lines.
        addCustomerInfo(objects);


        return objects;
    }


    /**
     * The cashier comes from the ticket when present, otherwise from the logged-in cashier. If
     * neither exists, a uid-0 placeholder is created with the null-string resource as name and job
     * number.
     */
    public TicketReceipt2(Ticket ticket, List<Product> ticketProducts) {
        this.ticket = ticket;
        this.products = ticketProducts;
        SdkCashier sdkCashier = ticket.getSdkTicket().getSdkCashier();
        if (sdkCashier != null) {
            this.cashier = sdkCashier.deepCopy();
        } else {
            if (AppState.cashierData.getLoginCashier() != null) {
                this.cashier = AppState.cashierData.getLoginCashier().deepCopy();
            } else {
                this.cashier = new SdkCashier(0L);
                this.cashier.setName(getResourceString(R.string.null_str));
                this.cashier.setJobNumber(getResourceString(R.string.null_str));
            }
        }
        AppLog.i("XXXXXXX TableReceiptJobNew");
    }

    /**
     * printMode 0 routes toPrintStrings to the hang path; each hang item is converted to a Product
     * through HangReceiptManager, keeping the order's item order.
     */
    public TicketReceipt2(HangTicket hangTicket) {
        printMode = 0;
        this.hangTicket = hangTicket;
        SocketHangOrder order = hangTicket.getSdkSocketOrder();
        List<Product> ticketProducts = new LinkedList<>();
        List<SocketHangOrderItem> items = order.getItems();

        for (SocketHangOrderItem item : items) {
            Product product = HangReceiptManager.itemToProduct(item);
            ticketProducts.add(product);
        }

        this.products = ticketProducts;
        long cashierUid = order.getCashierUid();
        // The uid is passed as a string query argument, and only the first matching cashier is
        // used; with no match, the same fallback as the ticket constructor applies.
        List<SdkCashier> cashiers = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});

        if (cashiers != null && cashiers.size() > 0) {
            this.cashier = cashiers.get(0);
        } else {
            if (AppState.cashierData.getLoginCashier() != null) {
                this.cashier = AppState.cashierData.getLoginCashier().deepCopy();
            } else {
                this.cashier = new SdkCashier(0L);
                this.cashier.setName(getResourceString(R.string.null_str));
                this.cashier.setJobNumber(getResourceString(R.string.null_str));
            }
        }
    }
}
