package cn.valririo.www.valririo_pos_android_new.activity.checkout;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.leapad.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TicketCouponUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.wxfacepay.WxApiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.config.AppState;
import app.config.GlobalConfig;
import prefs.PosPreferences;
import app.db.PayCheckoutHelper;
import app.db.PromotionRuleDao;
import app.db.PrepaidCardRuleDao;
import selling.PromotionHelper;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.takeout.OnlinePayApi;
import app.takeout.WebOrderHelper;
import order.OrderRefreshHelper;
import points.CustomerPointHelper;
import callback.OperationCallback;
import logger.AppLogger;
import logging.AppLog;
import payment.PayItem;
import coupon.CouponUseHelper;

/**
 * 支付页面
 */
public class PayFragment extends BaseFragment {

    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;
    private boolean amountChanged2;
    protected String localOrderNo;
    protected String externalOrderNo;
    private List<Product> products;
    protected BigDecimal gratuityAmount;
    protected boolean invoiceDisabled;
    private boolean combineFlag;

    BigDecimal totalAmount;

    private BigDecimal remainAmount;

    BigDecimal payableAmount;
    BigDecimal prepaidCardAmount;

    private BigDecimal customerDiscount;

    BigDecimal cardAmount2;

    int currentPayIndex;

    int customerIndex;

    protected boolean autoDirectPay;

    public BigDecimal tips;

    BigDecimal subsidyAmount;
    protected SdkTicketDeliveryType deliveryType;

    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;

    public ArrayList<PayItem> payItems;
    private float discountRate;
    protected boolean hasPendingPay;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    private boolean isAutoPrint;
    SdkTicketPayment ticketPayment2;

    @BindView(R.id.pay_method_1_symbol_tv)
    TextView payMethod1SymbolTv;

    @BindView(R.id.pay_method_2_symbol_tv)
    TextView payMethod2SymbolTv;

    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;

    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;

    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;

    @BindView(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @BindView(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @BindView(R.id.debt_repayment_symbol_tv)
    TextView debtRepaymentSymbolTv;

    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;

    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;

    @BindView(R.id.coupon_tv)
    TextView couponEt;

    @BindView(R.id.change_tv)
    TextView changeTv;

    SdkCustomerPayMethod selectedPayMethod;

    /**
     * 当前待支付的支付方式
     */
    SdkCustomerPayMethod pendingPayMethod;

    protected WarningDialogFragment warningDialog;

    SellingManager checkoutState;

    PayCheckoutHelper cashDrawer;

    SellingData checkoutData;

    LoadingDialog loadingDialog;

    Handler handler;
    final String payTag;

    PayMethodAdapter payMethodAdapter;
    boolean canSwitchPay;
    boolean isDebtAllowed;
    List<Long> appointmentUids;

    private boolean isDirectPay;
    private SdkTicketPayment pendingPayment;
    List<SdkCustomerPayMethod> customerPayMethods2;
    private BigDecimal discountTotal2;
    private BigDecimal overrideAmount;
    private BigDecimal fallbackAmount;
    private boolean isManualWipe;
    private BigDecimal couponAmount3;
    boolean couponPending;
    protected boolean trackedSuccess;
    private long customerUid;
    private BigDecimal prepaidCardAmount3;

    private void sendLoadingStatus(String type, String desc) {
        // No event is sent while no loading dialog exists; status 3 is the value this class uses
        // for a result update.
        if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(type);
            loadingEvent.setStatus(3);
            loadingEvent.setMsg(desc);
            postLoadingEvent(loadingEvent);
        }
    }

    private void notifyOrderUpdate() {
        // Unsupported devices skip the web order refresh.
        if (!DeviceUtil.isSupported()) {
            return;
        }

        OrderRefreshHelper.getInstance().refresh(checkoutData.webOrder);
    }

    /**
     * 校验优惠券最大适用商品数量
     */
    private void checkCouponMaxQuantity() {
        // Warns when a coupon's rule caps the discountable quantity below what is in the basket.
        if (checkoutData.discountResult == null || promotionCoupons == null) {
            return;
        }

        StringBuilder sb = new StringBuilder(512);
        List<BasketItem> basketItems = checkoutData.discountResult.getDiscountBasketItems();
        for (CustomerPromotionCoupon customerPromotionCoupon : promotionCoupons) {
            if (ListUtil.isNotEmpty(basketItems)) {
                for (BasketItem basketItem : basketItems) {
                    List<DiscountComposite> discountComposites = basketItem.groupDiscountComposites();
                    if (ListUtil.isNotEmpty(discountComposites)) {
                        for (DiscountComposite discountComposite : discountComposites) {
                            Long promotionCouponUid = discountComposite.getPromotionCouponUid();
                            if (promotionCouponUid != null && promotionCouponUid.longValue() == customerPromotionCoupon.getPromotionCouponUid()) {
                                // Only the first rule found for the uid is used; a composite whose
                                // rule is missing locally is skipped.
                                ArrayList<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{"" + discountComposite.getPromotionRuleUid()});
                                if (rules.isEmpty()) {
                                    continue;
                                }

                                SdkPromotionRule rule = rules.get(0);
                                BigDecimal maxQty = rule.getMaxDiscountableQuantity();
                                // A cap of 2 with 3 in the basket warns; 2 in the basket, or a cap
                                // that is null, zero or negative, does not.
                                if (maxQty == null || maxQty.signum() <= 0 || maxQty.compareTo(basketItem.getQuantity()) <= 0) {
                                    continue;
                                }

                                // All hits are joined by line breaks so a single dialog shows
                                // every coupon and item.
                                if (sb.length() > 0) {
                                    sb.append("\n");
                                }
                                sb.append(getString(R.string.coupon_max_product_qty_warning,
                                        customerPromotionCoupon.getPromotionCoupon().getName(),
                                        basketItem.getName(), DecimalUtil.formatQuantity(maxQty), DecimalUtil.formatQuantity(basketItem.getQuantity())));
                            }
                        }
                    }
                }
            }
        }

        if (sb.length() > 0) {
            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(sb.toString());
            dialogFragment.setSingleButton(true);
            dialogFragment.show(this);
        }
    }

