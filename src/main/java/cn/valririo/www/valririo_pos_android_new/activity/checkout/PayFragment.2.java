package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.sync.entity.SyncEmployee;
import cn.leapad.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PointExchangeUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.SystemPropertyUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import lcd.LcdDisplay;
import logging.AppLog;
import logger.AppLogger;
import pay.PayItem;
import print.TableTicketHelper;
import resources.ImageOptions;
import router.Router;
import sale.PayTask;
import sale.PaymethodHelper;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import table.PaymethodMergeSettingTable;
import table.SyncUserConfigTable;

/**
 * 根据收款金额，选择收款方式付款
 */
public class PayFragment extends BaseFragment {
    public static final String RECEIVE_THE_DEPOSIT = "receiveTheDeposit";
    static final String PREPAY_AMOUNT = "prepayAmount";
    protected static final String NEED_FULL_PAY = "needFullPay";
    public static final String IS_FROM_DIAN_DAN_AND_SHOU_YIN = "isFromDianDanAndShouYin";
    private static final String HIDE_PROMOTION_ENTRANCE = "hidePromotionEntrance";
    public static final String APPOINTMENT_UID = "appointmentUid";
    public static final String CUSTOM_PAY_METHODS = "customPayMethods";
    public static final String BACK_TV_NAME = "backTvName";

    BigDecimal totalAmount;
    BigDecimal cashAmount;
    private Integer payMethodCode;
    boolean amountChanged;
    private int retryCount;
    private SdkTicketPayment pendingPayment;
    public BigDecimal discountAmount;
    BigDecimal consumeAmount;
    BigDecimal prepaidCardAmount;
    BigDecimal surchargeAmount;
    private float discountRate;
    private BigDecimal remainAmount;
    private BigDecimal couponAmount3;

    boolean dataDirty;

