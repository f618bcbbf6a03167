package app.takeout;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Finds the customer a scanned pay code (auth code) belongs to, through the cloud. The request is queued at
 * once; the caller sets its success and error listeners on the returned request.
 */
public class AuthCodeApi {

    public static ApiRequest<SdkCustomer> queryCustomerByAuthCode(String authCode, int payMethodCode, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("authCode", authCode);
        params.put("payMethodCode", payMethodCode);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByAuthCode");
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
