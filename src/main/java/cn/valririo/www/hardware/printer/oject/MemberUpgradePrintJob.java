/*
 * Builds the receipt for a paid change of member level. It is titled as a renewal when type is 1
 * and as an upgrade otherwise. setRechargeType should be called before printing: it fills the
 * payment-type line and turns on drawer opening when the value equals the cash label.
 * toPrintStrings sets the inherited printer and printUtil, then joins the shared ticket header,
 * the title with cashier, serial number and time, the member details, and the shared footer.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.ArrayList;

public class MemberUpgradePrintJob extends BasePrinter {
    private String rechargeType;
    private int type;
    private SdkCashier cashier;
    private SdkCustomer customer;

    //升级后会员等级
    private SdkCustomerCategory category;

    /**
     * @param type 打印类型 1:续费，其他:升级
     * @param cashier 收银员
     * @param customer 会员
     * @param category 升级后会员等级
     */
    public MemberUpgradePrintJob(int type, SdkCashier cashier, SdkCustomer customer, SdkCustomerCategory category) {
        this.type = type;
        this.cashier = cashier;
        this.customer = customer;
        this.category = category;
    }

    private ArrayList<String> memberLines(){
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineBreak);
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineBreak);
        SdkCustomerCategory beforeCategory = customer.getSdkCustomerCategory();
        // A customer without a category prints a fixed placeholder in place of a level name.
        lines.add(getResourceString(R.string.before_level_name) + (beforeCategory != null ? beforeCategory.getName() : "无") + printer.lineBreak);
        lines.add(getResourceString(R.string.after_level_name) + category.getName() + printer.lineBreak);
        // The amount shown is the target level's purchase amount, formatted with formatAmount.
        lines.add(getResourceString(R.string.money_to_upgrade) + DecimalUtil.formatAmount(category.getPurchaseAmount()) + printer.lineBreak);
        lines.add(getResourceString(R.string.recharge_type_str) + rechargeType + printer.lineBreak);
        lines.add(printUtil.dividerLine());
        return lines;
    }

    public ArrayList<String> headerLines() {
        ArrayList<String> lines = new ArrayList<>();
        String title = getResourceString(R.string.customer_pay_upgrade);
        if (type == 1) {
            title = getResourceString(R.string.customer_pay_to_renew);
        }
        lines.addAll(printUtil.titleLines(title));

        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineBreak);
        // The serial number and time are generated when the lines are built, not when the job is
        // created.
        lines.add(getResourceString(R.string.num_str) + DateUtil.generateSerialNumber() + printer.lineBreak);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getCurrentTime() + printer.lineBreak);
        lines.add(printUtil.dividerLine());
        return lines;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
        // The value is compared with the localized cash label, so the drawer opens only when the
        // string passed matches that resource exactly.
        this.needOpenDrawer = rechargeType.equals(getResourceString(R.string.pay_type_cash));
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> items = new ArrayList<>();
        items.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));
        items.addAll(headerLines());
        items.addAll(memberLines());
        // The footer flag passed to getTicketFooter is false when ClickUtil reports a fast click
        // and true otherwise.
        if (ClickUtil.isFastClick()) {
            items.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, false));
        } else {
            items.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, true));
        }
        return items;
    }

    /**
     * The number of copies follows the global setting rather than a per-job value.
     */
    @Override
    public int getPrintTimes() {
        return GlobalConfig.printTimes;
    }
}
