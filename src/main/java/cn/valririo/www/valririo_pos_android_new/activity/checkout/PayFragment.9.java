package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ArrayUtil;
import cn.valririo.www.util.CardTrackUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.KeyCodeUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;

import logging.AppLog;
import numberKeyboard.CustomerCodeHelper;
import palmlife.PalmLifeHelper;
import payment.DiscountRounding;
import payment.PayItem;
import logger.AppLogger;
import resources.ImageOptions;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import selling.SellingUtil;
import app.hang.DeviceSettings;

public class PayFragment extends BaseFragment {
    BigDecimal originalAmount;
    BigDecimal totalAmount;
    public BigDecimal discountAmount;
    protected List<CustomerPromotionCoupon> promotionCoupons;
    protected BigDecimal prepayAmount;
    private List<Product> products;
    protected List<PrepaidCardCost> prepaidCardCosts2;
    private boolean keyboardLocked;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;
    private TextView memberHintTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    private ImageView mainCursorIv;
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.coupon_btn)
    Button couponBtn;
    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    String authCode;
    String resultData;
    protected PalmLifeCustomer palmLifeCustomer;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    LoadingDialog loadingDialog;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    PayMethodAdapter payMethodAdapter;
    @BindView(R.id.split_btn)
    Button splitBtn;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;
    CheckoutKeyboardFragment keyboardFragment;
    SellingManager checkoutState;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;
    SellingData checkoutData;
    boolean waitingResult;
    private PopupWindow memberPopup;
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    boolean isOffline;
    private Integer lastPayCode;
    BigDecimal cardAmount2;
    BigDecimal baseAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal payableAmount;
    BigDecimal prepaidCardAmount;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal remainingAmount;
    protected boolean paySucceeded;
    boolean promotionChanged;
    private boolean isDebtMode;
    protected boolean takeoutOrder;
    SdkCustomerPayMethod selectedPayMethod;
    SdkCustomerPayMethod pendingPayMethod;
    protected boolean prepayMode;
    private BigDecimal customerDiscount;
    Handler handler;
    final String pageName;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;
    private boolean customerCleared;
    private boolean isPaying;
    private boolean backDisabled;
    private boolean hasSelectedViews;
    private List<View> payButtons;
    private boolean isManualWipe;
    int customerIndex;

    @Override
    public boolean onBackPressed() {
        if (!isActive()) {
            return true;
        }
        // Returning true keeps the page open and returning false lets it close. Back is refused
        // outright while payment is running or back is disabled.
        if (!backDisabled && !isPaying) {
            AppLogger.getInstance().record(tag, " 收银页面触发返回onBackPressed!!!");
            // This check comes first, so nothing below (palm-life status, coupon clearing) runs
            // while checkout data is still loading.
            if (isCheckoutLoading()) {
                showToast(R.string.return_not_allowed_during_loading);
                AppLogger.getInstance().record(tag, getString(R.string.return_not_allowed_during_loading));
                return true;
            }
            if (takeoutOrder && !paySucceeded) {
                showToast(R.string.takeout_order_checkout_back_tip);
                return true;
            }
            // The palm-life customer's status is set back to 0 before any of the exit paths below.
            if (palmLifeCustomer != null) {
                PalmLifeHelper.INSTANCE.updateStatus(palmLifeCustomer, 0, null);
            }
            // The direct-return exit leaves before manualWipe and appliedCoupons are cleared. Only
            // the type-1 sale event is posted.
            if (!paySucceeded && checkoutState.directReturn) {
                SaleEvent event = new SaleEvent();
                event.setType(1);
                BusProvider.getInstance().post(event);
                setResult(0, null);
                return false;
            }
            // These globals are reset even when checkoutData is null and back is then refused.
            AppState.setSaleMode(AppState.defaultMode);
            SellingManager sellingManager = AppState.sellingManager;
            sellingManager.manualWipe = false;
            sellingManager.sellingData.appliedCoupons.clear();
            if (checkoutData == null) {
                return true;
            }
            // After a successful payment the cached results are cleared, and resultData is handed
            // back with result code -1.
            if (paySucceeded) {
                PayResultHelper.clear();
                PaySessionCache.clear();
                CheckoutUiHelper.release(this);
                SaleEvent event = new SaleEvent();
                event.setType(5);
                BusProvider.getInstance().post(event);
                Intent intent = new Intent();
                intent.putExtra("data", resultData);
                setResult(-1, intent);
            } else {
                SellingUtil.release(tag);
                // Promotions are restored only if this page changed them.
                if (promotionChanged) {
                    restorePromotions();
                }
                PrintUtil.clear();
                // With keepInput set, the typed amount survives leaving the page.
                if (!checkoutState.keepInput) {
                    checkoutData.inputValue = DecimalUtil.DEFAULT_VALUE;
                }
                CustomerPointRule rule = AppState.customerPointRule;
                // Precedence groups this as type 1, or (type 3 with sale items). For type 1 the
                // point deduction is always dropped, but for type 3 only when there are items.
                if (rule != null && (rule.getPointExchangeType() == 1
                        || AppState.customerPointRule.getPointExchangeType() == 3
                        && !ArrayUtil.isEmpty(checkoutData.saleItems))) {
                    checkoutData.usedPoints = 0;
                    checkoutData.pointDeductAmount = BigDecimal.ZERO;
                }
                checkoutData.extraDiscount = BigDecimal.ZERO;
                promotionCoupons = new ArrayList<>();
                checkoutData.selectedCoupon = null;
                checkoutData.couponCode = null;
                deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                checkoutData.shoppingCard = null;
                checkoutData.shoppingCardCosts = null;
                checkoutData.useShoppingCard = false;
                customerCleared = true;
                // The member stays logged in, so their discount is applied again after the coupons
                // and shopping card have been cleared.
                if (checkoutData.loginMember != null) {
                    applyCustDiscount(customerDiscount);
                    updateCustomerView(true);
                }
                checkoutData.surchargeAmount = checkoutData.serviceAmount = BigDecimal.ZERO;
                if (checkoutState.isCombinedCheckout() || checkoutData.combinedOrder != null) {
                    CombinedPayHelper.clear(this);
                }
                CheckoutStateHelper.reset(this);
                // The customer screen is refreshed only on a single-screen device, or when
                // alwaysRefreshScreen forces it.
                if (!DeviceUtil.hasSecondScreen() || GlobalConfig.alwaysRefreshScreen) {
                    refreshCustomerScreen();
                }
                setResult(0, null);
            }
            return false;
        }
        AppLogger.getInstance().record(tag, " 收银页面禁止返回");
        return true;
    }

    @Override
    public void onFragmentResume() {
        AppLog.i("payFragment onFragmentResume");
        super.onFragmentResume();

        if (!AppState.sellingManager.isSelling()) {
            return;
        }

        // The flag is cleared before the reset, so a pending reset runs only once per request.
        if (CheckoutUiHelper.needsReset()) {
            CheckoutUiHelper.setNeedsReset(false);
            resetPayState2();
        }

        ClickUtil.reset();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.i("PayFragment onKeyDown = " + keyCode);
        // 加载中不做任何动作
        if (!(!isCheckoutLoading() && isActive() && isDebtMode && visibleToUser && !ListUtil.isEmpty(payItems)
                || isOffline)) {
            return true;
        }

        if (keyboardFragment != null && keyboardFragment.isVisible()) {
            // While keyboard input is locked, only number keys get through, and only when
            // keyboardLocked is true. Every other key is swallowed.
            if (keyboardFragment.isInputLocked()) {
                if (!keyboardLocked || !KeyCodeUtil.isNumberKey(keyCode)) {
                    return true;
                }
            }

            // A key the checkout keyboard handles also closes any open member popup.
            if (keyboardFragment.handleKey(keyCode)) {
                if (memberPopup != null && memberPopup.isShowing()) {
                    memberPopup.dismiss();
                }
                return true;
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ENTER: // 触发返回事件
                // Back and Enter first close the member popup, and only act as the back button
                // when no popup is showing.
                if (memberPopup != null && memberPopup.isShowing()) {
                    memberPopup.dismiss();
                } else {
                    onClick(backTv);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setPayData() {
        AppLog.i("setPayData originalAmount = " + originalAmount);
        // This must run first: the lines below read payItems and discountAmount. payItems must
        // hold at least one item, and a missing second item shows as zero.
        preparePayData();
        afterAmountTv.setText(DecimalUtil.format(discountAmount));
        realTakeEt.setText(DecimalUtil.format(sumPayAmount()));
        payMethod1Et.setText(DecimalUtil.format(payItems.get(0).getAmount()));
        payMethod2Et.setText(DecimalUtil.format(payItems.size() > 1 ? payItems.get(1).getAmount() : BigDecimal.ZERO));
        changeTv.setText(DecimalUtil.format(BigDecimal.ZERO));
        if (prepayMode) {
            prepaidCardAmountTv.setVisibility(View.VISIBLE);
            afterAmountTv.setVisibility(View.GONE);
            prepayAmountTv.setVisibility(View.VISIBLE);
            prepayAmountCursor.setVisibility(View.VISIBLE);

            prepayAmountTv.setText(DecimalUtil.format(prepayAmount));
            // In prepay mode the amount received shows the prepay amount, replacing the sum set
            // above.
            realTakeEt.setText(DecimalUtil.format(prepayAmount));

            // The surcharge view is reused for the prepay total and filled in only while it is
            // hidden, so this block runs once. prepaidCardAmount must not be null here.
            if (surchargeAmountTv.getVisibility() == View.GONE) {
                surchargeAmountTv.setVisibility(View.VISIBLE);
                BigDecimal totalSur = checkoutState.getPrepayTotalAmount();
                surchargeAmountTv.setText(getString(R.string.prepay_total_amount, CurrencyConfig.symbol + totalSur));

                if (prepaidCardAmount.signum() > 0) {
                    prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + DecimalUtil.format(prepaidCardAmount)));
                } else {
                    prepaidCardAmountTv.setText("");
                }
            }
        }

        PayAmountHelper.refresh(this);
        refreshTotalAmount();

        if (checkoutState.isCombinedCheckout()) {
            useCouponTv.setVisibility(View.GONE);
        } else {
            if (ListUtil.isEmpty(shoppingCardCosts2)) {
                useCouponTv.setVisibility(View.GONE);
            } else {
                useCouponTv.setVisibility(View.VISIBLE);
                useCouponTv.setText(getString(R.string.coupon_use_cnt, shoppingCardCosts2.size()));
            }
        }

        showCustomerDisplay(BigDecimal.ZERO, sumPayAmount(), discountAmount, "s2");
        DownInforUtil.sendStep(this, "s2");

        PrintUtil.refresh(this);
    }

    protected void disableCheckoutControls() {
        if (!isActive()) {
            return;
        }
        disablePayInput();
        // keyboardFragment must already be attached, because it is used here without a null check.
        keyboardFragment.setInputEnabled(false);
        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);
        privilegeCardLl.setEnabled(false);
        guiderLl.setEnabled(false);
        alipayBrushFaceIv.setEnabled(false);
        splitBtn.setEnabled(false);
    }

    /**
     * Clears the previous selection first, stopping any "cursor" animation and resetting it to
     * frame 0. Passing null only clears. The given views are then selected, and the last TextView
     * and the last cursor ImageView are remembered.
     */
    void setSelectedViews(@Nullable View... views) {
        if (payButtons != null && payButtons.size() > 0) {
            for (View v : payButtons) {
                v.setSelected(false);
                if (v instanceof ImageView && v.getTag() != null && v.getTag().equals("cursor")) {
                    Drawable imgeDawable = ((ImageView) v).getBackground();
                    if (imgeDawable instanceof AnimationDrawable) {
                        AppLog.i("setSelectedViews 111 stop");
                        AnimationDrawable ad = (AnimationDrawable) imgeDawable;
                        ad.stop();
                        ad.selectDrawable(0);
                    }
                }
            }
            payButtons.clear();
            memberHintTv = null;
        }

        if (views == null) {
            return;
        }

        for (View v : views) {
            v.setSelected(true);
            payButtons.add(v);

            if (v instanceof TextView) {
                memberHintTv = (TextView) v;
            }

            if (v instanceof ImageView && v.getTag() != null && v.getTag().equals("cursor")) {
                mainCursorIv = (ImageView) v;
                Drawable imgeDawable = mainCursorIv.getBackground();
                if (imgeDawable instanceof AnimationDrawable) {
                    AppLog.i("setSelectedViews 222 stop");
                    AnimationDrawable ad = (AnimationDrawable) imgeDawable;
                    ad.stop();
                    ad.selectDrawable(0);
                }
            }
        }

        // This is set even when an empty list of views is passed.
        hasSelectedViews = true;
    }

    /**
     * Track data from the card reader arrives wrapped in ';' and '?' delimiters. Both are stripped
     * before CardTrackUtil.decode, so only code -1121 goes through this path.
     */
    protected void submitPayment() {
        // 去掉磁道数据的起止符后再解析
        if (selectedPayMethod.getCode().intValue() == -1121) {
            authCode = authCode.replace(";", "");
            authCode = authCode.replace("?", "");
            authCode = CardTrackUtil.decode(authCode);
        }

        if (GlobalConfig.vipCardPayEnabled || GlobalConfig.vipCodePayEnabled) {
            // When card or code payment is enabled, a code-13 method is swapped for the matching
            // entry in AppState.customerPayMethods. Both selectedPayMethod and pendingPayMethod then point
            // at that same object. If no entry has code 13, the original method is kept.
            if (selectedPayMethod.getCode().intValue() == 13) {
                for (SdkCustomerPayMethod cpm : AppState.customerPayMethods) {
                    if (cpm.getCode().intValue() == 13) {
                        selectedPayMethod = cpm;
                        pendingPayMethod = cpm;
                        break;
                    }
                }
            }
        }

        // With no member logged in, a single (non-combined) payment whose method supports customer
        // codes first looks up the member from authCode. It returns here, and onMemberCodeQueried
        // continues from there. The controls stay unlocked until that callback.
        if (!combinePayCb.isChecked() &&
                AppState.sellingManager.sellingData.loginMember == null &&
                CustomerCodeHelper.isEnabled() &&
                CustomerCodeHelper.supportsPayCode(selectedPayMethod.getCode())) {
            showLoading();
            CustomerCodeHelper.queryCustomer(selectedPayMethod.getCode(), authCode, this::onMemberCodeQueried);
            return;
        }

        // Locking is posted through the handler rather than called directly, so it runs after the
        // current work on the handler's thread has finished.
        handler.post(this::lockCheckoutControls);
    }

    /**
     * Adds up the per-method discounts for every pay item, looking each one up by pay-method code
     * as a Long. Example: items with codes A and B, where A maps to 2.00 and B has no entry, give
     * 2.00. Two items with the same code count that discount twice. Empty items or an empty
     * discount map give zero.
     */
    protected BigDecimal calculateChannelDiscount() {
        if (ListUtil.isEmpty(payItems) || AppState.sellingManager.sellingData.payMethodDiscounts.isEmpty()) {
            return BigDecimal.ZERO;
        }

        BigDecimal sum = BigDecimal.ZERO;
        for (PayItem payItem : payItems) {
            Long key = payItem.getPayMethod().getCode().longValue();
            BigDecimal payDiscount = AppState.sellingManager.sellingData.payMethodDiscounts.get(key);
            if (payDiscount != null) {
                sum = sum.add(payDiscount);
            }
        }
        return sum;
    }

    public void refreshWipeZeroText() {
        if (!DeviceSettings.isWipeZeroShown() || AppState.sellingManager.sellMode != 1 || checkoutData.discountResult == null) {
            wipeZeroTv.setVisibility(View.GONE);
            return;
        }

        wipeZeroTv.setVisibility(View.VISIBLE);

        DiscountResult discount = checkoutData.discountResult;
        BigDecimal roundingVal = discount.getRounding();

        String content;
        // Any one of these shows only the plain label with no amount: wipe-zero disabled,
        // cardAmount2 equal to zero, no rounding type, or a positive global rounding level.
        boolean isDisableWipeZero = !AppState.isWipeZeroEnabled() ||
                cardAmount2.compareTo(BigDecimal.ZERO) == 0 ||
                AppState.roundingType == RoundingType.NONE ||
                GlobalConfig.roundingLevel > 0;

        SyncUserOptionExt userOption = AppState.userOptionExt;
        if (isDisableWipeZero || userOption == null || TextUtils.isEmpty(userOption.getManualBalanceWipeMode())) {
            content = getString(R.string.wipe_zero);
        } else {
            // Manual wipe shows the label for the current rounding unit plus the rounded amount.
            // Auto rounding shows the amount only when the context is auto and isManualWipe is
            // false.
            if (AppState.sellingManager.manualWipe) {
                RoundingType type = AppState.roundingType;
                if (type == RoundingType.WIPE_ZERO_FEN) {
                    content = getString(R.string.wipe_zero_fen) + " " + DiscountRounding.INSTANCE.formatRounding(roundingVal);
                } else if (type == RoundingType.WIPE_ZERO_JIAO) {
                    content = getString(R.string.wipe_zero_jiao) + " " + DiscountRounding.INSTANCE.formatRounding(roundingVal);
                } else if (type == RoundingType.WIPE_ZERO_YUAN) {
                    content = getString(R.string.wipe_zero_yuan) + " " + DiscountRounding.INSTANCE.formatRounding(roundingVal);
                } else {
                    content = getString(R.string.wipe_zero);
                }
            } else {
                if (DiscountRounding.INSTANCE.isAutoRounding(discount.getDiscountContext()) && !isManualWipe) {
                    content = "自动 " + DiscountRounding.INSTANCE.formatRounding(roundingVal);
                } else {
                    content = getString(R.string.wipe_zero);
                }
            }
        }

        // The first two characters are painted gray and the rest red, e.g. "自动 0.05" shows "自动" in
        // gray and " 0.05" in red. The span always covers 0..2, so every possible content string,
        // including the wipe_zero resource, must be at least two characters long.
        SpannableString styledStr = new SpannableString(content);
        styledStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray02)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (content.length() > 2) {
            styledStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red_v2)), 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        wipeZeroTv.setText(styledStr);
    }

    void updatePayMethodItem(int position) {
        // Adapter updates are ignored once the fragment is no longer active.
        if (!isActive()) {
            return;
        }
        if (payMethodAdapter != null) {
            payMethodAdapter.updateItem(position);
        }
    }

    protected void showOnlinePayLoading(String message) {
        // A new loading dialog is created only when none is showing, so repeated calls do not
        // stack dialogs.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(message, ImageOptions.getString(R.string.online_pay_ing), 1, 0);
            loadingDialog.show(this);
        }
    }

    public void showPopPointExMoney(float pointExMoney, BigDecimal pointExRealMoney, BigDecimal pointExCardRuleDiscount,
                                    BigDecimal pointExCustomRuleDiscount, boolean hasCardRule,
                                    PopPointExMoneyFragment.PointExMoneyCallback callback) {
        // The point-exchange popup is not opened a second time while it is already the current
        // fragment.
        if (currentFragment != null && currentFragment instanceof PopPointExMoneyFragment) {
            return;
        }
        PopPointExMoneyFragment fragment = PopPointExMoneyFragment.newInstance(pointExMoney);
        fragment.setPointExRealMoney(pointExRealMoney);
        fragment.setCardRuleDiscount(pointExCardRuleDiscount);
        fragment.setCustomRuleDiscount(pointExCustomRuleDiscount);
        fragment.setHasCardRule(hasCardRule);
        fragment.setCallback(callback);

        ((BaseActivity) getActivity()).showFragment(fragment);
    }

    protected void showOnlinePayCancelCountdown() {
        // Both cancel dialogs share this tag and replace the loadingDialog reference, so
        // showOnlinePayLoading will create a fresh dialog once they are gone.
        loadingDialog = LoadingDialog.newInstance(tag + "onlinePayCancel", ImageOptions.getString(R.string.cancel_payment), 1, 3);
        loadingDialog.show(this);
    }

    protected void showOnlinePayCancelDialog() {
        loadingDialog = LoadingDialog.newInstance(tag + "onlinePayCancel", ImageOptions.getString(R.string.cancel));
        loadingDialog.show(this);
    }
}
