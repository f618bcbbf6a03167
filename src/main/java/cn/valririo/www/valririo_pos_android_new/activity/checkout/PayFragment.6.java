package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import callback.OperationCallback;

import app.config.AppState;
import app.config.GlobalConfig;

import app.db.PayCheckoutHelper;
import app.db.ProductOrderPackageDao;

import env.StoreContext;
import env.UserContext;

import epc.EpcMapper;
import epc.EpcRecorder;

import logger.AppLogger;

import app.takeout.OnlinePayApi;
import app.takeout.OnlinePayStatus;

import pay.PayItem;

import points.PointCalculator;

import prefs.AppPreferences;
import prefs.CheckoutCounter;

import refresh.CustomerRefresher;

import remark.RemarkBuilder;

import selling.PayCallback;
import app.checkout.surcharge.PaymentSurchargeCalculator;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;

import session.SessionInfo;

/**
 * 结账支付逻辑片段
 */
public class PayFragment extends BaseFragment {
    BigDecimal totalAmount;
    BigDecimal receivedAmount;
    public BigDecimal payableAmount;
    private String ticketSource;
    private String ticketDatetime;
    private List<SdkCustomerPayMethod> customerPayMethods;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
    BigDecimal discountedAmount;
    protected BigDecimal presetAmount;
    protected boolean specialTicket;
    private List<Product> products;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    BigDecimal cashAmount;
    BigDecimal cardAmount;
    private BigDecimal pointPayAmount;
    protected List<SdkGuider> guiders;
    BigDecimal couponAmount;
    private BigDecimal extraFeeAmount;
    protected List<PrepaidCardCost> prepaidCardCosts;
    protected PersonDebtSubject debtSubject;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;
    private BigDecimal cardDeductAmount;
    List<Long> selectedIds;
    AtomicInteger pendingCounter;
    @BindView(R.id.change_tv)
    TextView changeTv;
    protected TicketUtil orderListener;
    private BigDecimal wipeAmount;
    protected String markNo;
    PayCheckoutHelper cashDrawer;
    protected String extraOrderInfo;
    protected String pickupCode;
    String scannedCode;
    String authCode;
    String alipayFaceToken;
    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;  // 无需积分复选框
    private String orderNo;
    private String remarkPrefix;
    private String appointmentInfo;
    protected SdkCustomer customer;
    LoadingDialog loadingDialog;
    PayMethodAdapter payMethodAdapter;
    List<SyncUserTicketTag> ticketTags;
    private OnlinePayStatus onlinePayStatus;
    CheckoutKeyboardFragment keyboardFragment;
    SellingManager checkoutState;
    SellingData checkoutData;
    boolean useFacePay;
    Boolean pendingFlag;
    boolean paying;
    FacePayCallBack facePayCallBack;
    private boolean combinePayChecked;
    BigDecimal originalAmount;
    BigDecimal discountAmount;
    BigDecimal couponDiscountAmount;
    public ArrayList<PayItem> payItems;
    BigDecimal gratuityAmount;
    BigDecimal subsidyAmount;
    private List<SdkRestaurantTable> tables;
    protected SdkTicketDeliveryType deliveryType;
    protected boolean quickPay;
    boolean dataDirty;
    boolean manualInput;
    private boolean autoPrint;
    protected boolean usePointDeduct;
    private boolean pendingPay;
    BigDecimal surchargeAmount;
    SdkTicketPayment ticketPayment;
    SdkCustomerPayMethod selectedPayMethod;
    RoundingType roundingType;
    boolean wipeEnabled;
    private int payScene;
    private boolean crossStorePay;
    protected SdkTicketPayment originalPayment;         // 当前结账的原始支付信息
    protected boolean suppressTicket;
    private boolean keyboardShown;
    protected boolean couponUsed;
    protected BigDecimal changeAdjustAmount;
    private BigDecimal extraAmount;
    private boolean firstShow;
    private int retryCount;
    private long lastClickTime;
    Handler payHandler;
    final String payLogTag;
    protected BigDecimal prepayAmount;
    ArrayList<ShoppingCardCost> shoppingCardCosts;
    private boolean hasCustomer;
    private boolean isCouponSelected;
    private boolean savedCheckoutOption;
    private boolean extraCheckoutOption;
    private boolean editingAmount;
    ValidateTuangouCouponFragmentV2 couponFragment;
    /** 多码对象 */
    private MutiCodeToCustomer multiCode;
    private boolean isCodeScanned;
    private boolean customerLoading;
    protected List<Product> giftProducts;
    SdkCashier cashier;
    protected CustomerPrivilegeCard privilegeCard;
    private long customerUid;
    private boolean cardPay;
    String remarkSuffix;
    protected PaymentSurchargeCalculator discountCalc;
    /**
     * When true, the discount result's rounding is not copied to the ticket. It is reset after
     * payment is handed off.
     */
    private boolean manualRounding;
    private BigDecimal primaryAmount;
    private BigDecimal secondaryAmount;
    private boolean mergedCheckout;
    int payIndex;
    private BigDecimal limitAmount;
    private BigDecimal balanceLimit;

