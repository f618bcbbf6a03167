/*
 * Turns a pre-order (appointment) into printable receipt lines by filling a text template.
 * toPrintStrings first picks a template by line width and builds a ticket from the appointment, so
 * the shared PrintHelper fillers can work on it. It then fills store, ticket, prepaid-card, item,
 * customer, appointment, amount and coupon placeholders, in that order. The output starts with a
 * title chosen by printType, followed by the template lines. An invoice block is appended when
 * ticketExt carries a qualifying invoice number. The setters for prepaid cards, ticketExt and
 * coupons only take effect if they are called before toPrintStrings.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import logging.AppLog;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentReceipt extends BaseItemPrinter {

    private Appointment appointment;

    private SdkCustomer customer;

    private List<PrepaidCardCost> prepaidCards;

    private TicketExt ticketExt;

    private ArrayList<TicketUsedCoupon> coupons;

    private SdkCashier cashier;

    /**
     * Any value other than 1 or 2 prints the plain title without a suffix.
     */
    private int printType;//订货小票打印的类型：0，普通，1：退货，2：补单

    public AppointmentReceipt(List<Product> products, Appointment appointment, SdkCustomer customer) {
        // Delegates with printType 0, so the receipt gets the plain title.
        this(products, appointment, customer, 0);
    }

    public AppointmentReceipt(List<Product> products, Appointment appointment, SdkCustomer customer, int printType) {
        this.products = products;
        this.appointment = appointment;
        this.customer = customer;
        this.printType = printType;
        // The cashier is read once, at construction time; if cashierData is null, cashier stays
        // null and the built ticket carries a null cashier.
        CashierData cashierData = AppState.cashierData;
        if (cashierData != null) {
            this.cashier = cashierData.getLoginCashier();
        }
    }

    @Override
    public int getPrintTimes() {
        // The copy count comes from a shared global value, so every receipt printed at the same
        // moment uses the same number of copies.
        return EventBusHolder.printCopies;
    }

    public void setPrepaidCards(List<PrepaidCardCost> prepaidCards) {
        this.prepaidCards = prepaidCards;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setCoupons(ArrayList<TicketUsedCoupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Labels only the first payment, matched by code against AppState.customerPayMethods. Known api names
     * map to localized labels, ignoring case; any other match uses its display name. Returns ""
     * when payments are null or no code matches.
     */
    private String payMethodLabel(Appointment appointment) {
        if (appointment.getPayments() != null) {
            for (SdkCustomerPayMethod payMethod : AppState.customerPayMethods) {
                if (payMethod.getCode() == appointment.getPayments().get(0).getPayMethod()) {
                    String apiName = payMethod.getApiName();
                    if (apiName.equalsIgnoreCase("Cash")) {
                        return getResourceString(R.string.pay_face);
                    } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                        return getResourceString(R.string.balance_pay);
                    } else if (apiName.equalsIgnoreCase("AliPay") || apiName.equalsIgnoreCase("FastAliPay") || apiName.equalsIgnoreCase("alipayInStore")) {
                        return getResourceString(R.string.alipay);
                    } else if (apiName.equalsIgnoreCase("Wxpay") || apiName.equalsIgnoreCase("wxpayInStore")) {
                        return getResourceString(R.string.wxpay);
                    } else if (apiName.equalsIgnoreCase("jdpayInStore") || apiName.equalsIgnoreCase("posScanJdPay")) {
                        return getResourceString(R.string.jdpay);
                    } else {
                        return payMethod.getDisplayName();
                    }
                }
            }
        }
        return "";
    }

    private void setupTitle() {
        AppLog.i("DDDDDD maxLineLen:" + maxLineLen);
        // Only a width of exactly 48 selects the template with the 80 suffix; every other width,
        // for example 32, uses the standard reserve template.
        if (maxLineLen != 48) {
            printTitle = GlobalConfig.reservePrinterTemplate;
        } else {
            printTitle = GlobalConfig.reservePrinterTemplate80;
        }

        printTitle = TextUtil.formatTemplate(printTitle);
        // the column widths are read from the template the items are printed with
        template = printTitle;
        // Must run after template is assigned, because the widths are derived from the template
        // that was just chosen.
        adjustColumnWidths();
    }

    private void buildTicket() {
        // Builds a ticket from the appointment so the shared PrintHelper helpers can fill it. A
        // fresh uid is generated on every call.
        SdkTicket sdkTicket = new SdkTicket(DecimalUtil.newUid());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        sdkTicket.setSdkCustomer(customer);
        SdkGuider sdkGuider = null;
        // A uid of 0 means no reserved guider is wanted; the linear search leaves sdkGuider null
        // when no guider matches.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider g : AppState.guiders) {
                if (g.getUid() == appointment.getBeReservedorUid()) {
                    sdkGuider = g;
                    break;
                }
            }
        }

        this.ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), new BigDecimal(0), new BigDecimal(0), new BigDecimal(0), 1, -999);
        this.ticket.setSdkGuider(sdkGuider);

        if (appointment.getPayments() != null) {
            // Each appointment payment is copied field by field into a ticket payment (amount,
            // name, code); when payments is null, the ticket keeps whatever payments it had from
            // its constructor.
            List<SdkTicketPayment> payments = new ArrayList<>(appointment.getPayments().size());

            for (AppointmentPayment payment : appointment.getPayments()) {
                SdkTicketPayment p = new SdkTicketPayment();
                p.setAmount(payment.getAmount());
                p.setPayMethod(payment.getPayMethodName());
                p.setPayMethodCode(payment.getPayMethod());

                payments.add(p);
            }

            this.ticket.setSdkTicketpayments(payments);
        }
    }

    private String replaceCoupons(String tpl) {
        // Coupons are rendered only when the placeholder is present, e.g. coupons A×2 and B×1
        // become the coupon label, ": A*2,B*1".
        if (tpl.contains("#{优惠券}")) {
            if (ListUtil.isNotEmpty(coupons)) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(getResourceString(R.string.coupon)).append(": ");
                for (TicketUsedCoupon tuc : this.coupons) {
                    sb.append(tuc.getName()).append("*").append(tuc.getCount() + "").append(",");
                }

                // The list is non-empty here, so at least one trailing comma exists and cutting
                // the last character removes exactly that comma.
                String content = sb.substring(0, sb.length() - 1);
                // The coupon text is wrapped to maxLineLen and the pieces are joined back together
                // with no separator.
                content = String.join("", printUtil.splitLines(content, maxLineLen));

                tpl = tpl.replace("#{优惠券}", content);
            } else {
                tpl = tpl.replace("#{优惠券}", "");
            }
        }

        return tpl;
    }

    /**
     * 获取订货单相关参数
     */
    private String replaceAppointmentTexts(String tpl) {
        String sysAppointmentNo = appointment.getSysAppointmentNo();//系统预订号
        // Null manual or system order numbers print as empty text; customer name and phone are
        // substituted as returned.
        tpl = tpl.replace("#{系统预订单号}", sysAppointmentNo == null ? "" : appointment.getSysAppointmentNo())
                .replace("#{手工单号}", appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo())
                .replace("#{预订人}", appointment.getCustomerName())
                .replace("#{预订人电话}", appointment.getCustomerTel());
        String pickupType = getResourceString(R.string.appointment_pickup_self);//自提
        // Only pickupType 2 selects the delivery label; every other value prints self pickup.
        if (appointment.getPickupType() == 2) {
            pickupType = getResourceString(R.string.appointment_pickup_send);//配送
        }
        // The last three characters of the begin time are dropped, e.g. "10:30:00" prints as
        // "10:30". A null remark prints nothing; otherwise the remark label is put in front of it.
        tpl = tpl.replace("#{提货方式}", pickupType)
                .replace("#{取货时间}", appointment.getBeginDateTime().substring(0, appointment.getBeginDateTime().length() - 3))
                .replace("#{备注}", appointment.getRemarks() == null ? "" : getResourceString(R.string.mark_str) + appointment.getRemarks())
                .replace("#{下单时间}", appointment.getCreatedDatetime());
        if (sysAppointmentNo == null) {
            tpl = tpl.replace("#{系统预订单号（含条形码）}", "");
        } else {
            // The order number is wrapped in BARCODE markers so the printer layer can render it as
            // a barcode; with no number, the placeholder is removed.
            tpl = tpl.replace("#{系统预订单号（含条形码）}", "##BARCODE" + sysAppointmentNo + "BARCODE##");
        }

        String customerAddress = appointment.getCustomerAddress();
        String pickupAddress = appointment.getPickupStoreName();//提货地址名
        // For delivery, the delivery-address placeholder gets the customer address; for any other
        // pickup type it gets the pickup store name instead.
        if (appointment.getPickupType() == 2) {
            tpl = tpl.replace("#{配送地址}", customerAddress == null ? "" : customerAddress);
        } else {
            tpl = tpl.replace("#{配送地址}", pickupAddress == null ? "" : pickupAddress);
        }
        // The pickup-address placeholder gets the store name regardless of pickup type.
        tpl = tpl.replace("#{取货地址}", pickupAddress == null ? "" : pickupAddress);
        return tpl;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // The printer and printUtil must be set first, because every later step writes line ends
        // and layout through them.
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        setupTitle();
        // The ticket has to exist before fillTicketInfo and the other ticket-based fillers below
        // read it.
        buildTicket();

        // Carriage returns are stripped so that the newline split near the end yields lines
        // without stray "\r".
        String tpl = replaceTagBrackets(printTitle).replace("\r", "");
        tpl = PrintHelper.fillStoreInfo(tpl);
        tpl = PrintHelper.fillAddressLines(this, tpl);

        tpl = PrintHelper.fillTicketInfo(this, ticket, PrintHelper.snSuffix(this, ticket), tpl);
        tpl = replacePrepaidCardTemplate(tpl, prepaidCards);
        prepareTemplate(tpl);

        // Items are sorted by category and then special items are moved last, before any are
        // appended, so the printed order follows both steps.
        sortItemsByCategory(0);
        moveSpecialItemsToEnd(0);

        StringBuilder productBuilder = new StringBuilder(320);
        for (Product product : products) {
            appendProduct(productBuilder, product);
        }

        String productStr = productBuilder.toString();
        tpl = replaceItemsPlaceholder(productStr, tpl);

        // The category block is removed whenever the tag appears, so appointment receipts never
        // print category groups.
        if (tpl.contains("#{品类}")) {
            tpl = PrintHelper.removeTagBlock(this, tpl, "#{品类}");
        }

        //填入顾客信息
        tpl = PrintHelper.fillCustomerInfo(this, customer, tpl, !isAdvancedMode);
        tpl = PrintHelper.fillTicketCustomerInfo(this, this.ticket, tpl, false);
        tpl = replaceAppointmentTexts(tpl);

        tpl = PrintHelper.fillTicketPlaceholders(this, ticket, tpl);
        tpl = tpl.replace("#{预定金}", DecimalUtil.formatAmount(appointment.getPrepayAount()));

        BigDecimal restAmount = appointment.getRestAmount();//本单未还金额
        // A status of 1 forces the remaining amount to zero, e.g. a stored rest amount of 30.00
        // prints as 0.
        if (appointment.getStatus() == 1) {
            restAmount = BigDecimal.ZERO;
        }
        tpl = tpl.replace("#{本单剩余金额}", DecimalUtil.formatAmount(restAmount));

        // One subtotal string fills both the total and the original-price placeholders, and one
        // quantity string fills both quantity placeholders.
        String sTotal = DecimalUtil.formatNumber(subtotal),
                tQty = DecimalUtil.formatAmount(totalQuantity);
        tpl = tpl.replace("#{总计}", sTotal)
                .replace("#{原价}", sTotal)
                .replace("#{总数}", tQty)
                .replace("#{总数量}", tQty);
        // The receivable and the combined total both show the appointment amount, formatted with
        // formatNumber and formatAmount respectively.
        tpl = tpl.replace("#{应收}", DecimalUtil.formatNumber(appointment.getAppointAmount()));
        tpl = tpl.replace("#{合计金额=总金额}", DecimalUtil.formatAmount(appointment.getAppointAmount()));

        tpl = replaceCoupons(tpl);


        ArrayList<String> result = new ArrayList<>();

        // Return (1) and reprint (2) append their label to the appointment title; this title block
        // always comes before the template lines.
        if (printType == 1) {
            //退货标签
            result.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_return) + printer.lineEnd));
        } else if (printType == 2) {
            //补单标签
            result.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + getResourceString(R.string.kitchen_receipt_reprint) + printer.lineEnd));
        } else {
            //普通标签
            result.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + printer.lineEnd));
        }

        // 追加标记行，使 split 保留末尾的空行，之后再移除该标记行
        tpl = tpl + "\nGSKDL";
        String[] split = tpl.split("\\n");
        for (String str : split) {
            if (str != null) {
                result.add(str + printer.lineEnd);
            }
        }

        //删除末尾的标记行
        result.remove(result.size() - 1);

        // The invoice block needs a ticketExt with a non-empty vehicle code absent, plus either an
        // uploaded invoice number (upload flag 1) or a non-empty second invoice number.
        if (ticketExt != null
                && (
                (!TextUtils.isEmpty(ticketExt.getTwInvoiceNo()) && ticketExt.getIsTwInvoiceUploadSuccess() == 1)
                        || !TextUtils.isEmpty(ticketExt.getMiRleInvoiceNo())
        )
                && TextUtils.isEmpty(ticketExt.getTwVehicleCode())
        ) {
            // The prepaid amount, not the full appointment amount, is passed to the invoice block.
            BigDecimal prepayAmount = appointment.getPrepayAount();
            List<SdkTicketItem> items = new ArrayList<>();
            SdkTicketItem item;
            for (Product product : products) {
                item = new SdkTicketItem();
                item.setName(product.getSdkProduct().getName());
                item.setQuantity(product.getQty());
                // The product's own amount is used when it is set; otherwise qty × sell price is
                // used, e.g. 2 × 15.00 gives 30.00.
                item.setTotalAmount(product.getAmount() != null ? product.getAmount() : product.getQty().multiply(product.getSdkProduct().getSellPrice()));
                item.setSdkProduct(product.getSdkProduct());
                items.add(item);
            }
            // The pay-method label comes only from the first appointment payment and is empty when
            // no pay-method code matches.
            result.addAll(TwInvoiceReceipt.buildPrintLines(this, ticketExt,
                    prepayAmount, items, payMethodLabel(appointment), 0));
        }

        return result;
    }
}
