package payment;

import androidx.fragment.app.Fragment;

/** The checkout's amounts after the pay data was set (PayFragment's payAmountHelper). */
public class PayAmountHelper {
    public static void refresh(Fragment fragment) {
    }
}
