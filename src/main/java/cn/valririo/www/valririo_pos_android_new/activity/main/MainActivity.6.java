/*
 * Runs checkout and its related flows for the main sell screen. checkout looks at GlobalConfig.fun
 * and then at AppState.sellingManager.sellMode, and from those sends the cart to payment,
 * hanging, stock check, flow-out, flow-in-in-advance, a product request or discard handling.
 * Nearly all sale state lives in the shared AppState.sellingManager and its sellingData, and these
 * methods both read and change it. The activity's own fields hold customer-binding flags, the scan
 * buffer and pending discard values. Auth dialogs gate several steps and resume the same step from
 * their success callbacks. Ticket saving runs on a background thread, while third-party pay
 * results are printed straight away.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardHelper;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInAdvanceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.verification.VerificationFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.MessageDialogUtil;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.vo.SdkTicketPayment;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.config.AppState;
import app.config.GlobalConfig;

import business.CouponHelper;
import business.FlowOutChecker;
import app.takeout.OnlinePayApi;

import callback.OperationCallback;

import app.hang.HangReceiptManager;
import app.hang.NetworkUtil;

import helper.PayNavigator;
import resources.ImageOptions;

import logging.AppLog;

import message.MessageInfo;

import panel.SellPanel;

import product.ProductSnChecker;

import logger.AppLogger;

import rule.CustomerRuleHelper;

import sale.AuthCashierHolder;
import sale.SaleNumberHelper;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;

import search.SearchHelper;

import settings.CashierSettings;

import status.StatusHelper;

/**
 * Receives hang callbacks through HangController.HangListener. The fields below are shared by the
 * checkout, customer, pay and discard flows, so changing one can affect several of those paths.
 */
public class MainActivity extends BaseActivity implements HangController.HangListener {

    /**
     * Set by uploadDiscard to the note it is given, at the same time as discardUid and
     * discardSerial.
     */
    private String pendingText;
    private long discardUid;
    private long discardSerial;
    private String discardNote;
    SellingManager saleState;
    private SdkCashier cashier;
    private LoadingDialog loadingDialog;
    /**
     * uploadDiscard clears this list at its first step, so it must already be non-null when
     * uploadDiscard runs.
     */
    private List<DiscardInventoryItem> discardItems;
    private String pendingRemark;
    /**
     * When true, refreshCustomerState applies customer rules or privilege cards and recalculates
     * the sale. continuePay resets it to false.
     */
    private boolean customerBound = false;
    /**
     * refreshCustomerState copies this into sellingData.customer as is, so null there removes the
     * customer from the sale.
     */
    private SdkCustomer currentCustomer = null;
    @BindView(androidx.constraintlayout.widget.R.id.percent)
    TextView percent;
    @BindView(R.id.percent_tv)
    TextView percentTv;
    /**
     * Used by showRefreshHint to show refresh-event text over the window's decor view.
     */
    HangController hintPopup;
    private boolean cashDrawerChecked;
    private boolean alipayTouchChecked = false;
    private String remarkText = null;
    private HangController mainPresenter;
    private SellPanel cachedSellPanel;
    /**
     * Collects scanned characters. clearScanBuffer empties it and also cancels scanTimeoutTask on
     * mainHandler.
     */
    private StringBuffer scanBuffer;
    Handler mainHandler;
    private Runnable scanTimeoutTask;
    private boolean firstLoaded = false;
    /**
     * Read by refreshCustomerState, which calls onCustomerChanged when this is set and no customer
     * is bound. refreshCustomerState does not reset it.
     */
    public boolean customerChanged = false;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private int retryCount = 0;
    /**
     * refreshCustomerState treats this like customerChanged and then sets it back to false.
     */
    public boolean hasShownWarning = false;
    /**
     * Copied once from GlobalConfig.defaultMode when the activity is built, so later changes to
     * that config are not seen here.
     */
    private int defaultMode = GlobalConfig.defaultMode;
    private int selectedPosition = -1;
    private int clickCount = 0;
    private String pendingCode = null;
    private SearchHelper autoRefreshTask;

    private CashierSettings cashierHelper;

    private String currentPluginPackage = "";

