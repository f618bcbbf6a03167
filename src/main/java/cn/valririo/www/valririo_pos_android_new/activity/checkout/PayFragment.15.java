package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.config.GlobalConfig;

import pay.PayItem;

import app.db.PayCheckoutHelper;

import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;

import logger.AppLogger;

import logging.AppLog;

public class PayFragment extends BaseFragment {
    BigDecimal baseAmount;
    BigDecimal payableAmount;
    boolean amountChanged;
    public BigDecimal discountAmount;
    BigDecimal changeLimit;
    protected BigDecimal prepayAmount;
    protected boolean hasPendingPay;
    private List<Product> products;
    protected List<PrepaidCardCost> prepaidCardCosts;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    List<Long> appointmentUids;
    private TextView memberHintTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    PayCheckoutHelper checkoutHelper;
    protected String amountText;
    public boolean couponRunning;
    String authCode;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;
    PayMethodAdapter payMethodAdapter;
    CheckoutKeyboardFragment keyboardFragment;
    protected WarningDialogFragment warningDialog;
    SellingData checkoutData;
    boolean isOffline;
    boolean canSwitchPay;
    BigDecimal cashAmount3;
    BigDecimal remainAmount;
    BigDecimal surchargeAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal totalAmount;
    BigDecimal prepaidCardAmount;
    private List<SdkRestaurantTable> tables;
    protected SdkTicketDeliveryType deliveryType;
    private BigDecimal cashAmount;
    protected boolean directCheckout;
    protected boolean couponsCleared;
    // lets keyboard events through even while this fragment is not in front
    boolean handleKeyWhenHidden;
    private boolean isSubsidyCalculating;
    BigDecimal cardAmount2;
    protected boolean isCashPay;
    protected BigDecimal changeSaveAmount;
    protected BigDecimal gratuityAmount;
    private boolean amountChanged2;
    protected CustomerPrivilegeCard privilegeCard;
    private boolean isCashierLocked;
    private boolean isOrderLocked;
    protected boolean isPrintEnabled;
    public int currentPayTab;
    private boolean isDiscountNeeded;
    private int pendingCount;
    boolean isChecked;
    private boolean valueFromKeyboard2;

