/*
 * Turns a queue number and a product list into the text lines of a queue ticket. toPrintStrings
 * must run first, because it stores the printer and a fresh PrintUtil in inherited fields that
 * every line builder here reads. The output is an optional marker line, the number and current
 * time, then, when enabled, a column header, lines for each product and a totals row, and finally
 * a closing message.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import attribute.AttributeConverter;
import app.config.GlobalConfig;
import logging.AppLog;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
public class ProductListPrintJob extends BasePrinter {
    private List<Product> products;
    private String queueNo;
    /**
     * Both widths go to threeColumnLine for the header row and for each product's price row, so
     * the columns line up.
     */
    private int labelWidth;
    private int valueWidth;

    public ProductListPrintJob(String queueNo, List<Product> products) {
        this.queueNo = queueNo;
        this.products = products;
    }

    private ArrayList<String> productLines(Product product) {
        ArrayList<String> lines = new ArrayList<String>();
        appendProductLines(product, lines);
        return lines;
    }

    /**
     * Appends up to four groups of lines per product: the name with its quantity, the
     * barcode/price/amount row, the joined attributes, and the remarks with tags.
     */
    private void appendProductLines(Product product, ArrayList<String> productBuffer) {
        SdkProduct sdkProduct = product.getSdkProduct();

        // 商品名稱
        String name = sdkProduct.getName();
        name = TextUtil.nullToEmpty(name);
        // The quantity goes on the right as "X" plus its toString, so a quantity of 2 prints as
        // X2.
        String qty = product.getQty().toString() + "";
        productBuffer.addAll(printUtil.leftRightLines(name, "X" + qty));

        //第二行
        StringBuffer productBarCodeBuffer = new StringBuffer(maxLineLen);
        String sellPriceStr = DecimalUtil.formatDecimal(sdkProduct.getSellPrice());
        String amountStr = DecimalUtil.formatDecimal(product.getAmount());
        String barcodeStr = "";
        // With the barcode option off, the first column is empty but the price and amount columns
        // still print.
        if (GlobalConfig.receiptShowBarcode) {
            barcodeStr = sdkProduct.getBarcode();
            productBarCodeBuffer.append(barcodeStr);
        }
        productBuffer.add(printUtil.threeColumnLine(barcodeStr, sellPriceStr, amountStr, labelWidth, valueWidth));

        //第三行
        String att1 = sdkProduct.getAttribute1();
        String att2 = sdkProduct.getAttribute2();
        StringBuffer productAttBuffer = new StringBuffer(maxLineLen);
        // An attribute is shown only if it is non-null, non-empty and not "y" or "n" in any case.
        // Two shown attributes are joined by a comma, e.g. "Large,Iced".
        if (!(att1 == null || att1.equals("") || att1.equalsIgnoreCase("y") || att1.equalsIgnoreCase("n"))) {
            productAttBuffer.append(att1);
        }

        if (!(att2 == null || att2.equals("") || att2.equalsIgnoreCase("y") || att2.equalsIgnoreCase("n"))) {
            if (productAttBuffer.length() == 0) {
                productAttBuffer.append(att2);
            } else {
                productAttBuffer.append(",");
                productAttBuffer.append(att2);
            }
        }

        if (productAttBuffer.length() > 0) {
            // Longer text keeps only its first maxLineLen - 1 characters, e.g. 31 of 40 when
            // maxLineLen is 32.
            if (productAttBuffer.length() <= maxLineLen) {
                productBuffer.add(productAttBuffer + printer.lineBreak);
            } else {
                productBuffer.add(productAttBuffer.substring(0, maxLineLen - 1) + printer.lineBreak);
            }
        }

        List<SdkProductAttribute> tags = product.getTags();
        // This runs when there is a remark or at least one tag; with neither, no remark line is
        // added.
        if (!((product.getRemarks() == null || product.getRemarks().equals("")) && ((tags == null || tags.size() <= 0)))) {
            StringBuffer proRemarksBuffer = new StringBuffer(20);
            if (tags != null && tags.size() > 0) {
                List<SdkProductAttribute> dataList = AttributeConverter.convert(tags);
                int tabSize = dataList.size();
                for (int i = 0; i < tabSize; i++) {
                    SdkProductAttribute data = dataList.get(i);
                    // Each tag's value follows its name: positive values print as "(+" plus the
                    // formatted value plus ")", negative values print in plain brackets, and zero
                    // adds nothing.
                    BigDecimal value = new BigDecimal(data.getAttributeValue());
                    String moneyStr = "";
                    if (value.signum() == 1) {
                        moneyStr = "(+" + DecimalUtil.formatDecimal(value) + ")";
                    } else if (value.signum() == -1) {
                        moneyStr = "(" + DecimalUtil.formatDecimal(value) + ")";
                    }

                    proRemarksBuffer.append(data.getAttributeName() + moneyStr);
                    if (i != tabSize - 1) {
                        proRemarksBuffer.append(",");
                    }
                }
            }

            // The remark comes first, followed by ", " and the attribute list when there is one.
            String proRemarksStr = ((product.getRemarks() != null && !product.getRemarks().equals("")) ? product.getRemarks() + (proRemarksBuffer.length() > 0 ? ", " : "") : "") + proRemarksBuffer;
            if (!proRemarksStr.equals("")) {
                productBuffer.add(proRemarksStr + printer.lineBreak);
            }
        }
    }

    /**
     * Quantities are summed as given, while the amount total is rounded half-up to two places,
     * e.g. 10.005 + 2 prints as 12.01.
     */
    public ArrayList<String> buildBody() {
        ArrayList<String> bodyLines = new ArrayList<>();
        bodyLines.add(buildHeader());

        BigDecimal allTotalQty = BigDecimal.ZERO;
        BigDecimal allTotalAmount = BigDecimal.ZERO;
        for (Product product : products) {
            ArrayList<String> productLines = productLines(product);
            bodyLines.addAll(productLines);
            allTotalQty = allTotalQty.add(product.getQty());
            allTotalAmount = allTotalAmount.add(product.getAmount());
        }
        bodyLines.add(printUtil.dividerLine());
        bodyLines.addAll(printUtil.leftRightLines(getResourceString(R.string.all_qty_str) + allTotalQty, getResourceString(R.string.all_money_str) + allTotalAmount.setScale(2, RoundingMode.HALF_UP)));
        return bodyLines;
    }

    /**
     * Synchronized because it overwrites the shared printer and printUtil fields. The product
     * section is skipped when printQueueProducts is off or the list is null or empty, but the
     * dividers and closing message always print.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> array = new ArrayList<String>();
        //條碼
        if (GlobalConfig.printQueueBarcode) {
            // The queue number sits between fixed marker strings on its own line, followed by a
            // blank line.
            array.add("####ABCD" + queueNo + "DCBA####" + printer.lineBreak);
            array.add(printer.lineBreak);
        }

        // 編號
        array.add(getResourceString(R.string.paihao_str) + ": " + queueNo + printer.lineBreak);

        //時間
        array.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.lineBreak);
        array.add(printUtil.dividerLine());

        if (GlobalConfig.printQueueProducts) {
            if ((products != null) && (products.size() > 0)) {
                ArrayList<String> arrayList = buildBody();
                array.addAll(arrayList);
            }
        }
        array.add(printUtil.dividerLine());
        array.add(getResourceString(R.string.bys_last_msg));

        AppLog.i("YYYYY end MarkNoJob");
        return array;
    }

    /**
     * Labels the same three columns, with the same widths, as each product's price row.
     */
    private String buildHeader() {
        StringBuilder str = new StringBuilder();
        //第一行
        str.append(printUtil.threeColumnLine(getResourceString(R.string.product_name), getResourceString(R.string.price), getResourceString(R.string.money), labelWidth, valueWidth));
        return str.toString();
    }
}
