package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DigestUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PayTipDisplay;
import cn.valririo.www.util.UiThreadUtil;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import app.config.AppState;
import app.config.GlobalConfig;
import ident.IdUtil;
import kpay.KPayHelper;
import logging.AppLog;
import logger.AppLogger;
import pay.PayItem;
import plus.PlusUtil;
import pointpay.PointPayHelper;
import resources.ImageOptions;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.takeout.OnlinePayStatus;
import app.executor.TaskExecutor;
import tip.PayTip;
import app.takeout.OnlinePayApi;
import app.db.PayCheckoutHelper;
import trade.TicketUidUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Checkout payment screen. It collects pay items from keypad input, checks them on OK and hands
 * the ticket to the save and online pay flows.
 */
public class PayFragment extends BaseFragment {
    BigDecimal originalAmount;
    BigDecimal totalAmount;
    public BigDecimal discountAmount;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    protected boolean isRefund;
    private List<Product> products;
    private String changePriceReason;
    protected List<SdkGuider> guiders;
    protected PersonDebtSubject debtSubject;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    private boolean hasSaved;
    private boolean pendingBack;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    private TextView inputTv;
    private ImageView mainCursorIv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    OnlinePayStatus onlinePayStatus;
    protected String ticketRemark;
    String onlinePayCode;
    String markNo;
    private String presetTicketUid;
    protected PalmLifeCustomer palmLifeCustomer;
    private String externalOrderNo;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    LoadingDialog loadingDialog;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    PayMethodAdapter payMethodAdapter;
    List<SyncUserTicketTag> ticketTags;
    private PayCheckoutHelper payCheckoutHelper;
    @BindView(R.id.split_btn)
    Button splitBtn;
    CheckoutKeyboardFragment keyboardFragment;
    SellingManager sellingManager;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    SellingData sellingData;
    FacePayCallBack facePayCallBack;
    private Integer lastPayCode;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    BigDecimal changeAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal prepaidCardAmount;
    BigDecimal subsidyAmount;
    List<SdkCustomerPayMethod> customerPayMethods;
    private List<SdkRestaurantTable> restaurantTables;
    protected SdkTicketDeliveryType deliveryType;
    private float usedPoint;
    private BigDecimal exchangedPointMoney;
    protected boolean backAfterCheckout;
    protected boolean isTakeout;
    private boolean hasCoupon;
    private boolean hasPrivilegeCard;
    protected boolean isRechargeMode;
    private boolean isFacePay;
    BigDecimal roundAmount;
    SdkCustomerPayMethod selectedPayMethod;
    BigDecimal paidTotal;
    private int payMode;
    protected boolean isEditMode;
    protected boolean isDepositMode;
    boolean checkoutDirectly;
    private int defaultPayMethodIndex;
    private boolean isReturnTicket;
    protected String sessionId;
    public int currentPayTab;
    private boolean firstInput;
    private boolean autoPrint;
    private boolean isSaving;
    int retryCount;
    private boolean payLocked;

