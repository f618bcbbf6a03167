package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AppState;

import config.WaitTimeConfig;

import com.squareup.otto.Subscribe;

import logger.AppLogger;
import logging.AppLog;

import logging.AppLog;

import app.takeout.OnlinePayApi;
import app.takeout.OnlinePayStatus;

import payment.LcdDisplayHelper;
import payment.PayItem;

import resources.ImageOptions;

import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.TicketUtil;

/**
 * Checkout payment screen. It listens on the event bus, and server replies are told apart by tag:
 * each request tag is fragmentTag plus a suffix, except the bare "uploadTicketExt".
 */
public class PayFragment extends BaseFragment {
    private static long startActivityAnimation;
    public BigDecimal payAmount;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    protected SdkTicketPayment ticketPayment;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    List<Long> appointmentUids;
    AtomicInteger counter;
    @BindView(R.id.coupon_tv)
    TextView couponEt;
    protected TicketUtil ticketUtil;
    protected String localOrderNo;
    protected String externalOrderNo;
    protected String paymentId;
    public boolean couponApplying;
    String authCode;
    LoadingDialog loadingDialog;
    private OnlinePayStatus fragmentState;
    protected WarningDialogFragment warningDialog;
    SellingData checkoutData;
    boolean isChecked;
    public ArrayList<PayItem> payItems;
    BigDecimal lastPayAmount;
    private float discountRate;
    private BigDecimal remainAmount;
    protected boolean couponsUsed;
    boolean isOnlinePay;
    boolean couponPending;
    boolean payCodeShown;
    SdkCustomerPayMethod selectedPayMethod;
    protected boolean discountCouponMode;
    Handler handler;
    private boolean isBankType;
    boolean useNewPayApi;
    protected boolean clearCouponDataSync;
    int customerIndex;
    boolean isSplitPay;

