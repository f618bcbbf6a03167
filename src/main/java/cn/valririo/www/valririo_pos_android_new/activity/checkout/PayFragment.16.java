package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.MainThreadUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.db.PayCheckoutHelper;
import calc.PointUtil;
import app.config.AppState;
import config.Currency;
import logging.AppLog;
import payment.PayItem;
import logger.AppLogger;
import sale.DiscountCalculator;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;
import task.PayTask;

/**
 * Payment screen of checkout. Amounts are held as BigDecimal and recomputed on every promotion
 * rerun. Several boolean and sentinel fields are one-shot requests that the rerun handler clears
 * after it acts on them.
 */
public class PayFragment extends BaseFragment {
    BigDecimal baseAmount;
    BigDecimal originalAmount;
    boolean amountChanged;
    public BigDecimal discountAmount;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    BigDecimal real2;
    protected BigDecimal prepayAmount;
    protected boolean payHybrid;
    private List<Product> products;
    Integer payMethodCode;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    protected List<SdkGuider> defaultGuiders;
    protected List<PrepaidCardCost> prepaidCardCosts;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    @BindView(R.id.back_tv)
    TextView backTv;
    AtomicInteger counter;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    protected TicketUtil orderListener;
    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    PayTask payTask;
    public boolean couponRunning;
    String authCode;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.point_edit_iv)
    ImageView pointEditIv;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    protected SdkCustomer customer;
    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    PayMethodAdapter payMethodAdapter;
    private PayCheckoutHelper cashDrawer;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    SellingManager checkoutState;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    SellingData checkoutData;
    private Integer extraCode;
    BigDecimal totalAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal payableAmount;
    BigDecimal prepaidCardAmount;
    BigDecimal changeAmount;
    List<SdkCustomerPayMethod> customerPayMethods2;
    BigDecimal receivedAmount;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal remainAmount;
    private BigDecimal couponAmount3;
    boolean couponPending;
    private boolean hasPendingPay;
    private boolean isAutoPrint2;
    BigDecimal surchargeAmount;
    BigDecimal paidTotal;
    RoundingType roundingType;
    boolean dataDirty;
    protected boolean prepayMode;
    protected boolean cardMode;
    private boolean isLocked;
    Handler handler;
    final String payTag;
    protected BigDecimal gratuityAmount;
    private int keyboardMode;
    private boolean needsPayRefresh;
    private boolean refreshPayDataOnly;
    protected DiscountCalculator discountCalc;
    protected boolean isRounded;
    protected boolean isRoundingCorrected;
    public int currentPayTab;
    private BigDecimal overrideAmount;
    private BigDecimal fallbackAmount;
    private boolean isManualWipe;
    protected boolean autoPay;
    int operationCode;
    private boolean isCouponSelected;
    boolean isChecked;
    private BigDecimal amount2;
    private BigDecimal amount3;
    private boolean manualPayMode;
    CheckoutPopupWindow editOpCodePopup;
    private Integer discountKind;

    @ld.h_2
    public void onRerunPromotion(final RefreshEvent refreshEvent) {
        if (isActive()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any other event type, or no pending payment, only marks the coupon as
                    // selected and redraws. The full recompute below first checks isActive again,
                    // because the fragment may have detached after this runnable was posted.
                    if (!PayFragment.this.hasPendingPay || refreshEvent.getType() != 19) {
                        PayFragment.this.isCouponSelected = true;
                        PayFragment.this.refreshPayView();
                    } else if (!PayFragment.this.isActive()) {
                    } else {
                        // With no products left, the pay is submitted unless submission is
                        // suspended, and the recompute is skipped.
                        if (PayFragment.this.isProductsEmpty()) {
                            AppLogger.getInstance().record(PayFragment.this.logTag,
                                    "onRerunPromotion inconsistent products", "salingPlus=",
                                    PayFragment.this.checkoutData.salingPlus.size(), "resultPlus=0");
                            if (!SellingManager.suspendSubmit) {
                                PayFragment.this.submitPay();
                            }
                            PayFragment.this.refreshPayView();
                            return;
                        }
                        // The flag is cleared before handleRerun so that a rerun it triggers does
                        // not enter this block again.
                        if (AppState.sellingManager.rerunFlag.isSet()) {
                            AppState.sellingManager.rerunFlag.setValue(false);
                            if (PayGuard.handleRerun(PayFragment.this)) {
                                return;
                            }
                        }

                        if (EventLogger.interceptRefresh(PayFragment.this)) {
                            return;
                        }

                        if (PayFragmentDiscountKt.isDiscountHandled(PayFragment.this)) {
                            return;
                        }

                        // The discount is recalculated before discountAmount is derived from
                        // checkoutData below.
                        if (PayFragmentDiscountKt.needsDiscountRecalc(PayFragment.this)) {
                            PayFragment.this.discountCalc.recalculate();
                        }

                        if (PayFragment.this.isManualWipe) {
                            // The manual wipe amount and rate are taken into this screen's own
                            // fields at each rerun.
                            PayFragment.this.overrideAmount = PayFragment.this.checkoutState.manualWipe.amount.add(BigDecimal.ZERO);
                            PayFragment.this.fallbackAmount = PayFragment.this.checkoutState.manualWipe.rate.add(BigDecimal.ZERO);
                        }

                        AppLog.info("onRerunPromotion sellingData.amount = " + PayFragment.this.checkoutData.amount);

                        // Holds the discountAmount from the previous run, before it is recomputed
                        // below. It is needed for the amountChanged comparison.
                        BigDecimal discountTotal = PayFragment.this.discountAmount;

                        if (PayFragmentDiscountKt.isDiscountHandled(PayFragment.this) || PayFragment.this.checkoutState.useBaseAmount) {
                            if (PayFragment.this.checkoutState.useBaseAmount) {
                                PayFragment.this.discountAmount = PayFragment.this.computeDiscountBase();
                                PayFragment.this.checkoutData.amount = PayFragment.this.baseAmount.add(BigDecimal.ZERO);
                            } else {
                                PayFragment.this.discountAmount = PayFragment.this.checkoutData.amount;
                            }
                        } else {
                            // Example: a total of -30 without allowNegative becomes 30.
                            // Subtracting a prepaid card amount of 10 and a subsidy of 5 leaves
                            // 15.
                            PayFragment.this.discountAmount = PayFragment.this.checkoutState.getTotalAmount();
                            if (!PayFragment.this.checkoutState.allowNegative) {
                                PayFragment.this.discountAmount = PayFragment.this.discountAmount.abs();
                            }
                            PayFragment payFragment2 = PayFragment.this;
                            payFragment2.discountAmount = payFragment2.discountAmount.subtract(payFragment2.prepaidCardAmount);
                            PayFragment payFragment3 = PayFragment.this;
                            payFragment3.discountAmount = payFragment3.discountAmount.subtract(payFragment3.calcSubsidyAmount());
                        }

                        int payTabPosition = 0;
                        int i = PayFragment.this.currentPayTab;
                        if (i != 0) {
                            BigDecimal discountTotal2;
                            if (i != 3 || !PayFragment.this.payItems.get(0).getPayMethod().isCouponPay()) {
                                // Position 1 when the second pay item is a coupon on tab 4, or,
                                // from the branch below, when the first item is a coupon on tab 3.
                                // Otherwise position 0. Tab 3 reads payItems.get(0) and tab 4
                                // checks the size before reading index 1.
                                payTabPosition = (PayFragment.this.payItems.size() <= 1 || PayFragment.this.currentPayTab != 4 || !PayFragment.this.payItems.get(1).getPayMethod().isCouponPay()) ? 0 : 1;
                            } else {
                                payTabPosition = 1;
                            }
                            discountTotal2 = PayFragment.this.checkoutState.getExtraAmount();
                            if (payTabPosition == 0) {
                                // The old side is the previous discount plus the previous extra
                                // and rounding amounts. The new side is the new discount plus the
                                // new extra amount. For example, old 98 + 2 + 0 against new 100 +
                                // 0 gives 100 on both sides, so nothing changed. amountChanged is
                                // only written when payTabPosition is 0 and keeps its last value
                                // otherwise.
                                PayFragment.this.amountChanged = discountTotal.add(PayFragment.this.amount2).add(PayFragment.this.amount3).compareTo(PayFragment.this.discountAmount.add(discountTotal2)) != 0;
                            }

                            // This must follow the comparison above, which reads the previous
                            // amount2.
                            PayFragment.this.amount2 = discountTotal2;

                            DiscountResult discountResult = PayFragment.this.checkoutData.discountResult;
                            if (discountResult != null) {
                                BigDecimal rounding = discountResult.getRounding();
                                if (rounding != null) {
                                    // amount3 is updated before returning so that a later rerun
                                    // does not see the same rounding change again. When
                                    // discountResult is null, amount3 keeps its previous value.
                                    if (PayFragment.this.amount3.compareTo(rounding) != 0 && PayFragment.this.checkoutState.hasOption(AppState.roundingFeature) && PayGuard.handleRerun(PayFragment.this)) {
                                        PayFragment.this.amount3 = rounding;
                                        return;
                                    }
                                    PayFragment.this.amount3 = rounding;
                                } else {
                                    PayFragment.this.amount3 = BigDecimal.ZERO;
                                }
                            }
                        }

                        DiscountResult discountResult2 = PayFragment.this.checkoutData.discountResult;
                        if (discountResult2 != null) {
                            // The tip fee must be stored before refreshTotalAmount reads it.
                            PayFragment.this.gratuityAmount = discountResult2.getTipFee();
                            PayFragment.this.refreshTotalAmount();
                        }


                        if (PayFragment.this.prepayMode) {
                            if (DeviceUtil.isPrepayByCard()) {
                                if (PayFragment.this.prepaidCardAmount.signum() > 0) {
                                    // isChecked makes the card amount come off the deposit only
                                    // once across repeated reruns. For example, a deposit of 50
                                    // with a card amount of 20 becomes 30 on the first rerun and
                                    // stays 30 on later ones. onSaleEvent clears isChecked when it
                                    // drops the prepaid cards.
                                    if (!PayFragment.this.isChecked) {
                                        PayFragment.this.isChecked = true;
                                        PayFragment.this.prepayAmount = PayFragment.this.prepayAmount.subtract(PayFragment.this.prepaidCardAmount);
                                    }
                                } else {
                                    // With no card amount, the deposit is the whole payable
                                    // amount.
                                    PayFragment.this.prepayAmount = PayFragment.this.discountAmount.add(BigDecimal.ZERO);
                                }
                            } else if (PayFragment.this.real2.compareTo(PayFragment.this.discountAmount) <= 0) {
                                PayFragment.this.prepayAmount = PayFragment.this.real2;
                            } else {
                                PayFragment.this.prepayAmount = PayFragment.this.discountAmount.add(BigDecimal.ZERO);
                                PayFragment fragment2 = PayFragment.this;
                                fragment2.showMessage("预定金超过最大金额，最多只能" + Currency.symbol + DecimalUtil.format(fragment2.prepayAmount));
                            }
                        }

                        if (CheckoutUiHelper.isPointRefreshPending()) {
                            // The base amount and the point-to-money split are refreshed only
                            // while a point refresh is pending. Without a customer, both parts of
                            // the split are zero.
                            PayFragment.this.baseAmount = PayFragment.this.checkoutData.amount.add(BigDecimal.ZERO);
                            SdkCustomer sdkCustomer = PayFragment.this.checkoutData.customer;
                            if (sdkCustomer != null) {
                                BigDecimal[] figureAmountByPoint = PointUtil.pointToMoney(sdkCustomer.getPoint());
                                PayFragment.this.remainAmount = figureAmountByPoint[0];
                                PayFragment.this.couponAmount3 = figureAmountByPoint[1];
                            } else {
                                PayFragment.this.remainAmount = BigDecimal.ZERO;
                                PayFragment.this.couponAmount3 = BigDecimal.ZERO;
                            }
                        }

                        AppLog.info("onRerunPromotion discountAmount = " + PayFragment.this.discountAmount);

                        // payableAmount is taken after all discount, deposit and point adjustments
                        // above. The log line below reads payItems.get(0), so payItems must not be
                        // empty here.
                        PayFragment.this.payableAmount = PayFragment.this.discountAmount.add(BigDecimal.ZERO);
                        AppLog.info("onRerunPromotion firstPay = " + PayFragment.this.payItems.get(0).getAmount());

                        DiscountResult discountResult3 = PayFragment.this.checkoutData.discountResult;
                        if (discountResult3 != null) {
                            // Only the additional fee keyed "surcharge" is shown, and only when a
                            // discount result exists.
                            PayFragment.this.surchargeAmount = discountResult3.getTotalAdditionalFee("surcharge");
                            PayFragment.this.refreshSurchargeText();
                        }

                        PayFragmentDiscountKt.refreshDiscountViews(PayFragment.this);
                        CustomerSyncHelper.syncCustomerPoints(PayFragment.this);
                        CheckoutUiHelper.refreshCheckoutUi(PayFragment.this);
                        PayFragmentDiscountKt.refreshPromotionViews(PayFragment.this);
                        PaymentStateHelper.updatePaymentState(PayFragment.this);
                        if (PayFragment.this.needsPayRefresh) {
                            PayFragment.this.refreshPayView();
                            // Returning here skips the reset of needsPayRefresh below, so the flag
                            // stays true and the next rerun comes back into this branch.
                            if (AppState.sellingManager.authCodeToCustomer) {
                                BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                                return;
                            }
                            PayFragment payFragment7 = PayFragment.this;
                            payFragment7.needsPayRefresh = false;
                            payFragment7.setPayData();
                            // Example: a code-1 item of 20 and a code-2 item of 30 give cashPay
                            // true and paidTotal 20. Code-2 items never count toward paidTotal.
                            PayFragment.this.paidTotal = BigDecimal.ZERO;
                            boolean cashPay = false;
                            for (PayItem payItem : PayFragment.this.payItems) {
                                if (payItem.getPayMethod().getCode().intValue() == 1) {
                                    cashPay = true;
                                }
                                if (payItem.getPayMethod().getCode().intValue() != 2) {
                                    PayFragment payFragment8 = PayFragment.this;
                                    payFragment8.paidTotal = payFragment8.paidTotal.add(payItem.getAmount());
                                }
                            }
                            if (cashPay) {
                                PayFragment.this.clearPayInputs();
                                PayFragment.this.submitKeyInput("OK");
                                PayFragment payFragment9 = PayFragment.this;
                                payFragment9.couponRunning = false;
                            } else if (PayFragment.this.paidTotal.compareTo(BigDecimal.ZERO) == 0) {
                                PayFragment.this.resetPayState2();
                                PayFragment.this.clearPayInputs();
                                PayFragment.this.submitKeyInput("OK");
                                PayFragment payFragment10 = PayFragment.this;
                                payFragment10.couponRunning = false;
                            } else {
                                PayFragment.this.handler.post(new Runnable() {
                                    private void selectPayMethodByCode(int i) {
                                        // index of the first pay method with this code, or -1
                                        int position = -1;
                                        for (int i2 = 0; i2 < PayFragment.this.customerPayMethods2.size(); i2++) {
                                            if (PayFragment.this.customerPayMethods2.get(i2).getCode().intValue() == i) {
                                                position = i2;
                                                break;
                                            }
                                        }
                                        // performClick runs the checkbox's click listener, which a
                                        // plain setChecked would not.
                                        if (!PayFragment.this.combinePayCb.isChecked()) {
                                            PayFragment.this.combinePayCb.performClick();
                                        }
                                        PayFragment.this.updatePayMethodItem(position);
                                        PayFragment.this.refreshPayView();
                                    }

                                    @Override
                                    public void run() {
                                        // With a single item, the next payment step is shown
                                        // instead of rebuilding the combined list.
                                        if (PayFragment.this.payItems.size() > 1) {
                                            PayFragment.this.authCode = "";
                                            PayFragment.this.clearPayInputs();
                                            PayFragment.this.refreshPayList();
                                            final int code = PayFragment.this.payItems.get(0).getPayMethod().getCode();
                                            if (PayFragment.this.customer != null) {
                                                CustomerEvent customerEvent = new CustomerEvent();
                                                customerEvent.setType(0);
                                                BusProvider.getInstance().post(customerEvent);
                                            }
                                            // The first item's code is read before the delay.
                                            // After 500 ms the matching method is selected, or -1
                                            // is passed when none matches.
                                            MainThreadUtil.postDelayed(() -> selectPayMethodByCode(code), 500L);
                                        } else {
                                            PayFragment.this.showNextPay();
                                        }
                                    }
                                });
                            }
                        } else {
                            PayFragment.this.refreshPayView();
                            if (PayFragment.this.refreshPayDataOnly) {
                                // refreshPayDataOnly is not cleared here, so every later rerun on
                                // this path also reloads pay data.
                                PayFragment.this.setPayData();
                            } else if (CheckoutUiHelper.isPointRefreshPending()) {
                                // The pending point refresh is one-shot. Clearing the pay state
                                // makes setPayData rebuild the entries from the new point amounts.
                                CheckoutUiHelper.setPointRefreshPending(false);
                                PayFragment.this.clearPayState();
                                PayFragment.this.setPayData();
                            } else if (PayFragment.this.isAutoPrint2) {
                                PayFragment.this.isAutoPrint2 = false;
                                PayFragment.this.setPayData();
                            } else {
                                AppLog.debug("chl", "refreshPayData >> " + PayFragment.this.dataDirty);
                                // dataDirty is one-shot. It is set by onSaleEvent after coupons or
                                // deposits change.
                                if (PayFragment.this.dataDirty) {
                                    PayFragment.this.dataDirty = false;
                                    PayFragment.this.setPayData();
                                    // Auto direct pay is turned off when the screen is locked and
                                    // no combined or manual payment is in play.
                                    if (PayFragment.this.isLocked && !PayFragment.this.payHybrid && !PayFragment.this.manualPayMode && !PayFragment.this.checkCombinePay()) {
                                        CheckoutUiHelper.setAutoCustomerDirectPay(false);
                                    }

                                    DeviceModeUtilHelper.applyDeviceMode(PayFragment.this);
                                }
                                // The prepay total goes into the surcharge text view. The prepaid
                                // card line is blanked when no card amount applies.
                                if (PayFragment.this.prepayMode && (DeviceUtil.isPrepayByCard() || DeviceUtil.isPrepayTotalShown())) {
                                    BigDecimal totalAmount2 = PayFragment.this.checkoutState.getTotalAmount();
                                    PayFragment.this.surchargeAmountTv.setText(PayFragment.this.getString(R.string.prepay_total_amount, new Object[]{Currency.symbol + totalAmount2}));
                                    if (PayFragment.this.prepaidCardAmount.signum() > 0) {
                                        PayFragment.this.prepaidCardAmountTv.setText(PayFragment.this.getString(R.string.prepaid_card_amount, new Object[]{Currency.symbol + DecimalUtil.format(PayFragment.this.prepaidCardAmount)}));
                                    } else {
                                        PayFragment.this.prepaidCardAmountTv.setText("");
                                    }
                                }

                                if (PayFragment.this.autoPay) {
                                    // Tab 6 is only in effect while updatePayUI("s2") runs. The
                                    // autoPay block right after switches it to 3 and consumes the
                                    // flag.
                                    PayFragment.this.currentPayTab = 6;
                                }

                                if (AppState.sellingManager.payConfig.refreshMode == 1) {
                                    PayFragment.this.setPayData();
                                }

                                PayFragment.this.updatePayUI("s2");
                                if (PayFragment.this.autoPay) {
                                    PayFragment.this.autoPay = false;
                                    PayFragment.this.currentPayTab = 3;
                                    if (PayFragment.this.combinePayCb.isChecked()) {
                                        PayFragment payFragment11 = PayFragment.this;
                                        payFragment11.setSelectedViews(payFragment11.payMethod1Et, payFragment11.payMethod1Cursor);
                                    } else {
                                        PayFragment payFragment12 = PayFragment.this;
                                        payFragment12.setSelectedViews(payFragment12.realTakeEt, payFragment12.realTakeCursor);
                                        boolean autoCustomerDirectPay = CheckoutUiHelper.isAutoCustomerDirectPay();
                                        AppLog.values("autoCustomerDirectPay = ", autoCustomerDirectPay);
                                        AppLogger.getInstance().record(PayFragment.this.logTag, "autoCustomerDirectPay: ", autoCustomerDirectPay);
                                        if (autoCustomerDirectPay) {
                                            // The flag is cleared before the delayed OK so that it
                                            // fires only once. The click guard is reset so the
                                            // synthetic OK is not treated as a repeated tap.
                                            CheckoutUiHelper.setAutoCustomerDirectPay(false);
                                            ClickUtil.resetClickGuard();
                                            // Runs 150 ms later, and the fragment may be gone by
                                            // then, hence the isActive check.
                                            PayFragment.this.backTv.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (PayFragment.this.isActive()) {
                                                        PayFragment.this.sendKeyboardInput("OK");
                                                    }
                                                }
                                            }, 150L);
                                        }
                                    }
                                }
                                AppLog.info("appliedMoneyFromCustomerPoint = " + PayFragment.this.checkoutData.appliedMoneyFromCustomerPoint);
                                // 0 and 8 are View.VISIBLE and View.GONE. The point edit controls
                                // show only when points were applied.
                                if (PayFragment.this.checkoutData.appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                                    StringBuilder builder = new StringBuilder(10);
                                    builder.append(Currency.symbol).append(DecimalUtil.format(PayFragment.this.checkoutData.appliedMoneyFromCustomerPoint));
                                    PayFragment.this.exPointTv.setText(builder.toString());
                                    PayFragment.this.exPointLl.setActivated(true);
                                    PayFragment.this.pointEditIv.setVisibility(0);
                                    PayFragment.this.usePointTv.setVisibility(0);
                                } else {
                                    PayFragment.this.exPointTv.setText(R.string.use_point);
                                    PayFragment.this.exPointLl.setActivated(false);
                                    PayFragment.this.pointEditIv.setVisibility(8);
                                    PayFragment.this.usePointTv.setVisibility(8);
                                }
                                PayFragment payFragment13 = PayFragment.this;
                                // The rounding type is published to the shared state for code
                                // outside this screen.
                                AppState.roundingType = payFragment13.roundingType;

                                if (ListUtil.isNotEmpty(PayFragment.this.promotionCoupons)) {
                                    PayFragment.this.showCouponPayInfo();
                                } else {
                                    PayFragment.this.refreshPayInfos();
                                }
                                PayFragmentExtra.refreshExtras(PayFragment.this);
                                // keyboardMode is an index into customerPayMethods2, with -1
                                // meaning none. It is reset before use so the request runs once.
                                // Codes 1, 2 and 48 do not get an automatic OK.
                                if (PayFragment.this.keyboardMode > -1) {
                                    PayFragment payFragment15 = PayFragment.this;
                                    SdkCustomerPayMethod payMethod = payFragment15.customerPayMethods2.get(payFragment15.keyboardMode);
                                    payFragment15.keyboardMode = -1;
                                    Integer code = payMethod.getCode();
                                    if (code.intValue() == 1 || code.intValue() == 2 || code.intValue() == 48) {
                                    } else {
                                        PayFragment.this.sendKeyboardInput("OK");
                                    }
                                }

                                // One-shot request: the rounding view is redrawn once and then
                                // cleared.
                                if (PayFragment.this.isRounded) {
                                    PayFragment.this.refreshRoundingView();
                                    PayFragment.this.isRounded = false;
                                }

                                if (PayFragment.this.isRoundingCorrected) {
                                    CustomerSyncHelper.applyRoundingCorrection(PayFragment.this);
                                    PayFragment.this.isRoundingCorrected = false;
                                }
                                // -1 means no pending discount kind. It is reset after being
                                // applied so the request runs once.
                                if (PayFragment.this.discountKind.intValue() != -1) {
                                    DiscountHelper.applyDiscountKind(PayFragment.this, PayFragment.this.discountKind);
                                    PayFragment.this.discountKind = -1;
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    @ld.h_2
    public void onSaleEvent(SaleEvent saleEvent) {
        // Only sale events of type 2 are handled.
        if (saleEvent.getType() == 2) {
            if (ListUtil.isNotEmpty(checkoutData.promotionCoupons)) {
                couponPending = true;
                // promotionCoupons is created on first use and refilled in place afterwards. It
                // always mirrors checkoutData.promotionCoupons.
                if (promotionCoupons == null) {
                    promotionCoupons = new ArrayList<>();
                } else {
                    promotionCoupons.clear();
                }
                promotionCoupons.addAll(checkoutData.promotionCoupons);
                dataDirty = true;
                // Taking coupons drops any prepaid card costs. isChecked is reset so the next card
                // selection can again subtract from the deposit.
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    prepaidCardAmount = BigDecimal.ZERO;
                    prepaidCardCosts.clear();
                    payMethodAdapter.setCardSelected(false);
                    payMethodAdapter.notifyDataSetChanged();
                    isChecked = false;
                    ManagerApp.getInstance().showToast(getString(R.string.clear_prepaid_card_hint));
                }
                // Submitting here lets the following promotion rerun pick up the coupons and the
                // cleared card amount.
                submitPay();
                refreshCouponUi();
            } else {
                resetDiscountCoupon();
                refreshCouponUi();
            }
            // In prepay mode the deposit field is reselected on tab 6. Otherwise autoPay makes the
            // next rerun switch to tab 3 and select an input field.
            if (prepayMode) {
                currentPayTab = 6;
                onClick(prepayAmountTv);
                dataDirty = true;
            } else {
                autoPay = true;
            }
        }
    }
}
