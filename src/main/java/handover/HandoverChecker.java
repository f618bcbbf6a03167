package handover;

import app.config.AppState;
import app.config.GlobalConfig;
import cn.valririo.www.util.DateUtil;

/** Whether the till asks the cashier to hand over now: forced handover is on and the shift began on an earlier day. */
public class HandoverChecker {

    public static boolean isAllowed() {
        String loginDatetime = AppState.cashierData.getLoginDatetime();
        return GlobalConfig.forceHandover && loginDatetime != null && loginDatetime.length() >= 10
                && loginDatetime.substring(0, 10).compareTo(DateUtil.getDateStr()) < 0;
    }
}
