/*
 * Renders an appointment (pre-order) receipt as a list of printer-ready strings. The constructor
 * fixes the mode, the cashier name and the column widths. toPrintStrings then binds the target
 * printer and builds the lines in order: title, store and staff details, pickup and time details,
 * a product table, the amounts and payment type, customer details, and an optional invoice section
 * when setTicketExt supplied qualifying data. appendProductRow both writes each product row and
 * rebuilds the shared headerLine and columnHeader fields, so the table header is known only after
 * the product loop has run.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.config.GlobalConfig;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import app.checkout.surcharge.SellingManager;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUser;
import attribute.AttributeConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentPrinter extends BasePrinter {
    /**
     * Stays null unless setTicketExt is called before toPrintStrings, and the invoice section at
     * the end of toPrintStrings is skipped while it is null.
     */
    private TicketExt ticketExt;

    /**
     * Uses mode 0, so the return marker that mode 1 adds to the bakery-style title never appears.
     */
    public AppointmentPrinter(List<Product> products, Appointment appointment) {
        this(products, appointment, 0);
    }

    /**
     * maxLineLen is inherited and read by adjustWidths here, so the column widths are fixed at
     * construction and later printers do not change them.
     */
    public AppointmentPrinter(List<Product> products, Appointment appointment, int mode) {
        this.products = products;
        this.appointment = appointment;
        this.mode = mode;

        // The cashier name is read once here, so a cashier change after construction is not
        // reflected on the receipt.
        CashierData cashierData = AppState.cashierData;
        if (cashierData != null) {
            cashierName = cashierData.getLoginCashier().getName();
        }

        adjustWidths();
    }

    /**
     * Instance field initializers run before the constructor body even though they are declared
     * below it, so the name set above is not overwritten with the empty string.
     */
    private String cashierName = "";

    /**
     * These defaults hold for any maxLineLen other than 32 or 48, which adjustWidths leaves
     * untouched.
     */
    private int qtyWidth = 4;
    private int priceWidth = 6;
    private int nameWidth = 13;

    private String columnHeader = "";

    private int mode;
    private List<Product> products;
    private Appointment appointment;
    /**
     * Scratch template for the row being built, overwritten on every appendProductRow call.
     */
    private String headerLine;

    /**
     * Rebuilds headerLine and columnHeader on every call; columnHeader is assigned nowhere else
     * apart from its empty initial value.
     */
    private void appendProductRow(StringBuilder productStr, String price, String qty, String name, String remarks) {
        // Lines up to 32 columns use the tighter template, and anything wider uses the spaced-out
        // one. A 48-column printer therefore takes the second branch.
        if (maxLineLen <= 32) {
            headerLine = "#{商品名称}    #{单价}  #{数量}";
            columnHeader = getResourceString(R.string.pin_print_product_name) + "          " + getResourceString(R.string.price) + "    " + getResourceString(R.string.qty) + "\n";
        } else {
            headerLine = "#{商品名称}           #{单价}    #{数量}";
            columnHeader = getResourceString(R.string.pin_print_product_name) + "                      " + getResourceString(R.string.price) + "      " + getResourceString(R.string.qty) + "\n";
        }


        // Price and quantity are right-aligned into their fixed widths first. The name slot is
        // filled last because its content depends on whether the name wraps.
        headerLine = headerLine.replace("#{单价}", StringUtil.padLeft(' ', priceWidth, price, printer));
        headerLine = headerLine.replace("#{数量}", StringUtil.padLeft(' ', qtyWidth, qty, printer));


        if (StringUtil.getPrintWidth(name, printer) > nameWidth) {


            // A name wider than nameWidth is split into width-limited pieces. The first piece
            // shares the row with price and quantity, and the rest print on lines of their own.
            List<String> tmpStrings = printUtil.splitByWidth(name, nameWidth);
            for (int i = 0; i < tmpStrings.size(); i++) {
                if (i == 0) {
                    String productNameLineStr = tmpStrings.get(0);
                    // A first piece that falls short of nameWidth gets one trailing space before
                    // alignLeft pads it to nameWidth, keeping a gap before the price column.
                    if (StringUtil.getPrintWidth(productNameLineStr, printer) < nameWidth) {
                        productNameLineStr += " ";
                    }

                    headerLine = headerLine.replace("#{商品名称}", StringUtil.alignLeft(nameWidth, productNameLineStr, printer));

                    productStr.append(printer.styleStart);
                    productStr.append(headerLine);
                    productStr.append(printer.styleEnd);
                    productStr.append(printer.lineEnd);
                } else {

                    // Continuation pieces carry no price or quantity, so they are aligned across
                    // maxLineLen - 2 columns rather than nameWidth.
                    String productNameTmp = StringUtil.alignLeft(maxLineLen - 2, tmpStrings.get(i), printer);
                    productStr.append(printer.styleStart + productNameTmp + printer.styleEnd);
                    productStr.append(printer.lineEnd);
                }
            }
        } else {
            headerLine = headerLine.replace("#{商品名称}", StringUtil.alignLeft(nameWidth, name, printer));
            productStr.append(printer.styleStart);
            productStr.append(headerLine);
            productStr.append(printer.styleEnd);
            productStr.append(printer.lineEnd);
        }

        // Remarks go under the row, wrapped at the full line width. Null or empty remarks add
        // nothing.
        if (!TextUtils.isEmpty(remarks)) {
            List<String> tmpStrings = printUtil.splitByWidth(remarks, maxLineLen);
            for (String tmpString : tmpStrings) {
                productStr.append(printer.styleStart);
                productStr.append(tmpString);
                productStr.append(printer.styleEnd);
                productStr.append(printer.lineEnd);
            }
        }
    }

    /**
     * Looks up only the first payment's method code in AppState.customerPayMethods, and the first
     * matching entry wins. Known API names map to localized labels, and any other match uses the
     * method's display name. Null payments or no match yield an empty string. A non-null payments
     * list is expected to have at least one element.
     */
    private String getPayTypeName(Appointment appointment) {
        String prepayTypeStr = "";
        if (appointment.getPayments() != null) {
            for (SdkCustomerPayMethod sdkCustomerPayMethod : AppState.customerPayMethods) {
                if (sdkCustomerPayMethod.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                    String apiName = sdkCustomerPayMethod.getApiName();
                    if (apiName.equalsIgnoreCase("Cash")) {
                        prepayTypeStr = getResourceString(R.string.pay_face);
                    } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                        prepayTypeStr = getResourceString(R.string.balance_pay);
                    } else if (apiName.equalsIgnoreCase("AliPay") || apiName.equalsIgnoreCase("FastAliPay") || apiName.equalsIgnoreCase("alipayInStore")) {
                        prepayTypeStr = getResourceString(R.string.alipay);
                    } else if (apiName.equalsIgnoreCase("Wxpay") || apiName.equalsIgnoreCase("wxpayInStore")) {
                        prepayTypeStr = getResourceString(R.string.wxpay);
                    } else if (apiName.equalsIgnoreCase("jdpayInStore") || apiName.equalsIgnoreCase("posScanJdPay")) {
                        prepayTypeStr = getResourceString(R.string.jdpay);
                    } else {
                        prepayTypeStr = sdkCustomerPayMethod.getDisplayName();
                    }

                    break;
                }
            }
        }
        return prepayTypeStr;
    }

    /**
     * With 32 columns, the fixed widths add up to 14 + 6 + 6 = 26, leaving room for the spaces in
     * the narrow template. With 48 columns they add up to 21 + 6 + 6 = 33.
     */
    private void adjustWidths() {
        if (maxLineLen == 32) {
            nameWidth = 14;
            priceWidth = 6;
            qtyWidth = 6;
        } else if (maxLineLen == 48) {
            nameWidth = 21;
            priceWidth = 6;
            qtyWidth = 6;
        }
    }

    @Override
    public synchronized List<String> toPrintStrings(Printer printer) {

        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        ArrayList<String> printStrings = new ArrayList<>();

        // Business type 6 uses a different title resource and, in mode 1, adds a fixed suffix
        // marking a return. Other business types ignore mode.
        if (6 == GlobalConfig.businessType) {
            if (mode == 1) {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + "（退）" + printer.lineEnd));
            } else {
                printStrings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + printer.lineEnd));
            }
        } else {
            printStrings.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment) + printer.lineEnd));
        }

        // An empty store name on the appointment falls back to the logged-in user's company. If
        // there is no user either, the value passed in stays null or empty.
        String storeName = appointment.getStoreName();
        if (TextUtils.isEmpty(storeName)) {
            SdkUser sdkUser = AppState.sdkUser;
            if (sdkUser != null) {
                storeName = sdkUser.getCompany();
            }
        }
        printStrings.add(getResourceString(R.string.store_name_str, storeName) + printer.lineEnd);

        if (6 == GlobalConfig.businessType) {
            // An empty appointment number prints the null_str placeholder text instead of a blank.
            String appointmentNo = TextUtils.isEmpty(appointment.getAppointmentNo()) ? getResourceString(R.string.null_str) : appointment.getAppointmentNo();
            printStrings.add(getResourceString(R.string.store_hand_order_no, appointmentNo) + printer.lineEnd);
        }

        printStrings.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);

        String guiderName = "";
        // A reserved-by uid of 0 means no guider, so the guider line prints with an empty name. An
        // unknown uid also leaves it empty.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider guider : AppState.guiders) {
                if (guider.getUid() == appointment.getBeReservedorUid()) {
                    guiderName = guider.getName();
                    break;
                }
            }
        }
        printStrings.add(getResourceString(R.string.guider) + "：" + guiderName + printer.lineEnd);


        if (6 == GlobalConfig.businessType) {
            String pickupType = getResourceString(R.string.appointment_pickup_self);
            // Only pickup type 2 is printed as delivery, and every other value prints as self
            // pickup.
            if (appointment.getPickupType() == 2) {
                pickupType = getResourceString(R.string.appointment_pickup_send);
            }
            printStrings.add(getResourceString(R.string.appointment_pickup_type) + pickupType + printer.lineEnd);
        }

        if (6 == GlobalConfig.businessType) {
            printStrings.add(getResourceString(R.string.buy_time) + appointment.getCreatedDatetime() + printer.lineEnd);
        } else {
            printStrings.add(getResourceString(R.string.created_datetime) + appointment.getCreatedDatetime() + printer.lineEnd);
        }


        // The interval is always computed, so both begin and end times must be present. The device
        // setting chooses only the label.
        String appointTimeInterval = formatTimeRange(appointment.getBeginDateTime(), appointment.getEndDateTime());
        if(DeviceUtil.showAppointmentTime()){
            printStrings.add(getResourceString(R.string.appointment_time) + appointTimeInterval + printer.lineEnd);
        } else {
            printStrings.add(getResourceString(R.string.appointment_pickup_time) + appointTimeInterval + printer.lineEnd);
        }
        if(6 == GlobalConfig.businessType){
            // Pickup type 1 prints the pickup store. Any other type prints the customer address,
            // with null treated as empty.
            if(appointment.getPickupType() == 1){
                String address = !TextUtils.isEmpty(appointment.getPickupStoreName()) ? appointment.getPickupStoreName() : "";
                printStrings.add(getResourceString(R.string.appointment_pickup_store) + address + printer.lineEnd);
            } else {
                String address = !TextUtils.isEmpty(appointment.getCustomerAddress()) ? appointment.getCustomerAddress() : "";
                printStrings.add(getResourceString(R.string.appointment_delivery_address) + address + printer.lineEnd);
            }
        }

        StringBuilder productStr = new StringBuilder(320);
        for (Product product : products) {
            String price = DecimalUtil.format(product.getSdkProduct().getSellPrice());
            String amount = DecimalUtil.format(product.getQty());
            String productName = product.getSdkProduct().getName();
            // Remarks are joined with commas in a fixed order: display label, then user remarks,
            // then attribute tags. For example, label "A", user remark "B" and tags "C" give
            // "A,B,C". With no label, the same inputs give "B,C".
            String remarks = SellingManager.getDisplayLabel(product.getSdkProduct());

            StringBuffer attrBuffer = AppState.getTagPrintStr(AttributeConverter.convert(product.getTags()));
            String userRemarks = product.getRemarks();
            if (userRemarks != null && !userRemarks.equals("")) {
                if (remarks.equals("")) {
                    remarks = userRemarks;
                } else {
                    remarks += "," + userRemarks;
                }
            }

            if (attrBuffer.length() > 0) {
                if (remarks.length() > 0) {
                    remarks += "," + attrBuffer;
                } else {
                    remarks = attrBuffer.toString();
                }
            }
            appendProductRow(productStr, price, amount, productName, remarks);
        }

        // With an empty product list, columnHeader keeps its earlier value (empty on the first
        // call), so the table reduces to the two dividers and whatever header is left.
        printStrings.add(printUtil.dividerLine() + columnHeader + productStr.toString() + printUtil.dividerLine());

        printStrings.add(getResourceString(R.string.prepay_amount) + "：" + DecimalUtil.format(appointment.getPrepayAount()) + printer.lineEnd);
        // Status 1 forces the printed remaining amount to zero, whatever the stored value is.
        BigDecimal restAoubnt = appointment.getRestAmount();
        if (appointment.getStatus() == 1) {
            restAoubnt = BigDecimal.ZERO;
        }
        printStrings.add(getResourceString(R.string.appointment_rest_amount) + DecimalUtil.format(restAoubnt) + printer.lineEnd);

        String payTypeStr = getPayTypeName(appointment);

        printStrings.add(getResourceString(R.string.pay_type_str) + payTypeStr + printer.lineEnd);

        printStrings.add(getResourceString(R.string.appointment_customer_name) + appointment.getCustomerName() + printer.lineEnd);
        printStrings.add(getResourceString(R.string.appointment_customer_phone) + appointment.getCustomerTel() + printer.lineEnd);


        // The remarks line is added only when the appointment has remarks.
        if (!StringUtil.isNullOrEmpty(appointment.getRemarks())) {
            printStrings.add(getResourceString(R.string.mark_str) + appointment.getRemarks() + printer.lineEnd);
        }


        // The invoice section prints when there is a Taiwan invoice number whose upload flag is 1,
        // or any MiRle invoice number, and in either case only when no vehicle code is set.
        if (ticketExt != null &&
                (
                        (!TextUtils.isEmpty(ticketExt.getTwInvoiceNo()) && ticketExt.getIsTwInvoiceUploadSuccess() == 1)
                                || !TextUtils.isEmpty(ticketExt.getMiRleInvoiceNo()))
                && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            BigDecimal prepayAmount = appointment.getPrepayAount();
            List<SdkTicketItem> twInvoiceItems = new ArrayList<>();
            for (Product product : products) {
                SdkTicketItem item = new SdkTicketItem();
                item.setName(product.getSdkProduct().getName());
                item.setQuantity(product.getQty());
                // Takes the stored amount when present and otherwise quantity times sell price.
                // For example, quantity 2 at 3.50 gives 7.00.
                item.setTotalAmount(product.getAmount() != null ? product.getAmount() : product.getQty().multiply(product.getSdkProduct().getSellPrice()));
                item.setSdkProduct(product.getSdkProduct());
                twInvoiceItems.add(item);
            }
            // The prepay amount, not the item total, is passed as the invoice amount, together
            // with the already resolved payment label.
            printStrings.addAll(TwInvoiceReceipt.buildPrintLines(this, ticketExt, prepayAmount, twInvoiceItems, payTypeStr, 0));
        }

        return printStrings;
    }


    /**
     * Keeps the first 16 characters of the start and characters 11 to 15 of the end. For values in
     * a "date hour:minute:second" layout, this gives the start's date and hour:minute, a dash, and
     * the end's hour:minute. Either string shorter than 16 characters throws
     * StringIndexOutOfBoundsException.
     */
    private String formatTimeRange(String startDateTime, String endDateTime) {
        return startDateTime.substring(0, 16) + "-" + endDateTime.substring(11, 16);
    }



    /**
     * Must be called before toPrintStrings for the invoice section to be considered.
     */
    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }
}
