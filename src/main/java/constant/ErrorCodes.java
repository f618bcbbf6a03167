package constant;

import app.config.AppState;

/** Pay method codes by kind. */
public class ErrorCodes {

    /** A code of an online (scan-to-pay) pay method of the store. */
    public static boolean isOnlinePayCode(int payMethodCode) {
        return AppState.onlinePayCodes.contains(payMethodCode);
    }

    /** A code of a pay method taken on a PAX terminal (POSLink). */
    public static boolean isPaxPosLinkPayCode(int payMethodCode) {
        cn.valririo.www.vo.SdkCustomerPayMethod method = AppState.getPayMethodByCode(payMethodCode);
        return method != null && method.isPaxPosLink();
    }

    /** A code of a pay method taken on a Tyro terminal. */
    public static boolean isTyroPayCode(int payMethodCode) {
        cn.valririo.www.vo.SdkCustomerPayMethod method = AppState.getPayMethodByCode(payMethodCode);
        return method != null && method.isTyro();
    }
}
