package takeout;

import android.content.Context;

/**
 * The shift handover where a handover print template (type 7) of this paper width exists
 * (LogoutHelper.startLogout): the same handover to the cloud; the receipt is printed at the end of
 * the logout like the other route.
 */
public class RefundItemDao {

    public static void logout(Context context, String cashierInputAmount, String requestTag) {
        PaymentRecordHelper.logout(context, cashierInputAmount, requestTag);
    }
}
