/*
 * Prints a stock-in or stock-out slip for a list of products. flowType selects the title, store
 * label, price column label, permission check and summary label, with 1 for stock in and 0 for
 * stock out. toPrintStrings sets printer and printUtil, and then buildLines emits an optional
 * barcode marker, the shared ticket header, the cashier/time/store header, and one row per product
 * followed by totals, remarks and supplier. The constructor fills its own list with each product's
 * deepCopy and captures the logged-in cashier at that moment.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StockFlowReceipt extends BasePrinter {
    private String storeName;
    private String remarks;
    /**
     * Only 0 and 1 are handled; any other value gets no title, the out-price label and masked
     * prices.
     */
    private int flowType;
    private SdkCashier cashier;
    private List<Product> products;
    /**
     * These are column widths for the four-column rows; buildItemLines replaces the defaults on
     * 32-character printers.
     */
    private int nameWidth = 27;
    private int qtyWidth = 12;
    private int amountWidth = 9;
    private String barcode;
    private SdkSupplier supplier;

    public StockFlowReceipt(String storeName, List<Product> products, String remarks, int flowType) {
        this.storeName = storeName;
        this.remarks = remarks;
        this.flowType = flowType;
        // A new list sized to the input is filled, so later adds or removals on the caller's list
        // do not change this slip; products must be non-null.
        this.products = new ArrayList<>(products.size());
        for (Product item : products) {
            this.products.add(item.deepCopy());
        }
        this.cashier = AppState.cashierData.getLoginCashier().deepCopy();
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printUtil.dividerLine());
        List<String> headerColumns = new ArrayList<>();
        // narrower columns on 32-character printers
        if (printer.getLineWidth() == 32) {
            nameWidth = 18;
            qtyWidth = 8;
            amountWidth = 6;
        }
        int priceResId = flowType == 1 ? R.string.flow_in_price : R.string.flow_out_price;

        headerColumns.add(printUtil.fourColumnRow(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(priceResId), getResourceString(R.string.pin_print_total_amount), nameWidth, qtyWidth, amountWidth));
        lines.addAll(headerColumns);
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (Product item : products) {
            // The quantity text comes from TextUtil, and a non-empty unit name is appended to it.
            String productCode = TextUtil.getQtyText(item);
            String unitName = item.getProductUnitName();
            if (unitName != null && !unitName.equals("")) {
                productCode = productCode + TextUtil.nullToEmpty(unitName);
            }
            SdkProduct product = item.getSdkProduct();
            BigDecimal qty = item.getQty();

            String productName = TextUtil.nullToEmpty(product.getName());
            // Each product's row is preceded by its own barcode line and a blank line.
            lines.add(getResourceString(R.string.barcode) + " " + product.getBarcode());
            lines.add(printer.newLine);
            // Attributes are added to the name when the display mode is 2 or the device is a
            // ticket device; empty attributes are skipped.
            if (GlobalConfig.attributeDisplayMode == 2 || DeviceUtil.isTicketDevice()) {
                if (!TextUtils.isEmpty(product.getAttribute1())) {
                    productName = productName + " " + product.getAttribute1();
                }
                if (!TextUtils.isEmpty(product.getAttribute2())) {
                    productName = productName + " " + product.getAttribute2();
                }
            }
            totalQty = totalQty.add(qty);
            // A missing buy price counts as zero, so the product adds to the quantity but not to
            // the amount. For example, qty 3 at buy price 4.50 adds 13.50.
            BigDecimal price = product.getBuyPrice() == null ? BigDecimal.ZERO : product.getBuyPrice();
            if (price != null) {
                totalAmount = totalAmount.add(price.multiply(qty));
            }
            String buyPriceStr;
            String amountStr;
            List<String> itemColumns = new ArrayList<>();
            // prices are only shown with the matching permission
            if ((flowType == 1 && AppState.hasAuth(1376879633495704861L)) || (flowType == 0 && AppState.hasAuth(1487215197754462327L))) {
                buyPriceStr = DecimalUtil.formatNumber(price);
                amountStr = DecimalUtil.formatNumber(qty.multiply(price));

            } else {
                buyPriceStr = "***";
                amountStr = "***";
            }
            itemColumns.add(printUtil.fourColumnRow(productName, productCode, buyPriceStr, amountStr, nameWidth, qtyWidth, amountWidth));
            lines.addAll(itemColumns);
        }
        lines.add(printUtil.dividerLine());
        if (!StringUtil.isBlank(remarks)) {
            lines.add(getResourceString(R.string.mark_str) + remarks + printer.newLine);
            lines.add(printUtil.dividerLine());
        }
        String moneyStr = "***";
        // The total uses the same per-flow check as the rows and is rounded half up to two places,
        // so 12.345 becomes 12.35.
        if ((flowType == 1 && AppState.hasAuth(1376879633495704861L)) || (flowType == 0 && AppState.hasAuth(1487215197754462327L))) {
            moneyStr = DecimalUtil.formatNumber(totalAmount.setScale(2, RoundingMode.HALF_UP));
        }
        // Stock in labels the total as a selling amount; every other flowType uses the plain
        // amount label.
        String amountLabel = getResourceString(flowType == 1 ? R.string.flow_request_all_selling_amount : R.string.flow_request_2_str);

        // The count is the number of product lines, and the quantity is formatted with
        // formatQuantity.
        lines.add(getResourceString(R.string.flow_request_all) + products.size() + getResourceString(R.string.flow_request_1_str) + DecimalUtil.formatQuantity(totalQty) + amountLabel + moneyStr + printer.newLine);
        if (supplier != null) {
            lines.add(getResourceString(R.string.selected_supplier) + supplier.getName() + printer.newLine);
        }
        return lines;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        String str = null;

        // For any flowType other than 0 or 1, no title is added and str stays null.
        if (flowType == 0) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.flow_out)));
            str = getResourceString(R.string.flow_to_store);
        } else if (flowType == 1) {
            lines.addAll(printUtil.titleLines(getResourceString(R.string.flow_in)));
            str = getResourceString(R.string.flow_in_store);
        }
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.newLine);
        // The time printed is the moment of printing, not the time of the stock movement.
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.newLine);
        // The store line is left out when the store name is empty.
        if (!TextUtils.isEmpty(storeName)) {
            lines.add(str + storeName + printer.newLine);
        }
        return lines;
    }

    private Collection<String> buildBarcodeLines() {
        ArrayList<String> lines = new ArrayList<>();
        // A barcode set through setBarcode goes at the very top as a #barcode{...} marker; a null
        // or empty barcode adds nothing.
        if (!TextUtils.isEmpty(barcode)) {
            lines.add("#barcode{" + barcode + "}");
        }
        return lines;
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildBarcodeLines());
        // The shared ticket header sits between the barcode and the slip header and uses the same
        // printUtil, which must already be set.
        lines.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));
        lines.addAll(buildHeaderLines());
        lines.addAll(buildItemLines());
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        return buildLines();
    }

    /**
     * This must be called before toPrintStrings for the barcode marker to appear.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
