/*
 * Builds a slip for one use of a customer's pass product. It prints the shared ticket header, a
 * title with cashier, a time-based number and the time, the use count with the card description,
 * remaining or unlimited uses, the customer's name, card number and phone, and the shared footer.
 * The cashier and customer come from the caller, and both customer and passProduct must be
 * non-null. toPrintStrings assigns printer and PrintUtil before calling the builders, which need
 * both.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import app.config.EventBusHolder;
import logging.AppLog;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;

import java.util.ArrayList;

public class UsePassProductPrinter extends BasePrinter {
    //当前收营员
    private SdkCashier cashier;

    private SdkCustomer customer;

    //当前使用的卡
    private PassProduct passProduct;

    //当前使用次数
    private int sequence;

    //剩余次数
    private int remainingTimes;

    /**
     * Stores the values as given; sequence and remainingTimes print as plain integers.
     */
    public UsePassProductPrinter(SdkCashier cashier, SdkCustomer customer, PassProduct passProduct, int sequence, int remainingTimes) {
        this.cashier = cashier;
        this.customer = customer;
        this.passProduct = passProduct;
        this.sequence = sequence;
        this.remainingTimes = remainingTimes;
    }

    private ArrayList<String> buildPassProductLines() {
        ArrayList<String> itemLines = new ArrayList<String>();

        // 第几次使用及卡的描述
        itemLines.add(getResourceString(R.string.print_use_pass_product_1) + sequence + getResourceString(R.string.print_use_pass_product_2) + passProduct.getDescription() + getResourceString(R.string.print_use_pass_product_3) + printer.newLine);

        // 剩余次数或不限次数
        if (passProduct.getTimeLimitable() == null || passProduct.getTimeLimitable() == 1) {
            itemLines.add(getResourceString(R.string.print_use_pass_product_last) + remainingTimes + printer.newLine);
        } else {
            itemLines.add(getResourceString(R.string.not_limit_times) + printer.newLine);
        }
        itemLines.add(printUtil.dividerLine()); // 分割线
        // The name and the card number are laid out on the left and right by leftRightLines.
        itemLines.addAll(printUtil.leftRightLines(getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(), getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber()));
        itemLines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.newLine);
        itemLines.add(printUtil.dividerLine());

        return itemLines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<String>();
        headerLines.addAll(printUtil.titleLines(getResourceString(R.string.use_pass_product))); // 标题

        String showStr = cashier.getName() + "-" + cashier.getJobNumber();
        headerLines.add(getResourceString(R.string.cashier_str) + showStr + printer.newLine);
        // The number comes from DateUtil.getDateTimeNumber at print time, not at construction.
        headerLines.add(getResourceString(R.string.num_str) + DateUtil.getDateTimeNumber() + printer.newLine);
        headerLines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.newLine);

        headerLines.add(printUtil.dividerLine());// 分割线

        return headerLines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> result = new ArrayList<String>();

        result.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));

        // 1.打印Header
        result.addAll(buildHeaderLines());

        // 2. 打印pass product
        result.addAll(buildPassProductLines());

        AppLog.logWithTag("dev", "============== SystemUtil.isEnLocalVersion() = " + ClickUtil.isEnLocalVersion());
        // The footer flag is false when ClickUtil.isEnLocalVersion() is true and true otherwise;
        // the line above logs the same check.
        if (ClickUtil.isEnLocalVersion()) {
            result.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, false));
        } else {
            result.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, true));
        }

        return result;
    }
}
