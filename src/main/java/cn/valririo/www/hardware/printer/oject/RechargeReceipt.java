/*
 * Prints a slip for moving value from one member card to another. toPrintStrings sets printer and
 * printUtil, then adds the shared ticket header from the print queue, a title with cashier and
 * time, and the recipient's details. Those details include balance, recharge amount and source
 * card number, plus points and transferred coupons when points are enabled. Amount and time arrive
 * as ready-made strings and are printed as given.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.CustomerUidGetCoupon;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡对会员卡充值单打印
 */

public class RechargeReceipt extends BasePrinter {

    private SdkCustomer fromCustomer;
    private SdkCustomer toCustomer;
    private SdkCashier cashier;
    private String rechargeAmount;
    private String rechargeTime;
    /**
     * The empty list is replaced by whatever the constructor receives.
     */
    private List<CustomerUidGetCoupon> transferCoupons = new ArrayList<>();

    public RechargeReceipt(SdkCashier cashier, SdkCustomer fromCustomer, SdkCustomer toCustomer, String rechargeAmount, String rechargeTime, List<CustomerUidGetCoupon> transferCoupons) {
        this.cashier = cashier;
        this.fromCustomer = fromCustomer;
        this.toCustomer = toCustomer;
        this.rechargeAmount = rechargeAmount;
        this.rechargeTime = rechargeTime;
        this.transferCoupons = transferCoupons;
    }

    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.customer_numer_str) + toCustomer.getNumber() + printer.lineEnd);
        lines.add(getResourceString(R.string.customer_name_str) + toCustomer.getName() + printer.lineEnd);
        lines.add(printUtil.blankLine());
        // The balance printed is the recipient's money as held in toCustomer when the receipt is
        // built.
        lines.add(getResourceString(R.string.genernal_balance) + DecimalUtil.formatAmount(toCustomer.getMoney()) + printer.lineEnd);
        lines.add(getResourceString(R.string.recharge_money_str) + rechargeAmount + printer.lineEnd);
        // The source card is identified by its number in full-width parentheses after the
        // payment-type label.
        lines.add(getResourceString(R.string.recharge_type_str) + getResourceString(R.string.pay_type_customer) + "（" + fromCustomer.getNumber() + "）" + printer.lineEnd);

        // The point and coupon lines appear only when points are enabled; the coupon line also
        // needs a non-empty list, e.g. three coupons print the label, "3" and the unit.
        if (GlobalConfig.pointEnabled) {
            // The source point uses formatNumber while the recipient's point uses formatAmount.
            lines.add(getResourceString(R.string.point_from_customer_str) + DecimalUtil.formatNumber(fromCustomer.getPoint()) + printer.lineEnd);
            lines.add(getResourceString(R.string.after_recharged_point_str) + DecimalUtil.formatAmount(toCustomer.getPoint()) + printer.lineEnd);

            if (ListUtil.isNotEmpty(transferCoupons)) {
                lines.add(getResourceString(R.string.transfer_coupon) + transferCoupons.size() + getResourceString(R.string.unit_zhang) + printer.lineEnd);
            }
        }

        lines.add(printUtil.dividerLine());
        return lines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.customer_card2card_recharge) + printer.lineEnd);
        String cashierStr = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);
        lines.add(getResourceString(R.string.recharge_time_str) + rechargeTime + printer.lineEnd);
        lines.add(printUtil.blankLine());
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> lines = new ArrayList<>();
        // The shared header goes first, before the slip's own title block.
        lines.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));
        lines.addAll(buildHeaderLines());
        lines.addAll(buildCustomerLines());
        return lines;
    }
}
