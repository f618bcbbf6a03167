/*
 * Lays out a dish refund slip for the kitchen: a title, the table's area and name, the customer
 * count, and then a name/quantity table with one row per refunded item. toPrintStrings must set
 * the printer and printUtil fields first, because both helper methods read them.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

public class KitchenRefundReceipt extends BasePrinter {
    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    /**
     * Printed exactly as given; its range is not checked.
     */
    private int customerCount;

    public KitchenRefundReceipt(List<PendingOrderItem> items, SdkRestaurantTable table, int customerCount) {
        this.items = items;
        this.table = table;
        this.customerCount = customerCount;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> result = new ArrayList<>();
        // The header goes before the items, and one trailing blank line ends the slip.
        addHeader(result);
        addItems(result);
        result.add(printer.newLine);
        return result;
    }

    private void addHeader(ArrayList<String> result) {
        result.addAll(printUtil.titleLines(getResourceString(R.string.dish_refund_receipt)));
        // The area name and the table name are joined with no separator, and table must be
        // non-null here.
        result.add(getResourceString(R.string.table_info) + "：" + table.getRestaurantAreaName() + table.getName() + printer.newLine);
        result.add(getResourceString(R.string.number_customers) + "：" + customerCount + printer.newLine);
        result.add(printer.newLine);
    }

    private void addItems(ArrayList<String> result) {
        result.addAll(printUtil.leftRightLines(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
        result.add(printUtil.dividerLine());
        for (PendingOrderItem item : items) {
            // Each row's name gets the refund prefix string, and the formatted quantity goes in
            // the right-hand column.
            String name = getResourceString(R.string.kitchen_receipt_return) + item.getProductName();
            result.addAll(printUtil.leftRightLines(name, DecimalUtil.formatNumber(item.getQuantity())));
        }
    }
}
