/*
 * Reads the member attached to the current sale from the shared selling state and logs their
 * discount. When that discount is below one hundred, it shows a one-button warning dialog that
 * names the member and their discount; otherwise it shows nothing.
 */
package rule;

import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;

import app.config.AppState;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;
import logging.AppLog;

/** Tells the cashier the rule the attached member buys under: their member discount, when they have one. */
public class CustomerRuleHelper {

    public static void showRules(FragmentActivity activity, String logTag) {
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        BigDecimal discount = customer == null ? null : customer.getDiscount();
        AppLog.info(logTag + "customer rules, discount = " + discount);
        // A missing member or discount returns here, and so does a discount of one hundred or
        // more: 90 shows the dialog, 100 does not.
        if (discount == null || discount.compareTo(DecimalUtil.HUNDRED) >= 0) {
            return;
        }
        // The customer cannot be null here, because a non-null discount only comes from a non-null
        // customer.
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(
                activity.getString(R.string.customer_rule_discount, customer.getName(), DecimalUtil.format(discount)));
        dialog.setSingleButton(true);
        dialog.show(activity);
    }
}