    /**
     * 组装单据并保存或提交支付
     */
    private void buildAndSubmitTicket(boolean saveOnly, List<SdkTicketPayment> payments, String payNote, OperationCallback callback) {
        // The ticket is rebuilt only when saving or when no ticket exists yet. A submit after a
        // successful save reuses the saved ticket unchanged. A failed terminal or face payment
        // clears orderListener, so the next attempt builds a fresh ticket.
        if (saveOnly || this.orderListener == null) {
            discountCalc.setProducts(products);
            discountCalc.calculate();
            BigDecimal calculatedAmount = discountCalc.getPayableAmount();
            if (calculatedAmount != null) {
                payableAmount = calculatedAmount;
            }
            BigDecimal changeAmount = DecimalUtil.toBigDecimal(changeTv.getText().toString());
            // A positive adjustment is taken off the displayed change. For example, change 10.00
            // with adjustment 2.00 gives 8.00. changeAdjustAmount must be non-null, and the change
            // text must parse as a number.
            BigDecimal actualChange = changeAdjustAmount.compareTo(BigDecimal.ZERO) > 0 ? changeAmount.subtract(changeAdjustAmount) : changeAmount;
            BigDecimal currentPayable = payableAmount;
            // A merged checkout records the larger of the two amounts rather than their sum. For
            // example, primary 30 and secondary 45 give 45.
            BigDecimal baseTotal = mergedCheckout ? primaryAmount.compareTo(secondaryAmount) > 0 ? primaryAmount : secondaryAmount : currentPayable;
            // The subsidy is added only when the calculator gave no amount and the subsidy is
            // positive. For example, payable 80 and subsidy 20 give a ticket amount of 100.
            // Otherwise baseTotal is used, and subsidyAmount must be non-null because compareTo is
            // called on it.
            BigDecimal ticketAmount = calculatedAmount == null && subsidyAmount.compareTo(BigDecimal.ZERO) > 0 ? payableAmount.add(subsidyAmount) : baseTotal;
            List<Product> epcProducts = new ArrayList<>();
            Map<Long, List<String>> epcMap = new HashMap<>();
            // A merged checkout collects EPCs from both product lists, but the ticket's own
            // product list is still products.
            if (mergedCheckout) {
                if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.primaryProducts)) {
                    epcProducts.addAll(AppState.sellingManager.sellingData.primaryProducts);
                }
                if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.secondaryProducts)) {
                    epcProducts.addAll(AppState.sellingManager.sellingData.secondaryProducts);
                }
            } else {
                epcProducts.addAll(products);
            }
            if (AppPreferences.isEpcLogEnabled()) {
                AppLogger.getInstance().recordData("本次收银识别EPC:", JsonUtil.gson().toJson(AppState.epcReader.getReadEpcs()));
            }
            // 商品与已识别EPC的映射
            StringBuilder epcLog = new StringBuilder();
            if (ListUtil.isNotEmpty(epcProducts)) {
                for (Product product : epcProducts) {
                    if (GlobalConfig.epcEnabled) {
                        List<String> localEpcs = EpcMapper.getEpcs(product);
                        if (AppPreferences.isEpcLogEnabled()) {
                            epcLog.append(product.getSdkProduct().getName());
                            epcLog.append(product.getSdkProduct().getUid());
                            epcLog.append("本地映射EPC");
                            epcLog.append(JsonUtil.gson().toJson(localEpcs));
                            epcLog.append('\n');
                        }
                        // Only the locally mapped EPCs that the reader actually saw in this
                        // session are kept.
                        List<String> matchedEpcs = AppState.epcReader.filterRead(localEpcs);
                        if (ListUtil.isNotEmpty(matchedEpcs)) {
                            // Entries are keyed by product uid. When two products share a uid, the
                            // later one replaces the earlier entry. Products with no read EPC get
                            // no entry.
                            epcMap.put(product.getSdkProduct().getUid(), matchedEpcs);
                        }
                    }
                }
            }
            if (AppPreferences.isEpcLogEnabled()) {
                AppLogger.getInstance().recordData("本次收银商品映射:", epcLog);
                AppLogger.getInstance()
                        .recordData("本次收银EPC映射结果:",
                        JsonUtil.gson().toJson(epcMap));
            }
            this.orderListener = new TicketUtil(AppState.sellingManager.ticketUid, totalAmount, discountAmount, ticketAmount, actualChange, payments);
            this.orderListener.setCashier(cashier);
            this.orderListener.setAuthCode(authCode);
            this.orderListener.setSpecialTicket(specialTicket);
            this.orderListener.setDeviceInfo(AppState.getDeviceInfo());
            this.orderListener.setUsePointDeduct(usePointDeduct);
            this.orderListener.setResend(false);
            this.orderListener.setProducts(products);
            this.orderListener.setEpcMap(epcMap);
            this.orderListener.setThirdPartyPayments(thirdPartyPayments);
            this.orderListener.setOrderNo(orderNo);
            this.orderListener.setTicketSource(ticketSource);
            // The first entry's datetime takes precedence over ticketDatetime.
            if (ListUtil.isNotEmpty(checkoutState.entries)) {
                this.orderListener.setDatetime(checkoutState.entries.get(0).getDatetime());
            } else {
                this.orderListener.setDatetime(ticketDatetime);
            }
            // By operator precedence, the scan amount is set in two cases: a single payment that
            // is a scan or face pay, or a first payment that is a code pay whatever the number of
            // payments. Only the first payment's amount is used.
            if (ListUtil.isNotEmpty(payments) && (payments.size() == 1
                    && (OnlinePayApi.isScanPay(payments.get(0).getPayMethodCode()) || OnlinePayApi.isFacePay(payments.get(0).getPayMethodCode()))
                    || OnlinePayApi.isCodePay(payments.get(0).getPayMethodCode()))) {
                this.orderListener.setScanAmount(payments.get(0).getAmount());
            }
            SdkCustomer loginMember = checkoutData.loginMember;
            if (loginMember != null) {
                SdkCustomer memberCopy;
                try {
                    // The ticket gets a clone of the member. If cloning fails, no customer info is
                    // attached. customerBalance and customerPoint must be non-null.
                    memberCopy = (SdkCustomer) loginMember.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    memberCopy = null;
                }
                if (memberCopy != null) {
                    BigDecimal balance = checkoutData.customerBalance.add(BigDecimal.ZERO);
                    BigDecimal point = checkoutData.customerPoint.add(BigDecimal.ZERO);
                    this.orderListener.setCustomerInfo(memberCopy, BigDecimal.ZERO, balance, BigDecimal.ZERO, point);
                }
            }
            this.orderListener.setTables(tables);
            this.orderListener.setGuiders(guiders);
            this.orderListener.setDeliveryType(deliveryType);
            this.orderListener.setPayNote(payNote);
            boolean savedOption = this.savedCheckoutOption;
            // 选项有变化时同步保存
            if (GlobalConfig.savedCheckoutOption != savedOption) {
                AppPreferences.setSavedCheckoutOption(savedOption);
                GlobalConfig.savedCheckoutOption = savedOption;
            }
            this.orderListener.setSavedCheckoutOption(savedOption);
            this.orderListener.setExtraCheckoutOption(extraCheckoutOption);
            this.orderListener.setBookingInfo(checkoutState.bookingInfo);
            this.orderListener.setTableInfo(checkoutState.tableInfo);
            this.orderListener.setSeatInfo(checkoutState.seatInfo);
            String remark;
            // The prefix and the selling remark are joined by two spaces. For example, "A" and "B"
            // give "A  B". With no selling remark, the prefix alone is used.
            if (!TextUtils.isEmpty(remarkPrefix)) {
                remark = new StringBuilder().append(remarkPrefix).append(AppState.sellingManager.sellingData.remark == null ? "" : "  " + AppState.sellingManager.sellingData.remark).toString();
            } else {
                remark = AppState.sellingManager.sellingData.remark;
            }
            OuterCustomer outerCustomer = checkoutData.outerCustomer;
            if (outerCustomer != null) {
                int idType = GlobalConfig.outerCustomerIdType;
                String mobile;
                if (idType == 1) {
                    mobile = outerCustomer.getMobile();
                } else if (idType == 2) {
                    mobile = outerCustomer.getCode();
                } else {
                    mobile = null;
                }
                // The outer customer's identifier is appended in square brackets. The id type
                // chooses between mobile (1) and code (2).
                if (remark != null) {
                    remark = remark + "[" + mobile + "]";
                } else {
                    remark = "[" + mobile + "]";
                }
            }
            String fullRemark = RemarkBuilder.build(remark, payItems);
            // 追加发票号
            if (!TextUtils.isEmpty(InvoiceHelper.getInvoiceNo()) && !TextUtils.isEmpty(InvoiceHelper.getInvoiceCode()) || !TextUtils.isEmpty(EInvoiceHelper.getInvoiceNo()) && EInvoiceHelper.isEnabled()) {
                String invoiceNo;
                if (!TextUtils.isEmpty(InvoiceHelper.getInvoiceNo())) {
                    invoiceNo = InvoiceHelper.getInvoiceNo();
                } else {
                    invoiceNo = EInvoiceHelper.getInvoiceNo();
                }
                if (TextUtils.isEmpty(fullRemark)) {
                    fullRemark = getString(R.string.invoice_no, invoiceNo);
                } else {
                    fullRemark = fullRemark + "," + getString(R.string.invoice_no, invoiceNo);
                }
            }
            // The suffix always goes last, separated by a comma, or stands alone when the remark
            // is empty.
            if (!TextUtils.isEmpty(remarkSuffix)) {
                if (TextUtils.isEmpty(fullRemark)) {
                    fullRemark = remarkSuffix;
                } else {
                    fullRemark = fullRemark + "," + remarkSuffix;
                }
            }
            this.orderListener.setRemark(fullRemark);
            this.orderListener.setMarkInfo(checkoutState.markInfo);
            DiscountResult discountResult = checkoutData.discountResult;
            if (discountResult != null) {
                this.orderListener.setTaxFee(discountResult.getTaxFee());
                this.orderListener.setServiceFee(checkoutData.discountResult.getServiceFee());
                // A manually rounded ticket keeps its own rounding. The manual flag is cleared and
                // saved only after payment is handed off.
                if (!this.manualRounding) {
                    this.orderListener.setRounding(checkoutData.discountResult.getRounding());
                }
            }
            this.orderListener.setPointPayAmount(pointPayAmount);
            this.orderListener.setExtraFeeAmount(extraFeeAmount);
            this.orderListener.setExtraInfo(CheckoutExtras.getExtraInfo());
            this.orderListener.setSurchargeAmount(surchargeAmount);
            this.orderListener.setPayScene(payScene);
            this.orderListener.setCrossStorePay(crossStorePay);
            this.orderListener.setPrepaidCardCosts(prepaidCardCosts);
            this.orderListener.setChangeAdjustAmount(changeAdjustAmount);
            this.orderListener.setCardDeductAmount(cardDeductAmount);
            this.orderListener.setPrepayAmount(this.prepayAmount);
            if (!TextUtils.isEmpty(markNo)) {
                this.orderListener.setMarkNo(markNo);
            }
            this.orderListener.setExtraOrderInfo(extraOrderInfo);
            this.orderListener.setShoppingCardCosts(shoppingCardCosts);
            this.orderListener.setExtraData(CheckoutExtras.getExtraData());
            TicketPreparer.prepare(this, this.orderListener);
            TicketFiller.fill(this, this.orderListener);
            PayStateHelper.update(this);
            this.orderListener.setCheckoutHelper(cashDrawer);
            if (AppState.invoiceEnabled) {
                EInvoiceHelper.apply(this, this.orderListener);
                InvoiceHelper.apply(this, this.orderListener);
            }
            if (usePointDeduct) {
                this.orderListener.setDeductPoint(checkoutData.usedPoint);
            }
            // This is set after the usePointDeduct value, so when both flags are on, the
            // automatically calculated points replace checkoutData.usedPoint.
            if (checkoutState.autoPointDeduct) {
                BigDecimal deductPoint = PointCalculator.calculateDeductPoint(AppState.sellingManager.sellingData.loginMember, products);
                this.orderListener.setDeductPoint(deductPoint);
            }
            // The flag is set only when the box is checked; otherwise it is left at the ticket's
            // default.
            if (notNeedRewardPointCb.isChecked()) {
                this.orderListener.setRewardPointFlag(1);
            }
            this.orderListener.setStoreInfo(StoreContext.current);
            this.orderListener.setUserInfo(UserContext.current);
            CustomerAttachedInfo.SubsidyAmountStatitis subsidyInfo = subsidyAmountStatistics;
            if (subsidyInfo != null) {
                // Only the first statistics entry is used, so the list must be non-empty or get(0)
                // throws. The single record carries the fragment's whole subsidyAmount.
                CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics firstStatistics = subsidyInfo.subsidyAmountStatitis.get(0);
                SubsidyAmount subsidy = new SubsidyAmount();
                subsidy.setTicketUid(AppState.sellingManager.ticketUid);
                subsidy.setSubsidyRuleUid(firstStatistics.subsidyRuleUid);
                subsidy.setSubsidyRuleType(firstStatistics.subsidyRuleType);
                subsidy.setSubsidyRuleUserId(firstStatistics.subsidyRuleUserId);
                subsidy.setSubsidyAmount(subsidyAmount);
                subsidy.setSubsidyDateTime(subsidyAmountStatistics.subsidyDateTime);
                List<SubsidyAmount> subsidyAmounts = new ArrayList<>(1);
                subsidyAmounts.add(subsidy);
                this.orderListener.setSubsidyAmounts(subsidyAmounts);
            }
            this.orderListener.setMultiCode(multiCode);
            // Order packages are looked up only for tickets linked to an order number.
            if (!TextUtils.isEmpty(orderNo)) {
                TicketUtil ticket = this.orderListener;
                ProductOrderPackageDao dao = ProductOrderPackageDao.INSTANCE;
                ticket.setOrderPackage(dao.findByOrderNo(orderNo));
                this.orderListener.setOrderPackages(dao.query("orderNo=?", new String[]{orderNo}));
            }
            this.orderListener.setAppointmentInfo(appointmentInfo);
            this.orderListener.setMergeInfo(checkoutData.mergeInfo);
            if (ListUtil.isNotEmpty(checkoutData.pendingOrders)) {
                List<Long> pendingOrderUids = new ArrayList<>();
                for (PendingOrder order : checkoutData.pendingOrders) {
                    pendingOrderUids.add(Long.valueOf(order.getUid()));
                }
                this.orderListener.setPendingOrderUids(pendingOrderUids);
            }
            // Ticket output is turned off exactly when suppressTicket is set.
            this.orderListener.setTicketEnabled(!suppressTicket);
            this.orderListener.setStoreCode(SessionInfo.getStoreCode());
            this.orderListener.setDeviceCode(SessionInfo.getDeviceCode());
            this.orderListener.setSessionCode(SessionInfo.getSessionCode());
        }
        // A save reports through callback. A submit ignores callback and continues with payment.
        if (saveOnly) {
            this.orderListener.save(callback);
        } else {
            this.orderListener.submit();
            onTicketSubmitted();
            String account = ManagerApp.account;
            // When the interceptor returns true, none of the payment branches below run.
            if (!PayInterceptor.intercept(this)) {
                // brandKey must be non-null because equals is called on it. This branch finishes
                // the sale right away without waiting for a terminal or face result.
                if (GlobalConfig.brandKey.equals("Wanyouhaima") && GlobalConfig.brandConfig != null) {
                    PartnerPayHelper.pay(this, this.orderListener, products, totalAmount, payments, PartnerPayConfig.getAccount(), PartnerPayConfig.getKey());
                    if (this.manualRounding) {
                        this.manualRounding = false;
                        saveRoundingChange(this.orderListener);
                    }
                    CheckoutCounter.increase();
                    // When the fragment is not active, a LoadingEvent with callback code 1 and the
                    // same "waitPay" tag used by the loading dialog is kept instead of finishing
                    // now.
                    if (isActive) {
                        finishPay();
                    } else {
                        loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag + "waitPay");
                        loadingEvent.setCallBackCode(1);
                    }
                } else if (!this.orderListener.usesTerminalPay() && !useFacePay) {
                    // When SecondaryPayHelper is enabled, it receives the pay info. The rounding
                    // save and the checkout counter increase are then skipped here.
                    if (SecondaryPayHelper.isEnabled()) {
                        SecondaryPayHelper.start(this, this.orderListener.getPayInfo(), tag);
                    } else {
                        if (this.manualRounding) {
                            this.manualRounding = false;
                            saveRoundingChange(this.orderListener);
                        }
                        CheckoutCounter.increase();
                        if (isActive) {
                            finishPay();
                        } else {
                            loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(tag + "waitPay");
                            loadingEvent.setCallBackCode(1);
                        }
                    }
                } else {
                    // Terminal and face payments are started from the handler after the loading
                    // dialog is shown. Their result arrives through PayCallback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PayFragment.this.loadingDialog = LoadingDialog.newInstance(PayFragment.this.tag + "waitPay",
                                    PayFragment.this.getString(R.string.paying));
                            PayFragment fragment = PayFragment.this;
                            fragment.loadingDialog.show(fragment);
                            PayCallback payCallback = new PayCallback() {
                                @Override
                                public void error(String message) {
                                    PayFragment fragment = PayFragment.this;
                                    // The ticket is cleared so that the next attempt rebuilds it
                                    // from the current state.
                                    fragment.orderListener = null;
                                    fragment.onPayFailed();
                                }

                                @Override
                                public void success() {
                                    PayFragment.this.onPaySucceeded();
                                }
                            };
                            if (PayFragment.this.orderListener.usesTerminalPay()) {
                                PayFragment.this.orderListener.payOnTerminal(payCallback);
                            } else {
                                PayFragment.this.orderListener.payByFace(payCallback, 1, "abcpFacePay");
                                // 通知客显屏
                                ClientDisplayEvent event = new ClientDisplayEvent();
                                // The client display is told about the face payment with the auth
                                // code. "AlipayFace" is added only when an Alipay face token
                                // exists.
                                event.setType(16);
                                event.setReverse1(PayFragment.this.authCode);
                                if (PayFragment.this.alipayFaceToken != null) {
                                    event.setReverse2("AlipayFace");
                                }
                                BusProvider.getInstance().post(event);
                            }
                        }
                    });
                }
            }
            // This runs on every submit path, including when PayInterceptor takes over. EPCs are
            // marked sold right after submit, before a posted terminal or face payment reports its
            // result.
            scannedCode = null;
            if (AppState.epcReader != null) {
                TicketUtil ticket = this.orderListener;
                if (ticket != null && ListUtil.isNotEmpty(ticket.getEpcs())) {
                    EpcRecorder.Companion.getInstance().markSold(this.orderListener.getEpcs());
                }
            }
        }
    }

    /**
     * Returns null to satisfy the Kotlin Unit callback. Both branches end the customer loading
     * state.
     */
    private Unit onTravelerCustomerSelected(MutiCodeToCustomer multiCode, SdkCustomer customer) {
        isCodeScanned = false;
        if (customer != null) {
            //有散客数据选择散客信息
            this.customer = customer;
            AppState.sellingManager.sellingData.loginMember = customer;
            updateCustomerPayState();
            isCouponSelected = true;
            checkoutState.refresh();
        } else {
            //散客信息为空直接使用多码信息
            this.multiCode = multiCode;
            updateCustomerInfo();
            CustomerRefresher.refresh(false, true);
        }
        customerLoading = false;
        return null;
    }

    /**
     * The order is saved first. Online payment starts only after the save succeeds, and a failed
     * save shows the message without paying.
     */
    private void saveOrderThenPayOnline() {
        AppLogger.getInstance().logWithTag(tag, "saveOrderBeforeOnlinePay");
        validateAndPay(new OperationCallback() {
            @Override
            public void error(String message) {
                hideLoading();
                showToast(message);
                AppLogger.getInstance().logWithTag(tag, "saveOrderBeforeOnlinePay error: " + message);
            }

            @Override
            public void success() {
                hideLoading();
                startOnlinePay(GlobalConfig.onlinePayFlag);
            }
        });
    }

    private Unit onMemberCodeQueried(MutiCodeToCustomer multiCode, String customerId) {
        // A null result only posts a message, and no customer is queried.
        if (multiCode == null) {
            postUpdatePay("散客的支付码 查询会员信息为空");
        } else {
            AppLogger.getInstance().log("散客的支付码 查询会员信息：" + JsonUtil.gson().toJson(multiCode));
            // The traveler popup appears only when the feature is on and the code is a traveler
            // code. Otherwise the member is queried by uid as a string.
            if (GlobalConfig.travelerEnabled && multiCode.isTravel()) {
                hideLoading();
                isCodeScanned = true;
                PayFragment fragment = this;
                PopTravelerToCustomerFragment popTravelerToCustomerFragment = PopTravelerToCustomerFragment.Companion.newInstance(multiCode,
                        customer -> fragment.onTravelerCustomerSelected(multiCode, customer));
                ((BaseActivity) getActivity()).showFragment(popTravelerToCustomerFragment);
            } else {
                queryCustomer("" + multiCode.getUid());
            }
        }
        return null;
    }

    /**
     * 验证并执行支付流程
     * @param callback 操作完成回调
     */
    private void validateAndPay(OperationCallback callback) {

        // Payments are built from originalPayment before any check, and nothing is submitted when
        // a check fails.
        List<SdkTicketPayment> payments = buildTicketPayments(originalPayment);

        // 检查支付信息
        if (ListUtil.isEmpty(payments) || selectedPayMethod == null) {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
            return;
        }

        for (SdkTicketPayment payment : payments) {
            // Code -10004 is rejected as a payment method for this ticket.
            if (payment.getPayMethodCode() != null && payment.getPayMethodCode().intValue() == -10004) {
                callback.error("支付方式不能是：" + payment.getName() + ",code = " + payment.getPayMethodCode());
                return;
            }
        }

        // 检查当前支付方式是否匹配
        boolean hasMatchingPayment = false;
        Iterator<SdkTicketPayment> iterator = payments.iterator();
        while (iterator.hasNext()) {
            SdkTicketPayment payment = iterator.next();
            // The selected method must appear among the built payments. A mismatch reports the
            // same error as an empty list.
            if (selectedPayMethod.getCode() != null && selectedPayMethod.getCode().equals(payment.getPayMethodCode())) {
                hasMatchingPayment = true;
                break;
            }
        }

        if (hasMatchingPayment) {
            // Exchange products are prepared before the ticket is built, so the submitted ticket
            // includes them.
            prepareExchangeProducts(payments);

            // 提交支付
            submitPayment(true, payments, callback);
        } else {
            callback.error(getString(R.string.payment_method_cannot_be_empty));
        }
    }

}
