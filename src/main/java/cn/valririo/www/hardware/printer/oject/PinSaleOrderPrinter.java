/*
 * Builds the text lines of a wide pickup and sale slip for one ticket. toPrintStrings stores the
 * printer, makes a PrintUtil for it and hands an empty list to buildLines. buildLines appends, in
 * fixed order, the title, ticket and customer header lines, a product table, the totals, a payment
 * summary from describePayments, and the footer lines. The product table's column widths depend on
 * the barcode and unit settings in DeviceSettings, and each cell is padded by its measured print
 * width. totalQty is field state: each build resets it and sums it again from the products.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.hang.DeviceSettings;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pin专用提货单
 *
 */
public class PinSaleOrderPrinter extends BasePrinter  {

    /**
     * Written as the final entry through new String(...), so a line feed and then a form feed
     * follow all of the slip's text.
     */
    private static final byte[] lineBreakBytes = new byte[]{0x0A, 0x0C};
    /**
     * Sum of every product quantity on the slip. Printed on the totals line and rebuilt from zero
     * on each buildLines call.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;
    private Ticket ticket;
    private List<Product> products;

    /**
     * productsObject must be a List whose elements are Product. The cast is unchecked, and each
     * element is stored as its deepCopy() in a new LinkedList rather than by the caller's
     * references.
     */
    public PinSaleOrderPrinter (Ticket ticket, Object productsObject) {
        this.ticket = ticket;
        List<Product> tmpProducts = new LinkedList<>();
        for (Product product : (List<Product>) productsObject) {
            tmpProducts.add(product.deepCopy());
        }

        this.products = tmpProducts;
    }

    /**
     * Returns i blank characters. Zero or a negative count gives an empty string, so a cell
     * already as wide as its column, or wider, simply gets no padding.
     */
    private String spaces(int i) {
        StringBuffer spaces = new StringBuffer();
        for (int index = 0; index < i; index++) {
            spaces.append(' ');
        }

        return spaces.toString();
    }

