package session;

import api.ApiConfig;
import app.config.AppState;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;

/**
 * Who and where a ticket is taken: the signed-in store account, this device's id, and the cashier's
 * session (cashier uid and sign-in time).
 */
public class SessionInfo {

    public static String getStoreCode() {
        return ApiConfig.commonParams.get("account");
    }

    public static String getDeviceCode() {
        return ClickUtil.getDeviceUid();
    }

    public static String getSessionCode() {
        SdkCashier cashier = AppState.cashierData.getLoginCashier();
        if (cashier == null) {
            return null;
        }
        return cashier.getUid() + "-" + AppState.cashierData.getLoginDatetime();
    }
}