    @ld.h_2
    public void onKeyboardEvent(InputEvent event) {
        AppLog.i("onKeyboardEvent isFront = " + isFront);
        AppLog.i("onKeyboardEvent isVisible = " + isVisible());
        AppLog.i("onKeyboardEvent isCalculating = " + SellingManager.isCalculating);

        if (event.getData() == null) return;
        if (event.getData().equals("OK")) {
            AppLogger.getInstance().log("onKeyboardEvent Ok Key trace = " + ClickUtil.getCallTrace());
        }
        // EventHelper sees the event before the visibility and calculation checks below.
        if (EventHelper.consume(this, event)) {
            return;
        }

        // Keys are handled only when the fragment is visible and in front, or when
        // handleKeyWhenHidden is set. Even then they are dropped while SellingManager is
        // calculating or the fragment is busy.
        if ((handleKeyWhenHidden || isVisible() && isFront) && !SellingManager.isCalculating && !isBusy()) {
            // When the keyboard fragment reports the key as handled, none of the tab logic below
            // runs.
            if (keyboardFragment != null && keyboardFragment.handleInput(payItems, event.getData())) {
                return;
            }

            // scanned code is handled like a scan result
            if (event.getResultType() == 2) {
                Intent intent = new Intent();
                intent.putExtra("code", event.getData());
                // The code is passed under request 12356 with result -1, which is
                // Activity.RESULT_OK, so it follows the same path as a scan returned from another
                // activity.
                onActivityResult(12356, -1, intent);
                return;
            }
            int type = event.getType();

            // Only key types 4, 11 and 12 go further. Types 11 and 12 are treated as amount input
            // whatever their text is.
            if (type != 4 && type != 11 && type != 12) {
                return;
            }

            // only handle the key when this fragment is the activity's current one
            if (getActivity() != null) {
                BaseFragment currentFragment = ((BaseActivity) getActivity()).currentFragment;
                if (currentFragment != null && !(currentFragment instanceof PayFragment)) {
                    return;
                }
            }

            // The get(0) calls below rely on there being at least one pay item.
            if (payItems.size() == 0) {
                return;
            }

            String data = event.getData();
            AppLog.i("onKeyboardEvent = " + data);

            if (data.equals("REMARK")) {
                RemarkHelper.openRemark(this, 2, 0);
                return;
            }

            // Both lock flags are cleared on every key that gets past REMARK.
            isCashierLocked = false;
            isOrderLocked = false;

            if (type == 11 || type == 12 || isAmountKey(data)) {
                if (currentPayTab == 0) {
                    // The typed text replaces discountAmount, and amountChanged records whether it
                    // differs. compareTo ignores scale, so typing 100.00 over 100 gives false.
                    BigDecimal tempAmount = discountAmount;
                    String amountStr = memberHintTv.getText().toString();
                    discountAmount = DecimalUtil.toBigDecimal(amountStr);
                    amountChanged = tempAmount.compareTo(discountAmount) != 0;
                    DiscountHelper.applyInput(this, 1, null, amountStr, false);
                }

                // Key types 11 and 12 do not change the prepay on tab 7.
                if (currentPayTab == 7 && type != 11 && type != 12) {
                    BigDecimal newAmount = DecimalUtil.toBigDecimal(prepayAmountTv.getText().toString());
                    if (newAmount.compareTo(prepayAmount) != 0) {
                        prepayAmount = newAmount;
                        // 选择了预收卡的话，变更预收款额，所有预收卡都不选中
                        if (prepaidCardCosts != null && prepaidCardCosts.size() > 0) {
                            // The card deduction is added back, so the amount due returns to its
                            // value before any card was applied. For example, 80 due after a 20
                            // card becomes 100, and prepaidCardAmount drops to 0.
                            discountAmount = discountAmount.add(prepaidCardAmount);
                            totalAmount = discountAmount.add(BigDecimal.ZERO);
                            prepaidCardAmount = BigDecimal.ZERO;
                            prepaidCardCosts.clear();
                            payMethodAdapter.setPrepaidChecked(false);
                            payMethodAdapter.notifyDataSetChanged();
                            prepaidCardAmountTv.setText("");
                            isChecked = false;
                        }
                    }
                    // When the prepay no longer equals changeLimit, an active two-item combined
                    // pay is turned off through performClick. That way the checkbox listener runs
                    // just as it would for a tap.
                    if (prepayAmount.compareTo(changeLimit) != 0 && combinePayCb.isChecked() && payItems.size() == 2) {
                        combinePayCb.performClick();
                    }
                    PaymentRecordHelper.refreshPrepay(this);
                    updatePayUI("s2");
                }

                boolean cardOnly = CustomerSyncHelper.isCardOnly(this);
                boolean enableCash = CheckoutUiHelper.isCashEnabled(this);
                BigDecimal customerCreditBalance = CheckoutUiHelper.getCreditBalance(this);
                // When the customer is card only and cash is enabled, the cash credit balance
                // replaces the general one for all the clipping below.
                if (cardOnly && enableCash) {
                    customerCreditBalance = CheckoutUiHelper.getCashCreditBalance(this);
                }

                // On tab 3 the typed amount goes to the first item, and with combined pay on, the
                // second item gets the rest. For example, with 100 due and 30 typed, the items get
                // 30 and 70. If 120 is typed for a method whose code is not 1, it is clipped to
                // 100 and the second item gets 0.
                if (currentPayTab == 3) {
                    AppLog.i("payAfterPointEx = " + totalAmount);
                    SdkCustomerPayMethod payMethod = getPayMethod(0);
                    if (GlobalConfig.newPayAllocation) {
                        BigDecimal totalAmount = getPayableTotal();
                        BigDecimal payAmount = DecimalUtil.toBigDecimal(memberHintTv.getText().toString());

                        // A code 2 amount above the customer's credit balance is replaced by the
                        // customer's money. This does not apply when the customer is card only,
                        // when the balance is unlimited, or while a pay is pending.
                        if (payMethod.getCode() == 2 && checkoutData.sdkCustomer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                            payAmount = checkoutData.sdkCustomer.getMoney();
                            memberHintTv.setText(DecimalUtil.format(payAmount));
                        }
                        // Only a method with code 1 may go above the payable total. That is the
                        // code used for the cash method built for customerRecharge, so the excess
                        // there becomes change.
                        if (payAmount.compareTo(totalAmount) > 0 && payItems.size() > 0 && payMethod.getCode() != 1) {
                            payAmount = totalAmount;
                            memberHintTv.setText(DecimalUtil.format(payAmount));
                        }
                        payItems.get(0).setAmount(payAmount);

                        // The OK key skips rebalancing the second item, so confirming keeps the
                        // amounts already shown.
                        if (!data.equals("OK") && combinePayCb.isChecked() && payItems.size() > 1) {
                            SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                            if (payMethod.getCode() != 1 && payMethod2.getCode() != 1 && !payMethod2.isCouponPay()) {
                                if (payAmount.compareTo(totalAmount) < 0) {
                                    payAmount = totalAmount.subtract(payAmount);

                                    if (payMethod2.getCode() == 2 && checkoutData.sdkCustomer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                        payAmount = checkoutData.sdkCustomer.getMoney();
                                    }

                                    payItems.get(1).setAmount(payAmount);
                                } else {
                                    payItems.get(1).setAmount(BigDecimal.ZERO);
                                }
                            }
                        }
                        updatePayUI("s3");
                    } else {
                        BigDecimal payAmount = DecimalUtil.toBigDecimal(memberHintTv.getText().toString());

                        // On this path the clipping also applies when the customer is card only
                        // and cash is enabled.
                        if (payMethod.getCode() == 2 && checkoutData.sdkCustomer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && (!cardOnly || (cardOnly && enableCash)) && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                            payAmount = checkoutData.sdkCustomer.getMoney();
                            memberHintTv.setText(DecimalUtil.format(payAmount));
                        }

                        BigDecimal totalAmount = getPayableTotal();
                        if (payAmount.compareTo(totalAmount) > 0 && payItems.size() > 0 && getPayMethod(0).getCode() != 1) {
                            payAmount = totalAmount;
                            memberHintTv.setText(DecimalUtil.format(payAmount));
                        }

                        // For the company code checked here, the method named "会员余额" is capped at
                        // the balance from getWanYouCustomer. No cap applies when that returns
                        // null.
                        if (GlobalConfig.appType.equals("Wanyouhaima") && "会员余额".equals(payMethod.getName())) {
                            WanYouCustomerResponseData wanYouCustomerResponseData = CheckoutUiHelper.getWanYouCustomer();
                            if (wanYouCustomerResponseData != null) {
                                if (payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(DecimalUtil.toBigDecimal(wanYouCustomerResponseData.getBalance())) > 0 && !hasPendingPay) {
                                    payAmount = DecimalUtil.toBigDecimal(wanYouCustomerResponseData.getBalance());
                                    memberHintTv.setText(DecimalUtil.format(payAmount));
                                }
                            }
                        }

                        payItems.get(0).setAmount(payAmount);

                        if (!data.equals("OK") && combinePayCb.isChecked() && payItems.size() > 1) {
                            if (payAmount.compareTo(totalAmount) < 0) {
                                payAmount = totalAmount.subtract(payAmount);

                                SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                                if (payMethod2.getCode() == 2) {
                                    if (checkoutData.sdkCustomer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                        payAmount = checkoutData.sdkCustomer.getMoney();
                                    }
                                } else if (GlobalConfig.appType.equals("Wanyouhaima") && "会员余额".equals(payMethod.getName())) {
                                    WanYouCustomerResponseData wanYouCustomerResponseData = CheckoutUiHelper.getWanYouCustomer();
                                    if (wanYouCustomerResponseData != null) {
                                        if (payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(DecimalUtil.toBigDecimal(wanYouCustomerResponseData.getBalance())) > 0 && !hasPendingPay) {
                                            payAmount = DecimalUtil.toBigDecimal(wanYouCustomerResponseData.getBalance());
                                        }
                                    }
                                }

                                // A coupon second method keeps its own amount; only the other
                                // methods take the remainder.
                                if (!payMethod2.isCouponPay()) {
                                    payItems.get(1).setAmount(payAmount);
                                }
                            } else {
                                payItems.get(1).setAmount(BigDecimal.ZERO);
                            }

                        }
                        updatePayUI("s3");
                    }
                }

                // On tab 4 the typed amount goes to the second item and the first item gets the
                // remainder. For example, with 100 due and 30 typed, the second item gets 30 and
                // the first gets 70.
                if (currentPayTab == 4) {
                    SdkCustomerPayMethod payMethod = getPayMethod(0);
                    if (GlobalConfig.newPayAllocation) {
                        if (payItems.size() == 2) {
                            payItems.get(0).getAmount();
                            BigDecimal totalAmount;
                            BigDecimal payAmount;
                            SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();

                            payAmount = DecimalUtil.toBigDecimal(memberHintTv.getText().toString());
                            totalAmount = getPayableTotal();
                            if (payMethod2.getCode() == 2 && checkoutData.sdkCustomer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                payAmount = checkoutData.sdkCustomer.getMoney();
                                memberHintTv.setText(DecimalUtil.format(payAmount));
                            }
                            if (payMethod.getCode() != 1 && payMethod2.getCode() != 1) {
                                BigDecimal leftAmount;
                                // If the typed amount is larger than the total, the first item
                                // gets 0, the second gets the whole total, and the display is
                                // reset to the total.
                                if (payAmount.compareTo(totalAmount) > 0) {
                                    leftAmount = BigDecimal.ZERO;
                                    memberHintTv.setText(DecimalUtil.format(totalAmount));
                                } else {
                                    BigDecimal restAmount = totalAmount.subtract(payAmount);
                                    leftAmount = payMethod.getCode() == 2 && checkoutData.sdkCustomer != null
                                            && restAmount.compareTo(BigDecimal.ZERO) > 0
                                            && restAmount.compareTo(customerCreditBalance) > 0 && !cardOnly
                                            && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay
                                            ? checkoutData.sdkCustomer.getMoney() : restAmount;
                                    // From here totalAmount holds the typed amount, so the second
                                    // item gets what was typed rather than the full total, and the
                                    // first item gets the rest.
                                    totalAmount = payAmount;
                                }
                                if (!payMethod.isCouponPay()) {
                                    payItems.get(0).setAmount(leftAmount);
                                }
                                payItems.get(1).setAmount(totalAmount);
                            } else if (payAmount.compareTo(totalAmount) > 0) {
                                // a cash second method may take more than the total
                                if (payMethod2.getCode() == 1) {
                                    totalAmount = payAmount;
                                }
                                payItems.get(1).setAmount(totalAmount);
                                memberHintTv.setText(DecimalUtil.format(totalAmount));
                            } else {
                                payItems.get(1).setAmount(payAmount);
                            }
                        } else {
                            // With a single item, that item takes the whole payable total, clipped
                            // for code 2 the same way as above. A coupon item keeps its amount.
                            BigDecimal totalAmount = getPayableTotal();
                            if (payMethod.getCode() == 2 && checkoutData.sdkCustomer != null && totalAmount.compareTo(BigDecimal.ZERO) > 0 && totalAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                totalAmount = checkoutData.sdkCustomer.getMoney();
                            }

                            if (!payMethod.isCouponPay()) {
                                payItems.get(0).setAmount(totalAmount);
                            }
                        }
                        updatePayUI("s3");

                    } else {
                        if (payItems.size() == 2) {
                            payItems.get(0).getAmount();
                            BigDecimal totalAmount;
                            BigDecimal payAmount;
                            payAmount = DecimalUtil.toBigDecimal(memberHintTv.getText().toString());
                            SdkCustomerPayMethod payMethod2 = payItems.get(1).getPayMethod();
                            if (payMethod2.getCode() == 2 && checkoutData.sdkCustomer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && (!cardOnly || (cardOnly && enableCash)) && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                payAmount = checkoutData.sdkCustomer.getMoney();
                                memberHintTv.setText(DecimalUtil.format(payAmount));
                            }

                            BigDecimal leftAmount;
                            totalAmount = getPayableTotal();
                            if (payAmount.compareTo(totalAmount) > 0) {
                                payAmount = totalAmount;
                                leftAmount = BigDecimal.ZERO;
                                memberHintTv.setText(DecimalUtil.format(payAmount));
                            } else {
                                leftAmount = totalAmount.subtract(payAmount);
                                if (payMethod.getCode() == 2 && checkoutData.sdkCustomer != null && leftAmount.compareTo(BigDecimal.ZERO) > 0 && leftAmount.compareTo(customerCreditBalance) > 0 && (!cardOnly || (cardOnly && enableCash)) && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                    leftAmount = checkoutData.sdkCustomer.getMoney();
                                }
                            }

                            if (!payMethod.isCouponPay()) {
                                payItems.get(0).setAmount(leftAmount);
                            }
                            payItems.get(1).setAmount(payAmount);
                        } else {
                            BigDecimal totalAmount = getPayableTotal();
                            if (payMethod.getCode() == 2 && checkoutData.sdkCustomer != null && totalAmount.compareTo(BigDecimal.ZERO) > 0 && totalAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                totalAmount = checkoutData.sdkCustomer.getMoney();
                            }

                            if (!payMethod.isCouponPay()) {
                                payItems.get(0).setAmount(totalAmount);
                            }
                        }

                        updatePayUI("s3");
                    }
                }

                if (currentPayTab == 8) {// 债务还款
                    BigDecimal amount = DecimalUtil.toBigDecimal(debtRepaymentEt.getText().toString());
                    // Nothing changes when the typed repayment equals discountAmount. Otherwise
                    // base, payable, remaining, total, discount and the first item all take the
                    // typed value, and extra cash, gift and discount are reset. For example,
                    // typing 50 sets each of them to 50.
                    if (discountAmount.compareTo(amount) != 0) {
                        baseAmount = amount.add(BigDecimal.ZERO);
                        payableAmount = baseAmount.add(BigDecimal.ZERO);
                        remainAmount = baseAmount.max(BigDecimal.ZERO);
                        cashAmount3 = BigDecimal.ZERO;
                        checkoutData.amount = baseAmount.add(cashAmount3);
                        checkoutData.manualGift = null;
                        checkoutData.discount = DecimalUtil.DEFAULT_DISCOUNT;
                        discountAmount = amount;
                        totalAmount = amount.add(BigDecimal.ZERO);
                        payItems.get(0).setAmount(discountAmount);
                        updatePayUI("s3");
                    }
                }
            }

            // couponRunning is cleared on OK only when the key passed all the checks above.
            if (data.equals("OK")) {
                couponRunning = false;
            }
        }
    }