    /**
     * Types 0, 1 and 7 reset the payment state, and type 6 brings the shopping cards of the
     * current customer.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent ce) {
        switch (ce.getType()) {
            case 0:
            case 1:
            case 7:
                AppLog.i("onCustomerEvent = " + ce.getType() + ", isVisible = " + isFragmentVisible);
                ClickUtil.resetClick("CheckoutKeyboardFragment");
                // While hidden, the reset is only flagged through setPendingRefresh and runs
                // later. The autoPay flag below is taken from the event in both cases.
                if (isFragmentVisible) {
                    resetPayState2();
                } else {
                    CheckoutUiHelper.setPendingRefresh(true);
                }

                CheckoutUiHelper.setAutoPay(ce.getAutoPay());
                break;
            case 6:
                // equals is called on the current customer, so a missing customer must end here. A
                // null customer in the event then just fails the match.
                if (checkoutData.sdkCustomer == null) {
                    return;
                }

                SdkCustomer sdkCustomer = ce.getSdkCustomer();
                // Cards loaded for another customer are dropped, so a late reply cannot overwrite
                // the cards of the customer now at checkout.
                if (!checkoutData.sdkCustomer.equals(sdkCustomer)) {
                    return;
                }

                checkoutData.shoppingCards = ce.getSdkShoppingCards();
                if (checkoutData.sdkCustomer != null && ListUtil.isNotEmpty(checkoutData.shoppingCards)) {
                    CustomerSyncHelper.onShoppingCardsLoaded(this);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pending callbacks are removed first, so none of them runs against the destroyed view.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isOnlinePay = false;
        discountRate = 0.0F;
        // The chained assignment sets both amounts to the same BigDecimal.ZERO.
        checkoutData.deductAmount = checkoutData.couponDiscountAmount = BigDecimal.ZERO;

        // Shared checkout state goes back to its defaults before super.onDestroyView.
        AppState.setCurrentData(AppState.defaultData);

        AppState.sellingManager.inCheckout = false;
        startActivityAnimation = 0L;
        dismissPopup();
        AppLogger.getInstance().log(fragmentTag, "\u6536\u94f6\u754c\u9762\u9500\u6bc1onDestroyView!!!" + toString());
        super.onDestroyView();
    }

    /**
     * Every reply is broadcast to all subscribers. Only tags this fragment registered in
     * requestTags are handled.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        String tag = data.getTag();
        AppLogger.getInstance().log(fragmentTag, "onHttpRespond: " + data.getRaw());
        if (!requestTags.contains(tag)) {
            return;
        }
        AppLog.i("data.isSuccess() = " + data.isSuccess());
        if (tag.equals(fragmentTag + "delHangOrderTemp")) {
            // counter holds the number of delHangOrderTemp requests still outstanding. It drops on
            // every reply, success or not, so loading stays up until the last one. This branch
            // returns before the shared hideLoading below.
            this.counter.decrementAndGet();
            // every pending deletion has answered
            if (this.counter.get() == 0) {
                hideLoading();
                appointmentUids.clear();
                sendKeyboardInput("OK");
            }
            return;
        }
        hideLoading();
        if (data.isSuccess()) {
            if (tag.equals(fragmentTag + "use_coupon")) {
                // Coupons are applied one request at a time. The head of the list is the coupon
                // that was just accepted. With 3 coupons this makes 3 requests in a row, each in
                // the same discount mode, before couponsUsed is set.
                if (promotionCoupons.size() > 0) {
                    promotionCoupons.remove(0);
                }
                if (promotionCoupons.size() > 0) {
                    if (discountCouponMode) {
                        useCouponWithDiscount(promotionCoupons.get(0));
                    } else {
                        useCoupon(promotionCoupons.get(0));
                    }
                } else {
                    couponPending = false;
                    couponsUsed = true;
                    CouponFlow.onCouponsUsed(this);
                    couponApplying = false;
                }
            }
            if (tag.equals(fragmentTag + "getPayCode") || tag.equals(fragmentTag + "generalGetPayCode")) {
                PayQrCodeData payQrCodeData;
                // A reply from the new API is turned into the older PayQrCodeData shape. That
                // gives one QR entry labelled with the display name of the current online pay
                // method. An empty QR code leaves the list unset, which leads to the toast below.
                if (useNewPayApi) {
                    PayQrCodeDataNew result = (PayQrCodeDataNew) data.getResult();
                    payQrCodeData = new PayQrCodeData();
                    payQrCodeData.setLocalOrderNo(result.getLocalOrderNo());
                    if (StringUtil2.isNotEmpty(result.getQrCode())) {
                        SdkQrCodeData qrCodeData = new SdkQrCodeData();
                        qrCodeData.setQrCodeData(result.getQrCode());
                        qrCodeData.setPaymethod(OnlinePayFlow.getPayMethod().getDisplayName());
                        ArrayList<SdkQrCodeData> list = new ArrayList<>(1);
                        list.add(qrCodeData);
                        payQrCodeData.setSdkQrCodeDatas(list);
                    }
                } else {
                    payQrCodeData = (PayQrCodeData) data.getResult();
                }
                // The order number is stored even when no QR code came back.
                String orderNo = localOrderNo = payQrCodeData.getLocalOrderNo();
                TicketUtil ticketUtil = this.ticketUtil;
                if (ticketUtil != null) {
                    ticketUtil.setLocalOrderNo(orderNo);
                }
                List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                if (!ListUtil.isNotEmpty(sdkQrCodeDatas)) {
                    showToast(R.string.customer_pay_none);
                    return;
                }
                ClientDisplayEvent event = new ClientDisplayEvent(8);
                CDQrCodeData cdQrCodeData = new CDQrCodeData();
                // The customer display always gets the first QR code. Its amount comes from the
                // first pay item whose method code equals the online pay method, and items without
                // a method are skipped. With no match, no amount is set.
                SdkQrCodeData firstQrCode = sdkQrCodeDatas.get(0);
                cdQrCodeData.setPaymethod(firstQrCode.getPaymethod());
                cdQrCodeData.setQrCodeData(firstQrCode.getQrCodeData());
                for (PayItem payItem : payItems) {
                    if (payItem.getPayMethod() == null) {
                        continue;
                    }
                    if (OnlinePayFlow.getPayMethod() != null
                            && payItem.getPayMethod().getCode().equals(OnlinePayFlow.getPayMethod().getCode())) {
                        cdQrCodeData.setAmount(payItem.getAmount());
                        break;
                    }
                }
                event.setCDQrCodeData(cdQrCodeData);
                BusProvider.getInstance().post(event);
                AppLog.log(event);
                LcdDisplayHelper.show("lcd_bitmap", cdQrCodeData.getQrCodeData(), null);
                SdkCustomerPayMethod selectedPayMethod = this.selectedPayMethod;
                // these pay methods show the QR code in a popup for the customer to scan
                if (selectedPayMethod != null && (selectedPayMethod.getCode().intValue() == 14
                        || this.selectedPayMethod.getCode().intValue() == 15
                        || this.selectedPayMethod.getName().contains("clientscanpos"))) {
                    Intent intent = new Intent(getActivity(), PopupPayQrCodeActivity.class);
                    intent.putExtra("qrcode", sdkQrCodeDatas.get(0).getQrCodeData());
                    intent.putExtra("paymethodCode", this.selectedPayMethod.getCode());
                    startActivityForResult(intent, 12357);
                }
                // Polling starts only once the code is shown. getPayCode polls through
                // pollOnlinePay. generalGetPayCode first sends waitForUserPaying with the initial
                // wait.
                payCodeShown = true;
                if (tag.equals(fragmentTag + "getPayCode")) {
                    String waitTag = fragmentTag + "waitOnlinePayStatus";
                    pollOnlinePay(localOrderNo, waitTag);
                } else if (tag.equals(fragmentTag + "generalGetPayCode")) {
                    String waitTag = fragmentTag + "waitForUserPayingStatus";
                    OnlinePayApi.waitForUserPaying(localOrderNo, waitTag, WaitTimeConfig.getInitialWait());
                    pollUserPaying(waitTag);
                }
                AppLog.i("waitOnlinePayStatus localOrderNo = " + localOrderNo);
            }
            if (tag.equals(fragmentTag + "waitOnlinePayStatus") || tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                // The new API hands the status to handleOnlinePayResult. The older API stores it
                // in fragmentState for OnlinePayFlow.
                if (useNewPayApi) {
                    handleOnlinePayResult(data, tag, 2);
                    return;
                }
                this.fragmentState = (OnlinePayStatus) data.getResult();
                OnlinePayFlow.onStatusResult();
            }
            if (tag.equals(fragmentTag + "searchCustomers")) {
                hideLoading();
                SdkCustomer result = (SdkCustomer) data.getResult();
                if (result == null) {
                    hideLoading();
                    showToast(R.string.search_no_customers);
                    return;
                }
                checkoutData.sdkCustomer = result;
                updateCustomerDiscount(result);
                CheckoutUiHelper.setSearchPending(false);
                sendKeyboardInput("OK");
            }
            if (tag.equals(fragmentTag + "onlinePayCancel")) {
                // With the tag removed, any later reply to this cancel fails the requestTags check
                // and is ignored.
                requestTags.remove(tag);
                LcdDisplayHelper.show("lcd_string", null, null);
                if (useNewPayApi) {
                    handleOnlinePayResult(data, tag, 1);
                    // Order numbers, payment id and auth code are cleared so the next payment
                    // starts without them.
                    localOrderNo = null;
                    externalOrderNo = null;
                    paymentId = null;
                    authCode = null;
                    return;
                }
                SdkOnlinePayCancelResult result = (SdkOnlinePayCancelResult) data.getResult();
                AppLog.i("cancelResult = " + result);
                // A missing cancel result is treated the same as a cancel that went through.
                if (result != null) {
                    if (result.isPayed()) {
                        sendLoadingStatus(tag, ImageOptions.getString(R.string.pay_success_already));
                    } else {
                        showLoadingStart(tag, R.string.pay_cancel_already);
                    }
                } else {
                    showLoadingStart(tag, R.string.pay_cancel_already);
                }
                return;
            }
            if (tag.equals(fragmentTag + "customerRecharge")) {
                showLoadingStart(tag, R.string.change_save_success);
                // When the recharge is itself the payment, the amount of the ticket payment is
                // added to payAmount. lastPayAmount gets the same value: with 50 due and a 20
                // payment, both become 70.
                if (RechargeFlow.isRechargePay(this)) {
                    SdkTicketPayment payment = ticketPayment;
                    if (payment != null) {
                        lastPayAmount = (payAmount = payAmount.add(payment.getAmount())).add(BigDecimal.ZERO);
                        RechargeFlow.refresh(this);
                        setPayData();
                    }
                }
                return;
            }
            if (tag.equals("uploadTicketExt")) {
                TicketExtFlow.proceed(this, "s2", 17);
                return;
            }
            if (tag.equals(fragmentTag + "onlinePayScanCancel")) {
                // The order numbers are taken from the refund result when there is one. Otherwise
                // only the raw reply is logged.
                if (data.getResult() != null) {
                    AppLogger.getInstance()
                            .log(tag, "\u5728\u7ebf\u9000\u6b3e\u8fd4\u56de\u6210\u529f\uff1a",
                            GsonUtil.getGson().toJson(data.getResult()));
                    if (data.getResult() != null) {
                        SdkOnlinePayResult result = (SdkOnlinePayResult) data.getResult();
                        localOrderNo = result.getLocalOrderNo();
                        externalOrderNo = result.getExternalOrderNo();
                    }
                } else {
                    AppLogger.getInstance().log(tag, "\u5728\u7ebf\u9000\u6b3e\u8fd4\u56de\u6210\u529f\uff1a", data.getRaw());
                }
                showLoadingStart(tag, R.string.refund_success);
                return;
            }
        } else {
            // A non-null VolleyError means the request failed in transport. A null one means the
            // server answered with errors of its own.
            VolleyError volleyError = data.getVolleyError();
            AppLog.i("respondTag = " + tag + ", volleyError = " + volleyError);
            if (volleyError != null) {
                if (tag.equals(fragmentTag + "waitOnlinePayStatus") || tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                    // a timed out status request is simply asked again
                    if (volleyError.getClass() == TimeoutError.class) {
                        if (tag.equals(fragmentTag + "waitOnlinePayStatus")) {
                            pollOnlinePay(localOrderNo, tag);
                        } else if (tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                            String waitTag = fragmentTag + "waitForUserPayingStatus";
                            OnlinePayApi.waitForUserPaying(localOrderNo, waitTag, WaitTimeConfig.getRetryWait());
                            pollUserPaying(waitTag);
                        }
                    } else {
                        OnlinePayFlow.onStatusError(6);
                    }
                    return;
                }
                hideLoading();
                // For cancel and recharge requests, the loading dialog is dismissed and the
                // payment is reset and released instead.
                if (!tag.equals(fragmentTag + "onlinePayCancel") && !tag.equals(fragmentTag + "customerRecharge")) {
                    if (tag.equals(fragmentTag + "use_coupon")) {
                        // If a coupon fails during an online payment, all coupons and the coupon
                        // discount are dropped. Checkout then goes on via "OK" without them.
                        if (isOnlinePay) {
                            couponPending = false;
                            couponsUsed = false;
                            clearCouponDataSync = true;
                            couponEt.setText("");
                            promotionCoupons = new ArrayList<>();
                            checkoutData.usedCoupon = null;
                            checkoutData.couponDiscountAmount = BigDecimal.ZERO;
                            sendKeyboardInput("OK");
                            return;
                        }
                        resetDiscountCoupon();
                    } else if (tag.equals(fragmentTag + "getPayCode")) {
                        resetPayState();
                    } else if (tag.equals(fragmentTag + "onlinePayScanCancel")) {
                        AppLogger.getInstance()
                                .log(fragmentTag, "\u5728\u7ebf\u9000\u8d27\u8fd4\u56de\u5931\u8d25\uff1a",
                                "ticketUid: " + AppState.sellingManager.sellingData.ticketUid, ", VolleyError");
                        LoadingDialog loadingDialog = this.loadingDialog;
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                } else {
                    LoadingDialog loadingDialog = this.loadingDialog;
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        resetPaymentUi();
                    }
                    resetPayState();
                    release(false);
                }
                // A network warning dialog is shown only while active, and a toast otherwise.
                if (isActive) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToast(R.string.net_error_warning);
                }
                // The failed ticket extension reaches the client display as event type 18 with the
                // raw reply.
                if (tag.equals("uploadTicketExt")) {
                    ClientDisplayEvent event = new ClientDisplayEvent();
                    event.setReverse1(data.getRaw());
                    event.setType(18);
                    BusProvider.getInstance().post(event);
                    return;
                }
            } else {
                // If the loading dialog is still added, a server error on cancel or recharge is
                // sent to it as a LoadingEvent with status 2. If not, any open warning dialog is
                // closed and the error is toasted. The order identifiers are cleared in both
                // cases.
                if (tag.equals(fragmentTag + "onlinePayCancel") || tag.equals(fragmentTag + "customerRecharge")) {
                    if (tag.equals(fragmentTag + "onlinePayCancel")) {
                        AppLogger.getInstance()
                                .log(fragmentTag, "\u5728\u7ebf\u652f\u4ed8\u53d6\u6d88\u5931\u8d25\uff1aticketUid= ",
                                AppState.sellingManager.sellingData.ticketUid, ", " + data.getAllErrorMessage());
                        resetPayState();
                    }
                    Fragment loadingDialog = this.loadingDialog;
                    if (loadingDialog != null && loadingDialog.isAdded()) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag);
                        event.setStatus(2);
                        event.setMsg(data.getAllErrorMessage());
                        BusProvider.getInstance().post(event);
                    } else {
                        Fragment warningDialog = this.warningDialog;
                        if (warningDialog != null && warningDialog.isAdded()) {
                            this.warningDialog.dismissAllowingStateLoss();
                            showToast(data.getAllErrorMessage());
                        }
                    }
                    release(false);
                    localOrderNo = null;
                    externalOrderNo = null;
                    paymentId = null;
                    authCode = null;
                    resetPaymentUi();
                    return;
                }
                if (tag.equals("uploadTicketExt")) {
                    ClientDisplayEvent event = new ClientDisplayEvent();
                    event.setType(18);
                    event.setReverse1(data.getRaw());
                    BusProvider.getInstance().post(event);
                    return;
                }
                // Refund errors are shown in the loading dialog, not as a toast.
                if (tag.equals(fragmentTag + "onlinePayScanCancel")) {
                    AppLogger.getInstance()
                            .log(tag, "\u5728\u7ebf\u9000\u6b3e\u8fd4\u56de\u5931\u8d25\uff1a",
                            GsonUtil.getGson().toJson(data.getResult()));
                    showLoadingError(tag, data.getAllErrorMessage());
                    return;
                }
                // Any other server error is toasted first. Then coupon, customer search and pay
                // code failures undo their own state.
                showToast(data.getAllErrorMessage());
                if (tag.equals(fragmentTag + "use_coupon")) {
                    if (isOnlinePay) {
                        couponPending = false;
                        couponsUsed = false;
                        clearCouponDataSync = true;
                        couponEt.setText("");
                        promotionCoupons = new ArrayList<>();
                        checkoutData.usedCoupon = null;
                        checkoutData.couponDiscountAmount = BigDecimal.ZERO;
                        sendKeyboardInput("OK");
                    } else {
                        resetDiscountCoupon();
                    }
                } else if (!tag.equals(fragmentTag + "waitOnlinePayStatus") && !tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                    if (tag.equals(fragmentTag + "searchCustomers")) {
                        hideLoading();
                        CheckoutUiHelper.setAutoPay(false);
                    } else if (tag.equals(fragmentTag + "getPayCode")) {
                        resetPayState();
                    }
                } else {
                    // A server error while polling the status is not retried, unlike a timeout.
                    OnlinePayFlow.onStatusError(6);
                }
            }
        }
    }
}
