/*
 * Prints a product request sheet from a ProductRequestPrintModel. The output is the company title,
 * then a request title with cashier and time, then a three-column item table with optional
 * attribute lines, a remark and a summary line. toPrintStrings sets printer and printUtil,
 * computes the column widths and only then builds the lines. buildPrintLines is public, but it
 * depends on those three being set up first.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import app.config.AppState;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import logging.AppLog;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 商品要求单
 */
public class ProductRequestReceipt2 extends BasePrinter {

    private ProductRequestPrintModel request;

    /**
     * These defaults are overwritten by calculateColumnWidths before any line is built.
     */
    private int qtyWidth = 20,
            amountWidth = 12;

    private SdkCashier cashier;

    public ProductRequestReceipt2(ProductRequestPrintModel request) {
        this.request = request;
        // Needs AppState.cashierData with a logged-in cashier when the object is constructed.
        this.cashier = AppState.cashierData.getLoginCashier().deepCopy();
    }

    private void calculateColumnWidths() {
        // Seventy percent of the space left after the three header labels, with integer
        // truncation; e.g. width 32 and labels printing 12 wide give (32−12)×7/10 = 14.
        int emptyWidth = (maxLineLen - StringUtil.getPrintWidth(getResourceString(R.string.product_name) + getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount), printer)) * 7 / 10;

        // Continuing the example: if the qty and amount labels print 8 wide, qtyWidth becomes 22
        // and amountWidth 32−22 = 10.
        qtyWidth = emptyWidth + StringUtil.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.pin_print_total_amount), printer);
        amountWidth = maxLineLen - qtyWidth;
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.add(printUtil.dividerLine());

        lines.add(printUtil.threeColumnLine(
                getResourceString(R.string.product_name),
                getResourceString(R.string.qty),
                getResourceString(R.string.pin_print_total_amount), qtyWidth, amountWidth));

        // The summary quantity is taken from the request itself, not summed from the items.
        BigDecimal totalQty = request.getQuantity();
        BigDecimal sellAmountSum = BigDecimal.ZERO,
                amountSum = BigDecimal.ZERO;

        for (ProductRequestPrintModel.ProductRequestProductItemPrintModel item : request.getItems()) {
            BigDecimal qty = item.getQuantity();
            BigDecimal giftQty = BigDecimal.ZERO;
            AppLog.i("DDDDDD uStock = " + qty);

            String qtyStr = DecimalUtil.formatAmount(qty),
                    productUntilName = item.getProductUnitName();
            if (productUntilName != null) {
                qtyStr += productUntilName;
            }

            if (giftQty != null && giftQty.compareTo(BigDecimal.ZERO) > 0) {
                qtyStr += ManagerApp.getInstance().getString(R.string.all_gift_print_count, DecimalUtil.formatAmount(giftQty));
            }

            // "***" stays as the amount column for any item that has no price.
            String amountStr = "***";
            // sellAmountSum adds sellPrice × qty per item; it becomes null at the first item
            // without a sell price and stays null after that.
            BigDecimal unitAmount = item.getSellPrice();
            if (unitAmount != null && sellAmountSum != null) {
                sellAmountSum = sellAmountSum.add(unitAmount.multiply(qty));
            } else {
                sellAmountSum = null;
            }

            unitAmount = item.getPrice();
            BigDecimal _amount = null;
            // Once one item has no price, amountSum stays null; later lines still print their own
            // amount.
            if (unitAmount != null) {
                _amount = unitAmount.multiply(qty);
            }
            if (_amount != null && amountSum != null) {
                amountSum = amountSum.add(_amount);
            } else {
                amountSum = null;
            }
            if (_amount != null) {
                amountStr = DecimalUtil.formatAmount(_amount);
            }

            lines.add(printUtil.threeColumnLine(
                    TextUtil.nullToEmpty(item.getProductName()),
                    qtyStr,
                    amountStr, qtyWidth, amountWidth));

            // Attributes are joined in the order specification, color, size, separated by "/"; a
            // color of "n" is skipped, e.g. "500g", "n", "L" prints "500g/L".
            StringBuilder attr = new StringBuilder(maxLineLen);
            String specification = item.getSpecification();
            if (StringUtil.isNotBlank(specification)) {
                attr.append(specification);
            }

            String color = item.getColor();
            if (StringUtil.isNotBlank(color) && !color.equals("n")) {
                if (attr.length() > 0)
                    attr.append("/");

                attr.append(color);
            }

            String size = item.getSize();
            if (StringUtil.isNotBlank(size)) {
                if (attr.length() > 0)
                    attr.append("/");

                attr.append(size);
            }
            if (attr.length() > 0) {
                // The attribute line is indented by two tabs under its item row.
                String productAttrLine = "\t\t" + attr + printer.lineEnd;
                lines.add(productAttrLine);
            }
        }

        lines.add(printUtil.dividerLine());

        String mark = request.getRemark();
        // The remark line appears only for a non-null, non-empty remark.
        if (mark != null && !mark.equals("")) {
            lines.add(getResourceString(R.string.mark_str) + mark + printer.lineEnd);
        }

        BigDecimal totalAmount = this.request.getTotalAmount();
        // A null request total prints "***".
        String totalAmountStr = totalAmount != null ? DecimalUtil.formatTotal(totalAmount) : "***";

        // The item count is the length of the items array, and the quantity is the request total
        // read above.
        lines.add(getResourceString(R.string.flow_request_all) + this.request.getItems().length + getResourceString(R.string.flow_request_1_str) + totalQty + getResourceString(R.string.flow_request_2_str) + totalAmountStr + printer.lineEnd);

        return lines;
    }

    private ArrayList<String> buildCashierLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.titleLines(getResourceString(R.string.flow_request)));

        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + request.getDatetime() + printer.lineEnd); // 日期：
        return lines;
    }

    public ArrayList<String> buildPrintLines() {

        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines(AppState.sdkUser.getCompany()));
        lines.addAll(buildCashierLines());
        lines.addAll(buildItemLines());

        // Three empty lines close the output.
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        // Widths are computed after the printer is assigned, because getPrintWidth measures text
        // for that printer.
        calculateColumnWidths();
        return buildPrintLines();
    }
}
