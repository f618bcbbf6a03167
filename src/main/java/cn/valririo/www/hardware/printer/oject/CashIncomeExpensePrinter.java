/*
 * Builds the text lines of a cash income or expense slip. toPrintStrings stores the printer and a
 * new PrintUtil, emits the fixed title, the caller's title and a divider, then appends the detail
 * lines. The cashier is read from the login state when the object is constructed, not when it
 * prints. Whether the drawer opens is also decided at construction.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import app.config.AppState;
import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashIncomeExpensePrinter extends BasePrinter {
    private String title;
    private String remark;
    private String type;
    private SdkCashier cashier;
    private BigDecimal amount;
    private String payType;

    /**
     * Only the constructor sets this, and it sets it to true, so every shown path picks the store_
     * resource strings and prints the pay-type line.
     */
    private boolean storeMode = false;

    public CashIncomeExpensePrinter(String title, String type, BigDecimal amount, String remark, String payType) {
        this.title = title;
        this.type = type;
        this.amount = amount;
        this.remark = remark;
        cashier = AppState.cashierData.getLoginCashier();
        this.payType = payType;
        storeMode = true;
        needOpenDrawer = AppState.hasAuth(1356752315528154852L); // 现金收支弹钱箱
    }

    /**
     * Reads printer and printUtil, so it must run after toPrintStrings has assigned them.
     */
    private ArrayList<String> buildDetailLines() {
        ArrayList<String> lines = new ArrayList<String>();
        lines.add(getResourceString(R.string.cash_income_expense_cashier) + cashier.getName() + "(" + cashier.getJobNumber() + ")" + printer.newLine);
        lines.add(getResourceString(R.string.cash_income_expense_type) + this.type + printer.newLine);
        // A positive amount prints as income. Zero or a negative amount prints as expense with the
        // sign flipped: -25.5 gives an expense of 25.5, and 0 gives an expense of 0.
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            lines.add(getResourceString(storeMode ? R.string.store_income_expense_income_amount : R.string.cash_income_expense_income_amount) + DecimalUtil.formatDecimal(amount) + printer.newLine);
        } else {
            lines.add(getResourceString(storeMode ? R.string.store_income_expense_expense_amount : R.string.cash_income_expense_expense_amount) + DecimalUtil.formatDecimal(BigDecimal.ZERO.subtract(amount)) + printer.newLine);
        }
        if (storeMode) {
            lines.add(getResourceString(R.string.pin_print_pay_type) + ":" + payType + printer.newLine);
        }

        lines.add(printUtil.dividerLine());
        lines.add(this.remark + printer.newLine);
        return lines;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        List<String> result = new ArrayList<String>();

        result.addAll(printUtil.titleLines(getResourceString(storeMode ? R.string.store_income_expense_print_title : R.string.cash_income_expense_print_title)));
        result.addAll(printUtil.titleLines(title));
        result.add(printUtil.dividerLine());
        result.addAll(buildDetailLines());

        return result;
    }
}
