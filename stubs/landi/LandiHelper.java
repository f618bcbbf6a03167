package landi;

import android.app.Activity;

/**
 * Stand-in for the Landi ERP payment terminal's helper (the terminal maker's SDK, not to be had):
 * start only records that the terminal was asked to take over the payment.
 */
public class LandiHelper {

    private int starts;

    public void start(Activity activity) {
        starts++;
    }
}
