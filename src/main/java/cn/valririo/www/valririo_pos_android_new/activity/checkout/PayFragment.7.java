package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.db.DbHelper;
import app.dialog.DialogHelper;
import app.takeout.CustomerApi;
import app.takeout.OnlinePayApi;
import app.takeout.OnlinePayStatus;
import app.db.PayCheckoutHelper;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import coupon.CouponHelper;
import app.executor.TaskExecutor;
import logging.AppLog;
import api.ApiCallback;
import pay.PayItem;
import logger.AppLogger;
import resources.ImageOptions;

import app.checkout.surcharge.PaymentSurchargeCalculator;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;

public class PayFragment extends BaseFragment {
    BigDecimal baseAmount;
    public BigDecimal discountAmount;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    protected BigDecimal prepayAmount;
    protected boolean hasPendingPay;
    private List<Product> productList;
    private String modifyPriceRemarks;
    protected List<SdkGuider> guiders;
    protected List<PrepaidCardCost> prepaidCardCosts;
    private PopPointExMoneyFragment.OnExchangeListener pointExMoneyListener;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.after_amount_tv)
    TextView afterAmountTv;
    List<Long> appointmentUids;
    AtomicInteger requestCounter;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    protected TicketUtil orderListener;
    private BigDecimal discountTotal;
    protected String localOrderNo;
    PayCheckoutHelper payCheckoutHelper;
    protected String externalOrderNo;
    protected String amountText;
    LinearLayout extraLayout;
    String authCode;
    private String remarkText;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.original_amount_tv)
    TextView original_amount_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.out_customer_iv2)
    ImageView outCustomerIv2;
    private String orderNoText;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.payment_info_ll)
    LinearLayout paymentInfoLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.payment_surcharge_ll)
    LinearLayout paymentSurchargeLl;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.payment_surcharge_tip)
    TextView paymentSurchargeTip;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.payment_surcharge_tv)
    TextView paymentSurchargeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.payment_take_tv)
    TextView paymentTakeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    LoadingDialog loadingDialog;
    PayMethodAdapter payMethodAdapter;
    private OnlinePayStatus fragmentState;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.single_pay_tv)
    TextView singlePayTv;
    protected WarningDialogFragment warningDialog;
    SellingManager checkoutState;
    SellingData checkoutData;
    private Integer pendingPosition;
    BigDecimal receivedAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal prepaidCardAmount;
    BigDecimal shoppingCardAmount;
    List<SdkCustomerPayMethod> customerPayMethods2;
    BigDecimal changeAmount;
    protected SdkTicketDeliveryType deliveryType;
    private float rate;
    private BigDecimal tipAmount;
    protected boolean payCompleted;
    private boolean isDebtMode;
    protected boolean invoiceDisabled;
    private boolean isQuickPay;
    BigDecimal paidAmount;
    SdkCustomerPayMethod selectedPayMethod;
    BigDecimal paidTotal;
    boolean dataDirty;
    private int customerType;
    private boolean skipPass;
    protected boolean prepayMode;
    protected boolean hasPrepaidCard;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;
    private boolean useMultiPay;
    private boolean customerLoading;
    protected CustomerPrivilegeCard privilegeCard;
    protected PaymentSurchargeCalculator discountCalc;
    protected int decimalPlaces;
    protected boolean isLoyaltyApplied;
    protected boolean useVoucher;
    public int currentPayTab;
    private SdkTicketPayment pendingPayment;
    private BigDecimal overrideAmount;
    private BigDecimal fallbackAmount;
    private boolean isManualWipe;
    boolean isDebtAllowed;
    private int pendingCount;
    private boolean isCouponSelected2;
    boolean isChecked;
    private boolean isSubsidyCalculating;

    private void startOnlinePay() {
        AppLogger.getInstance().log(logTag, "发起在线支付，支付方式=", selectedPayMethod);
        if (selectedPayMethod == null) {
            return;
        }

        // While a payment is pending, starting again cancels the scan and refunds instead of
        // starting a second pay.
        if (hasPendingPay) {
            cancelOnlinePayScan();
            return;
        }

        // 没有包含一些couponPay
        boolean needPreSaveOrder = true;
        for (PayItem payItem : payItems) {
            if (payItem != null && payItem.getPayMethod() != null && payItem.getPayMethod().isCouponPay()) {
                AppLogger.getInstance().log("isCouponPay，不预保存单据");
                needPreSaveOrder = false;
                break;
            }
        }

        // 收定金
        if (prepayMode) {
            AppLogger.getInstance().log("收定金，不预保存单据");
            needPreSaveOrder = false;
        }

        if (isManualWipe && !checkoutData.firstSplitItems.isEmpty() && !checkoutData.secondSplitItems.isEmpty()) {
            needPreSaveOrder = false;
        }

        // The order is pre-saved only when there is no coupon-pay item, no deposit, and no manual
        // wipe with both split lists filled. Otherwise nothing is saved here, and the submit
        // button follows GlobalConfig.payDirectly.
        if (needPreSaveOrder) {
            showLoading();
            if (SellingManager.isSaving) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 等待保存完成，最多5秒
                        long timeout5 = System.currentTimeMillis() + 5 * 1000;
                        // Polls every 10 ms and gives up after 5 seconds even if the save is still
                        // running. The online pay then starts anyway.
                        while (System.currentTimeMillis() < timeout5 && SellingManager.isSaving) {
                            SystemClock.sleep(10);
                        }

                        // The fragment can be gone after waiting up to 5 seconds, so stop before
                        // touching its views.
                        if (!isActive()) {
                            return;
                        }

                        // The wait runs on a pool thread. The save-and-pay step is posted back to
                        // rootView so it runs on the main thread.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                saveOrderThenPayOnline();
                            }
                        });
                    }
                });
            } else {
                saveOrderThenPayOnline();
            }

        } else {
            setSubmitEnabled(GlobalConfig.payDirectly);
        }
    }

    private void onPayFailed() {
        // Code -502 goes to the special handler instead of restoring checkout. customerLoading is
        // cleared either way.
        if (selectedPayMethod.getCode().intValue() == -502) {
            BaseDao.handleSpecialPayFailure(this);
        } else {
            restoreCheckout();
        }

        customerLoading = false;
    }

    private void saveSecondTicket(TicketUtil ticket) {
        AppLog.i("xxx-->保存第二单ticket");
        // This also replaces checkoutData.calcResult with the second split's result, so anything
        // that reads calcResult later gets this split's tax and service fee.
        ticket.setTaxFee((checkoutData.calcResult = checkoutData.secondCalcResult).getTaxFee());
        ticket.setServiceFee(checkoutData.calcResult.getServiceFee());

        // The saved ticket carries only the pending payment, whatever other payments the checkout
        // holds.
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(pendingPayment);
        ticket.setPayments(payments);
        // The flag is read before it is flipped below. True selects the second split list and
        // fallbackAmount; false selects the first list and overrideAmount.
        if (hasPendingPay) {

            ticket.setProducts(checkoutData.secondSplitItems);
        } else {
            ticket.setProducts(checkoutData.firstSplitItems);
        }
        discountAmount = hasPendingPay ? fallbackAmount : overrideAmount;

        ticket.setAmount(discountAmount);
        // Flips hasPendingPay and stores the new value as the split flag. Two calls in a row
        // therefore save the second split list and then the first. prepareTicketPayments below
        // sees the flipped value.
        ticket.setSplit(hasPendingPay = !hasPendingPay);

        prepareTicketPayments();

        ticket.setSn(AppState.sellingManager.sn);
        // This ticket is saved silently: no receipt, kitchen or label print, no deduction, remark
        // or customer.
        ticket.setPrintTicket(false);
        ticket.setPrintKitchen(false);

        ticket.setPrintLabel(false);

        ticket.setDeductionAmount(BigDecimal.ZERO);

        ticket.setDatetime(FileUtil.getDatetime());
        ticket.setRemark(null);
        ticket.setCustomer(null);

        ticket.save();
    }

    /**
     * 取消在线支付扫码
     */
    private void cancelOnlinePayScan() {
        AppLogger.getInstance().log("支付扫码在线发起退款:" + authCode);
        String paymentTag = logTag + "onlinePayScanCancel";
        // The same tag is passed to the cancel, the refund and handlePayCancelled, so the three
        // calls are logged together.
        cancelOnlinePayWithCode(30, paymentTag);
        // The refund is keyed by the scanned auth code and covers paidTotal.
        OnlinePayApi.refundByExternalOrderNo(selectedPayMethod.getCode(), authCode, paidTotal, paymentTag);
        handlePayCancelled(paymentTag);
    }

    // 导购员名字
    private void setGuiders(List<SdkGuider> g) {
        this.guiders = g;
        refreshGuiderName();
    }

    private void loadCustomerPrivilege(long customerUid) {
        showLoading();
        CustomerApi.queryPrivilegeCards(this.requireContext(), customerUid, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                // A failed lookup still submits payment, just without privilege cards.
                dismissLoading();
                submitPay();
                customerLoading = false;
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    AppState.sellingManager.sellingData.privilegeCardDtos = customerAttachedInfo.getPrivilegeCards();
                    List<CustomerPrivilegeCardDto> cardDtos = AppState.sellingManager.sellingData.privilegeCardDtos;
                    // A card is selected automatically only when exactly one card comes back and
                    // it is selectable.
                    if (ListUtil.isNotEmpty(cardDtos) && cardDtos.size() == 1 && PrivilegeHelper.isSelectable(cardDtos.get(0))) {
                        PrivilegeHelper.selectCards(cardDtos);
                    }
                    PrivilegeHelper.refreshPrivilege(PayFragment.this);
                    if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.privilegeCards)) {
                        // The first privilege card in selling data becomes the active one.
                        PayFragment.this.privilegeCard = AppState.sellingManager.sellingData.privilegeCards.get(0);
                    }
                    submitPay();
                    customerLoading = false;
                }
            }
        });
    }

    private void postTakeOutPayEvent() {
        TakeOutPayEvent takeOutPayEvent = new TakeOutPayEvent();
        BusProvider.getInstance().post(takeOutPayEvent);
    }

    private void applyChangePriceRemarks(String remarks) {
        List<Product> products = checkoutData.products;
        if (products != null) {
            for (Product product : products) {
                // The field is set inside the loop, so an empty product list leaves it unchanged.
                this.modifyPriceRemarks = remarks;
                product.setChangePriceRemarks(remarks);
            }
        }
    }

    /**
     * 加载会员购物卡
     */
    private void loadShoppingCards() {
        // With no shopping card rules stored, no request is made.
        if (DbHelper.count("shoppingcardrule", null, null) <= 0) {
            return;
        }

        showLoading();
        // 购物卡请求接口
        CustomerApi.queryShoppingCards(getContext(), checkoutState.sellingData.customer.getUid(), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // Both callbacks post to rootView so view and dialog work runs on the main thread.
                rootView.post(() -> handleResult(apiRespondData));
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                rootView.post(() -> hideLoading());
            }

            private void handleResult(ApiRespondData apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    AppState.sellingManager.sellingData.shoppingCards = customerAttachedInfo.getSdkShoppingCards();
                    CustomerSyncHelper.showShoppingCards(PayFragment.this);
                } else {
                    showToast(apiRespondData.getAllErrorMessage());
                }
            }

            private void hideLoading() {
                dismissLoading();
            }
        });
    }

    private void enablePayControls() {
        // Runs only while a subsidy calculation is marked and clears the mark, so controls are
        // re-enabled once per calculation. payItems must not be empty.
        if (isSubsidyCalculating) {
            payMethodRv.setEnabled(true);
            payMethodAdapter.setClickEnabled(true);
            combinePayLl.setEnabled(true);
            combinePayLl.setClickable(true);
            combinePayCb.setEnabled(true);
            combinePayCb.setClickable(true);
            singlePayTv.setText(payItems.get(0).getPayMethod().getDisplayName());
            isSubsidyCalculating = false;
        }
    }

    private void showPayErrorAndRestore(String s) {
        dismissLoading();
        AppLogger.getInstance().log(s);
        restoreCheckout();
        customerLoading = false;
    }

    private void togglePrepaidCardPay() {
        // The first branch runs only when shopping card costs exist and loyalty is not yet
        // applied. It sets isLoyaltyApplied, so a second call reaches the prepaid card dialog.
        if (!isLoyaltyApplied && ListUtil.isNotEmpty(shoppingCardCosts2)) {
            useVoucher = false;
            isLoyaltyApplied = true;
            shoppingCardCosts2.clear();
            checkoutData.shoppingCardCosts = new ArrayList<>();

            changeAmount = BigDecimal.ZERO;

            // 把购物卡支付替换为其他支付方式
            for (int i = 0; i < payItems.size(); i++) {
                SdkCustomerPayMethod curPayMethod2 = null;
                int curPayMethodIndex2 = -1;
                PayItem payItem2 = payItems.get(i);
                // Only items with code 19 are swapped. The replacement is the first customer pay
                // method, or the second one if the first is also code 19. For example, methods
                // [19, 1, 2] give index 1. With only [19], the item is left unchanged.
                if (payItem2.getPayMethod().getCode().intValue() == 19) {
                    if (customerPayMethods2.size() > 0) {
                        curPayMethodIndex2 = 0;
                        curPayMethod2 = customerPayMethods2.get(0);
                        if (curPayMethod2.getCode().intValue() == 19) {
                            if (customerPayMethods2.size() > 1) {
                                curPayMethodIndex2 = 1;
                                curPayMethod2 = customerPayMethods2.get(1);
                            } else {
                                curPayMethod2 = null;
                                curPayMethodIndex2 = -1;
                            }
                        }
                    }
                    if (curPayMethod2 != null) {
                        int index = payItem2.getPosition();
                        // Removing and re-adding moves the item to the end of payItems. Both its
                        // old and new adapter rows are refreshed.
                        payItems.remove(payItem2);
                        payMethodAdapter.notifyItemChanged(index);

                        payItem2.setPayMethod(curPayMethod2);
                        payItem2.setPosition(curPayMethodIndex2);
                        payItems.add(payItem2);
                        payMethodAdapter.notifyItemChanged(curPayMethodIndex2);
                        // Only the first code-19 item that finds a replacement is swapped.
                        break;
                    }
                }
            }

            // 需要取消掉之前的组合支付
            if (combinePayCb.isChecked()) {
                // performClick is used rather than setChecked so the checkbox's own click handling
                // runs and leaves combined pay.
                combinePayCb.performClick();
            }

            dataDirty = true;
            submitPay();

            // Dropping shopping cards resubmits at once and skips the prepaid card dialog.
            return;
        }

        PrepaidCardPayFragment.PrepaidCardCallback prepaidCardCallback = new PrepaidCardPayFragment.PrepaidCardCallback() {
            @Override
            public void onSelected(List<PrepaidCardCost> costs) {
                prepaidCardAmount = BigDecimal.ZERO;
                List<PrepaidCardCost> tempPrepaidCardCosts = costs;
                prepaidCardCosts = tempPrepaidCardCosts;
                if (tempPrepaidCardCosts != null && tempPrepaidCardCosts.size() > 0) {
                    payMethodAdapter.setPrepaidCardUsed(true);

                    for (PrepaidCardCost prepaidCardCost : prepaidCardCosts) {
                        // Sums the chosen card amounts; costs of 30 and 20 give a
                        // prepaidCardAmount of 50. An empty or null selection leaves 0 and marks
                        // prepaid card as unused.
                        prepaidCardAmount = prepaidCardAmount.add(prepaidCardCost.getAmount());
                    }
                } else {
                    payMethodAdapter.setPrepaidCardUsed(false);
                }

                payMethodAdapter.notifyItemChanged(decimalPlaces);

                // 展示已经选中的预付卡消费信息
                PayFragmentDiscountKt.showPrepaidCardInfo(PayFragment.this);
                // When invoiceDisabled is set, the selection is stored and shown but payment is
                // not resubmitted.
                if (!invoiceDisabled) {
                    dataDirty = true;
                    isChecked = false;
                    submitPay();
                }
            }
        };

        BigDecimal payAmount = discountAmount;
        // 收定金时按输入的金额使用预付卡
        if (prepayMode && DeviceUtil.isLandscape()) {
            BigDecimal inputAmount = DecimalUtil.parse(prepayAmountTv.getText().toString());
            payAmount = inputAmount;
            prepayAmount = inputAmount;
        }
        DialogHelper.showPrepaidCardPay((BaseActivity) getActivity(), prepaidCardCallback, payAmount, null, prepayMode);
    }

    /**
     * 取消在线支付
     *
     * @param newPendingCount 待支付数量
     */
    private void handleOnlinePayCancelResult(int newPendingCount) {
        pendingCount = newPendingCount;
        // Code -501 is handed off entirely; no cancel request or dialog follows here.
        if (selectedPayMethod.getCode().intValue() == -501) {
            BaseDao.handleSpecialPayCancel(this);
            return;
        }
        if (isDebtAllowed) {
            // Cancels by the local order number when one is known, otherwise by the ticket sn.
            if (localOrderNo != null) {
                OnlinePayApi.cancelPaymentAsync(localOrderNo, null, selectedPayMethod.getCode(), logTag);
            } else {
                OnlinePayApi.cancelPaymentAsync(null, AppState.sellingManager.sn, selectedPayMethod.getCode(), logTag);
            }
        } else {
            OnlinePayApi.cancelOnlinePay(AppState.sellingManager.sn, null, logTag);
        }
        handlePayCancelled(logTag + "onlinePayCancel");
        showOnlinePayCancelDialog();
    }

    /**
     * 应用在线支付结果
     *
     * @param onlinePayResult 在线支付结果对象
     */
    private void applyOnlinePayResult(SdkOnlinePayResult onlinePayResult) {
        if (onlinePayResult != null) {
            discountTotal = onlinePayResult.getCouponFee();
            localOrderNo = onlinePayResult.getLocalOrderNo();
            externalOrderNo = onlinePayResult.getExternalOrderNo();
            // amountText receives the third-party user id.
            amountText = onlinePayResult.getThirdPartUserId();
            TicketUtil ticket = orderListener;
            // The ticket is updated only when both a ticket and a selected method exist.
            if (ticket != null && selectedPayMethod != null) {
                ticket.setOnlinePayResult(onlinePayResult, selectedPayMethod.getCode());
            }
        }
    }

    private static void postCustomerEvent() {
        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(0);
        BusProvider.getInstance().post(customerEvent);
    }

    private void showCustomerRechargeDialog() {
        SdkCustomer sdkCustomer = checkoutData.customer;
        if (sdkCustomer != null) {
            BigDecimal balanceAmount = sdkCustomer.getMoney();
            BigDecimal lessAmount = prepayAmount;
            // The prompt appears only when the balance is below prepayAmount; a balance of 30
            // against 50 asks for a recharge of 20. Both amounts must be non-null.
            boolean balancePayEnough = balanceAmount.compareTo(lessAmount) >= 0;
            if (!balancePayEnough) {
                BigDecimal rechargeAmount = lessAmount.subtract(balanceAmount);
                AppLog.i("rechargeAmount = " + rechargeAmount);
                String prompt = ImageOptions.getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.customer_balance_need_recharge, CurrencyConfig.symbol + DecimalUtil.format(rechargeAmount));
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(prompt);
                warningDialogFragment.setNegativeText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.other_payment));
                warningDialogFragment.setPositiveText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.customer_detail_recharge));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // onResult opens the recharge dialog for the same customer.
                        DialogHelper.showCustomerRecharge((BaseActivity) getActivity(), checkoutData.customer);
                    }

                    @Override
                    public void onConfirm() {
                        // 优先切换到现金，否则切换到余额支付旁边的支付方式
                        int cash = -1;
                        int second = -1;
                        // A code-1 method wins as soon as it is found, even after a code-2 match.
                        // The code-2 neighbour is the next method at index 0 and the previous one
                        // elsewhere: code 2 at index 3 gives index 2. If neither exists, the
                        // selection is unchanged.
                        for (int i = 0; i < customerPayMethods2.size(); i++) {
                            SdkCustomerPayMethod sdkCustomerPayMethod1 = customerPayMethods2.get(i);
                            if (sdkCustomerPayMethod1.getCode().intValue() == 1) {
                                cash = i;
                                break;
                            } else if (sdkCustomerPayMethod1.getCode().intValue() == 2 && customerPayMethods2.size() > 1) {
                                if (i == 0) {
                                    second = i + 1;
                                } else {
                                    second = i - 1;
                                }
                            }
                        }

                        if (cash > -1) {
                            updatePayMethodItem(cash);
                        } else if (second > -1) {
                            updatePayMethodItem(second);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                warningDialogFragment.show(this);
            }
        }
    }

    private void handleAdyenReturn() {
        // If the helper does not handle the return, or the fragment is no longer active, go
        // straight back to checkout.
        if (isActive()) {
            if (!AdyenReturnHelper.handleReturn(PayFragment.this)) {
                backToCheckout();
            }
        } else {
            AppLogger.getInstance().log("Adyen支付界面回到收银界面，收银界面被销毁");
            backToCheckout();
        }
    }

    private void refreshSurcharge() {
        // The info row is hidden and the calculator reset first, so stale surcharge values never
        // stay on screen. With no pay items, both stay that way.
        paymentInfoLl.setVisibility(View.GONE);
        discountCalc.reset();
        if (payItems.size() < 1) {
            return;
        }

        PayItem surchargePayMethod = null;
        boolean hasRate = false;
        for (PayItem payItem : payItems) {
            // Any item with a non-zero surcharge shows the info row. The amount is taken from the
            // first item whose code is a surcharge method.
            if (payItem.getPayMethod().getSurcharge() != null && payItem.getPayMethod().getSurcharge().compareTo(BigDecimal.ZERO) != 0) {
                hasRate = true;
            }
            if (surchargePayMethod == null && PaymentSurchargeCalculator.helper.isSurchargeMethod(payItem.getPayMethod().getCode())) {
                surchargePayMethod = payItem;
            }
        }
        if (hasRate) {
            paymentInfoLl.setVisibility(View.VISIBLE);
            // Under combined pay the surcharge row stays hidden even though the info row shows.
            paymentSurchargeLl.setVisibility(combinePayCb.isChecked() ? View.GONE : View.VISIBLE);

            if (surchargePayMethod != null) {
                boolean useTotalAmount = true;
                if (currentPayTab == 7) {
                    useTotalAmount = false;
                }
                if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
                    useTotalAmount = false;
                }
                if (!useTotalAmount) {
                    // On tab 7 or when the discount is recalculated, the list is rebuilt before
                    // the item's own amount is read.
                    buildPayMethodList();
                }

                BigDecimal amount = useTotalAmount ? checkoutData.totalAmount : surchargePayMethod.getAmount();
                // With a null or non-positive amount, zeros are shown and the calculator is never
                // run.
                if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
                    afterAmountTv.setText("0");
                    prepayAmountTv.setText("");
                    paymentTakeTv.setText("0");
                    // The rate shown always comes from the method at position 0, not from the
                    // surcharge item.
                    showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
                    return;
                }

                discountCalc.calculate(useTotalAmount);

                // 减去该支付方式的减免金额
                BigDecimal remitAmount = AppState.sellingManager.sellingData.surchargeRemits.get(surchargePayMethod.getPayMethod().getCode().longValue());
                if (remitAmount == null) {
                    remitAmount = BigDecimal.ZERO;
                }

                String fAfterRemit = DecimalUtil.format(amount.subtract(remitAmount));
                afterAmountTv.setText(fAfterRemit);
                paymentTakeTv.setText(fAfterRemit);
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
            } else {
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
                if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
                    paymentInfoLl.setVisibility(View.GONE);
                }
            }
        }
    }

    private void refreshPayViews() {
        finishCouponUse();

        checkCouponMaxQuantity();
    }

    private void onPageShown() {
        // The amount and customer icons are set only while the fragment is active.
        if (!isActive()) {
            return;
        }

        original_amount_tv.setText(DecimalUtil.formatMoney(baseAmount));
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        if (GlobalConfig.outCustomerType > 0) {
            outCustomerIv.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv.setVisibility(View.GONE);
        }

        if (GlobalConfig.appType.equals("Wanyouhaima") || GlobalConfig.appType.equals("palmLife") || GlobalConfig.appType.equals("palmLifeSx")) {
            outCustomerIv2.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv2.setVisibility(View.GONE);
        }

        isDebtMode = true;
        // A pending coupon selection is consumed once. It reruns promotion with type 19 instead of
        // resetting pay data.
        if (isCouponSelected2) {
            isCouponSelected2 = false;

            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(19);
            onRerunPromotion(refreshEvent);

        } else {
            resetPayState();
            setPayData();

            if (prepayMode && ListUtil.isNotEmpty(promotionCoupons)) {
                CouponHelper.applyCoupons(promotionCoupons, new PayFragment$q0(this));
            }

            // Single pay is turned off only when the discount is recalculated and combined pay
            // does not apply.
            if (PayFragmentDiscountKt.shouldRecalcDiscount(this) && !checkCombinePay()) {
                CheckoutUiHelper.setSinglePay(false);
            }
            loadSubsidy(false, true);
        }

        // These run on every visible show, whichever branch was taken.
        BaseDao.afterPageShown(this);

        refreshDebtRepayment();
    }

}
