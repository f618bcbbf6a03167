/*
 * Prints a receipt for a gift-package sale. toPrintStrings stores the printer and a new PrintUtil,
 * then adds the shared ticket header before the body from buildLines. The body shows the cashier,
 * the time, each package with its price and quantity, and the customer if there is one. It ends
 * with a single row holding the summed amount and the payment method. The cashier is read from the
 * app state when the printer is constructed, not when it prints.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;
import app.config.EventBusHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftPackagePrinter extends BasePrinter {
    private Map<SdkGiftPackage, BigDecimal> giftPackages;
    private SdkCashier cashier;
    private SdkCustomer customer;
    private SdkCustomerPayMethod payMethod;

    public GiftPackagePrinter(Map<SdkGiftPackage, BigDecimal> giftPackages, SdkCustomerPayMethod payMethod, SdkCustomer customer) {
        this.giftPackages = giftPackages;
        // Taken at construction, so a cashier change after this point does not affect the receipt.
        this.cashier = AppState.cashierData.getLoginCashier();
        this.payMethod = payMethod;
        this.customer = customer;
    }

    /**
     * Needs printer and printUtil, so it only works after toPrintStrings has set them.
     */
    public ArrayList<String> buildLines() {
        ArrayList<String> result = new ArrayList<>();

        result.addAll(printUtil.titleLines(getResourceString(R.string.buy_gift_package)));

        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        result.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineBreak);

        // The time is the moment the lines are built, not the time of the sale.
        String time = DateUtil.getDateTimeStr();
        result.add(getResourceString(R.string.buy_time) + time + printer.lineBreak);

        result.add(printUtil.dividerLine());

        result.add(getResourceString(R.string.buy_gift_package_desc));
        result.add(printer.lineBreak);

        BigDecimal totalAmount = BigDecimal.ZERO;
        // The package rows follow the key order of the map that was passed in.
        for (SdkGiftPackage pkg : giftPackages.keySet()) {
            BigDecimal qty = giftPackages.get(pkg);
            // The total adds price times quantity for each package. For example, a package at 10
            // with quantity 2 plus one at 5 with quantity 1 gives 25.
            totalAmount = totalAmount.add(pkg.getSellPrice().multiply(qty));

            result.add(pkg.getName() + getResourceString(R.string.buy_gift_package_price, DecimalUtil.format(pkg.getSellPrice())) + " x " + DecimalUtil.format(qty) + printer.lineBreak);
        }

        result.add(printer.lineBreak);
        result.add(printUtil.dividerLine());

        if (customer != null) {
            result.add(getResourceString(R.string.customer_name_str) + customer.getName() + printer.lineBreak);
            String tel = customer.getTel();
            // Only 11-character numbers are masked, and only when all of them are digits so the
            // pattern matches. "12345678901" becomes "123****8901", and other values print
            // unchanged.
            if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                tel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            result.add(getResourceString(R.string.customer_tel_str) + tel + printer.lineBreak);
        }

        String amountLabel = getResourceString(R.string.amount);
        String amountValue = amountLabel + ": " + DecimalUtil.format(totalAmount);
        String payLabel = getResourceString(R.string.pin_print_pay_type);
        String payValue = payLabel + ": " + payMethod.getShowName();

        // The amount and the payment method share one row, with the amount on the left and the
        // method on the right.
        result.addAll(printUtil.leftRightLines(amountValue, payValue));

        return result;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> strings = new ArrayList<>();
        strings.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));
        strings.addAll(buildLines());

        return strings;
    }
}
