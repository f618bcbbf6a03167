/*
 * Builds a product deposit or deposit-withdrawal slip: a header with title, cashier, customer and
 * time, then a column row and one entry per product. One constructor takes a single product plus a
 * balance; the other takes a stored deposit record and lists all of its items. depositMode (1, 2
 * or 3) picks the title, the quantity column heading and the quantity format. toPrintStrings must
 * run first because it assigns the printer and PrintUtil that the builders read.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import app.config.AppState;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DepositPrinter extends BasePrinter {
    private Product product;
    private SdkProductDeposit deposit;
    private SdkCustomer customer;
    private SdkCashier cashier;
    private String remark;
    private int depositMode;
    /**
     * Only the single-product constructor sets this. With a deposit record it stays ZERO, so mode
     * 2 prints the quantity over 0.
     */
    private BigDecimal balance = BigDecimal.ZERO;
    /**
     * A name whose print width exceeds this goes on its own line, with the quantity right-aligned
     * on the line beneath.
     */
    private int maxNameWidth = 20;

    public DepositPrinter(Product product, String remark, SdkCustomer customer, int depositMode, BigDecimal balance) {
        this.product = product;
        this.customer = customer;
        this.depositMode = depositMode;
        this.balance = balance;
        this.cashier = AppState.cashierData.getLoginCashier();
        this.remark = remark;
    }

    public DepositPrinter(SdkProductDeposit deposit, SdkCustomer customer, int depositMode) {
        this.deposit = deposit;
        this.depositMode = depositMode;
        this.customer = customer;
        this.cashier = AppState.cashierData.getLoginCashier();
        this.remark = deposit.getRemark();
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> itemLines = new ArrayList<String>();

        String title1 = getResourceString(R.string.deposit_print_product_name);
        String qtyTitle = "";
        // Any mode other than 1, 2 or 3 leaves the heading empty, and addItemLine likewise leaves
        // the quantity empty.
        if (depositMode == 1) {
            qtyTitle = getResourceString(R.string.qty);
        } else if (depositMode == 2) {
            qtyTitle = getResourceString(R.string.deposit_print_add_surplus);
        } else if (depositMode == 3) {
            qtyTitle = getResourceString(R.string.customer_detail_deposit_take);
        }
        itemLines.addAll(printUtil.leftRightLines(title1, qtyTitle));

        // Each constructor sets only one of product and deposit; if both were set, the product
        // would win.
        if (product != null) {
            addItemLine(itemLines, product.getSdkProduct().getName(), product.getQty());
        } else if (deposit != null) {
            for (SdkProductDepositItem item : deposit.getItems()) {
                addItemLine(itemLines, item.getProductName(), item.getDepositQuantity());
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so an absent remark adds no line.
        if (!TextUtils.isEmpty(remark)) {
            itemLines.add(getResourceString(R.string.remark) + ": " + remark + printer.newLine);
        }

        return itemLines;
    }

    private void addItemLine(ArrayList<String> itemLines, String productName, BigDecimal qty) {
        String qtyStr = "";
        if (depositMode == 1) {
            qtyStr = DecimalUtil.formatDecimal(qty);
        } else if (depositMode == 2) {
            // Mode 2 shows the deposited quantity and the balance: qty 2 and balance 5 print as
            // the formatted 2, a slash, then the formatted 5.
            qtyStr = DecimalUtil.formatDecimal(qty) + "/" + DecimalUtil.formatDecimal(balance);
        } else if (depositMode == 3) {
            qtyStr = DecimalUtil.formatDecimal(qty);
        }

        // The width comes from StringUtil.getPrintWidth for this printer, and a null name is
        // measured as empty. A width of 24 is over 20, so the name prints alone and the quantity
        // follows on the next line.
        int nameLen = StringUtil.getPrintWidth(TextUtil.nullToEmpty(productName), printer);
        if (nameLen > maxNameWidth) {
            itemLines.add(productName + printer.newLine);
            itemLines.addAll(printUtil.rightAlignLines(qtyStr));
        } else {
            itemLines.addAll(printUtil.leftRightLines(productName, qtyStr));
        }
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<String>();

        // Mode 1 uses the deposit title; every other mode uses the take title.
        if (depositMode == 1) {
            headerLines.addAll(printUtil.titleLines(getResourceString(R.string.deposit_print_title)));
        } else {
            headerLines.addAll(printUtil.titleLines(getResourceString(R.string.deposit_take_print_title)));
        }

        String showStr = cashier.getName() + "-" + cashier.getJobNumber();
        headerLines.add(getResourceString(R.string.cashier_str) + showStr + printer.newLine);
        String cusStr = "";
        // A null customer still prints the customer label, with nothing after it.
        if (customer != null) {
            cusStr = customer.getName() + "-" + customer.getNumber();
        }
        headerLines.add(getResourceString(R.string.customer_str) + cusStr + printer.newLine);
        headerLines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.newLine);
        headerLines.add(printUtil.dividerLine());// 分割线

        return headerLines;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        List<String> result = new ArrayList<String>();

        result.addAll(buildHeaderLines());
        result.addAll(buildItemLines());

        return result;
    }
}
