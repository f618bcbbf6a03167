package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.HandlerUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import app.checkout.surcharge.PayTagBuilder;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;
import app.config.AppState;
import app.config.GlobalConfig;
import app.coupon.SelectedCoupons;
import app.coupon.SelectedPromotionCards;
import app.db.PayCheckoutHelper;
import app.dialog.CustomerPrompt;
import app.dialog.DialogShower;
import app.hang.HangOrderSync;
import app.hang.HangReceiptManager;
import app.hang.NetworkUtil;
import api.ApiCallback;
import app.payment.PayItem;
import app.takeout.CustomerApi;
import app.takeout.OnlinePayApi;
import logging.AppLog;
import resources.ImageOptions;
import logger.AppLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseFragment {
    SellingManager checkoutState;
    SellingData checkoutData;
    int discountMode;
    protected BigDecimal prepayAmount;
    LoadingDialog loadingDialog;
    String cardAuthCode;
    protected TicketUtil orderListener;
    private BigDecimal cardAmount;
    private boolean isLoyaltyApplied;
    private boolean combinePayChecked;
    private boolean combineFlag;
    Handler handler;
    PayCheckoutHelper cashDrawer;
    private boolean customerLoading;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    protected List<SdkGuider> guiders;
    protected long appointmentUid;
    private boolean isDirectPay;
    boolean debtRepay;
    protected boolean prepayMode;
    protected SdkCustomer customer;
    private boolean keyboardLocked;
    protected boolean directCheckout;
    private boolean amountChanged2;
    protected boolean isLocked;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    private BigDecimal cashAmount2;
    private BigDecimal discountTotal;
    private String exPointText;

    PayMethodAdapter payMethodAdapter;
    CheckoutKeyboardFragment keyboardFragment;
    protected boolean invoiceDisabled;
    public int currentPayTab;
    public ArrayList<PayItem> payItems;
    /**
     * 原价
     */
    BigDecimal baseAmount;
    BigDecimal payableAmount;
    BigDecimal totalAmount;
    BigDecimal prepaidCardAmount;
    public BigDecimal discountAmount;
    BigDecimal cashAmount;
    BigDecimal subsidyAmount;
    BigDecimal changeAmount;
    private Integer payMethodCode;
    List<Long> appointmentUids;
    private String customerRemark;
    private List<Product> products;
    boolean isOnlinePay;
    private int keyboardMode;
    private int pendingCount;
    private boolean isManualWipe;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.pay_method_2_ll)
    LinearLayout payMethod2Ll;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;

    private boolean isMultiPay;
    private SdkTicketPayment pendingPayment;
    protected SdkTicketPayment ticketPayment;
    protected boolean hasPendingPay;
    protected boolean autoDirectPay;
    protected SdkTicketDeliveryType deliveryType;
    private boolean isDiscountNeeded;

    protected void useCoupon(final CustomerPromotionCoupon coupon) {
        // Both coupon calls share the "use_coupon" tag, so their responses are handled alike.
        String tag = fragmentTag + "use_coupon";
        OnlinePayApi.applyCoupon(coupon, tag);
        addRequestTag(tag);
        showLoading();
    }

    void resetPayState() {
        directCheckout = false;
        onPayStateReset();
    }

    protected void useCouponWithDiscount(final CustomerPromotionCoupon coupon) {
        String tag = fragmentTag + "use_coupon";
        OnlinePayApi.applyCouponWithDiscount(
                coupon,
                checkoutState.sellingData.discountResult.getUsedCouponDiscountMoney(),
                appointmentUid,
                tag
        );
        addRequestTag(tag);
        showLoading();
    }

    protected boolean checkNetworkAvailable() {
        if (NetworkUtil.isAvailable()) {
            return true;
        }

        NetWarningDialogFragment
                .newInstance()
                .show(this);

        return false;
    }

    public void refreshCouponUi() {
        // Disabled or locked checkout leaves the coupon area untouched. A split in progress is
        // finished instead of refreshing coupons.
        if (invoiceDisabled || isLocked) {
            return;
        }
        if (checkoutState.isSplitting) {
            finishSplitPay();
            return;
        }
        // While a discount recalculation is due, the whole coupon row is hidden.
        if (PayDiscountHelper.shouldRecalcDiscount(this)) {
            discountCouponLl.setVisibility(View.GONE);
            return;
        }
        // The plain coupon button shows only when promotion coupons, selected coupons and selected
        // promotion cards are all empty.
        if (!ListUtil.isNotEmpty(promotionCoupons) && SelectedCoupons.items.isEmpty() && SelectedPromotionCards.items.isEmpty()) {
            couponBtn.setVisibility(View.VISIBLE);
            couponAmountOperateLl.setVisibility(View.GONE);
        } else {
            couponBtn.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            //更新优惠券
            updateCouponUi();
        }
    }

    public void updatePayUI(String from) {
        if (!isActive) {
            return;
        }
        AppLog.i("updatePayUI originalAmount = " + baseAmount);
        AppLog.i("updatePayUI discountAmount = " + discountAmount);
        AppLog.i("updatePayUI discount = " + cashAmount);
        if (payItems.size() > 0) {
            AppLog.i("updatePayUI firstPay = " + payItems.get(0).getAmount());
        }
        if (payItems.size() > 1) {
            AppLog.i("updatePayUI secondPay = " + payItems.get(1).getAmount());
        }
        AppLog.i("updatePayUI inputType = " + currentPayTab);

        // When the absolute real amount differs from discountAmount, the amount field stays
        // enabled only if the real amount is exactly discount plus prepaid card plus subsidy. For
        // example, 100 = 80 + 15 + 5 enables it, while 100 against 80 + 15 + 0 disables it. When
        // they are equal, it is always enabled.
        if (checkoutData.realAmount.abs().compareTo(discountAmount) != 0) {
            if (checkoutData.realAmount.compareTo(discountAmount.add(prepaidCardAmount).add(subsidyAmount)) == 0) {
                afterAmountSymbolTv.setEnabled(true);
                afterAmountTv.setEnabled(true);
            } else {
                afterAmountSymbolTv.setEnabled(false);
                afterAmountTv.setEnabled(false);
            }
            AppLog.i("updatePayUI del = " + afterAmountTv.isEnabled());
        } else {
            afterAmountSymbolTv.setEnabled(true);
            afterAmountTv.setEnabled(true);
            AppLog.i("updatePayUI no");
        }

        if (payItems.size() == 1) {
            payMethod2Ll.setVisibility(View.INVISIBLE);
        } else {
            payMethod2Ll.setVisibility(View.VISIBLE);
        }

        // Each field is skipped while its own tab is current (0, 7, 3 and 4 below), so the value
        // in that field is left as it is and not reformatted from the model.
        if (currentPayTab != 0 && !checkoutState.hasPendingSplit()) {
            afterAmountTv.setText(DecimalUtil.format(discountAmount));
        }
        if (currentPayTab != 7) {
            prepayAmountTv.setText(DecimalUtil.format(prepayAmount));
        }

        // payItems must hold at least one item here, or get(0) throws. The size checks above guard
        // only the log lines.
        BigDecimal firstPay = payItems.get(0).getAmount();
        if (currentPayTab != 3) {
            AppLog.i("updatePayUI 111 firstPay = " + firstPay);
            payMethod1Et.setText(DecimalUtil.format(firstPay));
        }
        if (currentPayTab != 4 && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getAmount();
            AppLog.i("updatePayUI 111 secondPay = " + secondPay);
            payMethod2Et.setText(DecimalUtil.format(secondPay));
        }

        // With combined pay and a second item, the real take is the sum of both amounts. For
        // example, 50.00 + 30.00 shows 80.00. Otherwise it copies the first field's text, except
        // on tab 3.
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            firstPay = firstPay.add(payItems.get(1).getAmount());
            realTakeEt.setText(DecimalUtil.format(firstPay));
        } else {
            if (currentPayTab != 3) {
                realTakeEt.setText(payMethod1Et.getText());
            }
        }

        AppLog.i("realTake = " + firstPay);
        BigDecimal change;
        // In prepay mode, change is taken against the prepay text currently shown, not
        // totalAmount. For example, a real take of 100 against a total of 86.50 gives 13.50. An
        // underpayment gives a negative change, which is shown as is.
        if (prepayMode) {
            change = firstPay.subtract(DecimalUtil.parse(prepayAmountTv.getText().toString()));
        } else {
            change = firstPay.subtract(totalAmount);
        }
        String changeStr = DecimalUtil.format(change);
        AppLogger.getInstance().log(fragmentTag, "更新找零：", changeStr, "总额：", DecimalUtil.format(totalAmount), "实收：", DecimalUtil.format(firstPay));
        changeTv.setText(changeStr);
        showCustomerDisplay(change, firstPay, discountAmount, from);

        FragmentNavigator.markStep(this, from);
        PayPanelHelper.refreshPanel(this);
        refreshWipeZeroText();
        if (DeviceUtil.isAutoRefreshEnabled()) {
            SellingManager.refreshDisplay();
            FragmentNavigator.markStep(this, "s2");
        }
        refreshOkButton();
    }

    void onLoadingFinished(LoadingEvent event) {
        // Local copy, so the null check and onTicketSaved see the same listener.
        TicketUtil orderListener = this.orderListener;
        if (orderListener != null) {
            orderListener.onTicketSaved();
            // Cleared before the call so the direct pay runs only once per saved ticket.
            if (isDirectPay) {
                isDirectPay = false;
                handleDirectPay(this.orderListener);
            }
        }
        HangReceiptManager.commitPendingHang();

        if (isActive) {
            onFinishSaveTicket();
        } else {
            // handled once the fragment becomes active again
            pendingLoadingEvent = event;
        }
    }

    void postPayFailedDefault() {
        postPayFailed(null);
    }

    void postPayFailed(String msg) {
        // Posted to the main thread because it updates views and fires UI events.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isDiscountNeeded = false;

                LoadingEvent event = new LoadingEvent();
                event.setTag(fragmentTag + "waitPay");
                // With a loading dialog open, the result goes over the bus as status 2. Without
                // one, it is handled directly through callback code 2.
                if (loadingDialog != null) {
                    event.setStatus(2);
                    // A null message falls back to the pay-fail text when the network is up, and
                    // to the network warning text otherwise.
                    event.setMsg(msg == null ? ImageOptions.getString(NetworkUtil.isAvailable() ? R.string.pay_fail : R.string.net_error_warning) : msg);
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(2);
                    onLoadingEvent(event);
                }
            }
        });
    }

    void postPaySuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //保存Ext
                ManagerApp.dataManager.saveTicketExt(orderListener.getTicketExt());
                addRequestTag("uploadTicketExt");

                LoadingEvent event = new LoadingEvent();
                event.setTag(fragmentTag + "waitPay");
                if (loadingDialog != null) {
                    event.setStatus(1);
                    event.setMsg(ImageOptions.getString(R.string.pay_success));
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(1);
                    onLoadingEvent(event);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshDeliveryVisibility();
        appointmentUids = HangOrderSync.collectSelfOrderUids(AppState.sellingManager.hangReceipts);
        // Delayed 100 ms so the pay step runs after view creation has returned.
        HandlerUtil.postDelayed(() -> runPayStep(), 100L);
    }

    public void sendKeyboardInput(String disPrice) {
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData(disPrice);
        onKeyboardEvent(event);
    }

    public void submitPay() {
        // While a discount recalculation is due, only the OK button is refreshed and nothing is
        // submitted.
        if (PayDiscountHelper.shouldRecalcDiscount(this)) {
            refreshOkButton();
            return;
        }

        // A manual wipe is ignored while a recalculation is running, and this return shows no
        // loading dialog.
        if (isManualWipe && SellingManager.recalculating) {
            return;
        }
        showLoading();

        if (isManualWipe) {
            SellingManager sellingManager = AppState.sellingManager;
            sellingManager.needsRecalc = true;
            sellingManager.isRefundMode = true;
            sellingManager.separateRefundProducts();
        }
        // The prepaid card amount must reach the shared selling data before the pay method list is
        // built and the discount is recalculated.
        AppState.sellingManager.sellingData.prepaidCardAmount = prepaidCardAmount;
        buildPayMethodList();

        // A null delivery type counts as the current one and takes the async recalculation. Any
        // other type recalculates synchronously.
        if (deliveryType == null || deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            checkoutState.recalcDiscountAsync();
        } else {
            checkoutState.recalcDiscountSync();
        }
    }

    public void waitOnlineStatus() {
        // Both online-pay wait tags are cleared.
        clearWaitTag("waitOnlinePayStatus");
        clearWaitTag("waitForUserPayingStatus");
    }

    protected void showLoadingStart(String onlineTag, int resId) {
        if (loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(onlineTag);
            event.setStatus(1);
            event.setMsg(ImageOptions.getString(resId));
            postLoadingEvent(event);

            // Called only when a loading dialog exists.
            handleWxFacePayResult(true);
        }
    }

    protected void showLoadingError(String onlineTag, String msg) {
        if (loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(onlineTag);
            event.setStatus(2);
            event.setMsg(msg);
            // Only the cancelled-fail and status-error messages release with false. Every other
            // message, including null, releases with true.
            if (
                    (msg != null && ImageOptions.getString(R.string.online_pay_status_cancelled_fail).equals(msg))
                            || ImageOptions.getString(R.string.online_pay_status_error).equals(msg)) {
                release(false);
            } else {
                release(true);
            }
            postLoadingEvent(event);
        }
    }

    private void onCombinePayChanged(CompoundButton buttonView, boolean isChecked) {
        combinePayChecked = isChecked;
    }

    @Nullable
    private SellingManager getTicketHandler() {
        // Before checkoutState is set, this falls back to the app-wide selling manager.
        return checkoutState == null ? AppState.sellingManager : checkoutState;
    }

    private void setTicketFlag(boolean flag) {
        AppState.sellingManager.sellingData.ticketFlag = flag;
    }

    private void postUpdatePay(final String action) {
        handler.post(() -> handleUpdatePay(action));
    }

    private void queryCustomer(String tag) {
        OnlinePayApi.queryCustomer(getActivity(), tag, new ApiCallback() {
            @Override
            public void error(ApiRespondData respondData) {
                hideLoading();
                AppLogger.getInstance().log(respondData.getVolleyErrorMessage());
                showToast(respondData.getVolleyErrorMessage());
                resetCustomerInput();
                customerLoading = false;
            }

            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    if (respondData.getResult() != null) {
                        customer = (SdkCustomer) respondData.getResult();
                        SellingData ticketState = AppState.sellingManager.sellingData;
                        // The customer is stored both on this fragment and on the shared selling
                        // data before the pay state is updated.
                        ticketState.customer = customer;
                        updateCustomerPayState();

                        amountChanged2 = true;

                        if (GlobalConfig.loadCustomerDetailFirst) {
                            loadCustomerDetail(customer.getUid());
                            return;
                        }
                        // Deferred is set before the prompt and before resubmitting, so submitPay
                        // runs with it already on.
                        AppState.sellingManager.isDeferred = true;
                        CustomerPrompt.show((BaseActivity) getActivity(), fragmentTag);
                        submitPay();
                    } else {
                        hideLoading();
                        resetCustomerInput();
                    }
                } else {
                    hideLoading();
                    AppLogger.getInstance().log(respondData.getVolleyErrorMessage());
                    showToast(respondData.getVolleyErrorMessage());
                    resetCustomerInput();
                }

                // Reached after every branch of the success handler except the early return above.
                customerLoading = false;
            }
        });
    }

    private void scheduleFinish() {
        HandlerUtil.post(() -> showOnlineCancelWarning());
    }

    private void loadGuiders() {
        new DialogShower((BaseActivity) getActivity())
                .selectGuiders(guiders, PayFragment.this::onGuidersSelected, false);
    }

    private void refreshPayTag() {
        cardAuthCode = PayTagBuilder.build(
                isLoyaltyApplied,
                null,
                exPointText
        );
    }

    private void setTicketDiscount(BigDecimal discount) {
        AppState.sellingManager.sellingData.ticketDiscount = discount;
    }

    private void scheduleLoadPayments() {
        loadCustomerInfo();
    }

    private void scheduleRefresh() {
        submitPayment();
    }

    private void runPayStep() {
        restorePendingOrder();
    }

    private void showPayMethod(int tab) {
        refreshPayMethods(tab);
    }

    private void updateCouponUi() {
        // Counts only promotion coupons. A null list counts as 0.
        int couponCount = promotionCoupons == null ? 0 : promotionCoupons.size();
        showCouponCount(couponCount);
    }

    protected void rechargeCustomer(SdkCustomerPayMethod payMethod, SdkCustomer customer, BigDecimal realTakingAmount) {
        String rechargeTag = fragmentTag + "customerRecharge";
        CustomerApi.recharge(
                guiders,
                payMethod,
                customer,
                realTakingAmount,
                2,
                rechargeTag
        );
        addRequestTag(rechargeTag);
        // The dialog uses the same tag as the request so its loading events match this recharge.
        loadingDialog = LoadingDialog.newInstance(rechargeTag, ImageOptions.getString(R.string.customer_change_save));
        loadingDialog.show(this);
    }

    protected void onFinishSaveTicket() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                FragmentNavigator.markStepWithCode(PayFragment.this, "s2", 9);

                if (checkoutState.appointmentApplied) {
                    PrepayEvent prepayEvent = new PrepayEvent();
                    prepayEvent.setType(1);
                    prepayEvent.setTicketUid(AppState.sellingManager.orderUid);
                    prepayEvent.setRealAmount(checkoutData.realAmount);
                    prepayEvent.setSdkTicketPayments(buildTicketPayments(null));
                    if (DeviceUtil.isRefundPaymentSupported()) {
                        // With refund payments supported, a negative real amount also carries the
                        // separate ticketPayment in the prepay event.
                        if (checkoutState.sellingData.realAmount.signum() < 0 && ticketPayment != null) {
                            List<SdkTicketPayment> fullTicketPayments = prepayEvent.getSdkTicketPayments();
                            fullTicketPayments.add(ticketPayment);
                            prepayEvent.setSdkTicketPayments(fullTicketPayments);
                        }
                    }

                    BusProvider.getInstance().post(prepayEvent);
                }

                AppLog.i("finishSaveTicket");
                keyboardFragment.clearInput();
                AppLog.i("hasClickedOK = " + combineFlag);
                TicketExt ticketExt = orderListener.getTicketExt();
                // A ticket whose ext reserve1 contains "payChannel" never closes the pay screen
                // automatically.
                boolean isExchangeMode = ticketExt != null && ticketExt.getReserve1() != null
                        && ticketExt.getReserve1().contains("payChannel");

                // The screen closes only when it is active and in the foreground. One of these
                // must also hold: OK was clicked, there is no user option, the balance keep window
                // is 0, or an appointment was applied.
                if (
                        (isActive && isInForeground()
                                && !isExchangeMode
                                && (combineFlag
                                || AppState.userOption == null
                                || AppState.userOption.getBalanceKeepWindow() == 0
                                || checkoutState.appointmentApplied)
                        )
                ) {
                    if (isLoadingShown()) {
                        hideLoading();
                    }

                    getActivity().onBackPressed();
                    onPayFinished();
                }
                // Set whether or not the screen closed.
                keyboardLocked = true;
            }
        });
    }

    public void setKeyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
    }

    protected SdkCustomerPayMethod getPayMethod(int position) {
        return payItems.get(position).getPayMethod();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addRequestTag(String tag) {
        super.addRequestTag(tag);
    }
}
