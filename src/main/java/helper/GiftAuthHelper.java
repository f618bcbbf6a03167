package helper;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.config.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCustomer;

/**
 * For a customer bound by a pay code: fetches the customer's attached info (coupons, pass products, cards)
 * that the gifts and subsidies are taken from; the reply goes to the screen under tagPrefix + "customerAttachedInfo".
 */
public class GiftAuthHelper {

    public static void start(BaseActivity activity, String tagPrefix) {
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        if (customer == null) {
            return;
        }
        String tag = tagPrefix + "customerAttachedInfo";
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("customerUid", customer.getUid());
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerAttachedInfo");
        ManagerApp.getRequestQueue().add(new ApiRequest<>(url, params, CustomerAttachedInfo.class, tag));
        activity.addRequestTag(tag);
    }
}
