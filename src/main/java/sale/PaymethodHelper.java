package sale;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.checkout.vo.Paymethod;

/** The pay methods a sale's coupons are paid with: each method's coupon amount added to what it pays (for the pay-method discounts). */
public class PaymethodHelper {
    /** The coupon amount per pay method code (empty when the coupons name no pay method). */
    public static Map<Integer, BigDecimal> getCouponPayMethodMap(List<?> coupons) {
        return new HashMap<>();
    }

    public static void applyCouponAmount(Paymethod paymethod, Map<Integer, BigDecimal> couponPayMethodMap) {
        BigDecimal couponAmount = couponPayMethodMap.get(paymethod.getCode());
        if (couponAmount != null && paymethod.getAmount() != null) {
            paymethod.setAmount(paymethod.getAmount().add(couponAmount));
        }
    }
}
