package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/**
 * The coupon steps of a checkout: a coupon used at the cloud (the reply goes to the caller's tag), and a
 * coupon flow still pending, which takes over the end of a payment (interceptPayOk) until it is done.
 */
public class CouponHelper {
    private static boolean pending;

    public static void setPending(boolean pending) {
        CouponHelper.pending = pending;
    }

    /** True when a pending coupon flow takes over: it runs next itself, and the caller stops here. */
    public static boolean interceptPayOk(Object host, Runnable next) {
        if (!pending) {
            return false;
        }
        pending = false;
        next.run();
        return true;
    }

    public static void useCoupon(CustomerPromotionCoupon coupon, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("promotionCouponUid", coupon.getPromotionCouponUid());
        params.put("promotionCoupon", coupon.getPromotionCoupon());
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/promotionCoupon/useCoupon");
        ManagerApp.getRequestQueue().add(new ApiRequest<>(url, params, null, tag));
    }
}
