package multicode;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;

import app.config.GlobalConfig;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Finds the member behind a customer's payment code (one code for paying and for the membership) on the cloud. */
public class MultiCodeQuery {

    public static boolean isEnabled() {
        return GlobalConfig.multiCodeQueryEnabled;
    }

    /** The online pay methods whose codes can name a member (the WeChat code, 13, as the till's code-to-member binding uses). */
    public static boolean supportsPayMethod(Integer payMethodCode) {
        return payMethodCode != null && payMethodCode == 13;
    }

    /** callback(customer, code): the member bound to the code, null when none or when the cloud does not answer. */
    public static void queryCustomer(Integer payMethodCode, String code, Function2<MutiCodeToCustomer, String, Unit> callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("payMethodCode", payMethodCode);
        params.put("authCode", code);
        ApiClient.post(ApiConfig.buildUrl("pos/v1/customer/queryByPayCode"), ManagerApp.getInstance(), params,
                MutiCodeToCustomer.class, 0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        callback.invoke(data.isSuccess() ? (MutiCodeToCustomer) data.getResult() : null, code);
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        callback.invoke(null, code);
                    }
                });
    }
}
