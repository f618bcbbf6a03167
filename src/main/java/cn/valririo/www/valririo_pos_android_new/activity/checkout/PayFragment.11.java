package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.hardware.payment_equipment.PaymentEquipmentResult;
import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.http.pay.kpay.bean.KPayResponse;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.DelayUtil;
import cn.valririo.www.util.DeviceModeUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PictureUtil;
import cn.valririo.www.util.RemarkUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import app.cardreader.PaymentResult;
import app.config.AppState;
import cn.valririo.www.otto.BusProvider;
import app.config.GlobalConfig;
import logging.AppLog;
import event.PaySuccessEvent;
import logger.AppLogger;
import order.PayOrder;
import payment.PayItem;
import app.checkout.surcharge.SellingData;
import sale.TicketMaker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Checkout payment screen. It holds the running amounts and discounts for the sale and takes the
 * results of the payment, card, scanner and outside-customer screens it starts.
 */
public class PayFragment extends BaseFragment {
    BigDecimal totalAmount;
    BigDecimal receivedAmount;
    public BigDecimal discountedAmount;
    private String pendingRemark;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    Integer selectedPosition;
    List<SdkThirdPartyPayment> sellPayments;
    private BigDecimal changeAmount;
    private PopPointExMoneyFragment.Callback pointExListener;
    private boolean paying;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    protected TicketMaker ticketMaker;
    @BindView(R.id.discount_tv)
    TextView discountEt;
    protected String adyenOrderNo;
    protected String thirdOrderNo;
    protected String thirdPayInfo;
    public boolean waitingSdkPay;
    String onlinePayCode;
    String swipeBingCardIcCode;
    @BindView(R.id.number_ll)
    LinearLayout numberLl;
    boolean outCustomerSelected;
    protected PalmLifeCustomer palmLifeCustomer;
    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    protected PalmLifeUploadOrderResponse palmLifeOrderResponse;
    protected SdkCustomer sdkCustomer;
    List<SyncUserTicketTag> ticketTags;
    private PayOrder payOrder;
    SellingData sellingData;
    boolean customerLoaded;
    private Integer selectedPayIndex;
    BigDecimal nonDiscountAmount;
    BigDecimal discountableAmount;
    BigDecimal discount;
    public ArrayList<PayItem> payItems;
    BigDecimal usedPoint;
    List<SdkCustomerPayMethod> payMethods;
    private List<SdkRestaurantTable> restaurantTables;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal taxAmount;
    private BigDecimal serviceFee;
    boolean paySucceeded;
    boolean quickPayEnabled;
    boolean offlineEnabled;
    private boolean checkoutLocked;
    boolean previewPayShown;
    private boolean fromTable;
    BigDecimal surchargeAmount;
    SdkTicketPayment currentPayment;
    SdkCustomerPayMethod sdkOnlinePay;
    SdkCustomerPayMethod sdkTicketPayment_online;
    private int payResultCode;
    protected SdkTicketPayment sdkTicketPayment;
    private long lastClickTime;
    Handler mainHandler;
    protected BigDecimal gratuityAmount;
    private boolean scannedOnlinePay;
    public int usingWanyouDiscount;
    private List<View> payViews;
    private SdkTicketPayment lastPayment;
    protected boolean submitted;

