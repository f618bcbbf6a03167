/*
 * Prints a promotion coupon as a fixed sequence of lines: the coupon name and a title, a divider,
 * the text body with the merchant, validity, address and code filled in, and a closing divider.
 * Only the first code in the promotion code's list is printed. The body is also printed a second
 * time in marker-wrapped form in place of the barcode tag.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.productsale.Printer;
import app.print.productsale.PrintUtil;
import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import java.util.ArrayList;
import java.util.List;

public class PromotionCouponPrinter extends BasePrinter {
    private AlliancePromotionCode promotionCode;
    private AlliancePromotionCoupon coupon;
    private String validDate;

    public PromotionCouponPrinter(AlliancePromotionCode promotionCode, AlliancePromotionCoupon coupon, String validDate) {
        this.promotionCode = promotionCode;
        this.coupon = coupon;
        this.validDate = validDate;
    }

    @Override
    public synchronized List<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        // printUtil depends on the printer just stored, so it is rebuilt on every call.
        printUtil = new PrintUtil(this.printer);

        ArrayList<String> result = new ArrayList<>();
        result.addAll(printUtil.splitLines(coupon.getName() + printer.newLine));
        result.addAll(printUtil.splitLines("优惠券" + printer.newLine));

        result.add(printUtil.dividerLine());

        String content = "商家名称：#{商家名称}\r\n" +
                "有效日期：#{有效日期}\r\n" +
                "商家地址：#{商家地址}\r\n" +
                "#{优惠券条码}\r\n" +
                "优惠券码：#{优惠券码}\r\n" +
                "如有任何问题请联系门店服务台\r\n" +
                "优惠券使用规则：\r\n" +
                "该券只能在有效期内购买商品时使用\r\n" +
                "该券不可分次使用";

        // Removing \r leaves only \n as the line break, so the split below yields one entry per
        // template line.
        content = content.replace("#{商家名称}", coupon.getCompany())
                .replace("#{有效日期}", validDate)
                .replace("#{商家地址}", coupon.getAddress())
                .replace("\r", "");

        content += printer.newLine + "GSKDL";

        // The code list must hold at least one element; an empty list throws
        // IndexOutOfBoundsException at get(0).
        content = content.replace("#{优惠券条码}", "####ABCD" + promotionCode.getPromotionCouponCodeList().get(0) + "DCBA####");
        content = content.replace("#{优惠券码}", promotionCode.getPromotionCouponCodeList().get(0));

        String[] lines = content.split("\n");
        for (String line : lines) {
            result.add(line + printer.newLine);
        }

        // Drops the last collected line, which is the one ending with the appended GSKDL marker.
        result.remove(result.size() - 1);

        result.add(printUtil.dividerLine());

        return result;
    }

}