    private boolean isCardPay;
    private static long createdTime;
    private boolean payLocked;

    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;

    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.discount_dv)
    View discountDv;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;

    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    PayMethodAdapter payMethodAdapter;
    public ArrayList<PayItem> payItems;
    @BindView(R.id.total_amount_v)
    TextView totalAmountV;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;

    @BindView(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    protected SdkTicketDeliveryType deliveryType;

    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;

    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;

    @BindView(R.id.debt_repayment_ll)
    LinearLayout debtRepaymentLl;

    protected PayTask payTask;
    SellingManager checkoutState;
    SellingData checkoutData;

    List<SdkCustomerPayMethod> customerPayMethods2;

    private boolean cashierWaiting;
    private boolean needFullPay;

    BigDecimal subsidyAmount;
    private List<SdkRestaurantTable> tables;
    List<Long> appointmentUids;
    private ArrayList<ShoppingCardCost> shoppingCardCosts;

    protected boolean invoiceDisabled;
    protected boolean deliveryDisabled;
    protected boolean hideTotalAmount;
    protected BigDecimal gratuityAmount;

    protected List<SdkGuider> guiders;

    /**
     * The static createdTime is nonzero while another payment page is open. Every factory then
     * warns and returns null, so callers must check for null.
     */
    public static PayFragment newInstance(boolean isReceiveDeposit) {
        if (createdTime != 0) {
            showDoubleOpenWarning();
            return null;
        }

        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean(RECEIVE_THE_DEPOSIT, isReceiveDeposit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 禁止切换收款方式
     */
    private void lockPayMethods() {
        // Disables every way to change the method: the list, adapter clicks, and the combine-pay
        // row and checkbox. Nothing here clears payLocked.
        payLocked = true;
        payMethodRv.setEnabled(false);
        payMethodAdapter.setClickEnabled(false);
        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);
        combinePayCb.setEnabled(false);
        combinePayCb.setClickable(false);
    }

    private void updateRetryCount(int count) {
        // Negative counts are stored as 0. The value is kept even when the adapter does not exist
        // yet.
        int current = retryCount = Math.max(0, count);
        PayMethodAdapter adapter = payMethodAdapter;
        if (adapter == null) {
            return;
        }
        adapter.setRetryCount(current);

        // 只刷新编码为48的收款方式
        int position = -1;
        if (ListUtil.isNotEmpty(customerPayMethods2)) {
            for (int i = 0; i < customerPayMethods2.size(); i++) {
                SdkCustomerPayMethod method = customerPayMethods2.get(i);
                if (method != null && method.getCode().intValue() == 48) {
                    position = i;
                    break;
                }
            }
        }
        // With no code-48 entry, or no methods at all, the whole list is refreshed.
        if (position >= 0) {
            payMethodAdapter.notifyItemChanged(position);
        } else {
            payMethodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * splitTicketWhenPrepay is stored under RECEIVE_THE_DEPOSIT and prepayMode under
     * NEED_FULL_PAY.
     */
    public static PayFragment newInstanceWithPrepay(boolean splitTicketWhenPrepay, boolean prepayMode, BigDecimal prepayAmount, long appointmentUid) {
        if (createdTime != 0) {
            showDoubleOpenWarning();
            return null;
        }

        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean(RECEIVE_THE_DEPOSIT, splitTicketWhenPrepay);
        args.putSerializable(PREPAY_AMOUNT, prepayAmount);
        args.putLong(APPOINTMENT_UID, appointmentUid);
        args.putBoolean(NEED_FULL_PAY, prepayMode);
        fragment.setArguments(args);
        return fragment;
    }

    public static PayFragment newInstanceWithCustomPay(boolean hideConfirmButton, boolean hidePromotionEntrance, ArrayList<SdkCustomerPayMethod> customPayMethods, String backTvName, boolean needFullPay) {
        if (createdTime != 0) {
            showDoubleOpenWarning();
            return null;
        }

        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        // hideConfirmButton is stored under the RECEIVE_THE_DEPOSIT key.
        args.putBoolean(RECEIVE_THE_DEPOSIT, hideConfirmButton);
        args.putBoolean(HIDE_PROMOTION_ENTRANCE, hidePromotionEntrance);
        args.putSerializable(CUSTOM_PAY_METHODS, customPayMethods);
        args.putString(BACK_TV_NAME, backTvName);
        args.putBoolean(NEED_FULL_PAY, needFullPay);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取已付款列表
     */
    private void buildPayMethodList() {
        // Rebuilds both lists from scratch on every call. When isCardPay is set they stay empty.
        checkoutData.payMethods.clear();
        if (checkoutData.thirdPartyPayMethods != null) {
            checkoutData.thirdPartyPayMethods.clear();
        }

        Map<Integer, BigDecimal> couponPayMethodMap = PaymethodHelper.getCouponPayMethodMap(checkoutData.coupons);
        //刷卡支付
        if (!isCardPay) {
            for (PayItem item : payItems) {
                SdkCustomerPayMethod customerPayMethod = item.getPayMethod();

                //专用处理微信支付宝
                if (customerPayMethod.getCode().intValue() == -10004) {
                    SyncPaymethodMergeSetting setting = PaymethodMergeSettingTable.getInstance().getSetting();
                    if (setting != null) {
                        Paymethod paymethod = new Paymethod();
                        paymethod.setCode(setting.getWxpayMethodCode());
                        paymethod.setAmount(item.getAmount());
                        PaymethodHelper.applyCouponAmount(paymethod, couponPayMethodMap);
                        checkoutData.payMethods.add(paymethod);

                        paymethod = new Paymethod();
                        paymethod.setCode(setting.getAlipayPayMethodCode());
                        paymethod.setAmount(item.getAmount());
                        PaymethodHelper.applyCouponAmount(paymethod, couponPayMethodMap);
                        checkoutData.payMethods.add(paymethod);
                    }
                } else {
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(customerPayMethod.getCode());
                    paymethod.setAmount(item.getAmount());
                    PaymethodHelper.applyCouponAmount(paymethod, couponPayMethodMap);
                    checkoutData.payMethods.add(paymethod);
                }

                // This tests the item's own code, not the split codes, so a merged item is only
                // stored here if its own code is in the list.
                if (!GlobalConfig.thirdPartyPayCodes.isEmpty() && GlobalConfig.thirdPartyPayCodes.contains(customerPayMethod.getCode())) {
                    //储存第三方支付数据
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(customerPayMethod.getCode());
                    paymethod.setAmount(item.getAmount());
                    PaymethodHelper.applyCouponAmount(paymethod, couponPayMethodMap);
                    if (checkoutData.thirdPartyPayMethods == null) {
                        checkoutData.thirdPartyPayMethods = new ArrayList<>(2);
                    }
                    checkoutData.thirdPartyPayMethods.add(paymethod);
                }
            }

            if (AppState.sellingManager.cardPayEnabled && DeviceUtil.isCardPayDevice()
                    && PayFragmentDiscountKt.isCardPayEnabled(this)) {
                // The prepaid payment goes first, at index 0, and only when its amount is above
                // zero.
                if (checkoutData.prepayPayment != null && checkoutData.prepayPayment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    //纯粹刷卡支付
                    Paymethod paymethod = new Paymethod();
                    paymethod.setCode(checkoutData.prepayPayment.getPayMethodCode());
                    paymethod.setAmount(checkoutData.prepayPayment.getAmount());
                    PaymethodHelper.applyCouponAmount(paymethod, couponPayMethodMap);
                    checkoutData.payMethods.add(0, paymethod);
                }
            }
        }
    }

    public static PayFragment newInstanceFromDianDan() {
        if (createdTime != 0) {
            showDoubleOpenWarning();
            return null;
        }

        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_DIAN_DAN_AND_SHOU_YIN, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the first non-null guider of an employee matching the cashier, or -1 when none
     * matches or the list is empty.
     */
    private long findGuiderUid(List<SyncEmployee> list, long cashierUid) {
        for (SyncEmployee item : list) {
            if (item.getCashierUid() != null && item.getCashierUid() == cashierUid) {
                if (item.getGuiderUid() != null) {
                    return item.getGuiderUid();
                }
            }
        }

        return -1;
    }

    /**
     * Runs only when the repayment row and the coupon row share one LinearLayout parent. The
     * anchor is the divider, else the discount row, else the coupon row. The repayment row moves
     * in front of the anchor only if it sits after it. Removing it first does not shift the
     * anchor's index, because that index is smaller: with the anchor at 2 and repayment at 5, it
     * lands at 2.
     */
    private void moveDebtRepaymentView() {
        ViewParent repaymentParent = debtRepaymentLl.getParent();
        ViewParent couponParent = discountCouponLl.getParent();
        if (!(repaymentParent instanceof LinearLayout) || repaymentParent != couponParent) {
            return;
        }

        LinearLayout parent = (LinearLayout) repaymentParent;
        int discountIndex = parent.indexOfChild(discountDv);
        if (discountIndex < 0) {
            discountIndex = parent.indexOfChild(discountLl);
        }
        if (discountIndex < 0) {
            discountIndex = parent.indexOfChild(discountCouponLl);
        }

        int repaymentIndex = parent.indexOfChild(debtRepaymentLl);
        if (discountIndex >= 0 && repaymentIndex > discountIndex) {
            parent.removeView(debtRepaymentLl);
            parent.addView(debtRepaymentLl, discountIndex);
        }
    }

    /**
     * The text is cleared first because the prepaid card and subsidy hints below append to
     * whatever is already shown.
     */
    private void refreshSurchargeText() {
        surchargeAmountTv.setText("");
        if (surchargeAmount.compareTo(BigDecimal.ZERO) > 0) {
            String surchargeStr = getString(R.string.pay_surcharge_amount, DecimalUtil.format(surchargeAmount));
            surchargeAmountTv.setText(surchargeStr);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else if (surchargeAmount.compareTo(BigDecimal.ZERO) < 0) {
            // A negative surcharge is shown as a discount and keeps its minus sign.
            String discountAmountStr = "(" + getString(R.string.discount) + ": " + DecimalUtil.format(surchargeAmount) + ")";
            surchargeAmountTv.setText(discountAmountStr);
            surchargeAmountTv.setVisibility(View.VISIBLE);
        } else {
            surchargeAmountTv.setVisibility(View.GONE);
        }

        //预付款提示
        if (checkoutState.appointmentApplied && checkoutData.prepayPayment != null
                && surchargeAmountTv.getVisibility() == View.GONE) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            String prepayAmountStr = getString(R.string.pay_prepay_amount, CurrencyConfig.symbol + DecimalUtil.format(checkoutData.prepayPayment.getAmount()));
            surchargeAmountTv.setText(prepayAmountStr);
        }

        //预付卡提示
        if (prepaidCardAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            String prepaidCardAmountStr = getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + DecimalUtil.format(prepaidCardAmount));
            surchargeAmountTv.setText(surchargeAmountTv.getText().toString() + prepaidCardAmountStr);
        }

        //顾客补贴提示
        if (subsidyAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargeAmountTv.setVisibility(View.VISIBLE);
            String subsidyAmountStr = getString(R.string.customer_subsidy_amount, CurrencyConfig.symbol + DecimalUtil.format(subsidyAmount));
            surchargeAmountTv.setText(surchargeAmountTv.getText().toString() + subsidyAmountStr);
        }
    }

    /**
     * inputAmount picks which field is lit and written last: "s4" the tenant amount, "s3" the pay
     * amount, anything else the change. On a cord version device the other two fields are written
     * first. Payment data is always sent at the end.
     */
    private void showCustomerDisplay(BigDecimal tenantAmount, BigDecimal payAmount, BigDecimal changeAmount, String inputAmount) {
        LcdDisplay.sendLedData("cls", null, null);
        boolean isCordVersion = false;
        // Only "posin" models read the display type property. All other models keep isCordVersion
        // false and show one field only.
        if (GlobalConfig.deviceModel.startsWith("posin")) {
            String type = SystemPropertyUtil.get("ro.customerdisplay.type", "lcd");
            isCordVersion = type.equals("lcd");
        }

        if ("s4".equals(inputAmount)) {
            if (isCordVersion) {
                LcdDisplay.sendLedData("light", null, "s3");
                LcdDisplay.sendLedData("num", DecimalUtil.format(payAmount), null);
                LcdDisplay.sendLedData("light", null, "s2");
                LcdDisplay.sendLedData("num", DecimalUtil.format(changeAmount), null);
            }
            LcdDisplay.sendLedData("light", null, "s4");
            LcdDisplay.sendLedData("num", DecimalUtil.format(tenantAmount), null);

        } else if ("s3".equals(inputAmount)) {
            if (isCordVersion) {
                LcdDisplay.sendLedData("light", null, "s4");
                LcdDisplay.sendLedData("num", DecimalUtil.format(tenantAmount), null);
                LcdDisplay.sendLedData("light", null, "s2");
                LcdDisplay.sendLedData("num", DecimalUtil.format(changeAmount), null);
            }
            LcdDisplay.sendLedData("light", null, "s3");
            LcdDisplay.sendLedData("num", DecimalUtil.format(payAmount), null);

        } else {
            if (isCordVersion) {
                LcdDisplay.sendLedData("light", null, "s4");
                LcdDisplay.sendLedData("num", DecimalUtil.format(tenantAmount), null);
                LcdDisplay.sendLedData("light", null, "s3");
                LcdDisplay.sendLedData("num", DecimalUtil.format(payAmount), null);
            }

            LcdDisplay.sendLedData("light", null, "s2");
            LcdDisplay.sendLedData("num", DecimalUtil.format(changeAmount), null);
        }

        LcdDisplay.sendPayData(payAmount, tenantAmount);
    }

    private void refreshTotalAmountText() {
        if (!hideTotalAmount) {
            // gratuityAmount must be non-null. A tip line is shown only when it is above zero.
            if (BigDecimal.ZERO.compareTo(gratuityAmount) < 0) {
                String amountText = getString(R.string.amount_and_tip, CurrencyConfig.symbol + DecimalUtil.format(gratuityAmount));
                SpannableString spannable = new SpannableString(amountText);
                spannable.setSpan(new ForegroundColorSpan(ImageOptions.getColor(R.color.gray02)),
                        0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ImageOptions.getColor(R.color.privilege_card_active_color)),
                        9, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalAmountV.setText(spannable);
            } else {
                totalAmountV.setText(getString(R.string.takeout_order_receivable_amount));
            }
        }
    }

    /**
     * Returns zero for an empty list. Every item amount must be non-null.
     */
    private BigDecimal getPaidAmount() {
        BigDecimal paidAmount = BigDecimal.ZERO;
        for (PayItem item : payItems) {
            paidAmount = paidAmount.add(item.getAmount());
        }
        return paidAmount;
    }

    /**
     * When a task exists, it is cancelled only if asked, its dialog is dismissed and it is
     * cleared. The paying flag and the saved state are reset either way, so a second call only
     * resets them again.
     */
    private synchronized void releasePayTask(boolean cancel) {
        PayTask task = payTask;
        if (task != null) {
            if (cancel) {
                task.cancel();
            }
            dismissPayDialog();
            payTask = null;
        }
        setPaying(false);
        PayFragmentState.clear(this);
    }

    private void initDeliveryViews() {
        // On a delivery-limited device with delivery hidden, the row stays hidden whatever the
        // global flags say.
        if (DeviceUtil.isDeliveryLimitedDevice() && AppState.sellingManager.deliveryHidden) {
            deliveryLl.setVisibility(View.GONE);
        } else {
            deliveryLl.setVisibility(GlobalConfig.deliveryEnabled && !deliveryDisabled ? View.VISIBLE : View.GONE);
        }
        deliveryCurrentTv.setVisibility(GlobalConfig.deliveryCurrentEnabled ? View.VISIBLE : View.GONE);
        deliveryTakeTv.setVisibility(GlobalConfig.deliveryTakeEnabled ? View.VISIBLE : View.GONE);
        deliverySendTv.setVisibility(GlobalConfig.deliverySendEnabled ? View.VISIBLE : View.GONE);
        // The default pick depends only on deliveryEnabled, so a click still fires when the row is
        // hidden by deliveryDisabled. performClick runs the same handler as a tap, in the order
        // current, take, send.
        if (GlobalConfig.deliveryEnabled) {
            if (GlobalConfig.deliveryCurrentEnabled) {
                deliveryCurrentTv.performClick();
            } else if (GlobalConfig.deliveryTakeEnabled) {
                deliveryTakeTv.performClick();
            } else if (GlobalConfig.deliverySendEnabled) {
                deliverySendTv.performClick();
            }
        }
    }

    /**
     * This is static because the factories call it before any instance exists.
     */
    private static void showDoubleOpenWarning() {
        ManagerApp.getInstance().showToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762");
        AppLog.log("\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + createdTime);
    }

    private void loadSelfCashieringConfig() {
        // Only the first matching row is used. A non-numeric value leaves selfCashiering
        // unchanged, and the value is logged either way.
        List<SyncUserConfig> syncUserConfigs = SyncUserConfigTable.getInstance().query("configTypeNumber=?", new String[]{"1098"});
        if (ListUtil.isNotEmpty(syncUserConfigs)) {
            SyncUserConfig syncUserConfig = syncUserConfigs.get(0);
            if (StringUtil2.isNumber(syncUserConfig.getConfigValue())) {
                GlobalConfig.selfCashiering = Integer.parseInt(syncUserConfig.getConfigValue());
            }
        }
        AppLogger.getInstance().log("isSelfCashiering = " + GlobalConfig.selfCashiering);
    }

    /**
     * Only exchange type 3 updates cashierWaiting. Other types pass false and leave the field
     * unchanged.
     */
    private void checkPointExchangeAndPay() {
        CustomerPointRule rule = AppState.customerPointRule;
        if (rule != null && rule.getPointExchangeType() == 3) {
            cashierWaiting = PointExchangeUtil.needSelectProduct(checkoutData.products);
            if (cashierWaiting) {
                //需要等待店员选择抵扣的商品，弹出提示框提醒店员选择
                WarningDialogFragment warningFragment = WarningDialogFragment.newInstance(R.string.point_ex_money_warn);
                warningFragment.setTitle(getString(R.string.customer_point_exchange_product_discount));
                warningFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(@Nullable Intent data) {
                        // These fields are read when the user confirms, not when the dialog opens.
                        // Close and cancel do nothing.
                        showPopPointExMoney(discountRate, discountAmount, remainAmount, couponAmount3, cashierWaiting, pointExMoneyCallback);
                    }
                });
                warningFragment.show(this);
            } else {
                showPopPointExMoney(discountRate, discountAmount, remainAmount, couponAmount3, cashierWaiting, pointExMoneyCallback);
            }
        } else {
            showPopPointExMoney(discountRate, discountAmount, remainAmount, couponAmount3, false, pointExMoneyCallback);
        }
    }

    /**
     * At least one table is required, since the first entry is read without a check.
     */
    private void printPreTicket() {
        SdkRestaurantTable firstTable = checkoutData.tables.get(0);

        // Gratuity is copied onto the checkout data before the ticket is built from it.
        checkoutData.gratuity = gratuityAmount;

        TableTicketHelper printer = new TableTicketHelper();
        printer.setTicket(checkoutData, discountAmount, guiders);
        showToast(getString(R.string.pre_ticket_print_success));
        printer.sendPreTicket(requestTag, firstTable.getTableStatus(), checkoutData);
        // With several tables, every table's status is updated in list order. A single table uses
        // the single-table update.
        if (checkoutData.tables.size() > 1) {
            List<TableStatus> statuses = new ArrayList<>();
            for (SdkRestaurantTable table : checkoutData.tables) {
                statuses.add(table.getTableStatus());
            }
            printer.updateTables(requestTag, checkoutData.tables, statuses);
        } else {
            printer.updateTable(requestTag, firstTable.getTableStatus());
        }

        // Pay info is sent only for a single table with code 0, 1 or 2. Code 0 sends the cash
        // amount, and 1 or 2 send the online amount.
        if (checkoutData.tables.size() == 1 && payMethodCode != null
                && (payMethodCode.intValue() == 0 || payMethodCode.intValue() == 1 || payMethodCode.intValue() == 2)) {
            if (payMethodCode.intValue() == 0) {
                printer.sendPayInfo(requestTag, checkoutData, cashAmount, null, null, discountAmount, guiders, checkoutData.tables.get(0).getTableStatus());

            } else {
                printer.sendPayInfo(requestTag, checkoutData, null, null, checkoutData.onlinePayAmount, discountAmount, guiders, checkoutData.tables.get(0).getTableStatus());
            }
        }
    }

    /**
     * The result comes from the helper. On confirm, null data opens the customer's route.
     * Otherwise combine pay is ticked through a click, unless it is already checked or the view is
     * gone.
     */
    private boolean checkCombinePay() {
        return CheckoutUiHelper.checkCombinePay(this, null, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onCancel() {
                if (CheckoutUiHelper.isRetrying()) {
                    CheckoutUiHelper.setRetrying(true);
                } else {
                    closeCheckout();
                }
            }

            @Override
            public void onConfirm(Intent data) {
                if (data == null) {
                    Router.start((BaseActivity) getActivity(), checkoutData.customer);
                } else {
                    if (combinePayCb == null || combinePayCb.isChecked()) {
                        return;
                    }

                    combinePayCb.performClick();
                }
            }
        });
    }
}
