/*
 * Runs the screen where a cashier buys a shopping card for one customer by paying the amount of an
 * active charge rule read from the local chargerule table. Picking a rule sets selectedChargeRule,
 * draws a new paymentUid and rebuilds the pay method row; the OK button then goes through
 * confirmPay, which hands off to a third-party launcher, the UnionPay terminal, KPay, the scanner
 * or straight to submitRecharge. Server replies and dialog events come back through the two
 * @Subscribe handlers, filtered by request tags built on tagPrefix. A successful recharge triggers
 * a shopping-card fetch, and only that reply does the local bookkeeping, printing and success
 * dialog. selectedChargeRule, selectedPayMethod, paymentUid, payCode and showLoadingFlag are
 * shared by all these steps, so a payment must finish against the rule and uid that started it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hardware.printer.oject.ChargeReceipt;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayMethodAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

import com.android.volley.RetryPolicy;

import app.takeout.CustomerApi;
import app.takeout.OnlinePayApi;
import app.takeout.PassProductUtil;

import callback.OperationCallback;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.config.EventBusHolder;

import app.db.ChargeRuleGiftItemDao;
import app.db.ChargeRuleSqlBuilder;
import app.db.DbHelper;
import db.PermissionHelper;
import app.db.ShoppingCardRuleDao;

import com.squareup.otto.Subscribe;

import formatter.ChargeRuleFormatter;

import api.ApiConfig;
import api.ApiRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

import logger.AppLogger;

import logging.AppLog;

import channel.PayChannelConfig;

import pay.PayItem;
import payment.ThirdPartyPayLauncher;

import payresult.PayResultHelper;

import kpay.KPayHelper;

import resources.ImageOptions;

import unionpay.UnionPayUtils;

/**
 * 购物卡充值
 */