    /**
     * Appends every slip line to content and returns the same list. With no ticket, it returns
     * content untouched. Most entries end with printer.lineFeed, so each list element is one
     * printed row.
     */
    private ArrayList<String> buildLines(ArrayList<String> content) {
        if (ticket == null) return content;

        SdkTicket sdkTicket = ticket.getSdkTicket();

        // line 1
        String storeNamePrefix = "";
        // The company prefix is added only when a user is logged in. For example, company X gives
        // a title of X- followed by the order name.
        if (AppState.sdkUser != null) {
            storeNamePrefix = AppState.sdkUser.getCompany() + "-";
        }
        String orderName = getResourceString(R.string.pin_print_sale_order);
        // A reversed ticket gets a cancellation title, which differs by the refund flag. A refund
        // that is not reversed gets the return title. Anything else keeps the sale-order title.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                orderName = getResourceString(R.string.del_sale_receipt);
            } else {
                orderName = getResourceString(R.string.del_return_receipt);
            }
        } else if (sdkTicket.getRefund() == 1) {
            orderName = getResourceString(R.string.return_receipt);
        }
        content.addAll(printUtil.titleLines(storeNamePrefix + orderName));

        // line 2
        content.add(printer.lineFeed);

        // line 4
        content.add(getResourceString(R.string.pin_print_water_number) + ":" + sdkTicket.getSn() + spaces(7) + getResourceString(R.string.pin_print_sale_date) + ":" + sdkTicket.getDatetime() + printer.lineFeed);

        //SdkGuider
        SdkGuider sdkGuider = this.ticket.getSdkGuider();
        // With no guider, or a guider uid of 0, the no-guider text prints instead of name/job
        // number.
        String guiderPrinter = getResourceString(R.string.pin_print_guider) + ":";
        if (sdkGuider == null || sdkGuider.getUid() == 0) {
            guiderPrinter += getResourceString(R.string.guider_null);
        } else {
            guiderPrinter += (sdkGuider.getName() + "/" + sdkGuider.getJobNumber());
        }

        // line 5
        String line5 = "";
        // The cashier is optional. When it is off, the guider line still ends with the 10
        // separating spaces.
        if (DeviceSettings.isPinPrintCashier()) {
            line5 += getResourceString(R.string.pin_print_customer_cashier) + ":" + sdkTicket.getSdkCashier().getName();
        }
        content.add(guiderPrinter + spaces(10) + line5 + printer.lineFeed);

        // line 6
        boolean hasCustomerInfo = true;
        SdkCustomer sdkCustomer = sdkTicket.getSdkCustomer();
        // A uid of 0 counts as no customer, so the name, phone and address lines are all skipped.
        if (sdkCustomer == null || sdkCustomer.getUid() == 0) {
            hasCustomerInfo = false;
        }

        if (hasCustomerInfo) {
            String line6 = "";
            if (DeviceSettings.isPinPrintCustomerName()) {
                line6 += getResourceString(R.string.pin_print_customer_name) + ":" + sdkCustomer.getName();
            }
            if (DeviceSettings.isPinPrintCustomerPhone()) {
                // The phone gets a 10-space gap only when the name is already on the line. A phone
                // on its own starts at the margin.
                line6 += (indentIfPresent(line6) + getResourceString(R.string.pin_print_customer_phone) + ":" + sdkCustomer.getTel());
            }
            // When both name and phone are switched off, no empty row is added.
            if (!StringUtil.isEmpty(line6)) {
                line6 += printer.lineFeed;
                content.add(line6);
            }

            String line7 = "";
            if (DeviceSettings.isPinPrintCustomerAddress()) {
                line7 += getResourceString(R.string.pin_print_customer_address) + ":" + sdkCustomer.getAddress();
                content.add(line7 + printer.lineFeed);
            }
        }

        String type = "";
        // Only stock flow types 1 and 2 have labels. Any other value prints nothing after the
        // colon.
        if (1 == this.ticket.getStockFlowType()) {
            type = ManagerApp.getInstance().getString(R.string.normal_billing);
        } else if (2 == this.ticket.getStockFlowType()) {
            type = ManagerApp.getInstance().getString(R.string.picking_billing);
        }
        content.add(getResourceString(R.string.warehouse) + ":" + this.ticket.getWarehouseUserName() + spaces(10) + getResourceString(R.string.stock_flow_type) + ":" + type + printer.lineFeed);

        content.add(printUtil.dividerLine());

        // line 9
        int numberGap = 2, nameWidth = 20, columnWidth = 13;
        // There are three layouts. The first test is true only when exactly one of barcode and
        // unit is on, and that gives name 25 and columns 15. Neither on gives name 26 and columns
        // 18. Both on keeps the defaults of 20 and 13.
        if ((DeviceSettings.isPinPrintBarcode() && DeviceSettings.isPinPrintUnit()) == false
                && (DeviceSettings.isPinPrintBarcode() || DeviceSettings.isPinPrintUnit())) {
            nameWidth = 25;
            columnWidth = 15;
        } else if ((DeviceSettings.isPinPrintBarcode() && DeviceSettings.isPinPrintUnit()) == false) {
            nameWidth = 26;
            columnWidth = 18;
        }

        StringBuffer spBuffer = new StringBuffer();
        // Header cells are padded by a fixed nameWidth - 8 or columnWidth - 4 rather than by measured label width,
        // so a label of another printed width shifts the header against the data columns.
        spBuffer.append(getResourceString(R.string.pin_print_num) + spaces(numberGap));
        spBuffer.append(getResourceString(R.string.pin_print_product_name) + spaces(nameWidth - 8));
        spBuffer.append(getResourceString(R.string.pin_print_product_num) + spaces(columnWidth - 4));
        spBuffer.append(getResourceString(R.string.pin_print_orignal_price) + spaces(columnWidth - 4));
        spBuffer.append(getResourceString(R.string.pin_print_dst_price) + spaces(columnWidth - 4));
        if (DeviceSettings.isPinPrintBarcode()) {
            // The barcode header gets a fixed 11 spaces, whatever columnWidth is.
            spBuffer.append(getResourceString(R.string.barcode) + spaces(11));
        }
        if (DeviceSettings.isPinPrintUnit()) {
            spBuffer.append(getResourceString(R.string.unit) + spaces(columnWidth - 4));
        }
        spBuffer.append(getResourceString(R.string.pin_print_total_amount) + spaces(columnWidth - 4) + printer.lineFeed);

        AppLog.info("janedoe......" + spBuffer.toString());
        content.add(spBuffer.toString());

        // Reset here so that a second toPrintStrings call does not add the quantities twice.
        totalQty = BigDecimal.ZERO;
        for (int i = 0, len = products.size(); i < len; i++) {
            Product product = products.get(i);
            totalQty = totalQty.add(product.getQty());
            SdkProduct sdkProduct = product.getSdkProduct();
            String sellPrice = DecimalUtil.formatAmount(sdkProduct.getSellPrice());

            String amount;
            // The unit price after discount is the row amount divided by the quantity, e.g. an
            // amount of 30 for a qty of 4 gives 7.5. Products flagged as excluded from discount
            // print -- instead.
            if (!sdkProduct.isDisableDiscountProduct()) {
                amount = DecimalUtil.formatAmount(DecimalUtil.divide(product.getAmount(), product.getQty()));
            } else {
                amount = "--";
            }

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(i + 1);
            // Pads the row number to six cells: one digit plus 5 spaces, two digits plus 4, three
            // digits plus 3. That keeps the name column at offset 6 for rows 1 to 999. From row
            // 1000 on, no padding is added.
            if (i + 1 < 10) {
                stringBuffer.append(spaces(5));
            } else if (10 <= i + 1 && i + 1 < 100) {
                stringBuffer.append(spaces(4));
            } else if (100 <= i + 1 && i + 1 < 1000) {
                stringBuffer.append(spaces(3));
            }

            String productName = TextUtil.nullToEmpty(sdkProduct.getName());
            int productNameWidth = StringUtil.getPrintWidth(productName, printer);
            String qtyIndent = "";
            // A name wider than nameWidth ends the line, and the next line starts with nameWidth + 6 spaces
            // (number plus name column) so the quantity still lines up. With the default widths
            // that is 26 spaces.
            if (productNameWidth <= nameWidth) {
                stringBuffer.append(productName + spaces(nameWidth - productNameWidth));
            } else {
                qtyIndent = spaces(nameWidth + 6);
                stringBuffer.append(productName + printer.lineFeed);
            }
            String qtyStr = DecimalUtil.formatNumber(product.getQty());
            // The quantity, list price and unit price cells are each padded to columnWidth by
            // measured width. A value wider than the column gets no padding and pushes the later
            // cells to the right.
            stringBuffer.append(qtyIndent + qtyStr + spaces(columnWidth - StringUtil.getPrintWidth(qtyStr, printer)));
            stringBuffer.append(sellPrice + spaces(columnWidth - StringUtil.getPrintWidth(sellPrice, printer)));
            stringBuffer.append(amount + spaces(columnWidth - StringUtil.getPrintWidth(amount, printer)));

            String pendingIndent = "";
            if (DeviceSettings.isPinPrintBarcode()) {
                String barcode = sdkProduct.getBarcode();
                // The barcode column is fixed at 15 cells. A longer barcode ends the line, and
                // pendingIndent holds the indent of the next column: nameWidth + 6 + 3 * columnWidth + 15, e.g. 20 + 6 +
                // 39 + 15 = 80 with both optional columns on.
                int barcodeWidth = 15, strcodeLen = StringUtil.getPrintWidth(barcode, printer);
                if (strcodeLen > barcodeWidth) {
                    pendingIndent = spaces(nameWidth + 6 + columnWidth * 3 + barcodeWidth);
                    stringBuffer.append(barcode + printer.lineFeed);
                } else {
                    stringBuffer.append(sdkProduct.getBarcode() + spaces(barcodeWidth - strcodeLen));
                }
            }
            if (DeviceSettings.isPinPrintUnit()) {
                String unitName = PrintHelper.baseUnitName(this, sdkProduct);
                // A pending indent left by a wrapped barcode goes before the unit cell. It is then
                // cleared so the amount cell does not get it a second time.
                stringBuffer.append(pendingIndent + unitName + spaces(columnWidth - StringUtil.getPrintWidth(unitName, printer)));
                pendingIndent = "";
            }
            String realAmount = DecimalUtil.formatAmount(product.getAmount());
            // When the unit column is off, any pending indent from a wrapped barcode lands before
            // the row total instead.
            stringBuffer.append(pendingIndent + realAmount + spaces(columnWidth - StringUtil.getPrintWidth(realAmount, printer)));

            stringBuffer.append(printer.lineFeed);

            AppLog.info("printpinjob......" + stringBuffer.toString());
            content.add(stringBuffer.toString());
        }

        content.add(printUtil.dividerLine());

        // line last
        // line 1
        StringBuffer lastLineBuffer = new StringBuffer();
        // 6 + nameWidth - 6 is just nameWidth. The gap before the total amount is 100 - nameWidth - columnWidth cells, e.g. 67
        // with the default widths.
        lastLineBuffer.append(getResourceString(R.string.pin_print_all_amount) + ":" + spaces(6 + nameWidth - 6) + totalQty + spaces(100 - nameWidth - columnWidth));
        // The amount printed here is the ticket's total amount, not a sum of the row amounts,
        // while the quantity beside it is the summed totalQty.
        lastLineBuffer.append("￥" + DecimalUtil.formatAmount(sdkTicket.getTotalAmount()) + printer.lineFeed);
        content.add(lastLineBuffer.toString());

        // A divider, then the received money beside the payment text from describePayments, then
        // another divider.
        content.add(printUtil.dividerLine());

        // line 2
        content.add(getResourceString(R.string.pin_print_take_money) + ":￥" + DecimalUtil.formatAmount(this.ticket.getTakeMoney()) + spaces(7) + getResourceString(R.string.pin_print_pay_type) + ":" + describePayments() + printer.lineFeed);
        content.add(printUtil.dividerLine());

        // line 3
        if (sdkCustomer != null) {
            // Unlike the customer lines above, this block runs for any customer that is not null,
            // including one with uid 0.
            String line3 = "";
            if (DeviceSettings.isPinPrintCustomerMoney()) {
                line3 += getResourceString(R.string.pin_print_customer_money) + ":￥" + DecimalUtil.formatAmount(sdkCustomer.getMoney());
            }

            // 显示积分
            if (DeviceSettings.isPinPrintCustomerPoint()) {
                // Points always print on a sale. On a refund, they print only when the ticket's
                // sell ticket uid is 0 and the customer has a point value.
                if ((sdkTicket.getRefund() == 0)
                        || (ticket.getSellTicketUid() == 0 && sdkCustomer.getPoint() != null)) {
                    line3 += (indentIfPresent(line3) + getResourceString(R.string.pin_print_customer_point) + ":" + DecimalUtil.formatNumber(sdkCustomer.getPoint()));
                }
            }
            if (DeviceSettings.isPinPrintArrears()) {
                // The arrears figure is the customer's stored arrear amount (null counts as zero),
                // plus this ticket's received money when the first payment uses DEBT_PAY_CODE. For
                // example, 120 already owed plus 50 taken on account prints 170.
                BigDecimal totalArrear = BigDecimal.ZERO;

                // 首个支付方式为挂账（-600）时，计入本单实收金额
                if (this.ticket.getSdkTicketpayments() != null && !this.ticket.getSdkTicketpayments().isEmpty()) {
                    SdkTicketPayment sdkTicketPayment = this.ticket.getSdkTicketpayments().get(0);

                    if (sdkTicketPayment.getPayMethodCode().intValue() == Ticket.DEBT_PAY_CODE) {
                        totalArrear = totalArrear.add(this.ticket.getTakeMoney());
                    }
                }
                totalArrear = totalArrear.add((sdkCustomer.getAmountInArrear() == null ? BigDecimal.ZERO : sdkCustomer.getAmountInArrear()));
                line3 += (indentIfPresent(line3) + getResourceString(R.string.amount_arrear) + "￥" + DecimalUtil.formatNumber(totalArrear));
            }

            // When money, points and arrears are all switched off, no empty row is added.
            if (!StringUtil.isEmpty(line3)) {
                line3 += printer.lineFeed;
                content.add(line3);
            }
        }

        // The signature row is a fixed literal rather than a resource string, so its text and
        // spacing are the same in every locale.
        String line4 = "开单人：                配货员：              送货员：               收件人签名:                 " + printer.lineFeed;
        content.add(line4);

        if (AppState.sdkUser != null) {
            // Store phone and address print only when a user is logged in and the setting is on.
            if (DeviceSettings.isPinPrintStoreInfo()) {
                String storeLine = getResourceString(R.string.pin_print_store_phone) + ":" + AppState.sdkUser.getTel() + "    " + getResourceString(R.string.pin_print_store_address) + ":" + AppState.sdkUser.getAddress();
                content.add(storeLine + printer.lineFeed);
            }
        }

        if (DeviceSettings.isPinPrintReturnInstructions()) {
            content.add(getResourceString(R.string.pin_print_return_exchange_instructions) + ":" + DeviceSettings.getPinReturnInstructions() + printer.lineFeed);
        }

        //备注信息
        String ticketRemark = this.ticket.getRemark();
        // A null or empty remark adds no line.
        if (ticketRemark != null && !ticketRemark.equals("")) {
            content.add(getResourceString(R.string.remark) + ":" + this.ticket.getRemark() + printer.lineFeed);
        }

        content.add(new String(lineBreakBytes));

        return content;
    }

    /**
     * Returns a 10-space separator when line already has text, else an empty string. Fields joined
     * on one row therefore get a gap only between them, never at the start.
     */
    private String indentIfPresent(String line) {
        return !StringUtil.isEmpty(line) ? spaces(10) : "";
    }

    /**
     * Joins each payment as name, colon, currency symbol and amount, with commas between. In-store
     * wallet keys get localized names. Every other payment is renamed by matching its code in
     * AppState.customerPayMethods; the last match wins, and no match keeps the raw name.
     */
    public final String describePayments() {
        StringBuilder payTypeBuilder = new StringBuilder(32);
        List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();

        // With an empty payment list, the loop adds nothing.
        int paymentCount = sdkTicketPayments.size();
        BigDecimal totalAmount = BigDecimal.ZERO;
        SdkTicketPayment ticketPayment;
        Integer payMethod;
        for (int i = 0; i < paymentCount; i++) {
            ticketPayment = sdkTicketPayments.get(i);
            String payMethodName = ticketPayment.getPayMethod();

            if (payMethodName.equalsIgnoreCase("alipayInStore")) {
                payMethodName = ManagerApp.getInstance().getString(R.string.alipay);
            } else if (payMethodName.equalsIgnoreCase("wxpayInStore")) {
                payMethodName = ManagerApp.getInstance().getString(R.string.wxpay);
            } else if (payMethodName.equalsIgnoreCase("jdpayInStore")) {
                payMethodName = ManagerApp.getInstance().getString(R.string.jdpay);
            } else if (payMethodName.equalsIgnoreCase("posScanJdPay")) {
                payMethodName = ManagerApp.getInstance().getString(R.string.jdpay);
            } else {
                payMethod = ticketPayment.getPayMethodCode();

                List<SdkCustomerPayMethod> payMethods = AppState.customerPayMethods;
                for (SdkCustomerPayMethod sdk : payMethods) {
                    if (sdk.getCode().equals(payMethod)) {
                        payMethodName = sdk.getDisplayName();
                    }
                }
            }

            totalAmount = totalAmount.add(ticketPayment.getAmount());
            payTypeBuilder.append(payMethodName + ":" + CurrencyConfig.symbol +
                    DecimalUtil.formatAmount(ticketPayment.getAmount()));
            // The comma goes only between entries, so a single payment has none.
            if (i != paymentCount - 1) {
                payTypeBuilder.append(",");
            }
        }


        // Money applied from customer points is appended after a comma only when it is positive.
        // It is written with BigDecimal's own string form, not formatAmount.
        BigDecimal pointExMoney = ticket.getAppliedMoneyFromCustomerPoint();
        if (pointExMoney != null && pointExMoney.compareTo(BigDecimal.ZERO) > 0) {
            payTypeBuilder.append(",");
            payTypeBuilder.append(getResourceString(R.string.point_ex_money_str) + CurrencyConfig.symbol + pointExMoney);
        }

        return payTypeBuilder.toString();
    }

    /**
     * Being synchronized, one instance builds one slip at a time. The printer and printUtil set
     * here therefore stay in place until buildLines has finished with them.
     */
    @Override
    public synchronized List<String> toPrintStrings (Printer printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        ArrayList<String> printContent = new ArrayList<>();
        buildLines(printContent);
        return printContent;
    }
}
