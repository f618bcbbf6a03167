/*
 * Builds one ticket per product, with boolean flags in options at indexes 0 through 10 choosing
 * each section, so options needs at least eleven entries. The centered company header is built
 * once and copied to the start of every ticket, and each ticket ends with a "finish" entry. When
 * the qty field is null, each ticket repeats as many times as the product's own quantity. When qty
 * is set, it is printed on every ticket and no repeats are made. toPrintStrings sets printer and
 * printUtil before buildLines, which uses both.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import app.config.AppState;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import logging.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductTicketPrinter extends BaseLabelPrinter {

    private List<Product> products;
    private BigDecimal qty;
    private boolean[] options;
    private String extraLine;

    /**
     * maxLineLen is the print width available per line, and it drives header centering and remark
     * wrapping.
     */
    public List<String> buildLines(int maxLineLen) {
        List<String> results = new LinkedList<>();

        List<String> headLines = new LinkedList<>();
        // head
        if (options[0]) {
            String company = AppState.sdkUser == null ? "" : AppState.sdkUser.getCompany();
            if (company != null && !company.equals("")) {
                // Width is measured with the printer-aware getPrintWidth, not by character count.
                // A company wider than the line is wrapped with splitLines; otherwise it is
                // centered.
                int tickHeadLen = StringUtil.getPrintWidth(company, printer);
                if (tickHeadLen > maxLineLen) {
                    headLines.addAll(printUtil.splitLines(company, maxLineLen));
                } else {
                    // Left padding is half the free width, rounded down: a width of 10 on a
                    // 32-wide line gives 11 spaces. No right padding is added.
                    int pre = (maxLineLen - tickHeadLen) / 2;
                    StringBuffer t = new StringBuffer(maxLineLen);
                    for (int k = 0; k < pre; k++) {
                        t.append(" ");
                    }
                    t.append(company);

                    headLines.add(t.toString());
                }
            }
        }

        AppLog.i("KKKKKKK");
        if (products != null && products.size() > 0) {
            AppLog.i("KKKKKKK Products = " + products);

            int size = products.size();
            // product list
            for (int i = 0; i < size; i++) {
                Product product = products.get(i);

                List<String> ticketLines = new LinkedList<>();

                SdkProduct sdkProduct = product.getSdkProduct();

                // The shared header lines are copied into each product's ticket, so every ticket
                // repeats them.
                ticketLines.addAll(headLines);

                if (options[1]) {
                    StringBuffer t = new StringBuffer();
                    t.append(getResourceString(R.string.table_receipt_name)).append(" ").append(sdkProduct.getName());
                    ticketLines.add(t.toString());
                }

                if (options[2]) {
                    StringBuffer t = new StringBuffer();
                    t.append(getResourceString(R.string.table_receipt_price)).append(" ");
                    // Price is rounded to two places half-up, so 3.456 prints as 3.46.
                    t.append(sdkProduct.getSellPrice().setScale(2, RoundingMode.HALF_UP));

                    ticketLines.add(t.toString());
                }

                if (qty != null) {
                    StringBuffer t = new StringBuffer();
                    t.append(getResourceString(R.string.qty)).append(" ");
                    t.append(qty);

                    ticketLines.add(t.toString());
                }

                if (options[3]) {
                    StringBuffer t = new StringBuffer();
                    t.append(getResourceString(R.string.barcode)).append(" ").append(sdkProduct.getBarcode());
                    ticketLines.add(t.toString());
                }

                if (options[4]) {
                    StringBuffer t = new StringBuffer();
                    // The barcode goes inside a BR###...### marker instead of after a readable
                    // label.
                    t.append("BR###").append(sdkProduct.getBarcode()).append("###");
                    ticketLines.add(t.toString());
                }

                if (options[5]) {
                    String attribute1 = sdkProduct.getAttribute1();
                    String attribute2 = sdkProduct.getAttribute2();

                    // An attribute that is only "y" or "n", in any case, is dropped, and the rest
                    // are joined with a comma. So "Red" and "L" give "Red,L", while "Red" and "N"
                    // give "Red". No line is added when both end up blank.
                    if (attribute1 != null && (attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n"))) {
                        attribute1 = null;
                    }

                    if (attribute2 != null && (attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n"))) {
                        attribute2 = null;
                    }

                    StringBuilder attrBuilder = new StringBuilder(10);
                    boolean joined = false;

                    if (!StringUtil.isBlank(attribute1) || !StringUtil.isBlank(attribute2)) {
                        if (!StringUtil.isBlank(attribute1)) {
                            attrBuilder.append(attribute1);
                            joined = true;
                        }

                        if (!StringUtil.isBlank(attribute2)) {
                            if (joined) {
                                attrBuilder.append(",");
                            }

                            attrBuilder.append(attribute2);
                        }
                    }

                    if (attrBuilder.length() > 0) {
                        ticketLines.add(attrBuilder.toString());
                    }
                }

                if (options[6]) {
                    // In sell mode 9, a product with its own unit name prints "1" followed by that
                    // name. Otherwise, and in every other mode, it prints the base unit's exchange
                    // quantity and unit name, and adds nothing when there is no base unit.
                    if (AppState.sellingManager.sellMode == 9) {
                        if (product.getProductUnitName() != null) {
                            StringBuffer t = new StringBuffer();
                            t.append(getResourceString(R.string.unit)).append(" ").append("1");
                            t.append(product.getProductUnitName());
                            ticketLines.add(t.toString());
                        } else {
                            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                            if (baseUnit != null) {
                                StringBuffer t = new StringBuffer();
                                t.append(getResourceString(R.string.unit)).append(" ").append(DecimalUtil.format(baseUnit.getExchangeQuantity()));
                                t.append(baseUnit.getSyncProductUnit().getName());
                                ticketLines.add(t.toString());
                            }

                        }

                    } else {
                        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                        if (baseUnit != null) {
                            StringBuffer t = new StringBuffer();
                            t.append(getResourceString(R.string.unit)).append(" ").append(DecimalUtil.format(baseUnit.getExchangeQuantity()));
                            t.append(baseUnit.getSyncProductUnit().getName());
                            ticketLines.add(t.toString());
                        }

                    }
                }

                if (options[7]) {
                    // The time is read when the ticket is built, not taken from the product.
                    String printTime = DateUtil.getDateTimeStr();
                    ticketLines.add(getResourceString(R.string.time_str) + " " + printTime);
                }

                if (options[8]) {
                    int shelfLife = sdkProduct.getShelfLife();
                    // Shelf life is printed only when it is greater than zero.
                    if (shelfLife > 0) {
                        ticketLines.add(ManagerApp.getInstance().getString(R.string.shelf_life, shelfLife));
                    }
                }

                if (options[9]) {
                    final BigDecimal customerPrice = sdkProduct.getCustomerPrice();
                    // compareTo, unlike equals, treats 0.00 as zero, so any zero-valued customer
                    // price is left out.
                    if (customerPrice != null && customerPrice.compareTo(BigDecimal.ZERO) != 0) {
                        String priceStr = DecimalUtil.format(customerPrice);
                        ticketLines.add(ManagerApp.getInstance().getString(R.string.customer_price) + " " + priceStr);
                    }
                }

                if (options[10]) {
                    String remark = sdkProduct.getDescription();
                    StringBuilder remarkBuilder = new StringBuilder();
                    remarkBuilder.append(getResourceString(R.string.remark)).append(" ");
                    // A blank description prints the null_str resource, and the whole remark is
                    // wrapped to maxLineLen.
                    if (StringUtil.isBlank(remark)) {
                        remarkBuilder.append(getResourceString(R.string.null_str));
                    } else {
                        remarkBuilder.append(remark);
                    }

                    List<String> remarkLines = printUtil.splitLines(remarkBuilder.toString(), maxLineLen);
                    ticketLines.addAll(remarkLines);
                }

                if (StringUtil.isNotBlank(extraLine)) {
                    ticketLines.add(extraLine);
                }

                ticketLines.add("finish");

                results.addAll(ticketLines);

                // print more qty
                if (qty == null) {
                    // Extra copies equal the product quantity truncated to an int, minus one. So
                    // 3.7 gives 2 more, 3 in total. A null quantity gives none, and 0 gives -1, so
                    // the loop does not run.
                    int printQty = product.getQty() == null ? 0 : product.getQty().intValue() - 1;

                    for (int l = 0; l < printQty; l++) {
                        List<String> tempLines = new LinkedList<>();

                        for (String moreLine : ticketLines) {
                            tempLines.add(moreLine);
                            if (tempLines.equals("finish")) {
                                break;
                            }
                        }

                        results.addAll(tempLines);
                    }
                }
            }
        }

        return results;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(buildLines(maxLineLen));

        return lines;
    }

}
