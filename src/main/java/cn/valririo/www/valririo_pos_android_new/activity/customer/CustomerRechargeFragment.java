/*
 * Runs the member top-up screen, which becomes a refund screen when a refund amount is passed in.
 * The amount comes either from free entry in the recharge and gift fields or, in require-amount
 * mode, from choosing a charge rule read from the local database. The text watchers and the rule
 * list keep chargeRule, the rule list and the allowed pay methods in step with each other.
 * Submitting routes the selected pay method to server validation, a third-party app, UnionPayUtils
 * drive pay, KPay, the code scanner or a direct server recharge. Results return through
 * onActivityResult (matched by request code) and onHttpRespond (matched by request tag), then flow
 * into onRechargeSuccess, recordRecharge and a result dialog that closes the screen. Fields such
 * as chargeRule, payMethod, amountText, rechargeUid and onlinePayCode carry state across these
 * asynchronous steps.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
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
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayMethodAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

import callback.OperationCallback;

import formatter.ChargeRuleFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.squareup.otto.Subscribe;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.GlobalConfig;

import payment.ThirdPartyPayLauncher;

import app.takeout.CustomerApi;
import app.takeout.PassProductUtil;

import app.db.ChargeRuleSqlBuilder;
import app.db.ChargeRuleGiftItemDao;
import app.db.DbHelper;
import app.db.InvoiceUserSettingDao;
import db.PermissionHelper;
import app.db.ShoppingCardRuleDao;

import unionpay.UnionPayUtils;

import logger.AppLogger;

import api.ApiConfig;
import api.ApiRequest;

import logging.AppLog;

import channel.PayChannelConfig;

import kpay.KPayHelper;

import resources.ImageOptions;

/**
 * rootView, tagPrefix, requestTags, skipCreateView and isActive are used but not declared in this
 * class, so they come from BaseFragment. Each request tag is built from tagPrefix, which lets
 * onHttpRespond pick out responses meant for this instance.
 */
