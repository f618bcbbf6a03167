/*
 * Builds the receipt for buying, or refunding, a pass product. toPrintStrings joins the print
 * queue's shared ticket header, this receipt's header lines, the product body and the shared
 * footer. The constructor snapshots the logged-in cashier and decides whether to open the cash
 * drawer from the pay type. setRefund and setGuiders must be called before toPrintStrings to take
 * effect. The refund flag switches the title, the shown count and price, their sign, and the
 * payment lines.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PassProductReceipt extends BasePrinter {
    private CashierData cashier;
    private SdkCustomer customer;
    private PassProduct passProduct;
    private String payType;
    /**
     * A deep copy taken at construction, so the cashier row shows whoever was logged in when the
     * receipt was created.
     */
    private SdkCashier cashierCopy;
    private List<SdkGuider> guiders;
    private boolean refund = false;

    public PassProductReceipt(CashierData cashier, SdkCustomer customer, PassProduct passProduct, String payType) {
        this.cashier = cashier;
        this.customer = customer;
        this.passProduct = passProduct;
        this.payType = payType;
        // cashier.getLoginCashier() and payType must be non-null here, or construction throws.
        this.cashierCopy = cashier.getLoginCashier().deepCopy();
        // The drawer opens only when payType equals the localized cash label exactly.
        this.needOpenDrawer = getPayType().equals(getResourceString(R.string.pay_type_cash));
    }


    private ArrayList<String> buildPassProductLines() {
        ArrayList<String> bodyParts = new ArrayList<>();

        // These defaults also apply to paper widths other than 32, 42 and 48, and in that case no
        // column caption line is added.
        int nameMaxWidth = 15;  // 商品名称打印宽度
        int priceMaxWidth = 8;  // 商品金额打印宽度
        if (maxLineLen == 32) {
            bodyParts.add(getResourceString(R.string.print_buy_pass_product_info_32) + printer.lineEnd);
            nameMaxWidth = 15;
            priceMaxWidth = 8;
        } else if (maxLineLen == 42) {
            bodyParts.add(getResourceString(R.string.print_buy_pass_product_info_42) + printer.lineEnd);
            nameMaxWidth = 22;
            priceMaxWidth = 13;
        } else if (maxLineLen == 48) {
            bodyParts.add(getResourceString(R.string.print_buy_pass_product_info_48) + printer.lineEnd);
            nameMaxWidth = 25;
            priceMaxWidth = 16;
        }

        String times;
        BigDecimal prices;
        String name = passProduct.getDescription();

        int nameWidth = StringUtil.getPrintWidth(name, printer);

        // A purchase shows the actual totals. A refund shows getTimes and getPrice instead,
        // printed with a minus sign.
        times = passProduct.getActualTotalTimes() + "";
        prices = passProduct.getActualTotalPrice();
        if (refund) {
            times = passProduct.getTimes() + "";
            prices = passProduct.getPrice();
        }

        int timesLength = times.length();
        StringBuffer sb = new StringBuffer();
        // When the name fits nameMaxWidth, the row is laid out as name, a space, the count
        // right-aligned in 6 cells and then the price. A time-limit value other than null or 1
        // prints the "not limited" label in 8 cells instead of the count.
        if (nameWidth <= nameMaxWidth) {
            sb.append(StringUtil.alignLeft(nameMaxWidth, passProduct.getDescription(), printer));
            sb.append(' ');
            Integer timeLimitable = passProduct.getTimeLimitable();
            if (timeLimitable != null && timeLimitable != 1) {
                sb.append(StringUtil.alignRight(8, getResourceString(R.string.not_limit_times), printer));
            } else {
                sb.append(StringUtil.alignRight(6, refund ? "-" + times : times, printer));
            }
            sb.append(StringUtil.alignRight(priceMaxWidth, DecimalUtil.formatPrice(refund ? prices.negate() : prices), printer));
        } else {
            // 次数列较窄时名称可占用剩余宽度
            int widerNameWidth = 6 - timesLength + nameMaxWidth;
            // On 32-column paper with the count "3", the name may use 6 - 1 + 15 = 20 cells. The
            // count is then aligned only to its own length.
            if (nameWidth <= widerNameWidth) {
                sb.append(StringUtil.alignLeft(widerNameWidth, passProduct.getDescription(), printer));
                sb.append(' ');
                Integer timeLimitable = passProduct.getTimeLimitable();
                if (timeLimitable != null && timeLimitable != 1) {
                    sb.append(StringUtil.alignRight(8, getResourceString(R.string.not_limit_times), printer));
                } else {
                    sb.append(StringUtil.alignRight(timesLength, refund ? "-" + times : times, printer));
                }
                sb.append(StringUtil.alignRight(priceMaxWidth, DecimalUtil.formatPrice(refund ? prices.negate() : prices), printer));
            } else {
                // A name too long for either layout gets its own line. The count is then
                // right-aligned within nameMaxWidth+7, so it stays in the same column.
                bodyParts.add(passProduct.getDescription() + printer.lineEnd);
                Integer timeLimitable = passProduct.getTimeLimitable();
                if (timeLimitable != null && timeLimitable != 1) {
                    sb.append(StringUtil.alignRight(8, getResourceString(R.string.not_limit_times), printer));
                } else {
                    sb.append(StringUtil.alignRight(nameMaxWidth + 7, refund ? "-" + times : times, printer));
                }
                sb.append(StringUtil.alignRight(priceMaxWidth, DecimalUtil.formatPrice(refund ? prices.negate() : prices), printer));
            }
        }


        // The row is added after the optional name-only line, so a long name always prints above
        // its figures.
        bodyParts.add(sb.toString() + printer.lineEnd);

        bodyParts.add(printUtil.dividerLine());

        // customer must be non-null; its name and card number share one line through
        // leftRightLines.
        bodyParts.addAll(printUtil.leftRightLines(getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(), getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber()));

        bodyParts.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineEnd);

        bodyParts.add(printUtil.dividerLine());

        // A refund prints its method and the positive getPrice amount, while a purchase prints
        // only the pay type.
        if (refund) {
            bodyParts.add(getResourceString(R.string.refund_pay_method) + payType + printer.lineEnd);
            bodyParts.add(getResourceString(R.string.refund_pay_amount) + DecimalUtil.formatPrice(passProduct.getPrice()) + printer.lineEnd);
        } else {
            bodyParts.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);
        }

        bodyParts.add(printUtil.dividerLine());
        return bodyParts;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> header = new ArrayList<>();

        // Title row
        if (!refund)
            header.addAll(printUtil.titleLines(getResourceString(R.string.buy_pass_product)));
        else
            header.addAll(printUtil.titleLines(getResourceString(R.string.refund_pass_product)));

        // Cashier row
        String cashierStr = this.cashierCopy.getName() + "-" + this.cashierCopy.getJobNumber();
        header.add(getResourceString(R.string.cashier_str) + cashierStr + printer.lineEnd);

        // Guider row
        StringBuilder sb = new StringBuilder(32);
        // With no guiders, the row shows the null label twice, separated by "/". Otherwise each
        // guider prints as "name/jobNumber", separated by ", ".
        if (ListUtil.isEmpty(guiders)) {
            sb.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : guiders) {
                sb.append(guider.getName() + "/" + guider.getJobNumber());
                sb.append(", ");
            }
            // The list is non-empty here, so at least one ", " was appended and deleting the last
            // two characters removes only the trailing separator.
            sb.delete(sb.length() - 2, sb.length());
        }
        header.add(getResourceString(R.string.guider) + ": " + sb + printer.lineEnd);

        // Ticket number row
        header.add(getResourceString(R.string.num_str) + DateUtil.getDateTimeNumber() + printer.lineEnd);

        // Timestamp row
        header.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.lineEnd);

        header.add(printUtil.dividerLine());


        return header;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        // printer and printUtil are set first because both builders read printer.lineEnd and
        // printUtil. synchronized keeps concurrent calls on one receipt from interleaving these
        // reassignments.
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printDatas = new ArrayList<>();

        // The ticket header and footer come from the shared print queue and wrap this receipt's
        // own lines; the footer is requested with true.
        printDatas.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));

        // Build header
        printDatas.addAll(buildHeaderLines());

        // Build body
        printDatas.addAll(buildPassProductLines());

        printDatas.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, true));
        return printDatas;
    }

    /**
     * Must be set before toPrintStrings; it is read both for the title and for the body amounts.
     */
    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    /**
     * A null or empty list prints the placeholder guider row.
     */
    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * The copy count is read from the global setting each time it is requested.
     */
    @Override
    public int getPrintTimes() {
        return GlobalConfig.printTimes;
    }
}