    /**
     * Checks that a sale can proceed and sends it down one path. First it decides whether the cart
     * has anything. For fun 4 it checks the amount, the network and the pay methods. Otherwise it
     * branches on currentMode to pay, hang, commit a check or flow, or open a dialog. With an
     * empty cart it only shows a message chosen by mode.
     */
    private void checkout() {
        // Returns before prepareCheckout runs, so a pending AI replacement leaves the sale
        // untouched.
        if (hasPendingAiReplace()) {
            AppLogger.getInstance().record(logTag + "checkout 请先完成AI商品替换操作");
            return;
        }
        // Runs before the cart-size test, so whatever it changes in sellingManager is already in
        // place when products and stockProducts are counted.
        prepareCheckout();
        // Sale products or stock products alone are enough to get past this test. That is why the
        // mode 6 branch checks sale products again.
        if (AppState.sellingManager.sellingData.products.size() > 0 || AppState.sellingManager.stockProducts.size() > 0) {
            AppLogger.getInstance().record(logTag + "checkout AppConfig.fun = " + GlobalConfig.fun + ",currentMode = " + AppState.sellingManager.sellMode);
            if (GlobalConfig.fun == 4) {
                // compareTo with <= 0 rejects both zero and negative totals. For example, 0.00
                // shows the message, while 0.01 goes on.
                if (AppState.sellingManager.sellingData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                    showToast(R.string.hys_money_more_than_zero);
                    return;
                }

                if (!NetworkUtil.isOnline()) {
                    showNetError();
                    return;
                }

                AppLog.info("1111 AppConfig.helpYourselfInitiative = " + GlobalConfig.helpYourselfInitiative);
                AppLog.info("1111 AppConfig.hysNoInput = " + GlobalConfig.hysNoInput);

                // With helpYourselfInitiative off, the sale needs at least one online pay method
                // unless hysOfflinePay is set. After that, hysNoInput decides between
                // payWithoutInput and goPay.
                if (!GlobalConfig.helpYourselfInitiative) {
                    if (!GlobalConfig.hysOfflinePay
                            && AppState.onlinePayMethods.size() == 0) {
                        showToast(R.string.no_online_pay_error);
                        return;
                    }

                    if (GlobalConfig.hysNoInput) {
                        payWithoutInput();
                    } else {
                        goPay();
                    }
                } else {
                    // With helpYourselfInitiative on, an empty hysPayMethods list is allowed only
                    // if offline pay is enabled or GlobalConfig.appType matches the literal
                    // compared here.
                    if (AppState.hysPayMethods.size() == 0
                            && !GlobalConfig.hysOfflinePay
                            && !"landiERP".equals(GlobalConfig.appType)) {
                        showToast(R.string.hys_no_payments);
                        return;
                    }

                    if (GlobalConfig.hysNoInput) {
                        payWithoutInput();
                    } else {
                        goHysPay();
                    }
                }
            } else if (AppState.sellingManager.authPassed || GlobalConfig.skipHangPay
                    || GlobalConfig.fun != 1) {
                if (GlobalConfig.fun != 3) {
                    if (GlobalConfig.fun == 3) {
                        if (NetworkUtil.isOnline()) {
                            AppLog.info("YYYYYY FUN_BYS ");
                            showToast(R.string.bys_sending);
                            HangReceiptManager.hangWithPeopleCount("" + new DecimalFormat("000").format(AppState.hangNumber),
                                    AppState.sellingManager.sellingData, 0);
                            AppLog.info("YYYYYY end FUN_BYS ");
                        } else {
                            showNetError();
                        }
                    } else {
                        // The auth dialog appears only when the sale has not passed auth and the
                        // cashier lacks checkout auth. On both paths checkPayIntercept runs before
                        // goPay, and a true result stops the payment.
                        if (AppState.sellingManager.sellMode == 1 || AppState.sellingManager.sellMode == 2) {
                            if (!AppState.sellingManager.authPassed && !AppState.hasCheckoutAuth()) {
                                AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
                                fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onAuthorized(SdkCashier authCashier) {
                                        if (!checkPayIntercept()) {
                                            goPay();
                                        }
                                    }
                                });
                                fragment.show(MainActivity.this);
                            } else {
                                if (!checkPayIntercept()) {
                                    goPay();
                                }
                            }
                            // Logged as soon as the dialog is shown or goPay is called, even if
                            // the auth dialog is later cancelled.
                            AppLog.info("has go2Pay");
                        } else if (AppState.sellingManager.sellMode == 6) {
                            // Hanging needs sale products. A cart that holds only stock products
                            // shows the message instead.
                            if (AppState.sellingManager.sellingData.products.size() == 0) {
                                showToast(R.string.no_hang_add_product);
                            } else {
                                hangReceipt();
                            }

                        } else if (AppState.sellingManager.sellMode == 13) {
                            // The appointment detail fragment is created with a null argument, and
                            // its result goes to onAppointmentResult.
                            BaseFragment fragment = BakeAppointmentDetailFragment.factory.create(null);
                            fragment.setResultListener((request, result) -> onAppointmentResult(request, result));
                            showFragment(fragment);

                        } else if (AppState.sellingManager.sellMode == 3) {
                            // A zero check commits straight away. Otherwise, when AppState.hasAuth
                            // returns true for this id, commitCheck runs only after the warning is
                            // confirmed and a second auth succeeds. When it returns false,
                            // commitCheck runs at once.
                            if (AppState.sellingManager.zeroCheck) {
                                commitCheck();
                            } else {
                                if (AppState.hasAuth(1473430314500210940L)) {
                                    WarningDialogFragment fragment = WarningDialogFragment.newInstance(R.string.check_commit_auth_warning);
                                    fragment.setTitle(getString(R.string.cashier_auth_title));
                                    fragment.setPositiveText(getString(R.string.save));
                                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Compares exact classes, so a subclass of
                                            // MainSellFragment shown as currentFragment does not
                                            // trigger the refresh.
                                            if (currentFragment.getClass() == MainSellFragment.class) {
                                                refreshSellFragment();
                                            }
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            AuthDialogFragment fragment1 = AuthDialogFragment.newInstance(1473430314500210940L);
                                            fragment1.setCallback(new AuthDialogFragment.AuthCallback() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onAuthorized(SdkCashier authCashier) {
                                                    commitCheck();
                                                }
                                            });
                                            fragment1.show(MainActivity.this);
                                        }
                                    });
                                    fragment.show(this);
                                } else {
                                    commitCheck();
                                }
                            }
                        } else if (AppState.sellingManager.sellMode == 4) {
                            // A product whose serial-number count is wrong stops the flow-out
                            // completely. Only when none is found is the FlowOutChecker warning
                            // checked, and the user can confirm that warning to commit.
                            Product product = ProductSnChecker.findSnQtyErrorProduct();
                            if (product != null) {
                                WarningDialogFragment.newMessageInstance(
                                        getString(R.string.product_sn_qty_error,
                                                product.getSdkProduct().getName())).show(this);
                            } else {
                                String s = FlowOutChecker.getWarning();
                                // An empty or null warning commits with no dialog. A non-empty
                                // warning commits only from onConfirm, so cancel or dismiss leaves
                                // the flow-out uncommitted.
                                if (!TextUtils.isEmpty(s)) {
                                    BaseDialogFragment fragment = WarningDialogFragment.newMessageInstance(s);
                                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            commitFlowOut();
                                        }
                                    });
                                    fragment.show(this);

                                } else {
                                    commitFlowOut();
                                }
                            }
                        } else if (AppState.sellingManager.sellMode == 9) {
                            showFlowInAdvanceDialog();
                        } else if (AppState.sellingManager.sellMode == 5) {
                            // Builds one request item per stock product. A product with no
                            // supplier gets supplier uid 0L.
                            List<SdkProductRequestItem> items = new ArrayList<>();
                            SdkProductRequestItem item;
                            SdkProduct sdkProduct;
                            for (Product product : AppState.sellingManager.stockProducts) {
                                sdkProduct = product.getSdkProduct();
                                item = new SdkProductRequestItem(sdkProduct.getUid(), product.getQty(), sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getUid() : 0L, sdkProduct.getName(), sdkProduct.getAttribute1(), sdkProduct.getAttribute2(), sdkProduct.getBuyPrice(), sdkProduct.getSellPrice());
                                // When unitPriceMap has a price for the product uid, the item's
                                // unit price becomes exchange quantity times that price, e.g. 12 ×
                                // 1.50 = 18.00. Otherwise the item keeps the values given to its
                                // constructor.
                                if (AppState.unitPriceMap != null) {
                                    BigDecimal unitPrice = AppState.unitPriceMap.get(product.getSdkProduct().getUid());
                                    if (unitPrice != null) {
                                        item.setProductUnitPrice(product.getExchangeQuantity().multiply(unitPrice));
                                    }
                                }

                                item.setProductUnitUid(product.getProductUnitUid());
                                item.setProductUnitName(product.getProductUnitName());
                                items.add(item);
                            }
                            // The request gets a newly generated uid and the current date-time
                            // string.
                            SdkProductRequest request = new SdkProductRequest(DecimalUtil.generateUid(), DateUtil.getDateTimeStr(), "", items, 0);
                            sendProductRequest(request);
                        } else if (AppState.sellingManager.sellMode == 7) {//报溢报损
                            MainActivity activity = this;
                            // The popup's selection goes to onDiscardSelected on this activity.
                            showDiscardPopup(null, (note, parentNo, uid) -> activity.onDiscardSelected(note, parentNo, uid));
                        }
                    }
                } else {
                    payAndHang();
                }
            } else {
                payAndHang();
            }
        } else {
            AppLogger.getInstance().record(logTag + "checkout 购物车无商品");
            // With an empty cart, only modes 3, 7, 4 and 5 show a message. Any other mode returns
            // without any feedback.
            if (AppState.sellingManager.stockProducts.size() == 0) {
                if (AppState.sellingManager.sellMode == 3) {
                    if (AppState.sellingManager.zeroCheck) {
                        showToast(R.string.check_zero_car_empty);
                    } else {
                        showToast(R.string.check_car_empty);
                    }
                } else if (AppState.sellingManager.sellMode == 7) {
                    showToast(R.string.discard_car_empty);
                } else if (AppState.sellingManager.sellMode == 5 || AppState.sellingManager.sellMode == 4) {
                    showToast(R.string.flow_car_empty);
                }
            }
        }
    }

    /**
     * Hands the cashier field to the dialog and forwards the dialog's confirm arguments to
     * onFlowInAdvance unchanged.
     */
    private void showFlowInAdvanceDialog() {
        PopupFlowInAdvanceFragment fragment = PopupFlowInAdvanceFragment.newInstance(cashier);
        fragment.setFlowInAdvanceCallback(new PopupFlowInAdvanceFragment.FlowInAdvanceCallback() {
            @Override
            public void onConfirm(BigDecimal totalAmount, String account, boolean isDeduct, boolean isVerify, ArrayList<String> promotionUids) {
                onFlowInAdvance(totalAmount, account, isDeduct, isVerify, promotionUids);
            }
        });
        showFragment(fragment);
    }

    /**
     * isShown is also false when an ancestor view is hidden, and in that case this makes percentTv
     * visible and hides percent.
     */
    private void togglePercentView(View view) {
        if (percentTv.isShown()) {
            percentTv.setVisibility(View.GONE);
            percent.setVisibility(View.VISIBLE);
        } else {
            percentTv.setVisibility(View.VISIBLE);
            percent.setVisibility(View.GONE);
        }
    }

    /**
     * Copies currentCustomer into the sale and resets the customer pay and coupon indices to 0. It
     * also stores the promotionDiscountTimes array reference in the sale, so any later change to
     * that array shows up in sellingData as well.
     */
    private void refreshCustomerState() {
        SellingData sellingData = AppState.sellingManager.sellingData;
        sellingData.customer = currentCustomer;
        sellingData.customerPayIndex = 0;
        sellingData.customerCouponIndex = 0;
        sellingData.usePromotionRuleDiscountTimes = promotionDiscountTimes;
        // Only a bound customer triggers rules. Without privilege cards, the rule popup is shown
        // and pendingCustomerRules is marked. With privilege cards, a card is applied
        // automatically only when there is exactly one card and canAutoApply allows it. Both
        // branches end with recalculate.
        if (customerBound) {
            if (!GlobalConfig.usePrivilegeCard) {
                AppState.sellingManager.pendingCustomerRules = true;

                CustomerRuleHelper.showRules(this, logTag);

            } else {
                List<CustomerPrivilegeCardDto> cardRules = AppState.sellingManager.sellingData.privilegeCards;

                if (ListUtil.isNotEmpty(cardRules) && cardRules.size() == 1) {
                    CustomerPrivilegeCardDto cardDto = cardRules.get(0);
                    boolean un = PrivilegeCardHelper.canAutoApply(cardDto);
                    if (un) {
                        PrivilegeCardHelper.apply(cardRules);
                    }
                }
            }

            AppState.sellingManager.recalculate();
        }

        // onCustomerChanged runs only when no customer is bound. hasShownWarning is reset whether
        // or not it runs.
        if (customerChanged || hasShownWarning) {
            if (!customerBound) {
                onCustomerChanged();
            }

            hasShownWarning = false;
        }

        // The UI is refreshed and the type 0 CustomerEvent is posted only after sellingData is
        // updated, so subscribers read the new customer state.
        refreshCustomerUi();
        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(0);
        BusProvider.getInstance().post(customerEvent);
    }

    /**
     * A non-zero check may leave early for mode selection or device check. In that case
     * sellingManager.zeroCheck is not updated.
     */
    private void startCheck(boolean zeroCheck) {
        if (!zeroCheck) {
            if (GlobalConfig.checkType == 6) {
                PayNavigator.toCheckModeSelect(this);
                return;
            }
            if (DeviceUtil.isModel(1) || DeviceUtil.isHandheld() || DeviceUtil.isPda()) {
                PayNavigator.toDeviceCheck(this);
                return;
            }
        }
        AppState.sellingManager.zeroCheck = zeroCheck;
        // && binds tighter than ||, so this reads as useCheckActivity && ((desktop && company not
        // equal to the literal) || self-service). A desktop with that exact company value and no
        // self-service falls through to openCheck.
        if (GlobalConfig.useCheckActivity && (DeviceUtil.isDesktop() && !Objects.equals(GlobalConfig.appType, "valririoFood") || DeviceUtil.isSelfService())) {
            PayNavigator.toCheckActivity(this);
            return;
        }
        openCheck();
    }

    private void showVerificationFragment() {
        showFragment(VerificationFragment.newInstance());
    }

    /**
     * Starts the check directly when the logged-in cashier holds this auth. Otherwise the check
     * starts only from a successful auth dialog, and cancelling does nothing.
     */
    private void startCheckWithAuth(boolean zeroCheck) {
        if (AppState.cashierData.getLoginCashier().hasAuth(1393235705915497972L)) {
            startCheck(zeroCheck);
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1393235705915497972L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier authCashier) {
                    // remember the cashier who authorized the check
                    AuthCashierHolder.instance.setCashier(authCashier);
                    startCheck(zeroCheck);
                }

                @Override
                public void onCancel() {
                }
            });
            fragment.show(this);
        }
    }

    /**
     * Clears customerBound first. With no customer pay method chosen, it clears isOnlinePaying and
     * then pays normally, or opens the customer pay screen if the sale has a customer. With a
     * method chosen, it pays with that method.
     */
    private void continuePay() {
        customerBound = false;
        if (customerPayMethod == null) {
            isOnlinePaying = false;
            SdkCustomer customer = AppState.sellingManager.sellingData.customer;
            if (customer == null) {
                goPay();
            } else {
                showCustomerPay(customer);
            }
            return;
        }
        payWithCustomerMethod();
    }

    /**
     * Chosen customer pay method. Whether it is null decides which path continuePay takes.
     */
    private SdkCustomerPayMethod customerPayMethod;
    private boolean isOnlinePaying;

    /**
     * Records the total, updates the status, may show a payment-info dialog, and then saves the
     * ticket on a new background thread. Products, profit and cost are all captured on the calling
     * thread before that thread starts.
     */
    private void saveAllData(final List<SdkTicketPayment> sdkTicketPayments) {
        final SellingManager cfg = AppState.sellingManager;
        final SellingData sellingData = cfg.sellingData;
        // Adding zero gives a BigDecimal with the same value as the sale amount at this moment,
        // and totalReceivable keeps that value.
        totalReceivable = sellingData.amount.add(BigDecimal.ZERO);

        StatusHelper.updateStatus(3);

        if (GlobalConfig.needShowPayInfo(sdkTicketPayments)) {//需要弹窗显示收款信息

            MessageInfo messageInfo = null;

            // A single payment for which isValririoPay is true gets a dialog with a title and an
            // action. Every other payment list, including null, gets the generic success dialog.
            if (sdkTicketPayments != null && sdkTicketPayments.size() == 1 && sdkTicketPayments.get(0).isValririoPay()) {
                messageInfo = new MessageInfo.Builder().setTitle("聚合付").setAction("收款").setAmount(DecimalUtil.format(totalReceivable)).setMessage(null).setCancelable(false).build();
            } else {
                messageInfo = new MessageInfo.Builder().setAmount(DecimalUtil.format(totalReceivable)).setCancelable(false).setMessage("成功收款").build();
            }

            MessageDialogUtil.getInstance().show(MainActivity.this, messageInfo, null);
        }

        // A new list holding the same Product references. Later changes to the sale's list do not
        // change what is saved, but changes made to the Product objects themselves still show
        // through.
        final List<Product> warmFetchSdkProducts = new ArrayList<>(sellingData.products.size());

        for (Product p : sellingData.products) {
            warmFetchSdkProducts.add(p);
            AppLog.info("saveAllDataThread product = " + p.getSdkProduct().getName() + ", qty = " + p.getQty() + ", amount = " + p.getAmount());

        }

        // Calculated before the thread starts, so the saved ticket uses the totals as they stand
        // now.
        final BigDecimal totalMaoLi = cfg.getTotalProfit();
        final BigDecimal totalCostPrice = getTotalCostPrice();

        Runnable saveThread = new Runnable() {
            @Override
            public void run() {
                // Save errors are shown on the UI thread, and only while the activity is still
                // active. success does nothing.
                saveTicketData(false, warmFetchSdkProducts, sdkTicketPayments, totalCostPrice, totalMaoLi, new OperationCallback() {

                    @Override
                    public void success() {

                    }

                    @Override
                    public void error(String productName) {
                        if (isActive()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(productName);
                                }
                            });
                        }
                    }
                });
            }
        };

        // Each call starts its own plain thread. No executor is used.
        new Thread(saveThread).start();
    }

    private void showPrepaidCardFragment() {
        showFragment(PrepaidCardFragment.newInstance());
    }

    /**
     * Does nothing when the activity is inactive, so a late refresh event cannot show a popup.
     */
    private void showRefreshHint(RefreshEvent event) {
        if (isActive()) {
            hintPopup.showHint(getWindow().getDecorView(), event.getContent(), 6);
        }
    }

    /**
     * Shows the outcome of a third-party payment and then prints a ticket for it. A result code of
     * 0 counts as success. Any other code shows the result's message, or a general unconfirmed
     * warning if that message is null.
     */
    private void onThirdPartyPayResult(PayResult payResult, SdkTicketPayment payment) {
        int payType = payResult.getResultCode();
        if (payType == 0) {
            showToast(R.string.pay_success);
        } else {
            String msg = payResult.getMessage();
            if (msg != null) {
                showToast(msg);
            } else {
                showToast(R.string.order_pay_unconfirm_warning);
            }
        }

        // Only the first third-party payment's serial number is used. It is added to the remark
        // before the printer reads the remark below, so the printed ticket includes it.
        List<SdkThirdPartyPayment> tplyPayments = payResult.getThirdPartyPayments();
        if (ListUtil.isNotEmpty(tplyPayments)) {
            String sn = tplyPayments.get(0).getSn();
            AppLog.debug("chl", "thirdPaySn >>> " + sn);
            // append the third-party serial number to the remark
            AppState.sellingManager.sellingData.remark = AppState.sellingManager.sellingData.remark != null ? AppState.sellingManager.sellingData.remark + "(" + sn + ")" : sn;
        }

        List<SdkTicketPayment> payments = new ArrayList<>(1);
        payments.add(payment);
        // Profit is taken from the saleState field, while ticketNo comes from
        // AppState.sellingManager.
        final TicketUtil printer = new TicketUtil(AppState.sellingManager.ticketNo, saleState.getTotalProfit(), payments);
        List<Product> products = new ArrayList<>();
        // The ticket gets deep copies of the products, so later edits to the sale do not affect
        // what is printed.
        for (Product p : AppState.sellingManager.sellingData.products) {
            products.add(p.deepCopy());
        }
        printer.setProducts(products);
        printer.setThirdPartyPayments(tplyPayments);
        // Reads as non-empty && ((one payment && online or third-party code) || device code). With
        // the single payment built above, any of those three codes sets the printed pay amount to
        // that payment's amount.
        if (ListUtil.isNotEmpty(payments) && (payments.size() == 1 &&
                (OnlinePayApi.isOnlinePayCode(payments.get(0).getPayMethodCode()) ||
                        OnlinePayApi.isThirdPartyPayCode(payments.get(0).getPayMethodCode()))
                || OnlinePayApi.isDevicePayCode(payments.get(0).getPayMethodCode()))) {
            printer.setPayAmount(payments.get(0).getAmount());
        }
        SdkCustomer sellingCustomer = AppState.sellingManager.sellingData.customer;
        if (sellingCustomer != null) {
            SdkCustomer customer = null;
            // If cloning fails, customer stays null and the ticket is printed with no customer.
            try {
                customer = (SdkCustomer) sellingCustomer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (customer != null) {
                BigDecimal customerBalance = AppState.sellingManager.sellingData.customerBalance.add(BigDecimal.ZERO);
                BigDecimal customerPoint = AppState.sellingManager.sellingData.customerPoint.add(BigDecimal.ZERO);
                printer.setCustomer(customer, BigDecimal.ZERO, customerBalance, BigDecimal.ZERO, customerPoint);
            }
        }

        // This local name hides the customerPayMethod field. It starts as the sale's markNo and is
        // replaced by a newly created number unless hysNoInput is set.
        String customerPayMethod = AppState.sellingManager.sellingData.markNo;
        if (!GlobalConfig.hysNoInput) {
            customerPayMethod = SaleNumberHelper.createNumber();
        }
        printer.setMarkNo(customerPayMethod);

        printer.setRemark(AppState.sellingManager.sellingData.remark);
        DiscountResult discountResult = AppState.sellingManager.sellingData.discountResult;

        // Tax, service fee and rounding are set only when a discount result exists. Otherwise the
        // printer keeps its own values for them.
        if (discountResult != null) {
            printer.setTaxFee(discountResult.getTaxFee());
            printer.setServiceFee(AppState.sellingManager.sellingData.discountResult.getServiceFee());
            printer.setRounding(AppState.sellingManager.sellingData.discountResult.getRounding());
        }

        // The raw result code is passed on, so the ticket also records failed or unconfirmed
        // results.
        printer.setPayResult(payType);
        printer.setExtPayTag(extPayTag);
        printer.execute();
    }

    /**
     * Passed to the printer for each third-party pay ticket.
     */
    private String extPayTag;

    /**
     * Set by saveAllData and used as the amount shown in its payment dialog.
     */
    BigDecimal totalReceivable;

    /**
     * Clears the pending item list and stores the note, uid and serial before calling
     * uploadDiscardItems with its second argument set to 0. The loading dialog is shown only after
     * that call has returned.
     */
    final void uploadDiscard(final String note, final Integer parentNo, long uid, long serial) {
        discardItems.clear();
        pendingText = note;
        discardUid = uid;
        discardSerial = serial;
        uploadDiscardItems(parentNo, 0);

        loadingDialog = LoadingDialog.newInstance(
                logTag + "upload-discard", ImageOptions.getString(R.string.discard_commit_ing));
        loadingDialog.show(MainActivity.this);
    }

    /**
     * useCoupon reads only the first entry, so this list must be non-null and non-empty before
     * that call.
     */
    private List<CustomerPromotionCoupon> customerCoupons;
    private boolean customerEventBack = false;

    /**
     * Stored by reference into sellingData by refreshCustomerState.
     */
    private UsePromotionRuleDiscountTime[] promotionDiscountTimes;

    /**
     * Uses only the first customer coupon, and an empty list throws. The same tag is passed to the
     * coupon call and to addRequestTag, so the response can be matched to this request.
     */
    private void useCoupon() {
        CouponHelper.useCoupon(customerCoupons.get(0), logTag + "use-coupon");
        addRequestTag(logTag + "use-coupon");
    }

    /**
     * Removing the timeout callback first means a pending timeout cannot fire after the buffer is
     * cleared. mainHandler and scanBuffer must both be non-null when this runs.
     */
    private void clearScanBuffer() {
        mainHandler.removeCallbacks(scanTimeoutTask);
        if (scanBuffer.length() > 0) {
            scanBuffer.setLength(0);
        }
    }

}