    @ld.h_2
    public void onLoadingEvent(LoadingEvent event) {
        String loadingTag = event.getTag();
        int code = event.getCallBackCode();
        int eventCode = event.getActionCode();
        AppLogger.getInstance().log(tagPrefix, "PayFragment onLoadingEvent tag: " + loadingTag + "; code: " + code + "; actionCode: " + eventCode);
        // Tags are matched with tagPrefix, so only this fragment's requests are handled here. The
        // one exception is "AllInHKPay", which is matched as is.
        if (loadingTag == null) {
            return;
        }

        if (loadingTag.equals(tagPrefix + "waitPay")) {
            // Codes other than 1 and 2 are ignored for waitPay.
            if (code == 1) {
                onLoadingFinished(event);
            } else if (code == 2) {
                resetPayState();
            }
        } else if (loadingTag.equals(tagPrefix + "AdyenCardPayV2") || loadingTag.equals(tagPrefix + "onlinePayScanCancel")) {
            if (code == 1) {
                // This lets the keys sent next pass the front check in onKeyboardEvent while
                // loading still covers the fragment.
                handleKeyWhenHidden = true;
                AppLogger.getInstance().log(tagPrefix, "onLoadingEvent loadingTag1 ...", loadingTag);
                if (isPrintEnabled) {
                    // add the extra amount to the pay item with code -501
                    for (int i = 0; i < payItems.size(); i++) {
                        PayItem payItem = payItems.get(i);
                        SdkCustomerPayMethod payMethod = payItem.getPayMethod();
                        if (payMethod != null && payMethod.getCode() == -501) {
                            // The gratuity goes only to the first item with code -501. The break
                            // stops it being added twice, and the totals and sellingData rise by
                            // the same amount. For example, an item of 40 plus 5 becomes 45, and a
                            // total of 100 becomes 105.
                            payItem.setAmount(payItem.getAmount().add(gratuityAmount));
                            discountAmount = discountAmount.add(gratuityAmount);
                            totalAmount = discountAmount.add(BigDecimal.ZERO);
                            AppState.sellingManager.sellingData.amount = discountAmount.add(BigDecimal.ZERO);
                            break;
                        }
                    }
                }

                CouponHelper.continuePay(this);
                couponRunning = false;
                amountChanged2 = false;
            } else if (code == 2) {
                authCode = null;
                dismissPayLoading();
            } else if (eventCode == 1) {
                // stop the pending requests and ask whether to cancel the online payment
                ManagerApp.getRequestQueue().cancelAll(loadingTag);
                loadingTags.remove(loadingTag);
                warningDialog = WarningDialogFragment.newInstance(R.string.online_cancel_warning);
                warningDialog.setCancelVisible(false);
                warningDialog.setNegativeText(getString(R.string.online_pay_cancel));
                warningDialog.setPositiveText(getString(R.string.online_pay_continue));
                // The cancel button is hidden and every outcome resumes the online payment, so
                // this dialog cannot cancel it.
                warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                        OnlinePayHelper.resumeOnlinePay(PayFragment.this);
                    }

                    @Override
                    public void onPositive() {
                        OnlinePayHelper.resumeOnlinePay(PayFragment.this);
                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        OnlinePayHelper.resumeOnlinePay(PayFragment.this);
                    }
                });
                warningDialog.setKeepOnTouchOutside(true);
                warningDialog.show(this);
            }
        } else if (loadingTag.equals(tagPrefix + "onlinePayCancel")) {
            AppLog.i("TAG_ONLINE_PAY_CANCEL = " + event);

            if (code == 1) {
                // When exactly one key was waiting, OK is sent again after release to carry on the
                // checkout. pendingCount is reset on both success and failure.
                clearOnlinePay();
                dismissPayLoading();
                authCode = null;
                release(true);

                if (pendingCount == 1) {
                    sendKeyboardInput("OK");
                }

                pendingCount = 0;
            } else if (code == 2) {
                dismissPayLoading();
                release(false);
                authCode = null;
                pendingCount = 0;
            } else if (code == 4) {
                handleKeyWhenHidden = true;
                authCode = null;
                AppLogger.getInstance().log(tagPrefix, "onLoadingEvent loadingTag2 ...", loadingTag);
                // Code 4 sends OK again without clearing the online pay or releasing.
                sendKeyboardInput("OK");
            }

        } else if (loadingTag.equals(tagPrefix + "customerRecharge")) {
            if (code == 1) {
                // On recharge success the change is added to the customer's money, so sdkCustomer
                // must be set here.
                SdkCustomer customer = checkoutData.sdkCustomer;
                customer.setMoney(customer.getMoney().add(changeSaveAmount));
                SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
                payMethod.setName("现金");
                payMethod.setDisplayNameId(R.string.pay_type_cash);
                payMethod.setApiName("现金");
                payMethod.setCode(1);
                // The change is saved on the cashier and isCashPay is set before checkout
                // continues.
                AppState.cashierData.addChangeSaveAmount(changeSaveAmount);
                isCashPay = true;
                CouponHelper.continuePay(this);
            }
        } else if (loadingTag.equals("AllInHKPay")) {
            // a status of 1 while the warning dialog is showing also counts as success
            boolean dialogConfirmed = code == 0 && warningDialog != null && warningDialog.isShowing() && event.getStatus() == 1;
            // If both conditions hold, checkout continues once and the dialog is closed.
            if (code == 1 || dialogConfirmed) {
                handleKeyWhenHidden = true;
                AppLogger.getInstance().log(tagPrefix, "onLoadingEvent loadingTag1 ...", loadingTag);
                CouponHelper.continuePay(this);
                couponRunning = false;
                amountChanged2 = false;
                if (dialogConfirmed) {
                    // dismissAllowingStateLoss avoids an exception if the activity has already
                    // saved its state.
                    warningDialog.dismissAllowingStateLoss();
                }
            } else if (code == 2) {
                authCode = null;
                dismissPayLoading();
            } else if (eventCode == 1) {
                // eventCode 1 is checked only when the code is neither a success nor 2.
                cancelAllInPay();
            }
        }
    }

    @ld.h_2
    public void onPrivilegeCardRuleEvent(PrivilegeCardRuleEvent event) {
        // Privilege card rules are refreshed only when a card is set and isDiscountNeeded is
        // false.
        if (privilegeCard != null && !isDiscountNeeded) {
            PrivilegeCardHelper.refresh(this);
        }
    }
}
