/*
 * Turns a coupon into print lines by filling its template with the coupon code, using a built-in
 * default when the template is null. A null coupon yields an empty list.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.checkout.vo.Coupon;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponPrinter extends BasePrinter {
    private Coupon coupon;

    public CouponPrinter(Coupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> result = new ArrayList<String>();

        if (coupon != null) {
            String template = coupon.getPromotionCoupon().getCouponTemplate();
            if (null == template) {
                template = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }
            result.add(printUtil.dividerLine());
            result.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));
            String code = coupon.getCode();
            // String.split drops trailing empty strings, so appending a newline and a final token
            // keeps any blank lines at the end of the template, provided printer.newLine contains
            // a line feed. The token's entry is removed after the loop.
            template = template.replace("\r", "") + printer.newLine + "GSKDL";
            // The barcode placeholder gets the code wrapped in fixed marker strings, while the
            // plain code placeholder gets the bare code.
            template = template.replace("#{优惠券条码}", "####ABCD" + code + "DCBA####");
            template = template.replace("#{优惠券码}", code);
            String[] array = template.split("\n");
            for (String line : array) {
                result.add(line + printer.newLine);
            }
            result.remove(result.size() - 1);
        }

        return result;
    }
}
