package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PointExchangeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.functions.Function4;

import f1.OrderCouponCostHelper;
import resources.ImageOptions;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import p2.PayAmounts;
import p2.PayItem;
import p2.PaySessionHelper;

import app.takeout.OnlinePayStatus;
import app.takeout.PointCalc;
import logger.AppLogger;
import app.db.InvoiceUserSettingDao;
import app.db.UserTicketTagDao;
import v2.CheckoutRefresher;
import app.checkout.surcharge.CouponBatchHelper;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;
import logging.AppLog;

public class PayFragment extends BaseFragment {
    BigDecimal baseAmount;
    BigDecimal payableAmount;
    public BigDecimal discountAmount;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    protected BigDecimal prepayAmount;
    protected boolean hasPendingPay;
    private List<Product> products;
    Integer extraCode;
    BigDecimal couponAmount;
    BigDecimal loginPayLimit;
    private BigDecimal debtRepaymentAmount;
    protected List<SdkGuider> guiders;
    BigDecimal couponAmount2;
    private BigDecimal couponProductAmount;
    protected List<PrepaidCardCost> prepaidCardCosts;
    protected PersonDebtSubject debtSubject;
    AtomicInteger counter;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    ArrayList<ShoppingCardCost> shoppingCardCosts;
    @BindView(R.id.help_tv)
    TextView helpTv;
    protected String localOrderNo;
    protected String externalOrderNo;
    protected String orderNote;
    @BindView(R.id.more_operation_tv)
    TextView moreOperationTv;
    private String payNote;
    @BindView(R.id.pre_ticket_print_tv)
    TextView preTicketPrintTv;
    @BindView(R.id.print_ll)
    LinearLayout printLl;
    @BindView(R.id.print_tv)
    TextView printTv;
    @BindView(R.id.real_take_hint_tv)
    TextView realTakeHintTv;
    List<SyncUserTicketTag> ticketTags;
    private OnlinePayStatus onlinePayStatus;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(R.id.start_number_tv)
    TextView startNumberTv;
    SellingManager checkoutState;
    SellingData checkoutData;
    private boolean cashierWaiting;
    private Integer payMethodCode;
    BigDecimal cardAmount2;
    BigDecimal cashAmount2;
    BigDecimal changeAmount2;
    BigDecimal creditAmount;
    BigDecimal cashAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal totalAmount;
    private List<SdkRestaurantTable> tables;
    private BigDecimal remainAmount;
    private BigDecimal couponAmount3;
    protected boolean directCheckout;
    protected boolean invoiceDisabled;
    RoundingType roundingType;
    private int modeIndex;
    protected boolean prepayMode;
    private boolean locked;
    private BigDecimal customerDiscount;
    private boolean waiting;
    private int lastTabIndex;
    final String payTag;
    protected BigDecimal gratuityAmount;
    private boolean printChecked;
    private boolean combinePayChecked;
    protected CustomerPrivilegeCard privilegeCard;
    public int currentPayTab;
    private boolean discountApplied;
    private BigDecimal overrideAmount;
    private BigDecimal fallbackAmount;
    private boolean isManualWipe;
    int currentPayIndex;
    int discountMode;
    int customerIndex;
    private BigDecimal thirdPartyDiscount;
    private BigDecimal pendingAmount;
    private boolean refreshPending;
    private Integer discountKind;