    private void handleWxFacePayResult(boolean paySuccess) {
        // Only face pay reports back and navigates, and it does so whether the payment succeeded
        // or failed.
        if (selectedPayMethod != null && selectedPayMethod.isWxFacePay()) {
            if (paySuccess) {
                WxApiHelper.updateWxpayfacePaySuccess();
            } else {
                WxApiHelper.updateWxpayfacePayError();
            }
            FragmentNavigator.navigate(this, 13, false);
        }
    }

    private void finishCouponUse() {
        List<UnusedCouponItem> unusedBonusCoupons = checkoutState.cartCache.getUnusedCouponItems();
        // The warning text is built from the unused list taken before those coupons are removed.
        String promotionComposites = checkoutState.cartCache.buildUnusedCouponWarning(unusedBonusCoupons);
        checkoutState.cartCache.removeUnusedCoupons(promotionCoupons, unusedBonusCoupons);
        CouponUseHelper.useCoupons(promotionCoupons, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                showCouponCount(code);
                // A code of zero or below resets the coupon area: pending flag and coupon list are
                // cleared and the coupon entry row shown again.
                if (code <= 0) {
                    refreshCouponUi();
                    couponPending = false;
                    promotionCoupons = null;
                    discountCouponLl.setVisibility(View.VISIBLE);
                    couponAmountOperateLl.setVisibility(View.GONE);
                }
                return null;
            }
        });

        // A zero total settled by a promotion shows that promotion's pay method as the single
        // method and locks the others.
        if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
            SdkCustomerPayMethod payMethod = PromotionHelper.findPayMethod(checkoutData.discountResult);
            if (payMethod != null) {
                singlePayTv.setText(payMethod.getDisplayName());
                disablePayMethods();
            } else {
                refreshPayState();
            }
        } else {
            refreshPayState();
        }

        if (ListUtil.hasItems(checkoutData.usedCoupons)) {
            showCouponAmount();
            SaleEvent event = new SaleEvent();
            event.setType(8);
            BusProvider.getInstance().post(event);
        }

        if (!TextUtils.isEmpty(promotionComposites)) {
            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(promotionComposites);
            dialogFragment.setSingleButton(true);
            dialogFragment.show(this);
        }
    }

    private void countUsablePrepaidCards(List cards) {
        if (!isActive()) {
            return;
        }
        // Drops a result that arrives after the fragment went inactive or the customer changed
        // since the query for customerUid.
        if (checkoutData == null || checkoutData.customer == null || checkoutData.customer.getUid() != customerUid) {
            return;
        }

        int cardCount = 0;
        if (cards != null && !cards.isEmpty()) {
            for (Object o : cards) {
                PrepaidCard card = (PrepaidCard) o;
                // A card counts only with status null or 0, enable 1 and a positive balance.
                if (card == null
                        || (card.getStatus() != null && card.getStatus() != 0)
                        || card.getEnable() != 1
                        || card.getBalance() == null
                        || card.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }

                String beginDateTime;
                String endDateTime;
                ArrayList<SdkPrepaidCardRule> rules = PrepaidCardRuleDao.getInstance().queryRules("uid=?", new String[]{"" + card.getRuleUid()});
                // A card whose rule is not stored locally counts as usable with no date check.
                if (rules == null || rules.isEmpty()) {
                    cardCount++;
                    continue;
                }

                SdkPrepaidCardRule cardRule = rules.get(0);
                card.setSdkPrepaidCardRule(cardRule);
                beginDateTime = card.getSdkPrepaidCardRule().getBeginDateTime();
                endDateTime = card.getSdkPrepaidCardRule().getEndDateTime();
                String currentDate = DateUtil.getDateTimeStr();
                // An empty end date means no expiry and an empty begin date means already started;
                // otherwise the current time must fall between them.
                if (TextUtils.isEmpty(endDateTime) || DateUtil.isBefore(currentDate, endDateTime)) {
                    if (TextUtils.isEmpty(beginDateTime) || DateUtil.isBefore(beginDateTime, currentDate)) {
                        cardCount++;
                    }
                }
            }
        }

        final int finalCardCount = Math.max(0, cardCount);
        // Without a root view the methods are refreshed directly; otherwise the update is posted
        // to run on the view's thread.
        if (rootView == null) {
            refreshPayMethods(finalCardCount);
        } else {
            rootView.post(() -> showPayMethod(finalCardCount));
        }
    }

    private void prepareExchangeProducts(List<SdkTicketPayment> sdkTicketPayments) {
        List<Product> productList = checkoutData.products;
        // This branch handles an exchange: the remark gets the exchange prefix, and the mix of
        // return and sale products decides which list is paid and whether a payment stays pending.
        if (isManualWipe) {
            if (AppState.sellingManager.sellingData.remark == null) {
                AppState.sellingManager.sellingData.remark = getString(R.string.exchange_receipt);
            } else {
                AppState.sellingManager.sellingData.remark = getString(R.string.exchange_receipt) + ", " + AppState.sellingManager.sellingData.remark;
            }

            if (AppState.sellingManager.sellingData.returnProducts.size() == 0) {
                hasPendingPay = false;
                productList = checkoutData.saleProducts;
            } else if (AppState.sellingManager.sellingData.saleProducts.size() == 0) {
                hasPendingPay = true;
                productList = checkoutData.returnProducts;
            } else {
                isDirectPay = true;
                pendingPayment = new SdkTicketPayment();
                // With both returns and sales, the exchange entry takes the smaller of the two
                // amounts. Override 80 against fallback 50 records 50, pays the return products
                // and leaves a payment pending. Both values must be non-null here.
                if (overrideAmount.compareTo(fallbackAmount) > 0) {
                    pendingPayment.setAmount(fallbackAmount);
                    productList = checkoutData.returnProducts;
                    hasPendingPay = true;
                } else {
                    pendingPayment.setAmount(overrideAmount);
                    productList = checkoutData.saleProducts;
                    // 交换两组优惠结果
                    DiscountResult discountResult = checkoutData.discountResult;
                    checkoutData.discountResult = checkoutData.otherDiscountResult;
                    checkoutData.otherDiscountResult = discountResult;
                    hasPendingPay = false;
                }

                pendingPayment.setPayMethod("退换货");
                pendingPayment.setName("退换货");
                pendingPayment.setPayMethodCode(-119);
                sdkTicketPayments.add(pendingPayment);
            }
        }

        // Copies into a new list, so the products field stays the same when the checkout list
        // changes later, though the Product objects are shared.
        products = new ArrayList<>(productList.size());
        for (Product product : productList) {
            if (invoiceDisabled && checkoutData.customer != null) {
                product.setPromotionPassProductUid(WebOrderHelper.getPassProductUid(product.getSdkProduct().getUid()));
            }
            products.add(product);
            AppLog.info("product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
        }
    }

    private Unit afterPaymentCallback(List ticketPayments, boolean success, String msg) {
        PromotionHelper.updateCouponPayments(checkoutData.usedCoupons, ticketPayments);
        // A sale-finished event is posted unless a message came back with a failure; the fragment
        // closes in every case.
        if (msg != null && !msg.isEmpty()) {
            showToast(msg);
            if (success) {
                SaleEvent event = new SaleEvent();
                event.setType(2);
                BusProvider.getInstance().post(event);
            }
        } else {
            SaleEvent event = new SaleEvent();
            event.setType(2);
            BusProvider.getInstance().post(event);
        }
        closeFragment();
        return Unit.INSTANCE;
    }

    private void sendOnlinePayQuery(String externalOrderNo, String loadingDialogFragmentTag) {
        // Nothing is queried or posted for an empty external order number.
        if (StringUtil2.isNotEmpty(externalOrderNo)) {
            if (isDebtAllowed) {
                OnlinePayApi.queryPayStatusAsync(externalOrderNo, selectedPayMethod, loadingDialogFragmentTag);
            } else {
                OnlinePayApi.waitOnlinePayStatus(externalOrderNo, loadingDialogFragmentTag);
            }
            postPayStatus(loadingDialogFragmentTag);
        }
    }

    private void submitPayAndLog(boolean autoCancel, List ticketPayments, OperationCallback callback, String markNo) {
        submitPayRequest(autoCancel, ticketPayments, markNo, callback);
        AppLog.debug("chl", "markNO == " + markNo);
    }

    final void showCouponCount(int couponAmount) {
        // The extra count from PromotionHelper is added first: 2 used plus 1 extra shows 3, and a
        // total of 0 clears the field.
        couponAmount += PromotionHelper.getExtraCouponCount();

        if (couponAmount == 0) {
            couponEt.setText("");
        } else {
            couponEt.setText(getString(R.string.coupon_use_num, couponAmount));
        }
    }

    /**
     * 清空支付界面状态并初始化
     */
    private void resetPayState2() {
        updateCustomerPayState();

        // With a customer, discount and amounts come from the sync. Without one they are reset
        // here, and couponAmount3 takes the same zero.
        if (checkoutData.customer != null) {
            CustomerSyncHelper.syncCustomer(this);
        } else {
            customerDiscount = DecimalUtil.DEFAULT_DISCOUNT;
            discountRate = 0;
            remainAmount = BigDecimal.ZERO;
            couponAmount3 = remainAmount;
        }

        CheckoutUiHelper.resetViews(this);
        autoDirectPay = true;
        CheckoutUiHelper.setPayEnabled(true);

        if (combinePayCb.isChecked()) {
            // performClick unchecks through the checkbox's own click handling, so its listener
            // runs as a tap would; the adapter is then set to single pay as well.
            combinePayCb.performClick();
        }

        payMethodAdapter.setCombinePay(false);
        checkoutData.extraAmount = BigDecimal.ZERO;
        loadSubsidy(false, false);

        CheckoutStateHelper.refreshState(this);


        // Payments load only after the view exists, posted so they run after the reset above.
        if (rootView != null) {
            rootView.post(() -> scheduleLoadPayments());
        }
    }

    private Unit onCouponCodeResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
        }

        SaleEvent event = new SaleEvent();
        event.setType(2);
        onSaleEvent(event);
        return null;
    }

    private void handleCouponUse(SyncPosShowCustomCodeRule codeRule, SdkPromotionCoupon coupon, View v) {
        // Use type 1 applies the custom code at once; any other type opens the popup for the
        // member to confirm.
        if (codeRule.getUseType() == 1) {
            List<String> codes = new ArrayList<>();
            codes.add(coupon.getCustomCode());
            PromotionHelper.useCouponCodes(codes, code -> onCouponCodeResult(code));
        } else {
            PopGeneralCouponUseFragment popGeneralCouponUseFragment = PopGeneralCouponUseFragment.newInstance(new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create());
            ((BaseActivity) getActivity()).showFragment(popGeneralCouponUseFragment);
        }
    }

    private void setSymbolText(String symbol) {
        // Every amount label shows the same currency symbol; add any new amount label here too.
        afterAmountSymbolTv.setText(symbol);
        realTakeSymbolTv.setText(symbol);
        changeSymbolTv.setText(symbol);
        payMethod1SymbolTv.setText(symbol);
        payMethod2SymbolTv.setText(symbol);
        debtRepaymentSymbolTv.setText(symbol);
    }

    void closeCheckout() {
        // Both the stored preference and the in-memory flag are cleared so neither reports
        // checkout as open.
        PosPreferences.setCheckoutOpen(false);
        GlobalConfig.checkoutOpen = false;
        CheckoutUiHelper.close(this);
    }

    boolean updateCustomerPayState() {
        SdkCustomer customer = checkoutData.customer;
        if (customer != null) {
            updateCustomerDiscount(customer);
            // With member discount restricted, the discount applies only when the sole pay item
            // has code 2. Any other single method, or a combined pay, gets the default discount
            // and the flag is cleared.
            if (GlobalConfig.restrictMemberDiscount) {
                List<SdkCustomerPayMethod> sdkCustomerPayMethodList = new ArrayList<>(2);
                for (PayItem item : payItems) {
                    sdkCustomerPayMethodList.add(item.getPayMethod());
                }
                if (sdkCustomerPayMethodList.size() == 1 && sdkCustomerPayMethodList.get(0).getCode().equals(2)) {
                    setTicketDiscount(customerDiscount);
                    setTicketFlag(true);
                } else {
                    setTicketDiscount(DecimalUtil.DEFAULT_DISCOUNT);
                    setTicketFlag(false);
                }
            } else {
                setTicketDiscount(customerDiscount);
                setTicketFlag(true);
            }
            // Returns whether a customer is set; without one, ticket discount and flag are left as
            // they were.
            return true;
        }

        return false;
    }

    /**
     * Builds the ticket's payment list in this order: deposit (when an appointment deposit
     * applies), one entry per pay item, the prepaid-card entry for combined pay, subsidy, then
     * ticketPayment2. applyPayments at the end sees the whole list.
     */
    protected List<SdkTicketPayment> buildTicketPayments(SdkTicketPayment cashPayMethod) {
        BigDecimal changeZero = DecimalUtil.parse(changeTv.getText().toString());
        List<SdkTicketPayment> ticketPayments = new ArrayList<>(2);
        if (checkoutState.appointmentApplied && checkoutState.state.depositPayment != null) {
            ticketPayments.add(checkoutState.state.depositPayment);
        }

        for (int i = 0; i < payItems.size(); i++) {
            if (payItems.get(i) == null) {
                continue;
            }

            SdkCustomerPayMethod sdkCustomerPayMethod = payItems.get(i).getPayMethod();
            // 注入待支付的支付方式
            Integer methodCode = sdkCustomerPayMethod.getCode();
            // The pending pay method is used once: it replaces only the first item coded -10004 or
            // 99, then is cleared so later items keep their own method.
            if (methodCode.intValue() == -10004 || methodCode.intValue() == 99) {
                if (pendingPayMethod != null) {
                    payItems.get(i).setPayMethod(pendingPayMethod);
                    sdkCustomerPayMethod = pendingPayMethod;
                    pendingPayMethod = null;
                }
            }

            // A change-capable method is replaced by the caller's cash payment as is, so none of
            // the amount adjustments below apply to it.
            if (cashPayMethod != null && AppState.changeablePayCodes.contains(sdkCustomerPayMethod.getCode())) {
                ticketPayments.add(cashPayMethod);
            } else {
                SdkTicketPayment ticketPayment = new SdkTicketPayment();
                ticketPayment.setPayMethod(sdkCustomerPayMethod.getApiName());
                AppLogger.getInstance().log(tag, "单据选中的支付方式=", ticketPayment.getPayMethod());
                ticketPayment.setName(sdkCustomerPayMethod.getName());
                ticketPayment.setPayMethodCode(sdkCustomerPayMethod.getCode());

                BigDecimal amount = payItems.get(i).getAmount();
                // 组合支付时金额为0的支付方式不加入单据
                if (payMethodAdapter.isCombinePay() && amount.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }

                // 现金支付方式，减去找零金额
                if (methodCode.intValue() == 1) {
                    // Cash records what was kept, not what was handed over: 100 tendered with
                    // 12.50 change shown is stored as 87.50.
                    amount = amount.subtract(changeZero);
                } else if (methodCode.intValue() == 19) {
                    BigDecimal usableAmount = BigDecimal.ZERO;
                    for (ShoppingCardCost cardCost : shoppingCardCosts2) {
                        usableAmount = usableAmount.add(cardCost.getAmount());
                    }
                    // 卡金额合计与支付金额不一致时调整各卡扣款
                    if (usableAmount.compareTo(amount) != 0) {
                        // 仅选择一张卡
                        if (shoppingCardCosts2.size() == 1) {
                            // A single card is simply set to the payment amount, whether that is
                            // above or below its current deduction.
                            shoppingCardCosts2.get(0).setAmount(amount);
                        } else {
                            BigDecimal needUse = usableAmount.subtract(amount);
                            for (ShoppingCardCost card : shoppingCardCosts2) {
                                BigDecimal balance = card.getAmount();
                                if (needUse.signum() > 0) {
                                    if (balance.compareTo(needUse) >= 0) {
                                        card.setAmount(balance.subtract(needUse));
                                        needUse = BigDecimal.ZERO;
                                        break;
                                    } else {
                                        card.setAmount(BigDecimal.ZERO);
                                        needUse = needUse.subtract(balance);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 减去该支付方式的附加费
                    if (sdkCustomerPayMethod.getSurchargePromotionRule() != null) {
                        BigDecimal surcharge = checkoutData.surchargeAmounts.get(methodCode.longValue());
                        if (surcharge != null) {
                            amount = amount.subtract(surcharge);
                        }
                    }
                }

                // A zero-amount entry is dropped only when a deposit payment already covers the
                // ticket.
                if (amount.compareTo(BigDecimal.ZERO) == 0 && checkoutState.appointmentApplied && checkoutState.state.depositPayment != null) {
                    continue;
                }

                if (ticketPayment.isNeedDeductWxCouponFee()) {
                    // The coupon fee is set before setAmount and applyCouponAmount run on this
                    // payment.
                    ticketPayment.setCouponFee(discountTotal2);
                }

                ticketPayment.setAmount(amount);
                if (sdkCustomerPayMethod.isOnlinePay()) {
                    ticketPayment.setLocalOrderNo(localOrderNo);
                    ticketPayment.setExternalOrderNo(externalOrderNo);
                }
                TicketCouponUtil.applyCouponAmounts(ticketPayment, amount);
                // The point-pay order number is attached only when a customer point record exists.
                if (sdkCustomerPayMethod.isPointPay()) {
                    CustomerPoint point = CustomerPointHelper.getCustomerPoint();
                    String extNo = CustomerPointHelper.getOrderNo();
                    if (point != null) {
                        ticketPayment.setLocalOrderNo(extNo);
                    }
                }
                ticketPayments.add(ticketPayment);
            }
        }

        // Only the first method coded 48 is added, and it takes prepaidCardAmount rather than a
        // pay item amount.
        if (payMethodAdapter.isCombinePay()) {
            for (SdkCustomerPayMethod customerPayMethod : customerPayMethods2) {
                if (customerPayMethod.getCode().intValue() == 48) {
                    SdkTicketPayment pay = new SdkTicketPayment();
                    pay.setPayMethod(customerPayMethod.getApiName());
                    pay.setName(customerPayMethod.getName());
                    pay.setPayMethodCode(customerPayMethod.getCode());
                    pay.setAmount(prepaidCardAmount);
                    ticketPayments.add(pay);
                    break;
                }
            }
        }

        // 添加补贴支付方式
        if (subsidyAmountStatistics != null) {
            ticketPayments.add(SdkTicketPayment.getTicketPayment(SdkCustomerPayMethod.getSubsidyPayMethod(), subsidyAmount));
        }

        if (ticketPayment2 != null) {
            ticketPayments.add(ticketPayment2);
        }

        PromotionHelper.applyPayments(checkoutData.discountResult, ticketPayments);
        return ticketPayments;
    }


}
