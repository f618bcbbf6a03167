/*
 * Builds the text of a dish refund receipt for a pending order by filling a receipt template. The
 * constructor converts the refunded order items to Product objects through ServiceFeeCalculator,
 * and the item lines and totals are produced from those objects. toPrintStrings stores the
 * printer, resolves the template, and fills its placeholders in sequence: store, address, staff,
 * time, customer, table, items and totals. Placeholders a refund has no value for are blanked. The
 * output is a localized title followed by one entry per template line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.GlobalConfig;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import convert.ServiceFeeCalculator;
import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RefundReceiptPrinter extends BaseTicketPrinter {
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;
    private ServiceFeeCalculator productBuilder;

    public RefundReceiptPrinter(List<PendingOrderItem> items, SdkRestaurantTable table, PendingOrder order, PendingOrderRefundItem refundItem, SdkCustomer customer) {
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;
        productBuilder = new ServiceFeeCalculator();
        // products is built here once, so later calls to toPrintStrings reuse the same converted
        // list.
        products = productBuilder.buildProducts(items);
    }

    /**
     * A non-blank custom template wins and switches on advanced mode. Otherwise the 32-column
     * built-in template is used when maxLineLen is 32, and the standard one in every other case.
     * Column widths are adjusted only after the template is final.
     */
    private void resolveTemplate() {
        AppLog.i("DDDDDD maxLineLen:" + maxLineLen);
        String custom = PrintHelper.findPrintTemplate(this, 5, tpl -> null);
        if (StringUtil.isNotBlank(custom)) {
            template = custom;
            isAdvancedMode = true;
        } else {
            template = (maxLineLen == 32) ? GlobalConfig.receiptTemplate32 : GlobalConfig.receiptTemplate;
        }
        template = TextUtil.formatTemplate(template);
        adjustColumnWidths();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        AppLog.i("FFFFFF template = " + template);

        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        resolveTemplate();

        String content = replaceTagBrackets(template);
        AppLog.i("FFFFFF printStr = " + content);

        content = content.replace("\r", "");

        prepareTemplate(content);

        sortItemsByCategory(0);

        content = PrintHelper.fillStoreInfo(content);

        content = PrintHelper.fillAddressLines(this, content);

        // Staff tags are filled from the guiders of the first item. With no items, these three
        // tags stay in the text.
        if (!items.isEmpty()) {
            SdkGuider guider = productBuilder.pickGuider(items.get(0).getGuiders());
            content = content.replace("#{收银员工号}", guider != null ? guider.getJobNumber() : "")
                    .replace("#{收银员姓名}", guider != null ? guider.getName() : "")
                    .replace("#{下单人员姓名}", guider != null ? guider.getName() : "");
        }

        content = content.replace("#{退菜时间}", refundItem != null && refundItem.getRefundTime() != null ? refundItem.getRefundTime() : "")
                .replace("#{时间}", order.getUtcCreatedDateTime() == null ? "" : order.getUtcCreatedDateTime());

        if (customer != null) {
            content = content.replace("#{余额}", customer.getMoney() != null ? customer.getMoney().toString() : "")
                    .replace("#{积分}", customer.getPoint() != null ? customer.getPoint().toString() : "");
        } else {
            content = content.replace("#{余额}", "").replace("#{积分}", "");
        }

        // These customer and payment tags are always blanked on a refund receipt.
        content = content.replace("#{会员姓名}", "")
                .replace("#{已付}", "")
                .replace("#{尾款}", "")
                .replace("#{节省金额}", "");

        // The single table is wrapped in a list because the PrintHelper table lookups take a list.
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(table);
        content = content.replace("#{牌号}", PrintHelper.tableNoOrDefault(tables, ""));

        content = replaceTableNames(content, PrintHelper.tableNoOrDefault(tables, ""),
                PrintHelper.tableRemarkOrDefault(tables, ""),
                PrintHelper.tableNameOrDefault(tables, ""));

        StringBuilder itemBuilder = new StringBuilder(320);
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;

        for (Product p : products) {
            appendProduct(itemBuilder, p);
            totalQty = totalQty.add(p.getQty() == null ? BigDecimal.ZERO : p.getQty());
            totalAmount = totalAmount.add(p.getOriginalAmount());
        }

        // Objects.equals relies on BigDecimal.equals, which also compares scale. A zero sum with
        // scale 0 prints as empty, but a zero such as 0.00 is printed as is.
        content = content.replace("#{总计}", Objects.equals(totalAmount, BigDecimal.ZERO) ? "" : totalAmount.toString())
                .replace("#{总数}", Objects.equals(totalQty, BigDecimal.ZERO) ? "" : totalQty.toString());

        content = replaceItemsPlaceholder(itemBuilder.toString(), content);

        content = content.replace("#{备注}", !items.isEmpty() && items.get(0).getRemark() != null ? items.get(0).getRemark() : "")
                .replace("#{应收}", "");

        ArrayList<String> result = new ArrayList<>();
        result.addAll(printUtil.splitLines(getResourceString(R.string.dish_refund_receipt)));

        // String.split discards trailing empty strings, so the appended GSKDL line keeps any blank
        // lines at the end of the template. That marker line is removed again after the loop.
        String[] lines = (content + "\nGSKDL").split("\\n");
        for (String line : lines) {
            if (line == null) {
                continue;
            }

            result.add(line + printer.newLine);
        }
        result.remove(result.size() - 1);

        return result;
    }
}
