/*
 * Builds the text lines of an outbound receipt from a private copy of the product list: a header
 * with company title, time and an optional supplier, a four-column item table, then quantity and
 * amount totals and an optional remark. toPrintStrings picks the layout from maxLineLen, stores
 * the printer, creates a PrintUtil and then calls buildAllLines, which joins header, items and
 * totals in that order. The build methods read printer and printUtil, so they rely on
 * toPrintStrings having set them first. Unit prices, line totals and the grand amount are printed
 * as "***" when the price mode is 0 or 1, unless amountVisible is set.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OutboundReceiptPrinter extends BasePrinter {

    private String remark;
    private List<Product> products;
    private int columnWidthA = 6;
    private int columnWidthB = 6;
    private int columnWidthC = 6;
    private int lineHeight = 8;

    private int supplierMode;
    private SdkSupplier supplier;
    private int priceMode;
    private boolean amountVisible = false;

    public OutboundReceiptPrinter(List<Product> productList, String remark, int supplierMode, SdkSupplier supplier, int priceMode) {
        this.remark = remark;
        // The list is sized to the input, and each element is added as p.deepCopy() rather than
        // the caller's reference.
        this.products = new ArrayList<>(productList.size());
        this.supplierMode = supplierMode;
        this.supplier = supplier;
        this.priceMode = priceMode;

        // when granted, prices and amounts are printed whatever the price mode
        amountVisible = AppState.hasAuth(1376879633495704861L);

        for (Product p : productList) {
            this.products.add(p.deepCopy());
        }
    }

    /**
     * Widths up to 32 get the narrow layout, and exactly 48 gets the wide one; any other width
     * keeps the values the fields already hold.
     */
    private void applyLineLayout() {
        if (maxLineLen <= 32) {
            lineHeight = 12;
            columnWidthA = 4;
            columnWidthB = 6;
            columnWidthC = 6;
        } else if (maxLineLen == 48) {
            lineHeight = 18;
            columnWidthA = 6;
            columnWidthB = 6;
            columnWidthC = 6;
        }
    }

    private ArrayList<String> buildHeader() {
        ArrayList<String> header = new ArrayList<>();

        SdkUser sdkUser = AppState.sdkUser;
        if (sdkUser != null) {
            String company = sdkUser.getCompany();
            header.addAll(printUtil.centerText(company + getResourceString(R.string.outbound_receipt)));
        }
        header.add(getResourceString(R.string.outbound_time_str) + DateUtil.getDateTimeStr());
        header.add(printer.lineFeed);

        // Mode 1 calls getName on supplier, so supplier must be non-null in that mode.
        if (supplierMode == 1) {
            header.add(getResourceString(R.string.selected_supplier) + supplier.getName());
            header.add(printer.lineFeed);
        }

        return header;
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> items = new ArrayList<>();

        items.add(printUtil.dividerLine());
        items.add(printUtil.fourColumnRow(getResourceString(R.string.product_name),
                getResourceString(R.string.outbound_price_str),
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount)));

        for (Product product : products) {
            String price = DecimalUtil.formatNumber(product.getOutboundPrice());
            String qty = DecimalUtil.formatNumber(product.getQty());
            // Line total is qty times outbound price, for example 3 × 2.5 = 7.5, formatted as an
            // amount while price and qty use formatNumber.
            String total = DecimalUtil.formatAmount(product.getQty().multiply(product.getOutboundPrice()));

            // Masking hides only price and total; the quantity column is always printed.
            if (!amountVisible && (priceMode == 0 || priceMode == 1)) {
                price = "***";
                total = "***";
            }

            items.add(printUtil.fourColumnRow(
                    TextUtil.nullToEmpty(product.getSdkProduct().getName()),
                    price,
                    qty,
                    total
            ));
        }

        items.add(printUtil.dividerLine());

        return items;
    }

    private ArrayList<String> buildTotals() {
        // Both sums start at zero, so an empty product list prints zero totals.
        ArrayList<String> totals = new ArrayList<>();
        BigDecimal qtyTotal = BigDecimal.ZERO;
        BigDecimal amountTotal = BigDecimal.ZERO;
        for (Product p : products) {
            qtyTotal = qtyTotal.add(p.getQty());
            amountTotal = amountTotal.add(p.getQty().multiply(p.getOutboundPrice()));
        }
        totals.add(getResourceString(R.string.outbound_total_qty_str) + DecimalUtil.formatAmount(qtyTotal));
        totals.add(printer.lineFeed);

        // This is the exact negation of the item-row mask, so the grand amount is hidden in the
        // same cases as the line amounts.
        if (amountVisible || (priceMode != 0 && priceMode != 1)) {
            totals.add(getResourceString(R.string.total_amount_str) + DecimalUtil.formatAmount(amountTotal));
        } else {
            totals.add(getResourceString(R.string.total_amount_str) + "***");
        }
        totals.add(printer.lineFeed);

        // TextUtils.isEmpty treats null and "" alike, so no remark line is added in either case.
        if (!TextUtils.isEmpty(remark)) {
            totals.add(getResourceString(R.string.remark) + ":" + remark);
        }

        return totals;
    }

    public ArrayList<String> buildAllLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(buildHeader());
        lines.addAll(buildItems());
        lines.addAll(buildTotals());
        return lines;
    }

    /**
     * The synchronized method keeps the layout, printer and printUtil assignments of one call from
     * mixing with another call on the same instance.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        applyLineLayout();
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        return buildAllLines();
    }

}
