package takeout;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.config.AppState;
import app.db.HandoverTable;
import app.handover.LogoutHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;

/**
 * The shift handover of the signed-in cashier (LogoutHelper.startLogout): sends the shift's totals to
 * the cloud (pos/v1/cashier/logout), keeps the handover row here and tells the loading dialog of
 * requestTag (status 1 success, 2 refused). Without an answer the handover is kept offline
 * (LogoutHelper.handOverShift).
 */
public class PaymentRecordHelper {

    public static void logout(Context context, String cashierInputAmount, String requestTag) {
        CashierData cashierData = AppState.cashierData;
        SdkCashier cashier = cashierData.getLoginCashier();
        String logoutDatetime = DateUtil.getDateTimeStr();
        cashierData.setLogoutDatetime(logoutDatetime);
        // An amount comes only from the blind handover, where the cashier counts the cash.
        cashierData.setBlindHandover(cashierInputAmount != null);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", cashier.getUid());
        params.put("jobNumber", cashier.getJobNumber());
        params.put("loginDatetime", cashierData.getLoginDatetime());
        params.put("logoutDatetime", logoutDatetime);
        params.put("oddNum", cashierData.getOddNum());
        params.put("saleAmount", DecimalUtil.format(cashierData.getSaleAmount()));
        params.put("revolvingAmount", DecimalUtil.format(cashierData.getRevolvingAmount()));
        if (cashierInputAmount != null) {
            params.put("realAmount", cashierInputAmount);
        }
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cashier/logout"),
                params, null, requestTag);
        request.setListener((ApiRespondData<Object> data) -> {
            if (data.isSuccess()) {
                long id = HandoverTable.getInstance().insertHandoverForCashier(1, logoutDatetime, cashier);
                if (id > -1) {
                    CashierData.saveCashierData(id, 1);
                }
                LogoutHelper.postLoadingEvent(requestTag, 1, "");
            } else {
                LogoutHelper.postLoadingEvent(requestTag, 2, data.getAllErrorMessage());
            }
        }).setErrorListener(error -> LogoutHelper.handOverShift(requestTag, logoutDatetime,
                ApiRespondData.getVolleyErrorString(error), cashier));
        ManagerApp.getRequestQueue().add(request);
    }
}
