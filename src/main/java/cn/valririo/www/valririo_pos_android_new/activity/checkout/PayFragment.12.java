package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.wanyou.PalmLifeCustomerActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.WanYouCustomerOrCouponActivity;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PointExchangeUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import com.squareup.otto.Subscribe;

import app.config.AppState;
import app.config.GlobalConfig;
import customer.OutCustomerHelper;
import dialog.CouponDialogHelper;
import logging.AppLog;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import logger.AppLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pay.PayItem;

/**
 * Checkout payment screen. Dispatches the bound click handlers and applies member lookups that
 * come back over the event bus, keeping payItems in step with the chosen member and pay methods.
 */
public class PayFragment extends BaseFragment {
    protected long appointmentUid;
    private PopPointExMoneyFragment.Callback pointExCallback;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.debt_repayment_cursor)
    ImageView debtRepaymentCursor;
    @BindView(R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    LinearLayout couponPayLayout;
    String authCode;
    String cardAuthCode;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;
    @BindView(R.id.number_cursor)
    ImageView numberCursor;
    @BindView(R.id.number_tv)
    TextView numberTv;
    protected PalmLifeCustomer palmLifeCustomer;
    protected PalmLifeUploadOrderResponse palmLifeUploadResponse;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_2_cursor)
    ImageView payMethod2Cursor;
    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    @BindView(R.id.print_cb)
    CheckBox printCb;
    // 有效的会员
    protected SdkCustomer customer;
    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.second_pay_ll)
    LinearLayout second_pay_ll;
    @BindView(R.id.single_pay_ll)
    LinearLayout singlePayLl;
    SellingManager checkoutState;
    SellingData checkoutData;
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    private boolean customerPayEnabled;
    private Integer selectedPayIndex;
    public ArrayList<PayItem> payItems;
    List<SdkCustomerPayMethod> customerPayMethods2;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal remainAmount;
    private boolean isDebtMode;
    protected boolean invoiceDisabled;
    protected boolean prepayMode;
    private boolean confirmed;
    private boolean amountChanged2;
    private boolean isCheckedNow;
    //是否从总订单指定使用过优惠券
    private boolean isCouponSelected;
    protected CustomerPrivilegeCard privilegeCard;
    /**
     * Which input the keypad edits: 3 is the first pay method or the single amount taken, 4 the
     * second pay method, 5 the number field, 7 the prepay amount and 8 the debt repayment.
     */
    public int currentPayTab;
    int discountMode;
    int lastDiscountMode;
    private boolean couponRefreshed;
    public BaseCouponSelectFragment.CouponSelectCallback couponSelectCallback;

    @OnClick({R.id.number_ll, R.id.pre_ticket_print_tv, R.id.pay_method_1_ll, R.id.real_take_ll, R.id.pay_method_2_ll,
            R.id.ex_point_ll, R.id.free_order_tv, R.id.discount_tv,
            R.id.wipe_zero_tv, R.id.tip_btn, R.id.combine_pay_ll, R.id.help_tv, R.id.prepay_amount_tv, R.id.back_tv, R.id.split_btn,
            R.id.coupon_tv, R.id.combine_pay_tv, R.id.more_operation_tv, R.id.discount_switch_btn, R.id.after_amount_ll, R.id.no_need_reward_point_ll,
            R.id.guider_ll, R.id.print_ll, R.id.use_coupon_tv,
            R.id.delivery_take_tv, R.id.delivery_send_tv, R.id.delivery_current_tv,
            R.id.out_customer_iv, R.id.debt_repayment_ll, R.id.out_customer_iv2, R.id.coupon_btn, R.id.privilege_card_operate_ll, R.id.privilege_card_ll, R.id.privilege_card_clear_ib})
    public void onClick(View v) {
        // Clicks are ignored while the fragment is inactive, except in debt mode, where the screen
        // must stay usable.
        if (!isActive() && !this.isDebtMode) {
            return;
        }
        AppLogger.getInstance().log(this.tag, "onClick: " + TextUtil.describe(v));

        switch (v.getId()) {
            case R.id.number_ll:
            {
                setSelectedViews(this.numberTv, this.numberCursor);
                this.currentPayTab = 5;
            }
            break;
            case R.id.pre_ticket_print_tv:
                printPreTicket();
                break;
            case R.id.pay_method_1_ll:
            {
                AppLog.info("pay_method_1_ll");
                this.currentPayTab = 3;
                setSelectedViews(this.payMethod1Et, this.payMethod1Cursor);
                // Relies on payItems holding at least one item. The coupon pay panel is the second
                // child of the pay row.
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    this.couponPayLayout = (LinearLayout) first_pay_ll.getChildAt(1);
                    CouponPayHelper.showCouponPay(this, payItems.get(0).getPayMethod().getCode());
                }
            }
            break;
            case R.id.use_coupon_tv: {
                CustomerSyncHelper.useCoupon(this);
            }
            break;
            case R.id.real_take_ll:
            {
                AppLog.info("real_take_ll");
                this.currentPayTab = 3;
                setSelectedViews(this.realTakeEt, this.realTakeCursor);
                if (payItems.get(0).getPayMethod().isCouponPay()) {
                    this.couponPayLayout = (LinearLayout) singlePayLl
                            .getChildAt(1);
                    if (this.couponPayLayout != null) {
                        CouponPayHelper.showCouponPay(this, payItems.get(0).getPayMethod().getCode());
                    }
                }
            }
            break;
            case R.id.pay_method_2_ll:
            {
                this.currentPayTab = 4;
                setSelectedViews(this.payMethod2Et, this.payMethod2Cursor);
                // A second pay item only exists when there is more than one pay item, so the size
                // check keeps get(1) in range.
                if (payItems.size() > 1) {
                    if (payItems.get(1).getPayMethod().isCouponPay()) {
                        this.couponPayLayout = (LinearLayout) second_pay_ll.getChildAt(1);
                        CouponPayHelper.showCouponPay(this, payItems.get(1).getPayMethod().getCode());
                    }
                }
            }
            break;
            case R.id.no_need_reward_point_ll:
            {
                this.notNeedRewardPointCb.setChecked(!this.notNeedRewardPointCb.isChecked());
            }
            break;
            case R.id.combine_pay_ll://启用组合支付
            {
                this.combinePayCb.performClick();
            }
            break;
            case R.id.help_tv:
                // Request code 22222 identifies this screen's result when it comes back.
                startActivityForResult(new Intent(getActivity(), PaySettingActivity.class), 22222);
                break;
            case R.id.more_operation_tv:
                showMoreOperationPopup();
                break;
            case R.id.coupon_btn:
            case R.id.coupon_tv:
                // In run mode 2, coupon selection is refused on devices where DeviceUtil reports
                // an unsupported mode.
                if (AppState.current.runMode == 2 && DeviceUtil.isUnsupportedMode()) {
                    toastText(getString(R.string.error_support_mode));
                    return;
                }
                CouponDialogHelper.showCouponSelect((BaseActivity) requireActivity(), 1, this.couponSelectCallback, this.cardAuthCode);
                break;
            case R.id.prepay_amount_tv:
                // Once a prepay order is confirmed its amount is locked. The message depends on
                // whether an appointment uid is set.
                if (prepayMode && confirmed) {
                    if (appointmentUid > 0) {
                        showToast(R.string.delivery_type_cant_discount_price);
                    } else {
                        showToast(R.string.replace_type_cant_discount_price);
                    }
                    return;
                }
                this.currentPayTab = 7;
                setSelectedViews(this.prepayAmountTv, this.prepayAmountCursor);
                break;
            case R.id.back_tv:
                // If the back press is not intercepted and a coupon was picked on the whole order,
                // the user is warned to pick it again. A type 3 SaleEvent is posted before
                // leaving, so listeners see it while this screen still exists.
                if (!interceptBack()) {
                    if (isCouponSelected) {
                        showToast(R.string.re_select_coupon_warning);
                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(3);
                        BusProvider.getInstance().post(saleEvent);
                    }
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tip_btn:
                PendingOrderChildDao.showTip(this);
                break;
            case R.id.wipe_zero_tv://抹零
                showWipeZeroPopup(this.wipeZeroTv);
                break;
            case R.id.after_amount_ll:
                // While shouldRecalcDiscount is true, discount edits are dropped. A toast only
                // explains why when an appointment is applied; otherwise the click does nothing.
                if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
                    if (checkoutState.appointmentApplied) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }
                // The amount-after-discount row switches to mode 1, the switch button to mode 0,
                // and the free-order and discount buttons reapply the current mode.
                switchDiscountMode(1);

                break;
            case R.id.discount_switch_btn:
                if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
                    if (checkoutState.appointmentApplied) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }
                switchDiscountMode(0);
                break;
            case R.id.free_order_tv:
            case R.id.discount_tv:
                if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
                    if (checkoutState.appointmentApplied) {
                        showToast(R.string.appointment_cant_discount_price);
                    }
                    return;
                }
                switchDiscountMode(this.discountMode);
                break;

            case R.id.ex_point_ll:
            {
                // Points can only cover a positive remaining amount. remainAmount must be set
                // before this row is clickable.
                if (this.remainAmount.compareTo(BigDecimal.ZERO) > 0) {
                    AppLog.info("ex_point_ll maxPoint = " + this.remainAmount);
                    if (PointExchangeUtil.canExchange()) {
                        checkPointExchangeAndPay();
                    } else {
                        showToast(R.string.can_not_exchange_point_now);
                    }
                } else {
                    showToast(R.string.this_order_can_not_use_point);
                }
            }
            break;
            case R.id.debt_repayment_ll:
                this.currentPayTab = 8;
                setSelectedViews(this.debtRepaymentEt, this.debtRepaymentCursor);
                break;
            case R.id.guider_ll:
                loadGuiders();
                break;
            case R.id.print_ll:
                // isCheckedNow keeps the value just given to the print checkbox.
                this.isCheckedNow = !this.printCb.isChecked();
                this.printCb.setChecked(this.isCheckedNow);
                break;

            case R.id.out_customer_iv: {
                OutCustomerHelper.show(this, this.checkoutData.outCustomer);
                break;
            }
            case R.id.split_btn:
                startSplitPay();
                break;

            case R.id.delivery_take_tv:
                // Re-tapping the delivery type already chosen does nothing, so the service fee is
                // not applied twice. Exactly one of the three delivery views stays selected.
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(false);
                    deliveryTakeTv.setSelected(true);
                    deliverySendTv.setSelected(false);
                    if (!this.invoiceDisabled) {
                        // The service fee is applied only when invoiceDisabled is false, and
                        // before the new type code is stored.
                        applyServiceFee();
                    }
                    // Type codes stored on checkoutData: current 1, take 2, send 3.
                    checkoutData.deliveryTypeCode = 2;
                }
                break;
            case R.id.delivery_send_tv:
                if (deliveryType == null
                        || !deliveryType.equals(SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(false);
                    deliveryTakeTv.setSelected(false);
                    deliverySendTv.setSelected(true);
                    if (!this.invoiceDisabled) {
                        applyServiceFee();
                    }
                    checkoutData.deliveryTypeCode = 3;
                }
                break;
            case R.id.delivery_current_tv:
            {
                if (deliveryType == null || !deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                    deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                    deliveryCurrentTv.setSelected(true);
                    deliveryTakeTv.setSelected(false);
                    deliverySendTv.setSelected(false);
                    if (!invoiceDisabled) {
                        applyServiceFee();
                    }
                    checkoutData.deliveryTypeCode = 1;
                }
            }
            break;

            case R.id.out_customer_iv2: {
                // For the two company values checked first, the PalmLife screen opens with request
                // code 12307. For any other company the external customer/coupon screen opens with
                // 12306, and one company value also needs wanyouConfig before it can open.
                if (!GlobalConfig.appType.equals("palmLife") &&
                        !GlobalConfig.appType.equals("palmLifeSx")) {
                    if (GlobalConfig.appType.equals("Wanyouhaima") && GlobalConfig.wanyouConfig == null) {
                        showToast(R.string.wanyou_config_error);
                        return;
                    }
                    final Intent mIntent_Yhhk = new Intent(getActivity(), WanYouCustomerOrCouponActivity.class);
                    mIntent_Yhhk.putExtra("OUT_COUPON", CheckoutUiHelper.getOutCoupon());
                    mIntent_Yhhk.putExtra("OUT_CUSTOMER", CheckoutUiHelper.getOutCustomer());
                    startActivityForResult(mIntent_Yhhk, 12306);
                } else {

                    final Intent intent = new Intent(getActivity(), PalmLifeCustomerActivity.class);
                    intent.putExtra("outCustomer", this.palmLifeCustomer);
                    intent.putExtra("outData", this.palmLifeUploadResponse);
                    startActivityForResult(intent, 12307);
                }
            }
            break;
            case R.id.privilege_card_operate_ll:
            case R.id.privilege_card_ll:
                PrivilegeCardHelper.selectPrivilegeCard(this);
                break;
            case R.id.privilege_card_clear_ib: {
                PrivilegeCardHelper.clearPrivilegeCard(this);
            }
            break;

            default:
                break;
        }
    }

    @Subscribe
    public void onAuthCodeToCustomerResult(final AuthCodeToCustomerResultEvent authCodeToCustomerResultEvent) {
        // Events are matched by tag, so only the fragment that started the lookup handles the
        // result.
        if (!TextUtils.equals(this.tag, authCodeToCustomerResultEvent.tag)) {
            return;
        }
        boolean b = false;

        // Type -1 clears the member, auth code and amountChanged2 and refreshes the UI. Type 0
        // drops only the member and keeps the auth code. Type 1 reloads privilege cards and takes
        // the first one, if any, as the current card.
        if (authCodeToCustomerResultEvent.type == -1) {
            this.amountChanged2 = false;
            this.customer = null;
            this.authCode = null;

            updatePayShortcut();
            refreshCustomerInfo();
            disableCouponDiscount();
        } else {

            if (authCodeToCustomerResultEvent.type == 0)
            {
                this.customer = null;
                disableCouponDiscount();
            } else if (authCodeToCustomerResultEvent.type == 1) {
                PrivilegeCardHelper.refreshPrivilegeCards(this);
                if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.privilegeCards)) {
                    this.privilegeCard = AppState.sellingManager.sellingData.privilegeCards.get(0);
                }
            }
        }

        // b is true only when a member payment should be added to payItems. When it stays false,
        // the pay state is reset at the end.
        if (authCodeToCustomerResultEvent.type == 1 && authCodeToCustomerResultEvent.customerPayMoney != null) {
            b = true;
        }

        if (b) {
            // Earlier member pay items are removed first, so repeated events do not stack up.
            CheckoutUiHelper.clearCustomerPay(this);
            // 会员支付金额记到 code 为 2 的支付方式上
            SdkCustomerPayMethod customerPayMethod = null;
            int i;
            // After the loop, i holds the matching method's index in customerPayMethods2, and that
            // index is passed into the PayItem.
            for (i = 0; i < this.customerPayMethods2.size(); ++i) {
                final SdkCustomerPayMethod customerPayMethod2 = this.customerPayMethods2.get(i);
                if (customerPayMethod2.getCode().intValue() == 2) {
                    customerPayMethod = customerPayMethod2;
                    break;
                }
            }
            if (customerPayMethod != null) {
                // With no online part, the member pays everything and the list is replaced.
                // Otherwise the first item keeps the online amount and the member item is
                // appended. For example, a total of 100 with online 30 and member 70 gives two
                // items.
                if (authCodeToCustomerResultEvent.onlinePayMoney == null) {
                    this.payItems.clear();
                } else {
                    this.payItems.get(0).setAmount(authCodeToCustomerResultEvent.onlinePayMoney);
                }

                final PayItem e = new PayItem(customerPayMethod, authCodeToCustomerResultEvent.customerPayMoney, i);
                this.payItems.add(e);
            }
        }
        // Covers type 1 with neither amount set. All items are replaced by one zero-amount item,
        // and b reflects whether a code 1 method was found.
        if (authCodeToCustomerResultEvent.type == 1 && authCodeToCustomerResultEvent.customerPayMoney == null && authCodeToCustomerResultEvent.onlinePayMoney == null) {
            // 无支付金额时改用 code 为 1 的支付方式
            SdkCustomerPayMethod customerPayMethod = null;
            int j;
            for (j = 0; j < this.customerPayMethods2.size(); ++j) {
                SdkCustomerPayMethod customerPayMethod2 = this.customerPayMethods2.get(j);
                if (customerPayMethod2.getCode().intValue() == 1) {
                    customerPayMethod = customerPayMethod2;
                    break;
                }
            }
            if (customerPayMethod != null) {
                this.payItems.clear();

                final PayItem e2 = new PayItem(customerPayMethod, BigDecimal.ZERO, j);
                this.payItems.add(e2);
                b = true;
            } else {
                b = false;
            }
        }

        // These three calls run for every event type, including -1 and 0, so the UI and submitted
        // pay state always follow the latest lookup.
        updateCustomerPayState();
        submitPay();
        refreshCouponUi();

        // Reached for types -1 and 0, for type 1 with only an online amount, and for type 1 with
        // no amounts but no code 1 method.
        if (!b) {
            resetPayState2();
        }
    }
}
