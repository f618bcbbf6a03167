package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.math.BigDecimal;
import java.util.Iterator;

import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;
import pay.PayItem;

/**
 * The checkout screen's one-shot flags (retry, reset, refresh and auto-pay requests set by events and read by the
 * next pass), the third-party (Wanyou) customer and coupon picked for the sale, and the customer checks of the OK key.
 */
public class CheckoutUiHelper {
    private static boolean retrying;
    private static boolean needsReset;
    private static boolean singlePay = true;
    private static boolean payEnabled = true;
    private static boolean loading;
    private static boolean pendingRefresh;
    private static boolean autoPay;
    private static boolean searchPending;
    private static boolean pointRefreshPending;
    private static boolean autoCustomerDirectPay;
    private static boolean autoPoints;
    private static boolean customerLoaded;
    private static boolean pointsLoaded;

    private static WanYouCustomerResponseData wanYouCustomer;
    private static WanYouCouponResponseData wanYouCoupon;

    /** A new checkout page starts with no flag set and no third-party customer or coupon. */
    public static void reset() {
        retrying = false;
        needsReset = false;
        singlePay = true;
        payEnabled = true;
        loading = false;
        pendingRefresh = false;
        autoPay = false;
        searchPending = false;
        pointRefreshPending = false;
        autoCustomerDirectPay = false;
        autoPoints = false;
        customerLoaded = false;
        pointsLoaded = false;
        wanYouCustomer = null;
        wanYouCoupon = null;
    }

    /** The page is closed: what it picked for the sale goes with it. */
    public static void close(PayFragment fragment) {
        reset();
    }

    /** The sale is paid: the third-party customer and coupon are used up. */
    public static void release(PayFragment fragment) {
        wanYouCustomer = null;
        wanYouCoupon = null;
        autoPay = false;
        autoCustomerDirectPay = false;
    }

    public static void resetViews(PayFragment fragment) {
        loading = false;
    }

    /**
     * Whether the combined payment may go on as it stands. Nothing in the sale asks for a choice here, so it goes on
     * (the callback is for the pop-up that would ask).
     */
    public static boolean checkCombinePay(PayFragment fragment, android.content.Intent data, BaseDialogFragment.DialogCallback callback) {
        return true;
    }

    /**
     * The member's balance against what the sale takes from it (points: the code 2 / 19 payments). A balance that covers
     * it lets the pass go on; a short one is told with what is still to recharge and the pass stops: the callback hears
     * the answer (充值: onConfirm without data, the member's page; 其他支付: onNegative).
     */
    public static boolean handleCombinedPay(PayFragment fragment, BigDecimal points, BaseDialogFragment.DialogCallback callback) {
        SdkCustomer customer = fragment.checkoutData.customer;
        if (customer.getMoney().compareTo(points) >= 0) {
            return true;
        }
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(
                fragment.getString(R.string.customer_balance_need_recharge, app.config.CurrencyConfig.symbol
                        + cn.valririo.www.util.DecimalUtil.format(points.subtract(customer.getMoney()))));
        dialog.setNegativeText(fragment.getString(R.string.other_payment));
        dialog.setPositiveText(fragment.getString(R.string.customer_detail_recharge));
        dialog.setCallback(callback);
        dialog.show(fragment);
        return false;
    }

    /** The payments typed are the ones to take. */
    public static boolean checkPayments(PayFragment fragment) {
        return fragment.payItems != null && !fragment.payItems.isEmpty();
    }

    public static boolean isRetrying() {
        return retrying;
    }

    public static void setRetrying(boolean retrying) {
        CheckoutUiHelper.retrying = retrying;
    }

    public static boolean needsReset() {
        return needsReset;
    }

    public static void setNeedsReset(boolean needsReset) {
        CheckoutUiHelper.needsReset = needsReset;
    }

    public static void setSinglePay(boolean singlePay) {
        CheckoutUiHelper.singlePay = singlePay;
    }

    public static void setPayEnabled(boolean payEnabled) {
        CheckoutUiHelper.payEnabled = payEnabled;
    }

    public static void setLoading(boolean loading) {
        CheckoutUiHelper.loading = loading;
    }

    public static void setPendingRefresh(boolean pendingRefresh) {
        CheckoutUiHelper.pendingRefresh = pendingRefresh;
        if (pendingRefresh) {
            needsReset = true;
        }
    }

    public static void setAutoPay(boolean autoPay) {
        CheckoutUiHelper.autoPay = autoPay;
    }

    /** The customer event's auto-pay flag, as its text ("true" pays at once). */
    public static void setAutoPay(String autoPay) {
        setAutoPay(Boolean.parseBoolean(autoPay));
    }

    public static void setSearchPending(boolean searchPending) {
        CheckoutUiHelper.searchPending = searchPending;
    }

    public static boolean isPointRefreshPending() {
        return pointRefreshPending;
    }

    public static void setPointRefreshPending(boolean pointRefreshPending) {
        CheckoutUiHelper.pointRefreshPending = pointRefreshPending;
    }

    public static boolean isAutoCustomerDirectPay() {
        return autoCustomerDirectPay;
    }

    public static void setAutoCustomerDirectPay(boolean autoCustomerDirectPay) {
        CheckoutUiHelper.autoCustomerDirectPay = autoCustomerDirectPay;
    }

    public static boolean isAutoPointsEnabled() {
        return autoPoints;
    }

    public static void setAutoPoints(boolean autoPoints) {
        CheckoutUiHelper.autoPoints = autoPoints;
    }

    public static void setCustomerLoaded(boolean customerLoaded) {
        CheckoutUiHelper.customerLoaded = customerLoaded;
    }

    public static void setPointsLoaded(boolean pointsLoaded) {
        CheckoutUiHelper.pointsLoaded = pointsLoaded;
    }

