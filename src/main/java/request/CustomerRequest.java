package request;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomer;

/** Reloads one member by uid (after a sale changed their balance or points); the reply comes under tag. */
public class CustomerRequest {

    public static void searchCustomers(String customerUid, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryByUid"),
                params, SdkCustomer.class, tag);
        request.setRetryPolicy(ApiRequest.customerRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }
}
