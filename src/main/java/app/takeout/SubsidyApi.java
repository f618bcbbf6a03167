package app.takeout;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The cloud's subsidy statistics for a customer (the subsidy rules that still have an amount left for
 * them). The callback always gets an answer: null when the customer has none or the cloud is unreachable.
 */
public class SubsidyApi {

    public interface SubsidyResultCallback {
        void onSubsidyLoaded(CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis);
    }

    public static void calculate(SdkCustomer customer, SubsidyResultCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("customerUid", customer.getUid());
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/querySubsidyAmountStatistics");
        ApiRequest<CustomerAttachedInfo.SubsidyAmountStatitis> request = new ApiRequest<>(url, params,
                CustomerAttachedInfo.SubsidyAmountStatitis.class, "subsidy-calculate");
        request.onSuccess(data -> callback.onSubsidyLoaded(data.isSuccess() ? data.getResult() : null))
                .onError(error -> callback.onSubsidyLoaded(null));
        ManagerApp.getRequestQueue().add(request);
    }
}