public class CustomerRechargeFragment extends BaseFragment {
    ////////////基本信息
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.action_3_tv)
    TextView action3Tv;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.category_tv)
    TextView categoryTv;
    ///////////录入充值金额与赠送金额
    /**
     * 常规录入
     */
    @BindView(R.id.normal_ll)
    LinearLayout normalLl;
    @BindView(R.id.recharge_title_tv)
    TextView rechargeTitleTv;
    @BindView(R.id.symbol_1_tv)
    TextView symbol1Tv;
    /**
     * In normal (non-require-amount) mode this text is the recharge amount that gets submitted.
     * Its watcher re-queries the charge rules on every change.
     */
    @BindView(R.id.recharge_tv)
    AppCompatTextView rechargeTv;//充值金额
    @BindView(R.id.recharge_ll)
    LinearLayout rechargeLl;
    @BindView(R.id.symbol_2_tv)
    TextView symbol2Tv;
    /**
     * Used as the gift amount only when no rule is selected. A nonzero value here hides the rule
     * list, because queryChargeRules returns nothing for a nonzero gift.
     */
    @BindView(R.id.gift_tv)
    AppCompatTextView giftTv;//赠送金额
    @BindView(R.id.gift_ll)
    LinearLayout giftLl;
    /**
     * 规则录入
     */
    @BindView(R.id.regular_ll)
    LinearLayout regularLl;
    @BindView(R.id.currency_symbol_tv)
    TextView currencySymbolTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.choose_regular_tv)
    TextView chooseRegularTv;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.info_ll)
    LinearLayout infoLl;
    ////////////充值方式选择
    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    ///////////充值规则列表
    @BindView(R.id.pass_product_ll)
    LinearLayout rechargeRuleListLl;
    @BindView(R.id.pass_product_list)
    ListView rechargeRuleList;
    @BindView(R.id.recharge_rule_dv)
    View rechargeRuleDv;
    ///////////打印小票是否打印发票二维码
    @BindView(R.id.checkbox)
    CheckBox printCb;
    @BindView(R.id.checkbox_tv)
    TextView printTv;

    /**
     * Its listener writes printReceipt through onPrintCheckChanged. initPrintOptions hides it when
     * invoice codes are allowed but not printed by default, and the more-operations popup offers
     * the toggles instead.
     */
    @BindView(R.id.printCheckBox)
    ValririoCircleCheckBox printCheckBox;
    ///////////备注
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_str_tv)//员工、营业员
            TextView guiderStrTv;
    /**
     * Parsed from the "sellAmount" argument. A positive value lets ruleType 1 rules into the rule
     * queries and makes searchCustomerOrFinish refresh the customer before the result dialog.
     */
    private BigDecimal sellAmount;
    private boolean printReceipt = true;//是否打印小票
    /**
     * The same list instance is handed to the Decoration and to each adapter, so initPayMethods
     * clears and refills it instead of replacing it.
     */
    private List<SdkCustomerPayMethod> payMethodList;
    private RechargePayMethodAdapter payMethodAdapter;
    private ChargeRuleAdapter ruleAdapter;
    /**
     * Rows of rechargeRuleList map to positions in this list, so it must always be replaced
     * together with ruleAdapter; onItemClick indexes it by row position.
     */
    private List<ChargeRule> chargeRules;
    /**
     * The selected rule, or null for free entry. When it is null, the gift comes from giftTv and
     * chargeRuleUid is sent as 0.
     */
    private ChargeRule chargeRule;
    private List<SdkGuider> guiders;
    /**
     * Starts as the login cashier's deepCopy(). startPayWithMethod replaces it with whichever
     * cashier authorizes a pay method, and that cashier is then used for later permission checks
     * on this screen.
     */
    private SdkCashier cashier;

    /**
     * A value of 1 locks gift entry, blocks pay method code 1 in the pay method list, and skips
     * code 1 when choosing the default.
     */
    private Integer rechargeToHeadquarter;//是否允许进行总部进行充值
    /**
     * Set while rule selection writes rechargeTv and giftTv, so both watchers return early and do
     * not clear the rule they are filling in.
     */
    private boolean updatingAmount;
    /**
     * The amount string fixed at submit time or in a payment callback. recordRecharge and the
     * validate response read it later, so it must be set before any path that reaches them.
     */
    private String amountText;
    private String onlinePayCode;

    /**
     * Regenerated on every submit and after a failed PayActivity or a third-party retry. The same
     * value is sent as the recharge "uid" and as the payment order id, which ties a payment
     * attempt to its recharge.
     */
    private long rechargeUid;

    /**
     * Set by buildRechargeParams each time parameters are built, then printed on the receipt.
     */
    private String datetime;
    private String remark;
    private Integer isTakeCard;
    /**
     * One popup shared by the recharge and gift fields; setTarget retargets it to whichever field
     * was tapped.
     */
    private GiftPopupWindow giftPopup;
    private SdkCustomer customer;
    private List<SdkShoppingCard> shoppingCards;
    /**
     * When non-null the screen works as a refund. This changes the labels, sends rechargeType 1,
     * charges debt money and prints the receipt in mode 1.
     */
    private String returnCardAmount;
    private SdkCustomerPayMethod payMethod;

    /**
     * Pay method codes allowed by the selected rule, passed to AppState.loadPayMethods. Watchers
     * and rule deselection reset it to empty, which restores the full list.
     */
    private String payMethodCodes;
    private boolean printInvoiceBarcode = true;

    /**
     * Runs before the arguments are attached; the Bundle values are read later, in onCreateView.
     */
    public CustomerRechargeFragment() {
        payMethodList = new ArrayList<>(10);
        updatingAmount = false;
        amountText = null;
        onlinePayCode = null;
        datetime = null;
        printReceipt = true;
        printInvoiceBarcode = true;
        cashier = AppState.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * Looks up the drive-pay config for the selected method's code. With no config it returns
     * silently, before any loading indicator is shown.
     */
    private void startDrivePay(BigDecimal payMoney) {
        ThirdPartyDrivePayConfig config = UnionPayUtils.getDrivePayConfig(payMethod.getCode());
        if (config == null) {
            return;
        }
        showLoading();
        UnionPayUtils.startPayment(payMoney, rechargeUid, config, new OperationCallback() {
            @Override
            public void error(String errorMsg) {
                dismissLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast(R.string.online_pay_fail);
                } else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void success() {
                dismissLoading();
                showToast(R.string.pay_success);
                // In require-amount mode with no rule selected, amountText keeps whatever value it
                // held before.
                if (GlobalConfig.isRequireAmountMode) {
                    if (chargeRule != null) {
                        amountText = AmountUtil.format(chargeRule.getRequireAmount());
                    }
                } else {
                    amountText = rechargeTv.getText().toString();
                }
                onlinePayCode = null;
                doPay(amountText, null);
            }
        });
    }

    /**
     * Rules of type 1 only appear in queries when sellAmount is positive, so both checks describe
     * the same case. The searchCustomers response handler shows the dialog for that path, while
     * every other case shows it straight away.
     */
    private void searchCustomerOrFinish() {
        // 有消费金额且规则类型为1时，先刷新会员信息再提示结果
        if (sellAmount.compareTo(BigDecimal.ZERO) > 0) {
            if (chargeRule != null) {
                if (chargeRule.getRuleType() != null && chargeRule.getRuleType() == 1) {
                    showLoading();
                    CustomerApi.searchCustomer(String.valueOf(customer.getUid()), tagPrefix + "searchCustomers");
                    addRequestTag(tagPrefix + "searchCustomers");
                    return;
                }
            }
        }

        showResultDialog();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once skipCreateView is set, every later call returns no view.
        if (skipCreateView) {
            return null;
        }

        if (AppState.isExiting()) {
            skipCreateView = true;
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_customer_recharge, container, false);
        ButterKnife.bind(this, rootView);

        initViews();

        // Assumes arguments are present; each newInstance factory sets them.
        Bundle arguments = getArguments();
        customer = (SdkCustomer) arguments.getSerializable("sdkCustomer");
        shoppingCards = (List<SdkShoppingCard>) arguments.getSerializable("shoppingCard");
        returnCardAmount = arguments.getString("returnCardAmount");

        // Only the third factory stores isTakeCard, as an Integer that getInt reads back; the
        // other factories leave it at 0.
        isTakeCard = arguments.getInt("isTakeCard", 0);

        // Only the second factory passes "sellAmount".
        String sellAmountStr = arguments.getString("sellAmount");
        sellAmount = AmountUtil.parse(sellAmountStr);

        rechargeToHeadquarter = AppState.userOption.getCustomerRechargeToHeadquarter();

        // Gift entry is off when recharge goes to headquarters or when gifts are disabled
        // globally. Rule selection re-applies the same check later.
        if ((rechargeToHeadquarter != null && rechargeToHeadquarter == 1) || !GlobalConfig.isGiftEnabled) {
            giftLl.setEnabled(false);
        }

        symbol1Tv.setText(CurrencyConfig.symbol);
        symbol2Tv.setText(CurrencyConfig.symbol);
        currencySymbolTv.setText(CurrencyConfig.symbol);

        // Runs before the recharge watcher is attached, so this prefill does not trigger a rule
        // query or reset the pay methods.
        if (returnCardAmount != null) {
            rechargeTv.setText(returnCardAmount);
            rechargeTitleTv.setText(R.string.payment_amount);
            backTv.setText(getString(R.string.customer_refund_str));
            printTv.setText(getString(R.string.customer_print_after_refund));
            okBtn.setText(getString(R.string.comfirm_refund));
        }

        // Require-amount mode shows only the rule-driven price panel; normal mode shows the two
        // editable amount fields.
        if (GlobalConfig.isRequireAmountMode) {
            normalLl.setVisibility(View.GONE);
            regularLl.setVisibility(View.VISIBLE);
        } else {
            regularLl.setVisibility(View.GONE);
            normalLl.setVisibility(View.VISIBLE);
        }

        if (DeviceUtil.useEmployeeName()) {
            guiderStrTv.setText(R.string.employee);
        }

        LinearLayoutManager payMethodLayoutManager = new LinearLayoutManager(getActivity());
        payMethodLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(payMethodLayoutManager);
        RecyclerView.ItemDecoration decoration = new PayMethodAdapter.Decoration(payMethodList);
        payMethodRv.addItemDecoration(decoration);

        // Must run before the watchers are attached, because the recharge watcher calls
        // payMethodAdapter.setAmountNegative and needs the adapter to exist.
        initPayMethods();

        rechargeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isActive) {
                    return;
                }

                if (updatingAmount) {
                    return;
                }

                // Any manual change to the amount drops the gift to 0. That setText runs the gift
                // watcher first, and with a zero gift it re-queries the rules too, before this
                // watcher continues.
                giftTv.setText("0");
                if (categoryTv.getVisibility() == View.VISIBLE) {
                    categoryTv.setVisibility(View.GONE);
                }
                // Deselecting before the re-query means a typed amount never keeps a stale rule.
                if (ruleAdapter != null) {
                    chargeRule = null;
                    ruleAdapter.clearSelection();
                }

                BigDecimal rechargeMoney = AmountUtil.parse(rechargeTv.getText().toString());
                // In normal mode, for example, typing 150 lists only rules whose requireAmount is
                // 150 or less. In require-amount mode the amount does not filter the rules.
                chargeRules = queryChargeRules(GlobalConfig.isRequireAmountMode, rechargeMoney, BigDecimal.ZERO);
                int chargeRulesSize = chargeRules.size();
                // A new adapter replaces the old one, so any earlier highlight is lost and
                // chargeRule stays null until a row is tapped.
                if (chargeRulesSize > 0) {
                    chargeRule = null;
                    ruleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList, sellAmount);
                    rechargeRuleList.setAdapter(ruleAdapter);

                    // Only switches from INVISIBLE to VISIBLE; a GONE list is left untouched.
                    if (rechargeRuleListLl.getVisibility() == View.INVISIBLE) {
                        rechargeRuleListLl.setVisibility(View.VISIBLE);
                        rechargeRuleDv.setVisibility(View.VISIBLE);
                    }
                } else {
                    chargeRule = null;
                    if (rechargeRuleListLl.getVisibility() == View.VISIBLE) {
                        rechargeRuleList.setAdapter(null);
                        rechargeRuleListLl.setVisibility(View.INVISIBLE);
                        rechargeRuleDv.setVisibility(View.INVISIBLE);
                    }
                }

                // A previously selected rule may have narrowed the pay methods, so they are
                // reloaded in full once its code filter is cleared.
                if (!TextUtils.isEmpty(payMethodCodes)) {
                    payMethodCodes = "";
                    initPayMethods();
                }
                // Flags negative amounts, such as a typed refund, to the pay method adapter.
                payMethodAdapter.setAmountNegative(rechargeMoney.compareTo(BigDecimal.ZERO) < 0);
            }
        });

        giftTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isActive) {
                    return;
                }

                if (updatingAmount) {
                    return;
                }

                String giftMoneyStr = giftTv.getText().toString();
                BigDecimal giftMoney = AmountUtil.parse(giftMoneyStr);
                AppLog.i("giftMoneyStr = " + giftMoneyStr);
                AppLog.i("giftMoney = " + giftMoney);
                // Only a zero gift can match rules, since queryChargeRules returns an empty list
                // for any nonzero gift. A custom gift therefore hides the rule list and clears the
                // rule.
                if (giftMoney.compareTo(BigDecimal.ZERO) == 0) {
                    BigDecimal rechargeMoney = AmountUtil.parse(rechargeTv.getText().toString());
                    chargeRules = queryChargeRules(GlobalConfig.isRequireAmountMode, rechargeMoney, giftMoney);
                    int chargeRulesSize = chargeRules.size();
                    if (chargeRulesSize > 0) {
                        chargeRule = null;
                        ruleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList, sellAmount);
                        rechargeRuleList.setAdapter(ruleAdapter);

                        if (rechargeRuleListLl.getVisibility() == View.INVISIBLE) {
                            rechargeRuleListLl.setVisibility(View.VISIBLE);
                            rechargeRuleDv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        chargeRule = null;
                        if (rechargeRuleListLl.getVisibility() == View.VISIBLE) {
                            rechargeRuleList.setAdapter(null);
                            rechargeRuleListLl.setVisibility(View.INVISIBLE);
                            rechargeRuleDv.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    chargeRule = null;
                    if (rechargeRuleListLl.getVisibility() == View.VISIBLE) {
                        rechargeRuleList.setAdapter(null);
                        rechargeRuleListLl.setVisibility(View.INVISIBLE);
                        rechargeRuleDv.setVisibility(View.INVISIBLE);
                    }
                }

                if (!TextUtils.isEmpty(payMethodCodes)) {
                    payMethodCodes = "";
                    initPayMethods();
                }
            }
        });

        rechargeRuleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for chargeRules because the current adapter was built from
                // that same list.
                chargeRule = chargeRules.get(position);
                // The result is treated as "the tapped rule is now selected": true fills in the
                // rule's values, and false resets them.
                boolean promotion = ruleAdapter.toggleSelection(chargeRule);
                if (GlobalConfig.isRequireAmountMode) {
                    if (promotion) {
                        priceTv.setText(AmountUtil.format(chargeRule.getRequireAmount()));
                        infoTv.setText(ChargeRuleFormatter.format(chargeRule));
                        infoLl.setVisibility(View.VISIBLE);
                    } else {
                        infoLl.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (promotion) {
                        // Guards the setText calls below so the watchers do not deselect the rule
                        // being applied.
                        updatingAmount = true;

                        rechargeTv.setText(AmountUtil.format(chargeRule.getRequireAmount()));

                        // Example: a rule with requireAmount 100 and giftAmount 20 fills the
                        // fields with the formatted 100 and 20, and gift editing is locked.
                        giftTv.setText(AmountUtil.format(chargeRule.getGiftAmount()));
                        //指定礼品券规则信息为空就隐藏，有信息就显示
                        if (StringUtil.isNullOrEmpty(chargeRule.getGiftShoppingCardRuleName())) {
                            categoryTv.setText("");
                            categoryTv.setVisibility(View.GONE);
                        } else {
                            categoryTv.setText("[" + chargeRule.getGiftShoppingCardRuleName() + "]");
                            categoryTv.setVisibility(View.VISIBLE);
                        }
                        giftLl.setEnabled(false);
                    } else {
                        // Deselecting a rule in normal mode zeroes both fields and unlocks gift
                        // editing.
                        rechargeTv.setText("0");
                        giftTv.setText("0");
                        giftLl.setEnabled(true);
                        categoryTv.setVisibility(View.GONE);
                    }

                    // Re-applies the headquarters and gift lock, because the deselect branch may
                    // have just re-enabled gift entry.
                    if ((rechargeToHeadquarter != null && rechargeToHeadquarter == 1) || !GlobalConfig.isGiftEnabled) {
                        giftLl.setEnabled(false);
                    }

                    updatingAmount = false;
                }

                // A selected rule limits payment to the codes from its getPaymethods; deselecting
                // lifts the limit. Either way the pay method list is rebuilt and a default is
                // picked again.
                if (!promotion) {
                    chargeRule = null;
                    payMethodCodes = "";
                } else {
                    payMethodCodes = chargeRule.getPaymethods();
                }
                initPayMethods();
            }
        });

        // Posted so the initial query runs after the view is attached. With a zero amount and zero
        // gift, it lists every applicable rule without an amount limit.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                printCb.setChecked(true);
                chargeRules = queryChargeRules(GlobalConfig.isRequireAmountMode, BigDecimal.ZERO, BigDecimal.ZERO);
                ruleAdapter = new ChargeRuleAdapter(chargeRules, getActivity(), rechargeRuleList, sellAmount);
                rechargeRuleList.setAdapter(ruleAdapter);
                // In require-amount mode, an empty rule list leaves nothing to choose, which the
                // chooser label reports.
                if (GlobalConfig.isRequireAmountMode && ListUtil.isEmpty(chargeRules)) {
                    chooseRegularTv.setText(R.string.no_recharge_rules);
                }

                if (rechargeRuleListLl.getVisibility() == View.INVISIBLE) {
                    rechargeRuleListLl.setVisibility(View.VISIBLE);
                    rechargeRuleDv.setVisibility(View.VISIBLE);
                }
            }
        });

        //是否打印小票、发票二维码
        initPrintOptions();

        return rootView;
    }

    /**
     * Reads only the first invoice user setting. Allowed (value 1) but not default: hides the
     * print checkbox, shows the more-operations button and turns barcode printing off. Allowed and
     * default: barcode printing stays on with the checkbox shown. Not allowed, or no setting at
     * all: barcode printing turns off and the checkbox stays.
     */
    private void initPrintOptions() {
        boolean hasAllowOption = false;
        boolean hasDefaultOption = false;
        // 检查是否有数据
        List<SyncInvoiceUserSetting> userSettings = InvoiceUserSettingDao.getInstance().queryUserSettings(null, null);
        if (ListUtil.isNotEmpty(userSettings)) {

            SyncInvoiceUserSetting setting = userSettings.get(0);
            if (null != setting && null != setting.getClientCustomerRechargeInvoiceSetting()) {
                int clientCustomerRechargeInvoiceSetting = setting.getClientCustomerRechargeInvoiceSetting();
                if (clientCustomerRechargeInvoiceSetting == 1) {
                    hasAllowOption = true;
                }
            }

            if (null != setting && null != setting.getRechargePrintType() && setting.getRechargePrintType() == 1) {
                hasDefaultOption = true;
            }
        }

        if (hasAllowOption && !hasDefaultOption) {
            printCheckBox.setVisibility(View.GONE);
            action3Tv.setText(getString(R.string.more_operation));
            action3Tv.setVisibility(View.VISIBLE);
        }
        if (!hasAllowOption || !hasDefaultOption) {
            printInvoiceBarcode = false;
        }

        printCheckBox.setOnCheckedChangeListener((button, isChecked) -> onPrintCheckChanged(button, isChecked));
    }

    /**
     * Turning the receipt off also unchecks the barcode box, whose own listener then clears
     * printInvoiceBarcode; a barcode cannot print without a receipt. Turning the receipt back on
     * does not re-check it.
     */
    private void onPrintReceiptChanged(CheckBox cb, CompoundButton cb1, boolean n) {
        printReceipt = n;
        if (!printReceipt) {
            cb.setChecked(false);
        }
    }

    /**
     * Returns an empty list for any nonzero gift. Otherwise it builds one SQL query over
     * chargerule, left-joined to its category table, keeping rules that are enabled, in their date
     * window, of charge type 0 or null, and matching the customer's category. It then keeps only
     * those whose cron expression allows use at the current time.
     */
    private List<ChargeRule> queryChargeRules(boolean isRequireAmountMode, BigDecimal amount, BigDecimal giftAmount) {
        List<ChargeRule> chargeRulesTemp = new ArrayList<>();
        if (!AmountUtil.isZero(giftAmount)) {
            return chargeRulesTemp;
        }

        ChargeRuleSqlBuilder chargeRuleSqlBuilder = ChargeRuleSqlBuilder.getInstance();
        String rawQuerySql;

        // The customer's category comes from the embedded category object if there is one, then
        // from the category uid field, and falls back to 0.
        long customerCategoryUid = 0;
        final SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();    //会员等级
        StringBuffer stringBuffer = new StringBuffer(128);
        if (sdkCustomerCategory != null) {
            customerCategoryUid = customer.getSdkCustomerCategory().getUid();
        } else if (customer.getCustomerCategoryUid() != 0) {
            customerCategoryUid = customer.getCustomerCategoryUid();
        } else {
            customerCategoryUid = 0;
        }

        // A rule with no category rows matches when its own customerCategoryUid is 0 (every
        // member) or equals the customer's category. A rule with category rows matches only
        // through a row for the customer's category.
        String customerCategoryStr = " AND ((crcc.ruleUid IS NULL AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=" + customerCategoryUid + ")) OR (crcc.ruleUid IS NOT NULL AND newCtgUid=" + customerCategoryUid + "))";
        // The two branches differ only in the requireAmount filter, which applies in normal mode
        // with a nonzero amount; the ordering is the same in both.
        if (!isRequireAmountMode && amount.compareTo(BigDecimal.ZERO) != 0) {
            //常规录入且已有充值金额时，只查询不超过该金额的规则
            String amountStr = AmountUtil.format(amount);
            stringBuffer.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ");
            stringBuffer.append("chargerule").append(" cr");
            stringBuffer.append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid");
            // Start and expiry dates are compared as text against DateUtil.getDateTimeStr(), so
            // stored dates must use a format that sorts the same way.
            stringBuffer.append(" WHERE (expiredDate IS NULL OR expiredDate>='").append(DateUtil.getDateTimeStr()).append("')");
            stringBuffer.append(" AND (startDate IS NULL OR startDate<='").append(DateUtil.getDateTimeStr()).append("')");
            stringBuffer.append(" AND cr.requireAmount<=").append(amountStr);
            stringBuffer.append(" AND cr.enable=1");
            stringBuffer.append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)");
            // Rules with ruleType other than 0 or null are listed only when a positive sale amount
            // was passed in.
            stringBuffer.append((sellAmount.compareTo(BigDecimal.ZERO) > 0) ? "" : " AND (cr.ruleType IS NULL OR cr.ruleType=0)");
            stringBuffer.append(customerCategoryStr);
            // GROUP BY removes the duplicate rows the join creates when a rule has several
            // category rows.
            stringBuffer.append(" GROUP BY cr.uid");
            stringBuffer.append(" ORDER BY");
            stringBuffer.append(ChargeRuleSqlBuilder.getOrderClause("cr"));

            rawQuerySql = stringBuffer.toString();
            AppLog.i("sql = " + rawQuerySql);

            Cursor cursor = DbHelper.getDatabase().rawQuery(rawQuerySql, null);
            chargeRulesTemp = chargeRuleSqlBuilder.readRules(cursor);
        } else {
            stringBuffer.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ");
            stringBuffer.append("chargerule").append(" cr");
            stringBuffer.append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid");
            stringBuffer.append(" WHERE (expiredDate IS NULL OR expiredDate>='").append(DateUtil.getDateTimeStr()).append("')");
            stringBuffer.append(" AND (startDate IS NULL OR startDate<='").append(DateUtil.getDateTimeStr()).append("')");
            stringBuffer.append(" AND cr.enable=1");
            stringBuffer.append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)");
            stringBuffer.append((sellAmount.compareTo(BigDecimal.ZERO) > 0) ? "" : " AND (cr.ruleType IS NULL OR cr.ruleType=0)");
            stringBuffer.append(customerCategoryStr);
            stringBuffer.append(" GROUP BY cr.uid");
            stringBuffer.append(" ORDER BY");
            stringBuffer.append(ChargeRuleSqlBuilder.getOrderClause("cr"));

            rawQuerySql = stringBuffer.toString();
            AppLog.i("sql = " + rawQuerySql);

            Cursor cursor = DbHelper.getDatabase().rawQuery(rawQuerySql, null);
            chargeRulesTemp = chargeRuleSqlBuilder.readRules(cursor);
        }


        if (ListUtil.isNotEmpty(chargeRulesTemp)) {
            List<ChargeRule> list = new ArrayList<>();
            // One timestamp is shared by every rule so they are all judged at the same moment.
            // Clearing and refilling keeps the list object that is returned.
            Date nowTime = new Date();
            for (ChargeRule rule : chargeRulesTemp) {
                boolean result = PromotionUtils.canUseRuleAtTheTime(nowTime,
                        rule.getCronExpression(),
                        null,
                        null);
                if (result) {
                    list.add(rule);
                }
            }
            chargeRulesTemp.clear();
            chargeRulesTemp.addAll(list);
        }
        return chargeRulesTemp;

    }

    /**
     * Maps the pay code from the third-party ticket back to a configured customer pay method. With
     * a null ticket, or no matching code, payMethod keeps its previous value.
     */
    private void setPayMethodFromTicket(SdkTicketPayment sdkTicketPayment) {
        int payMethodCode;
        if (sdkTicketPayment != null) {
            payMethodCode = sdkTicketPayment.getPayMethodCode();
        } else {
            return;
        }
        for (SdkCustomerPayMethod sdkCustomerPayMethod : AppState.customerPayMethods) {
            if (payMethodCode == sdkCustomerPayMethod.getCode()) {
                payMethod = sdkCustomerPayMethod;
                AppLog.log("chl", " sdkCustomerPayMethod name = " + payMethod.getName());
                break;
            }
        }
    }

    /**
     * The result comes back in onActivityResult under request code 6037. A null onlinePayCode is
     * used when no scan is needed.
     */
    private void startKPay(String onlinePayCode, BigDecimal amount) {
        KPayRequest request = new KPayRequest(payMethod, amount, String.valueOf(rechargeUid));
        request.setOnlinePayCode(onlinePayCode);

        Intent intent = new Intent(getContext(), KPayActivity.class);
        intent.putExtra("KPayRequest", request);
        startActivityForResult(intent, 6037);
    }

    /**
     * Rebuilds the pay method list for the current payMethodCodes filter and installs a fresh
     * adapter, which drops any earlier selection. The default is then picked after layout.
     */
    private void initPayMethods() {
        payMethodList.clear();

        AppState.loadPayMethods(BigDecimal.ONE, payMethodList, payMethodCodes, 7);

        //移除代码为2的支付方式
        SdkCustomerPayMethod cashVoucherMethod = new SdkCustomerPayMethod();
        cashVoucherMethod.setCode(2);
        int cashVoucherMethodPosition = payMethodList.indexOf(cashVoucherMethod);
        if (cashVoucherMethodPosition >= 0) {
            payMethodList.remove(cashVoucherMethodPosition);
        }

        // Returning false refuses the tapped method. Headquarters mode refuses code 1; top-user
        // mode refuses codes 1 and 3 and any code that also exists as a shopping card rule code.
        payMethodAdapter = new RechargePayMethodAdapter(payMethodList, new RechargePayMethodAdapter.PayMethodClickListener() {
            @Override
            public boolean onItemClick(int position) {

                if (rechargeToHeadquarter != null
                        && rechargeToHeadquarter == 1
                        && payMethodList.get(position).getCode() == 1) {
                    AppLogger.getInstance().log(tagPrefix, "onItemClick,customerRechargeToHeadquarter = 1",
                            ",payMethodName = " + payMethodList.get(position).getName(), ", code=",
                            payMethodList.get(position).getCode());
                    showToast(R.string.customer_recharge_to_head_quarter_can_not_cash);
                    return false;
                } else if (GlobalConfig.isTopUserMode) {
                    SdkCustomerPayMethod payMethod = payMethodList.get(position);
                    String payMethodName = payMethod.getName();
                    Integer code = payMethod.getCode();
                    if (code == 3
                            || code == 1
                            || (ShoppingCardRuleDao.getInstance().queryCount("code=?", new String[]{"" + payMethod.getCode()})) > 0) {
                        showToast(getString(R.string.customer_recharge_to_top_user_hint, payMethodName));
                        return false;
                    }
                }

                return true;
            }

            @Override
            public boolean onItemLongClick(int position) {
                AppLogger.getInstance().log(tagPrefix, "afterItemClick payMethodName = " + payMethodList.get(position).getName()
                        + ", code=", payMethodList.get(position).getCode());

                return true;
            }
        });
        payMethodRv.setAdapter(payMethodAdapter);
        // Posted because findViewHolderForAdapterPosition returns null until the RecyclerView has
        // laid out the new adapter.
        rootView.post(() -> selectDefaultPayMethod());
    }

    /**
     * Picks the first method the click listener would accept and clicks it, so the adapter's own
     * selection logic runs. If nothing qualifies nothing is selected, and submit then asks for a
     * payment method.
     */
    private void selectDefaultPayMethod() {
        if (rechargeToHeadquarter != null
                && rechargeToHeadquarter == 1) {
            for (int i = 0; i < payMethodList.size(); i++) {
                if (payMethodList.get(i).getCode() != 1) {
                    clickPayMethodAt(i);
                    return;
                }
            }
        } else {
            if (GlobalConfig.isTopUserMode) {
                for (int i = 0; i < payMethodList.size(); i++) {
                    Integer code = payMethodList.get(i).getCode();
                    if (code != 1
                            && code != 3
                            && (ShoppingCardRuleDao.getInstance().queryCount("code=?", new String[]{"" + code})) == 0) {
                        clickPayMethodAt(i);
                        return;
                    }
                }
            } else {
                int position = 0;
                clickPayMethodAt(position);
            }
        }
    }

    private void clickPayMethodAt(int position) {
        // A holder is null for a position that is not laid out, and in that case no click happens.
        RecyclerView.ViewHolder holder = payMethodRv.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.performClick();
        }
    }

    private void setRemark(String remark) {
        this.remark = remark;
        remarkTv.setText(remark);
    }

    /**
     * Gift type 1, or gift type 4 with any item of gift type 1, grants shopping cards. Those cards
     * are fetched first so the receipt and events include them; without cards the recharge is
     * recorded with the cards passed in as arguments, and the flow moves on.
     */
    private void onRechargeSuccess() {//接口请求充值成功时处理
        boolean hasShoppingCard = false;
        if (chargeRule != null) {
            if (chargeRule.getGiftType() == 4) {

                List<SyncChargeRuleGiftItem> items = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + chargeRule.getUid()});
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getGiftType() == 1) {
                        hasShoppingCard = true;
                    }
                }

            } else if (chargeRule.getGiftType() == 1) {
                hasShoppingCard = true;
            }
        }

        if (hasShoppingCard) {
            showLoading();

            String tag = tagPrefix + "getShoppingCard";
            CustomerApi.getShoppingCards(customer.getUid(), tag);
            addRequestTag(tag);
        } else {
            recordRecharge(shoppingCards);
            searchCustomerOrFinish();
        }
    }



    //充值上传数据
    private Map<String, Object> buildRechargeParams(String rechargeStr, Integer payMethodCode) {
        Map<String, Object> params = new HashMap<>(ApiConfig.MAP_CAPACITY);
        String giftMoneyStr;
        String giftPointStr;
        String payMethodStr = "";
        if (chargeRule == null) {
            giftMoneyStr = giftTv.getText().toString();
        } else {
            giftMoneyStr = AmountUtil.format(chargeRule.getGiftAmount());
        }
        if (chargeRule == null) {
            giftPointStr = "";
        } else {
            giftPointStr = AmountUtil.format(chargeRule.getGiftPoint());
        }
        // payMethod must already be set; submitRecharge sets it before any path reaches here.
        payMethodStr = payMethod.getApiName();
        //支付方式代码为13时上传"微信"
        if (payMethod.getCode() == 13) {
            payMethodStr = "微信";
        }
        datetime = DateUtil.getDateTimeStr();
        params.put("customerUid", customer.getUid());
        params.put("rechargeMoney", rechargeStr);
        params.put("allowCustomGiftMoneyClient", 1);
        if (!TextUtils.isEmpty(giftMoneyStr)) {
            params.put("giftMoney", giftMoneyStr);
        }
        if (!TextUtils.isEmpty(giftPointStr)) {
            params.put("giftPoint", giftPointStr);
        }
        // cashierUid is the logged-in cashier's uid, not the cashier field that an authorization
        // may have replaced.
        params.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
        params.put("payMethod", payMethodStr);
        params.put("datetime", datetime);
        params.put("chargeRuleUid", chargeRule == null ? 0L : chargeRule.getUid());
        params.put("uid", rechargeUid);
        params.put("payMethodCode", payMethodCode);
        params.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
        params.put("isTakeCard", isTakeCard);

        // In multi-guider mode every chosen guider becomes a RANDOM-type sale guider with one
        // CUSTOMER_RECHARGE commission scheme. The key is sent even when no guider is chosen, with
        // a null list. In single mode only the first guider's uid is sent.
        if (GlobalConfig.isMultiGuider) {
            List<SdkSaleGuider> sdkSaleGuiders = null;
            if (ListUtil.isNotEmpty(guiders)) {
                // 设置销售人员信息
                sdkSaleGuiders = new ArrayList<>(guiders.size());
                for (SdkGuider sdkGuider : guiders) {
                    SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
                    sdkSaleGuider.setGuiderUid(sdkGuider.getUid());
                    sdkSaleGuider.setGuiderName(sdkGuider.getName());
                    sdkSaleGuider.setGuiderJobNumber(sdkGuider.getJobNumber());
                    sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSaleGuider.setAppendMode(0);

                    // 拼装指定会员充值时的规则
                    SdkSchemeCommission sdkSchemeCommission = new SdkSchemeCommission();
                    sdkSchemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSchemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());

                    ArrayList<SdkSchemeCommission> schemeCommissions = new ArrayList<>(1);
                    schemeCommissions.add(sdkSchemeCommission);
                    sdkSaleGuider.setSdkSchemeCommissions(schemeCommissions);

                    sdkSaleGuiders.add(sdkSaleGuider);
                }
            }
            params.put("saleGuiderList", sdkSaleGuiders);
        } else if (ListUtil.isNotEmpty(guiders)) {
            // 设置单个营业员信息
            params.put("guiderUid", guiders.get(0).getUid());
        }

        if (null == returnCardAmount) {
            params.put("rechargeType", 0);//充值
        } else
            params.put("rechargeType", 1);//退款

        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        return params;
    }

    /**
     * The response is matched by the "chargeValidate" tag in onHttpRespond. On success it
     * continues to doPay for code 1, or to the third-party launcher for other codes.
     */
    private void validateRecharge(String rechargeStr) {  //请求充值规则校验结果
        showLoading();

        Map<String, Object> params = buildRechargeParams(rechargeStr, payMethod.getCode());

        String url = ApiConfig.getUrl("auth/pad/customer/recharge/validate");
        AppLogger.getInstance().log(tagPrefix, "请求充值规则校验 auth/pad/customer/recharge/validate：" + JsonUtil.getInstance().toJson(params));
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, tagPrefix + "chargeValidate");
        apiRequest.setRetryPolicy(ApiRequest.getValidateRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        addRequestTag(tagPrefix + "chargeValidate");
    }


    @OnClick({R.id.back_tv,  R.id.recharge_ll, R.id.gift_ll, R.id.guider_ll, R.id.remark_ll, R.id.ok_btn, R.id.help_tv,R.id.action_3_tv})
    public void onClick(View view) {
        // Fast repeated taps are dropped, which keeps one tap from sending the same recharge
        // twice.
        if (!isActive() || ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                // Result code 1 is set after onBackPressed, on this fragment's result.
                setResult(1, null);
                break;
            case R.id.recharge_ll: //充值
                // The popup is created once with the recharge field as target; later taps only
                // retarget it.
                if (giftPopup == null) {
                    giftPopup = new GiftPopupWindow(rechargeTv);
                    if (AppState.hasAuth(1546936769524765052L)) {
                        giftPopup.setMode(2);
                    }
                } else {
                    giftPopup.setTarget(rechargeTv);
                }
                giftPopup.showAt(rechargeLl);
                giftPopup.refresh();
                break;
            case R.id.gift_ll://赠送
                // Without this permission, another cashier must authorize in AuthDialogFragment
                // before the gift popup opens. Cancelling leaves the gift unchanged.
                long authId = 1597596779113425240L;
                if (!AppState.hasAuth(authId)) {
                    AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(authId);
                    dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            if (giftPopup == null) {
                                giftPopup = new GiftPopupWindow(giftTv);
                                if (AppState.hasAuth(1546936769524765052L)) {
                                    giftPopup.setMode(2);
                                }
                            } else {
                                giftPopup.setTarget(giftTv);
                            }
                            giftPopup.showAt(giftLl);
                            giftPopup.refresh();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialogFragment.show(this);
                } else {
                    if (giftPopup == null) {
                        giftPopup = new GiftPopupWindow(giftTv);
                        if (AppState.hasAuth(1546936769524765052L)) {
                            giftPopup.setMode(2);
                        }
                    } else {
                        giftPopup.setTarget(giftTv);
                    }
                    giftPopup.showAt(giftLl);
                    giftPopup.refresh();
                }
                break;
            case R.id.guider_ll:
                // Hands the selector a copy, so guiders changes only when onSelect delivers a
                // result. The second argument asks for single selection when multi-guider mode is
                // off.
                List<SdkGuider> oldGuiderList = new ArrayList<>(1);
                if (ListUtil.isNotEmpty(guiders)) {
                    oldGuiderList.addAll(guiders);
                }
                PopupGuiderSelector guiderSelector = PopupGuiderSelector.newInstance(oldGuiderList, !GlobalConfig.isMultiGuider);
                guiderSelector.setOnSelectListener(new PopupGuiderSelector.OnGuiderSelectListener() {
                    @Override
                    public void onSelect(List<SdkGuider> sdkGuiders) {
                        guiders = sdkGuiders;
                        if (ListUtil.isNotEmpty(guiders)) {
                            StringBuilder sb = new StringBuilder(32);
                            for (SdkGuider sdkGuider : guiders) {
                                sb.append(sdkGuider.getName())
                                        .append("(")
                                        .append(sdkGuider.getJobNumber())
                                        .append(")")
                                        .append(',')
                                        .append(" ");
                            }

                            // Removes the trailing comma and space that the loop adds after every
                            // entry, for example "A(7), B(9), " becomes "A(7), B(9)". The list is
                            // non-empty here, so at least two characters exist.
                            sb.delete(sb.length() - 2, sb.length());
                            guiderTv.setText(sb.toString());
                        } else {
                            guiderTv.setText("");
                        }
                    }
                });
                ((BaseActivity) getActivity()).showFragment(guiderSelector);
                break;
            case R.id.remark_ll:
                PopupRemark popupRemark = PopupRemark.newInstance(remark);
                // The remark is limited to 8 characters.
                popupRemark.setMaxLength(8);
                popupRemark.setOnRemarkListener(remark -> setRemark(remark));
                ((BaseActivity) getActivity()).showFragment(popupRemark);
                break;
            case R.id.ok_btn:
                // In require-amount mode without a rule, amountText becomes null and the parse in
                // submitRecharge decides the result. The guider requirement applies only to
                // recharges, not refunds.
                if (GlobalConfig.isRequireAmountMode) {
                    if (chargeRule != null) {
                        amountText = AmountUtil.format(chargeRule.getRequireAmount());
                    } else {
                        amountText = null;
                    }
                } else {
                    amountText = rechargeTv.getText().toString();
                }
                if (returnCardAmount == null && GlobalConfig.isGuiderRequired) {
                    if (ListUtil.isEmpty(guiders)) {
                        showToast(R.string.customer_recharge_need_select_guider);
                        break;
                    }
                }

                submitRecharge(amountText);
                break;
            //更多操作
            case R.id.action_3_tv:
                showMoreOperations();
                break;
            case R.id.help_tv:
                ImageOptions.showHelp((BaseActivity) getActivity());
                break;
        }
    }

    /**
     * Builds a drop-down holding the receipt and invoice-barcode toggles, both pre-set from the
     * current flags. Example: for a 100px-wide anchor and a 390px popup, xoff is -290, so the
     * popup's right edge lines up with the anchor's right edge.
     */
    private void showMoreOperations() {
        CheckoutPopupWindow moreOptionsPopupWindow = new CheckoutPopupWindow();
        View moreOperationView = getLayoutInflater().inflate(R.layout.layout_more_operation, null);
        CheckBox customerReceiptCb = moreOperationView.findViewById(R.id.print_receipt_cb);
        CheckBox cb = moreOperationView.findViewById(R.id.print_invoice_barcode_cb);
        customerReceiptCb.setChecked(printReceipt);
        customerReceiptCb.setOnCheckedChangeListener((c, n) -> onPrintReceiptChanged(cb, c, n));
        cb.setChecked(printInvoiceBarcode);
        cb.setOnCheckedChangeListener(this::onInvoiceBarcodeChanged);
        int width = ImageOptions.dp(260);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        moreOptionsPopupWindow.setContentView(moreOperationView);
        moreOptionsPopupWindow.setWidth(width);
        moreOptionsPopupWindow.setHeight(height);
        moreOptionsPopupWindow.setBackgroundDrawable(new ColorDrawable(ImageOptions.getColor(android.R.color.transparent)));
        moreOptionsPopupWindow.setOutsideTouchable(true);

        int xoff = action3Tv.getWidth() - width;
        moreOptionsPopupWindow.showAsDropDown(action3Tv, xoff, 0);
    }
    private void onPrintCheckChanged(CompoundButton cb, boolean isChecked) {
        printReceipt = isChecked;
    }

    private void onInvoiceBarcodeChanged(CompoundButton cb, boolean isChecked) {
        printInvoiceBarcode = isChecked;
    }

    /**
     * Computes the gift money from the rule or the field, updates the cashier's running totals,
     * then queues either a receipt or, for cash without a receipt, the cash drawer. Finally it
     * records the payment. Gift type 4 takes the amount of the last gift item of type 0, and stays
     * 0 if there is none.
     */
    private void recordRecharge(List<SdkShoppingCard> sdkShoppingCards) {
        BigDecimal rechargeMoney = AmountUtil.parse(amountText);
        BigDecimal giftMoney = BigDecimal.ZERO;
        if (chargeRule == null) {
            giftMoney = AmountUtil.parse(giftTv.getText().toString());
        } else {
            if (chargeRule.getGiftType() == 4) {
                List<SyncChargeRuleGiftItem> items = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + chargeRule.getUid()});
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getGiftType() == 0) {
                        giftMoney = items.get(i).getGiftAmount();
                    }
                }
            } else {
                giftMoney = chargeRule.getGiftAmount();
            }
        }

        boolean refund = returnCardAmount != null;
        // The last argument is false for refunds; a refund also adds the amount to the debt total.
        AppState.cashierData.chargeCustomerMoney(rechargeMoney, giftMoney, payMethod, !refund);
        if (refund)
            AppState.cashierData.chargeCustomerDebtMoney(rechargeMoney);

        if (printReceipt) {
            // customer.getMoney() comes from the customer object this screen was opened with. The
            // refreshed customer from searchCustomerOrFinish only arrives after this receipt has
            // been queued.
            ChargeReceipt receipt = new ChargeReceipt(AppState.cashierData, customer,
                    customer.getMoney(), rechargeMoney, giftMoney, datetime, printInvoiceBarcode, rechargeUid);
            receipt.setGuiders(guiders);
            receipt.setChargeRule(chargeRule);
            receipt.setShoppingCards(sdkShoppingCards);
            receipt.setPayType(payMethod.getDisplayName());
            if (null == returnCardAmount) {
                receipt.setMode(0);
            } else {
                receipt.setMode(1);
            }
            receipt.setRemark(remark);
            EventBusHolder.printQueue.addJob(receipt);
        } else {
            // 是现金的话打开钱箱
            if (payMethod.getCode() == 1) {
                CashDrawerPrintJob cashDrawerPrintJob = CashDrawerPrintJob.getInstance();
                EventBusHolder.printQueue.addJob(cashDrawerPrintJob);
            }
        }
        // The recorded amount is resolved again from the rule or the field, rather than taken from
        // amountText.
        String recordAmountStr;
        if (GlobalConfig.isRequireAmountMode) {
            if (chargeRule != null) {
                recordAmountStr = AmountUtil.format(chargeRule.getRequireAmount());
            } else {
                recordAmountStr = null;
            }
        } else {
            recordAmountStr = rechargeTv.getText().toString();
        }

        CustomerApi.recordPayment(AmountUtil.parse(recordAmountStr), payMethod, rechargeUid , "会员充值");
    }

    /**
     * Pops the screen, sets RESULT_OK and posts a type 3 customer event. A rule with gift type 5
     * also posts a type 16 event.
     */
    private void finishRecharge() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        } else {
            AppLogger.getInstance().log("CustomerRechargeFragment rechargeSuccessBack skipped onBackPressed: activity is null");
        }
        setResult(Activity.RESULT_OK, null);

        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(3);
        BusProvider.getInstance().post(customerEvent);
        if (chargeRule != null && chargeRule.getGiftType() == 5) {
            CustomerEvent customerEvent1 = new CustomerEvent();
            customerEvent1.setType(16);
            BusProvider.getInstance().post(customerEvent1);
        }

    }

    /**
     * Needs a selected pay method and uses the first selected position. Code 1, and third-party
     * codes with a rule, go through server validation first. Third-party codes without a rule
     * launch payment directly. UnionPay codes use drive pay, KPay codes scan first or go straight
     * to KPay, and all other codes go to doPay.
     */
    private void submitRecharge(String rechargeStr) {
        if (ListUtil.isEmpty(payMethodAdapter.getSelectedPositions())) {
            showToast(R.string.select_payment_method_first);
            return;
        }

        payMethod = payMethodList.get(payMethodAdapter.getSelectedPositions().get(0));

        // The new uid is generated before the zero-amount check, so a rejected attempt still
        // replaces it.
        rechargeUid = AmountUtil.generateUid();//生成唯一id

        BigDecimal payMoney = AmountUtil.parse(rechargeStr);
        if (payMoney.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.please_input_recharge_money);
            return;
        }

        Integer payCode = payMethod.getCode();
        if (payCode == 1) {
            AppLogger.getInstance().log(tagPrefix, "现金支付触发充值规则校验，payCode=" + payCode
                    + ", ruleUid=" + (chargeRule == null ? 0L : chargeRule.getUid()) + ", rechargeStr=" + rechargeStr
                    + ", uid=" + rechargeUid);

            validateRecharge(rechargeStr);
        } else if (GlobalConfig.thirdPartyPayCodes.contains(payCode)
                && AppState.hasPayChannel(PayChannelConfig.channel, payMethod)) {
            if (chargeRule != null) {
                AppLogger.getInstance().log(tagPrefix, "三方支付触发充值规则校验，payCode=" + payCode + ", ruleUid=" + chargeRule.getUid()
                        + ", rechargeStr=" + rechargeStr + ", uid=" + rechargeUid);

                validateRecharge(rechargeStr);
            } else {
                AppLogger.getInstance().log(tagPrefix, "三方支付无需充值规则校验，直接发起支付，payCode=" + payCode
                        + ", rechargeStr=" + rechargeStr + ", uid=" + rechargeUid);

                ThirdPartyPayLauncher.launch(getActivity(), this, rechargeUid + "", payMoney, payMethod, null, null, null, null);
            }
        } else if (UnionPayUtils.isUnionPayCode(payCode)) {
            startDrivePay(payMoney);
        } else if (KPayHelper.INSTANCE.isKPayMethod(payCode)) {
            if (KPayHelper.INSTANCE.needsScanCode(payCode)) {
                Intent intentWait = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
                startActivityForResult(intentWait, 12356);
            } else {
                startKPay(null, payMoney);
            }
        } else {
            doPay(rechargeStr, null);
        }
    }

    /**
     * An online method without a scanned code first opens the scanner, which returns through
     * request code 12356 and calls back here with the code. Group pay methods resolve the real
     * method from the scanned code and overwrite payMethod before paying.
     */
    private void doPay(String rechargeStr, String onlinePayCode) {
        if (payMethod.isOnlinePayExcludeFacePay() && StringUtil.isNullOrEmpty(onlinePayCode)) {
            Intent intentWait = new Intent(getActivity(), WaitOnlinePayScannerActivity.class);
            startActivityForResult(intentWait, 12356);
        } else {
            if (payMethod.isGroupPay()) {
                AppState.queryPayMethod(onlinePayCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                    @Override
                    public void success(SdkCustomerPayMethod method) {
                        payMethod = method;
                        startPayWithMethod(rechargeStr, payMethod);
                    }

                    @Override
                    public void error(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
            } else {
                startPayWithMethod(rechargeStr, payMethod);
            }
        }
    }

    private void startPayWithMethod(String rechargeStr, SdkCustomerPayMethod payMethod) {
        // If the current cashier lacks permission for this method, an authorizing cashier replaces
        // cashier and the call repeats. Cancelling stops the payment without a message.
        if (!PermissionHelper.INSTANCE.hasPayAuth(payMethod.getCode(), cashier)) {
            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(-1L, getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()),
                    getString(R.string.the_way_cashier_payment_auth));
            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier authCashier) {
                    cashier = authCashier;
                    startPayWithMethod(rechargeStr, payMethod);
                }

                @Override
                public void onCancel() {
                }
            });
            dialogFragment.show(this);
            return;
        }
        // Online methods hand the recharge parameters to PayActivity as extra data under business
        // type "customerrecharge", and success returns through request code 6030. Other methods
        // post the recharge directly, and the response is matched by the "customerRecharge" tag.
        Map<String, Object> params = buildRechargeParams(rechargeStr, payMethod.getCode());
        if (payMethod.isOnlinePayExcludeFacePay()) {
            AppLogger.getInstance().log(tagPrefix, "startOnlinePay onlinePayCode = " + onlinePayCode);
            Intent intent = new Intent(getContext(), PayActivity.class);

            String jobNumber = cashier != null ? cashier.getJobNumber() : null;

            String body = getString(R.string.customer_recharge);
            // The payment description is prefixed with the company name, or with the lower-cased
            // account when the company is empty.
            if (AppState.sdkUser != null) {
                if (TextUtils.isEmpty(AppState.sdkUser.getCompany()))
                    body = AppState.sdkUser.getAccount().toLowerCase(Locale.ROOT) + " " + body;
                else
                    body = AppState.sdkUser.getCompany() + " " + body;
            }

            PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, payMethod,
                    rechargeUid, AmountUtil.parse(rechargeStr), null, jobNumber);
            paymentPayRequest.setExtraData(JsonUtil.getInstance().toJson(params));
            paymentPayRequest.setBusinessType("customerrecharge");
            paymentPayRequest.setBody(body);
            paymentPayRequest.setAllowForceCheckout(false);
            intent.putExtra("paymentPayRequest", paymentPayRequest);
            startActivityForResult(intent, 6030);
        } else {
            showLoading(ImageOptions.getString(R.string.customer_recharge));
            String url = ApiConfig.getUrl("auth/pad/customer/recharge/");
            AppLog.i("DDDDDD url = " + url);
            String tag = tagPrefix + "customerRecharge";
            AppLogger.getInstance().log("会员充值auth/pad/customer/recharge/ ：" + JsonUtil.getInstance().toJson(params));
            ApiRequest request = new ApiRequest<>(url, params, null, tag);
            request.setRetryPolicy(ApiRequest.getRechargeRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
            addRequestTag(tag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Four request codes are handled: 12356 for the scanner, 6030 for PayActivity, the
        // launcher's own code for third-party payment, and 6037 for KPay.
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.getInstance().log(tagPrefix + "onActivityResult requestCode:" + requestCode + ",resultCode = " + resultCode);
        if (requestCode == 12356 && resultCode == Activity.RESULT_OK) {

            if (GlobalConfig.isRequireAmountMode) {
                if (chargeRule != null) {
                    amountText = AmountUtil.format(chargeRule.getRequireAmount());
                }
            } else {

                amountText = rechargeTv.getText().toString();
            }

            // KPay methods that need a scan send the code to KPay; the rest continue in doPay with
            // it.
            onlinePayCode = data.getStringExtra("code");
            if (KPayHelper.INSTANCE.needsScanCode(payMethod.getCode())) {
                BigDecimal payMoney = AmountUtil.parse(amountText);
                startKPay(onlinePayCode, payMoney);
            } else {
                doPay(amountText, onlinePayCode);
            }
        } else if (requestCode == 6030) {
            AppLogger.getInstance().log(tagPrefix + "PayActivity 回调:" + resultCode);
            // No separate recharge request is sent here, because the parameters travelled with the
            // payment. A failure or cancel generates a new uid so the next attempt does not reuse
            // the old order id.
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse response = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                onRechargeSuccess();
            } else {
                rechargeUid = AmountUtil.generateUid();
            }
        } else if (requestCode == ThirdPartyPayLauncher.REQUEST_CODE) {
            AppLog.i("resultCode = " + resultCode);
            // data is read before resultCode is checked, so every result from the launcher is
            // expected to carry payResultData.
            PayResult eventData = (PayResult) data.getSerializableExtra("payResultData");
            if (Activity.RESULT_OK == resultCode) {
                // Result code 0 means the third-party payment is done. The pay method is
                // re-matched from the returned ticket, then doPay records the recharge with the
                // server.
                if (eventData.getResultCode() == 0) {
                    showToast(R.string.pay_success);
                    if (GlobalConfig.isRequireAmountMode) {
                        if (chargeRule != null) {
                            amountText = AmountUtil.format(chargeRule.getRequireAmount());
                        }
                    } else {
                        amountText = rechargeTv.getText().toString();
                    }

                    // ★ 根据payment.payMethodCode，匹配出SdkCustomerPayMethod
                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                    setPayMethodFromTicket(sdkTicketPayment);
                    onlinePayCode = null;
                    doPay(amountText, null);
                } else if (eventData.getResultCode() == 1 && GlobalConfig.deviceModel.equals("centerm")) {
                    okBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(eventData.getMessage());
                            dialogFragment.setTitle(getString(R.string.pay_success));
                            dialogFragment.setPositiveText(getString(R.string.continue_buy_product));
                            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    if (GlobalConfig.isRequireAmountMode) {
                                        if (chargeRule != null) {
                                            amountText = AmountUtil.format(chargeRule.getRequireAmount());
                                        }
                                    } else {
                                        amountText = rechargeTv.getText().toString();
                                    }

                                    SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                                    // ★ 根据payment.payMethodCode，匹配出SdkCustomerPayMethod
                                    setPayMethodFromTicket(sdkTicketPayment);
                                    onlinePayCode = null;
                                    doPay(amountText, null);
                                }

                                @Override
                                public void onNegative() {
                                    rechargeUid = AmountUtil.generateUid();
                                    String payMethodCode = eventData.getPayments().get(0).getPayUid();
                                    BigDecimal payMoney = AmountUtil.parse(amountText);

                                    ThirdPartyPayLauncher.launch(getActivity(), CustomerRechargeFragment.this, rechargeUid + "", payMoney, payMethod, null, null, null, payMethodCode);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialogFragment.show(CustomerRechargeFragment.this);
                        }
                    });
                } else {
                    String errorMsg = eventData.getMessage();
                    if (errorMsg != null) {
                        showToast(errorMsg);
                    } else {
                        showToast(R.string.pay_fail);
                    }
                }
            } else {
                showToast(eventData.getMessage());
            }
        } else if (requestCode == 6037) {
            AppLogger.getInstance().log(tagPrefix + "KPayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // In normal mode with gifts enabled the field amount is used; otherwise the
                // selected rule's amount is used. For example, normal mode with gifts disabled and
                // a 100 rule uses 100. With no rule amountText stays as it was.
                if (!GlobalConfig.isRequireAmountMode && GlobalConfig.isGiftEnabled) {
                    amountText = rechargeTv.getText().toString();
                } else if (chargeRule != null) {
                    amountText = AmountUtil.format(chargeRule.getRequireAmount());
                }
                onlinePayCode = null;
                doPay(amountText, null);
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Every response on the bus arrives here, so tags this instance did not register are
        // ignored.
        String tag = respondData.getTag();
        if (!requestTags.contains(tag))
            return;

        if (tag.equals(tagPrefix + "chargeValidate")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                AppLogger.getInstance().log(tagPrefix, "充值规则校验成功，payCode=" + (payMethod == null ? "null" : payMethod.getCode())
                        + ", ruleUid=" + (chargeRule == null ? 0L : chargeRule.getUid()) + ", rechargeStr=" + amountText
                        + ", uid=" + rechargeUid);
                // Validation is only requested for code 1 and for third-party codes with a rule,
                // so any non-cash success continues to the third-party launcher.
                if (payMethod != null && payMethod.getCode() == 1) {
                    AppLogger.getInstance().log(tagPrefix, "充值规则校验后继续现金充值提交流程");

                    doPay(amountText, null);
                } else {
                    AppLogger.getInstance().log(tagPrefix, "充值规则校验后继续三方支付流程");

                    ThirdPartyPayLauncher.launch(getActivity(), this, rechargeUid + "", AmountUtil.parse(amountText), payMethod, null, null, null, null);
                }
            } else {
                AppLogger.getInstance().log(tagPrefix, "充值规则校验失败，payCode=" + (payMethod == null ? "null" : payMethod.getCode())
                        + ", ruleUid=" + (chargeRule == null ? 0L : chargeRule.getUid()) + ", msg=" + respondData.getAllErrorMessage());
                showToast(respondData.getAllErrorMessage());
            }
        } else if (tag.equals(tagPrefix + "customerRecharge")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                onRechargeSuccess();
            } else {
                String errorMsg = "充值失败：" + respondData.getAllErrorMessage();
                AppLogger.getInstance().log(errorMsg);
                errorMsg = (getString(R.string.http_error_recharge_customer) + "：" + respondData.getAllErrorMessage());
                showWarning(errorMsg);
            }
            return;
        } else if (respondData.isSuccess()) {
            dismissLoading();
            // Matched with contains, so a "getShoppingCard" tag from another prefix would also
            // pass if it were in requestTags.
            if (tag.contains("getShoppingCard")) {
                SdkShoppingCard[] sdkShoppingCards = (SdkShoppingCard[]) respondData.getResult();
                List<SdkShoppingCard> cards = null;
                if (sdkShoppingCards != null && sdkShoppingCards.length > 0) {
                    cards = new ArrayList<>(sdkShoppingCards.length);

                    ShoppingCardRuleDao shoppingCardDao = ShoppingCardRuleDao.getInstance();
                    for (SdkShoppingCard shoppingCard : sdkShoppingCards) {
                        // Keeps only cards whose card rule exists locally and is enabled.
                        if (shoppingCardDao.query("uid=? AND enable=1", new String[]{shoppingCard.getShoppingCardRuleUid() + ""}).size() > 0) {
                            cards.add(shoppingCard);
                        }
                    }
                } else {
                    cards = new ArrayList<>(0);
                }
                // Cards are cached and the recharge recorded before the type 6 event is posted and
                // the finish flow starts.
                PassProductUtil.cacheShoppingCards(cards);
                recordRecharge(cards);

                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(6);
                customerEvent.setSdkCustomer(customer);
                customerEvent.setSdkShoppingCards(cards);
                BusProvider.getInstance().post(customerEvent);
                searchCustomerOrFinish();
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                SdkCustomer sdkCustomer = ((SdkCustomer) respondData.getResult());

                // A null customer result skips the type 7 event but still shows the dialog.
                if (sdkCustomer != null) {
                    CustomerEvent customerEvent = new CustomerEvent();
                    customerEvent.setType(7);
                    customerEvent.setSdkCustomer(sdkCustomer);
                    BusProvider.getInstance().post(customerEvent);
                }
                showResultDialog();
            }
        } else {
            dismissLoading();
            String errorMsg = (getString(R.string.http_error_recharge_customer) + "：" + respondData.getAllErrorMessage());
            AppLogger.getInstance().log(tag + errorMsg);
            showWarning(errorMsg);
            // The recharge itself was accepted, so it is still recorded and the screen finishes.
            if (tag.contains("getShoppingCard")) {
                recordRecharge(shoppingCards);
                searchCustomerOrFinish();
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                showResultDialog();
            }
        }
    }

    /**
     * Posted to the view so the dialog opens on the UI thread after loading is dismissed. Both
     * confirm variants and the negative button call finishRecharge.
     */
    private void showResultDialog() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();


                // The message depends only on refund mode: the refund text when returnCardAmount
                // is set, the recharge text otherwise.
                int resultStr = (returnCardAmount != null) ? R.string.customer_refund_success : R.string.customer_recharge_success;
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(resultStr));
                dialogFragment.setCanceledOnTouchOutside(true);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(@Nullable Intent data) {
                        finishRecharge();
                    }

                    @Override
                    public void onNegative() {
                        finishRecharge();
                    }

                    @Override
                    public void onConfirm() {
                        finishRecharge();
                    }
                });
                dialogFragment.show(CustomerRechargeFragment.this);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Recharge or refund without a sale amount; pass a null returnCardAmount for a recharge.
     */
    public static CustomerRechargeFragment newInstance(SdkCustomer customer, String returnCardAmount) {
        CustomerRechargeFragment customerRechargeFragment = new CustomerRechargeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", customer);
        bundle.putString("returnCardAmount", returnCardAmount);
        customerRechargeFragment.setArguments(bundle);
        return customerRechargeFragment;
    }

    /**
     * Same as the first factory, plus the sale amount that unlocks ruleType 1 rules and the
     * customer refresh.
     */
    public static CustomerRechargeFragment newInstance(SdkCustomer customer, String returnCardAmount, String sellAmount) {
        CustomerRechargeFragment customerRechargeFragment = new CustomerRechargeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", customer);
        bundle.putString("returnCardAmount", returnCardAmount);
        bundle.putString("sellAmount", sellAmount);
        customerRechargeFragment.setArguments(bundle);
        return customerRechargeFragment;
    }

    /**
     * Always a recharge, since no returnCardAmount is set; the given cards are used for the
     * receipt unless shopping cards are fetched after success.
     */
    public static CustomerRechargeFragment newInstance(SdkCustomer customer, List<SdkShoppingCard> shoppingCards, Integer isTakeCard) {
        CustomerRechargeFragment customerRechargeFragment = new CustomerRechargeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", customer);
        bundle.putSerializable("shoppingCard", (Serializable) shoppingCards);
        // Stored as a Serializable Integer; onCreateView reads it with getInt and a default of 0.
        bundle.putSerializable("isTakeCard", isTakeCard);
        customerRechargeFragment.setArguments(bundle);
        return customerRechargeFragment;
    }
}