    private void initData() {
        this.checkoutState = AppState.sellingManager;
        isManualWipe = DeviceUtil.isMixedSaleEnabled() && AppState.sellingManager.sellMode == 2;
        if (isManualWipe) {
            // Runs before overrideBase and fallbackBase are copied. Moving it below the copies
            // would capture the values from before the call. Both bases must be non-null in this
            // mode, or add() throws.
            AppState.sellingManager.splitNegativeCopies();
            // add(BigDecimal.ZERO) keeps both value and scale: 12.50 + 0 gives 12.50.
            overrideAmount = checkoutState.state.overrideBase.add(BigDecimal.ZERO);
            fallbackAmount = checkoutState.state.fallbackBase.add(BigDecimal.ZERO);
        }
        // Order matters here. When isManualWipe is true, hasPendingPay is true only if
        // overrideAmount is strictly greater than fallbackAmount, so equal amounts give false.
        // Otherwise it is true exactly when sellMode is 2. Both amounts are set only in the block
        // above, so this test must stay below it.
        hasPendingPay = isManualWipe ? overrideAmount.compareTo(fallbackAmount) > 0 : this.checkoutState.sellMode == 2;
        checkoutData = this.checkoutState.state;
        this.checkoutState.pendingGuiderUid = DecimalUtil.createDefault();
        PayAmounts y = DiscountHelper.computeAmounts(checkoutData);
        cashAmount2 = y.getCashAmount();
        cardAmount2 = y.getCardAmount();
        changeAmount2 = y.getChangeAmount();
        creditAmount = y.getCreditAmount();
        if (PayFragmentDiscountKt.useCheckoutAmount(this) || this.checkoutState.isSplitting) {
            baseAmount = checkoutData.amount;
        } else {
            // abs() drops the sign, so a net payable of -8.00 becomes a baseAmount of 8.00. The
            // refund wording below is chosen from hasPendingPay, not from this value.
            baseAmount = this.checkoutState.getNetPayable().abs().add(BigDecimal.ZERO);
        }
        // While splitting, the values from computeAmounts are replaced. Card takes the whole base
        // clamped at zero, so -3.00 becomes 0 and 25.00 stays 25.00, and cash becomes zero.
        if (this.checkoutState.isSplitting) {
            cardAmount2 = baseAmount.max(BigDecimal.ZERO);
            cashAmount2 = BigDecimal.ZERO;
        }
        payableAmount = baseAmount.add(BigDecimal.ZERO);
        discountAmount = baseAmount.add(BigDecimal.ZERO);
        totalAmount = discountAmount.add(BigDecimal.ZERO);
        cashAmount = DecimalUtil.NO_DISCOUNT;
        thirdPartyDiscount = this.checkoutState.sumThirdDiscount();

        // Each amount starts at zero and takes the amount of the product line whose uid equals its
        // constant. If several lines match, the last one wins. If none match, the amount stays
        // zero.
        if (DeviceUtil.isPreTicketMode()) {
            debtRepaymentAmount = couponProductAmount = BigDecimal.ZERO;
            for (Product product : AppState.sellingManager.sellingData.productList) {
                if (product.getSdkProduct().getUid() == 999912388869479999L) {
                    debtRepaymentAmount = product.getAmount();
                } else if (product.getSdkProduct().getUid() == 88881238886947888L) {
                    couponProductAmount = product.getAmount();
                }
            }
        }

        // The first pay item covers the full discountAmount, or prepayAmount in prepay mode.
        // prepayAmount must be non-null there.
        BigDecimal sales = discountAmount.add(BigDecimal.ZERO);
        if (prepayMode) {
            sales = this.prepayAmount.add(BigDecimal.ZERO);
        }

        payItems.add(new PayItem(SdkCustomerPayMethod.NULL(), sales, -1));

        // Without a customer, customerDiscount, remainAmount and couponAmount3 keep whatever
        // values they already had. Index 0 of the result goes to remainAmount and index 1 to
        // couponAmount3.
        if (checkoutData.customer != null) {
            updateCustomerDiscount(checkoutData.customer);
            BigDecimal[] maxPoints = PointCalc.calculate(checkoutData.customer.getPoint());
            remainAmount = maxPoints[0];
            couponAmount3 = maxPoints[1];
        }
        CustomerSyncHelper.setup(this);

        setSymbolText(CurrencyConfig.symbol);
        updateStartNumber();
        if (GlobalConfig.isFrontDeskMode()) {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            combinePayLl.setVisibility(canSubmitPay() ? View.VISIBLE : View.INVISIBLE);
            couponBtn.setVisibility(View.VISIBLE);
            discountSwitchBtn.setVisibility(View.VISIBLE);
            helpTv.setVisibility(View.VISIBLE);
        } else {
            combinePayLl.setVisibility(View.INVISIBLE);
            couponBtn.setVisibility(View.INVISIBLE);
            discountSwitchBtn.setVisibility(View.INVISIBLE);
            helpTv.setVisibility(View.INVISIBLE);
        }

        if (ListUtil.isNotEmpty(checkoutData.coupons)) {
            promotionCoupons = new ArrayList<>(checkoutData.coupons);
        } else {
            // Null rather than an empty list when there are no coupons.
            promotionCoupons = null;
        }

        refreshCouponUi();
        CheckoutInitializer.initialize(this);
        if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.privilegeCards)) {
            // Only the first privilege card is used.
            privilegeCard = AppState.sellingManager.sellingData.privilegeCards.get(0);
        }

        // The list is cleared and refilled with clones. If cloning fails, the shared instance is
        // added instead, so edits to that entry also change checkoutData.tables. Either way the
        // count matches the source list.
        tables.clear();

        if (checkoutData.tables != null) {
            for (SdkRestaurantTable sdkRestaurantTable : checkoutData.tables) {
                try {
                    SdkRestaurantTable table = (SdkRestaurantTable) sdkRestaurantTable.clone();
                    tables.add(table);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    tables.add(sdkRestaurantTable);
                }
            }
        }

        AppLog.i("initData firstPay = " + payItems.get(0).getAmount());
        AppLog.i("initData maxPoint = " + remainAmount);
        if (realTakeHintTv.length() > 16) {
            realTakeHintTv.setVisibility(View.GONE);
            singlePayTv.setTextColor(ImageOptions.getColor(R.color.checkout_hint));
        } else {
            realTakeHintTv.setVisibility(View.VISIBLE);
            singlePayTv.setTextColor(ImageOptions.getColor(R.color.themeRed));
        }

        if (!hasPendingPay) {
            realTakeHintTv.setText(getString(R.string.pay_real_take));
        } else {
            realTakeHintTv.setText(getString(R.string.pay_real_take_refund));
        }

        // These are the logged-in cashier's limits. showDiscountWithAuth replaces them with the
        // authorizing cashier's limits.
        extraCode = AppState.cashierData.getLoginCashier().getLowestDiscount();
        couponAmount = AppState.cashierData.getLoginCashier().getLowestPrice();

        ticketTags = UserTicketTagDao.getInstance().query("enable=?", new String[]{"1"});

        loginPayLimit = DeviceSettings.getLoginPayLimit();
        couponAmount2 = DeviceSettings.getCouponLimit();

        PaySessionHelper.reset();
        CouponHelper.setPending(false);
        GsonHolder.setActive(false);
        PayFlagHelper.setFlag(false);
        PayFlagHelper.clear();
        CustomerPointRule pointRule = AppState.customerPointRule;
        if (pointRule != null && pointRule.getPointExchangeType() == 3) {
            this.cashierWaiting = PointExchangeUtil.canExchange(checkoutData.productList);
            // Only sets the flag, never clears it. A flag left true from an earlier pass stays
            // true.
            if (!this.cashierWaiting) {
                checkoutData.pointExchangeDisabled = true;
            }
        }

        BaseDao.setEnabled(false);
        resolveBalanceWipeMode();
        loadSelfCashieringConfig();
        CheckoutRefresher.refresh();
        if (this.checkoutState.state.customer != null && PayFragmentDiscountKt.needsCardRefresh(this)) {
            refreshCardPay();
        }
        debtSubject = AppState.sellingManager.sellingData.debtSubject;
    }

    private void showCouponAmount() {
        if (ListUtil.isNotEmpty(promotionCoupons)) {
            discountCouponLl.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            updateCouponUi();
        }
    }

    /**
     * A category's discount wins whenever a category is present, even over the customer's own
     * discount.
     */
    private void updateCustomerDiscount(SdkCustomer customer) {
        if (customer.getSdkCustomerCategory() != null) {
            customerDiscount = customer.getSdkCustomerCategory().getDiscount();
        } else {
            customerDiscount = customer.getDiscount();
        }
    }

    /**
     * Only one event is held while the fragment is not resumed. A later event replaces an earlier
     * one that has not been posted.
     */
    private void postLoadingEvent(LoadingEvent event) {
        if (resumedState) {
            BusProvider.getInstance().post(event);
        } else {
            pendingLoadingEvent = event;
        }
    }

    /**
     * Returns without change when there is no option, when the mode is 0 or below, or when a
     * positive balanceWipeLimit is set. wipType is reassigned inside each condition to test the
     * next type in turn. If no type matches, the previous roundingType is still written to
     * AppState.
     */
    private void resolveBalanceWipeMode() {
        SyncUserOption userOption = AppState.userOption;
        if (userOption == null || userOption.getBalanceWipeMode() <= 0 || GlobalConfig.balanceWipeLimit > 0) {
            return;
        }

        RoundingType wipType = RoundingType.MEDIAN_DOWN;
        if (userOption.getBalanceWipeMode() == wipType.getTypeValue()) {
            roundingType = wipType;
        } else if (userOption.getBalanceWipeMode() == (wipType = RoundingType.MEDIAN).getTypeValue()) {
            roundingType = wipType;
        } else if (userOption.getBalanceWipeMode() == (wipType = RoundingType.MEDIAN_UP).getTypeValue()) {
            roundingType = wipType;
        } else if (userOption.getBalanceWipeMode() == (wipType = RoundingType.THREE_HALF_DOWN).getTypeValue()) {
            roundingType = wipType;
        }
        AppState.roundingType = roundingType;
    }

    private void updatePrintVisibility() {
        if (prepayMode) {
            return;
        }
        boolean disablePrint = false;    // 是否隐藏【打印凭条】并显示【其他操作】
        // If invoice is on and placeOrderPrintType is 1, the print row is hidden and "more
        // operations" is shown. If invoice is on and the type is null or 0, combinePayChecked is
        // set. If no settings row exists, combinePayChecked is left unchanged. Only the first row
        // is read.
        if (invoiceDisabled) {
            combinePayChecked = true;
        } else {
            // 开发票模块
            ArrayList<SyncInvoiceUserSetting> userSettings = InvoiceUserSettingDao.getInstance().queryUserSettings(null, null);
            if (ListUtil.isNotEmpty(userSettings)) {
                SyncInvoiceUserSetting setting = userSettings.get(0);
                Integer invoiceEnable = setting.getInvoiceEnable();
                Integer placeOrderPrintType = setting.getPlaceOrderPrintType();
                boolean isInvoiceOn = invoiceEnable != null && invoiceEnable == 1;
                disablePrint = isInvoiceOn && placeOrderPrintType != null && placeOrderPrintType == 1;
                combinePayChecked = isInvoiceOn && (placeOrderPrintType == null || placeOrderPrintType == 0);
            }
        }

        if (!disablePrint) {
            printLl.setVisibility(View.VISIBLE);
            moreOperationTv.setVisibility(View.GONE);
        } else {
            printLl.setVisibility(View.GONE);
            moreOperationTv.setVisibility(View.VISIBLE);
        }

        // Only relabels and shows the pre-ticket control. Nothing here hides it again.
        if (DeviceUtil.isPreTicketMode() && !GlobalConfig.preTicketPrintDisabled) {
            preTicketPrintTv.setVisibility(View.VISIBLE);
            printTv.setText(getString(R.string.print_cashier_receipt));
        }
    }

    private void showDiscountDialog(final int discountType) {
        String discountText = null;
        // The current value is shown only while the discount row is visible. Otherwise it falls
        // back to "0" in reverse-discount mode and "100" in all other cases.
        if (discountLl.getVisibility() == View.VISIBLE) {
            if (discountMode == 1 || discountMode == 2) {
                discountText = cashAmount.toPlainString();
            } else if (customerIndex == 1 || customerIndex == 2) {
                discountText = cashAmount.toPlainString();
            } else {
                discountText = checkoutData.discount.toPlainString();
            }
        }

        if (StringUtil2.isNullOrEmpty(discountText)) {
            if (ClickUtil.isReverseDiscountMode()) {
                discountText = "0";
            } else {
                discountText = "100";
            }
        }

        currentPayIndex = currentPayTab;
        BigDecimal discountPrice = null;
        if (checkoutData.manualGift != null) {
            discountPrice = checkoutData.manualGift;
        }

        int discountModeOfPop = discountType;
        // Type 3 opens the popup in mode 2.
        if (discountType == 3) {
            discountModeOfPop = 2;
        }
        // The popup base includes gratuity, so 100.00 + 10.00 gives 110.00. gratuityAmount must be
        // non-null.
        final PopCheckoutDiscountInput input = new PopCheckoutDiscountInput(discountModeOfPop, baseAmount.add(gratuityAmount), DecimalUtil.toBigDecimal(discountText), discountPrice, cashAmount2, cardAmount2, changeAmount2, creditAmount);
        input.setCallback(new Function4<Integer, Integer, String, String, Boolean>() {
            @Override
            public Boolean invoke(Integer discountMode, Integer discountTag, @Nullable String remark, @Nullable String extra) {
                // Stored before branching, so every outcome updates payMethodCode. Only tags 0, 1
                // and 2 in mode 1 return the helper's result. All other paths return true.
                payMethodCode = discountTag;
                if (discountMode == 1) {
                    if (discountTag == 3) {
                        DiscountHelper.resetDiscount(PayFragment.this);
                        DiscountHelper.onDiscountApplied(PayFragment.this, discountTag);
                    } else if (discountTag == 0) {
                        boolean b = DiscountHelper.applyDiscountRate(PayFragment.this, discountTag, remark, extra, true);
                        DiscountHelper.onDiscountApplied(PayFragment.this, discountTag);
                        return b;
                    } else if (discountTag == 1 || discountTag == 2) {
                        boolean b = DiscountHelper.applyEntirePrice(PayFragment.this, discountTag, remark, extra, true);
                        DiscountHelper.onDiscountApplied(PayFragment.this, discountTag);
                        return b;
                    } else if (discountTag == 4) {
                        DiscountHelper.applyOtherDiscount(PayFragment.this, discountTag);
                    }
                } else {
                    // Reloaded from AppState before the discount is applied outside mode 1.
                    roundingType = AppState.roundingType;
                    if (discountTag == 0) {
                        DiscountHelper.applyDiscountRate(PayFragment.this, discountTag, remark, extra, false);
                    } else if (discountTag == 1 || discountTag == 2) {
                        DiscountHelper.applyEntirePrice(PayFragment.this, discountTag, remark, extra, false);
                    }
                }
                return true;
            }
        });

        ((BaseActivity) requireActivity()).showFragment(input);
    }

    /**
     * Acts only when there is exactly one pending order and it is not Paid.
     */
    private void restorePendingOrder() {
        if (checkoutData == null || checkoutData.pendingOrders == null) {
            return;
        }
        if (checkoutData.pendingOrders.size() == 1) {
            PendingOrder pendingOrder = checkoutData.pendingOrders.get(0);
            if (pendingOrder.getState() != null && pendingOrder.getState().equals(PendingOrderState.Paid)) {
                return;
            }

            boolean isSubmit = false;
            // The original amounts of all products are summed, so 30.00 + 20.00 gives 50.00, and
            // this becomes baseAmount when a discount is restored.
            BigDecimal originPrice = BigDecimal.ZERO;
            for (Product product : checkoutData.productList) {
                originPrice = originPrice.add(product.getOriginalAmount());
            }

            // A discount equal to NO_DISCOUNT counts as none. A real discount takes priority over
            // an entire price, and the two clear each other.
            if (pendingOrder.getDiscount() != null && !pendingOrder.getDiscount().equals(DecimalUtil.NO_DISCOUNT)) {
                checkoutData.discount = pendingOrder.getDiscount();
                checkoutData.manualGift = null;
                cashAmount = pendingOrder.getDiscount();
                baseAmount = originPrice;
                discountKind = 0;
                isSubmit = true;
            } else if (pendingOrder.getEntirePrice() != null) {
                checkoutData.discount = DecimalUtil.NO_DISCOUNT;
                checkoutData.manualGift = pendingOrder.getEntirePrice();
                cashAmount = checkoutData.discount;
                baseAmount = originPrice;
                discountKind = 1;
                isSubmit = true;
            }

            // Only a tip fee greater than zero is restored, and tipAmount is reset to zero.
            if (pendingOrder.getTipFee() != null && pendingOrder.getTipFee().compareTo(BigDecimal.ZERO) > 0) {
                checkoutData.tipFee = pendingOrder.getTipFee();
                checkoutData.tipAmount = BigDecimal.ZERO;
                isSubmit = true;
            }

            OrderCouponCostHelper orderCouponCostHelper = new OrderCouponCostHelper();
            List<PendingOrderCouponCost> costList = orderCouponCostHelper.queryCouponCosts(pendingOrder);
            if (!costList.isEmpty()) {
                List<String> couponCodes = new ArrayList<>();
                for (PendingOrderCouponCost cost : costList) {
                    SdkPromotionCoupon coupon = JsonUtil.getGson().fromJson(cost.getPromotionCouponStr(), SdkPromotionCoupon.class);
                    couponCodes.add(coupon.getPromotionCouponCode());
                }

                showLoading();
                // Copied into a final local because the lambda can only capture effectively final
                // variables. When there are coupons, submitting waits for the coupon query
                // callback. Otherwise submitPay runs only if something was restored.
                boolean finalIsSubmit = isSubmit;
                CouponBatchHelper.queryCoupons(couponCodes,
                        promotionCoupons -> afterPaymentCallback(costList, finalIsSubmit, promotionCoupons)
                );
            } else if (isSubmit) {
                submitPay();
            }
        }

    }

    private void showDiscountWithAuth(final int discountType) {
        // Opens directly when the permission check passes. Otherwise an authorization dialog opens
        // first, and cancelling it does nothing.
        if (AppState.hasAuth(1356752337446494220L)) {
            showDiscountDialog(discountType);
            return;
        }

        AuthDialogFragment fragment = AuthDialogFragment.newInstance(1356752337446494220L);
        fragment.setCallback(new AuthDialogFragment.AuthCallback() {
            @Override
            public void onAuthorized(SdkCashier cashier) {
                if (cashier != null) {
                    extraCode = cashier.getLowestDiscount();
                    couponAmount = cashier.getLowestPrice();
                }

                showDiscountDialog(discountType);
            }

            @Override
            public void onCancel() {

            }
        });
        fragment.show(this);
    }

    private void updateStartNumber() {
        SellingManager sellingManager = AppState.sellingManager;
        // Hidden in table mode when tables are set, or when no start number is configured.
        if (sellingManager.tableMode && ListUtil.isNotEmpty(sellingManager.state.tables)) {
            startNumberTv.setVisibility(View.GONE);
        } else if (StringUtil2.isNullOrEmpty(GlobalConfig.startNumber)) {
            startNumberTv.setVisibility(View.GONE);
        } else {
            startNumberTv.setText("" + GlobalConfig.startNumber);
            startNumberTv.setVisibility(View.VISIBLE);
        }
    }

    private boolean isRefundMode() {
        final SellingManager sellingManager = getTicketHandler();
        // A null handler counts as not refunding.
        return sellingManager != null && (sellingManager.isSplitting || sellingManager.isReturning);
    }

    private void onSaveTicketFinished(OnlinePayStatus fragmentState) {
        AppLogger.getInstance().log(logTag, " 主扫完成保存单据！！");
        directCheckout = true;
        // Controls are locked before anything is posted or saved.
        lockCheckoutControls();
        String payMode = fragmentState.payMode;
        BigDecimal pay = BigDecimal.ZERO;
        for (PayItem payItem : payItems) {
            pay = pay.add(payItem.getAmount());
        }
        // The first figure is the sum of pay items minus discountAmount. With items of 50 and 30
        // and a discount of 70, that gives 10.
        showCustomerDisplay(pay.subtract(discountAmount), pay, discountAmount, "s4");
        List<SdkTicketPayment> sdkTicketPayments = buildTicketPayments(null);

        if (prepayMode) {
            PrepayEvent prepayEvent = new PrepayEvent();
            prepayEvent.setType(0);
            prepayEvent.setSdkTicketPayments(sdkTicketPayments);
            // Uses 0 when there is no customer.
            prepayEvent.setCustomerUid(checkoutData.customer == null ? 0L : checkoutData.customer.getUid());
            prepayEvent.setTicketUsedCoupons(new TicketUtil().buildUsedCoupons());
            // A new list, so later changes to the cart list do not change the event's product
            // list.
            prepayEvent.setProducts(new ArrayList<>());
            prepayEvent.getProducts().addAll(AppState.sellingManager.sellingData.productList);
            prepayEvent.setExternalOrderNo(externalOrderNo);
            prepayEvent.setLocalOrderNo(localOrderNo);
            prepayEvent.setPrepaidCardCosts(prepaidCardCosts);
            BusProvider.getInstance().post(prepayEvent);
            getActivity().onBackPressed();
        } else {
            // Saving is deferred through the handler and skipped if the fragment is no longer
            // active by then.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (PayFragment.this.isActive()) {
                        CouponHelper.saveFinishTicket(PayFragment.this);
                    } else {
                        AppLogger.getInstance().log("saveFinishTicket\uFF0C收银界面被销毁");
                    }
                }
            });
        }
    }
}
