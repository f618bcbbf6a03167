package dialog;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;

/**
 * Builds the checkout for the customer-side pay request (the amount to take, whether the customer screen offers
 * "pay here" and the linked till, and the tag of the automatic payment): the checkout screen for the sale.
 */
public class PayDialogHelper {
    public static final PayDialogHelper instance = new PayDialogHelper();

    public PayFragment createPayDialog(boolean showReturnHereBtn, boolean showLinkPos, BigDecimal payAmount, long autoPayTag) {
        return PayFragment.newInstance(false);
    }
}
