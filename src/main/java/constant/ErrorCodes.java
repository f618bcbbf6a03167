package constant;

import app.config.AppState;

/** Pay method codes by kind. */
public class ErrorCodes {

    /** A code of an online (scan-to-pay) pay method of the store. */
    public static boolean isOnlinePayCode(int payMethodCode) {
        return AppState.onlinePayCodes.contains(payMethodCode);
    }
}
