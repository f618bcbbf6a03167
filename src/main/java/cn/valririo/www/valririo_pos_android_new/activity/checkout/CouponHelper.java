package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.Fragment;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/**
 * The coupon steps of a checkout: a coupon used at the cloud (the reply goes to the caller's tag), and a
 * coupon flow still pending, which takes over the end of a payment (interceptPayOk) until it is done.
 */
public class CouponHelper {
    private static boolean pending;
    private static boolean couponApplied;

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

    public static void setCouponApplied(boolean couponApplied) {
        CouponHelper.couponApplied = couponApplied;
    }

    /** While a coupon flow is pending on the checkout, its payment is not cancelled. */
    public static boolean isCouponRunning(Fragment fragment) {
        return pending;
    }

    /** The checkout's coupons after an OK result (the sale's coupons stay as they are): the pay screen's coupon row again. */
    public static void refresh(Fragment fragment) {
        ((PayFragment) fragment).refreshCouponUi();
    }

    /**
     * The checkout's steps are done (a device or online payment taken): the sale's coupons are used at the cloud first,
     * one by one (the last reply comes back here through CouponFlow), then the sale's ticket is stored with
     * its payments. A deposit (prepay mode) stores no ticket here: its payments go to the appointment (PrepayEvent type 0).
     */
    public static void continuePay(PayFragment fragment) {
        if (cn.valririo.www.util.ListUtil.isNotEmpty(fragment.promotionCoupons)) {
            fragment.useCoupon(fragment.promotionCoupons.get(0));
            return;
        }
        if (fragment.prepayMode) {
            fragment.onSaveTicketFinished(new app.takeout.OnlinePayStatus());
            return;
        }
        fragment.saveAllData(fragment.buildTicketPayments(null));
    }

    /** The coupons take more than the sale's amount: the cashier is told by how much, and the payment stops. */
    public static void handleNegativeAmount(Fragment fragment, BigDecimal excess) {
        if (fragment.getActivity() != null) {
            android.widget.Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.coupon_exceeds_amount, DecimalUtil.format(excess)), android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
