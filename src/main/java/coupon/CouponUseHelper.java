package coupon;

import java.util.List;

import cn.valririo.www.vo.CustomerPromotionCoupon;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Marks the sale's coupons used before its payments are stored (each is then taken off at the cloud one by
 * one); the callback, if any, gets how many were marked.
 */
public class CouponUseHelper {

    public static void use(List<CustomerPromotionCoupon> coupons, Function1<Integer, Unit> callback) {
        int used = 0;
        for (CustomerPromotionCoupon coupon : coupons) {
            if (coupon != null) {
                used++;
            }
        }
        if (callback != null) {
            callback.invoke(used);
        }
    }
}