    void showCheckAgainDialog(String title, String message) {
        WarningDialogFragment dialog = WarningDialogFragment.create(title, message);
        dialog.setNegativeText(getString(R.string.checkout_direct));
        dialog.setPositiveText(getString(R.string.check_again));
        dialog.setBackCancelable(false);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onNegative() {
                // Sends a synthetic OK through the normal key path so every OK check runs again,
                // this time with checkoutDirectly set.
                PayFragment.this.checkoutDirectly = true;
                PayFragment.this.sendKeyboardInput("OK");
            }

            @Override
            public void onConfirm(Intent intent) {
                PayFragment.this.checkoutDirectly = false;
                // The first pay item is reset to the full amount due only while this fragment is
                // active; a coupon item keeps its amount.
                if (PayFragment.this.isActiveFragment) {
                    BigDecimal amount = PayFragment.this.discountAmount;
                    PayItem payItem = PayFragment.this.payItems.get(0);
                    if (!payItem.getPayMethod().isCouponPay()) {
                        payItem.setAmount(amount);
                        PayFragment.this.realTakeEt.setText(DecimalUtil.format(amount));
                    }
                    PayFragment.this.updatePayUI("s3");
                }
            }

            @Override
            public void onCancel() {
                PayFragment.this.checkoutDirectly = false;
            }
        });
        dialog.show(this);
    }

    void cancelRequest(String requestName) {
        // Request tags are this fragment's tag plus the request name, so only this fragment's
        // request is cancelled.
        String requestTag = tag + requestName;
        requestTags.remove(requestTag);
        ManagerApp.getRequestQueue().cancelAll(requestTag);
    }

    void showOnlinePayLoading(int duration, String loadingTag) {
        Fragment dialog = this.loadingDialog;
        // A dialog that is already added is kept, so repeated calls do not stack dialogs.
        if (dialog == null || !dialog.isAdded()) {
            boolean customStyle = GlobalConfig.isCustomLoadingStyle();
            // dialog style: 1 default, 3 paying, 4 full screen
            int loadingStyle = 1;
            // Full screen style 4 takes precedence. Style 3 is used only for payments, so refunds
            // stay on style 1 unless full screen is set.
            if (customStyle) {
                if (GlobalConfig.fullScreenLoading) {
                    loadingStyle = 4;
                } else if (!this.isRefund) {
                    loadingStyle = 3;
                }
            }
            this.loadingDialog = LoadingDialog.newInstance(loadingTag,
                    ImageOptions.getString(!this.isRefund ? R.string.online_pay_ing : R.string.refunding), loadingStyle, duration);
            this.loadingDialog.show(this);
        }
    }

    protected void resetPaymentState() {
        this.usedPoint = 0.0F;
        this.sellingData.pointDeductAmount = BigDecimal.ZERO;
        this.usePointTv.setVisibility(View.GONE);
        this.useCouponTv.setVisibility(View.GONE);
        CustomerPointRule customerPointRule;
        SdkCustomer customer;
        // The point exchange row shows only outside refund, edit, recharge and deposit modes and
        // business type 4, for a customer with positive points and an enabled rule of exchange
        // type 1 or 3 that has an amount or exchange rules.
        if (!this.isRefund && (customerPointRule = AppState.customerPointRule) != null
                && customerPointRule.getEnablePointExchange() == 1
                && (AppState.customerPointRule.getPointExchangeType() == 1 || AppState.customerPointRule.getPointExchangeType() == 3)
                && (AppState.customerPointRule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0
                || ListUtil.isNotEmpty(AppState.pointExchangeRules))
                && (customer = this.sellingData.customer) != null && customer.getPoint().signum() > 0
                && !this.isEditMode && !this.isRechargeMode && !this.isDepositMode && GlobalConfig.businessType != 4
                && !PayFragmentDiscountKt.isPointExchangeBlocked(this)) {
            this.exPointLl.setVisibility(View.VISIBLE);
        } else {
            this.exPointLl.setVisibility(View.GONE);
        }
        // A nonzero original ticket uid means the ticket was already paid. The method matching the
        // first original payment is selected, and both the method list and combined pay are
        // locked.
        if (this.sellingManager.originalTicketUid != 0L) {
            SdkTicketPayment tmpPayment = this.sellingManager.ticketPayments.get(0);
            for (int i = 0; i < this.customerPayMethods.size(); i++) {
                if (this.customerPayMethods.get(i).getCode().equals(tmpPayment.getPayMethodCode())) {
                    updatePayMethodItem(i);
                    break;
                }
            }
            this.payMethodRv.setEnabled(false);
            this.combinePayCb.setEnabled(false);
        } else if (PayMethodPreselector.tryPreselect(this, true)) {
            return;
        } else {
            if (this.sellingData.customer != null) {
                CheckoutUiHelper.selectCustomerPayMethod(this);
            } else {
                List<SdkCustomerPayMethod> list = this.customerPayMethods;
                if (list != null && list.size() > 0) {
                    if (DefaultPayMethodHelper.applyDefault(this)) {
                        return;
                    }
                    if (this.defaultPayMethodIndex > -1) {
                        updatePayMethodItem(this.defaultPayMethodIndex);
                    } else {
                        AppLog.i("resetDefault = " + this.customerPayMethods.get(0).getCode());
                        // Code 48 is never chosen as the default. If it is the only method, the
                        // list is hidden and every button of the dialog leaves the page.
                        if (this.customerPayMethods.get(0).getCode().intValue() != 48) {
                            updatePayMethodItem(0);
                        } else if (this.customerPayMethods.size() > 1) {
                            updatePayMethodItem(1);
                        } else {
                            this.payMethodRv.setVisibility(View.INVISIBLE);
                            WarningDialogFragment d = WarningDialogFragment.createFromRes(R.string.payment_null_toast);
                            d.setSingleButton(true);
                            d.setCancelOnTouch(false);
                            d.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent intent) {
                                    getActivity().onBackPressed();
                                }

                                @Override
                                public void onCancel() {
                                    getActivity().onBackPressed();
                                }

                                @Override
                                public void onNegative() {
                                    getActivity().onBackPressed();
                                }
                            });
                            d.show(this);
                        }
                    }
                }
            }
        }
    }

    protected void selectDefaultPayMethod() {
        if (this.sellingData.customer != null) {
            CheckoutUiHelper.selectCustomerPayMethod(this);
        } else {
            List<SdkCustomerPayMethod> list = this.customerPayMethods;
            if (list != null && list.size() > 0) {
                if (this.defaultPayMethodIndex > -1) {
                    updatePayMethodItem(this.defaultPayMethodIndex);
                } else if (this.customerPayMethods.get(0).getCode().intValue() != 48 &&
                        this.customerPayMethods.get(0).getCode().intValue() != -700) {
                    updatePayMethodItem(0);
                } else if (this.customerPayMethods.size() > 1) {
                    updatePayMethodItem(1);
                }
            }
        }
    }

    protected void initPreTicketUid() {
        // A preset ticket uid is reused so the ticket keeps its id; otherwise a new one is
        // generated. Each call also starts a new session id.
        if (!TextUtils.isEmpty(this.presetTicketUid)) {
            AppState.checkoutState.preTicketUid = TicketUidUtil.parse(this.presetTicketUid);
        } else {
            AppState.checkoutState.preTicketUid = DecimalUtil.generateUid();
        }
        AppLog.i("onCreateView preTicketUid = " + AppState.checkoutState.preTicketUid);
        this.sessionId = IdUtil.createId();
    }

    boolean onKeyboardInput(String input) {
        AppLog.i("inputText = " + input);
        boolean loading = isPayFragmentLoading();
        AppLogger.getInstance().log(tag, "键盘输入inputText: ", input, ", isPayFragmentLoading=", loading);
        // Keys are ignored while any loading is showing, so a payment cannot be started twice.
        if (loading) {
            return false;
        }
        if (this.inputTv != null) {
            // When the card amount is zero on tab 0 or 1, every key is refused before anything
            // else is checked, including OK and REMARK.
            if (this.cardAmount.compareTo(BigDecimal.ZERO) == 0 && (this.currentPayTab == 0 || this.currentPayTab == 1)) {
                showToast(R.string.fix_price_product_cant_discount_price);
                return false;
            }
            if (input.equals("REMARK")) {
                return true;
            }
            if (input.equals("OK")) {
                // A reason is required only when the discount is not full or a custom price is
                // set, and never in edit mode or when the checkout state says to skip it. Checkout
                // stops here; the listener applies the reason afterwards.
                if (GlobalConfig.requirePriceChangeReason && this.changePriceReason == null && (
                        this.sellingData.discount.compareTo(DecimalUtil.FULL_DISCOUNT) != 0 || this.sellingData.customPrice != null) && !this.isEditMode &&
                        !AppState.checkoutState.skipPriceChangeReason) {
                    PopupRemark popupRemark =
                            PopupRemark.newInstance(this.changePriceReason);
                    popupRemark.setTitle(ImageOptions.getString(R.string.str_change_price_reason));
                    popupRemark.setHint(ImageOptions.getString(R.string.str_change_price_reason_hint));
                    popupRemark.setRequired(true);
                    popupRemark.setInputType(9);
                    popupRemark.setOnRemarkListener(reason -> applyPriceChangeRemark(reason));

                    ((BaseActivity) PayFragment.this.getActivity()).showFragment(popupRemark);
                    return false;
                }
                // While locked, OK is swallowed without feedback.
                if (this.payLocked) {
                    return false;
                }
                // At least one real pay method is needed; the NULL placeholder does not count.
                if (!ListUtil.isEmpty(this.payItems) && !this.payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                    for (PayItem payItem : this.payItems) {
                        // A point pay method without config first runs setup and aborts this
                        // checkout.
                        if (payItem.getPayMethod().isPointPay() && PointPayHelper.getConfig() == null) {
                            final SdkCustomerPayMethod mPayMethod = payItem.getPayMethod();
                            showToast(getString(R.string.first_use_ph, mPayMethod.getShowName()));
                            PointPayHelper.startSetup(this, mPayMethod);
                            return false;
                        }
                    }
                    if (PayFragmentDiscountKt.isCardPayEnabled(this)) {
                        // With a negative amount due, no prepaid card amount sends it to the
                        // coupon handler; a positive prepaid card amount stops checkout with an
                        // error dialog instead.
                        if (this.prepaidCardAmount.compareTo(BigDecimal.ZERO) <= 0 ||
                                this.discountAmount.signum() >= 0) {
                            if (this.discountAmount.signum() < 0) {
                                CouponHelper.handleNegativeAmount(this, this.discountAmount.abs());
                                return false;
                            }
                        } else {
                            WarningDialogFragment.createWithMessage(this.getString(R.string.appointment_prepaid_amount_error)).show(this);
                            return false;
                        }
                    }
                    return CheckoutPayHelper.tryCheckout(this);
                } else {
                    showToast(R.string.choose_at_least_one_payment_method);
                    return false;
                }
            }
            // In business types 3 and 4, tab 3 takes no typed input.
            if ((GlobalConfig.businessType != 3 && GlobalConfig.businessType != 4) || this.currentPayTab != 3) {
                // Outside combined pay, tab 3 can be edited only when the first method is code 1.
                if (!this.combinePayCb.isChecked() && this.currentPayTab == 3 && ListUtil.isNotEmpty(this.payItems) && getPayMethod(0).getCode().intValue() != 1) {
                    showToast(R.string.no_cash_pay_can_not_change);
                    return false;
                }
                if ((this.currentPayTab == 3 && getPayMethod(0).isCouponPay()) || (this.currentPayTab == 4 && getPayMethod(1).isCouponPay())) {
                    showToast(R.string.tuangou_coupon_cannot_mdf);
                    return false;
                }
                // The first key replaces the prefilled amount instead of appending to it.
                if (this.firstInput) {
                    AppLog.i("firstInput");
                    this.inputTv.setText("");
                    this.firstInput = false;
                    this.inputTv.setSelected(false);
                    if (this.mainCursorIv != null) {
                        AppLog.i("firstInput 222");
                        Drawable drawable = this.mainCursorIv.getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).start();
                        }
                    }
                }
                if (input.equals("DEL")) {
                    if (this.inputTv.length() > 0) {
                        this.inputTv.setText(inputTv.getText().subSequence(0, this.inputTv.length() - 1));
                    }
                } else if (input.equals("ALL_DEL")) {
                    this.inputTv.setText("");
                } else {
                    // Keys other than DEL and ALL_DEL are appended as text, with no numeric check
                    // here.
                    String str = this.inputTv.getText() + input;
                    AppLog.i("inputText = " + str);
                    this.inputTv.setText(str);
                }
                return true;
            }
        }
        return false;
    }

    protected synchronized void saveAllData(final List<SdkTicketPayment> payments) {
        AppLogger.getInstance().log(tag, "保存数据saveAllDataThread: ", this);
        // The synchronized method plus this flag let only one save start. The flag is not cleared
        // anywhere in this method.
        if (this.isSaving) {
            return;
        }
        // With no products yet, the save is not started. Pay is submitted again so that it can run
        // once the calculation has finished.
        if (isProductsEmpty()) {
            AppLogger.getInstance().log(tag, "saveAllDataThread blocked", "salingPlus=", sellingData.salingPlus.size(), "resultPlus=0");
            showToast(R.string.checkout_calculating_retry);
            submitPay();
            return;
        }
        this.isSaving = true;
        PlusUtil.setState(3);
        // The pay tip is shown only in pay mode 0 and only when the config allows it for these
        // payments.
        if (GlobalConfig.showPayTip(payments) && this.payMode == 0) {
            PayTip tipData;
            if (payments.size() == 1 && payments.get(0).isValririoPay()) {
                tipData = new PayTip.Builder().setBrand("示例付").setAction("收款").setAmount(DecimalUtil.format(this.discountAmount)).setMessage(null).setPersistent(false).build();
            } else {
                tipData = new PayTip.Builder().setAmount(DecimalUtil.format(this.discountAmount)).setPersistent(false).setMessage("成功收款").build();
            }
            PayTipDisplay.getInstance().show(requireActivity(), tipData, null);
        }

        prepareExchangeProducts(payments);
        AppLogger.getInstance().log(tag, "保存单据，商品数量=", products.size());
        // The save runs on its own thread, so notifyStep(11) below fires before the payment has
        // been submitted.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                submitPayment(false, payments, null);
            }
        };
        new Thread(runnable).start();
        PayMethodManager.notifyStep(11);
    }

    boolean isPayFragmentLoading() {
        // Busy if this fragment is busy, its loading dialog is showing, or the activity reports
        // loading.
        return this.isBusy || ((this.loadingDialog != null && this.loadingDialog.isShowing()) || (getActivity() != null && ((BaseActivity) getActivity()).isLoading()));
    }

    void startPayWhenRecalcDone() {
        if (SellingManager.recalculating) {
            showLoading();
            AppLogger.getInstance().log(tag, "跑促销中，等待促销跑完再发起支付");
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // wait at most 10 seconds for the promotion calculation to finish
                    final long deadline = System.currentTimeMillis() + 10000L;
                    // Polls every 10 ms for at most 10 seconds. If recalculation is still running
                    // at the deadline, payment starts anyway.
                    while (System.currentTimeMillis() < deadline && SellingManager.recalculating) {
                        SystemClock.sleep(10L);
                    }
                    // The wait can outlast the fragment, so nothing is posted once it is gone.
                    if (!PayFragment.this.isActive()) {
                        return;
                    }
                    // The pay flow runs through the fragment's handler, not on the pool thread.
                    PayFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startPayFlow();
                        }
                    });
                }
            });
        } else {
            startPayFlow();
        }
    }

    public void startOnlinePayAfterSave(boolean newOnlinePay) {
        AppLogger.getInstance().log(tag, "startOnlinePayAfterSaveOrder, newOnlinePay = " + newOnlinePay + ", onlinePayCode = " + onlinePayCode);
        if (selectedPayMethod.getCode().intValue() == -501) {
            BaseDao.payWithTopUp(this, selectedPayMethod);
        } else if (KPayHelper.INSTANCE.isKPayMethod(selectedPayMethod.getCode())) {
            KPayRequest kPayRequest = new KPayRequest(selectedPayMethod, paidTotal, String.valueOf(AppState.checkoutState.preTicketUid));
            kPayRequest.setOnlinePayCode(onlinePayCode);
            Intent intent = new Intent(getContext(), KPayActivity.class);
            intent.putExtra("KPayRequest", kPayRequest);
            // The KPay result comes back on request code 6037 and other online pay results on
            // 6030.
            startActivityForResult(intent, 6037);
        } else {
            Intent intent = new Intent(getContext(), PayActivity.class);
            List<AliPayProductItem> list = OnlinePayApi.toAliPayProductItems(sellingData.resultPlus);
            String operator = AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null
                    ? AppState.cashierData.getLoginCashier().getJobNumber() : null;
            PaymentPayRequest payReq = new PaymentPayRequest(onlinePayCode, selectedPayMethod, AppState.checkoutState.preTicketUid, paidTotal, list, operator);
            payReq.setBillInfo(OnlinePayApi.buildOnlinePayBillInfo());
            payReq.setNewOnlinePay(newOnlinePay);
            // Debt pay always uses the new online pay path and never allows a forced checkout,
            // whatever newOnlinePay says.
            if (selectedPayMethod.isDebtPay()) {
                payReq.setNewOnlinePay(true);
                payReq.setAllowForceCheckout(false);
                // The password is sent only in digested form, and only when one is set.
                if (!TextUtils.isEmpty(debtSubject.getPsw())) {
                    OnlinePayExtParams extParams = new OnlinePayExtParams();
                    String secPwd = DigestUtil.encrypt(debtSubject.getPsw());
                    extParams.setDebtPassword(secPwd);
                    payReq.setExtParams(extParams);
                }
            }
            // For code -701 with an open check pending, checkAndOpen runs on the UI thread and
            // PayActivity is not started. The request built above is dropped.
            if (sellingManager.needOpenCheck && TextUtils.equals(onlinePayCode, String.valueOf(-701))) {
                UiThreadUtil.run(() -> checkAndOpen());
                return;
            }
            intent.putExtra("paymentPayRequest", payReq);
            startActivityForResult(intent, 6030);
        }
    }

    public boolean handleBackPressed() {
        // When leaving after checkout, back waits for the save. pendingBack records the press, and
        // the call reports it as handled either way.
        if (this.backAfterCheckout) {
            AppLog.i("backAfterCheckout hasSaved = " + this.hasSaved);
            if (this.hasSaved) {
                getActivity().onBackPressed();
                finishPayAndReset();
            } else {
                this.pendingBack = true;
            }
            return true;
        }
        return false;
    }

    protected void enableControls() {
        // Views may already be released when this is called late.
        if (!isActive()) {
            return;
        }
        resetPayViews();
        keyboardFragment.resetInput();
        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);
        privilegeCardLl.setEnabled(true);
        guiderLl.setEnabled(true);
        alipayBrushFaceIv.setEnabled(true);
        splitBtn.setEnabled(true);
    }
}
