package popup;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The notice shown when a sale paid by a customer's pay code goes on as a new ticket: with the member
 * bound, or (the walk-in did not register) as a walk-in sale.
 */
public class HangPopup {

    public static void show(boolean customerBound, boolean newTicket) {
        if (newTicket) {
            ManagerApp.getInstance().showToast(customerBound ? R.string.hang_popup_customer : R.string.hang_popup_walk_in);
        }
    }
}
