package request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import api.ApiRequest;
import app.db.DbHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;

/**
 * The member requests of the sale: find a member by the dynamic code of their app, and load what
 * belongs to the attached member (coupons, pass products, cards, pets) and how often they used the
 * promotions limited per member. Replies go to the callback, or onto the bus under the tag.
 */
public class CustomerRequests {

    public static void searchCustomerByDynamicCode(Context context, String code, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("dynamicCode", code);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryByDynamicCode"), context, params,
                SdkCustomerSearch.class, null, callback);
    }

    /**
     * What is attached to the member; each flag 1 asks for one part. The reply comes under
     * tag + "customerAttachedInfo".
     */
    public static void queryCustomerAttachedInfo(String tag, long customerUid, int queryCoupons, int queryPassProducts,
                                                 int queryShoppingCards, int queryPrivilegeCards, int queryPrepaidCards,
                                                 String couponStartDate, String couponEndDate, int queryPets,
                                                 int querySubsidy, int queryArchives) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("queryCoupons", queryCoupons);
        params.put("queryPassProducts", queryPassProducts);
        params.put("queryShoppingCards", queryShoppingCards);
        params.put("queryPrivilegeCards", queryPrivilegeCards);
        params.put("queryPrepaidCards", queryPrepaidCards);
        params.put("couponStartDate", couponStartDate);
        params.put("couponEndDate", couponEndDate);
        params.put("queryPets", queryPets);
        params.put("querySubsidy", querySubsidy);
        params.put("queryArchives", queryArchives);
        ApiRequest<CustomerAttachedInfo> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/customer/queryCustomerAttachedInfo"), params, CustomerAttachedInfo.class, tag + "customerAttachedInfo");
        request.setRetryPolicy(ApiRequest.customerRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /** Everything attached to the member the sale takes. */
    public static void fetchCustomerAttachedInfo(String tag, long customerUid) {
        queryCustomerAttachedInfo(tag, customerUid, 1, 1, 1, 1, 1, null, null, 1, 1, 0);
    }

    /**
     * How often the member used each promotion limited per member (reply under tag); false, with
     * nothing sent, when no promotion of the store has such a limit.
     */
    public static boolean queryUsePromotionTimes(String tag, long customerUid) {
        if (DbHelper.count("promotionrule", "customerLimitTimes>0", null) == 0) {
            return false;
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        ApiRequest<UsePromotionRuleDiscountTime[]> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/promotion/queryUsePromotionTimes"), params, UsePromotionRuleDiscountTime[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        return true;
    }
}