public class BuyShoppingCardFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.info_ll)
    LinearLayout infoLl;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.recharge_rule_dv)
    View rechargeRuleDv;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    /**
     * When checked, a successful purchase prints a ChargeReceipt; when unchecked, only a cash
     * payment (code 1) sends a cash drawer job. It is set to checked once the view is first laid
     * out.
     */
    @BindView(R.id.checkbox)
    CheckBox printCb;
    @BindView(R.id.help_tv)
    TextView helpTv;
    /**
     * Rows map one-to-one onto chargeRules by position, so the click listener indexes chargeRules
     * directly.
     */
    @BindView(R.id.pass_product_list)
    ListView rechargeRuleList;
    @BindView(R.id.pass_product_ll)
    LinearLayout shoppingCardListLl;
    @BindView(R.id.currency_symbol_tv)
    TextView currencySymbolTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;
    @BindView(R.id.guider_tv)
    TextView guiderTv;

    /**
     * Read from the fragment arguments in onCreateView; queryChargeRules, the shopping-card
     * request and the receipt all depend on it being set first.
     */
    private SdkCustomer customer;

    /**
     * Filled once by queryChargeRules after the first layout pass and shared with
     * ChargeRuleAdapter.
     */
    private List<ChargeRule> chargeRules;

    /**
     * Null until a row is tapped; confirmPay refuses to pay while it is null, and every later step
     * reads amounts and gift rules from it.
     */
    private ChargeRule selectedChargeRule;

    private ChargeRuleAdapter chargeRuleAdapter;

    private List<SdkGuider> guiders;

    private PayMethodAdapter payMethodAdapter;

    /**
     * Holds exactly one PayItem, the current pay choice; the adapter's afterItemClick writes into
     * entry 0 and confirmPay reads the method back from it.
     */
    private ArrayList<PayItem> payMethodItems = new ArrayList<>(1);

    /**
     * Kept as the same list instance and refilled in place, because the item decoration added once
     * in onCreateView holds a reference to it.
     */
    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10);

    /**
     * Copied from payMethodItems when paying, and may later be replaced by the resolved member of
     * a group pay or by the method reported in a third-party result.
     */
    private SdkCustomerPayMethod selectedPayMethod;

    private Integer customerRechargeToHeadquarter = AppState.userOption.getCustomerRechargeToHeadquarter();

    /**
     * Identifies one payment attempt across online pay, cancel, KPay, the recharge request and
     * recordPayment. A new uid is drawn on each rule selection, on a server error, on a confirmed
     * cancel and before a re-launch, so a failed attempt is never reused.
     */
    private long paymentUid;

    /**
     * Comma-separated codes taken from the selected rule, or an empty string when the adapter says
     * the rule does not limit pay methods; passed to AppState.loadPayMethods.
     */
    private String payMethodCodes;

    /**
     * Code from the scanner activity, kept so PayResultHelper can retry with the same code;
     * cleared before each flow that needs no code.
     */
    private String payCode = null;

    /**
     * Set when the recharge request is built and reused on the receipt, so the printed time
     * matches the time sent to the server.
     */
    private String rechargeTime = null;

    /**
     * Working copy of the logged-in cashier; submitRecharge swaps in whichever cashier authorizes
     * a payment, and that cashier is the one sent as cashierUid and printed.
     */
    private SdkCashier cashier = AppState.cashierData.getLoginCashier().deepCopy();

    /**
     * Null until the first shopping-card reply, then the enabled cards only; it goes into the
     * receipt and the CustomerEvent sent on close.
     */
    private List<SdkShoppingCard> shoppingCards = null;

    /**
     * Returns Unit so it can be passed as a Kotlin function reference to
     * PayResultHelper.handleResult. The getShoppingCard tag is registered so the reply is accepted
     * by onHttpRespond.
     */
    private Unit loadShoppingCards() {
        String shoppingCardsTag = tagPrefix + "getShoppingCard";
        CustomerApi.getShoppingCards(customer.getUid(), shoppingCardsTag);
        addRequestTag(shoppingCardsTag);
        return Unit.INSTANCE;
    }

    /**
     * Charges the amount on the UnionPay terminal first and only then records the recharge on the
     * server. With no drive config for the code it returns without any feedback.
     */
    private void payByThirdParty(BigDecimal amount) {
        ThirdPartyDrivePayConfig config = UnionPayUtils.getDrivePayConfig(selectedPayMethod.getCode());
        if (config == null) {
            return;
        }
        showLoading();

        UnionPayUtils.startPayment(amount, paymentUid, config, new OperationCallback() {
            @Override
            public void success() {
                // The terminal has taken the money, so the recharge is submitted with no scan code
                // and with a new loading dialog.
                dismissLoading();
                showToast(R.string.pay_success);
                payCode = null;
                showLoadingFlag = true;
                payWithMethod(null);
            }

            @Override
            public void error(String text) {
                dismissLoading();
                if (TextUtils.isEmpty(text)) {
                    showToast(R.string.online_pay_fail);
                } else {
                    showToast(text);
                }
            }
        });
    }

    /**
     * Picks the cancel call that matches the path submitRecharge took for the same
     * GlobalConfig.onlinePayEnabled value. paymentUid must still be the attempt being cancelled,
     * so it is renewed only after the cancel result comes back.
     */
    private void cancelOnlinePay() {
        if (GlobalConfig.onlinePayEnabled) {
            OnlinePayApi.cancelPaymentAsync(
                    null,
                    paymentUid,
                    selectedPayMethod.getCode(),
                    tagPrefix);
        } else {
            OnlinePayApi.cancelOnlinePay(
                    paymentUid,
                    null,
                    tagPrefix
            );
        }
    }

    /**
     * The customer travels in the Serializable fragment arguments under "sdkCustomer", so it is
     * still there if the framework recreates the fragment; onCreateView reads it back.
     */
    public static final BuyShoppingCardFragment newInstance(SdkCustomer sdkCustomer) {
        BuyShoppingCardFragment buyShoppingCardFragment = new BuyShoppingCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", sdkCustomer);
        buyShoppingCardFragment.setArguments(args);

        return buyShoppingCardFragment;
    }

    /**
     * Requires selectedChargeRule to be set. If the current cashier lacks permission for this pay
     * method, an authorization dialog opens; on approval the authorizing cashier becomes
     * this.cashier and the call repeats with the same method and code, and on cancel nothing is
     * sent.
     */
    private void submitRecharge(SdkCustomerPayMethod method, String code) {
        // Check payment auth
        if (!PermissionHelper.INSTANCE.hasPayAuth(method.getCode(), cashier)) {
            AuthDialogFragment dialog = AuthDialogFragment
                    .newInstance(
                            -1L,
                            getString(R.string.current_cashier_not_allow_payment, method.getDisplayName()),
                            getString(R.string.the_way_cashier_payment_auth));
            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    BuyShoppingCardFragment.this.cashier = cashier;
                    submitRecharge(method, code);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show(this);
            return;
        }


        int payMethodCode = method.getCode();
        String tag = tagPrefix + "customerRecharge";
        Map<String, Object> params = new HashMap<>(ApiConfig.DEFAULT_PARAMS);

        // Amounts are formatted strings; rechargeMoney is also the amount charged online, parsed
        // back with DecimalUtil.parseAmount.
        String rechargeMoney = DecimalUtil.format(selectedChargeRule.getRequireAmount());
        String giftMoney = DecimalUtil.format(selectedChargeRule.getGiftAmount());
        String giftType = method.getApiName();
        // For code 13 a fixed literal is sent as payMethod instead of the method's API name.
        giftType = method.getCode() == 13 ? "微信" : giftType;
        rechargeTime = DateUtil.getDateTimeStr();
        params.put("customerUid", customer.getUid());

        params.put("rechargeMoney", rechargeMoney);
        params.put("giftMoney", giftMoney);
        params.put("cashierUid", cashier.getUid());
        params.put("payMethod", giftType);
        params.put("datetime", rechargeTime);
        params.put("chargeRuleUid", selectedChargeRule == null ? 0L : selectedChargeRule.getUid());
        // The server request carries paymentUid as its uid, which links it to the online payment
        // that has the same id.
        params.put("uid", paymentUid);
        params.put("payMethodCode", payMethodCode);
        params.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());

        // With sale guiders on, each selected guider becomes an SdkSaleGuider of type RANDOM with
        // one commission entry sourced from SHOPPINGCARD_RECHARGE, and saleGuiderList is null when
        // none is selected. With them off, only the first guider's uid is sent.
        if (GlobalConfig.saleGuiderEnabled) {
            List<SdkSaleGuider> saleGuiders = null;
            if (ListUtil.isNotEmpty(guiders)) {
                saleGuiders = new ArrayList<>(guiders.size());
                for (SdkGuider g : guiders) {
                    SdkSaleGuider saleGuider = new SdkSaleGuider();
                    saleGuider.setGuiderUid(g.getUid());
                    saleGuider.setGuiderName(g.getName());
                    saleGuider.setGuiderJobNumber(g.getJobNumber());
                    SaleGuiderType type = SaleGuiderType.RANDOM;
                    saleGuider.setGuiderType(type.toString());
                    saleGuider.setAppendMode(0);

                    SdkSchemeCommission commission = new SdkSchemeCommission();
                    commission.setGuiderType(type.toString());
                    commission.setCommissionRuleSourceType(CommissionRuleSourceType.SHOPPINGCARD_RECHARGE.toString());
                    ArrayList<SdkSchemeCommission> commissionArrayList = new ArrayList<>(1);
                    commissionArrayList.add(commission);
                    saleGuider.setSdkSchemeCommissions(commissionArrayList);

                    saleGuiders.add(saleGuider);
                }
            }

            params.put("saleGuiderList", saleGuiders);
        } else {
            if (ListUtil.isNotEmpty(guiders)) {
                params.put("guiderUid", guiders.get(0).getUid());
            }
        }


        // Codes 11 and 13 and general open pay methods are charged online together with the
        // recharge, and the full params map travels as JSON extraData. Every other method posts
        // the recharge directly.
        if (payMethodCode == 11
                || payMethodCode == 13
                || method.isGeneralOpenPay()) {
            if (GlobalConfig.onlinePayEnabled) {
                String extraData = JsonUtil.getGson().toJson(params);
                RetryPolicy policy = ApiRequest.customerRetryPolicy();
                String operationTypeName = getString(R.string.customer_recharge);
                SdkUser operationUser = AppState.sdkUser;
                // Prefixes the operation label with the company name, or with the lower-cased
                // account when the company is empty; for example, account "Shop01" with no company
                // gives "shop01 " followed by the label.
                if (operationUser != null) {
                    if (TextUtils.isEmpty(operationUser.getCompany())) {
                        operationTypeName = operationUser.getAccount().toLowerCase(Locale.ROOT) + " " + operationTypeName;
                    } else {
                        operationTypeName = operationUser.getCompany() + " " + operationTypeName;
                    }
                }
                OnlinePayApi.onlinePay(paymentUid, code, DecimalUtil.parseAmount(rechargeMoney), payMethodCode, null, "customerrecharge", extraData, operationTypeName, tag, policy);
            } else {
                // Without the online pay service, the scanned code is posted to the PosScanClient
                // endpoint with paymentUid as a string paymentId and the cashier's job number when
                // one is set.
                String extPayMethod = method.getName();
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient");
                AppLog.info("DDDDDD url = " + url);
                Map<String, Object> body = new HashMap<>(ApiConfig.DEFAULT_PARAMS);

                String paymentUidStr = "" + paymentUid;
                body.put("totalAmount", rechargeMoney);
                body.put("paymentId", paymentUidStr);
                body.put("paymethod", extPayMethod);
                body.put("code", code);
                body.put("extraData", JsonUtil.getGson().toJson(params));
                body.put("businessType", "customerrecharge");
                if (cashier != null) {
                    body.put("cashierNumber", cashier.getJobNumber());
                }
                body.put("remark", ClickUtil.getRemark());

                ApiRequest request = new ApiRequest(url, body, null, tag);
                // Payment requests use the pay retry policy, while the plain recharge below uses
                // the default policy.
                request.setRetryPolicy(ApiRequest.payRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
            }
        } else {
            // For methods that need no online charge, the recharge params go straight to the
            // recharge endpoint.
            String url = ApiConfig.buildUrl("auth/pad/customer/recharge/");
            AppLog.info("DDDDDD url = " + url);
            ApiRequest request = new ApiRequest(url, params, null, tag);
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
        }

        // Registering the tag is what lets onHttpRespond accept the reply. showLoadingFlag is
        // false only on a retry from PayResultHelper, so a retry does not open a second loading
        // dialog over the first.
        addRequestTag(tag);
        if (showLoadingFlag) {
            showRechargeLoading(payMethodCode, method);
        }
    }

    /**
     * Selects the first entry in AppState.customerPayMethods whose code matches the payment. A null
     * payment or no match keeps the current selection.
     */
    private void selectPayMethodByPayment(SdkTicketPayment payment) {
        if (payment != null) {
            int code = payment.getPayMethodCode();

            for (SdkCustomerPayMethod payMethod : AppState.customerPayMethods) {
                if (code == payMethod.getCode()) {
                    selectedPayMethod = payMethod;
                    break;
                }
            }
        }
    }

    /**
     * Returns the rules that are enabled, have chargeType 1, fall inside their start and expiry
     * window, and belong either to all customers (category uid 0) or to this customer's category.
     */
    private List<ChargeRule> queryChargeRules() {
        List<ChargeRule> results = new ArrayList<>();

        ChargeRuleSqlBuilder sqlBuilder = ChargeRuleSqlBuilder.getInstance();

        SdkCustomerCategory category = customer.getSdkCustomerCategory();
        StringBuffer strBuffer = new StringBuffer(128);
        String customerStr = "";
        // The category object's uid is preferred over customerCategoryUid. customerStr also closes
        // the parenthesis opened below: with category uid 7 the filter reads
        // "(cr.customerCategoryUid=0 OR cr.customerCategoryUid=7)", and with no category it reads
        // "(cr.customerCategoryUid=0)".
        if (category != null) {
            customerStr = " OR cr.customerCategoryUid=" + customer.getSdkCustomerCategory().getUid() + ")";
        } else if (customer.getCustomerCategoryUid() != 0) {
            customerStr = " OR cr.customerCategoryUid=" + customer.getCustomerCategoryUid() + ")";
        } else {
            customerStr = ")";
        }
        strBuffer.append("SELECT cr.* FROM ");
        strBuffer.append("chargerule");
        strBuffer.append(" cr");
        // Dates are compared as text against DateUtil.getDateTimeStr(), so stored start and expiry dates must
        // use the same sortable format.
        strBuffer.append(" WHERE (expiredDate IS NULL OR expiredDate>='");
        strBuffer.append(DateUtil.getDateTimeStr());
        strBuffer.append("')");
        strBuffer.append(" AND (startDate IS NULL OR startDate<='");
        strBuffer.append(DateUtil.getDateTimeStr());
        strBuffer.append("')");

        strBuffer.append(" AND cr.enable=1");
        strBuffer.append(" AND cr.chargeType=1");
        strBuffer.append(" AND (cr.customerCategoryUid=0");
        strBuffer.append(customerStr);
        strBuffer.append(" ORDER BY");
        // Row order comes from ChargeRuleSqlBuilder, which also reads the cursor into ChargeRule
        // objects below.
        strBuffer.append(ChargeRuleSqlBuilder.getOrderClause("cr"));

        String sql = strBuffer.toString();

        AppLog.info("sql = " + sql);
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, null);
        results = sqlBuilder.readRules(cursor);

        return results;
    }

    /**
     * Sends the rule's full amount and paymentUid to KPayActivity; the result returns under
     * request code 6037 and records the recharge on RESULT_OK.
     */
    private void startKPay(String onlinePayCode) {
        KPayRequest kPayRequest = new KPayRequest(
                selectedPayMethod,
                selectedChargeRule.getRequireAmount(),
                "" + paymentUid
        );
        kPayRequest.setOnlinePayCode(onlinePayCode);
        Intent intent = new Intent(getContext(), KPayActivity.class);
        intent.putExtra("KPayRequest", kPayRequest);
        startActivityForResult(intent, 6037);
    }

    private void setupPayMethods() {
        // Cleared and refilled rather than replaced, so the decoration and the new adapter both
        // see the current methods.
        payMethods.clear();
        AppState.loadPayMethods(BigDecimal.ONE, payMethods, payMethodCodes, 2);
        // A new adapter is built on each call; afterItemClick stores the tapped method and its
        // position in payMethodItems[0], which is the only place confirmPay reads the choice from.
        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.OnPayMethodClickListener() {
            @Override
            public boolean onItemClick(int checkedPosition) {
                return true;
            }

            @Override
            public boolean afterItemClick(int currentPosition) {
                payMethodItems.get(0).setPayMethod(payMethods.get(currentPosition));
                payMethodItems.get(0).setPosition(currentPosition);
                return true;
            }
        });

        payMethodItems.clear();
        // Placeholder choice with the NULL method and position -1, which stays in place if
        // clickFirstPayMethod finds no row to click.
        PayItem payMethodItem = new PayItem(SdkCustomerPayMethod.NULL(), BigDecimal.ZERO, -1);
        payMethodItems.add(payMethodItem);
        payMethodAdapter.setPayItems(payMethodItems);
        payMethodRv.setAdapter(payMethodAdapter);

        // Posted so the RecyclerView has laid out its rows before the first one is clicked; run
        // directly, findViewHolderForAdapterPosition would return null.
        rootView.post(() -> {
            clickFirstPayMethod();
        });

    }

    /**
     * Dispatch order matters: an online code with a configured channel goes to
     * ThirdPartyPayLauncher, then UnionPay codes go to the terminal, then KPay methods (scanning
     * first when needed), and anything else is submitted directly.
     */
    private void confirmPay() {
        if (selectedChargeRule != null) {
            selectedPayMethod = payMethodItems.get(0).getPayMethod();

            Integer code = selectedPayMethod.getCode();
            if (AppState.onlinePayCodes.contains(code)
                    && AppState.hasPayChannel(PayChannelConfig.channel, selectedPayMethod)) {
                ThirdPartyPayLauncher.launch(
                        getActivity(),
                        this,
                        "" + paymentUid,
                        selectedChargeRule.getRequireAmount(),
                        selectedPayMethod,
                        null,
                        null,
                        null,
                        null
                );
            } else if (UnionPayUtils.isUnionPayCode(selectedPayMethod.getCode())) {
                payByThirdParty(selectedChargeRule.getRequireAmount());
            } else if (KPayHelper.INSTANCE.isKPayMethod(code)) {
                if (KPayHelper.INSTANCE.needsScanCode(selectedPayMethod.getCode())) {
                    startActivityForResult(new Intent(getActivity(), WaitOnlinePayScannerActivity.class), 12356);
                } else {
                    startKPay(null);
                }
            } else {
                // Direct submission starts with no scan code and with a fresh loading dialog.
                payCode = null;
                showLoadingFlag = true;
                payWithMethod(null);
            }
        } else {
            showToast(R.string.select_shopping_card_first);
        }
    }

    /**
     * An online method other than face pay needs a scanned code; without one the scanner opens
     * under request code 12356 and this call returns false, and it runs again from
     * onActivityResult with the code.
     */
    private boolean payWithMethod(String payCode) {
        if (selectedPayMethod.isOnlinePayExcludeFacePay() && StringUtil.isEmpty(payCode)) {
            startActivityForResult(new Intent(getActivity(), WaitOnlinePayScannerActivity.class), 12356);
            return false;
        }

        // 判断支付的是否是合并付款
        // 合并付款
        if (selectedPayMethod.isGroupPay()) {
            // For a group pay, the scanned code is used to look up the concrete method, which
            // replaces selectedPayMethod before submitting; on lookup failure only a toast is
            // shown.
            AppState.queryPayMethod(payCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                @Override
                public void success(SdkCustomerPayMethod sdkCustomerPayMethod) {
                    selectedPayMethod = sdkCustomerPayMethod;
                    submitRecharge(selectedPayMethod, payCode);
                }

                @Override
                public void error(String errorMsg) {
                    showToast(errorMsg);
                }
            });
        } else {
            submitRecharge(selectedPayMethod, payCode);
        }

        return true;
    }

    /**
     * The dialog's tag is tagPrefix + "customerRecharge", so its LoadingEvents come back to
     * the customerRecharge branch of onLoadingEvent.
     */
    private void showRechargeLoading(int payMethodCode, SdkCustomerPayMethod method) {
        // loadingType is 1 for the same codes that submitRecharge sends through online payment and
        // 0 otherwise; a null method counts only by its code.
        int loadingType = 0;
        if (payMethodCode == 11 || payMethodCode == 13 || (method != null && method.isGeneralOpenPay())) {
            loadingType = 1;
        }
        loadingDialog = LoadingDialog.newInstance(tagPrefix + "customerRecharge", ImageOptions.getString(R.string.customer_recharge), loadingType, 10);
        loadingDialog.show(this);
    }

    /**
     * Passed to PayResultHelper as the retry callback. It keeps the current loading dialog by
     * clearing showLoadingFlag before submitting again with the code.
     */
    private Unit retryPayWithCode(String code) {
        showLoadingFlag = false;
        payWithMethod(code);
        return Unit.INSTANCE;
    }

    /**
     * Set back to true by each fresh payment flow, so only retries skip the dialog.
     */
    private boolean showLoadingFlag = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanner result is used only on RESULT_OK. The code goes to KPay when the method needs
        // a scanned code, and otherwise into payWithMethod.
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {
            payCode = data.getStringExtra("code");
            showLoadingFlag = true;
            if (KPayHelper.INSTANCE.needsScanCode(selectedPayMethod.getCode())) {
                startKPay(payCode);
            } else {
                payWithMethod(payCode);
            }

        } else if (requestCode == ThirdPartyPayLauncher.REQUEST_CODE) {
            AppLog.info("resultCode = " + resultCode);
            // Both outcomes below read payResultData, so the launcher is expected to return data
            // even when the result is not OK.
            PayResult result = (PayResult) data.getSerializableExtra("payResultData");

            if (Activity.RESULT_OK == resultCode) {
                // Result 0 means paid: the method actually used is taken from the returned payment
                // before the recharge is recorded.
                if (result.getResultCode() == 0) {
                    showToast(R.string.pay_success);
                    SdkTicketPayment payment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                    selectPayMethodByPayment(payment);

                    payCode = null;
                    showLoadingFlag = true;
                    payWithMethod(null);
                } else if (result.getResultCode() == 1 && GlobalConfig.deviceBrand.equals("centerm")) {
                    okBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(result.getMessage());
                            warningDialogFragment.setTitle(getString(R.string.pay_success));
                            warningDialogFragment.setPositiveText(getString(R.string.continue_buy_product));
                            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onNegative() {
                                    paymentUid = DecimalUtil.nextUid();
                                    SdkThirdPartyPayment thirdPartyPayment = result.getPayments().get(0);
                                    ThirdPartyPayLauncher.launch(
                                            getActivity(),
                                            BuyShoppingCardFragment.this,
                                            "" + paymentUid,
                                            selectedChargeRule.getRequireAmount(),
                                            selectedPayMethod,
                                            null,
                                            null,
                                            null,
                                            thirdPartyPayment.getPayUid()
                                    );
                                }

                                @Override
                                public void onConfirm() {
                                    SdkTicketPayment payment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                    selectPayMethodByPayment(payment);
                                    payCode = null;
                                    showLoadingFlag = true;
                                    payWithMethod(null);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            warningDialogFragment.show(BuyShoppingCardFragment.this);
                        }
                    });
                } else {
                    // Any other result code shows the launcher's message, or the generic failure
                    // text when it has none.
                    String errorMsg = result.getMessage();
                    if (errorMsg != null) {
                        showToast(errorMsg);
                    } else {
                        showToast(R.string.pay_fail);
                    }
                }
            } else {
                showToast(result.getMessage());
            }
        } else if (requestCode == 6037) {
            AppLogger.getInstance().log(tagPrefix + "KPayActivity 回调:" + resultCode);
            // Only a successful KPay result records the recharge; other results leave the screen
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                payCode = null;
                showLoadingFlag = true;
                payWithMethod(null);
            }
        }
    }

    @OnClick({R.id.back_tv, R.id.print_tv, R.id.ok_btn, R.id.guider_ll})
    public void onClick(View view) {
        // Taps are ignored while the fragment is inactive or when they follow too quickly after
        // the previous one.
        if (!isActive() || ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.print_tv:
                printCb.performClick();
                break;
            case R.id.guider_ll:
                // The selector gets a copy, so this.guiders only changes when onSelect hands back
                // a list. It also gets !GlobalConfig.saleGuiderEnabled.
                List<SdkGuider> existsGuiders = new ArrayList<>(1);
                if (ListUtil.isNotEmpty(guiders)) {
                    existsGuiders.addAll(guiders);
                }
                PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(existsGuiders, !GlobalConfig.saleGuiderEnabled);
                popupGuiderSelector.setOnSelectListener(new PopupGuiderSelector.OnGuiderSelectListener() {
                    @Override
                    public void onSelect(List<SdkGuider> selectedGuiders) {
                        guiders = selectedGuiders;
                        if (ListUtil.isNotEmpty(guiders)) {
                            StringBuilder strBuilder = new StringBuilder(32);
                            for (SdkGuider g : guiders) {
                                strBuilder.append(g.getName())
                                        .append("(")
                                        .append(g.getJobNumber())
                                        .append(")")
                                        .append(',')
                                        .append(" ");
                            }
                            // Removes the trailing ", " left by the loop; for example, "A(01),
                            // B(02), " becomes "A(01), B(02)".
                            strBuilder.delete(strBuilder.length() - 2, strBuilder.length());
                            guiderTv.setText(strBuilder.toString());
                        } else {
                            guiderTv.setText("");
                        }
                    }
                });
                ((BaseActivity) getActivity()).showFragment(popupGuiderSelector);
                break;
            case R.id.ok_btn:
                // When a guider is required, the purchase cannot start without at least one
                // selected.
                if (GlobalConfig.needGuiderSelect && ListUtil.isEmpty(guiders)) {
                    showToast(R.string.customer_recharge_need_select_guider);
                } else {
                    confirmPay();
                }
                break;
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_shopping_card, container, false);
        ButterKnife.bind(this, rootView);
        initViews();

        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");

        currencySymbolTv.setText(CurrencyConfig.symbol);

        rechargeRuleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedChargeRule = chargeRules.get(position);
                priceTv.setText(DecimalUtil.format(selectedChargeRule.getRequireAmount()));
                infoTv.setText(ChargeRuleFormatter.format(selectedChargeRule));
                infoLl.setVisibility(View.VISIBLE);
                boolean supportCustomRule = chargeRuleAdapter.supportsPayMethods(selectedChargeRule);
                // Each rule selection draws a new paymentUid and rebuilds the pay methods, so the
                // pay row always matches the methods the current rule allows.
                paymentUid = DecimalUtil.nextUid();

                if (!supportCustomRule) {
                    payMethodCodes = "";
                } else {
                    payMethodCodes = selectedChargeRule.getPaymethods();
                }
                setupPayMethods();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(manager);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(payMethods));
        setupPayMethods();
        if (DeviceUtil.useEmployeeName()) {
            guiderStrTv.setText(R.string.employee);
        }

        rootView.post(new Runnable() {
            @Override
            public void run() {
                printCb.setChecked(true);
                chargeRules = queryChargeRules();
                chargeRuleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList);
                rechargeRuleList.setAdapter(chargeRuleAdapter);
            }
        });

        return rootView;
    }

    private LoadingDialog loadingDialog;

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (tag.contains("customerRecharge")) {
                Integer payCode = selectedPayMethod.getCode();
                // For online methods, PayResultHelper works out the outcome (type 0) and either
                // retries with the same scan code or calls loadShoppingCards; for other methods a
                // success goes straight to the shopping-card fetch.
                if (GlobalConfig.onlinePayEnabled && (payCode == 11 || payCode == 13 || selectedPayMethod.isGeneralOpenPay())) {
                    PayResultHelper.handleResult(
                            this,
                            apiRespondData,
                            tag,
                            0,
                            this.payCode,
                            this::retryPayWithCode,
                            this::loadShoppingCards
                    );
                } else {
                    String shoppingCardsTag = tagPrefix + "getShoppingCard";
                    CustomerApi.getShoppingCards(customer.getUid(), shoppingCardsTag);
                    addRequestTag(shoppingCardsTag);
                }
            } else if (tag.contains("getShoppingCard")) {
                dismissLoading();
                // The bookkeeping below runs only on this reply, so the recharge counts as
                // finished only after the customer's cards have been reloaded.
                SdkShoppingCard[] result = (SdkShoppingCard[]) apiRespondData.getResult();
                if (result != null && result.length > 0) {
                    // keep only cards whose rule is still enabled locally
                    shoppingCards = new ArrayList<>(result.length);
                    ShoppingCardRuleDao dao = ShoppingCardRuleDao.getInstance();
                    for (SdkShoppingCard i : result) {
                        if (dao.query("uid=? AND enable=1", new String[]{"" + i.getShoppingCardRuleUid()}).size() > 0) {
                            shoppingCards.add(i);
                        }
                    }
                } else {
                    shoppingCards = new ArrayList<>(0);
                }

                PassProductUtil.cacheShoppingCards(shoppingCards);

                // Gift type 4 takes the gift amount from the rule's gift items with giftType 0,
                // and the last match wins; items [type 0 = 5, type 1, type 0 = 8] give 8. Other
                // gift types use the rule's own giftAmount.
                BigDecimal money = selectedChargeRule.getRequireAmount();
                BigDecimal giftMoney = BigDecimal.ZERO;
                if (selectedChargeRule.getGiftType() == 4) {
                    List<SyncChargeRuleGiftItem> syncChargeRuleGiftItemList = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + selectedChargeRule.getUid()});
                    for (int i = 0; i < syncChargeRuleGiftItemList.size(); i++) {
                        if (syncChargeRuleGiftItemList.get(i).getGiftType() == 0) {
                            giftMoney = syncChargeRuleGiftItemList.get(i).getGiftAmount();
                        }

                    }
                } else {
                    giftMoney = selectedChargeRule.getGiftAmount();
                }


                // Adds the paid and gift amounts to the cashier's totals under the method actually
                // used.
                AppState.cashierData.chargeCustomerMoney(money, giftMoney, selectedPayMethod);
                if (printCb.isChecked()) {
                    ChargeReceipt receipt = new ChargeReceipt(cashier, customer, customer.getMoney(), money, giftMoney, rechargeTime);
                    receipt.setGuiders(guiders);
                    receipt.setChargeRule(selectedChargeRule);
                    receipt.setShoppingCards(shoppingCards);
                    receipt.setPayType(selectedPayMethod.getDisplayName());
                    EventBusHolder.printQueue.addJob(receipt);
                } else {
                    if (selectedPayMethod.getCode() == 1) {
                        CashDrawerPrintJob cashDrawerPrintJob = CashDrawerPrintJob.getInstance();
                        EventBusHolder.printQueue.addJob(cashDrawerPrintJob);
                    }
                }

                // Recorded under paymentUid, the same id used for the recharge request.
                CustomerApi.recordPayment(selectedChargeRule.getRequireAmount(), selectedPayMethod, paymentUid, "购物卡购买");

                // Uses the customerRecharge tag so that the dialog's callback returns through the
                // customerRecharge branch of onLoadingEvent, which closes the page.
                PayResultHelper.showSuccess(
                        this,
                        tagPrefix + "customerRecharge",
                        R.string.customer_recharge_success
                );

                // Gift type 5 also posts a CustomerEvent of type 16.
                if (selectedChargeRule != null && selectedChargeRule.getGiftType() == 5) {
                    CustomerEvent customerEvent = new CustomerEvent();
                    customerEvent.setType(16);
                    BusProvider.getInstance().post(customerEvent);
                }
            } else if (tag.equals(tagPrefix + "onlinePayCancel")) {
                // The cancel tag is removed once answered, and actionCode 1 registers it again for
                // the next cancel.
                requestTags.remove(tag);

                if (GlobalConfig.onlinePayEnabled) {
                    PayResultHelper.handleResult(
                            this,
                            apiRespondData,
                            tag,
                            1,
                            payCode,
                            this::retryPayWithCode,
                            this::loadShoppingCards
                    );
                } else {
                    SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                    AppLog.info("cancelResult = " + cancelResult);

                    // The event gets its tag and status only while a loading dialog exists: status
                    // 3 when the payment already went through and status 1 when it was cancelled.
                    // It is posted now if the fragment is resumed, and kept in pendingEvent
                    // otherwise.
                    LoadingEvent le = new LoadingEvent();
                    if (cancelResult != null) {
                        AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", JsonUtil.getGson().toJson(cancelResult));
                        if (cancelResult.isPayed()) {
                            if (loadingDialog != null) {
                                le.setTag(tag);
                                le.setStatus(3);
                                le.setMsg(ImageOptions.getString(R.string.pay_success_already));
                            }
                        } else {
                            if (loadingDialog != null) {
                                le.setTag(tag);
                                le.setStatus(1);
                                le.setMsg(ImageOptions.getString(R.string.pay_cancel_already));
                            }
                        }
                    } else {
                        AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", getString(R.string.pay_cancel_already));
                        if (loadingDialog != null) {
                            le.setTag(tag);
                            le.setStatus(1);
                            le.setMsg(getString(R.string.pay_cancel_already));
                        }
                    }

                    if (isResumed) {
                        BusProvider.getInstance().post(le);
                    } else {
                        pendingEvent = le;
                    }
                }
            }
        } else {
            // A network failure closes the dialogs and shows a retry warning if resumed, or a
            // toast if not.
            if (apiRespondData.getVolleyError() != null) {
                dismissLoading();
                loadingDialog.dismissAllowingStateLoss();
                if (isResumed) {
                    NetWarningDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialogFragment.show(this);
                } else {
                    showToast(R.string.net_error_warning);
                }
            } else {
                // A server error while fetching cards is shown in the recharge dialog, because
                // that is the dialog still open. paymentUid is renewed so the next attempt starts
                // with a new id.
                String loadingTag = tag;
                if (tag.contains("getShoppingCard")) {
                    loadingTag = tagPrefix + "customerRecharge";
                }
                paymentUid = DecimalUtil.nextUid();
                PayResultHelper.showError(this, loadingTag, apiRespondData.getAllErrorMessage());
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent le) {
        String tag = le.getTag();
        if (tag.contains("customerRecharge")) {
            if (le.getCallBackCode() == 1) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(6);
                customerEvent.setSdkCustomer(customer);
                customerEvent.setSdkShoppingCards(shoppingCards);
                BusProvider.getInstance().post(customerEvent);

                if (isResumed) {
                    getActivity().onBackPressed();
                } else {
                    finishOnResume = true;
                }
            }
            // Action 1 cancels the pending recharge request, replaces the dialog with one tagged
            // onlinePayCancel, asks the server to cancel, and registers that tag so its reply is
            // accepted.
            if (le.getActionCode() == 1) {
                ManagerApp.getRequestQueue().cancelAll(tagPrefix + "customerRecharge");
                loadingDialog = LoadingDialog.newInstance(tagPrefix + "onlinePayCancel", ImageOptions.getString(R.string.cancel));
                loadingDialog.show(this);
                cancelOnlinePay();
                addRequestTag(tagPrefix + "onlinePayCancel");
            }
        } else if (tag.equals(tagPrefix + "onlinePayCancel")) {
            AppLog.info("TAG_ONLINE_PAY_CANCEL = " + le);

            switch (le.getCallBackCode()) {
                case 1:
                    // Callback 1 only renews paymentUid for the next attempt, and callback 2
                    // leaves everything as it is.
                    paymentUid = DecimalUtil.nextUid();
                    break;
                case 2:
                    break;
                // Callback 4 reopens the recharge dialog and fetches the cards, which finishes the
                // purchase like a normal success; when not resumed, the event waits in
                // pendingEvent.
                case 4: {
                    if (isResumed) {
                        showRechargeLoading(1, null);
                        String shoppingCardsTag = tagPrefix + "getShoppingCard";
                        CustomerApi.getShoppingCards(customer.getUid(), shoppingCardsTag);
                        addRequestTag(shoppingCardsTag);
                    } else {
                        pendingEvent = le;
                    }
                }
                break;
                default:
            }
        }
    }

    /**
     * Clicking through the view holder runs the adapter's own click path, so payMethodItems gets
     * set just as it does on a tap; nothing happens when the list is empty or not yet laid out.
     */
    private void clickFirstPayMethod() {
        RecyclerView.ViewHolder holder = payMethodRv.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            holder.itemView.performClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
