package app.takeout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

/**
 * The bound customer's pass products (times cards), shopping cards and subsidy coupons as the sale uses
 * them: converted from the cloud's customer info, kept here, and checked against the cloud.
 */
public class PassProductUtil {
    private static final Gson GSON = new Gson();

    private static List<PassProduct> passProducts = new ArrayList<>();
    private static List shoppingCards = new ArrayList<>();

    /**
     * The customer's coupons that pay part of the sale as a subsidy; each one's uid is added to couponUids
     * and its name to couponNames.
     */
    public static List<CustomerPromotionCoupon> buildSubsidy(List<CustomerPromotionCoupon> coupons,
                                                             List<Long> couponUids, List<String> couponNames) {
        List<CustomerPromotionCoupon> subsidies = new ArrayList<>();
        if (coupons == null) {
            return subsidies;
        }
        for (CustomerPromotionCoupon coupon : coupons) {
            if (coupon != null) {
                subsidies.add(coupon);
                couponUids.add(coupon.getPromotionCouponUid());
                couponNames.add(coupon.getPromotionCoupon());
            }
        }
        return subsidies;
    }

    /** The cloud's customer pass products read as the checkout's pass products (the same fields). */
    public static List<PassProduct> convertPassProducts(SyncCustomerPassProduct[] syncPassProducts) {
        List<PassProduct> result = new ArrayList<>(syncPassProducts.length);
        for (SyncCustomerPassProduct p : syncPassProducts) {
            result.add(GSON.fromJson(GSON.toJson(p), PassProduct.class));
        }
        return result;
    }

    public static void setPassProducts(List<PassProduct> products) {
        passProducts = products;
    }

    public static ArrayList<Long> collectProductUids(List<PassProduct> products) {
        ArrayList<Long> uids = new ArrayList<>();
        for (PassProduct p : products) {
            if (p.getUid() != 0 && !uids.contains(p.getUid())) {
                uids.add(p.getUid());
            }
        }
        return uids;
    }

    /** Asks the cloud which of the customer's pass products can be used now; the reply goes to tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT". */
    public static void checkPassProducts(String tagPrefix, long customerUid, ArrayList<Long> productUids) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("customerUid", customerUid);
        params.put("productUids", productUids);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/validateCustomerPassProduct");
        ManagerApp.getRequestQueue().add(new ApiRequest<>(url, params, ValidateCustomerPassProduct[].class,
                tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT"));
    }

    public static void cacheShoppingCards(List cards) {
        shoppingCards = cards;
    }
}
