/*
 * Builds the receipt for prepaid cards sold in one purchase. The constructor captures the
 * logged-in cashier (through deepCopy) and the customer from the current selling data at
 * construction time, not at print time. An optional guider can be set before printing; without it
 * the guider line shows null placeholders. toPrintStrings sets the printer and PrintUtil fields
 * that the builders read, then emits the ticket header, the header block, the card lines with
 * total and pay type, and the footer.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购买的预付卡小票
 */
public class PrepaidCardReceipt extends BasePrinter {
    private SdkCustomer customer;
    private SdkGuider guider;
    private CashierData cashierData;
    private List<PrepaidCard> prepaidCards;
    private String payType;
    private SdkCashier cashier;

    public PrepaidCardReceipt(CashierData cashierData, List<PrepaidCard> prepaidCards, String payType) {
        this.cashierData = cashierData;
        this.prepaidCards = prepaidCards;
        this.payType = payType;
        // cashierData must hold a logged-in cashier, since getLoginCashier() is dereferenced
        // without a null check.
        this.cashier = cashierData.getLoginCashier().deepCopy();
        this.customer = AppState.sellingManager.sellingData.customer;
    }

    /**
     * Must be called before toPrintStrings to appear on the receipt; otherwise buildHeader prints
     * null/null placeholders.
     */
    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }

    private ArrayList<String> buildCardLines() {
        ArrayList<String> objects = new ArrayList<>();

        // 打印客户（如果有）
        if (customer != null && customer.getUid() != 0L) {
            objects.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        }

        // 本次购买 总金额	 支付方式
        objects.add(getResourceString(R.string.prepaidcard_this_time) + printer.lineEnd);

        // The total sums each card rule's sell price, not the balance shown as face value. For
        // example, cards with sell prices 90 and 180 print an amount of 270.
        BigDecimal totalAmount = BigDecimal.ZERO;

        for (PrepaidCard prepaidCard : prepaidCards) {
            totalAmount = totalAmount.add(prepaidCard.getSdkPrepaidCardRule().getSellPrice());
            // One line per card shows its number and current balance under the face-value label;
            // the balance is printed as-is, not through formatAmount.
            objects.add("No." + prepaidCard.getCardNumber() + "(" + getResourceString(R.string.face_value) + CurrencyConfig.symbol + prepaidCard.getBalance() + ")" + printer.lineEnd);

            String cardBeginTime = prepaidCard.getSdkPrepaidCardRule().getBeginDateTime();
            String cardEndTime = prepaidCard.getSdkPrepaidCardRule().getEndDateTime();
            String time;
            // Only values longer than 10 characters are cut to their first 10. A null value, or
            // one of exactly 10 characters or fewer, prints the same-day text instead.
            if (cardBeginTime != null && cardBeginTime.length() > 10) {
                time = cardBeginTime.substring(0, 10);
            } else {
                time = getResourceString(R.string.same_day);
            }


            // The end part follows the same length rule: a long value adds the "to" text plus its
            // first 10 characters, otherwise the effective text is appended.
            if (cardEndTime != null && cardEndTime.length() > 10) {
                cardEndTime = cardEndTime.substring(0, 10);
                time += getResourceString(R.string.prepaid_card_to) + cardEndTime;
            } else {
                time += getResourceString(R.string.effective);
            }

            // Each card's validity text goes on the left and its formatted sell price on the
            // right, laid out by PrintUtil.
            objects.addAll(printUtil.leftRightLines(time, CurrencyConfig.symbol + DecimalUtil.formatAmount(prepaidCard.getSdkPrepaidCardRule().getSellPrice())));
        }

        objects.add(printUtil.dividerLine());

        objects.add(getResourceString(R.string.amount) + ":" + DecimalUtil.formatAmount(totalAmount) + printer.lineEnd);
        // payType is printed exactly as passed to the constructor.
        objects.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);

        objects.add(printUtil.dividerLine());
        return objects;
    }

    /**
     * Depends on printer and printUtil being set by toPrintStrings, and on cashier being non-null.
     */
    public ArrayList<String> buildHeader() {
        ArrayList<String> objects = new ArrayList<>();

        // 打印标题
        objects.addAll(printUtil.titleLines(getResourceString(R.string.buy_prepaidcard)));

        // 打印收银员
        String header = cashier.getName() + "-" + cashier.getJobNumber();
        objects.add(getResourceString(R.string.cashier_str) + header + printer.lineEnd);

        // 导购员/工号
        StringBuilder guiderBuilder = new StringBuilder(12);
        if (guider == null) {
            guiderBuilder.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            guiderBuilder.append(guider.getName() + "/" + guider.getJobNumber());
        }

        objects.add(getResourceString(R.string.guider) + ": " + guiderBuilder + printer.lineEnd);

        // 打印时间
        objects.add(getResourceString(R.string.time_str) + ": " + DateUtil.getCurrentTime() + printer.lineEnd);

        objects.add(printUtil.dividerLine());
        return objects;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> objects = new ArrayList<>();

        objects.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));

        // 标题 + 操作人
        objects.addAll(buildHeader());

        // 打印会员卡行
        objects.addAll(buildCardLines());

        objects.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, true));

        return objects;
    }
}
