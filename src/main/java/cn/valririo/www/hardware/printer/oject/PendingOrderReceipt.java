/*
 * Picks one of two receipt builders for a pending order and returns whatever that builder prints.
 * toPrintStrings first builds a print context from the order's single table; if that yields null,
 * nothing is printed and null is returned. It then looks up a template of type 5. If none is
 * found, it falls back to the narrow or default global template depending on line width. An empty
 * result routes the job to KitchenRefundReceipt, and anything else goes to RefundReceiptPrinter.
 * Both builders get the same captured line width.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.GlobalConfig;
import app.print.productsale.KitchenPrinter;
import app.print.productsale.Printer;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PendingOrderReceipt extends BasePrinter {
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;

    public PendingOrderReceipt(List<PendingOrderItem> items, SdkRestaurantTable table, PendingOrder order,
                               PendingOrderRefundItem refundItem, SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;
    }

    /**
     * Wraps the single table in a one-element list for the print-context call, or returns null
     * when the order has no table.
     */
    private List<SdkRestaurantTable> tableList() {
        if (table == null) return null;
        List<SdkRestaurantTable> tables = new ArrayList<>(1);
        tables.add(table);
        return tables;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // A null context stops the job here, before any template lookup, and the caller receives
        // null rather than an empty list.
        if (KitchenPrinter.createPrintContext(printer, tableList(), 5, 1, this) == null) return null;
        // The width is read after the context is created and passed to whichever builder is
        // chosen, so the delegated receipt uses it.
        int lineWidth = maxLineLen;
        String template = PrintHelper.findPrintTemplate(this, 5, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String value) {
                return null;
            }
        });
        // A found template switches on advanced mode; otherwise a 32-character width selects the
        // narrow template and any other width selects the default one.
        if (StringUtil.isNotEmpty(template)) {
            isAdvancedMode = true;
        } else if (maxLineLen == 32) {
            template = GlobalConfig.narrowTemplate;
        } else {
            template = GlobalConfig.defaultTemplate;
        }
        template = TextUtil.nullToEmpty(template);
        // The template text is only used for this choice. When even the global fallback is empty,
        // the kitchen refund layout is used, which needs only items, table and the order's people
        // count, so order must be non-null here.
        if (StringUtil.isEmpty(template)) {
            BasePrinter receiptPrinter = new KitchenRefundReceipt(items, table, order.getPeopleCount());
            receiptPrinter.setMaxLineLen(lineWidth);
            return receiptPrinter.toPrintStrings(printer);
        }
        RefundReceiptPrinter receiptPrinter = new RefundReceiptPrinter(items, table, order, refundItem, customer);
        receiptPrinter.setMaxLineLen(lineWidth);
        return receiptPrinter.toPrintStrings(printer);
    }
}
