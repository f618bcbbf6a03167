package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopPersonDebtSubjectSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import app.config.CurrencyConfig;
import app.config.AppState;
import app.config.GlobalConfig;
import coupon.CouponCache;
import app.db.PayCheckoutHelper;
import db.TipConfig;
import logging.AppLog;
import logger.AppLogger;
import navigation.HangNavigator;
import pay.PayItem;
import point.PointPayHelper;
import sale.SaleHelper;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.hang.DeviceSettings;
import track.PayTracker;
import resources.ImageOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseFragment {

    private String exPointText;
    private String payMethodText, customerRemark, couponCode;
    private BigDecimal realTakeAmount;

    protected List<PrepaidCardCost> prepaidCardCosts;

    protected BigDecimal prepayAmount;

    LinearLayout couponPayLayout;

    private List<SdkCustomerPayMethod> customerPayMethods;

    PayCheckoutHelper payCheckoutHelper;

    LoadingDialog loadingDialog;

    BigDecimal changeLimit;

    BigDecimal baseAmount, payableAmount;
    public BigDecimal discountAmount;
    boolean amountChanged;

    protected boolean hasPendingPay;

    protected long appointmentUid;

    List<SdkThirdPartyPayment> thirdPartyPayments;
    protected List<CustomerPromotionCoupon> promotionCoupons;

    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.no_need_reward_point_ll)
    LinearLayout notNeedRewardPointLl;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.combine_pay_method_dv)
    View combinePayMethodDv;
    @BindView(R.id.combine_pay_method_ll)
    public LinearLayout combinePayMethodLl;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;

    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.coupon_tv)
    TextView couponEt;

    public boolean couponRunning;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.after_amount_ll)
    LinearLayout afterAmountLl;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;

    protected List<SdkGuider> guiders;

    protected PersonDebtSubject debtSubject;

    PayMethodAdapter payMethodAdapter;

    private String daySeq;

    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;

    SellingData checkoutData;

    private boolean combineFlag;

    private static long createdTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is built for a destroyed fragment or during an app restart. Returning null
        // leaves the fragment without content.
        if (destroyed) {
            return null;
        }

        if (AppState.restarting) {
            return null;
        }

        // Static, so each newly created instance overwrites it. This is the calling thread's CPU
        // time, not wall-clock time.
        createdTime = SystemClock.currentThreadTimeMillis();

        View view = inflater.inflate(R.layout.fragment_pay_new, container, false);
        rootView = view;
        ButterKnife.bind(this, view);

        onViewInflated();

        AppLogger.getInstance().log(tag, "打开收银页面" + toString());

        CheckoutUiHelper.reset();
        PayTracker.begin();

        // Every argument-driven field keeps its default when no arguments are passed.
        if (getArguments() != null) {
            invoiceDisabled = getArguments().getBoolean("isFromTakeout");
            exPointText = getArguments().getString("webOrderNo");
            payMethodText = getArguments().getString("sourceRemark");
            customerRemark = getArguments().getString("webReservationTime");
            realTakeAmount = (BigDecimal) getArguments().getSerializable("shippingFee");
            couponCode = getArguments().getString("webInStoreTime");
            daySeq = getArguments().getString("daySeq");
            SdkTicketDeliveryType tBD = (SdkTicketDeliveryType) getArguments().getSerializable("webDeliveryType");
            if (tBD != null) {
                deliveryType = tBD;
            }
            prepayMode = getArguments().getBoolean("receiveTheDeposit");
            isLocked = getArguments().getBoolean("hidePromotionEntrance");
            customerPayMethods = (List<SdkCustomerPayMethod>) getArguments().getSerializable("customPayMethods");
            pendingCode = getArguments().getString("backTvName");
            if (invoiceDisabled || isLocked) {
                discountCouponLl.setVisibility(View.GONE);
                afterAmountLl.setClickable(false);
            }
            confirmed = getArguments().getBoolean("needFullPay");
            prepayAmount = (BigDecimal) getArguments().getSerializable("prepayAmount");
            // With no prepayAmount argument, the current sale's prepay amount is used.
            if (prepayAmount == null) {
                prepayAmount = AppState.sellingManager.sellingData.prepayAmount;
            }

            // The change limit equals the prepay amount, so it may be null if both sources are
            // null.
            changeLimit = prepayAmount;
            appointmentUid = getArguments().getLong("appointmentUid");
            cardMode = getArguments().getBoolean("isFromDianDanAndShouYin");

            // Deposit mode hides the function row, help and print options. The discount row stays
            // only when deposit discounts are allowed.
            if (prepayMode) {
                funLl.setVisibility(View.GONE);
                if (!DeviceUtil.allowDepositDiscount()) {
                    discountCouponLl.setVisibility(View.GONE);
                }
                helpTv.setVisibility(View.GONE);

                printLl.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
                if (canSubmitPay()) {
                    combinePayLl.setVisibility(View.VISIBLE);
                } else {
                    combinePayLl.setVisibility(View.INVISIBLE);
                }
            }

            isCouponSelected = ListUtil.isNotEmpty(AppState.sellingManager.sellingData.coupons);
        }

        cache();

        refreshPayTag();

        initData();

        keyboardFragment = new CheckoutKeyboardFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        // The back label prefers an explicit name, then the deposit label, then return or
        // checkout.
        if (!TextUtils.isEmpty(pendingCode)) {
            backTv.setText(pendingCode);
        } else if (prepayMode) {
            backTv.setText(getString(R.string.receive_prepayAount));
            totalAmountV.setText(getString(R.string.receive_prepayAount));
        } else {
            backTv.setText(hasPendingPay ? R.string.return_goods : R.string.check_out);
        }

        // The guider row shows only with more than one guider and layout mode other than 4. The
        // first guider's name is shown until the sale's own guider replaces it.
        if (AppState.guiders.size() > 1 && GlobalConfig.layoutMode != 4) {
            guiderTv.setText(AppState.guiders.get(0).getName());
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        if (AppState.sellingManager.sellingData.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(AppState.sellingManager.sellingData.guider);
            refreshGuiderName();
        }

        refreshNumber();

        // Self-service with the number hidden in the session always hides the number row.
        // Otherwise two config flags decide.
        if (DeviceUtil.isSelfService() && AppState.sellingManager.numberHidden) {
            numberLl.setVisibility(View.GONE);
        } else {
            numberLl.setVisibility(GlobalConfig.numberEnabled && !GlobalConfig.numberDisabled ? View.VISIBLE : View.GONE);
        }
        if (checkoutState.numberLocked) {
            numberLl.setEnabled(false);
        }

        // Under manual wipe, the discount switch and the after-amount row are disabled only when
        // both return and exchange items are present.
        if (isManualWipe) {
            discountSwitchBtn.setEnabled(!(checkoutData.returnItems.size() != 0 && checkoutData.exchangeItems.size() != 0));
            afterAmountLl.setClickable(!(checkoutData.returnItems.size() != 0 && checkoutData.exchangeItems.size() != 0));
        }

        if (ListUtil.isNotEmpty(customerPayMethods)) {
            customerPayMethods2 = customerPayMethods;
        } else {

            // In this flavor, deposits exclude method -501 and refunds use the excluding lookup.
            if ("tyro".equals(GlobalConfig.appType)) {
                List<Integer> tmpPayMethodCodes = null;
                if (prepayMode) {
                    tmpPayMethodCodes = new ArrayList<>();
                    tmpPayMethodCodes.add(-501);
                }
                customerPayMethods2 = AppState.getPayMethodsExcluding(hasPendingPay, tmpPayMethodCodes);
            } else {
                // Under manual wipe, the refund-cash list is chosen when overrideAmount exceeds
                // fallbackAmount. Otherwise it follows hasPendingPay.
                boolean isRefundCash;
                if (isManualWipe) {
                    isRefundCash = overrideAmount.compareTo(fallbackAmount) > 0;
                } else {
                    isRefundCash = hasPendingPay;
                }
                customerPayMethods2 = AppState.getPayMethods(isRefundCash);
            }
        }

        customerPayMethods2 = filterPayMethods(customerPayMethods2);

        if (DeviceUtil.useEmployeeName()) {
            guider_str_tv.setText(R.string.employee);
        }

        AppLog.i("payFragment onCreateView");

        // With refund items present, every other method is dropped and only code -2009 is offered.
        // This runs after filtering, so that method is not filtered.
        if (RefundItemDao.hasRefundItems()) {
            customerPayMethods2.clear();
            customerPayMethods2.add(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(-2009));
        }

        payMethodAdapter = new PayMethodAdapter(customerPayMethods2, new PayMethodAdapter.OnPayMethodClickListener() {
            // Starts at 1 and is overwritten with the current number of pay items each time
            // onItemClick runs.
            private int payCount = 1;

            @Override
            public boolean afterItemClick(int position) {
                if (isSubsidyCalculating) {
                    return false;
                }

                CustomerSyncHelper.checkPresetAmount(PayFragment.this);

                AppLogger.getInstance().log(tag, "afterItemClick paymethod=", customerPayMethods2.get(position).getCode());
                SdkCustomerPayMethod sdkCustomerPayMethod = null;
                // Assumes payItems holds at least one item.
                PayItem firstPayItem = payItems.get(0);
                SdkCustomerPayMethod firstPayMethod = firstPayItem.getPayMethod();
                if (combinePayCb.isChecked()) {
                    if (payItems.size() == 1) {
                        sdkCustomerPayMethod = firstPayMethod;

                        if (!sdkCustomerPayMethod.isCouponPay()) {
                            payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());
                            hasSelectedViews = true;

                            BigDecimal payableAmount = getPayableTotal();
                            firstPayItem.setAmount(payableAmount);

                            currentPayTab = 6;

                            payMethod2Ll.setVisibility(View.INVISIBLE);

                            PayLayoutHelper.showInput(PayFragment.this, first_pay_ll);
                        } else {
                            payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());
                            PayLayoutHelper.showCouponInput(PayFragment.this, first_pay_ll, sdkCustomerPayMethod.getCode());
                        }
                        if (sdkCustomerPayMethod.isPointPay()) {
                            PointPayHelper.preparePointPay(PayFragment.this, sdkCustomerPayMethod);
                        }
                        updatePayUI("s2");

                        if (!prepayMode && !invoiceDisabled && !sdkCustomerPayMethod.isCouponPay()) {
                            sendKeyboardInput("0");
                        }

                        // Clicking a method other than the current first one resets the second
                        // payment row. If the clicked method is point pay, point payment is
                        // switched off.
                        if (firstPayItem.getPosition() != position) {
                            PayLayoutHelper.resetSecondPay(PayFragment.this, second_pay_ll, !sdkCustomerPayMethod.isCouponPay());

                            SdkCustomerPayMethod customerPayMethod1 = customerPayMethods2.get(position);
                            if (customerPayMethod1.isPointPay()) {
                                PointPayHelper.setPointPayEnabled(false);
                            }
                        }

                        isOrderLocked = sdkCustomerPayMethod.getSurchargePromotionRule() != null;
                    } else if (payItems.size() == 2) {
                        PayItem secondPayItem = payItems.get(1);
                        SdkCustomerPayMethod secondPayMethod;

                        sdkCustomerPayMethod = firstPayMethod;
                        payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());

                        secondPayMethod = secondPayItem.getPayMethod();
                        payMethod2NameTv.setText(secondPayMethod.getDisplayName());
                        payMethod2Ll.setVisibility(View.VISIBLE);

                        // payCount is payItems.size() as recorded by the last onItemClick. A value
                        // of 2 means the second method was already present before this click.
                        if (payCount == 2) {

                            isCashierLocked = sdkCustomerPayMethod.getSurchargePromotionRule() != null && sdkCustomerPayMethod.getCode() == lastCheckTime;
                            currentPayTab = 6;

                            if (sdkCustomerPayMethod.isCouponPay()) {
                                // With a coupon first method, the coupon entry view is moved from
                                // the second container to the first. This happens only when the
                                // second container holds exactly two children.
                                if (second_pay_ll.getChildCount() == 2) {
                                    couponPayLayout = (LinearLayout) second_pay_ll.getChildAt(1);
                                    second_pay_ll.removeViewAt(1);
                                    first_pay_ll.addView(couponPayLayout);
                                }

                            } else if (secondPayMethod.isCouponPay()) {
                                PayLayoutHelper.showCouponInput(PayFragment.this, second_pay_ll, secondPayMethod.getCode());
                            } else {
                                PayLayoutHelper.showInput(PayFragment.this, first_pay_ll);
                                PayLayoutHelper.showInput(PayFragment.this, second_pay_ll);

                                updatePayUI("s2");
                            }
                        } else {
                            if (secondPayMethod.isCouponPay()) {
                                PayLayoutHelper.showCouponInput(PayFragment.this, second_pay_ll, secondPayMethod.getCode());
                            }
                        }

                        if (secondPayMethod.isPointPay()) {
                            PointPayHelper.preparePointPay(PayFragment.this, secondPayMethod);
                        }

                        // A negative change value is a shortfall. With 100 payable, 70 on the
                        // first method and change at -30, the second method gets 30. A coupon
                        // second method gets 0 and is settled through its coupon input.
                        BigDecimal changeAmount = DecimalUtil.parse(changeTv.getText().toString());
                        if (changeAmount.signum() == -1) {
                            if (secondPayItem.getPayMethod().isCouponPay()) {
                                secondPayItem.setAmount(BigDecimal.ZERO);
                            } else {
                                secondPayItem.setAmount(changeAmount.abs());
                            }

                            updatePayUI("s2");
                        } else {
                            BigDecimal compareAmount;

                            compareAmount = getPayableTotal();

                            AppLog.i("firstPay = " + firstPayItem.getAmount() + ", compareAmount = " + compareAmount);

                            // If the first method already covers the total, the second gets 0. The
                            // first is capped at the total unless GlobalConfig.allowOverpay.
                            // Otherwise the second gets the remainder: 100 payable with 60 first
                            // leaves 40.
                            if (firstPayItem.getAmount().compareTo(compareAmount) > 0) {
                                if (!GlobalConfig.allowOverpay) {
                                    firstPayItem.setAmount(compareAmount.add(BigDecimal.ZERO));
                                }
                                secondPayItem.setAmount(BigDecimal.ZERO);
                            } else {
                                if (secondPayItem.getPayMethod().isCouponPay()) {
                                    secondPayItem.setAmount(BigDecimal.ZERO);
                                } else {
                                    BigDecimal remain = compareAmount.subtract(firstPayItem.getAmount());
                                    secondPayItem.setAmount(remain);
                                }
                            }

                            AppLog.i("secondPay = " + secondPayItem.getAmount());
                            // Tab 6 is held while the amounts are redrawn. Focus then moves to the
                            // second method's input and the tab becomes 4.
                            currentPayTab = 6;
                            updatePayUI("s2");
                            setSelectedViews(payMethod2Et, payMethod2Cursor);
                            currentPayTab = 4;
                        }
                    }
                    if (!prepayMode && !invoiceDisabled) {
                        updateCustomerPayState();
                        dataDirty = true;
                        submitPay();
                    }
                } else {
                    // In single-pay mode, coupon and point methods start at zero. A deposit starts
                    // at prepayAmount and anything else at the full total. Change is reset to 0.
                    sdkCustomerPayMethod = customerPayMethods2.get(position);
                    if (sdkCustomerPayMethod.isCouponPay() || sdkCustomerPayMethod.isPointPay()) {
                        firstPayItem.setAmount(BigDecimal.ZERO);
                        realTakeEt.setText("0.00");
                    } else if (prepayMode) {
                        firstPayItem.setAmount(prepayAmount);
                        realTakeEt.setText(DecimalUtil.format(prepayAmount));
                    } else {
                        firstPayItem.setAmount(totalAmount);
                        realTakeEt.setText(DecimalUtil.format(totalAmount));
                    }

                    changeTv.setText("0");
                    singlePayTv.setText(sdkCustomerPayMethod.getDisplayName());
                    currentPayTab = 3;
                    // A deposit that is not yet confirmed puts focus on the deposit amount field,
                    // using tab 7, rather than on the amount received.
                    if (prepayMode && !confirmed && !sdkCustomerPayMethod.isCouponPay()) {
                        currentPayTab = 7;
                        setSelectedViews(prepayAmountTv, prepayAmountCursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                    }

                    // Equivalent to (!prepayMode || mode == 13) && !invoiceDisabled. In that case
                    // the method's surcharge, or zero, is applied and payment is resubmitted.
                    // Other deposits only react to cash (code 2), and only when mode is not 2.
                    if ((!prepayMode || (prepayMode && AppState.sellingManager.sellMode == 13)) && !invoiceDisabled) {
                        if (customerPayMethods2.get(position).hasSurcharge()) {
                            checkoutData.surcharge = customerPayMethods2.get(position).getSurcharge();
                        } else {
                            checkoutData.surcharge = BigDecimal.ZERO;
                        }
                        updateCustomerPayState();
                        dataDirty = true;
                        submitPay();
                    } else if (prepayMode && AppState.sellingManager.sellMode != 2) {
                        int payMethodCode = customerPayMethods2.get(position).getCode();
                        if (payMethodCode == 2) {
                            onDepositCashSelected();
                        }
                    }
                    PayLayoutHelper.bindPayMethod(PayFragment.this, sdkCustomerPayMethod, singlePayLl, true);

                    PointPayHelper.onPayMethodSelected(PayFragment.this, sdkCustomerPayMethod);
                }

                return true;
            }

            private void onDebtSubjectSelected(PersonDebtSubject debtSubject) {
                // A null subject clears both copies and any debt payment already entered.
                if (debtSubject == null) {
                    PayFragment.this.debtSubject = null;
                    checkoutData.debtSubject = null;
                    clearDebtPay();
                } else {
                    // The fragment and checkoutData get separate deep copies, so changing one
                    // subject does not change the other.
                    PayFragment.this.debtSubject = debtSubject.deepCopy();
                    checkoutData.debtSubject = PayFragment.this.debtSubject.deepCopy();
                }
            }

            @Override
            public boolean onItemClick(int position) {

                if (isSubsidyCalculating) {
                    return false;
                }

                if (couponRunning) {
                    return false;
                }

                // Clicks are ignored while subsidies are being calculated, while a coupon request
                // runs, or while a payment is in progress.
                if (isPaying()) {
                    return false;
                }

                SdkCustomerPayMethod sdkCustomerPayMethod = customerPayMethods2.get(position);
                AppLogger.getInstance().log(tag, "点击支付方式=", sdkCustomerPayMethod.getCode());
                // Point pay is refused for deposits and for appointments.
                if (sdkCustomerPayMethod.isPointPay()) {
                    if (prepayMode) {
                        showToast(R.string.deposit_can_not_use_customer_point);
                        return false;
                    } else if (checkoutState.isAppointment) {
                        showToast(R.string.appoint_can_not_use_customer_point);
                        return false;
                    }
                }
                amountChanged2 = false;
                payMode = 0;
                updatePayUI("s2");
                // Records how many pay items existed before this click, for afterItemClick.
                payCount = payItems.size();
                isLocked2 = false;
                // A zero total on a ticket that already exists accepts the click without any
                // method-specific handling below.
                if (totalAmount.signum() == 0 && SaleHelper.findTicket(checkoutData.ticketUid) != null) {
                    return true;
                }

                // Without a dispatch order, codes 2 and 19 open the hang flow instead of
                // selecting. The warning dialog appears only for the first position and only when
                // the warning setting is on.
                if (sdkCustomerPayMethod.getCode() == 2
                        || sdkCustomerPayMethod.getCode() == 19
                ) {
                    if (checkoutData.dispatchOrder == null) {
                        if (position == 0 && DeviceSettings.useHangWarning()) {
                            showHangWarningDialog();
                        } else {
                            HangNavigator.open((BaseActivity) getActivity());
                        }

                    } else {
                        if (sdkCustomerPayMethod.getCode() == 19) {

                            decimalPlaces = position;
                            if (combinePayCb.isChecked()) {
                                boolean flag = false;
                                for (PayItem payItem : payItems) {
                                    // In combine mode the special handling runs only if no pay
                                    // item already uses code 19, so it is not started twice.
                                    if (payItem.getPayMethod() != null && payItem.getPayMethod().getCode() == 19) {
                                        flag = true;
                                    }
                                }
                                if (!flag) {
                                    CustomerSyncHelper.handleSpecialPay(PayFragment.this);
                                }

                            } else {
                                CustomerSyncHelper.handleSpecialPay(PayFragment.this);
                            }
                        } else {
                            // Cash with a dispatch order sets isLocked2 only in single-pay mode.
                            if (!combinePayCb.isChecked()) {
                                isLocked2 = true;
                            }
                        }
                    }
                } else if (sdkCustomerPayMethod.getCode() == 48) {
                    // Code 48 works as a toggle. If card costs exist, a click clears them and
                    // resubmits; otherwise it opens the card dialog. Both branches return false,
                    // like the guards above.
                    List<PrepaidCardCost> tmpCosts = prepaidCardCosts;
                    if (tmpCosts != null && tmpCosts.size() > 0) {
                        isChecked = false;
                        prepaidCardAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();
                        payMethodAdapter.setPrepaidCardSelected(false);
                        payMethodAdapter.notifyItemChanged(position);
                        dataDirty = true;
                        submitPay();
                        PaymentRecordHelper.refresh(PayFragment.this);
                    } else {
                        decimalPlaces = position;
                        showPrepaidCardDialog();
                    }
                    return false;
                } else if (GlobalConfig.appType.equals("Wanyouhaima") &&
                        "会员余额".equals(sdkCustomerPayMethod.getName())) {

                    // This method in this flavor is matched by its name string. It cannot be
                    // combined, and without a customer the click opens customer selection.
                    if (combinePayCb.isChecked()) {
                        showToast(getString(R.string.third_party_payment_can_not_combine));
                        return false;
                    }

                    if (CheckoutUiHelper.getCustomer() == null) {
                        outCustomerIv2.performClick();
                    } else {
                        WanYouCouponResponseData wanYouCouponResponseData = CheckoutUiHelper.getCouponData();
                        if (wanYouCouponResponseData != null) {
                            // A coupon response reporting a zero balance allowance blocks this
                            // method.
                            if (wanYouCouponResponseData.getCanBalance() == 0) {
                                showToast(R.string.can_no_choose_wanyou_customer);
                                return false;
                            }
                        }
                    }
                } else if (sdkCustomerPayMethod.isDebtPay() && !checkoutState.isWebOrder()) {
                    // A debt method outside web orders opens the subject picker. The chosen
                    // subject arrives through onDebtSubjectSelected.
                    PopPersonDebtSubjectSelector selector = new PopPersonDebtSubjectSelector();
                    ((BaseActivity) getActivity()).showFragment(selector);
                    selector.setOnSubjectSelectedListener(debtSubject -> onDebtSubjectSelected(debtSubject));

                    return true;
                }

                return true;
            }


        });

        payMethodAdapter.setOnlinePayListener(new PayMethodAdapter.OnlinePayListener() {
            @Override
            public void onOnlinePayEnter(boolean hasSelected) {
                AppLog.i("onlinePayEnter");

                // Entering online pay hides the combine option and unchecks it if it was on.
                // Leaving shows it again only when combining is allowed and canSubmitPay passes.
                combinePayLl.setVisibility(View.INVISIBLE);
                if (hasSelected) {
                    combinePayCb.setChecked(false);
                    combinePayLl.setSelected(false);
                }
            }

            @Override
            public void onOnlinePayExit() {
                AppLog.i("onlinePayExit");
                if (GlobalConfig.allowCombinePay()) {
                    boolean canCombinePay = canSubmitPay();
                    combinePayLl.setVisibility(canCombinePay ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        payMethodAdapter.setPayItems(payItems);

        payMethodAdapter.setReturnMode(hasPendingPay);
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(customerPayMethods2));

        if (rootView != null) {
            // Deferred until the view has been laid out.
            rootView.post(this::loadCustomerInfo);
        }

        combinePayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the checkbox. Each guard below unchecks it again
                // before returning.
                if (payItems.size() == 0) {
                    return;
                }

                /**
                 * 判断是否可以混合支付
                 */
                boolean canCombinePay = canSubmitPay();
                if (!canCombinePay) {
                    combinePayCb.setChecked(false);
                    return;
                }

                boolean isChecked = combinePayCb.isChecked();
                combinePayCb.setChecked(isChecked);
                AppLog.i("combinePayCb setOnClickListener isChecked = " + isChecked);
                //万有的优惠券又不能和其他进行支付

                if (isChecked && GlobalConfig.appType.equals("Wanyouhaima") && CheckoutUiHelper.hasThirdPartyCoupon(PayFragment.this)) {
                    showToast(R.string.third_party_payment_can_not_combine);
                    combinePayCb.setChecked(false);
                    return;
                }

                // An appointment can combine payments only while some prepaid amount remains.
                if (isChecked && checkoutState.isAppointment) {
                    BigDecimal prepayRest = checkoutData.prepaidAmount;
                    if (prepayRest.compareTo(BigDecimal.ZERO) <= 0) {
                        showToast(R.string.appointment_refund_money_can_not_combine);
                        combinePayCb.setChecked(false);
                        return;
                    }
                }

                if (isChecked) {
                    AppLog.i("combinePayMethodLl.getHeight() = " + combinePayMethodLl.getHeight());
                    combinePayLl.setSelected(true);
                    payMethodAdapter.setCombineMode(true);
                    combinePayMethodLl.setVisibility(View.VISIBLE);
                    combinePayMethodDv.setVisibility(View.VISIBLE);

                    ImageOptions.animateIn(null, combinePayMethodLl, 0.8f, 4);
                    singlePayLl.setVisibility(View.GONE);
                    alipayBrushFaceIv.setEnabled(false);
                    realTakeHintTv.setVisibility(View.VISIBLE);
                    realTakeLl.setEnabled(false);

                    setSelectedViews(payMethod1Et, payMethod1Cursor);
                    currentPayTab = 3;

                    int presetPayMethodIndex = -1;
                    // An existing first method is rebound and its row clicked. Otherwise the first
                    // listed method is preset, skipping code 48, and with a dispatch order
                    // anything but cash.
                    if (payItems.size() > 0 && !payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                        SdkCustomerPayMethod sdkCustomerPayMethod = getPayMethod(0);
                        SdkCustomerPayMethod tmp = sdkCustomerPayMethod;
                        if (payItems.size() == 1) {
                            isOrderLocked = tmp.getSurchargePromotionRule() != null;
                        }
                        PayLayoutHelper.bindPayMethod(PayFragment.this, sdkCustomerPayMethod, first_pay_ll, true);
                        payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());
                        payMethod1Et.setText(DecimalUtil.format(payItems.get(0).getAmount()));
                        payMethod1Ll.performClick();
                    } else {
                        for (int i = 0; i < customerPayMethods2.size(); i++) {
                            int payMethodId = customerPayMethods2.get(i).getCode();
                            if (checkoutData.dispatchOrder != null && payMethodId != 2) {
                                continue;
                            } else if (payMethodId == 48) {
                                continue;
                            }

                            presetPayMethodIndex = i;
                            break;
                        }

                        if (presetPayMethodIndex > -1) {
                            updatePayMethodItem(presetPayMethodIndex);
                        }
                    }


                } else {
                    combinePayLl.setSelected(false);
                    payMethodAdapter.setCombineMode(false);

                    PayLayoutHelper.bindPayMethod(PayFragment.this, payItems.get(0).getPayMethod(), singlePayLl, true);
                    ImageOptions.animateOut(combinePayMethodLl, null, 0.8f, 8);
                    combinePayMethodDv.setVisibility(View.INVISIBLE);
                    SdkCustomerPayMethod enhancedPay = getPayMethod(0);
                    singlePayTv.setText(enhancedPay.getDisplayName());

                    singlePayLl.setVisibility(View.VISIBLE);
                    alipayBrushFaceIv.setEnabled(true);

                    // A hint longer than 16 characters is hidden, and the method name turns to the
                    // hint color instead.
                    if (realTakeHintTv.length() > 16) {
                        realTakeHintTv.setVisibility(View.GONE);
                        singlePayTv.setTextColor(ImageOptions.getColor(R.color.checkout_hint));
                    } else {
                        realTakeHintTv.setVisibility(View.VISIBLE);
                        singlePayTv.setTextColor(ImageOptions.getColor(R.color.themeRed));
                    }
                    realTakeLl.setEnabled(true);

                    // Posted so the click lands after the single-pay row becomes visible. It is
                    // skipped for coupon pay while coupon codes are pending.
                    realTakeLl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!payItems.get(0).getPayMethod().isCouponPay() || CouponCache.codes.isEmpty()) {
                                realTakeLl.performClick();
                            }
                        }
                    });

                    // Non-coupon methods take the preset amount if one applies, otherwise the full
                    // payable total.
                    if (!enhancedPay.isCouponPay()) {
                        if (CustomerSyncHelper.checkPresetAmount(PayFragment.this)) {
                            payItems.get(0).setAmount(changeAmount);
                        } else {
                            BigDecimal payableAmount = getPayableTotal();
                            payItems.get(0).setAmount(payableAmount);
                        }
                    }

                    currentPayTab = 6;
                    updatePayUI("s2");
                }

                // Data is marked dirty only when the customer pay state actually changed.
                if (updateCustomerPayState()) {
                    dataDirty = true;
                }
            }
        });


        pointExMoneyCallback = new PopPointExMoneyFragment.PointExMoneyCallback() {

            @Override
            public void onPointCleared() {
                exPointTv.setText(R.string.use_point);
                exPointLl.setActivated(false);
                pointEditIv.setVisibility(View.GONE);
                usePointTv.setVisibility(View.GONE);
                // While the cashier is waiting, clearing keeps pointMode at 1 and only turns off
                // auto-apply.
                if (cashierWaiting) {
                    checkoutData.pointMode = 1;
                    checkoutData.pointAutoApplied = false;
                } else {
                    checkoutData.pointMode = 0;
                }

                autoDirectPay = true;
                submitPay();
            }

            @Override
            public void onPointExchanged(boolean isRate, float rate) {
                if (rate > 0) {
                    // Building from the float's string form keeps the short decimal. 0.1f becomes
                    // 0.1, not the binary expansion 0.100000001490116119384765625.
                    checkoutData.pointRate = new BigDecimal("" + rate);
                    BigDecimal exP = checkoutData.pointExMoney.add(BigDecimal.ZERO);

                    // Shown as a minus sign, the currency symbol, then the formatted point
                    // discount.
                    StringBuilder recordText = new StringBuilder(10).append('-').append(CurrencyConfig.symbol).append(DecimalUtil.format(exP));
                    exPointTv.setText(recordText.toString());


                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                    checkoutData.pointMode = 1;
                } else {
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                    checkoutData.pointMode = 0;
                }

                // A rate-based exchange also records the rate as the custom point rate.
                if (isRate) {
                    discountRate = rate;
                    checkoutData.customPointRate = new BigDecimal("" + rate);
                }
                autoDirectPay = true;
                submitPay();
            }
        };


        printCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printLl.setSelected(isChecked);
            }
        });
        // Set after the listener is attached, so the row's selected state matches the initial
        // value.
        printCb.setChecked(GlobalConfig.autoPrint);

        // Derive the amount before the customer discount from the discounted amount
        if (checkoutData.discount != null && checkoutData.discount.compareTo(DecimalUtil.ONE_HUNDRED) != 0) {

            customerDiscount = checkoutData.discount;
            // The base amount is derived only for a positive sdkProduct. Otherwise baseAmount and
            // payableAmount keep their earlier values.
            if (sdkProduct.compareTo(BigDecimal.ZERO) > 0) {
                // Undoes the customer discount, which is a percentage out of 100: base =
                // sdkProduct * 100 / discount, then petIndex is added. For example, 90 at a
                // discount of 90 gives 90 * 100 / 90 = 100 before petIndex. The result is rounded
                // half up to GlobalConfig.decimalScale places.
                baseAmount = sdkProduct.multiply(DecimalUtil.ONE_HUNDRED);
                baseAmount = baseAmount.divide(customerDiscount, GlobalConfig.decimalScale, BigDecimal.ROUND_HALF_UP);
                baseAmount = baseAmount.add(petIndex);
                payableAmount = baseAmount.add(BigDecimal.ZERO);
            }
        }

        // Resume work is posted so it runs after the view has been attached.
        rootView.post(() -> {
            onFragmentResume();
        });

        // A default guider is chosen only when the sale has none.
        if (DeviceSettings.autoSelectGuider() && ListUtil.isEmpty(guiders)) {
            selectDefaultGuider();
        }

        AppState.sellingManager.inCheckout = true;

        if (GlobalConfig.showNoRewardPoint) {
            notNeedRewardPointLl.setVisibility(View.VISIBLE);
        } else {
            notNeedRewardPointLl.setVisibility(View.GONE);
        }

        notNeedRewardPointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notNeedRewardPointLl.setSelected(isChecked);
            }
        });

        updatePrintVisibility();

        // Split and tip buttons appear only for a plain sale. They stay hidden for returns, manual
        // wipe, deposits, appointments, invoice-disabled sales and web orders.
        if (GlobalConfig.splitPayEnabled && !hasPendingPay && !isManualWipe && !prepayMode  && !checkoutState.isAppointment && !invoiceDisabled && !checkoutState.isWebOrder()) {
            splitBtn.setVisibility(View.VISIBLE);
        }

        if (TipConfig.INSTANCE.isEnabled() && !hasPendingPay && !isManualWipe && !prepayMode  && !checkoutState.isAppointment && !invoiceDisabled && !checkoutState.isWebOrder()) {
            tipBtn.setVisibility(View.VISIBLE);
        }

        // Coupons are refreshed after layout, once the other posted tasks are queued.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshGeneralCoupons();
            }
        });

        // This flavor hides coupon entry entirely.
        if ("jpJiYong".equals(GlobalConfig.appType)) {
            couponBtn.setVisibility(View.GONE);
            couponEt.setVisibility(View.GONE);
        }


        return rootView;
    }


}
