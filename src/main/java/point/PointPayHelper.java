package point;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.config.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import points.CustomerPointHelper;

/**
 * Paying with a member's points as a pay method: the point platform's merchant number is set up once on
 * this till (asked the first time such a method is used), then each point payment is prepared with the
 * sale customer's points and a new order number.
 */
public class PointPayHelper {

    private static final String PREFS = "point_pay";
    private static boolean pointPayEnabled;

    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The merchant number set up for point payments, or null before the set-up. */
    public static String getConfig() {
        return prefs().getString("merchantNo", null);
    }

    public static void startSetup(Fragment fragment, SdkCustomerPayMethod payMethod) {
        if (fragment.getActivity() == null) {
            return;
        }
        final EditText input = new EditText(fragment.getActivity());
        input.setHint("商户号");
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(payMethod.getShowName())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String merchantNo = input.getText().toString().trim();
                    if (!merchantNo.isEmpty()) {
                        prefs().edit().putString("merchantNo", merchantNo).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void preparePointPay(Fragment fragment, SdkCustomerPayMethod payMethod) {
        pointPayEnabled = true;
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        CustomerPointHelper.prepare(customer, payMethod);
    }

    public static void setPointPayEnabled(boolean enabled) {
        pointPayEnabled = enabled;
        if (!enabled) {
            CustomerPointHelper.prepare(null, null);
        }
    }

    /** A pay method chosen on the checkout: a point method prepares its payment, any other ends point pay. */
    public static void onPayMethodSelected(Fragment fragment, SdkCustomerPayMethod payMethod) {
        if (payMethod != null && payMethod.isPointPay()) {
            if (!pointPayEnabled) {
                preparePointPay(fragment, payMethod);
            }
        } else {
            setPointPayEnabled(false);
        }
    }
}
