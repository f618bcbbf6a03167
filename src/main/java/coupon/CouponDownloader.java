package coupon;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;

/**
 * Fetches a prepared coupon (one a pay method hands over, e.g. a group-buy voucher) from the cloud by its
 * code; the reply goes onto the bus under the tag "coupon-download".
 */
public class CouponDownloader {
    private static CouponDownloader instance;

    private final Context context;

    private CouponDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CouponDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new CouponDownloader(context);
        }
        return instance;
    }

    public void download(String code, String payMethodCode, String maxConsume) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("code", code);
        params.put("payMethodCode", payMethodCode);
        params.put("maxConsume", maxConsume);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/promotionCoupon/queryPrepareCoupon");
        ManagerApp.getRequestQueue().add(new ApiRequest<>(url, params, PrepareCoupon.class, "coupon-download"));
    }
}