    /** Member pay items (code 2) already on the sale are taken off before the member amount is put on again. */
    public static void clearCustomerPay(PayFragment fragment) {
        if (fragment.payItems == null) {
            return;
        }
        Iterator<PayItem> iterator = fragment.payItems.iterator();
        while (iterator.hasNext()) {
            PayItem item = iterator.next();
            if (item.getPayMethod() != null && item.getPayMethod().getCode() != null && item.getPayMethod().getCode() == 2) {
                iterator.remove();
            }
        }
    }

    /** The bound customer's pay method (balance, code 2) becomes the selected one. */
    public static void selectCustomerPayMethod(PayFragment fragment) {
        if (fragment.customerPayMethods2 == null) {
            return;
        }
        for (int i = 0; i < fragment.customerPayMethods2.size(); i++) {
            Integer code = fragment.customerPayMethods2.get(i).getCode();
            if (code != null && code == 2) {
                fragment.updatePayMethodItem(i);
                return;
            }
        }
    }

    public static void refreshCheckoutUi(PayFragment fragment) {
        if (fragment.payMethodAdapter != null) {
            fragment.payMethodAdapter.notifyDataSetChanged();
        }
    }

    /** Cash may be taken from a card-only customer when the store lets the customer's cash balance pay. */
    public static boolean isCashEnabled(PayFragment fragment) {
        return false; // no store setting or member field names a card-only member's cash balance (see isCardOnly)
    }

    /** What the bound customer can still pay from the balance: the money held plus the credit allowed. */
    public static BigDecimal getCreditBalance(PayFragment fragment) {
        SdkCustomer customer = fragment.checkoutData.customer;
        if (customer == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal money = customer.getMoney() == null ? BigDecimal.ZERO : customer.getMoney();
        BigDecimal credit = customer.getCreditLimit() == null ? BigDecimal.ZERO : customer.getCreditLimit();
        return money.add(credit);
    }

    /** The cash part of the balance alone (no credit). */
    public static BigDecimal getCashCreditBalance(PayFragment fragment) {
        SdkCustomer customer = fragment.checkoutData.customer;
        if (customer == null || customer.getMoney() == null) {
            return BigDecimal.ZERO;
        }
        return customer.getMoney();
    }

    /** A balance without limit is not clipped to the customer's money. */
    public static boolean isBalanceUnlimited() {
        return false; // no setting lets a balance go past the member's money and credit limit (getCreditBalance)
    }

    /** A customer refresh from the cloud before paying. */
    public static boolean isCustomerRefreshAllowed() {
        return false; // no store or device setting asks for it (the member is read from the cloud when bound)
    }

    public static boolean isPointsDisabled() {
        return false; // no setting or member field turns the balance check of the code 2 / 19 payments off
    }

    /**
     * A member payment asks for the customer's password: the sale's member has one and the store asks for it (its
     * consume-password setting, else the user option customerPayAuth), as the till's member verification reads them.
     */
    public static boolean isPasswordRequired() {
        SdkCustomer customer = app.config.AppState.sellingManager.sellingData.customer;
        if (customer == null || !cn.valririo.www.util.StringUtil.isNotEmpty(customer.getPassword())) {
            return false;
        }
        if (app.config.GlobalConfig.customerPwdVerifyConfig != null) {
            return (app.config.AppState.customerFromCard ? app.config.GlobalConfig.customerPwdVerifyConfig.getFromCard()
                    : app.config.GlobalConfig.customerPwdVerifyConfig.getFromInput()) == 1;
        }
        return app.config.AppState.userOption != null && app.config.AppState.userOption.getCustomerPayAuth() == 1;
    }

    /** A payment with nothing off the member's balance also asks for the password. */
    public static boolean isPasswordRequiredOnZero() {
        return false; // the store's password rule (CustomerConsumePwdVerifyConfig, customerPayAuth) has no zero-payment case
    }

    /** How the member is verified (CustomerPasswordDialogFragment's authType): 0 the password, 2 with an SMS code too when the store asks one. */
    public static int getPasswordPolicy() {
        cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig sms = app.config.GlobalConfig.customerSmsVerifyConfig;
        boolean smsRule = sms != null && (app.config.AppState.customerFromCard ? sms.getFromCardSms() : sms.getFromInputSms()) == 1;
        return smsRule ? 2 : 0;
    }

    /** The zero-payment check verifies the member as the balance payment does. */
    public static int getZeroPasswordPolicy() {
        return getPasswordPolicy();
    }

    public static void applyPromotions(PayFragment fragment) {
    }

    public static void resetPromotions(PayFragment fragment) {
    }

    /** A third-party payment takes over the OK key (only with third-party pay codes set up). */
    public static boolean hasThirdPartyPay() {
        return !app.config.AppState.thirdPartyCodes.isEmpty();
    }

    public static void saveWanYouCustomer(WanYouCustomerResponseData customer) {
        wanYouCustomer = customer;
    }

    public static WanYouCustomerResponseData getWanYouCustomer() {
        return wanYouCustomer;
    }

    public static WanYouCustomerResponseData getCustomer() {
        return wanYouCustomer;
    }

    public static WanYouCustomerResponseData getOutCustomer() {
        return wanYouCustomer;
    }

    public static void saveWanYouCoupon(WanYouCouponResponseData coupon) {
        wanYouCoupon = coupon;
    }

    public static WanYouCouponResponseData getCouponData() {
        return wanYouCoupon;
    }

    public static WanYouCouponResponseData getOutCoupon() {
        return wanYouCoupon;
    }

    /** A Wanyou coupon pays the sale (it cannot be combined with another payment). */
    public static boolean hasThirdPartyCoupon(PayFragment fragment) {
        return wanYouCoupon != null;
    }
}
