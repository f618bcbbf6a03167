// Stand-in for the first-commit app.takeout.OnlinePayApi (src/main/java/app/takeout/OnlinePayApi.java, still in
// sources-pending.txt: it needs the checkout's payment helpers) until that class comes into the build. It holds only
// the member the receipts call (isLandiErpPayMethod), with the first-commit body. Delete this file when
// OnlinePayApi.java leaves sources-pending.txt.
package app.takeout;

import app.config.AppState;
import app.config.GlobalConfig;

public class OnlinePayApi {

    public static boolean isLandiErpPayMethod(int payMethodCode) {
        return AppState.terminalPayMethodCodes.contains(payMethodCode) && "landiERP".equals(GlobalConfig.terminalBrand);
    }
}
