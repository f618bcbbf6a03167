/*
 * Builds the text lines of a card-renewal receipt that moves a member from one card to another.
 * toPrintStrings first stores the printer and a fresh PrintUtil in the inherited fields, because
 * headerLines and renewCardLines both read them. The result is the shared ticket header, then the
 * time and cashier, then the transfer details between two divider lines.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.EventBusHolder;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;

/**
 * 会员换卡收据打印任务
 */
public class CardRenewPrintJob extends BasePrinter {
    /**
     * Preformatted time string, printed exactly as given after the time label.
     */
    private String time;
    private SdkCashier cashier;
    private SdkCustomer customer;
    private SdkCustomer targetCustomer;
    private int couponCount;


    public CardRenewPrintJob(SdkCashier cashier, SdkCustomer customer, SdkCustomer targetCustomer, int couponCount, String time) {
        this.cashier = cashier;
        this.customer = customer;
        this.targetCustomer = targetCustomer;
        this.couponCount = couponCount;
        this.time = time;
    }

    private ArrayList<String> renewCardLines() {
        ArrayList<String> lines = new ArrayList<>();
        // The first line names the source customer and the target customer, joined by an arrow.
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + "  " + getResourceString(R.string.renew_card_recharge_str_) + " -> " + getResourceString(R.string.customer_str) + targetCustomer.getName() + printer.lineBreak);
        lines.add(printUtil.dividerLine());
        // The balance comes from the source customer, while the points on the next line come from
        // the target customer.
        lines.add(getResourceString(R.string.renew_card_recharge_balance_str) + DecimalUtil.formatMoney(customer.getMoney()) + printer.lineBreak);
        lines.add(getResourceString(R.string.renew_card_recharge_point_str) + DecimalUtil.formatAmount(targetCustomer.getPoint()) + printer.lineBreak);
        // The coupon count is printed as a plain integer followed by the sheet unit label.
        lines.add(getResourceString(R.string.renew_card_recharge_coupon_str) + couponCount + " " + getResourceString(R.string.unit_zhang) + printer.lineBreak);
        lines.add(printUtil.dividerLine());
        return lines;
    }

    public ArrayList<String> headerLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.time_str) + "：" + time + printer.lineBreak);
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineBreak);
        lines.add(printUtil.blankLine());
        return lines;
    }

    /**
     * Synchronized because each call overwrites the shared printer and printUtil fields before the
     * line builders use them.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> items = new ArrayList<>();
        items.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));
        items.addAll(headerLines());
        items.addAll(renewCardLines());
        return items;
    }
}
