/*
 * Prints a sales summary: a title, the cashier, a period from login time to now, a header row, one
 * row per sold product grouped under category headings with category totals, and a footer.
 * lastCategory is shared between toPrintStrings and buildProductLines. It is reset before the row
 * loop, and a heading is emitted whenever the category changes, so a category that reappears after
 * another one gets a second heading.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.ManagerApp;
import app.config.AppState;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleProductTablePrinter extends BasePrinter {

    private String lastCategory = "";
    private List<SdkSaleProduct> saleProducts;

    private String footer;
    private SdkCashier cashier;
    private String loginTime;

    String cashierName;

    private int nameWidth = 20;
    private int qtyWidth;
    private int amountWidth;
    private int remainWidth = 12;

    /**
     * Cashier name and login time are read from AppState.cashierData here, so they reflect the
     * session at construction time, not at print time.
     */
    public SaleProductTablePrinter(List<SdkSaleProduct> saleProducts, String footer) {
        this.saleProducts = saleProducts;
        this.footer = footer;

        loginTime = new String(AppState.cashierData.getLoginDatetime());
        cashier = AppState.cashierData.getLoginCashier();
        cashierName = cashier.getName() + "-" + cashier.getJobNumber();
    }

    private ArrayList<String> buildProductLines(SdkSaleProduct product, List<SdkSaleProduct> saleProducts) {
        ArrayList<String> lines = new ArrayList<>();

        // A null category never starts a heading. The heading total sums every product in the
        // whole list with that category, not only the adjacent rows.
        if (product.getCategoryName() != null && !lastCategory.equals(product.getCategoryName())) {
            lastCategory = product.getCategoryName();

            BigDecimal amount = BigDecimal.ZERO;
            for (SdkSaleProduct sdkSaleProduct : saleProducts) {
                if (lastCategory.equals(sdkSaleProduct.getCategoryName())) {
                    amount = amount.add(sdkSaleProduct.getAmount());
                }
            }

            String amountStr = ManagerApp.getInstance().getString(R.string.sell_print_amount, DecimalUtil.format(amount));
            lines.add(TextUtil.nullToEmpty(lastCategory) + amountStr + printer.lineBreak);
        }


        StringBuffer row = new StringBuffer(maxLineLen);
        // Product names are indented two spaces under their category heading.
        String name = "  " + TextUtil.nullToEmpty(product.getProductName());
        String qty = DecimalUtil.format(product.getQty());
        String amount = DecimalUtil.format(product.getAmount());


        lines.add(printUtil.threeColumnLine(name, qty, amount, nameWidth, remainWidth));

        return lines;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> lines = new ArrayList<>();

        String headLine = getResourceString(R.string.product_name) + getResourceString(R.string.qty) + getResourceString(R.string.money);

        // Free width is the line width minus the printed width of the three header labels. Seventy
        // percent of it goes to quantity and the rest to amount: for maxLineLen 32 and a header
        // width of 12, wLen is 20, qtyWidth 14 and amountWidth 6.
        int wLen = maxLineLen - StringUtil.getPrintWidth(headLine, printer);
        qtyWidth = wLen * 7 / 10;

        amountWidth = wLen - qtyWidth;

        // The name column spans the character lengths of the name and qty labels plus qtyWidth,
        // and remainWidth takes what is left. With labels of 4 and 2 characters, nameWidth is 20
        // and remainWidth is 12 on a 32-wide line.
        nameWidth = getResourceString(R.string.product_name).length() + getResourceString(R.string.qty).length() + qtyWidth;

        remainWidth = maxLineLen - nameWidth;

        // title
        lines.addAll(printUtil.titleLines(getResourceString(R.string.sale_product_table)));

        // cashier
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineBreak);

        // statistical time
        lines.add(getResourceString(R.string.statistical_time) + printer.lineBreak);

        // start datetime
        lines.add(getResourceString(R.string.start) + loginTime + printer.lineBreak);

        // end datetime
        lines.add(getResourceString(R.string.end) + DateUtil.getDateTimeStr() + printer.lineBreak);

        lines.add(printUtil.dividerLine());

        // line
        lines.add(printUtil.threeColumnLine(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(R.string.money), nameWidth, remainWidth));

        // divider
        lines.add(printUtil.dividerLine());

        // Order detail counting
        lastCategory = "";
        // Rows print in list order, and the reset just above makes every call start its headings
        // afresh.
        for (SdkSaleProduct saleProduct : saleProducts) {
            lines.addAll(buildProductLines(saleProduct, saleProducts));
        }

        // divider
        lines.add(printUtil.dividerLine());

        // footer
        lines.add(footer);

        // lineBreak
        lines.add(printer.lineBreak);

        return lines;
    }
}
