/*
 * Prints a confirmation that an order moved from one restaurant table to another, optionally
 * marked for a kitchen printer. The constructor captures the cashier name and the current time.
 * The setters for order number, reprint, pending order number and details must be called before
 * toPrintStrings to show up. The output runs: optional start command, title, kitchen label,
 * reprint mark, order numbers, time, cashier, optional item list, then the "from table to table"
 * line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import logging.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 转台订单确认单
 */

public class TableExchangeReceipt extends BasePrinter {

    private SdkRestaurantTable fromTable;
    private SdkRestaurantTable toTable;
    private String printTime;
    private String cashierName;
    /**
     * Items are listed when this flag or the device-wide detailed-print setting is on.
     */
    private boolean printDetails = false;
    private List<Product> products;
    private int orderNo;
    private long kitchenId;
    private boolean reprint;
    private String pendingOrderNo;

    public TableExchangeReceipt(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, List<Product> products, long kitchenId) {
        this.fromTable = fromTable;
        this.toTable = toTable;
        this.kitchenId = kitchenId;
        this.products = products;
        // Needs a logged-in cashier at construction.
        this.cashierName = AppState.cashierData.getLoginCashier().getName();
        // The time is fixed when the object is created, not when it prints.
        this.printTime = DateUtil.getDateTimeStr();
    }

    private void addOrderNo(List<String> printStrings) {
        // The order number prints only when kitchen printing is enabled and the number is
        // positive, so the default of 0 is omitted.
        if (DeviceUtil.isKitchenPrintEnabled() && orderNo > 0) {
            printStrings.add("下单序号：" + orderNo + printer.lineEnd);
        }
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> printStrings = new ArrayList<>();

        // When headers are enabled, the printer's start command is put before everything else.
        if (GlobalConfig.printHeaderEnabled) {
            printStrings.add(printer.startCommand);
        }

        printStrings.addAll(printUtil.titleLines(getResourceString(R.string.exchange_table_receipt)));

        // Reads as (0 ≤ id < 4) or id 10000: ids 0 and 10000 print the all-kitchens label, 1–3
        // print the kitchen label plus the id (e.g. "…2").
        if (kitchenId >= 0 && kitchenId < 4 || kitchenId == 10000) {
            if (kitchenId == 0 || kitchenId == 10000) {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.kichen_all)));
            } else {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.kichen_printer) + kitchenId));
            }
        } else {
            // Any other id is matched against the local printers by uid; with no match, no kitchen
            // line is printed.
            for (LocalUserPrinter lup : EventBusHolder.localPrinters) {
                if (lup.getUserPrinter().getUid() == kitchenId) {
                    String printerName = lup.getUserPrinter().getName();
                    printStrings.addAll(printUtil.titleLines(printerName));
                    break;
                }
            }
        }

        if (reprint) {
            printStrings.addAll(printUtil.splitLines("重打"));
        }
        addOrderNo(printStrings);
        if (pendingOrderNo != null && !pendingOrderNo.isEmpty()) {
            printStrings.addAll(printUtil.splitLines("单号：" + pendingOrderNo));
        }

        printStrings.addAll(printUtil.splitLines(getResourceString(R.string.time_str) + ": " + printTime));
        printStrings.addAll(printUtil.splitLines(getResourceString(R.string.cashier_str) + cashierName));
        printStrings.add(printUtil.dividerLine());

        // The item list also requires a non-empty products list, whatever the flags say.
        if (ListUtil.isNotEmpty(products) && (printDetails || DeviceSettings.isDetailedPrint())) {
            printStrings.addAll(printUtil.leftRightLines(getResourceString(R.string.product_name), getResourceString(R.string.qty)));

            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                printStrings.addAll(printUtil.leftRightLines(
                        TextUtil.nullToEmpty(product.getSdkProduct().getName()),
                        DecimalUtil.formatAmount(product.getQty())
                ));
            }

            printStrings.add(printUtil.dividerLine());
        }

        // This builds e.g. "Hall-A1 <to label> Patio-B2" from each table's area name and table
        // name.
        String exchangeInfo = fromTable.getRestaurantAreaName() + "-" + fromTable.getName() + " ";
        exchangeInfo += getResourceString(R.string.exchange_table_to) + " ";
        exchangeInfo += (toTable.getRestaurantAreaName() + "-" + toTable.getName() + printer.lineEnd);

        AppLog.i(exchangeInfo);
        // The text is first wrapped to maxLineLen, and each piece is then passed through
        // splitLines again before being added.
        for (String line : printUtil.splitLines(exchangeInfo, maxLineLen, true)) {
            printStrings.addAll(printUtil.splitLines(line));
        }

        return printStrings;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setReprint(boolean reprint) {
        this.reprint = reprint;
    }

    public void setPendingOrderNo(String pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public void setPrintDetails(boolean printDetails) {
        this.printDetails = printDetails;
    }
}
