package handover;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DecimalUtil;

/**
 * Hands a cashier's shift over to the cloud (pos/v1/cashier/logout) from the account page, before the
 * store account signs out; the reply goes onto the bus under tag.
 */
public class HandoverGenerator {

    public static final HandoverGenerator INSTANCE = new HandoverGenerator();

    public void generate(String handoverNumber, long cashierUid, BigDecimal revolvingAmount, String startTime,
                         String endTime, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("handoverNumber", handoverNumber);
        params.put("cashierUid", cashierUid);
        params.put("revolvingAmount", DecimalUtil.format(revolvingAmount));
        params.put("loginDatetime", startTime);
        params.put("logoutDatetime", endTime);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cashier/logout"),
                params, Object.class, tag));
    }
}
