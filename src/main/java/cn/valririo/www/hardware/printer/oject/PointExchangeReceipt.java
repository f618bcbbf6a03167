/*
 * Builds the text lines of a points-for-coupon exchange slip. toPrintStrings stores the printer
 * and a new PrintUtil in the inherited fields that buildHeader and buildPointLines read, so those
 * builders depend on it running first. Output order is the shared ticket header, then the title,
 * cashier and time block, then the member and points lines with an optional coupon section, and
 * finally the shared footer. The footer flag is false on the English local version and true
 * otherwise.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.EventBusHolder;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.util.ArrayList;

/**
 * 积分兑换小票
 */
public class PointExchangeReceipt extends BasePrinter {

    private SdkCashier cashier;

    private SyncCustomerPointExchangeRule pointExchangeRule;

    private SdkCustomer customer;

    /**
     * May be null, in which case the slip ends after the points lines and divider with no coupon
     * section.
     */
    private PointExchangeCoupon coupon;

    public PointExchangeReceipt(SdkCashier cashier, SyncCustomerPointExchangeRule pointExchangeRule, SdkCustomer customer, PointExchangeCoupon coupon) {
        this.cashier = cashier;
        this.pointExchangeRule = pointExchangeRule;
        this.customer = customer;
        this.coupon = coupon;
    }

    /**
     * Needs customer and pointExchangeRule to be non-null. The remaining-points line shows
     * customer.getPoint() as it stands when printing.
     */
    private ArrayList<String> buildPointLines() {
        ArrayList<String> objects = new ArrayList<>();
        objects.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        objects.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);

        // 使用积分
        objects.add(getResourceString(R.string.use_point_str) + DecimalUtil.formatNumber(pointExchangeRule.getPointToExchange()) + printer.lineEnd);
        // 剩余积分
        objects.add(getResourceString((R.string.remainder_point_str)) + DecimalUtil.formatNumber(customer.getPoint()) + printer.lineEnd);

        objects.add(printUtil.dividerLine());

        if (coupon != null) {
            String couponTemplate = coupon.getCoupon().getCouponTemplate();
            // When the coupon carries no template of its own, this built-in text is used; it has
            // the same two placeholders the replacements below expect.
            if (couponTemplate == null) {
                couponTemplate = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补" +
                        "\r\n#{优惠券条码}" +
                        "\r\n" +
                        "优惠券码：#{优惠券码}" +
                        "\r\n" +
                        "如有任何问题请联系门店服务台" +
                        "\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }

            objects.add(printUtil.dividerLine());
            objects.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));

            // Only the first code is printed, so getCodes() must hold at least one element.
            String couponCode = coupon.getCodes()[0].getCode();
            // Carriage returns are dropped so that splitting on "\n" yields lines without stray
            // "\r" before each gets the printer's own line end.
            couponTemplate = couponTemplate.replace("\r", "");
            // String.split discards trailing empty strings, so ending the text with a non-empty
            // marker keeps any blank lines before it; the element holding the marker is removed
            // after the loop.
            couponTemplate += printer.lineEnd + "GSKDL";
            // The barcode placeholder becomes the coupon code wrapped in fixed delimiter text, and
            // the plain code placeholder becomes the bare code.
            couponTemplate = couponTemplate.replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####");
            couponTemplate = couponTemplate.replace("#{优惠券码}", couponCode);

            String[] splits = couponTemplate.split("\n");
            for (String str : splits) {
                // Every split line, blank ones included, gets printer.lineEnd appended so each
                // becomes one printed line.
                objects.add(str + printer.lineEnd);
            }

            // 去掉末尾的 GSKDL 标记行
            objects.remove(objects.size() - 1);
        }


        return objects;
    }

    /**
     * Reads cashier, printer and printUtil, so it must run after toPrintStrings has set printer
     * fields and with a non-null cashier.
     */
    public ArrayList<String> buildHeader() {
        ArrayList<String> objects = new ArrayList<>();

        // 打印标题
        objects.addAll(printUtil.titleLines(getResourceString(R.string.point_exchange_coupon)));

        // 打印收银员
        String header = cashier.getName() + "-" + cashier.getJobNumber();
        objects.add(getResourceString(R.string.cashier_str) + header + printer.lineEnd);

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

        // 打印积分兑换行
        objects.addAll(buildPointLines());

        // Only the boolean passed to getTicketFooter differs between the two locale branches.
        if (ClickUtil.isEnLocalVersion()) {
            objects.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, false));
        } else {
            objects.addAll(EventBusHolder.printQueue.getTicketFooter(printUtil, true));
        }

        return objects;
    }
}