    /**
     * Sends each result on by request code. Every path that counts as paid sets paySucceeded,
     * locks the checkout controls and posts the rest of the work to the handler. That work runs
     * after this callback returns, so the fragment may no longer be active when it runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.getInstance().log(tag, "onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + RemarkUtil.describe(data));
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with 22222 reads the global settings again: the number pad, quick pay, offline
        // mode, numbering and the zero-wipe text. On a tablet with the number panel hidden, the
        // pad stays gone whatever numberPadEnabled says.
        if (requestCode == 22222) {
            if (DeviceModeUtil.isTablet() && AppState.hideNumberPanel) {
                numberLl.setVisibility(View.GONE);
            } else {
                numberLl.setVisibility(GlobalConfig.numberPadEnabled && !GlobalConfig.numberPadHidden
                        ? View.VISIBLE : View.GONE);
            }
            refreshDeliveryVisibility();
            quickPayEnabled = !GlobalConfig.quickPayDisabled;
            offlineEnabled = !GlobalConfig.offlineDisabled;
            refreshNumber();
            updateStartNumber();
            refreshWipeZeroText();
        } else if (requestCode == 22223) {
            if (resultCode == Activity.RESULT_OK) {
                sellingData.outCustomer = (OuterCustomer) data.getSerializableExtra("OUT_CUSTOMER");
                if (sellingData.outCustomer != null) {
                    outCustomerSelected = true;
                    outCustomerIv.setSelected(true);
                } else {
                    outCustomerIv.setSelected(false);
                }
                EventLogger.log(this);
            }
            return;
        } else if (requestCode == 16841) {
            AppLog.info("resultCode = " + resultCode);
            // Without an Intent there is no payResultData to read. The pay state is reset so the
            // sale can be paid again.
            if (data == null) {
                AppLogger.getInstance().log(tag, "SDK支付异常data=null");
                resetPayState();
                return;
            }
            PaymentEquipmentResult result = (PaymentEquipmentResult) data.getSerializableExtra("payResultData");
            AppLogger.getInstance().record("返回Acme收银界面，payResultCode=" + payResultCode);
            // Only the message shown depends on payResultCode. The rest of this RESULT_OK path
            // finishes the sale whatever that code was.
            if (resultCode == Activity.RESULT_OK) {
                payResultCode = result.getResultCode();
                if (payResultCode == 0) {
                    showToast(R.string.pay_success);
                } else {
                    String message = result.getMessage();
                    if (message != null) {
                        showToast(message);
                    } else {
                        showToast(R.string.order_pay_unconfirm_warning);
                    }
                }

                sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                CheckoutUiHelper.setLoading(false);

                sellPayments = result.getPayList();

                // The reference number of the first returned payment is added to
                // sellingData.source. With payUid "123", reserve2 "R" and source "X", source
                // becomes "X(" + label + "123, R)". One brand check gives an empty reference and
                // another uses the "Trace No.:" label instead of the platform string.
                if (ListUtil.isNotEmpty(sellPayments)) {
                    if (GlobalConfig.brand.equals("landiERP")) {
                        sellPayments.get(0).getSn();
                    }
                    String thirdPayUid;
                    if (GlobalConfig.brand.equals("tyro")) {
                        thirdPayUid = "";
                    } else {
                        String payUid = sellPayments.get(0).getPayUid();
                        String paymentNoLabel = getString(R.string.platform_payment_no);
                        thirdPayUid = (GlobalConfig.brand.equals("pax") || GlobalConfig.brand.equals("kybiopos")
                                ? "Trace No.:" : paymentNoLabel) + payUid;

                        String reserve2 = sellPayments.get(0).getReserve2();
                        if (PictureUtil.hasText(reserve2)) {
                            thirdPayUid = thirdPayUid + ", " + reserve2;
                        }
                    }

                    AppLog.debug("abc", "thirdPayUid >>> " + thirdPayUid);
                    SellingData currentSellingData = AppState.sellingManager.sellingData;
                    currentSellingData.source = currentSellingData.source != null ?
                            AppState.sellingManager.sellingData.source + "(" + thirdPayUid + ")" : thirdPayUid;
                }

                // Surcharge and gratuity are replaced only when the result carries them. Otherwise
                // the values already on the fragment are kept.
                BigDecimal surcharge = (BigDecimal) data.getSerializableExtra("surchargeAmount");
                if (surcharge != null) {
                    surchargeAmount = surcharge;
                }

                paySucceeded = true;
                AppLogger.getInstance().log(tag, "SDK支付成功返回...");

                BigDecimal gratuity = (BigDecimal) data.getSerializableExtra("gratuityAmount");
                if (gratuity != null) {
                    gratuityAmount = gratuity;
                }
                lockCheckoutControls();
                // Posted so it runs after this callback. While a coupon step is still running on
                // an active screen the flow is not cancelled. A screen that is no longer active
                // always cancels.
                handler.post(() -> {
                    if (isActive()) {
                        if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                            cancelPayFlow();
                        }
                    } else {
                        AppLogger.getInstance().log("在线支付老界面回到收钱界面，收钱界面被销毁");
                        cancelPayFlow();
                    }
                });

                // Cleared only after the success work has been queued. The failure branch leaves
                // it to resetPayState.
                waitingSdkPay = false;
            } else {
                AppLogger.getInstance().log(tag, "SDK支付失败=" + result.getMessage());

                showToast(result.getMessage());
                resetPayState();
            }
        } else if (requestCode == 6037) {
            AppLogger.getInstance().log(tag + "KPayActivity 回调:" + resultCode);
            KPayResponse kPayResponse = (KPayResponse) data.getSerializableExtra("KPayResponse");
            if (resultCode == Activity.RESULT_OK) {
                if (ticketMaker != null) {
                    ticketMaker.setRemark(AppState.sellingManager.sellingData.source);
                    if (kPayResponse != null) {
                        KPayQuery kPayQuery = kPayResponse.getKPayQuery();
                        String extInfo = JsonUtil.getGson().toJson(kPayQuery);
                        AppLog.info("xyz---->extInfo = " + extInfo);
                        ticketMaker.getOnlinePayResult().setExtInfo(extInfo);
                        // An empty transaction number falls back to the reference number for the
                        // external order number.
                        if (TextUtils.isEmpty(kPayQuery.getTransactionNo())) {
                            ticketMaker.getOnlinePayResult().setExternalOrderNo(kPayQuery.getRefNo());
                        } else {
                            ticketMaker.getOnlinePayResult().setExternalOrderNo(kPayQuery.getTransactionNo());
                        }
                        ticketMaker.getOnlinePayResult().setLocalOrderNo(kPayQuery.getOutTradeNO());
                    }
                }

                paySucceeded = true;

                lockCheckoutControls();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                                cancelPayFlow();
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收钱界面，收钱界面被销毁");
                            cancelPayFlow();
                        }
                    }
                });
            } else {
                // Every non-OK result clears the local pre-order by default. Only a plain cancel
                // that carries a response can keep it, through getClearLocalPreOrder.
                boolean clearPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (kPayResponse != null) {
                        clearPreOrder = kPayResponse.getClearLocalPreOrder();
                    }
                }

                onlinePayCode = null;
                cancelPayFlow();
                resetPayState();

                release(clearPreOrder);
            }
        } else if (requestCode == 6030) {
            AppLogger.getInstance().log(tag + "PayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                applyOnlinePayResult(paymentPayResponse.getSdkOnlinePayResult());
                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    if (TextUtils.isEmpty(AppState.sellingManager.sellingData.source)) {
                        AppState.sellingManager.sellingData.source = paymentPayResponse.getRemark();
                    } else {
                        // Appended straight after any existing source text, with no separator.
                        AppState.sellingManager.sellingData.source += paymentPayResponse.getRemark();
                    }
                    if (ticketMaker != null) {
                        ticketMaker.setRemark(AppState.sellingManager.sellingData.source);
                        ticketMaker.setForceComplete(paymentPayResponse.isForceComplete());
                    }
                }

                paySucceeded = true;
                lockCheckoutControls();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                                cancelPayFlow();
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收钱界面，收钱界面被销毁");
                            cancelPayFlow();
                        }
                    }
                });
            } else {
                // As with the other online pay result, only a cancel with a response may keep the
                // local pre-order.
                boolean clearPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                    clearPreOrder = paymentPayResponse != null ?
                            paymentPayResponse.getClearLocalPreOrder() : clearPreOrder;
                }

                onlinePayCode = null;
                cancelPayFlow();
                resetPayState();

                release(clearPreOrder);
                // With a customer attached, a refresh is scheduled 150 ms later rather than run
                // inside this callback.
                if (sdkCustomer != null) {
                    DelayUtil.runDelayed(PayFragment::refreshLater, 150L);
                }
            }
        } else if (requestCode == 8668) {
            AppLogger.getInstance().log(tag + "WaitSwingCardActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                PaymentResult paymentResult = (PaymentResult) data.getSerializableExtra("cardPaySuccess");
                if (paymentResult == null) {
                    return;
                }

                // The card result replaces sellingData.source instead of appending to it. The card
                // number is included only when it has text.
                StringBuffer sb = new StringBuffer();
                if (PictureUtil.hasText(paymentResult.getCardNo())) {
                    sb.append("卡号：" + paymentResult.getCardNo() + ",");
                }
                sb.append("订单编号:").append(paymentResult.getOrderNo());
                AppState.sellingManager.sellingData.source = sb.toString();
                // A payTime of 0 means no time came back, so the current time is used.
                if (paymentResult.getPayTime() != 0L) {
                    AppState.payTime = paymentResult.getPayTime();
                } else {
                    AppState.payTime = AmountUtil.now();
                }

                swipeBingCardIcCode = paymentResult.getIcCode();

                lockCheckoutControls();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                                cancelPayFlow();
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付老界面回到收钱界面，收钱界面被销毁");
                            cancelPayFlow();
                        }
                    }
                });
            }
        } else if (requestCode == 6032) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned payment is copied into a new online pay result on ticketMaker.
                // currentPayment, when set, is added as a payment of its own.
                SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("adyenPayResponse");

                AdyenOrderDO adyenOrderDO = sdkTicketPayment.getAdyenOrderDO();
                adyenOrderNo = adyenOrderDO.getAdyenOrderNo();
                SurchargeHelper.applySurcharge(this, adyenOrderDO.getSurchargeAmount());
                if (ticketMaker != null) {
                    SdkOnlinePayResult sdkOnlinePayResult = new SdkOnlinePayResult();
                    sdkOnlinePayResult.setPaymentCode(sdkTicketPayment.getPayMethodCode());
                    sdkOnlinePayResult.setLocalOrderNo(sdkTicketPayment.getLocalOrderNo());
                    sdkOnlinePayResult.setExternalOrderNo(sdkTicketPayment.getExternalOrderNo());
                    sdkOnlinePayResult.setCouponFee(sdkTicketPayment.getCouponFee());
                    ticketMaker.setOnlinePayResult(sdkOnlinePayResult, sdkTicketPayment.getPayMethodCode());
                    if (currentPayment != null) {
                        ticketMaker.addPayment(currentPayment);
                    }
                }

                paySucceeded = true;
                lockCheckoutControls();
                handler.post(() -> finishOnlinePay());

                waitingSdkPay = false;

                // The success event goes on the bus only when sendPayEvent is on.
                if (GlobalConfig.sendPayEvent) {
                    BusProvider.getInstance().post(new PaySuccessEvent(adyenOrderDO.getPayRes()));
                }
            } else {
                // adyenPayDel defaults to false when the flag is missing. The order and pay
                // numbers are then cleared so a new attempt does not carry over the old ones.
                release(data.getBooleanExtra("adyenPayDel", false));

                cancelPayFlow();
                resetPayState();

                adyenOrderNo = null;
                thirdOrderNo = null;
                thirdPayInfo = null;
                onlinePayCode = null;
            }
        } else if (requestCode == 12356) {
            // submitPay runs before resultCode is checked, so it happens for every result code,
            // cancel included.
            submitPay();
            if (previewPayShown) {
                FragmentNavigator.navigateBack(PayFragment.this);
            }

            // Result code 1 sits apart from RESULT_OK (-1) and RESULT_CANCELED (0). Here it means
            // the payment already finished on the other screen, so the ticket is saved at once.
            if (resultCode == 1) {
                showToast(R.string.presentation_pay_success);
                onSaveTicketFinished(payOrder);
            } else if (resultCode == Activity.RESULT_OK) {
                scannedOnlinePay = true;
                onlinePayCode = data.getStringExtra("code");
                AppLogger.getInstance().log(tag, "onActivityResult WaitOnlinePayScannerActivity onlinePayCode=", onlinePayCode);
                // For group pay, the scanned code first picks the real pay method. Both
                // sdkOnlinePay and sdkTicketPayment_online are replaced before submitting. On
                // error the scan state is cleared and the flow cancelled.
                if (sdkOnlinePay.isGroupPay()) {
                    AppLog.debug("abc", "---------------- onlinePayCode ------ " + onlinePayCode);
                    AppState.queryPayMethod(onlinePayCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                        @Override
                        public void error(String msg) {
                            showToast(msg);

                            scannedOnlinePay = false;
                            onlinePayCode = null;
                            cancelPayFlow();
                        }

                        @Override
                        public void success(SdkCustomerPayMethod customerPayMethod) {
                            sdkOnlinePay = customerPayMethod;
                            sdkTicketPayment_online = customerPayMethod;

                            // Submission goes through mainHandler, not straight from the listener
                            // callback.
                            mainHandler.post(this::submitOnline);
                        }

                        private void submitOnline() {
                            submitPayment();
                        }
                    });
                } else {
                    mainHandler.post(PayFragment.this::scheduleRefresh);
                }
            } else {
                cancelPayFlow();
            }
        } else if (requestCode == 12357) {
            if (previewPayShown) {
                FragmentNavigator.navigateBack(PayFragment.this);

                // Tab 0 is reset in a posted runnable, after the preview screen has been popped.
                if (resultCode == Activity.RESULT_CANCELED) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetPayTab(0);
                        }
                    });
                }
            }

            if (resultCode == 1) {
                showToast(R.string.presentation_pay_success);

                onSaveTicketFinished(payOrder);

                // On success the ticket is saved before submitPay. Any other result only logs the
                // wait step.
                submitPay();
            } else {
                logStep("waitOnlinePayStatus");
            }
        } else if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                WanYouCustomerResponseData responseData = (WanYouCustomerResponseData) data.getSerializableExtra("OUT_CUSTOMER");
                CheckoutUiHelper.saveWanYouCustomer(responseData);
                if (responseData != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                WanYouCouponResponseData wyCoupon = (WanYouCouponResponseData) data.getSerializableExtra("OUT_COUPON");
                if (wyCoupon != null) {
                    // Coupon type 2 is a rate: the coupon discount times AmountUtil.UNIT, rounded,
                    // becomes the discount and pointMoney. Any other type is taken off as an
                    // amount.
                    if (wyCoupon.getCouponType() == 2) {
                        usingWanyouDiscount = 1;
                        discount = AmountUtil.toBigDecimal(wyCoupon.getDiscount()).multiply(AmountUtil.UNIT);
                        discount = RemarkUtil.roundAmount(discount);
                        discountEt.setText(AmountUtil.format(discount));
                        sellingData.manualGift = null;
                        sellingData.pointMoney = discount;
                        sellingData.fromType = BigDecimal.ZERO;
                        AppLog.info("sellingData.payPoint = " + sellingData.fromType);
                        refreshPayAmount();
                    } else {
                        usingWanyouDiscount = 0;

                        BigDecimal moneyExchangeRate = AmountUtil.UNIT;
                        sellingData.pointMoney = moneyExchangeRate;
                        BigDecimal couponMoney = AmountUtil.toBigDecimal(wyCoupon.getDiscount());
                        // The amount after the coupon never goes below zero. A coupon of 120 on a
                        // total of 100 gives 0.
                        if (totalAmount.subtract(couponMoney).signum() >= 0) {
                            discountedAmount = totalAmount.subtract(couponMoney);
                        } else {
                            discountedAmount = BigDecimal.ZERO;
                        }

                        afterAmountTv.setText(AmountUtil.format(discountedAmount));
                        // The coupon is turned back into a rate on the discountable part only.
                        // With total 100, nonDiscount 20, discountable 80 and coupon 10, the
                        // amount is 90 and the discount is (90 - 20) / 80 = 0.875 of UNIT, kept to
                        // 9 decimals.
                        discount = discountedAmount.subtract(nonDiscountAmount).multiply(moneyExchangeRate)
                                .divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                        // manualGift is set only when the coupon changed the amount. An unchanged
                        // total leaves it null.
                        if (discountedAmount.compareTo(totalAmount) != 0) {
                            sellingData.manualGift = discountedAmount;
                        } else {
                            sellingData.manualGift = null;
                        }

                        sellingData.fromType = BigDecimal.ZERO;
                        refreshPayAmount();
                    }
                } else {
                    // With no coupon returned but coupon data already present, the discount goes
                    // back to UNIT. This check runs before saveWanYouCoupon at the end of the
                    // branch.
                    if (CheckoutUiHelper.getCouponData() != null) {
                        usingWanyouDiscount = 1;
                        discount = AmountUtil.UNIT;
                        discountEt.setText(AmountUtil.format(discount));
                        sellingData.manualGift = null;
                        sellingData.pointMoney = discount;
                        sellingData.fromType = BigDecimal.ZERO;
                        AppLog.info("sellingData.payPoint = " + sellingData.fromType);
                        refreshPayAmount();
                    }
                }

                CheckoutUiHelper.saveWanYouCoupon(wyCoupon);
            }
        } else if (requestCode == 12307) {
            if (resultCode == Activity.RESULT_OK) {
                palmLifeCustomer = (PalmLifeCustomer) data.getSerializableExtra("outCustomer");
                palmLifeOrderResponse = (PalmLifeUploadOrderResponse) data.getSerializableExtra("outData");

                // The selection icon follows whether a customer came back. The amount below comes
                // from the member pay money in the order response.
                if (palmLifeCustomer != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                if (palmLifeCustomer != null) {
                    usingWanyouDiscount = 0;

                    BigDecimal moneyExchangeRate = AmountUtil.UNIT;
                    sellingData.pointMoney = moneyExchangeRate;

                    BigDecimal couponMoney = new BigDecimal(palmLifeOrderResponse.getMemberPayMoney());
                    if (couponMoney.signum() != 0) {
                        couponMoney = couponMoney.divide(moneyExchangeRate);
                    }

                    discountedAmount = couponMoney.add(BigDecimal.ZERO);

                    afterAmountTv.setText(AmountUtil.format(discountedAmount));
                    // This guard keeps divide from throwing ArithmeticException when nothing is
                    // discountable. The discount then falls back to the exchange rate.
                    if (discountableAmount.signum() != 0) {
                        discount = discountedAmount.subtract(nonDiscountAmount).multiply(moneyExchangeRate)
                                .divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                    } else {
                        discount = moneyExchangeRate;
                    }

                    if (discountedAmount.compareTo(totalAmount) != 0) {
                        sellingData.manualGift = discountedAmount;
                    } else {
                        sellingData.manualGift = null;
                    }

                    sellingData.fromType = BigDecimal.ZERO;
                    refreshPayAmount();
                } else {
                    // With no customer returned, the same reset as a missing coupon is used: the
                    // discount and pointMoney go back to UNIT and manualGift is cleared.
                    usingWanyouDiscount = 1;
                    discount = AmountUtil.UNIT;
                    discountEt.setText(AmountUtil.format(discount));
                    sellingData.manualGift = null;
                    sellingData.pointMoney = discount;
                    sellingData.fromType = BigDecimal.ZERO;
                    AppLog.info("sellingData.payPoint = " + sellingData.fromType);
                    refreshPayAmount();
                }
            }
        }
    }

}
