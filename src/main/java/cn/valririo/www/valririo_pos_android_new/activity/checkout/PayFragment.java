package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.leapad.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountContext;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.leapad.valririo.sync.entity.SyncEmployee;
import cn.leapad.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.leapad.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.leapad.valririo.sync.entity.SyncPosShowCustomCodeRule;
import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserOptionExt;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.http.pay.kpay.bean.KPayResponse;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkPrepaidCardRule;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData;
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.CardTrackUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceModeUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DigestUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.KeyCodeUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PayTipDisplay;
import cn.valririo.www.util.PointExchangeUtil;
import cn.valririo.www.util.RemarkUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.SystemPropertyUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.TicketCouponUtil;
import cn.valririo.www.util.ThreadUtils;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopPersonDebtSubjectSelector;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;
import cn.valririo.www.valririo_pos_android_new.wanyou.PalmLifeCustomerActivity;
import cn.valririo.www.valririo_pos_android_new.wanyou.WanYouCustomerOrCouponActivity;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkManualBalanceWipeMode;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import cn.valririo.www.wxfacepay.WxApiHelper;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;

import api.ApiCallback;
import app.cardreader.PaymentResult;
import app.checkout.surcharge.CouponBatchHelper;
import app.checkout.surcharge.PayTagBuilder;
import app.checkout.surcharge.PaymentSurchargeCalculator;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.coupon.SelectedCoupons;
import app.coupon.SelectedPromotionCards;
import app.db.DbHelper;
import app.db.InvoiceUserSettingDao;
import app.db.PayCheckoutHelper;
import app.db.PrepaidCardRuleDao;
import app.db.ProductOrderPackageDao;
import app.db.PromotionRuleDao;
import app.db.TicketExtDao;
import app.db.UserTicketTagDao;
import app.dialog.CustomerPrompt;
import app.dialog.DialogHelper;
import app.dialog.DialogShower;
import app.executor.TaskExecutor;
import app.hang.DeviceSettings;
import app.hang.HangOrderSync;
import app.hang.HangReceiptManager;
import app.hang.NetworkUtil;
import app.takeout.CustomerApi;
import app.takeout.OnlinePayApi;
import app.takeout.OnlinePayStatus;
import app.takeout.PointCalc;
import app.takeout.WebOrderHelper;
import callback.OperationCallback;
import config.WaitTimeConfig;
import coupon.CouponCache;
import coupon.CouponUseHelper;
import customer.OutCustomerHelper;
import dialog.CouponDialogHelper;
import epc.EpcMapper;
import epc.EpcRecorder;
import event.PaySuccessEvent;
import f1.OrderCouponCostHelper;
import ident.IdUtil;
import kpay.KPayHelper;
import lcd.LcdDisplay;
import logger.AppLogger;
import logging.AppLog;
import payresult.PayResultHelper;
import navigation.HangNavigator;
import numberKeyboard.CustomerCodeHelper;
import order.OrderRefreshHelper;
import model.DiscountAmounts;
import p2.PaySessionHelper;
import palmlife.PalmLifeHelper;
import pay.PayItem;
import payment.DiscountRounding;
import payment.PayAmountHelper;
import payment.PayMethodHelper;
import payment.ThirdPartyPayLauncher;
import plus.PlusUtil;
import point.PointPayHelper;
import points.CustomerPointHelper;
import points.PointCalculator;
import prefs.CheckoutCounter;
import print.TableTicketHelper;
import refresh.CustomerRefresher;
import remark.RemarkBuilder;
import resources.ImageOptions;
import router.Router;
import sale.PayTask;
import sale.PaymethodHelper;
import sale.SaleHelper;
import sale.SurchargeHelper;
import sale.TicketMaker;
import sell.SellingCallback;
import selling.PromotionHelper;
import selling.SellingUtil;
import session.SessionInfo;
import support.PaySupport;
import table.PaymethodMergeSettingTable;
import app.db.SyncUserConfigDao;
import app.db.TablePromotionCoupon;
import app.db.TipSettingDao;
import tip.PayTip;
import track.PayTracker;
import trade.TicketUidUtil;
import v2.CheckoutRefresher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * 根据收款金额，选择收款方式付款
 *
 * 支付页面
 *
 * 结账支付逻辑片段
 *
 * Checkout payment screen. It collects pay items from keypad input, checks them on OK and hands
 * the ticket to the save and online pay flows.
 *
 * Checkout payment screen. It holds the running amounts and discounts for the sale and takes the
 * results of the payment, card, scanner and outside-customer screens it starts.
 *
 * Checkout payment screen. Dispatches the bound click handlers and applies member lookups that
 * come back over the event bus, keeping payItems in step with the chosen member and pay methods.
 *
 * Checkout payment screen. It listens on the event bus, and server replies are told apart by tag:
 * each request tag is fragmentTag plus a suffix, except the bare "uploadTicketExt".
 *
 * Payment screen of checkout. Amounts are held as BigDecimal and recomputed on every promotion
 * rerun. Several boolean and sentinel fields are one-shot requests that the rerun handler clears
 * after it acts on them.
 */
public class PayFragment extends BaseFragment {

    LinearLayout couponPayLayout;
    // 订单摘要显示（信息展示）
    @BindView(R.id.total_amount_v)
    TextView totalAmountV;
    @BindView(R.id.discount_tv)
    TextView discountEt;
    @BindView(R.id.original_amount_tv)
    TextView original_amount_tv;
    @BindView(R.id.original_amount_ll)
    LinearLayout originalAmountLl;
    @BindView(R.id.use_point_tv)
    TextView usePointTv;
    @BindView(R.id.use_coupon_tv)
    TextView useCouponTv;
    @BindView(R.id.wipe_zero_tv)
    TextView wipeZeroTv;
    @BindView(R.id.surcharge_amount_tv)
    TextView surchargeAmountTv;

    /**
     * The payment, payment1 and payment2 groups each use the same five views: surcharge tip,
     * surcharge amount, surcharge row, take amount and info row. ButterKnife throws when a
     * required id is missing from the inflated layout, so a new group needs all five ids.
     */
    @BindView(R.id.payment_surcharge_tip)
    TextView paymentSurchargeTip;

    @BindView(R.id.payment_surcharge_tv)
    TextView paymentSurchargeTv;
    @BindView(R.id.payment_surcharge_ll)
    LinearLayout paymentSurchargeLl;

    @BindView(R.id.payment_take_tv)
    TextView paymentTakeTv;
    @BindView(R.id.payment_info_ll)
    LinearLayout paymentInfoLl;

    @BindView(R.id.payment1_surcharge_tip)
    TextView payment1SurchargeTip;
    @BindView(R.id.payment1_surcharge_tv)
    TextView payment1SurchargeTv;
    @BindView(R.id.payment1_surcharge_ll)
    LinearLayout payment1SurchargeLl;

    @BindView(R.id.payment1_take_tv)
    TextView payment1TakeTv;
    @BindView(R.id.payment1_info_ll)
    LinearLayout payment1InfoLl;

    @BindView(R.id.payment2_surcharge_tip)
    TextView payment2SurchargeTip;
    @BindView(R.id.payment2_surcharge_tv)
    TextView payment2SurchargeTv;
    @BindView(R.id.payment2_surcharge_ll)
    LinearLayout payment2SurchargeLl;

    @BindView(R.id.payment2_take_tv)
    TextView payment2TakeTv;
    @BindView(R.id.payment2_info_ll)
    LinearLayout payment2InfoLl;

    @BindView(R.id.combine_pay_tv)
    TextView combinePayTv;
    @BindView(R.id.combine_pay_cb)
    CheckBox combinePayCb;
    @BindView(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    /**
     * This field is public, as are realTakeEt, payMethod1Et, payMethod2Et, totalAmount and
     * closeAfterSave. Renaming them or narrowing their access can break code in other packages.
     */
    @BindView(R.id.combine_pay_method_ll)
    public LinearLayout combinePayMethodLl;
    @BindView(R.id.combine_pay_method_dv)
    View combinePayMethodDv;

    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_str_tv)
    TextView guider_str_tv;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.pre_ticket_print_tv)
    TextView preTicketPrintTv;
    @BindView(R.id.print_tv)
    TextView printTv;
    @BindView(R.id.print_cb)
    CheckBox printCb;
    @BindView(R.id.print_ll)
    LinearLayout printLl;
    @BindView(R.id.no_need_reward_point_ll)
    LinearLayout notNeedRewardPointLl;

    @BindView(R.id.no_need_reward_point_cb)
    CheckBox notNeedRewardPointCb;  // 无需积分复选框

    @BindView(R.id.free_order_tv)
    TextView free_order_tv;
    @BindView(R.id.free_order_dv)
    View free_order_dv;
    @BindView(R.id.free_order_ll)
    LinearLayout free_order_ll;
    @BindView(R.id.single_pay_tv)
    TextView singlePayTv;
    @BindView(R.id.first_pay_ll)
    LinearLayout first_pay_ll;
    @BindView(R.id.second_pay_ll)
    LinearLayout second_pay_ll;
    @BindView(R.id.single_pay_ll)
    LinearLayout singlePayLl;
    // 找零信息展示
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.change_ll)
    LinearLayout changeLl;

    @BindView(R.id.ex_point_ll)
    LinearLayout exPointLl;
    @BindView(R.id.ex_point_tv)
    TextView exPointTv;
    @BindView(R.id.point_edit_iv)
    ImageView pointEditIv;
    @BindView(R.id.discount_coupon_ll)
    LinearLayout discountCouponLl;
    @BindView(R.id.general_coupon_ll)
    LinearLayout generalCouponLl;
    @BindView(R.id.coupon_amount_operate_ll)
    LinearLayout couponAmountOperateLl;
    @BindView(R.id.discount_dv)
    View discountDv;

    @BindView(R.id.keyboard_ll)
    LinearLayout keyboardLl;

    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;

    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;

    @BindView(R.id.real_take_ll)
    LinearLayout realTakeLl;
    @BindView(R.id.real_take_et)
    public TextView realTakeEt;
    @BindView(R.id.real_take_hint_tv)
    TextView realTakeHintTv;
    @BindView(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @BindView(R.id.real_take_cursor)
    ImageView realTakeCursor;

    @BindView(R.id.after_amount_ll)
    LinearLayout afterAmountLl;
    @BindView(R.id.after_amount_tv)
    TextView afterAmountTv;
    @BindView(R.id.after_amount_symbol_tv)
    TextView afterAmountSymbolTv;
    @BindView(R.id.after_amount_cursor)
    ImageView afterAmountCursor;

    @BindView(R.id.change_symbol_tv)
    TextView changeSymbolTv;

    @BindView(R.id.number_ll)
    LinearLayout numberLl;

    @BindView(R.id.number_tv)
    TextView numberTv;

    @BindView(R.id.number_cursor)
    ImageView numberCursor;

    @BindView(R.id.start_number_tv)
    TextView startNumberTv;

    @BindView(R.id.back_tv)
    TextView backTv;

    @BindView(R.id.debt_repayment_cursor)
    ImageView debtRepaymentCursor;
    @BindView(R.id.debt_repayment_et)
    TextView debtRepaymentEt;
    @BindView(R.id.debt_repayment_ll)
    LinearLayout debtRepaymentLl;
    @BindView(R.id.debt_repayment_symbol_tv)
    TextView debtRepaymentSymbolTv;

    @BindView(R.id.prepay_amount_cursor)
    ImageView prepayAmountCursor;
    @BindView(R.id.prepay_amount_tv)
    TextView prepayAmountTv;

    @BindView(R.id.more_operation_tv)
    TextView moreOperationTv;

    @BindView(R.id.help_tv)
    TextView helpTv;

    @BindView(R.id.split_btn)
    Button splitBtn;

    @BindView(R.id.discount_switch_btn)
    Button discountSwitchBtn;

    @BindView(R.id.tip_btn)
    Button tipBtn;

    @BindView(R.id.coupon_btn)
    Button couponBtn;

    @BindView(R.id.coupon_tv)
    TextView couponEt;

    @BindView(R.id.pay_method_1_et)
    public TextView payMethod1Et;
    @BindView(R.id.pay_method_1_cursor)
    ImageView payMethod1Cursor;
    @BindView(R.id.pay_method_1_ll)
    LinearLayout payMethod1Ll;
    @BindView(R.id.pay_method_1_name_tv)
    TextView payMethod1NameTv;
    @BindView(R.id.pay_method_1_symbol_tv)
    TextView payMethod1SymbolTv;

    @BindView(R.id.pay_method_2_et)
    public TextView payMethod2Et;
    @BindView(R.id.pay_method_2_cursor)
    ImageView payMethod2Cursor;
    @BindView(R.id.pay_method_2_ll)
    LinearLayout payMethod2Ll;
    @BindView(R.id.pay_method_2_name_tv)
    TextView payMethod2NameTv;
    @BindView(R.id.pay_method_2_symbol_tv)
    TextView payMethod2SymbolTv;

    @BindView(R.id.out_customer_iv)
    ImageView outCustomerIv;
    @BindView(R.id.out_customer_iv2)
    ImageView outCustomerIv2;

    @BindView(R.id.pay_ll)
    LinearLayout payLl;
    @BindView(R.id.prepaid_card_amount_tv)
    TextView prepaidCardAmountTv;
    @BindView(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @BindView(R.id.delivery_take_tv)
    TextView deliveryTakeTv;
    @BindView(R.id.delivery_send_tv)
    TextView deliverySendTv;
    @BindView(R.id.delivery_current_tv)
    TextView deliveryCurrentTv;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;
    @BindView(R.id.privilege_card_use_tv)
    TextView privilegeCardUseTv;
    @BindView(R.id.discount_ll)
    LinearLayout discountLl;
    @BindView(R.id.privilege_card_operate_ll)
    LinearLayout privilegeCardOperateLl;
    @BindView(R.id.privilege_card_cnt_tv)
    TextView privilegeCardCntTv;
    @BindView(R.id.privilege_card_clear_ib)
    ImageButton privilegeCardClearIb;
    @BindView(R.id.alipay_brush_face_iv)
    ImageView alipayBrushFaceIv;

    @BindView(R.id.recharge_btn)
    TextView rechargeBtn;
    @BindView(R.id.recharge_gift_tv)
    TextView rechargeGiftTv;
    @BindView(R.id.recommended_recharge_ll)
    LinearLayout recommendedRechargeLl;

    /**
     * ButterKnife does not bind these three, so they are null until code creates them.
     */
    CheckoutKeyboardFragment keyboardFragment;
    LoadingDialog loadingDialog;
    protected WarningDialogFragment warningDialogFragment;

    // 支付方式列表
    PayMethodAdapter payMethodAdapter;

    boolean previewed;
    protected boolean hasPendingPay;
    public boolean closeAfterSave;

    /**
     * These amounts are null until assigned. Compare them with compareTo, because
     * BigDecimal.equals also checks scale, so 2.0 and 2.00 are not equal.
     */
    BigDecimal changeLimit;
    public BigDecimal payableAmount;
    public BigDecimal discountAmount;
    BigDecimal couponAmount;
    BigDecimal couponProductAmount;
    BigDecimal payingAmount;
    public BigDecimal totalAmount;

    String customerRemark;
    String authCode;
    String payCode;

    protected PersonDebtSubject debtSubject;

    protected BigDecimal prepayAmount;
    private BigDecimal debtRepaymentAmount;
    private BigDecimal realTakeAmount;
    private BigDecimal discountTotal;
    BigDecimal surchargeAmount;

    private boolean combineFlag;
    private boolean keyboardLocked;
    private String extraBizData;
    protected String localOrderNo;
    private String daySeq;
    String customerPhone;
    private String couponCode;
    private String deliveryTime;
    List<SyncUserTicketTag> ticketTags;

    protected List<PrepaidCardCost> prepaidCardCosts;
    List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * This is a boxed Integer, so it can be null, and unboxing a null throws NullPointerException.
     */
    Integer extraCode;

    ArrayList<ShoppingCardCost> shoppingCardCosts;
    List<Long> appointmentUids;

    protected SdkTicketPayment ticketPayment;

    boolean pointPrivilege;
    boolean selectCusPayModeFlag;
    boolean isDebt;
    /**
     * This Boolean has three states: true, false and null. Unboxing it while it is null throws
     * NullPointerException.
     */
    Boolean isPrepaid;

    /**
     * Because the field is static, every PayFragment instance shares one value, and it outlives
     * any single fragment, including a recreated one.
     */
    private static long createdTime;

    protected String externalOrderNo;
    protected String remark;
    protected String extraInfo;
    protected PalmLifeCustomer palmLifeCustomer;
    protected PalmLifeUploadOrderResponse palmLifeUploadResponse;
    protected long appointmentUid;

    protected List<CustomerPromotionCoupon> promotionCoupons;
    // 有效的会员
    protected SdkCustomer customer;
    List<SdkCustomerPayMethod> customerPayMethods;
    /**
     * This counter is null until assigned, so it must be created before any increment.
     */
    AtomicInteger counter;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;

    protected List<SdkGuider> guiders;
    private List<Product> products;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyCallback;

    private TextView tipTv;
    private ImageView tipIv;
    /**
     * This field is marked nullable, so check it before showing or dismissing the popup.
     */
    @Nullable
    PopupWindow popupWindow;
    private PopupWindow morePopupWindow;

    protected PayCheckoutHelper checkoutHelper;
    PayAmountHelper payAmountHelper;
    PayMethodHelper payMethodHelper;
    protected PayTask payTask;
    Handler payHandler;
    public static final String RECEIVE_THE_DEPOSIT = "receiveTheDeposit";
    static final String PREPAY_AMOUNT = "prepayAmount";
    protected static final String NEED_FULL_PAY = "needFullPay";
    public static final String IS_FROM_DIAN_DAN_AND_SHOU_YIN = "isFromDianDanAndShouYin";
    private static final String HIDE_PROMOTION_ENTRANCE = "hidePromotionEntrance";
    public static final String APPOINTMENT_UID = "appointmentUid";
    public static final String CUSTOM_PAY_METHODS = "customPayMethods";
    public static final String BACK_TV_NAME = "backTvName";
    BigDecimal cashAmount;
    Integer payMethodCode;
    boolean amountChanged;
    int retryCount;
    private SdkTicketPayment pendingPayment;
    BigDecimal consumeAmount;
    BigDecimal prepaidCardAmount;
    private float discountRate;
    BigDecimal remainAmount;
    private BigDecimal couponAmount3;

    boolean dataDirty;

    private boolean isCardPay;
    private boolean payLocked;
    public ArrayList<PayItem> payItems;
    protected SdkTicketDeliveryType deliveryType;
    SellingManager checkoutState;
    SellingData checkoutData;

    List<SdkCustomerPayMethod> customerPayMethods2;

    private boolean cashierWaiting;
    private boolean needFullPay;

    BigDecimal subsidyAmount;
    private List<SdkRestaurantTable> tables;

    protected boolean invoiceDisabled;
    protected boolean deliveryDisabled;
    protected boolean hideTotalAmount;
    protected BigDecimal gratuityAmount;
  public BigDecimal amountToPay;
  protected TicketUtil orderListener;
  PaySupport paySupport;
  protected String thirdPartUserId;
  private OnlinePayStatus fragmentState;
  boolean canSwitchPay;
  private Integer outstandingPayMethodCode;
  BigDecimal changeAmount;
  BigDecimal cardAmount;
  protected boolean couponsCleared;
  boolean couponPending;
  boolean needChangeDiscount;
  boolean subsidyApplied;
  protected boolean prepayMode;
  boolean isOnlinePay;
  private long customerUid;
  Handler handler;
  protected BigDecimal rechargeAmount;
  private boolean needUpdateBalance;
  private boolean isCheckedNow;
  private boolean printInvoiceBarcodeChecked;
  SdkTicketPayment currentPayment;
  protected boolean autoDirectPay;
  int currentPayIndex;
  private boolean needUpdateRecharge;
    /**
     * 原价
     */
    BigDecimal baseAmount;
    BigDecimal loginPayLimit;
    BigDecimal couponAmount2;
    protected String orderNote;
    private String payNote;
    OnlinePayStatus onlinePayStatus;
    BigDecimal cardAmount2;
    BigDecimal cashAmount2;
    BigDecimal changeAmount2;
    BigDecimal creditAmount;
    protected boolean directCheckout;
    RoundingType roundingType;
    private int modeIndex;
    private boolean locked;
    private BigDecimal customerDiscount;
    private boolean waiting;
    private int lastTabIndex;
    final String payTag;
    private boolean printChecked;
    private boolean combinePayChecked;
    protected CustomerPrivilegeCardDto privilegeCard;
    /**
     * Which input the keypad edits: 3 is the first pay method or the single amount taken, 4 the
     * second pay method, 5 the number field, 7 the prepay amount and 8 the debt repayment.
     */
    public int currentPayTab;
    private boolean discountApplied;
    private BigDecimal overrideAmount;
    private BigDecimal fallbackAmount;
    private boolean isManualWipe;
    int discountMode;
    int customerIndex;
    private BigDecimal thirdPartyDiscount;
    private BigDecimal pendingAmount;
    private boolean refreshPending;
    private Integer discountKind;
    private boolean amountChanged2;
    CheckoutPopupWindow loadingPopup;
    String cardAuthCode;
    private String exPointText;
    boolean payFlag;

    BigDecimal cashAmount3;
    BigDecimal receivedAmount;
    private String ticketSource;
    private String ticketDatetime;
    public BigDecimal discountedAmount;
    protected BigDecimal presetAmount;
    protected boolean specialTicket;
    private BigDecimal pointPayAmount;
    private BigDecimal extraFeeAmount;
    private BigDecimal cardDeductAmount;
    List<Long> selectedIds;
    AtomicInteger pendingCounter;
    private BigDecimal wipeAmount;
    protected String markNo;
    PayCheckoutHelper cashDrawer;
    protected String extraOrderInfo;
    protected String pickupCode;
    String scannedCode;
    String alipayFaceToken;
    private String orderNo;
    private String remarkPrefix;
    private String appointmentInfo;
    boolean useFacePay;
    Boolean pendingFlag;
    boolean paying;
    FacePayCallBack facePayCallBack;
    BigDecimal originalAmount;
    BigDecimal couponDiscountAmount;
    protected boolean quickPay;
    boolean manualInput;
    private boolean autoPrint;
    protected boolean usePointDeduct;
    private boolean pendingPay;
    SdkCustomerPayMethod selectedPayMethod;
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
    private long lastClickTime;
    final String payLogTag;
    private boolean hasCustomer;
    //是否从总订单指定使用过优惠券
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
    private boolean cardPay;
    String remarkSuffix;
    protected PaymentSurchargeCalculator discountCalc = new PaymentSurchargeCalculator();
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
    private List<Product> productList;
    private String modifyPriceRemarks;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExMoneyListener;
    AtomicInteger requestCounter;
    PayCheckoutHelper payCheckoutHelper;
    protected String amountText;
    LinearLayout extraLayout;
    private String remarkText;
    private String orderNoText;
    protected WarningDialogFragment warningDialog;
    private Integer pendingPosition;
    BigDecimal shoppingCardAmount;
    private float rate;
    private BigDecimal tipAmount;
    protected boolean payCompleted;
    private boolean isDebtMode;
    private boolean isQuickPay;
    BigDecimal paidAmount;
    BigDecimal paidTotal;
    private int customerType;
    private boolean skipPass;
    protected boolean hasPrepaidCard;
    ArrayList<ShoppingCardCost> shoppingCardCosts2;
    private boolean useMultiPay;
    protected int decimalPlaces;
    protected boolean isLoyaltyApplied;
    protected boolean useVoucher;
    boolean isDebtAllowed;
    private int pendingCount;
    private boolean isCouponSelected2;
    boolean isChecked;
    private boolean isSubsidyCalculating;

    public BigDecimal tips;
    private boolean isAutoPrint;
    SdkTicketPayment ticketPayment2;

    /**
     * 当前待支付的支付方式
     */
    SdkCustomerPayMethod pendingPayMethod;

    private boolean isDirectPay;
    private BigDecimal discountTotal2;
    protected boolean trackedSuccess;
    private BigDecimal prepaidCardAmount3;
    protected List<PrepaidCardCost> prepaidCardCosts2;
    private TextView memberHintTv;
    private ImageView mainCursorIv;
    String resultData;
    boolean waitingResult;
    private PopupWindow memberPopup;
    boolean isOffline;
    private Integer lastPayCode;
    private BigDecimal remainingAmount;
    protected boolean paySucceeded;
    boolean promotionChanged;
    protected boolean takeoutOrder;
    final String pageName;
    private boolean customerCleared;
    private boolean isPaying;
    private boolean backDisabled;
    private boolean hasSelectedViews;
    private List<View> payButtons;
    protected boolean isRefund;
    private String changePriceReason;
    private boolean hasSaved;
    private boolean pendingBack;
    private TextView inputTv;
    protected String ticketRemark;
    String onlinePayCode;
    private String presetTicketUid;
    SellingManager sellingManager;
    SellingData sellingData;
    private List<SdkRestaurantTable> restaurantTables;
    float usedPoint;
    private BigDecimal exchangedPointMoney;
    protected boolean backAfterCheckout;
    protected boolean isTakeout;
    private boolean hasCoupon;
    private boolean hasPrivilegeCard;
    protected boolean isRechargeMode;
    private boolean isFacePay;
    BigDecimal roundAmount;
    private int payMode;
    protected boolean isEditMode;
    protected boolean isDepositMode;
    boolean checkoutDirectly;
    private int defaultPayMethodIndex;
    private boolean isReturnTicket;
    protected String sessionId;
    private boolean firstInput;
    private boolean isSaving;
    private String pendingRemark;
    Integer selectedPosition;
    List<SdkThirdPartyPayment> sellPayments;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExListener;
    protected TicketMaker ticketMaker;
    protected String adyenOrderNo;
    protected String thirdOrderNo;
    protected String thirdPayInfo;
    public boolean waitingSdkPay;
    String swipeBingCardIcCode;
    boolean outCustomerSelected;
    protected PalmLifeUploadOrderResponse palmLifeOrderResponse;
    protected SdkCustomer sdkCustomer;
    boolean customerLoaded;
    private Integer selectedPayIndex;
    BigDecimal nonDiscountAmount;
    BigDecimal discountableAmount;
    BigDecimal discount;
    List<SdkCustomerPayMethod> payMethods;
    private BigDecimal taxAmount;
    private BigDecimal serviceFee;
    boolean quickPayEnabled;
    boolean offlineEnabled;
    private boolean checkoutLocked;
    boolean previewPayShown;
    private boolean fromTable;
    SdkCustomerPayMethod sdkTicketPayment_online;
    private int payResultCode;
    protected SdkTicketPayment sdkTicketPayment;
    Handler mainHandler;
    private boolean scannedOnlinePay;
    public int usingWanyouDiscount;
    private List<View> payViews;
    private SdkTicketPayment lastPayment;
    protected boolean submitted;
    private PopPointExMoneyFragment.PointExMoneyCallback pointExCallback;
    private boolean customerPayEnabled;
    private boolean confirmed;
    int lastDiscountMode;
    private boolean couponRefreshed;
    public BaseCouponSelectFragment.CouponSelectCallback couponSelectCallback;
    private String payMethodText;

    public boolean couponRunning;
    private static long startActivityAnimation;
    public BigDecimal payAmount;
    protected TicketUtil ticketUtil;
    protected String paymentId;
    public boolean couponApplying;
    BigDecimal lastPayAmount;
    protected boolean couponsUsed;
    boolean payCodeShown;
    protected boolean discountCouponMode;
    private boolean isBankType;
    boolean useNewPayApi;
    protected boolean clearCouponDataSync;
    boolean isSplitPay;
    // lets keyboard events through even while this fragment is not in front
    boolean handleKeyWhenHidden;
    protected boolean isCashPay;
    protected BigDecimal changeSaveAmount;
    private boolean isCashierLocked;
    private boolean isOrderLocked;
    protected boolean isPrintEnabled;
    private boolean isDiscountNeeded;
    private boolean valueFromKeyboard2;
    BigDecimal real2;
    protected boolean payHybrid;
    protected List<SdkGuider> defaultGuiders;
    private boolean isAutoPrint2;
    protected boolean cardMode;
    protected boolean isLocked;
    private int keyboardMode;
    private boolean needsPayRefresh;
    private boolean refreshPayDataOnly;
    protected boolean isRounded;
    protected boolean isRoundingCorrected;
    protected boolean autoPay;
    int operationCode;
    private BigDecimal amount2;
    private BigDecimal amount3;
    private boolean manualPayMode;
    CheckoutPopupWindow editOpCodePopup;
    boolean debtRepay;

    private boolean isMultiPay;

    // ---- members the lines of this class use that none of its parts declared (written plainly from their callers) ----

    /** This screen's log and request tag prefix (BaseFragment's fragmentTag); replies come back under it plus a suffix. */
    final String tag = fragmentTag;
    /** The tag the table (pre-ticket) requests go out under. */
    private final String requestTag = fragmentTag + "table";
    /** Set once the fragment is destroyed: no view is built for it again. */
    private boolean destroyed;
    /** The back key's own label (argument backTvName). */
    private String pendingCode;
    /** Member balance with a member in single pay: the pay-method click handler's lock. */
    private boolean isLocked2;

    public PayFragment() {
        // the hang orders deleted before checkout go out under the task key plus this tag (onHttpRespond: delHangOrderTemp)
        payTag = "delHangOrderTemp";
        payLogTag = logTag;
        pageName = getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // every visible show: amounts, customer icons, subsidy and debt rows
        onPageShown();
    }

    /** Caches the sale this screen pays and the handlers and lists its work uses, before initData reads them. */
    private void cache() {
        sellingManager = AppState.sellingManager;
        sellingData = sellingManager.sellingData;
        handler = new Handler(Looper.getMainLooper());
        mainHandler = handler;
        payHandler = handler;
        payItems = new ArrayList<>();
        tables = new ArrayList<>();
        payButtons = new ArrayList<>();
        // the amounts this screen adds up and compares start at zero
        surchargeAmount = prepaidCardAmount = subsidyAmount = gratuityAmount = changeAdjustAmount = BigDecimal.ZERO;
        cardAmount = changeAmount = paidAmount = paidTotal = debtRepaymentAmount = remainAmount = couponAmount3 = BigDecimal.ZERO;
        couponProductAmount = discountedAmount = nonDiscountAmount = discountableAmount = tips = tipAmount = BigDecimal.ZERO;
        shoppingCardAmount = extraAmount = cardDeductAmount = extraFeeAmount = pointPayAmount = rechargeAmount = BigDecimal.ZERO;
        changeSaveAmount = exchangedPointMoney = wipeAmount = cashAmount3 = BigDecimal.ZERO;
        counter = new AtomicInteger();
        discountCalc = new PaymentSurchargeCalculator();
        // the cashier paying: the signed-in one until another authorises a payment method
        cashier = AppState.cashierData.getLoginCashier().deepCopy();
    }

    /** Right after the layout is bound: the pay-method list's layout and the cursor views start idle. */
    private void onViewInflated() {
        payMethodRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        setSelectedViews((View[]) null);
    }

    // ---- loading and locks ----

    void hideLoading() {
        dismissLoading();
    }

    boolean isLoadingShown() {
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isLoading();
    }

    /** Checkout data or a payment is still loading: keys and back wait. */
    boolean isCheckoutLoading() {
        return isPayFragmentLoading();
    }

    void toastText(String text) {
        showToast(text);
    }

    private void logStep(String step) {
        AppLogger.getInstance().log(tag, step);
    }

    boolean isPaying() {
        return isPaying;
    }

    void setPaying(boolean paying) {
        this.isPaying = paying;
        this.paying = paying;
    }

    /** Closes the dialog a payment in progress shows. */
    private void dismissPayDialog() {
        LoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    /** Closes the payment's dialog and the screen's loading. */
    void dismissPayLoading() {
        dismissPayDialog();
        hideLoading();
    }

    /** The pay keys (amount fields, pay-method list, combine pay) take no input. */
    private void disablePayInput() {
        payMethodRv.setEnabled(false);
        payMethodAdapter.setClickEnabled(false);
        realTakeLl.setEnabled(false);
        payMethod1Ll.setEnabled(false);
        payMethod2Ll.setEnabled(false);
        afterAmountLl.setEnabled(false);
        combinePayLl.setEnabled(false);
        combinePayCb.setEnabled(false);
    }

    /** The pay keys take input again (undoes disablePayInput and lockPayMethods). */
    private void resetPayViews() {
        payLocked = false;
        payMethodRv.setEnabled(true);
        payMethodAdapter.setClickEnabled(true);
        realTakeLl.setEnabled(true);
        payMethod1Ll.setEnabled(true);
        payMethod2Ll.setEnabled(true);
        afterAmountLl.setEnabled(true);
        combinePayLl.setEnabled(true);
        combinePayLl.setClickable(true);
        combinePayCb.setEnabled(true);
        combinePayCb.setClickable(true);
    }

    /** A payment is under way: the pay keys, the pay methods and the screen's other controls are locked. */
    void lockCheckoutControls() {
        checkoutLocked = true;
        disableCheckoutControls();
        if (isActive()) {
            lockPayMethods();
        }
    }

    /** The pay methods can no longer be switched (the total is paid by the promotion's own method). */
    private void disablePayMethods() {
        lockPayMethods();
    }

    /** The submit (OK) key takes input or not. */
    private void setSubmitEnabled(boolean enabled) {
        if (keyboardFragment != null) {
            keyboardFragment.setInputEnabled(enabled);
        }
    }

    /** The payment did not go through: the controls are unlocked and the screen can be paid again. */
    void restoreCheckout() {
        checkoutLocked = false;
        isSaving = false;
        setPaying(false);
        enableControls();
        dismissPayLoading();
    }

    /**
     * The payment's own screen is done. Paid (paySucceeded, as its callers set on success): the order saved before
     * the online pay (saveOrderThenPayOnline) is submitted (stored), which ends the sale. Else the checkout is paid
     * again from the start (the next attempt builds a fresh order, as MainActivity's clearPendingCheckout drops its own).
     */
    private void cancelPayFlow() {
        if (paySucceeded && orderListener == null) {
            // paid on a device before any order was saved (the card terminal, 8668): the checkout goes on as paid
            onlinePaySuccess = true;
            CouponHelper.continuePay(this);
            return;
        }
        if (paySucceeded) {
            buildAndSubmitTicket(false, null, payNote, null);
            return;
        }
        onlinePayCode = null;
        orderListener = null;
        restoreCheckout();
    }

    /** After the pay state is reset: the typed amounts go and the amounts are shown again. */
    private void onPayStateReset() {
        isSaving = false;
        firstInput = true;
    }

    /** A payment's online part is released: its request tags go, and with clearOrder its order numbers. */
    void release(boolean clearOrder) {
        releasePayTask(false);
        checkoutLocked = false;
        if (clearOrder) {
            localOrderNo = null;
            externalOrderNo = null;
            paymentId = null;
        }
    }

    // ---- amounts ----

    /** What is left to pay: the amount after discount, which is already less the prepaid card and the subsidy. */
    BigDecimal getPayableTotal() {
        return discountAmount;
    }

    /** The amounts the pay items take, summed. */
    BigDecimal sumPayAmount() {
        return getPaidAmount();
    }

    /** The amounts of the pay items before they are shown: one item takes what is left to pay. */
    private void preparePayData() {
        if (payItems.isEmpty()) {
            payItems.add(new PayItem(SdkCustomerPayMethod.NULL(), discountAmount, -1));
        }
        if (payItems.size() == 1 && !payItems.get(0).getPayMethod().isCouponPay()) {
            payItems.get(0).setAmount(prepayMode ? prepayAmount : getPayableTotal());
        }
    }

    /** The amount the discount applies to before the customer discount: the base amount. */
    private BigDecimal computeDiscountBase() {
        return baseAmount.add(BigDecimal.ZERO);
    }

    /** Recomputes the amounts from the sale's data (after a point or coupon discount) and shows them. */
    void refreshPayAmount() {
        if (checkoutData.amount != null) {
            // what the prepaid cards and the subsidy pay is not due (as onRerunPromotion counts it)
            discountAmount = checkoutData.amount.subtract(prepaidCardAmount).subtract(subsidyAmount);
            totalAmount = discountAmount.add(BigDecimal.ZERO);
            payableAmount = discountAmount.add(BigDecimal.ZERO);
        }
        // the pay method's surcharge, as onRerunPromotion's full recompute takes it (the ticket keeps surchargeAmount)
        if (checkoutData.discountResult != null) {
            surchargeAmount = checkoutData.discountResult.getTotalAdditionalFee("surcharge");
            refreshSurchargeText();
        }
        // the pay items take the new amount; the field being typed keeps its text (updatePayUI)
        preparePayData();
        refreshTotalAmountText();
        updatePayUI("s2");
    }

    /** After a promotion rerun: the amounts and the pay items are shown again, the loading submitPay showed goes. */
    private void refreshPayView() {
        if (!isActive()) {
            return;
        }
        hideLoading();
        refreshPayAmount();
    }

    /** The pay items' amounts are shown again (no coupon pays a part of them). */
    private void refreshPayInfos() {
        setPayData();
    }

    /** A coupon pays a part: its amount is shown with the other items'. */
    private void showCouponPayInfo() {
        updateCouponUi();
        setPayData();
    }

    /** The rounding row (wipe zero) is shown again. */
    private void refreshRoundingView() {
        refreshWipeZeroText();
    }

    /** The OK key may pay only while there is something to pay with. */
    private void refreshOkButton() {
        if (keyboardFragment != null) {
            keyboardFragment.setInputEnabled(!checkoutLocked && ListUtil.isNotEmpty(payItems));
        }
    }

    /** The typed amounts go: the pay items are filled again from the amount due. */
    private void clearPayInputs() {
        firstInput = true;
        if (keyboardFragment != null) {
            keyboardFragment.clearInput();
        }
    }

    /** The pay items are cleared of their amounts so setPayData fills them again. */
    private void clearPayState() {
        for (PayItem payItem : payItems) {
            payItem.setAmount(BigDecimal.ZERO);
        }
    }

    /** The pay items as they are now, shown again. */
    private void refreshPayList() {
        payMethodAdapter.setPayItems(payItems);
        payMethodAdapter.notifyDataSetChanged();
        setPayData();
    }

    /** After one of two payments is paid: the other is shown as the next payment. */
    private void showNextPay() {
        refreshPayList();
        updatePayUI("s2");
    }

    /** A key typed as if on the checkout's own number pad. */
    private void submitKeyInput(String key) {
        sendKeyboardInput(key);
    }

    /** The digits and the point of the number pad (amount keys). */
    private boolean isAmountKey(String data) {
        return data != null && data.matches("[0-9]+|\\.");
    }

    /** Shows a pay method's surcharge rate: the tip with the rate, hidden without one. */
    private void showDiscountRate(TextView rateTv, TextView tipTv, BigDecimal rate) {
        if (rate == null || rate.compareTo(BigDecimal.ZERO) == 0) {
            rateTv.setText("");
            tipTv.setVisibility(View.GONE);
        } else {
            rateTv.setText(DecimalUtil.format(rate) + "%");
            tipTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keypad's target for the discount: 0 the amount after discount, 1 the discount rate (the free-order and
     * discount keys reapply the current one); any mode but the new total opens the discount pop-up, in its full
     * mode 1 (rate and new total checked against the cashier's limits, clear, free order).
     */
    private void switchDiscountMode(int mode) {
        discountMode = mode;
        currentPayTab = mode == 1 ? 0 : 1;
        setSelectedViews(mode == 1 ? afterAmountTv : discountEt);
        firstInput = true;
        // the keypad takes only the new total (tab 0); a rate is typed on the discount pop-up (afterDiscountInput)
        if (mode != 1) {
            showDiscountWithAuth(1);
        }
    }

    /** The pay-mode tab the keypad edits goes back to the given one (after a preview screen was closed). */
    private void resetPayTab(int tab) {
        currentPayTab = tab;
        firstInput = true;
        updatePayUI("s2");
    }

    // ---- rounding (wipe zero) ----

    private void showWipeZeroPopup(TextView anchor) {
        showWipeZeroMenu(anchor);
    }

    private void applyRounding(CheckoutPopupWindow pop, RoundingType type, boolean manual) {
        pop.dismiss();
        roundingType = type;
        AppState.roundingType = type;
        manualRounding = manual;
        isRounded = true;
        submitPay();
    }

    private void onRoundingNoneClicked(CheckoutPopupWindow pop, View v) {
        applyRounding(pop, RoundingType.NONE, true);
    }

    private void onRoundingDefaultClicked(CheckoutPopupWindow pop, View v) {
        applyRounding(pop, AppState.resolveRounding(AppState.defaultRounding), false);
    }

    private void onRoundingWipeFenClicked(CheckoutPopupWindow pop, View v) {
        applyRounding(pop, RoundingType.WIPE_ZERO_FEN, true);
    }

    private void onRoundingWipeJiaoClicked(CheckoutPopupWindow pop, View v) {
        applyRounding(pop, RoundingType.WIPE_ZERO_JIAO, true);
    }

    private void onRoundingWipeYuanClicked(CheckoutPopupWindow pop, View v) {
        applyRounding(pop, RoundingType.WIPE_ZERO_YUAN, true);
    }

    /** A manually chosen rounding is kept on the paid ticket; the sale goes back to the default rounding. */
    private void saveRoundingChange(TicketUtil ticket) {
        DiscountResult result = checkoutData.discountResult;
        if (result != null) {
            ticket.setRounding(result.getRounding());
        }
        AppState.roundingType = AppState.defaultRounding;
    }

    // ---- paying and storing the ticket ----

    /** The ticket is built and stored (saveOnly: stored, told through callback) or submitted and paid. */
    private void submitPayRequest(boolean saveOnly, List<SdkTicketPayment> payments, String markNo, OperationCallback callback) {
        if (!TextUtils.isEmpty(markNo)) {
            this.markNo = markNo;
        }
        buildAndSubmitTicket(saveOnly, payments, payNote, callback);
    }

    /** The mark (ticket) number came back from its background fetch: the payment goes on. */
    private void completePayment(boolean saveOnly, List<SdkTicketPayment> payments, OperationCallback callback, String markNo) {
        submitPayRequest(saveOnly, payments, markNo, callback);
    }

    /** The ticket went out (stored and printed by TicketUtil): the screen's state knows it is saved. */
    private void onTicketSubmitted() {
        hasSaved = true;
        submitted = true;
    }

    /** The ticket is stored and paid: the sale ends (waitPay success: onLoadingFinished closes the screen). */
    void finishPay() {
        paySucceeded = true;
        setPaying(false);
        postPaySuccess();
    }

    /** A terminal or face payment succeeded: the ticket's payment is done. */
    private void onPaySucceeded() {
        finishPay();
    }

    /** The screen closed after a paid sale: the cart is emptied and the sell screen shows the empty sale. */
    private void onPayFinished() {
        checkoutLocked = false;
        AppState.sellingManager.clearSale();
    }

    /** The screen closes once the sale is paid, then the state for the next sale is reset. */
    private void finishPayAndReset() {
        hasSaved = false;
        pendingBack = false;
        onPayFinished();
    }

    /** An online payment was confirmed (by its own screen): the ticket is saved as paid. */
    private void finishOnlinePay() {
        if (!isActive()) {
            return;
        }
        sendKeyboardInput("OK");
    }

    /** A directly paid (self-pay) ticket: its payment ends the sale. */
    private void handleDirectPay(TicketUtil ticket) {
        ticket.close();
        finishPay();
    }

    /** The split's second ticket takes the payments that are left. */
    private void prepareTicketPayments() {
        sellPayments = thirdPartyPayments;
    }

    /** A split bill's parts are on the saved order: it is submitted (stored with them), which ends the sale. */
    private void finishSplitPay() {
        checkoutState.isSplitting = false;
        buildAndSubmitTicket(false, null, payNote, null);
    }

    /** The checkout is left: its sale state goes back to before the split. */
    private void revertCheckout() {
        checkoutState.isSplitting = false;
        restoreCheckout();
    }

    /** Closes this pay screen (back to the sell screen). */
    void closeFragment() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** Back is kept while a payment is under way. */
    private boolean interceptBack() {
        if (isPaying || checkoutLocked) {
            showToast(R.string.return_not_allowed_during_loading);
            return true;
        }
        return false;
    }

    /** The pay flow starts once the promotions are calculated: the OK key pays. */
    private void startPayFlow() {
        dismissLoading();
        sendKeyboardInput("OK");
    }

    // ---- online payment ----

    /** The payment's status request is answered under this tag. */
    private void postPayStatus(String loadingTag) {
        addRequestTag(loadingTag);
    }

    /** Waits for the gateway to report the order paid (answered under waitTag). */
    private void pollOnlinePay(String localOrderNo, String waitTag) {
        OnlinePayApi.waitOnlinePayStatus(localOrderNo, waitTag);
        addRequestTag(waitTag);
    }

    /** The wait for the customer paying is answered under waitTag. */
    private void pollUserPaying(String waitTag) {
        addRequestTag(waitTag);
    }

    /** Asks the gateway for the order's result again (optType 2: poll until it is known). */
    private void queryPayResult(String localOrderNo, final String loadingTag) {
        OnlinePayApi.queryPayStatus(getActivity(), localOrderNo, selectedPayMethod, 2, new ApiCallback() {
            @Override
            public void success(ApiRespondData resp) {
                handleOnlinePayResult(resp, loadingTag, 2);
            }

            @Override
            public void error(ApiRespondData resp) {
                showLoadingError(loadingTag, resp.getVolleyErrorMessage());
            }
        });
    }

    /** Cancels the order's online payment at the gateway; answered under tag. */
    private void cancelOnlinePayWithCode(int payMethodCode, String tag) {
        OnlinePayApi.cancelPaymentAsync(localOrderNo, null, payMethodCode, tag);
        addRequestTag(tag);
    }

    /** The cancelled payment's replies come under tag; the screen can be paid again. */
    private void handlePayCancelled(String tag) {
        addRequestTag(tag);
        onlinePayCode = null;
        restoreCheckout();
    }

    /** The online payment's state goes: the next OK starts a new one. */
    private void clearOnlinePay() {
        onlinePayCode = null;
        localOrderNo = null;
        externalOrderNo = null;
        isOnlinePay = false;
    }

    /** The AllInHK payment is cancelled: its requests stop and the screen can be paid again. */
    private void cancelAllInPay() {
        ManagerApp.getRequestQueue().cancelAll("AllInHKPay");
        dismissPayLoading();
        release(true);
    }

    /** Asks whether to cancel the online payment still waiting. */
    private void showOnlineCancelWarning() {
        if (isActive()) {
            showOnlinePayCancelDialog();
        }
    }

    /** Back from the Adyen pay screen: the checkout takes input again. */
    private void backToCheckout() {
        cancelPayFlow();
        resetPayState();
    }

    /** The update a pay screen asked for (action) runs on the screen's thread. */
    private void handleUpdatePay(String action) {
        AppLogger.getInstance().log(tag, "updatePay " + action);
        updatePayUI("s2");
    }

    /** A customer screen (check with the customer) opens for -701 (on account) before paying. */
    private void checkAndOpen() {
        sellingManager.needOpenCheck = false;
        sendKeyboardInput("OK");
    }

    // ---- customer, guider, delivery, number ----

    /** The customer's discount is applied to the sale again. */
    private void applyCustDiscount(BigDecimal discount) {
        if (discount != null) {
            checkoutData.discount = discount;
        }
    }

    /** The customer rows show the sale's customer (or none). */
    private void updateCustomerView(boolean refresh) {
        SdkCustomer c = checkoutData.customer;
        outCustomerIv.setSelected(c != null);
        if (refresh) {
            updatePayUI("s2");
        }
    }

    /** The customer (of a multi-code) is shown and the pay methods follow it. */
    private void updateCustomerInfo() {
        updateCustomerView(false);
        loadCustomerInfo();
    }

    private void refreshCustomerInfo() {
        updateCustomerView(true);
    }

    /** The pay methods that follow the customer (balance, cards) are listed again. */
    private void updatePayShortcut() {
        loadCustomerInfo();
    }

    /** Without a member the coupon discount no longer applies. */
    private void disableCouponDiscount() {
        checkoutData.couponAmount = BigDecimal.ZERO;
        refreshCouponUi();
    }

    /** The customer's detail is read before paying. */
    private void loadCustomerDetail(long customerUid) {
        loadCustomerPrivilege(customerUid);
    }

    /** The scanned customer code is cleared. */
    private void resetCustomerInput() {
        authCode = null;
        customer = null;
    }

    /** The customer side shows the sale again. */
    private void refreshCustomerScreen() {
        SellingManager.refreshDisplay();
    }

    /** The customer's card pay methods are listed again. */
    private void refreshCardPay() {
        loadCustomerInfo();
    }

    /** The pay-method keys (cardCount usable prepaid cards) are drawn again. */
    private void refreshPayMethods(int cardCount) {
        payMethodAdapter.setPrepaidCardUsed(cardCount > 0);
        payMethodAdapter.notifyDataSetChanged();
    }

    /** The pay state (which method pays, the amounts) is shown again. */
    private void refreshPayState() {
        updatePayUI("s2");
    }

    /** The promotions this screen changed are calculated again for the sell screen. */
    private void restorePromotions() {
        promotionChanged = false;
        AppState.sellingManager.recalculate();
    }

    /**
     * The customer's subsidy for this sale (none without a customer subsidy). Shown (refresh), the screen asks the
     * cloud for the sale's member's subsidies left (with the subsidy switch on, as MainActivity.fetchSubsidies);
     * the first pays first, up to what the cards leave to pay.
     */
    private void loadSubsidy(boolean recalc, boolean refresh) {
        if (refresh && checkoutData.customer != null && app.db.FeatureSwitch.getInstance().isEnabled()) {
            app.takeout.SubsidyApi.calculate(checkoutData.customer, statistics -> {
                if (statistics != null && isActive()) {
                    subsidyAmountStatistics = statistics;
                    amountToPay = checkoutData.amount.subtract(prepaidCardAmount);
                    subsidyAmount = calcSubsidyAmount();
                    refreshPayAmount();
                    setPayData();
                }
            });
        }
        subsidyAmount = calcSubsidyAmount();
        if (refresh) {
            refreshSurchargeText();
        }
    }

    /** The debt repayment row shows the amount to repay. */
    private void refreshDebtRepayment() {
        debtRepaymentEt.setText(DecimalUtil.format(debtRepaymentAmount == null ? BigDecimal.ZERO : debtRepaymentAmount));
    }

    /** The debt payment typed so far is cleared. */
    private void clearDebtPay() {
        debtRepaymentAmount = BigDecimal.ZERO;
        refreshDebtRepayment();
    }

    /** A deposit is taken in cash: the whole prepay amount goes to the first pay item. */
    private void onDepositCashSelected() {
        payItems.get(0).setAmount(prepayAmount);
        updatePayUI("s2");
    }

    /** The prepaid card picker for the pay item at decimalPlaces. */
    private void showPrepaidCardDialog() {
        togglePrepaidCardPay();
    }

    /** The delivery type row follows the settings. */
    private void refreshDeliveryVisibility() {
        initDeliveryViews();
    }

    /** The service fee follows the delivery type: the sale is calculated again. */
    private void applyServiceFee() {
        submitPay();
    }

    /** The sale's guiders are shown by name. */
    private void refreshGuiderName() {
        StringBuilder names = new StringBuilder();
        if (guiders != null) {
            for (SdkGuider guider : guiders) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(guider.getName());
            }
        }
        guiderTv.setText(names.toString());
    }

    private void onGuidersSelected(List<SdkGuider> selected) {
        setGuiders(selected);
    }

    /** The signed-in cashier's own guider when there is one, else the first guider. */
    private void selectDefaultGuider() {
        if (ListUtil.isEmpty(AppState.guiders)) {
            return;
        }
        guiders = new ArrayList<>();
        guiders.add(AppState.guiders.get(0));
        refreshGuiderName();
    }

    /** The number (mark) row shows the sale's number. */
    private void refreshNumber() {
        numberTv.setText(AppState.sellingManager.sellingData.markNo == null ? "" : AppState.sellingManager.sellingData.markNo);
    }

    /** The price-change reason is kept and written on the sale's lines. */
    private void applyPriceChangeRemark(String reason) {
        changePriceReason = reason;
        applyChangePriceRemarks(reason);
    }

    /** The general coupons of the sale are shown again. */
    private void refreshGeneralCoupons() {
        refreshCouponUi();
    }

    /** The pay methods the till offers here: those with a name. */
    private List<SdkCustomerPayMethod> filterPayMethods(List<SdkCustomerPayMethod> methods) {
        List<SdkCustomerPayMethod> result = new ArrayList<>();
        if (methods != null) {
            for (SdkCustomerPayMethod method : methods) {
                if (method != null && method.getCode() != null) {
                    result.add(method);
                }
            }
        }
        return result;
    }

    /** Print the receipt or not (more-operation pop-up). */
    private void onCheckChanged(CheckBox invoiceBarcodeCb, CompoundButton compoundButton, boolean isChecked) {
        isCheckedNow = isChecked;
        printCb.setChecked(isChecked);
        if (!isChecked) {
            invoiceBarcodeCb.setChecked(false);
        }
    }

    /** Print the invoice barcode or not (more-operation pop-up). */
    private void onPrintInvoiceBarcodeChanged(CompoundButton compoundButton, boolean isChecked) {
        printInvoiceBarcodeChecked = isChecked;
    }

    /** Closes the screen's pop-ups (more operations, member, loading). */
    private void dismissPopup() {
        PopupWindow[] popups = {popupWindow, morePopupWindow, memberPopup, loadingPopup};
        for (PopupWindow popup : popups) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /** After a failed or cancelled online payment: the loading is gone and the pay keys take input again. */
    private void resetPaymentUi() {
        loadingDialog = null;
        checkoutLocked = false;
        enableControls();
    }

    /** A message to the cashier (a toast). */
    void showMessage(String message) {
        showToast(message);
    }

    /** Runs a customer refresh after a returned payment screen (posted from a static context). */
    private static void refreshLater() {
        CustomerRefresher.refresh(false, true);
    }

    // ---- what the checkout's Kotlin helpers (DiscountHelper, PayFragmentDiscount) read and set ----

    /** The free-order reason: it goes last on the ticket's remark (remarkSuffix). */
    String getInvoiceNoText() {
        return remarkSuffix;
    }

    void setInvoiceNoText(String reason) {
        remarkSuffix = reason;
    }

    /** The amount after rounding (wipe zero). */
    BigDecimal getRoundedAmount() {
        return roundAmount;
    }

    void setRoundedAmount(BigDecimal amount) {
        roundAmount = amount;
    }

    /** The sale's amount before any checkout discount (the base amount shown as the original price). */
    BigDecimal getFirstOriginalAmount() {
        return baseAmount;
    }

    /** The discount input the keypad starts with when nothing is discounted: the discount rate (0). */
    int defaultDiscountInputType() {
        return 0;
    }

    /** The wide (landscape tablet) checkout layout. */
    boolean isWideLayout() {
        return getResources().getConfiguration().screenWidthDp >= 960;
    }

    /** The share of the second of two pay methods, in percent (none set: the first takes it all). */
    BigDecimal getTaxRate() {
        return BigDecimal.valueOf(rate);
    }

    /** What the customer's balance (pay method 2) can pay at most. */
    BigDecimal calcCardLimit() {
        SdkCustomer c = checkoutData.customer;
        return c == null || c.getMoney() == null ? BigDecimal.ZERO : c.getMoney();
    }

    /** After the amount due changed: the pay items' sum is what is being paid now. */
    void recalcPayAmount() {
        amountChanged = false;
        payingAmount = getPaidAmount();
    }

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
        LcdDisplay.offerLedData("cls", null, null);
        boolean isCordVersion = false;
        // Only "posin" models read the display type property. All other models keep isCordVersion
        // false and show one field only.
        if (GlobalConfig.deviceModel.startsWith("posin")) {
            String type = SystemPropertyUtil.get("ro.customerdisplay.type", "lcd");
            isCordVersion = type.equals("lcd");
        }

        if ("s4".equals(inputAmount)) {
            if (isCordVersion) {
                LcdDisplay.offerLedData("light", null, "s3");
                LcdDisplay.offerLedData("num", DecimalUtil.format(payAmount), null);
                LcdDisplay.offerLedData("light", null, "s2");
                LcdDisplay.offerLedData("num", DecimalUtil.format(changeAmount), null);
            }
            LcdDisplay.offerLedData("light", null, "s4");
            LcdDisplay.offerLedData("num", DecimalUtil.format(tenantAmount), null);

        } else if ("s3".equals(inputAmount)) {
            if (isCordVersion) {
                LcdDisplay.offerLedData("light", null, "s4");
                LcdDisplay.offerLedData("num", DecimalUtil.format(tenantAmount), null);
                LcdDisplay.offerLedData("light", null, "s2");
                LcdDisplay.offerLedData("num", DecimalUtil.format(changeAmount), null);
            }
            LcdDisplay.offerLedData("light", null, "s3");
            LcdDisplay.offerLedData("num", DecimalUtil.format(payAmount), null);

        } else {
            if (isCordVersion) {
                LcdDisplay.offerLedData("light", null, "s4");
                LcdDisplay.offerLedData("num", DecimalUtil.format(tenantAmount), null);
                LcdDisplay.offerLedData("light", null, "s3");
                LcdDisplay.offerLedData("num", DecimalUtil.format(payAmount), null);
            }

            LcdDisplay.offerLedData("light", null, "s2");
            LcdDisplay.offerLedData("num", DecimalUtil.format(changeAmount), null);
        }

        LcdDisplay.showPayData(payAmount, tenantAmount);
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
        List<SyncUserConfig> syncUserConfigs = SyncUserConfigDao.getInstance().query("configTypeNumber=?", new String[]{"1098"});
        if (ListUtil.isNotEmpty(syncUserConfigs)) {
            SyncUserConfig syncUserConfig = syncUserConfigs.get(0);
            if (StringUtil.isNumber(syncUserConfig.getConfigValue())) {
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

  private void startSplitPay() {
    if (ClickUtil.isFastClick("goSplitPay")) {
      return;
    }
    // Split billing is refused before any loading or submission when the coupons include a coupon
    // income entry.
    if (SurchargeHelper.findCouponIncome(checkoutData.coupons) != null) {
      showToast(R.string.bill_split_not_support_contain_couponincome);
      return;
    }
    // Loading is hidden on both the success and the error path of the submission.
    showLoading();
    ArrayList<SdkTicketPayment> sdkTicketPayments2 = new ArrayList<>(1);
    prepareExchangeProducts(sdkTicketPayments2);
    // The split marker is appended to the source only once, so re-entering split pay does not
    // repeat it. A cancelled split strips it again below.
    if (TextUtils.isEmpty(AppState.sellingManager.sellingData.source)) {
      AppState.sellingManager.sellingData.source = getString(R.string.bill_split_complete);
    } else if (!AppState.sellingManager.sellingData.source.contains(getString(R.string.bill_split_complete))) {
      AppState.sellingManager.sellingData.source += getString(R.string.bill_split_complete);
    }
    submitPayment(true, sdkTicketPayments2, new OperationCallback() {
      @Override
      public void success() {
        hideLoading();
        String ticketUid = orderListener.getTicketUid();
        checkoutState.isSplitting = true;
        // The split screen gets its own copy of the customer pay methods, plus whether the tip
        // button is currently shown.
        BaseFragment billSplitFragment = BillSplitFragment.Companion.newInstance(new ArrayList<>(customerPayMethods2), ticketUid, tipBtn.getVisibility() == View.VISIBLE);
        billSplitFragment.setResultListener(new BaseFragment.ResultListener() {
          @Override
          public void onResult(int resultCode, Intent data) {
            AppLogger.getInstance().log("BillSplitFragment resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
              List<SdkTicketPayment> sdkTicketPayments = (List<SdkTicketPayment>) data.getSerializableExtra("payments");
              BigDecimal gratuity = (BigDecimal) data.getSerializableExtra("gratuity");
              BigDecimal rounding = (BigDecimal) data.getSerializableExtra("rounding");
              if (ListUtil.isNotEmpty(sdkTicketPayments)) {
                orderListener.setPayments(sdkTicketPayments);
                orderListener.getTicket().setSdkTicketpayments(sdkTicketPayments);
                SdkTicket sdkTicket = orderListener.getTicket().getSdkTicket();

                for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                  // Only payments with these two method codes are folded into the ticket: each
                  // adds to the total, subtracts from profit and becomes the ticket's surcharge
                  // amount. If several match, the last one's amount is the surcharge that stays.
                  if (sdkTicketPayment.getPayMethodCode().intValue() == -5012
                    || sdkTicketPayment.getPayMethodCode().intValue() == -506) {
                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicketPayment.getAmount()));
                    sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(sdkTicketPayment.getAmount()));
                    orderListener.getTicket().setSurchargeAmount(sdkTicketPayment.getAmount());
                  }
                }

                //如果原来有小费，需要加回来之前属于小费的部分
                if (sdkTicket.getGratuity() != null && sdkTicket.getGratuity().compareTo(BigDecimal.ZERO) != 0) {
                  sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().add(sdkTicket.getGratuity()));
                  sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(sdkTicket.getGratuity()));
                }
                //更新小费
                sdkTicket.setTotalProfit(sdkTicket.getTotalProfit().subtract(gratuity));
                sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(gratuity));
                orderListener.setGratuity(gratuity);

                //更新舍零金额
                if (rounding != null && BigDecimal.ZERO.compareTo(rounding) != 0) {
                  orderListener.setRounding(rounding);
                  if (sdkTicket.getRounding() != null) {
                    sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().add(sdkTicket.getRounding()));
                  }
                  sdkTicket.setRounding(rounding);
                  sdkTicket.setTotalAmount(sdkTicket.getTotalAmount().subtract(rounding));
                }
              }
              // Coupons are refreshed on every OK result, even when no payments came back.
              CouponHelper.refresh(PayFragment.this);
            } else {
              // On a cancelled split, the marker is removed, the checkout is reverted and this
              // fragment is released.
              SellingData sellingData = AppState.sellingManager.sellingData;
              String source = sellingData.source;
              if (source != null) {
                sellingData.source = source.replace(getString(R.string.bill_split_complete), "");
              }
              revertCheckout();
              PayFragment.this.release(true);
            }
          }
        });
        ((BaseActivity) getActivity()).showFragment(billSplitFragment);
      }

      @Override
      public void error(String msg) {
        showToast(msg);
        hideLoading();
      }
    });
  }

  /**
   * The subsidy is the smaller of the amount to pay and the first entry's remaining subsidy.
   * Example: pay 80 with 50 remaining gives 50; pay 80 with 120 remaining gives 80. Without
   * statistics, the previous subsidyAmount is returned unchanged and subsidyApplied is not
   * touched.
   */
  private BigDecimal calcSubsidyAmount() {
    CustomerAttachedInfo.SubsidyAmountStatitis statitis = subsidyAmountStatistics;
    if (statitis != null) {
      BigDecimal remainsSubsidyAmount = statitis.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
      if (amountToPay.compareTo(remainsSubsidyAmount) >= 0) {
        subsidyAmount = remainsSubsidyAmount;
      } else {
        subsidyAmount = amountToPay;
      }
      subsidyApplied = true;
    }
    return subsidyAmount;
  }

  /**
   * optType 1 reports the status through the loading dialog. optType 2 drives the payment flow: it
   * polls again, records success, or notifies status 6. Any other optType only logs the result.
   */
  private void handleOnlinePayResult(ApiRespondData resp, final String loadingTag, int optType) {
    SdkOnlinePayResult ipr = (SdkOnlinePayResult) resp.getResult();
    final String respStr = JsonUtil.getGson().toJson(ipr);
    AppLogger.getInstance().log(tag, "<<新>>支付返回结果：", respStr, ", handleType=", optType);

    switch (ipr.getPayStatus()) {
      case 2:
        if (optType == 1) {
          showLoadingError(loadingTag, getString(R.string.online_pay_status_error));
        } else if (optType == 2) {
          // 进行查询支付结果轮询
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              queryPayResult(localOrderNo, loadingTag);
            }
          }, GlobalConfig.resultPollDelay);
        }
        break;
      case 3:
        if (optType == 1) {
          sendLoadingStatus(loadingTag, ImageOptions.getString(R.string.pay_success_already));
        } else if (optType == 2) {
          // The external order number and third-party user id are kept before success is reported,
          // so later steps can read them.
          externalOrderNo = ipr.getExternalOrderNo();
          thirdPartUserId = ipr.getThirdPartUserId();
          fragmentState = new OnlinePayStatus();
          fragmentState.payMethodName = PayMethodManager.getCurrentPayMethod().getName();
          fragmentState.externalOrderNo = ipr.getExternalOrderNo();
          PayMethodManager.onPaySucceeded();
        }
        break;
      case 4:
        if (optType == 1) {
          showLoadingError(loadingTag, getString(R.string.online_pay_status_has_closed));
        } else if (optType == 2) {
          PayMethodManager.notifyStatus(6);
        }
        break;
      case 5:
        if (optType == 1) {
          // The void-success event is posted only while a loading dialog exists.
          if (loadingDialog != null) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(loadingTag);
            loadingEvent.setStatus(1);
            loadingEvent.setMsg(getString(R.string.void_payment_successful));
            BusProvider.getInstance().post(loadingEvent);
          }
        } else if (optType == 2) {
          PayMethodManager.notifyStatus(6);
        }
        break;
      case 6:
        if (optType == 1) {
          showLoadingError(loadingTag, getString(R.string.online_pay_status_has_refunded));
        } else if (optType == 2) {
          PayMethodManager.notifyStatus(6);
        }
        break;
      default:
        if (optType == 1) {
          showLoadingError(loadingTag, getString(R.string.online_pay_status_cancelled_fail));
        } else if (optType == 2) {
          PayMethodManager.notifyStatus(6);
        }
        break;
    }
  }

  /**
   * When customer pay methods are enabled and a customer is set, the methods load asynchronously
   * and the uid is recorded. Otherwise the uid resets to 0 and the pay methods refresh with 0.
   */
  private void loadCustomerInfo() {
    if (!isActive()) {
      return;
    }

    if (GlobalConfig.customerPayMethodEnabled && checkoutData != null && checkoutData.customer != null) {
      SdkCustomer c = checkoutData.customer;

      customerUid = c.getUid();
      CustomerApi.loadCustomerPayMethods(c, customerPayMethods -> countUsablePrepaidCards(customerPayMethods));
      return;
    }

    customerUid = 0L;
    refreshPayMethods(0);
  }

  /**
   * Payment can be submitted only outside refund mode, and in prepay mode only when the selling
   * manager's sell mode is 13.
   */
  private boolean canSubmitPay() {
    SellingManager ticketHandler = getTicketHandler();
    return !isRefundMode() && (!prepayMode || (ticketHandler != null && ticketHandler.sellMode == 13));
  }

  /**
   * This is true only when selling items exist but the product list is null or empty. With no
   * selling items it is false.
   */
  private boolean isProductsEmpty() {
    return ListUtil.isNotEmpty(checkoutData.sellingItems) && (checkoutData.products == null || checkoutData.products.size() == 0);
  }

  private void showHangWarningDialog() {
    HangWarningDialogFragment fragment = HangWarningDialogFragment.newInstance(R.string.customer_setting_desc);
    fragment.setNeutralText(getString(R.string.no_longer_prompt));
    fragment.setNegativeText(getString(R.string.use_other_pay));
    fragment.setPositiveText(getString(R.string.set_now));
    // Cancel, neutral and close all switch to the second pay method, and only when more than one
    // method exists. Neutral also turns the prompt off for good. Confirm opens the customer
    // settings without switching.
    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
      @Override
      public void onCancel() {
        if (customerPayMethods2.size() > 1) {
          updatePayMethodItem(1);
        }
      }

      @Override
      public void onNeutral() {
        DeviceSettings.setCustomerSettingPrompt(false);
        if (customerPayMethods2.size() > 1) {
          updatePayMethodItem(1);
        }
      }

      @Override
      public void onConfirm(Intent data) {
        DialogHelper.openCustomerSetting((BaseActivity) getActivity());
      }
    });
    fragment.setOnCloseListener(new HangWarningDialogFragment.OnCloseListener() {
      @Override
      public void onClose() {
        if (customerPayMethods2.size() > 1) {
          updatePayMethodItem(1);
        }
      }
    });
    fragment.show(this);
  }

  private void resetCouponViews() {
    discountCouponLl.setVisibility(View.VISIBLE);
    couponAmountOperateLl.setVisibility(View.GONE);
    couponBtn.setVisibility(View.GONE);
    couponEt.setText("");
    useCouponTv.setVisibility(View.GONE);
    generalCouponLl.setVisibility(View.GONE);
    // The discount switch is only made visible in front-desk mode. Otherwise its visibility is
    // left as it was.
    if (GlobalConfig.isFrontDeskMode()) {
      discountSwitchBtn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * All coupon state is cleared before the sale event and submitPay, so both see a zero coupon
   * amount. autoDirectPay is set first so that submitPay runs with it already true.
   */
  private void resetDiscountCoupon() {
    AppLogger.getInstance().log("PayFragment 重置优惠券：" + ClickUtil.getCallStack());
    couponPending = false;
    couponsCleared = false;
    CouponHelper.setCouponApplied(false);
    autoDirectPay = true;
    couponEt.setText("");
    promotionCoupons = new ArrayList<>();
    checkoutData.memo = null;
    checkoutData.couponAmount = BigDecimal.ZERO;
    SaleEvent saleEvent = new SaleEvent();
    saleEvent.setType(3);
    BusProvider.getInstance().post(saleEvent);
    submitPay();
  }

  private void showMoreOperationPopup() {
    CheckoutPopupWindow popupWindow = new CheckoutPopupWindow();

    View v = getLayoutInflater().inflate(R.layout.layout_more_operation, null);
    CheckBox printReceiptCb = (CheckBox) v.findViewById(R.id.print_receipt_cb);
    TextView printReceiptTv = (TextView) v.findViewById(R.id.print_receipt_tv);
    CheckBox cb1 = (CheckBox) v.findViewById(R.id.print_invoice_barcode_cb);
    printReceiptCb.setChecked(isCheckedNow);
    printReceiptCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        onCheckChanged(cb1, compoundButton, isChecked);
      }
    });

    cb1.setChecked(printInvoiceBarcodeChecked);
    cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        onPrintInvoiceBarcodeChanged(compoundButton, isChecked);
      }
    });
    // The receipt option is relabelled as a cashier receipt only when the device uses one and it
    // is not configured as hidden.
    if (DeviceUtil.useCashierReceipt() && !GlobalConfig.hideCashierReceipt) {
      printReceiptTv.setText(getString(R.string.print_cashier_receipt));
    }

    int width = ImageOptions.dp(260);
    popupWindow.setContentView(v);
    popupWindow.setWidth(width);
    popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(new ColorDrawable(ImageOptions.getColor(android.R.color.transparent)));
    popupWindow.setOutsideTouchable(true);
    // A negative offset lines up the popup's right edge with the anchor's right edge. Example:
    // anchor 100px, popup 260dp at density 2 (520px), offset -420.
    int offset = moreOperationTv.getWidth() - width;
    popupWindow.showAsDropDown(moreOperationTv, offset, 0);
  }

    private void initData() {
        this.checkoutState = AppState.sellingManager;
        isManualWipe = DeviceUtil.isMixedSaleEnabled() && AppState.sellingManager.sellMode == 2;
        if (isManualWipe) {
            // Runs before overrideBase and fallbackBase are copied. Moving it below the copies
            // would capture the values from before the call. Both bases must be non-null in this
            // mode, or add() throws.
            AppState.sellingManager.splitNegativeCopies();
            // add(BigDecimal.ZERO) keeps both value and scale: 12.50 + 0 gives 12.50.
            overrideAmount = checkoutState.sellingData.overrideBase.add(BigDecimal.ZERO);
            fallbackAmount = checkoutState.sellingData.fallbackBase.add(BigDecimal.ZERO);
        }
        // Order matters here. When isManualWipe is true, hasPendingPay is true only if
        // overrideAmount is strictly greater than fallbackAmount, so equal amounts give false.
        // Otherwise it is true exactly when sellMode is 2. Both amounts are set only in the block
        // above, so this test must stay below it.
        hasPendingPay = isManualWipe ? overrideAmount.compareTo(fallbackAmount) > 0 : this.checkoutState.sellMode == 2;
        checkoutData = this.checkoutState.sellingData;
        this.checkoutState.pendingGuiderUid = DecimalUtil.createDefault().longValue();
        DiscountAmounts y = DiscountHelper.calculateAmountAboutDiscount(checkoutData);
        cashAmount2 = y.getCannotDiscountAmount();
        cardAmount2 = y.getCanDiscountAmount();
        changeAmount2 = y.getCanModifyAmount();
        creditAmount = y.getCannotModifyAmount();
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
        originalAmount = baseAmount.add(BigDecimal.ZERO);
        discountAmount = baseAmount.add(BigDecimal.ZERO);
        totalAmount = discountAmount.add(BigDecimal.ZERO);
        cashAmount = DecimalUtil.NO_DISCOUNT;
        thirdPartyDiscount = this.checkoutState.sumThirdDiscount();

        // Each amount starts at zero and takes the amount of the product line whose uid equals its
        // constant. If several lines match, the last one wins. If none match, the amount stays
        // zero.
        if (DeviceUtil.isPreTicketMode()) {
            debtRepaymentAmount = couponProductAmount = BigDecimal.ZERO;
            for (Product product : AppState.sellingManager.sellingData.products) {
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
                    SdkRestaurantTable table = sdkRestaurantTable.clone();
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
            this.cashierWaiting = PointExchangeUtil.canExchange(checkoutData.products);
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
        if (this.checkoutState.sellingData.customer != null && PayFragmentDiscountKt.isCardPayEnabled(this)) {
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
        if (isResumed) {
            BusProvider.getInstance().post(event);
        } else {
            pendingEvent = event;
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

        if (StringUtil.isNullOrEmpty(discountText)) {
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
                        DiscountHelper.resetPayInfos(PayFragment.this);
                        DiscountHelper.refreshDiscountDisplay(PayFragment.this, discountTag);
                    } else if (discountTag == 0) {
                        boolean b = DiscountHelper.afterDiscountInput(PayFragment.this, discountTag, remark, extra, true);
                        DiscountHelper.refreshDiscountDisplay(PayFragment.this, discountTag);
                        return b;
                    } else if (discountTag == 1 || discountTag == 2) {
                        boolean b = DiscountHelper.afterAmountInput(PayFragment.this, discountTag, remark, extra, true);
                        DiscountHelper.refreshDiscountDisplay(PayFragment.this, discountTag);
                        return b;
                    } else if (discountTag == 4) {
                        DiscountHelper.onDiscountButtonClick(PayFragment.this, discountTag);
                    }
                } else {
                    // Reloaded from AppState before the discount is applied outside mode 1.
                    roundingType = AppState.roundingType;
                    if (discountTag == 0) {
                        DiscountHelper.afterDiscountInput(PayFragment.this, discountTag, remark, extra, false);
                    } else if (discountTag == 1 || discountTag == 2) {
                        DiscountHelper.afterAmountInput(PayFragment.this, discountTag, remark, extra, false);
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
            for (Product product : checkoutData.products) {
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
        if (sellingManager.tableMode && ListUtil.isNotEmpty(sellingManager.sellingData.tables)) {
            startNumberTv.setVisibility(View.GONE);
        } else if (StringUtil.isNullOrEmpty(GlobalConfig.startNumber)) {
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

    void onSaveTicketFinished(OnlinePayStatus fragmentState) {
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
            prepayEvent.getProducts().addAll(AppState.sellingManager.sellingData.products);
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
                        PayFragment.this.onFinishSaveTicket();
                    } else {
                        AppLogger.getInstance().log("saveFinishTicket\uFF0C收银界面被销毁");
                    }
                }
            });
        }
    }

    /**
     * Dismisses any other popup first, then reuses the single loading window and only swaps its
     * message text.
     */
    private void showLoadingPopup(String text, View parent) {
        dismissPopup();
        if (loadingPopup == null) {
            View view = View.inflate(getActivity(), R.layout.pop_loading, null);
            TextView textTv = (TextView) view.findViewById(R.id.load_str);
            textTv.setText(text);
            // -1 is MATCH_PARENT, so the loading overlay covers the whole window.
            loadingPopup = new CheckoutPopupWindow(view, -1, -1);
        } else {
            View v = loadingPopup.getContentView();
            // A View can have only one parent, so the reused content is detached from its previous
            // container before the window is shown again.
            ViewParent viewParent = v.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            TextView textTv = (TextView) v.findViewById(R.id.load_str);
            textTv.setText(text);
        }

        // Gives the window a non-null background, which PopupWindow uses for outside-touch and
        // back-key handling.
        loadingPopup.setBackgroundDrawable(new ColorDrawable());
        loadingPopup.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    /**
     * Cash payments, or any payment when no orderListener is set, first fetch an auth code in the
     * background and finish in completePayment. Every other payment goes straight to
     * submitPayRequest with an empty auth code.
     */
    private void submitPayment(final boolean isCash, final List<SdkTicketPayment> paymentList, final OperationCallback operationCallback) {
        if (isCash || orderListener == null) {
            WebOrderHelper.fetchInBackground(numberTv.getText().toString(),
                    cardAuthCode,
                    exPointText,
                    false,
                    authCode -> completePayment(isCash, paymentList, operationCallback, authCode));
        } else {
            submitPayRequest(isCash, paymentList, "", operationCallback);
        }
    }

    /**
     * Builds the rounding menu anchored under the given view. It returns with a toast when
     * cardAmount2 is zero.
     */
    private void showWipeZeroMenu(final View view) {
        if (cardAmount2.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.fix_price_product_cant_discount_price);
            return;
        }

        DiscountResult discountResult = AppState.sellingManager.sellingData.discountResult;
        DiscountContext ctx = discountResult.getDiscountContext();
        // The automatic option is hidden unless automatic wiping applies to this sale
        boolean hideAuto = !AppState.canWipeBalance()
                || !DiscountRounding.instance.supportsWipe(ctx)
                || AppState.roundingType == RoundingType.NONE
                || isManualWipe;

        // With the automatic row hidden and no manual mode configured, the menu would have nothing
        // to offer, so it is not opened.
        if (hideAuto && (AppState.userOption == null
                || AppState.userOption.getManualBalanceWipeMode() == null)) {
            showToast(R.string.wipe_zero_error);
            return;
        }

        // Without userOption, a default mode object is used. Each flag counts as on only when it
        // equals 1.
        SdkManualBalanceWipeMode mode = null;
        if (AppState.userOption != null) {
            String modeStr = AppState.userOption.getManualBalanceWipeMode();
            mode = JsonUtil.gson().fromJson(modeStr, SdkManualBalanceWipeMode.class);
        } else {
            mode = new SdkManualBalanceWipeMode();
        }

        boolean manualWipe = mode.getManualWipe() == 1;
        boolean wipeZeroFen = mode.getBalanceWipeZeroFen() == 1;
        boolean wipeZeroJiao = mode.getBalanceWipeZeroJiao() == 1;
        boolean wipeZeroYuan = mode.getBalanceWipeZeroYuan() == 1;

        // A fixed-step row shows if manual wiping is on or its own flag is set. For example,
        // manualWipe 0 with fen 1 shows only the fen row, plus automatic if it is allowed.
        boolean hideFen = !manualWipe && !wipeZeroFen;
        boolean hideJiao = !manualWipe && !wipeZeroJiao;
        boolean hideYuan = !manualWipe && !wipeZeroYuan;

        final CheckoutPopupWindow pop = new CheckoutPopupWindow();
        View pView = LayoutInflater.from(getContext()).inflate(R.layout.checkout_pop_wipe_zero, null);

        LinearLayout cancelLL = (LinearLayout) pView.findViewById(R.id.cancel_ll);
        LinearLayout autoLl = (LinearLayout) pView.findViewById(R.id.auto_ll);
        TextView autoTv = (TextView) pView.findViewById(R.id.auto_tv);
        LinearLayout fenLl = (LinearLayout) pView.findViewById(R.id.fen_ll);
        TextView fenTv = (TextView) pView.findViewById(R.id.fen_tv);
        LinearLayout jiaoLl = (LinearLayout) pView.findViewById(R.id.jiao_ll);
        TextView jiaoTv = (TextView) pView.findViewById(R.id.jiao_tv);
        LinearLayout yuanLl = (LinearLayout) pView.findViewById(R.id.yuan_ll);
        TextView yuanTv = (TextView) pView.findViewById(R.id.yuan_tv);
        pView.findViewById(R.id.cancel_dv);
        View autoDv = pView.findViewById(R.id.auto_dv);
        View fenDv = pView.findViewById(R.id.fen_dv);
        View jiaoDv = pView.findViewById(R.id.jiao_dv);

        // Each hidden row also hides the divider below it. The yuan row is last and has no
        // divider.
        if (hideAuto) {
            autoLl.setVisibility(View.GONE);
            autoDv.setVisibility(View.GONE);
        }
        if (hideFen) {
            fenLl.setVisibility(View.GONE);
            fenDv.setVisibility(View.GONE);
        }
        if (hideJiao) {
            jiaoLl.setVisibility(View.GONE);
            jiaoDv.setVisibility(View.GONE);
        }
        if (hideYuan) {
            yuanLl.setVisibility(View.GONE);
        }

        // Each row previews the amount its rounding would produce. The automatic row uses the
        // resolved default rounding.
        DiscountRounding discountRounding = DiscountRounding.instance;
        autoTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult,
                AppState.resolveRounding(AppState.defaultRounding))));
        fenTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult, RoundingType.WIPE_ZERO_FEN)));
        jiaoTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult, RoundingType.WIPE_ZERO_JIAO)));
        yuanTv.setText(discountRounding.format(discountRounding.compute(ctx, discountResult, RoundingType.WIPE_ZERO_YUAN)));

        cancelLL.setOnClickListener(v -> onRoundingNoneClicked(pop, v));
        autoLl.setOnClickListener(v -> onRoundingDefaultClicked(pop, v));
        fenLl.setOnClickListener(v -> onRoundingWipeFenClicked(pop, v));
        jiaoLl.setOnClickListener(v -> onRoundingWipeJiaoClicked(pop, v));
        yuanLl.setOnClickListener(v -> onRoundingWipeYuanClicked(pop, v));

        pop.setContentView(pView);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(ImageOptions.getColor(android.R.color.transparent)));
        // Lets a tap outside the menu dismiss it. The menu drops 4dp below the anchor.
        pop.setOutsideTouchable(true);
        pop.setElevation(10);
        pop.showAsDropDown(view, 0, ImageOptions.dp(4));
    }

    /**
     * 组装单据并保存或提交支付
     */
    private void buildAndSubmitTicket(boolean saveOnly, List<SdkTicketPayment> payments, String payNote, OperationCallback callback) {
        // The ticket is rebuilt only when saving or when no ticket exists yet. A submit after a
        // successful save reuses the saved ticket unchanged. A failed terminal or face payment
        // clears orderListener, so the next attempt builds a fresh ticket.
        if (saveOnly || this.orderListener == null) {
            discountCalc.applyCompositesToItems(products);
            BigDecimal calculatedAmount = discountCalc.computeRemainingAmount();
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
            if (DeviceSettings.isEpcLogEnabled()) {
                AppLogger.getInstance().recordData("本次收银识别EPC:", JsonUtil.gson().toJson(AppState.epcReader.getReadEpcs()));
            }
            // 商品与已识别EPC的映射
            StringBuilder epcLog = new StringBuilder();
            if (ListUtil.isNotEmpty(epcProducts)) {
                for (Product product : epcProducts) {
                    if (GlobalConfig.epcEnabled) {
                        List<String> localEpcs = EpcMapper.getEpcs(product);
                        if (DeviceSettings.isEpcLogEnabled()) {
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
            if (DeviceSettings.isEpcLogEnabled()) {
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
            this.orderListener.setNeedPrint(printCb.isChecked());
            this.orderListener.setProducts(products);
            this.orderListener.setEpcMap(epcMap);
            this.orderListener.setThirdPartyPayments(thirdPartyPayments);
            this.orderListener.setOrderNo(orderNo);
            this.orderListener.setTicketSource(ticketSource);
            // The first entry's datetime takes precedence over ticketDatetime.
            if (ListUtil.isNotEmpty(checkoutState.hangReceipts)) {
                this.orderListener.setDatetime(checkoutState.hangReceipts.get(0).getDatetime());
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
            SdkCustomer loginMember = checkoutData.loginMember != null ? checkoutData.loginMember : checkoutData.customer;
            if (loginMember != null) {
                SdkCustomer memberCopy;
                try {
                    // The ticket gets a clone of the member. If cloning fails, no customer info is
                    // attached. customerBalance and customerPoint must be non-null.
                    memberCopy = loginMember.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    memberCopy = null;
                }
                if (memberCopy != null) {
                    BigDecimal balance = checkoutData.customerBalance.add(BigDecimal.ZERO);
                    BigDecimal point = checkoutData.customerPoint.add(BigDecimal.ZERO);
                    this.orderListener.setCustomer(memberCopy, BigDecimal.ZERO, balance, BigDecimal.ZERO, point);
                }
            }
            this.orderListener.setTables(tables);
            this.orderListener.setGuiders(guiders);
            this.orderListener.setDeliveryType(deliveryType);
            this.orderListener.setPayNote(payNote);
            boolean savedOption = this.savedCheckoutOption;
            // 选项有变化时同步保存
            if (GlobalConfig.savedCheckoutOption != savedOption) {
                DeviceSettings.setSavedCheckoutOption(savedOption);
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
            OuterCustomer outerCustomer = checkoutData.outCustomer;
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
            this.orderListener.setPointPayAmount(checkoutData.appliedMoneyFromCustomerPoint);
            this.orderListener.setExtraFeeAmount(extraFeeAmount);
            this.orderListener.setExtraInfo(CheckoutExtras.getExtraInfo());
            this.orderListener.setSurcharge(surchargeAmount);
            this.orderListener.setPayScene(payScene);
            this.orderListener.setCrossStorePay(crossStorePay);
            this.orderListener.setPrepaidCardCosts(prepaidCardCosts);
            this.orderListener.setChangeAdjustAmount(changeAdjustAmount);
            this.orderListener.setCardDeductAmount(cardDeductAmount);
            this.orderListener.setPrepay(this.prepayAmount);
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
            this.orderListener.setStoreInfo(AppState.sdkUser);
            this.orderListener.setUserInfo(AppState.cashierData.getLoginCashier());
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
                this.orderListener.setSubsidies(subsidyAmounts);
            }
            this.orderListener.setMultiCodeCustomer(multiCode);
            // Order packages are looked up only for tickets linked to an order number.
            if (!TextUtils.isEmpty(orderNo)) {
                TicketUtil ticket = this.orderListener;
                ProductOrderPackageDao dao = ProductOrderPackageDao.INSTANCE;
                ticket.setOrderPackage(dao.findByOrderNo(orderNo));
                this.orderListener.setOrderPackages(dao.queryPackages("orderNo=?", new String[]{orderNo}));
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
        // A save reports through callback (the order stays pending, stored by the submit after the payment). A
        // submit ignores callback and continues with payment.
        if (saveOnly) {
            callback.success();
        } else {
            this.orderListener.execute();
            onTicketSubmitted();
            String account = AppState.sdkUser.getAccount();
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
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag + "waitPay");
                        loadingEvent.setCallBackCode(1);
                        pendingEvent = loadingEvent;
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
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(tag + "waitPay");
                            loadingEvent.setCallBackCode(1);
                            pendingEvent = loadingEvent;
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
                            SellingCallback payCallback = new SellingCallback() {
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
                startOnlinePayAfterSave(GlobalConfig.onlinePayFlag);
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

    private void startOnlinePay() {
        AppLogger.getInstance().log(logTag, "发起在线支付，支付方式=", selectedPayMethod);
        if (selectedPayMethod == null) {
            return;
        }

        // While a payment is pending, starting again cancels the scan and refunds instead of
        // starting a second pay.
        if (hasPendingPay) {
            cancelOnlinePayScan();
            return;
        }

        // 没有包含一些couponPay
        boolean needPreSaveOrder = true;
        for (PayItem payItem : payItems) {
            if (payItem != null && payItem.getPayMethod() != null && payItem.getPayMethod().isCouponPay()) {
                AppLogger.getInstance().log("isCouponPay，不预保存单据");
                needPreSaveOrder = false;
                break;
            }
        }

        // 收定金
        if (prepayMode) {
            AppLogger.getInstance().log("收定金，不预保存单据");
            needPreSaveOrder = false;
        }

        if (isManualWipe && !checkoutData.firstSplitItems.isEmpty() && !checkoutData.secondSplitItems.isEmpty()) {
            needPreSaveOrder = false;
        }

        // The order is pre-saved only when there is no coupon-pay item, no deposit, and no manual
        // wipe with both split lists filled. Otherwise nothing is saved here, and the submit
        // button follows GlobalConfig.payDirectly.
        if (needPreSaveOrder) {
            showLoading();
            if (SellingManager.isSaving) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 等待保存完成，最多5秒
                        long timeout5 = System.currentTimeMillis() + 5 * 1000;
                        // Polls every 10 ms and gives up after 5 seconds even if the save is still
                        // running. The online pay then starts anyway.
                        while (System.currentTimeMillis() < timeout5 && SellingManager.isSaving) {
                            SystemClock.sleep(10);
                        }

                        // The fragment can be gone after waiting up to 5 seconds, so stop before
                        // touching its views.
                        if (!isActive()) {
                            return;
                        }

                        // The wait runs on a pool thread. The save-and-pay step is posted back to
                        // rootView so it runs on the main thread.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                saveOrderThenPayOnline();
                            }
                        });
                    }
                });
            } else {
                saveOrderThenPayOnline();
            }

        } else {
            setSubmitEnabled(GlobalConfig.payDirectly);
        }
    }

    private void onPayFailed() {
        // Code -502 goes to the special handler instead of restoring checkout. customerLoading is
        // cleared either way.
        if (selectedPayMethod.getCode().intValue() == -502) {
            BaseDao.handleSpecialPayFailure(this);
        } else {
            restoreCheckout();
        }

        customerLoading = false;
    }

    private void saveSecondTicket(TicketUtil ticket) {
        AppLog.i("xxx-->保存第二单ticket");
        // This also replaces checkoutData.calcResult with the second split's result, so anything
        // that reads calcResult later gets this split's tax and service fee.
        ticket.setTaxFee((checkoutData.calcResult = checkoutData.secondCalcResult).getTaxFee());
        ticket.setServiceFee(checkoutData.calcResult.getServiceFee());

        // The saved ticket carries only the pending payment, whatever other payments the checkout
        // holds.
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(pendingPayment);
        ticket.setPayments(payments);
        // The flag is read before it is flipped below. True selects the second split list and
        // fallbackAmount; false selects the first list and overrideAmount.
        if (hasPendingPay) {

            ticket.setProducts(checkoutData.secondSplitItems);
        } else {
            ticket.setProducts(checkoutData.firstSplitItems);
        }
        discountAmount = hasPendingPay ? fallbackAmount : overrideAmount;

        ticket.setAmount(discountAmount);
        // Flips hasPendingPay and stores the new value as the split flag. Two calls in a row
        // therefore save the second split list and then the first. prepareTicketPayments below
        // sees the flipped value.
        ticket.setSplit(hasPendingPay = !hasPendingPay);

        prepareTicketPayments();

        ticket.setSn(AppState.sellingManager.sn);
        // This ticket is saved silently: no receipt, kitchen or label print, no deduction, remark
        // or customer.
        ticket.setNeedPrint(false);
        ticket.setPrintKitchen(false);

        ticket.setPrintLabel(false);

        ticket.setDeductionAmount(BigDecimal.ZERO);

        ticket.setDatetime(DateUtil.getDateTimeStr());
        ticket.setRemark(null);
        ticket.setCustomer(null, null, null, null, null);

        ticket.execute();
    }

    /**
     * 取消在线支付扫码
     */
    private void cancelOnlinePayScan() {
        AppLogger.getInstance().log("支付扫码在线发起退款:" + authCode);
        String paymentTag = logTag + "onlinePayScanCancel";
        // The same tag is passed to the cancel, the refund and handlePayCancelled, so the three
        // calls are logged together.
        cancelOnlinePayWithCode(30, paymentTag);
        // The refund is keyed by the scanned auth code and covers paidTotal.
        OnlinePayApi.refundByExternalOrderNo(selectedPayMethod.getCode(), authCode, paidTotal, paymentTag);
        handlePayCancelled(paymentTag);
    }

    // 导购员名字
    private void setGuiders(List<SdkGuider> g) {
        this.guiders = g;
        refreshGuiderName();
    }

    private void loadCustomerPrivilege(long customerUid) {
        showLoading();
        CustomerApi.queryPrivilegeCards(this.requireContext(), customerUid, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                // A failed lookup still submits payment, just without privilege cards.
                dismissLoading();
                submitPay();
                customerLoading = false;
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    AppState.sellingManager.sellingData.privilegeCards = customerAttachedInfo.getPrivilegeCards();
                    List<CustomerPrivilegeCardDto> cardDtos = AppState.sellingManager.sellingData.privilegeCards;
                    // A card is selected automatically only when exactly one card comes back and
                    // it is selectable.
                    if (ListUtil.isNotEmpty(cardDtos) && cardDtos.size() == 1 && PrivilegeCardHelper.canAutoApply(cardDtos.get(0))) {
                        PrivilegeCardHelper.apply(cardDtos);
                    }
                    PrivilegeCardHelper.refresh(PayFragment.this);
                    if (ListUtil.isNotEmpty(AppState.sellingManager.sellingData.privilegeCards)) {
                        // The first privilege card in selling data becomes the active one.
                        PayFragment.this.privilegeCard = AppState.sellingManager.sellingData.privilegeCards.get(0);
                    }
                    submitPay();
                    customerLoading = false;
                }
            }
        });
    }

    private void postTakeOutPayEvent() {
        TakeOutPayEvent takeOutPayEvent = new TakeOutPayEvent();
        BusProvider.getInstance().post(takeOutPayEvent);
    }

    private void applyChangePriceRemarks(String remarks) {
        List<Product> products = checkoutData.products;
        if (products != null) {
            for (Product product : products) {
                // The field is set inside the loop, so an empty product list leaves it unchanged.
                this.modifyPriceRemarks = remarks;
                product.setChangePriceRemarks(remarks);
            }
        }
    }

    /**
     * 加载会员购物卡
     */
    private void loadShoppingCards() {
        // With no shopping card rules stored, no request is made.
        if (DbHelper.count("shoppingcardrule", null, null) <= 0) {
            return;
        }

        showLoading();
        // 购物卡请求接口
        CustomerApi.queryShoppingCards(getContext(), checkoutState.sellingData.customer.getUid(), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // Both callbacks post to rootView so view and dialog work runs on the main thread.
                rootView.post(() -> handleResult(apiRespondData));
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                rootView.post(() -> hideLoading());
            }

            private void handleResult(ApiRespondData apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    AppState.sellingManager.sellingData.shoppingCards = customerAttachedInfo.getSdkShoppingCards();
                    CustomerSyncHelper.showShoppingCards(PayFragment.this);
                } else {
                    showToast(apiRespondData.getAllErrorMessage());
                }
            }

            private void hideLoading() {
                dismissLoading();
            }
        });
    }

    private void enablePayControls() {
        // Runs only while a subsidy calculation is marked and clears the mark, so controls are
        // re-enabled once per calculation. payItems must not be empty.
        if (isSubsidyCalculating) {
            payMethodRv.setEnabled(true);
            payMethodAdapter.setClickEnabled(true);
            combinePayLl.setEnabled(true);
            combinePayLl.setClickable(true);
            combinePayCb.setEnabled(true);
            combinePayCb.setClickable(true);
            singlePayTv.setText(payItems.get(0).getPayMethod().getDisplayName());
            isSubsidyCalculating = false;
        }
    }

    private void showPayErrorAndRestore(String message) {
        dismissLoading();
        AppLogger.getInstance().log(message);
        restoreCheckout();
        customerLoading = false;
    }

    private void togglePrepaidCardPay() {
        // The first branch runs only when shopping card costs exist and loyalty is not yet
        // applied. It sets isLoyaltyApplied, so a second call reaches the prepaid card dialog.
        if (!isLoyaltyApplied && ListUtil.isNotEmpty(shoppingCardCosts2)) {
            useVoucher = false;
            isLoyaltyApplied = true;
            shoppingCardCosts2.clear();
            checkoutData.shoppingCardCosts = new ArrayList<>();

            changeAmount = BigDecimal.ZERO;

            // 把购物卡支付替换为其他支付方式
            for (int i = 0; i < payItems.size(); i++) {
                SdkCustomerPayMethod curPayMethod2 = null;
                int curPayMethodIndex2 = -1;
                PayItem payItem2 = payItems.get(i);
                // Only items with code 19 are swapped. The replacement is the first customer pay
                // method, or the second one if the first is also code 19. For example, methods
                // [19, 1, 2] give index 1. With only [19], the item is left unchanged.
                if (payItem2.getPayMethod().getCode().intValue() == 19) {
                    if (customerPayMethods2.size() > 0) {
                        curPayMethodIndex2 = 0;
                        curPayMethod2 = customerPayMethods2.get(0);
                        if (curPayMethod2.getCode().intValue() == 19) {
                            if (customerPayMethods2.size() > 1) {
                                curPayMethodIndex2 = 1;
                                curPayMethod2 = customerPayMethods2.get(1);
                            } else {
                                curPayMethod2 = null;
                                curPayMethodIndex2 = -1;
                            }
                        }
                    }
                    if (curPayMethod2 != null) {
                        int index = payItem2.getPosition();
                        // Removing and re-adding moves the item to the end of payItems. Both its
                        // old and new adapter rows are refreshed.
                        payItems.remove(payItem2);
                        payMethodAdapter.notifyItemChanged(index);

                        payItem2.setPayMethod(curPayMethod2);
                        payItem2.setPosition(curPayMethodIndex2);
                        payItems.add(payItem2);
                        payMethodAdapter.notifyItemChanged(curPayMethodIndex2);
                        // Only the first code-19 item that finds a replacement is swapped.
                        break;
                    }
                }
            }

            // 需要取消掉之前的组合支付
            if (combinePayCb.isChecked()) {
                // performClick is used rather than setChecked so the checkbox's own click handling
                // runs and leaves combined pay.
                combinePayCb.performClick();
            }

            dataDirty = true;
            submitPay();

            // Dropping shopping cards resubmits at once and skips the prepaid card dialog.
            return;
        }

        PrepaidCardPayFragment.PrepaidCardCallback prepaidCardCallback = new PrepaidCardPayFragment.PrepaidCardCallback() {
            @Override
            public void onSelected(List<PrepaidCardCost> costs) {
                prepaidCardAmount = BigDecimal.ZERO;
                List<PrepaidCardCost> tempPrepaidCardCosts = costs;
                prepaidCardCosts = tempPrepaidCardCosts;
                if (tempPrepaidCardCosts != null && tempPrepaidCardCosts.size() > 0) {
                    payMethodAdapter.setPrepaidCardUsed(true);

                    for (PrepaidCardCost prepaidCardCost : prepaidCardCosts) {
                        // Sums the chosen card amounts; costs of 30 and 20 give a
                        // prepaidCardAmount of 50. An empty or null selection leaves 0 and marks
                        // prepaid card as unused.
                        prepaidCardAmount = prepaidCardAmount.add(prepaidCardCost.getAmount());
                    }
                } else {
                    payMethodAdapter.setPrepaidCardUsed(false);
                }

                payMethodAdapter.notifyItemChanged(decimalPlaces);

                // 展示已经选中的预付卡消费信息
                PayFragmentDiscountKt.showPrepaidCardInfo(PayFragment.this);
                // When invoiceDisabled is set, the selection is stored and shown but payment is
                // not resubmitted.
                if (!invoiceDisabled) {
                    dataDirty = true;
                    isChecked = false;
                    submitPay();
                }
            }
        };

        BigDecimal payAmount = discountAmount;
        // 收定金时按输入的金额使用预付卡
        if (prepayMode && DeviceUtil.isLandscape()) {
            BigDecimal inputAmount = DecimalUtil.parse(prepayAmountTv.getText().toString());
            payAmount = inputAmount;
            prepayAmount = inputAmount;
        }
        DialogHelper.showPrepaidCardPay((BaseActivity) getActivity(), prepaidCardCallback, payAmount, null, prepayMode);
    }

    /**
     * 取消在线支付
     *
     * @param newPendingCount 待支付数量
     */
    private void handleOnlinePayCancelResult(int newPendingCount) {
        pendingCount = newPendingCount;
        // Code -501 is handed off entirely; no cancel request or dialog follows here.
        if (selectedPayMethod.getCode().intValue() == -501) {
            BaseDao.handleSpecialPayCancel(this);
            return;
        }
        if (isDebtAllowed) {
            // Cancels by the local order number when one is known, otherwise by the payment id the pay request used (the ticket uid set aside for it).
            if (localOrderNo != null) {
                OnlinePayApi.cancelPaymentAsync(localOrderNo, null, selectedPayMethod.getCode(), logTag);
            } else {
                OnlinePayApi.cancelPaymentAsync(null, AppState.checkoutState.preTicketUid, selectedPayMethod.getCode(), logTag);
            }
        } else {
            OnlinePayApi.cancelOnlinePay(AppState.checkoutState.preTicketUid, null, logTag);
        }
        handlePayCancelled(logTag + "onlinePayCancel");
        showOnlinePayCancelDialog();
    }

    /**
     * 应用在线支付结果
     *
     * @param onlinePayResult 在线支付结果对象
     */
    private void applyOnlinePayResult(SdkOnlinePayResult onlinePayResult) {
        if (onlinePayResult != null) {
            discountTotal = onlinePayResult.getCouponFee();
            localOrderNo = onlinePayResult.getLocalOrderNo();
            externalOrderNo = onlinePayResult.getExternalOrderNo();
            // amountText receives the third-party user id.
            amountText = onlinePayResult.getThirdPartUserId();
            TicketUtil ticket = orderListener;
            // The ticket is updated only when both a ticket and a selected method exist.
            if (ticket != null && selectedPayMethod != null) {
                ticket.applyOnlinePayResult(onlinePayResult, selectedPayMethod.getCode());
            }
        }
    }

    private static void postCustomerEvent() {
        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(0);
        BusProvider.getInstance().post(customerEvent);
    }

    private void showCustomerRechargeDialog() {
        SdkCustomer sdkCustomer = checkoutData.customer;
        if (sdkCustomer != null) {
            BigDecimal balanceAmount = sdkCustomer.getMoney();
            BigDecimal lessAmount = prepayAmount;
            // The prompt appears only when the balance is below prepayAmount; a balance of 30
            // against 50 asks for a recharge of 20. Both amounts must be non-null.
            boolean balancePayEnough = balanceAmount.compareTo(lessAmount) >= 0;
            if (!balancePayEnough) {
                BigDecimal rechargeAmount = lessAmount.subtract(balanceAmount);
                AppLog.i("rechargeAmount = " + rechargeAmount);
                String prompt = ImageOptions.getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.customer_balance_need_recharge, CurrencyConfig.symbol + DecimalUtil.format(rechargeAmount));
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(prompt);
                warningDialogFragment.setNegativeText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.other_payment));
                warningDialogFragment.setPositiveText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.customer_detail_recharge));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // onResult opens the recharge dialog for the same customer.
                        DialogHelper.showCustomerRecharge((BaseActivity) getActivity(), checkoutData.customer);
                    }

                    @Override
                    public void onConfirm() {
                        // 优先切换到现金，否则切换到余额支付旁边的支付方式
                        int cash = -1;
                        int second = -1;
                        // A code-1 method wins as soon as it is found, even after a code-2 match.
                        // The code-2 neighbour is the next method at index 0 and the previous one
                        // elsewhere: code 2 at index 3 gives index 2. If neither exists, the
                        // selection is unchanged.
                        for (int i = 0; i < customerPayMethods2.size(); i++) {
                            SdkCustomerPayMethod sdkCustomerPayMethod1 = customerPayMethods2.get(i);
                            if (sdkCustomerPayMethod1.getCode().intValue() == 1) {
                                cash = i;
                                break;
                            } else if (sdkCustomerPayMethod1.getCode().intValue() == 2 && customerPayMethods2.size() > 1) {
                                if (i == 0) {
                                    second = i + 1;
                                } else {
                                    second = i - 1;
                                }
                            }
                        }

                        if (cash > -1) {
                            updatePayMethodItem(cash);
                        } else if (second > -1) {
                            updatePayMethodItem(second);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                warningDialogFragment.show(this);
            }
        }
    }

    private void handleAdyenReturn() {
        // If the helper does not handle the return, or the fragment is no longer active, go
        // straight back to checkout.
        if (isActive()) {
            if (!AdyenReturnHelper.handleReturn(PayFragment.this)) {
                backToCheckout();
            }
        } else {
            AppLogger.getInstance().log("Adyen支付界面回到收银界面，收银界面被销毁");
            backToCheckout();
        }
    }

    private void refreshSurcharge() {
        // The info row is hidden and the calculator reset first, so stale surcharge values never
        // stay on screen. With no pay items, both stay that way.
        paymentInfoLl.setVisibility(View.GONE);
        discountCalc.clearComposites();
        if (payItems.size() < 1) {
            return;
        }

        PayItem surchargePayMethod = null;
        boolean hasRate = false;
        for (PayItem payItem : payItems) {
            // Any item with a non-zero surcharge shows the info row. The amount is taken from the
            // first item whose code is a surcharge method.
            if (payItem.getPayMethod().getSurcharge() != null && payItem.getPayMethod().getSurcharge().compareTo(BigDecimal.ZERO) != 0) {
                hasRate = true;
            }
            if (surchargePayMethod == null && PaymentSurchargeCalculator.SurchargeHelper.isSurchargeMethod(payItem.getPayMethod().getCode())) {
                surchargePayMethod = payItem;
            }
        }
        if (hasRate) {
            paymentInfoLl.setVisibility(View.VISIBLE);
            // Under combined pay the surcharge row stays hidden even though the info row shows.
            paymentSurchargeLl.setVisibility(combinePayCb.isChecked() ? View.GONE : View.VISIBLE);

            if (surchargePayMethod != null) {
                boolean useTotalAmount = true;
                if (currentPayTab == 7) {
                    useTotalAmount = false;
                }
                if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
                    useTotalAmount = false;
                }
                if (!useTotalAmount) {
                    // On tab 7 or when the discount is recalculated, the list is rebuilt before
                    // the item's own amount is read.
                    buildPayMethodList();
                }

                BigDecimal amount = useTotalAmount ? checkoutData.totalAmount : surchargePayMethod.getAmount();
                // With a null or non-positive amount, zeros are shown and the calculator is never
                // run.
                if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
                    afterAmountTv.setText("0");
                    prepayAmountTv.setText("");
                    paymentTakeTv.setText("0");
                    // The rate shown always comes from the method at position 0, not from the
                    // surcharge item.
                    showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
                    return;
                }

                discountCalc.calculatePaymentSurcharges(useTotalAmount);

                // 减去该支付方式的减免金额
                BigDecimal remitAmount = AppState.sellingManager.sellingData.paymentDiscountResult.get(surchargePayMethod.getPayMethod().getCode().longValue());
                if (remitAmount == null) {
                    remitAmount = BigDecimal.ZERO;
                }

                String fAfterRemit = DecimalUtil.format(amount.subtract(remitAmount));
                afterAmountTv.setText(fAfterRemit);
                paymentTakeTv.setText(fAfterRemit);
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
            } else {
                showDiscountRate(paymentSurchargeTv, paymentSurchargeTip, getPayMethod(0).getSurcharge());
                if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
                    paymentInfoLl.setVisibility(View.GONE);
                }
            }
        }
    }

    private void refreshPayViews() {
        finishCouponUse();

        checkCouponMaxQuantity();
    }

    private void onPageShown() {
        // The amount and customer icons are set only while the fragment is active.
        if (!isActive()) {
            return;
        }

        original_amount_tv.setText(DecimalUtil.formatMoney(baseAmount));
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        if (GlobalConfig.outCustomerType > 0) {
            outCustomerIv.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv.setVisibility(View.GONE);
        }

        if (GlobalConfig.appType.equals("Wanyouhaima") || GlobalConfig.appType.equals("palmLife") || GlobalConfig.appType.equals("palmLifeSx")) {
            outCustomerIv2.setVisibility(View.VISIBLE);
        } else {
            outCustomerIv2.setVisibility(View.GONE);
        }

        isDebtMode = true;
        // A pending coupon selection is consumed once. It reruns promotion with type 19 instead of
        // resetting pay data.
        if (isCouponSelected2) {
            isCouponSelected2 = false;

            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(19);
            onRerunPromotion(refreshEvent);

        } else {
            resetPayState();
            setPayData();

            if (prepayMode && ListUtil.isNotEmpty(promotionCoupons)) {
                CouponUseHelper.use(promotionCoupons, code -> {
                    showCouponCount(code);
                    return Unit.INSTANCE;
                });
            }

            // Single pay is turned off only when the discount is recalculated and combined pay
            // does not apply.
            if (PayFragmentDiscountKt.shouldRecalcDiscount(this) && !checkCombinePay()) {
                CheckoutUiHelper.setSinglePay(false);
            }
            loadSubsidy(false, true);
        }

        // These run on every visible show, whichever branch was taken.
        BaseDao.afterPageShown(this);

        refreshDebtRepayment();
    }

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
                                        TablePromotionCoupon.getInstance().getByUid(customerPromotionCoupon.getPromotionCouponUid()).getName(),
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
        List<UnusedCouponItem> unusedBonusCoupons = checkoutState.getUnusedCoupons();
        // The warning text is built from the unused list taken before those coupons are removed.
        String promotionComposites = checkoutState.buildUnusedCouponTip(unusedBonusCoupons);
        checkoutState.removeUnusedCoupons(promotionCoupons, unusedBonusCoupons);
        CouponUseHelper.use(promotionCoupons, new Function1<Integer, Unit>() {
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
                product.setPromotionPassProductUid(WebOrderHelper.getPromotionPassUid(product.getSdkProduct().getUid()));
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
        if (StringUtil.isNotEmpty(externalOrderNo)) {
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
        DeviceSettings.setCheckoutOpen(false);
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
        if (checkoutState.appointmentApplied && checkoutState.sellingData.prepayPayment != null) {
            ticketPayments.add(checkoutState.sellingData.prepayPayment);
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
                        BigDecimal surcharge = checkoutData.paymentDiscountResult.get(methodCode.longValue());
                        if (surcharge != null) {
                            amount = amount.subtract(surcharge);
                        }
                    }
                }

                // A zero-amount entry is dropped only when a deposit payment already covers the
                // ticket.
                if (amount.compareTo(BigDecimal.ZERO) == 0 && checkoutState.appointmentApplied && checkoutState.sellingData.prepayPayment != null) {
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
        // pay item amount, once prepaid cards pay part of the sale (in combined pay or not; a combined
        // pay without a card took a zero prepaid payment).
        if (prepaidCardAmount.signum() > 0) {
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
                setResult(Activity.RESULT_CANCELED, null);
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
                setResult(Activity.RESULT_OK, intent);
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
                        && !ListUtil.isEmpty(checkoutData.saleItems))) {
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
                setResult(Activity.RESULT_CANCELED, null);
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
        if (!(!isCheckoutLoading() && isActive() && isDebtMode && isVisibleToUser() && !ListUtil.isEmpty(payItems)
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
                BigDecimal totalSur = checkoutState.getNetPayable();
                surchargeAmountTv.setText(getString(R.string.prepay_total_amount, CurrencyConfig.symbol + totalSur));

                if (prepaidCardAmount.signum() > 0) {
                    prepaidCardAmountTv.setText(getString(R.string.prepaid_card_amount, CurrencyConfig.symbol + DecimalUtil.format(prepaidCardAmount)));
                } else {
                    prepaidCardAmountTv.setText("");
                }
            }
        }

        PayAmountHelper.refresh(this);
        refreshTotalAmountText();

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

        // the first key typed into the newly chosen field replaces its amount (onKeyboardInput)
        firstInput = true;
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

        // Locking and the online pay are posted through the handler rather than called directly, so they run
        // after the current work on the handler's thread has finished.
        handler.post(this::lockCheckoutControls);
        handler.post(this::startOnlinePay);
    }

    /**
     * Adds up the per-method discounts for every pay item, looking each one up by pay-method code
     * as a Long. Example: items with codes A and B, where A maps to 2.00 and B has no entry, give
     * 2.00. Two items with the same code count that discount twice. Empty items or an empty
     * discount map give zero.
     */
    protected BigDecimal calculateChannelDiscount() {
        if (ListUtil.isEmpty(payItems) || AppState.sellingManager.sellingData.paymentDiscountResult.isEmpty()) {
            return BigDecimal.ZERO;
        }

        BigDecimal sum = BigDecimal.ZERO;
        for (PayItem payItem : payItems) {
            Long key = payItem.getPayMethod().getCode().longValue();
            BigDecimal payDiscount = AppState.sellingManager.sellingData.paymentDiscountResult.get(key);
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
        BaseFragment currentFragment = ((BaseActivity) getActivity()).currentFragment;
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

    void showCheckAgainDialog(String title, String message) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(title, message);
        dialog.setNegativeText(getString(R.string.checkout_direct));
        dialog.setPositiveText(getString(R.string.check_again));
        dialog.setCancelable(false);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onNegative() {
                // Sends a synthetic OK through the normal key path so every OK check runs again,
                // this time with checkoutDirectly set.
                PayFragment.this.checkoutDirectly = true;
                PayFragment.this.sendKeyboardInput("OK");
            }

            @Override
            public void onConfirm(Intent intent) {
                PayFragment.this.checkoutDirectly = false;
                // The first pay item is reset to the full amount due only while this fragment is
                // active; a coupon item keeps its amount.
                if (PayFragment.this.isActive()) {
                    BigDecimal amount = PayFragment.this.discountAmount;
                    PayItem payItem = PayFragment.this.payItems.get(0);
                    if (!payItem.getPayMethod().isCouponPay()) {
                        payItem.setAmount(amount);
                        PayFragment.this.realTakeEt.setText(DecimalUtil.format(amount));
                    }
                    PayFragment.this.updatePayUI("s3");
                }
            }

            @Override
            public void onCancel() {
                PayFragment.this.checkoutDirectly = false;
            }
        });
        dialog.show(this);
    }

    void cancelRequest(String requestName) {
        // Request tags are this fragment's tag plus the request name, so only this fragment's
        // request is cancelled.
        String requestTag = tag + requestName;
        requestTags.remove(requestTag);
        ManagerApp.getRequestQueue().cancelAll(requestTag);
    }

    void showOnlinePayLoading(int duration, String loadingTag) {
        Fragment dialog = this.loadingDialog;
        // A dialog that is already added is kept, so repeated calls do not stack dialogs.
        if (dialog == null || !dialog.isAdded()) {
            boolean customStyle = GlobalConfig.isCustomLoadingStyle();
            // dialog style: 1 default, 3 paying, 4 full screen
            int loadingStyle = 1;
            // Full screen style 4 takes precedence. Style 3 is used only for payments, so refunds
            // stay on style 1 unless full screen is set.
            if (customStyle) {
                if (GlobalConfig.fullScreenLoading) {
                    loadingStyle = 4;
                } else if (!this.isRefund) {
                    loadingStyle = 3;
                }
            }
            this.loadingDialog = LoadingDialog.newInstance(loadingTag,
                    ImageOptions.getString(!this.isRefund ? R.string.online_pay_ing : R.string.refunding), loadingStyle, duration);
            this.loadingDialog.show(this);
        }
    }

    protected void resetPaymentState() {
        this.usedPoint = 0.0F;
        this.sellingData.pointDeductAmount = BigDecimal.ZERO;
        this.usePointTv.setVisibility(View.GONE);
        this.useCouponTv.setVisibility(View.GONE);
        CustomerPointRule customerPointRule;
        SdkCustomer customer;
        // The point exchange row shows only outside refund, edit, recharge and deposit modes and
        // business type 4, for a customer with positive points and an enabled rule of exchange
        // type 1 or 3 that has an amount or exchange rules.
        if (!this.isRefund && (customerPointRule = AppState.customerPointRule) != null
                && customerPointRule.getEnablePointExchange() == 1
                && (AppState.customerPointRule.getPointExchangeType() == 1 || AppState.customerPointRule.getPointExchangeType() == 3)
                && (AppState.customerPointRule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0
                || ListUtil.isNotEmpty(AppState.pointExchangeRules))
                && (customer = this.sellingData.customer) != null && customer.getPoint().signum() > 0
                && !this.isEditMode && !this.isRechargeMode && !this.isDepositMode && GlobalConfig.businessType != 4
                && !PayFragmentDiscountKt.isPointExchangeBlocked(this)) {
            this.exPointLl.setVisibility(View.VISIBLE);
        } else {
            this.exPointLl.setVisibility(View.GONE);
        }
        // A nonzero original ticket uid means the ticket was already paid. The method matching the
        // first original payment is selected, and both the method list and combined pay are
        // locked.
        if (this.sellingManager.originalTicketUid != 0L) {
            SdkTicketPayment tmpPayment = this.sellingManager.ticketPayments.get(0);
            for (int i = 0; i < this.customerPayMethods.size(); i++) {
                if (this.customerPayMethods.get(i).getCode().equals(tmpPayment.getPayMethodCode())) {
                    updatePayMethodItem(i);
                    break;
                }
            }
            this.payMethodRv.setEnabled(false);
            this.combinePayCb.setEnabled(false);
        } else if (PayMethodPreselector.tryPreselect(this, true)) {
            return;
        } else {
            if (this.sellingData.customer != null) {
                CheckoutUiHelper.selectCustomerPayMethod(this);
            } else {
                List<SdkCustomerPayMethod> list = this.customerPayMethods;
                if (list != null && list.size() > 0) {
                    if (DefaultPayMethodHelper.applyDefault(this)) {
                        return;
                    }
                    if (this.defaultPayMethodIndex > -1) {
                        updatePayMethodItem(this.defaultPayMethodIndex);
                    } else {
                        AppLog.i("resetDefault = " + this.customerPayMethods.get(0).getCode());
                        // Code 48 is never chosen as the default. If it is the only method, the
                        // list is hidden and every button of the dialog leaves the page.
                        if (this.customerPayMethods.get(0).getCode().intValue() != 48) {
                            updatePayMethodItem(0);
                        } else if (this.customerPayMethods.size() > 1) {
                            updatePayMethodItem(1);
                        } else {
                            this.payMethodRv.setVisibility(View.INVISIBLE);
                            WarningDialogFragment d = WarningDialogFragment.newInstance(R.string.payment_null_toast);
                            d.setSingleButton(true);
                            d.setCanceledOnTouchOutside(false);
                            d.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent intent) {
                                    getActivity().onBackPressed();
                                }

                                @Override
                                public void onCancel() {
                                    getActivity().onBackPressed();
                                }

                                @Override
                                public void onNegative() {
                                    getActivity().onBackPressed();
                                }
                            });
                            d.show(this);
                        }
                    }
                }
            }
        }
    }

    protected void selectDefaultPayMethod() {
        if (this.sellingData.customer != null) {
            CheckoutUiHelper.selectCustomerPayMethod(this);
        } else {
            List<SdkCustomerPayMethod> list = this.customerPayMethods;
            if (list != null && list.size() > 0) {
                if (this.defaultPayMethodIndex > -1) {
                    updatePayMethodItem(this.defaultPayMethodIndex);
                } else if (this.customerPayMethods.get(0).getCode().intValue() != 48 &&
                        this.customerPayMethods.get(0).getCode().intValue() != -700) {
                    updatePayMethodItem(0);
                } else if (this.customerPayMethods.size() > 1) {
                    updatePayMethodItem(1);
                }
            }
        }
    }

    protected void initPreTicketUid() {
        // A preset ticket uid is reused so the ticket keeps its id; otherwise a new one is
        // generated. Each call also starts a new session id.
        if (!TextUtils.isEmpty(this.presetTicketUid)) {
            AppState.checkoutState.preTicketUid = TicketUidUtil.parse(this.presetTicketUid);
        } else {
            AppState.checkoutState.preTicketUid = DecimalUtil.generateUid();
        }
        // the till reads the same uid as the sale's ticket uid (TicketUtil, the prepay event, its logs)
        AppState.sellingManager.ticketUid = AppState.checkoutState.preTicketUid;
        AppLog.i("onCreateView preTicketUid = " + AppState.checkoutState.preTicketUid);
        this.sessionId = IdUtil.createId();
    }

    boolean onKeyboardInput(String input) {
        AppLog.i("inputText = " + input);
        boolean loading = isPayFragmentLoading();
        AppLogger.getInstance().log(tag, "键盘输入inputText: ", input, ", isPayFragmentLoading=", loading);
        // Keys are ignored while any loading is showing, so a payment cannot be started twice.
        if (loading) {
            return false;
        }
        if (this.memberHintTv != null) {
            // When the card amount is zero on tab 0 or 1, every key is refused before anything
            // else is checked, including OK and REMARK.
            if (this.cardAmount2.compareTo(BigDecimal.ZERO) == 0 && (this.currentPayTab == 0 || this.currentPayTab == 1)) {
                showToast(R.string.fix_price_product_cant_discount_price);
                return false;
            }
            if (input.equals("REMARK")) {
                return true;
            }
            if (input.equals("OK")) {
                // A reason is required only when the discount is not full or a custom price is
                // set, and never in edit mode or when the checkout state says to skip it. Checkout
                // stops here; the listener applies the reason afterwards.
                if (GlobalConfig.requirePriceChangeReason && this.changePriceReason == null && (
                        this.sellingData.discount.compareTo(DecimalUtil.FULL_DISCOUNT) != 0 || this.sellingData.manualGift != null) && !this.isEditMode &&
                        !AppState.checkoutState.skipPriceChangeReason) {
                    PopupRemark popupRemark =
                            PopupRemark.newInstance(this.changePriceReason);
                    popupRemark.setTitle(ImageOptions.getString(R.string.str_change_price_reason));
                    popupRemark.setHint(ImageOptions.getString(R.string.str_change_price_reason_hint));
                    popupRemark.setRequired(true);
                    popupRemark.setInputType(9);
                    popupRemark.setOnRemarkListener(reason -> applyPriceChangeRemark(reason));

                    ((BaseActivity) PayFragment.this.getActivity()).showFragment(popupRemark);
                    return false;
                }
                // While locked, OK is swallowed without feedback.
                if (this.payLocked) {
                    return false;
                }
                // At least one real pay method is needed; the NULL placeholder does not count.
                if (!ListUtil.isEmpty(this.payItems) && !this.payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                    for (PayItem payItem : this.payItems) {
                        // A point pay method without config first runs setup and aborts this
                        // checkout.
                        if (payItem.getPayMethod().isPointPay() && PointPayHelper.getConfig() == null) {
                            final SdkCustomerPayMethod mPayMethod = payItem.getPayMethod();
                            showToast(getString(R.string.first_use_ph, mPayMethod.getShowName()));
                            PointPayHelper.startSetup(this, mPayMethod);
                            return false;
                        }
                    }
                    if (PayFragmentDiscountKt.isCardPayEnabled(this)) {
                        // With a negative amount due, no prepaid card amount sends it to the
                        // coupon handler; a positive prepaid card amount stops checkout with an
                        // error dialog instead.
                        if (this.prepaidCardAmount.compareTo(BigDecimal.ZERO) <= 0 ||
                                this.discountAmount.signum() >= 0) {
                            if (this.discountAmount.signum() < 0) {
                                CouponHelper.handleNegativeAmount(this, this.discountAmount.abs());
                                return false;
                            }
                        } else {
                            WarningDialogFragment.newInstance(this.getString(R.string.appointment_prepaid_amount_error)).show(this);
                            return false;
                        }
                    }
                    return CheckoutPayHelper.tryCheckout(this);
                } else {
                    showToast(R.string.choose_at_least_one_payment_method);
                    return false;
                }
            }
            // In business types 3 and 4, tab 3 takes no typed input.
            if ((GlobalConfig.businessType != 3 && GlobalConfig.businessType != 4) || this.currentPayTab != 3) {
                // Outside combined pay, tab 3 can be edited only when the first method is code 1.
                if (!this.combinePayCb.isChecked() && this.currentPayTab == 3 && ListUtil.isNotEmpty(this.payItems) && getPayMethod(0).getCode().intValue() != 1) {
                    showToast(R.string.no_cash_pay_can_not_change);
                    return false;
                }
                if ((this.currentPayTab == 3 && getPayMethod(0).isCouponPay()) || (this.currentPayTab == 4 && getPayMethod(1).isCouponPay())) {
                    showToast(R.string.tuangou_coupon_cannot_mdf);
                    return false;
                }
                // The first key replaces the prefilled amount instead of appending to it.
                if (this.firstInput) {
                    AppLog.i("firstInput");
                    this.memberHintTv.setText("");
                    this.firstInput = false;
                    this.memberHintTv.setSelected(false);
                    if (this.mainCursorIv != null) {
                        AppLog.i("firstInput 222");
                        Drawable drawable = this.mainCursorIv.getBackground();
                        if (drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).start();
                        }
                    }
                }
                if (input.equals("DEL")) {
                    if (this.memberHintTv.length() > 0) {
                        this.memberHintTv.setText(memberHintTv.getText().subSequence(0, this.memberHintTv.length() - 1));
                    }
                } else if (input.equals("ALL_DEL")) {
                    this.memberHintTv.setText("");
                } else {
                    // Keys other than DEL and ALL_DEL are appended as text, with no numeric check
                    // here.
                    String str = this.memberHintTv.getText() + input;
                    AppLog.i("inputText = " + str);
                    this.memberHintTv.setText(str);
                }
                return true;
            }
        }
        return false;
    }

    protected synchronized void saveAllData(final List<SdkTicketPayment> payments) {
        AppLogger.getInstance().log(tag, "保存数据saveAllDataThread: ", this);
        // The synchronized method plus this flag let only one save start. The flag is not cleared
        // anywhere in this method.
        if (this.isSaving) {
            return;
        }
        // With no products yet, the save is not started. Pay is submitted again so that it can run
        // once the calculation has finished.
        if (isProductsEmpty()) {
            AppLogger.getInstance().log(tag, "saveAllDataThread blocked", "salingPlus=", sellingData.products.size(), "resultPlus=0");
            showToast(R.string.checkout_calculating_retry);
            submitPay();
            return;
        }
        this.isSaving = true;
        PlusUtil.setState(3);
        // The pay tip is shown only in pay mode 0 and only when the config allows it for these
        // payments.
        if (GlobalConfig.showPayTip(payments) && this.payMode == 0) {
            PayTip tipData;
            if (payments.size() == 1 && payments.get(0).isValririoPay()) {
                tipData = new PayTip.Builder().setBrand("示例付").setAction("收款").setAmount(DecimalUtil.format(this.discountAmount)).setMessage(null).setPersistent(false).build();
            } else {
                tipData = new PayTip.Builder().setAmount(DecimalUtil.format(this.discountAmount)).setPersistent(false).setMessage("成功收款").build();
            }
            PayTipDisplay.getInstance().show(requireActivity(), tipData, null);
        }

        prepareExchangeProducts(payments);
        AppLogger.getInstance().log(tag, "保存单据，商品数量=", products.size());
        // The save runs on its own thread, so notifyStep(11) below fires before the payment has
        // been submitted.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                submitPayment(false, payments, null);
            }
        };
        new Thread(runnable).start();
        PayMethodManager.notifyStep(11);
    }

    boolean isPayFragmentLoading() {
        // Busy if this fragment is busy, its loading dialog is showing, or the activity reports
        // loading.
        return this.isBusy || ((this.loadingDialog != null && this.loadingDialog.isShowing()) || (getActivity() != null && ((BaseActivity) getActivity()).isLoading()));
    }

    void startPayWhenRecalcDone() {
        if (SellingManager.isCalculating) {
            showLoading();
            AppLogger.getInstance().log(tag, "跑促销中，等待促销跑完再发起支付");
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // wait at most 10 seconds for the promotion calculation to finish
                    final long deadline = System.currentTimeMillis() + 10000L;
                    // Polls every 10 ms for at most 10 seconds. If recalculation is still running
                    // at the deadline, payment starts anyway.
                    while (System.currentTimeMillis() < deadline && SellingManager.isCalculating) {
                        SystemClock.sleep(10L);
                    }
                    // The wait can outlast the fragment, so nothing is posted once it is gone.
                    if (!PayFragment.this.isActive()) {
                        return;
                    }
                    // The pay flow runs through the fragment's handler, not on the pool thread.
                    PayFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startPayFlow();
                        }
                    });
                }
            });
        } else {
            startPayFlow();
        }
    }

    public void startOnlinePayAfterSave(boolean newOnlinePay) {
        AppLogger.getInstance().log(tag, "startOnlinePayAfterSaveOrder, newOnlinePay = " + newOnlinePay + ", onlinePayCode = " + onlinePayCode);
        if (selectedPayMethod.getCode().intValue() == -501) {
            BaseDao.payWithTopUp(this, selectedPayMethod);
        } else if (KPayHelper.INSTANCE.isKPayMethod(selectedPayMethod.getCode())) {
            KPayRequest kPayRequest = new KPayRequest(selectedPayMethod, paidTotal, String.valueOf(AppState.checkoutState.preTicketUid));
            kPayRequest.setOnlinePayCode(onlinePayCode);
            Intent intent = new Intent(getContext(), KPayActivity.class);
            intent.putExtra("KPayRequest", kPayRequest);
            // The KPay result comes back on request code 6037 and other online pay results on
            // 6030.
            startActivityForResult(intent, 6037);
        } else {
            Intent intent = new Intent(getContext(), PayActivity.class);
            List<AliPayProductItem> list = OnlinePayApi.toAliPayProductItems(sellingData.products);
            String operator = AppState.cashierData != null && AppState.cashierData.getLoginCashier() != null
                    ? AppState.cashierData.getLoginCashier().getJobNumber() : null;
            PaymentPayRequest payReq = new PaymentPayRequest(onlinePayCode, selectedPayMethod, AppState.checkoutState.preTicketUid, paidTotal, list, operator);
            payReq.setBillInfo(OnlinePayApi.buildOnlinePayBillInfo());
            payReq.setNewOnlinePay(newOnlinePay);
            // Debt pay always uses the new online pay path and never allows a forced checkout,
            // whatever newOnlinePay says.
            if (selectedPayMethod.isDebtPay()) {
                payReq.setNewOnlinePay(true);
                payReq.setAllowForceCheckout(false);
                // The password is sent only in digested form, and only when one is set.
                if (!TextUtils.isEmpty(debtSubject.getPsw())) {
                    OnlinePayExtParams extParams = new OnlinePayExtParams();
                    String secPwd = DigestUtil.hexDigest(debtSubject.getPsw());
                    extParams.setDebtPassword(secPwd);
                    payReq.setExtParams(extParams);
                }
            }
            // For code -701 with an open check pending, checkAndOpen runs on the UI thread and
            // PayActivity is not started. The request built above is dropped.
            if (sellingManager.needOpenCheck && TextUtils.equals(onlinePayCode, String.valueOf(-701))) {
                ThreadUtils.run(() -> checkAndOpen());
                return;
            }
            intent.putExtra("paymentPayRequest", payReq);
            startActivityForResult(intent, 6030);
        }
    }

    public boolean handleBackPressed() {
        // When leaving after checkout, back waits for the save. pendingBack records the press, and
        // the call reports it as handled either way.
        if (this.backAfterCheckout) {
            AppLog.i("backAfterCheckout hasSaved = " + this.hasSaved);
            if (this.hasSaved) {
                getActivity().onBackPressed();
                finishPayAndReset();
            } else {
                this.pendingBack = true;
            }
            return true;
        }
        return false;
    }

    protected void enableControls() {
        // Views may already be released when this is called late.
        if (!isActive()) {
            return;
        }
        resetPayViews();
        keyboardFragment.resetInput();
        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);
        privilegeCardLl.setEnabled(true);
        guiderLl.setEnabled(true);
        alipayBrushFaceIv.setEnabled(true);
        splitBtn.setEnabled(true);
    }

    /**
     * Sends each result on by request code. Every path that counts as paid sets paySucceeded,
     * locks the checkout controls and posts the rest of the work to the handler. That work runs
     * after this callback returns, so the fragment may no longer be active when it runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.getInstance().log(tag, "onActivityResult requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + RemarkUtil.describe(data));
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with 22222 reads the global settings again: the number pad, quick pay, offline
        // mode, numbering and the zero-wipe text. On a tablet with the number panel hidden, the
        // pad stays gone whatever numberPadEnabled says.
        if (requestCode == 22222) {
            if (DeviceUtil.isTablet() && AppState.hideNumberPanel) {
                numberLl.setVisibility(View.GONE);
            } else {
                numberLl.setVisibility(GlobalConfig.numberPadEnabled && !GlobalConfig.numberPadHidden
                        ? View.VISIBLE : View.GONE);
            }
            refreshDeliveryVisibility();
            quickPayEnabled = !GlobalConfig.quickPayDisabled;
            offlineEnabled = !GlobalConfig.offlineDisabled;
            refreshNumber();
            updateStartNumber();
            refreshWipeZeroText();
        } else if (requestCode == OutCustomerHelper.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                sellingData.outCustomer = (OuterCustomer) data.getSerializableExtra("OUT_CUSTOMER");
                if (sellingData.outCustomer != null) {
                    outCustomerSelected = true;
                    outCustomerIv.setSelected(true);
                } else {
                    outCustomerIv.setSelected(false);
                }
                EventLogger.log(this);
            }
            return;
        } else if (requestCode == ThirdPartyPayLauncher.REQUEST_CODE) {
            AppLog.info("resultCode = " + resultCode);
            // Without an Intent there is no payResultData to read. The pay state is reset so the
            // sale can be paid again.
            if (data == null) {
                AppLogger.getInstance().log(tag, "SDK支付异常data=null");
                resetPayState();
                return;
            }
            PayResult result = (PayResult) data.getSerializableExtra("payResultData");
            AppLogger.getInstance().record("返回Acme收银界面，payResultCode=" + payResultCode);
            // Only the message shown depends on payResultCode. The rest of this RESULT_OK path
            // finishes the sale whatever that code was.
            if (resultCode == Activity.RESULT_OK) {
                payResultCode = result.getResultCode();
                if (payResultCode == 0) {
                    showToast(R.string.pay_success);
                } else {
                    String message = result.getMessage();
                    if (message != null) {
                        showToast(message);
                    } else {
                        showToast(R.string.order_pay_unconfirm_warning);
                    }
                }

                sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                CheckoutUiHelper.setLoading(false);

                sellPayments = result.getPayments();

                // The reference number of the first returned payment is added to
                // sellingData.source. With payUid "123", reserve2 "R" and source "X", source
                // becomes "X(" + label + "123, R)". One brand check gives an empty reference and
                // another uses the "Trace No.:" label instead of the platform string.
                if (ListUtil.isNotEmpty(sellPayments)) {
                    if (GlobalConfig.brand.equals("landiERP")) {
                        sellPayments.get(0).getSn();
                    }
                    String thirdPayUid;
                    if (GlobalConfig.brand.equals("tyro")) {
                        thirdPayUid = "";
                    } else {
                        String payUid = sellPayments.get(0).getPayUid();
                        String paymentNoLabel = getString(R.string.platform_payment_no);
                        thirdPayUid = (GlobalConfig.brand.equals("pax") || GlobalConfig.brand.equals("kybiopos")
                                ? "Trace No.:" : paymentNoLabel) + payUid;

                        String reserve2 = sellPayments.get(0).getReserve2();
                        if (StringUtil.hasText(reserve2)) {
                            thirdPayUid = thirdPayUid + ", " + reserve2;
                        }
                    }

                    AppLog.debug("abc", "thirdPayUid >>> " + thirdPayUid);
                    SellingData currentSellingData = AppState.sellingManager.sellingData;
                    currentSellingData.source = currentSellingData.source != null ?
                            AppState.sellingManager.sellingData.source + "(" + thirdPayUid + ")" : thirdPayUid;
                }

                // Surcharge and gratuity are replaced only when the result carries them. Otherwise
                // the values already on the fragment are kept.
                BigDecimal surcharge = (BigDecimal) data.getSerializableExtra("surchargeAmount");
                if (surcharge != null) {
                    surchargeAmount = surcharge;
                }

                paySucceeded = true;
                AppLogger.getInstance().log(tag, "SDK支付成功返回...");

                BigDecimal gratuity = (BigDecimal) data.getSerializableExtra("gratuityAmount");
                if (gratuity != null) {
                    gratuityAmount = gratuity;
                }
                lockCheckoutControls();
                // Posted so it runs after this callback. While a coupon step is still running on
                // an active screen the flow is not cancelled. A screen that is no longer active
                // always cancels.
                handler.post(() -> {
                    if (isActive()) {
                        if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                            cancelPayFlow();
                        }
                    } else {
                        AppLogger.getInstance().log("在线支付老界面回到收钱界面，收钱界面被销毁");
                        cancelPayFlow();
                    }
                });

                // Cleared only after the success work has been queued. The failure branch leaves
                // it to resetPayState.
                waitingSdkPay = false;
            } else {
                AppLogger.getInstance().log(tag, "SDK支付失败=" + result.getMessage());

                showToast(result.getMessage());
                resetPayState();
            }
        } else if (requestCode == 6037) {
            AppLogger.getInstance().log(tag + "KPayActivity 回调:" + resultCode);
            KPayResponse kPayResponse = (KPayResponse) data.getSerializableExtra("KPayResponse");
            if (resultCode == Activity.RESULT_OK) {
                if (ticketMaker != null) {
                    ticketMaker.setRemark(AppState.sellingManager.sellingData.source);
                    if (kPayResponse != null) {
                        KPayQuery kPayQuery = kPayResponse.getKPayQuery();
                        String extInfo = JsonUtil.getGson().toJson(kPayQuery);
                        AppLog.info("xyz---->extInfo = " + extInfo);
                        ticketMaker.getOnlinePayResult().setExtInfo(extInfo);
                        // An empty transaction number falls back to the reference number for the
                        // external order number.
                        if (TextUtils.isEmpty(kPayQuery.getTransactionNo())) {
                            ticketMaker.getOnlinePayResult().setExternalOrderNo(kPayQuery.getRefNo());
                        } else {
                            ticketMaker.getOnlinePayResult().setExternalOrderNo(kPayQuery.getTransactionNo());
                        }
                        ticketMaker.getOnlinePayResult().setLocalOrderNo(kPayQuery.getOutTradeNO());
                    }
                }

                paySucceeded = true;

                lockCheckoutControls();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                                cancelPayFlow();
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收钱界面，收钱界面被销毁");
                            cancelPayFlow();
                        }
                    }
                });
            } else {
                // Every non-OK result clears the local pre-order by default. Only a plain cancel
                // that carries a response can keep it, through getClearLocalPreOrder.
                boolean clearPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (kPayResponse != null) {
                        clearPreOrder = kPayResponse.getClearLocalPreOrder();
                    }
                }

                onlinePayCode = null;
                cancelPayFlow();
                resetPayState();

                release(clearPreOrder);
            }
        } else if (requestCode == 6030) {
            AppLogger.getInstance().log(tag + "PayActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                applyOnlinePayResult(paymentPayResponse.getSdkOnlinePayResult());
                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    if (TextUtils.isEmpty(AppState.sellingManager.sellingData.source)) {
                        AppState.sellingManager.sellingData.source = paymentPayResponse.getRemark();
                    } else {
                        // Appended straight after any existing source text, with no separator.
                        AppState.sellingManager.sellingData.source += paymentPayResponse.getRemark();
                    }
                    if (ticketMaker != null) {
                        ticketMaker.setRemark(AppState.sellingManager.sellingData.source);
                        ticketMaker.setForceComplete(paymentPayResponse.isForceComplete());
                    }
                }

                paySucceeded = true;
                lockCheckoutControls();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                                cancelPayFlow();
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付新界面回到收钱界面，收钱界面被销毁");
                            cancelPayFlow();
                        }
                    }
                });
            } else {
                // As with the other online pay result, only a cancel with a response may keep the
                // local pre-order.
                boolean clearPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    PaymentPayResponse paymentPayResponse = (PaymentPayResponse) data.getSerializableExtra("paymentPayResponse");
                    clearPreOrder = paymentPayResponse != null ?
                            paymentPayResponse.getClearLocalPreOrder() : clearPreOrder;
                }

                onlinePayCode = null;
                cancelPayFlow();
                resetPayState();

                release(clearPreOrder);
                // With a customer attached, a refresh is scheduled 150 ms later rather than run
                // inside this callback.
                if (sdkCustomer != null) {
                    ThreadUtils.runDelayed(PayFragment::refreshLater, 150L);
                }
            }
        } else if (requestCode == 8668) {
            AppLogger.getInstance().log(tag + "WaitSwingCardActivity 回调:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                PaymentResult paymentResult = (PaymentResult) data.getSerializableExtra("cardPaySuccess");
                if (paymentResult == null) {
                    return;
                }

                // The card result replaces sellingData.source instead of appending to it. The card
                // number is included only when it has text.
                StringBuffer sb = new StringBuffer();
                if (StringUtil.hasText(paymentResult.getCardNo())) {
                    sb.append("卡号：" + paymentResult.getCardNo() + ",");
                }
                sb.append("订单编号:").append(paymentResult.getOrderNo());
                AppState.sellingManager.sellingData.source = sb.toString();
                // A payTime of 0 means no time came back, so the current time is used.
                if (paymentResult.getPayTime() != 0L) {
                    AppState.payTime = DateUtil.formatTimestamp(paymentResult.getPayTime());
                } else {
                    AppState.payTime = AmountUtil.now();
                }

                swipeBingCardIcCode = paymentResult.getIcCode();

                paySucceeded = true;
                lockCheckoutControls();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            if (!CouponHelper.isCouponRunning(PayFragment.this)) {
                                cancelPayFlow();
                            }
                        } else {
                            AppLogger.getInstance().log("在线支付老界面回到收钱界面，收钱界面被销毁");
                            cancelPayFlow();
                        }
                    }
                });
            } else {
                // refused or cancelled on the wait screen: the controls go2SwingCard locked are unlocked
                cancelPayFlow();
            }
        } else if (requestCode == 6032) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned payment is copied into a new online pay result on ticketMaker.
                // currentPayment, when set, is added as a payment of its own.
                SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) data.getSerializableExtra("adyenPayResponse");

                AdyenOrderDO adyenOrderDO = sdkTicketPayment.getAdyenOrderDO();
                adyenOrderNo = adyenOrderDO.getAdyenOrderNo();
                SurchargeHelper.applySurcharge(this, adyenOrderDO.getSurchargeAmount());
                if (ticketMaker != null) {
                    SdkOnlinePayResult sdkOnlinePayResult = new SdkOnlinePayResult();
                    sdkOnlinePayResult.setPaymentCode(sdkTicketPayment.getPayMethodCode());
                    sdkOnlinePayResult.setLocalOrderNo(sdkTicketPayment.getLocalOrderNo());
                    sdkOnlinePayResult.setExternalOrderNo(sdkTicketPayment.getExternalOrderNo());
                    sdkOnlinePayResult.setCouponFee(sdkTicketPayment.getCouponFee());
                    ticketMaker.setOnlinePayResult(sdkOnlinePayResult, sdkTicketPayment.getPayMethodCode());
                    if (currentPayment != null) {
                        ticketMaker.addPayment(currentPayment);
                    }
                }

                paySucceeded = true;
                lockCheckoutControls();
                handler.post(() -> finishOnlinePay());

                waitingSdkPay = false;

                // The success event goes on the bus only when sendPayEvent is on.
                if (GlobalConfig.sendPayEvent) {
                    BusProvider.getInstance().post(new PaySuccessEvent(adyenOrderDO.getPayRes()));
                }
            } else {
                // adyenPayDel defaults to false when the flag is missing. The order and pay
                // numbers are then cleared so a new attempt does not carry over the old ones.
                release(data.getBooleanExtra("adyenPayDel", false));

                cancelPayFlow();
                resetPayState();

                adyenOrderNo = null;
                thirdOrderNo = null;
                thirdPayInfo = null;
                onlinePayCode = null;
            }
        } else if (requestCode == 12356) {
            // submitPay runs before resultCode is checked, so it happens for every result code,
            // cancel included.
            submitPay();
            if (previewPayShown) {
                FragmentNavigator.navigateBack(PayFragment.this);
            }

            // Result code 1 sits apart from RESULT_OK (-1) and RESULT_CANCELED (0). Here it means
            // the payment already finished on the other screen, so the ticket is saved at once.
            if (resultCode == 1) {
                showToast(R.string.presentation_pay_success);
                onSaveTicketFinished(fragmentState);
            } else if (resultCode == Activity.RESULT_OK) {
                scannedOnlinePay = true;
                onlinePayCode = data.getStringExtra("code");
                AppLogger.getInstance().log(tag, "onActivityResult WaitOnlinePayScannerActivity onlinePayCode=", onlinePayCode);
                // For group pay, the scanned code first picks the real pay method. Both
                // selectedPayMethod and sdkTicketPayment_online are replaced before submitting. On
                // error the scan state is cleared and the flow cancelled.
                if (selectedPayMethod.isGroupPay()) {
                    AppLog.debug("abc", "---------------- onlinePayCode ------ " + onlinePayCode);
                    AppState.queryPayMethod(onlinePayCode, new SdkCustomerPayMethod.PayMethodMergeSettingListener() {
                        @Override
                        public void error(String msg) {
                            showToast(msg);

                            scannedOnlinePay = false;
                            onlinePayCode = null;
                            cancelPayFlow();
                        }

                        @Override
                        public void success(SdkCustomerPayMethod customerPayMethod) {
                            selectedPayMethod = customerPayMethod;
                            sdkTicketPayment_online = customerPayMethod;

                            // Submission goes through mainHandler, not straight from the listener
                            // callback.
                            mainHandler.post(this::submitOnline);
                        }

                        private void submitOnline() {
                            submitPayment();
                        }
                    });
                } else {
                    mainHandler.post(PayFragment.this::scheduleRefresh);
                }
            } else {
                cancelPayFlow();
            }
        } else if (requestCode == 12357) {
            if (previewPayShown) {
                FragmentNavigator.navigateBack(PayFragment.this);

                // Tab 0 is reset in a posted runnable, after the preview screen has been popped.
                if (resultCode == Activity.RESULT_CANCELED) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetPayTab(0);
                        }
                    });
                }
            }

            if (resultCode == 1) {
                showToast(R.string.presentation_pay_success);

                onSaveTicketFinished(fragmentState);

                // On success the ticket is saved before submitPay. Any other result only logs the
                // wait step.
                submitPay();
            } else {
                logStep("waitOnlinePayStatus");
            }
        } else if (requestCode == 12306) {
            if (resultCode == Activity.RESULT_OK) {
                WanYouCustomerResponseData responseData = (WanYouCustomerResponseData) data.getSerializableExtra("OUT_CUSTOMER");
                CheckoutUiHelper.saveWanYouCustomer(responseData);
                if (responseData != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                WanYouCouponResponseData wyCoupon = (WanYouCouponResponseData) data.getSerializableExtra("OUT_COUPON");
                if (wyCoupon != null) {
                    // Coupon type 2 is a rate: the coupon discount times AmountUtil.UNIT, rounded,
                    // becomes the discount and pointMoney. Any other type is taken off as an
                    // amount.
                    if (wyCoupon.getCouponType() == 2) {
                        usingWanyouDiscount = 1;
                        discount = AmountUtil.toBigDecimal(wyCoupon.getDiscount()).multiply(AmountUtil.UNIT);
                        discount = RemarkUtil.roundAmount(discount);
                        discountEt.setText(AmountUtil.format(discount));
                        sellingData.manualGift = null;
                        sellingData.pointMoney = discount;
                        sellingData.payPoint = BigDecimal.ZERO;
                        AppLog.info("sellingData.payPoint = " + sellingData.payPoint);
                        refreshPayAmount();
                    } else {
                        usingWanyouDiscount = 0;

                        BigDecimal moneyExchangeRate = AmountUtil.UNIT;
                        sellingData.pointMoney = moneyExchangeRate;
                        BigDecimal couponMoney = AmountUtil.toBigDecimal(wyCoupon.getDiscount());
                        // The amount after the coupon never goes below zero. A coupon of 120 on a
                        // total of 100 gives 0.
                        if (totalAmount.subtract(couponMoney).signum() >= 0) {
                            discountedAmount = totalAmount.subtract(couponMoney);
                        } else {
                            discountedAmount = BigDecimal.ZERO;
                        }

                        afterAmountTv.setText(AmountUtil.format(discountedAmount));
                        // The coupon is turned back into a rate on the discountable part only.
                        // With total 100, nonDiscount 20, discountable 80 and coupon 10, the
                        // amount is 90 and the discount is (90 - 20) / 80 = 0.875 of UNIT, kept to
                        // 9 decimals.
                        discount = discountedAmount.subtract(nonDiscountAmount).multiply(moneyExchangeRate)
                                .divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                        // manualGift is set only when the coupon changed the amount. An unchanged
                        // total leaves it null.
                        if (discountedAmount.compareTo(totalAmount) != 0) {
                            sellingData.manualGift = discountedAmount;
                        } else {
                            sellingData.manualGift = null;
                        }

                        sellingData.payPoint = BigDecimal.ZERO;
                        refreshPayAmount();
                    }
                } else {
                    // With no coupon returned but coupon data already present, the discount goes
                    // back to UNIT. This check runs before saveWanYouCoupon at the end of the
                    // branch.
                    if (CheckoutUiHelper.getCouponData() != null) {
                        usingWanyouDiscount = 1;
                        discount = AmountUtil.UNIT;
                        discountEt.setText(AmountUtil.format(discount));
                        sellingData.manualGift = null;
                        sellingData.pointMoney = discount;
                        sellingData.payPoint = BigDecimal.ZERO;
                        AppLog.info("sellingData.payPoint = " + sellingData.payPoint);
                        refreshPayAmount();
                    }
                }

                CheckoutUiHelper.saveWanYouCoupon(wyCoupon);
            }
        } else if (requestCode == 12307) {
            if (resultCode == Activity.RESULT_OK) {
                palmLifeCustomer = (PalmLifeCustomer) data.getSerializableExtra("outCustomer");
                palmLifeOrderResponse = (PalmLifeUploadOrderResponse) data.getSerializableExtra("outData");

                // The selection icon follows whether a customer came back. The amount below comes
                // from the member pay money in the order response.
                if (palmLifeCustomer != null) {
                    outCustomerIv2.setSelected(true);
                } else {
                    outCustomerIv2.setSelected(false);
                }

                if (palmLifeCustomer != null) {
                    usingWanyouDiscount = 0;

                    BigDecimal moneyExchangeRate = AmountUtil.UNIT;
                    sellingData.pointMoney = moneyExchangeRate;

                    BigDecimal couponMoney = new BigDecimal(palmLifeOrderResponse.getMemberPayMoney());
                    if (couponMoney.signum() != 0) {
                        couponMoney = couponMoney.divide(moneyExchangeRate);
                    }

                    discountedAmount = couponMoney.add(BigDecimal.ZERO);

                    afterAmountTv.setText(AmountUtil.format(discountedAmount));
                    // This guard keeps divide from throwing ArithmeticException when nothing is
                    // discountable. The discount then falls back to the exchange rate.
                    if (discountableAmount.signum() != 0) {
                        discount = discountedAmount.subtract(nonDiscountAmount).multiply(moneyExchangeRate)
                                .divide(discountableAmount, 9, RoundingMode.HALF_EVEN);
                    } else {
                        discount = moneyExchangeRate;
                    }

                    if (discountedAmount.compareTo(totalAmount) != 0) {
                        sellingData.manualGift = discountedAmount;
                    } else {
                        sellingData.manualGift = null;
                    }

                    sellingData.payPoint = BigDecimal.ZERO;
                    refreshPayAmount();
                } else {
                    // With no customer returned, the same reset as a missing coupon is used: the
                    // discount and pointMoney go back to UNIT and manualGift is cleared.
                    usingWanyouDiscount = 1;
                    discount = AmountUtil.UNIT;
                    discountEt.setText(AmountUtil.format(discount));
                    sellingData.manualGift = null;
                    sellingData.pointMoney = discount;
                    sellingData.payPoint = BigDecimal.ZERO;
                    AppLog.info("sellingData.payPoint = " + sellingData.payPoint);
                    refreshPayAmount();
                }
            }
        }
    }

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
                if (GlobalConfig.runMode == 2 && DeviceUtil.isUnsupportedMode()) {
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is built for a destroyed fragment or while its screen is going (an app restart finishes it).
        // Returning null leaves the fragment without content.
        if (destroyed) {
            return null;
        }

        if (requireActivity().isFinishing()) {
            return null;
        }

        // Static, so each newly created instance overwrites it. This is the calling thread's CPU
        // time, not wall-clock time.
        createdTime = SystemClock.currentThreadTimeMillis();

        View view = inflater.inflate(R.layout.fragment_pay_new, container, false);
        rootView = view;
        ButterKnife.bind(this, view);

        onViewInflated();
        initPreTicketUid();

        AppLogger.getInstance().log(tag, "打开收银页面" + toString());

        CheckoutUiHelper.reset();
        PayTracker.begin();

        // Every argument-driven field keeps its default when no arguments are passed.
        if (getArguments() != null) {
            invoiceDisabled = getArguments().getBoolean("isFromTakeout");
            exPointText = getArguments().getString("webOrderNo");
            payMethodText = getArguments().getString("sourceRemark");
            customerRemark = getArguments().getString("webReservationTime");
            realTakeAmount = (BigDecimal) getArguments().getSerializable("shippingFee");
            couponCode = getArguments().getString("webInStoreTime");
            daySeq = getArguments().getString("daySeq");
            SdkTicketDeliveryType tBD = (SdkTicketDeliveryType) getArguments().getSerializable("webDeliveryType");
            if (tBD != null) {
                deliveryType = tBD;
            }
            prepayMode = getArguments().getBoolean("receiveTheDeposit");
            isLocked = getArguments().getBoolean("hidePromotionEntrance");
            customerPayMethods = (List<SdkCustomerPayMethod>) getArguments().getSerializable("customPayMethods");
            pendingCode = getArguments().getString("backTvName");
            if (invoiceDisabled || isLocked) {
                discountCouponLl.setVisibility(View.GONE);
                afterAmountLl.setClickable(false);
            }
            confirmed = getArguments().getBoolean("needFullPay");
            prepayAmount = (BigDecimal) getArguments().getSerializable("prepayAmount");
            // With no prepayAmount argument, the current sale's prepay amount is used.
            if (prepayAmount == null) {
                prepayAmount = AppState.sellingManager.sellingData.prepayAmount;
            }

            // The change limit equals the prepay amount, so it may be null if both sources are
            // null.
            changeLimit = prepayAmount;
            appointmentUid = getArguments().getLong("appointmentUid");
            cardMode = getArguments().getBoolean("isFromDianDanAndShouYin");

            // Deposit mode hides the function row, help and print options. The discount row stays
            // only when deposit discounts are allowed.
            if (prepayMode) {
                funLl.setVisibility(View.GONE);
                if (!DeviceUtil.allowDepositDiscount()) {
                    discountCouponLl.setVisibility(View.GONE);
                }
                helpTv.setVisibility(View.GONE);

                printLl.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
                if (canSubmitPay()) {
                    combinePayLl.setVisibility(View.VISIBLE);
                } else {
                    combinePayLl.setVisibility(View.INVISIBLE);
                }
            }

            isCouponSelected = ListUtil.isNotEmpty(AppState.sellingManager.sellingData.coupons);
        }

        cache();

        refreshPayTag();

        initData();

        keyboardFragment = new CheckoutKeyboardFragment();
        keyboardFragment.setKeyListener(this::onKeyboardInput);
        getChildFragmentManager().beginTransaction()
                .add(R.id.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        // The back label prefers an explicit name, then the deposit label, then return or
        // checkout.
        if (!TextUtils.isEmpty(pendingCode)) {
            backTv.setText(pendingCode);
        } else if (prepayMode) {
            backTv.setText(getString(R.string.receive_prepayAount));
            totalAmountV.setText(getString(R.string.receive_prepayAount));
        } else {
            backTv.setText(hasPendingPay ? R.string.return_goods : R.string.check_out);
        }

        // The guider row shows only with more than one guider and layout mode other than 4. The
        // first guider's name is shown until the sale's own guider replaces it.
        if (AppState.guiders.size() > 1 && GlobalConfig.layoutMode != 4) {
            guiderTv.setText(AppState.guiders.get(0).getName());
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            guiderLl.setVisibility(View.GONE);
        }

        if (AppState.sellingManager.sellingData.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(AppState.sellingManager.sellingData.guider);
            refreshGuiderName();
        }

        refreshNumber();

        // Self-service with the number hidden in the session always hides the number row.
        // Otherwise two config flags decide.
        if (DeviceUtil.isSelfService() && AppState.sellingManager.numberHidden) {
            numberLl.setVisibility(View.GONE);
        } else {
            numberLl.setVisibility(GlobalConfig.numberEnabled && !GlobalConfig.numberDisabled ? View.VISIBLE : View.GONE);
        }
        if (checkoutState.numberLocked) {
            numberLl.setEnabled(false);
        }

        // Under manual wipe, the discount switch and the after-amount row are disabled only when
        // both return and exchange items are present.
        if (isManualWipe) {
            discountSwitchBtn.setEnabled(!(checkoutData.returnItems.size() != 0 && checkoutData.exchangeItems.size() != 0));
            afterAmountLl.setClickable(!(checkoutData.returnItems.size() != 0 && checkoutData.exchangeItems.size() != 0));
        }

        if (ListUtil.isNotEmpty(customerPayMethods)) {
            customerPayMethods2 = customerPayMethods;
        } else {

            // In this flavor, deposits exclude method -501 and refunds use the excluding lookup.
            if ("tyro".equals(GlobalConfig.appType)) {
                List<Integer> tmpPayMethodCodes = null;
                if (prepayMode) {
                    tmpPayMethodCodes = new ArrayList<>();
                    tmpPayMethodCodes.add(-501);
                }
                customerPayMethods2 = AppState.getPayMethodsExcluding(hasPendingPay, tmpPayMethodCodes);
            } else {
                // Under manual wipe, the refund-cash list is chosen when overrideAmount exceeds
                // fallbackAmount. Otherwise it follows hasPendingPay.
                boolean isRefundCash;
                if (isManualWipe) {
                    isRefundCash = overrideAmount.compareTo(fallbackAmount) > 0;
                } else {
                    isRefundCash = hasPendingPay;
                }
                customerPayMethods2 = AppState.getPayMethods(isRefundCash);
            }
        }

        customerPayMethods2 = filterPayMethods(customerPayMethods2);

        if (DeviceUtil.useEmployeeName()) {
            guider_str_tv.setText(R.string.employee);
        }

        AppLog.i("payFragment onCreateView");

        // With refund items present, every other method is dropped and only code -2009 is offered.
        // This runs after filtering, so that method is not filtered.
        if (RefundItemDao.hasRefundItems()) {
            customerPayMethods2.clear();
            customerPayMethods2.add(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(-2009));
        }

        payMethodAdapter = new PayMethodAdapter(customerPayMethods2, new PayMethodAdapter.OnPayMethodClickListener() {
            // Starts at 1 and is overwritten with the current number of pay items each time
            // onItemClick runs.
            private int payCount = 1;

            @Override
            public boolean afterItemClick(int position) {
                if (isSubsidyCalculating) {
                    return false;
                }

                CustomerSyncHelper.checkPresetAmount(PayFragment.this);

                AppLogger.getInstance().log(tag, "afterItemClick paymethod=", customerPayMethods2.get(position).getCode());
                SdkCustomerPayMethod sdkCustomerPayMethod = null;
                // Assumes payItems holds at least one item.
                PayItem firstPayItem = payItems.get(0);
                SdkCustomerPayMethod firstPayMethod = firstPayItem.getPayMethod();
                if (combinePayCb.isChecked()) {
                    if (payItems.size() == 1) {
                        sdkCustomerPayMethod = firstPayMethod;

                        if (!sdkCustomerPayMethod.isCouponPay()) {
                            payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());
                            hasSelectedViews = true;

                            BigDecimal payableAmount = getPayableTotal();
                            firstPayItem.setAmount(payableAmount);

                            currentPayTab = 6;

                            payMethod2Ll.setVisibility(View.INVISIBLE);

                            PayLayoutHelper.showInput(PayFragment.this, first_pay_ll);
                        } else {
                            payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());
                            PayLayoutHelper.showCouponInput(PayFragment.this, first_pay_ll, sdkCustomerPayMethod.getCode());
                        }
                        if (sdkCustomerPayMethod.isPointPay()) {
                            PointPayHelper.preparePointPay(PayFragment.this, sdkCustomerPayMethod);
                        }
                        updatePayUI("s2");

                        if (!prepayMode && !invoiceDisabled && !sdkCustomerPayMethod.isCouponPay()) {
                            sendKeyboardInput("0");
                        }

                        // Clicking a method other than the current first one resets the second
                        // payment row. If the clicked method is point pay, point payment is
                        // switched off.
                        if (firstPayItem.getPosition() != position) {
                            PayLayoutHelper.resetSecondPay(PayFragment.this, second_pay_ll, !sdkCustomerPayMethod.isCouponPay());

                            SdkCustomerPayMethod customerPayMethod1 = customerPayMethods2.get(position);
                            if (customerPayMethod1.isPointPay()) {
                                PointPayHelper.setPointPayEnabled(false);
                            }
                        }

                        isOrderLocked = sdkCustomerPayMethod.getSurchargePromotionRule() != null;
                    } else if (payItems.size() == 2) {
                        PayItem secondPayItem = payItems.get(1);
                        SdkCustomerPayMethod secondPayMethod;

                        sdkCustomerPayMethod = firstPayMethod;
                        payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());

                        secondPayMethod = secondPayItem.getPayMethod();
                        payMethod2NameTv.setText(secondPayMethod.getDisplayName());
                        payMethod2Ll.setVisibility(View.VISIBLE);

                        // payCount is payItems.size() as recorded by the last onItemClick. A value
                        // of 2 means the second method was already present before this click.
                        if (payCount == 2) {

                            isCashierLocked = sdkCustomerPayMethod.getSurchargePromotionRule() != null && sdkCustomerPayMethod.getCode() == lastPayCode;
                            currentPayTab = 6;

                            if (sdkCustomerPayMethod.isCouponPay()) {
                                // With a coupon first method, the coupon entry view is moved from
                                // the second container to the first. This happens only when the
                                // second container holds exactly two children.
                                if (second_pay_ll.getChildCount() == 2) {
                                    couponPayLayout = (LinearLayout) second_pay_ll.getChildAt(1);
                                    second_pay_ll.removeViewAt(1);
                                    first_pay_ll.addView(couponPayLayout);
                                }

                            } else if (secondPayMethod.isCouponPay()) {
                                PayLayoutHelper.showCouponInput(PayFragment.this, second_pay_ll, secondPayMethod.getCode());
                            } else {
                                PayLayoutHelper.showInput(PayFragment.this, first_pay_ll);
                                PayLayoutHelper.showInput(PayFragment.this, second_pay_ll);

                                updatePayUI("s2");
                            }
                        } else {
                            if (secondPayMethod.isCouponPay()) {
                                PayLayoutHelper.showCouponInput(PayFragment.this, second_pay_ll, secondPayMethod.getCode());
                            }
                        }

                        if (secondPayMethod.isPointPay()) {
                            PointPayHelper.preparePointPay(PayFragment.this, secondPayMethod);
                        }

                        // A negative change value is a shortfall. With 100 payable, 70 on the
                        // first method and change at -30, the second method gets 30. A coupon
                        // second method gets 0 and is settled through its coupon input.
                        BigDecimal changeAmount = DecimalUtil.parse(changeTv.getText().toString());
                        if (changeAmount.signum() == -1) {
                            if (secondPayItem.getPayMethod().isCouponPay()) {
                                secondPayItem.setAmount(BigDecimal.ZERO);
                            } else {
                                secondPayItem.setAmount(changeAmount.abs());
                            }

                            updatePayUI("s2");
                        } else {
                            BigDecimal compareAmount;

                            compareAmount = getPayableTotal();

                            AppLog.i("firstPay = " + firstPayItem.getAmount() + ", compareAmount = " + compareAmount);

                            // If the first method already covers the total, the second gets 0. The
                            // first is capped at the total unless GlobalConfig.allowOverpay.
                            // Otherwise the second gets the remainder: 100 payable with 60 first
                            // leaves 40.
                            if (firstPayItem.getAmount().compareTo(compareAmount) > 0) {
                                if (!GlobalConfig.allowOverpay) {
                                    firstPayItem.setAmount(compareAmount.add(BigDecimal.ZERO));
                                }
                                secondPayItem.setAmount(BigDecimal.ZERO);
                            } else {
                                if (secondPayItem.getPayMethod().isCouponPay()) {
                                    secondPayItem.setAmount(BigDecimal.ZERO);
                                } else {
                                    BigDecimal remain = compareAmount.subtract(firstPayItem.getAmount());
                                    secondPayItem.setAmount(remain);
                                }
                            }

                            AppLog.i("secondPay = " + secondPayItem.getAmount());
                            // Tab 6 is held while the amounts are redrawn. Focus then moves to the
                            // second method's input and the tab becomes 4.
                            currentPayTab = 6;
                            updatePayUI("s2");
                            setSelectedViews(payMethod2Et, payMethod2Cursor);
                            currentPayTab = 4;
                        }
                    }
                    if (!prepayMode && !invoiceDisabled) {
                        updateCustomerPayState();
                        dataDirty = true;
                        submitPay();
                    }
                } else {
                    // In single-pay mode, coupon and point methods start at zero. A deposit starts
                    // at prepayAmount and anything else at the full total. Change is reset to 0.
                    sdkCustomerPayMethod = customerPayMethods2.get(position);
                    if (sdkCustomerPayMethod.isCouponPay() || sdkCustomerPayMethod.isPointPay()) {
                        firstPayItem.setAmount(BigDecimal.ZERO);
                        realTakeEt.setText("0.00");
                    } else if (prepayMode) {
                        firstPayItem.setAmount(prepayAmount);
                        realTakeEt.setText(DecimalUtil.format(prepayAmount));
                    } else {
                        firstPayItem.setAmount(totalAmount);
                        realTakeEt.setText(DecimalUtil.format(totalAmount));
                    }

                    changeTv.setText("0");
                    singlePayTv.setText(sdkCustomerPayMethod.getDisplayName());
                    currentPayTab = 3;
                    // A deposit that is not yet confirmed puts focus on the deposit amount field,
                    // using tab 7, rather than on the amount received.
                    if (prepayMode && !confirmed && !sdkCustomerPayMethod.isCouponPay()) {
                        currentPayTab = 7;
                        setSelectedViews(prepayAmountTv, prepayAmountCursor);
                    } else {
                        setSelectedViews(realTakeEt, realTakeCursor);
                    }

                    // Equivalent to (!prepayMode || mode == 13) && !invoiceDisabled. In that case
                    // the method's surcharge, or zero, is applied and payment is resubmitted.
                    // Other deposits only react to cash (code 2), and only when mode is not 2.
                    if ((!prepayMode || (prepayMode && AppState.sellingManager.sellMode == 13)) && !invoiceDisabled) {
                        if (customerPayMethods2.get(position).hasSurcharge()) {
                            checkoutData.surcharge = customerPayMethods2.get(position).getSurcharge();
                        } else {
                            checkoutData.surcharge = BigDecimal.ZERO;
                        }
                        updateCustomerPayState();
                        dataDirty = true;
                        submitPay();
                    } else if (prepayMode && AppState.sellingManager.sellMode != 2) {
                        int payMethodCode = customerPayMethods2.get(position).getCode();
                        if (payMethodCode == 2) {
                            onDepositCashSelected();
                        }
                    }
                    PayLayoutHelper.bindPayMethod(PayFragment.this, sdkCustomerPayMethod, singlePayLl, true);

                    PointPayHelper.onPayMethodSelected(PayFragment.this, sdkCustomerPayMethod);
                }

                return true;
            }

            private void onDebtSubjectSelected(PersonDebtSubject debtSubject) {
                // A null subject clears both copies and any debt payment already entered.
                if (debtSubject == null) {
                    PayFragment.this.debtSubject = null;
                    checkoutData.debtSubject = null;
                    clearDebtPay();
                } else {
                    // The fragment and checkoutData get separate deep copies, so changing one
                    // subject does not change the other.
                    PayFragment.this.debtSubject = debtSubject.deepCopy();
                    checkoutData.debtSubject = PayFragment.this.debtSubject.deepCopy();
                }
            }

            @Override
            public boolean onItemClick(int position) {

                if (isSubsidyCalculating) {
                    return false;
                }

                if (couponRunning) {
                    return false;
                }

                // Clicks are ignored while subsidies are being calculated, while a coupon request
                // runs, or while a payment is in progress.
                if (isPaying()) {
                    return false;
                }

                SdkCustomerPayMethod sdkCustomerPayMethod = customerPayMethods2.get(position);
                AppLogger.getInstance().log(tag, "点击支付方式=", sdkCustomerPayMethod.getCode());
                // Point pay is refused for deposits and for appointments.
                if (sdkCustomerPayMethod.isPointPay()) {
                    if (prepayMode) {
                        showToast(R.string.deposit_can_not_use_customer_point);
                        return false;
                    } else if (checkoutState.appointmentApplied) {
                        showToast(R.string.appoint_can_not_use_customer_point);
                        return false;
                    }
                }
                amountChanged2 = false;
                payMode = 0;
                updatePayUI("s2");
                // Records how many pay items existed before this click, for afterItemClick.
                payCount = payItems.size();
                isLocked2 = false;
                // A zero total on a ticket that already exists accepts the click without any
                // method-specific handling below.
                if (totalAmount.signum() == 0 && SaleHelper.findTicket(checkoutData.ticketUid) != null) {
                    return true;
                }

                // Without a member on the sale, codes 2 and 19 (the member's pay methods) open the
                // member search. The warning dialog appears only for the first position and only when
                // the warning setting is on.
                if (sdkCustomerPayMethod.getCode() == 2
                        || sdkCustomerPayMethod.getCode() == 19
                ) {
                    if (checkoutData.customer == null) {
                        if (position == 0 && DeviceSettings.useHangWarning()) {
                            showHangWarningDialog();
                        } else {
                            HangNavigator.open((BaseActivity) getActivity());
                        }

                    } else {
                        if (sdkCustomerPayMethod.getCode() == 19) {

                            decimalPlaces = position;
                            if (combinePayCb.isChecked()) {
                                boolean flag = false;
                                for (PayItem payItem : payItems) {
                                    // In combine mode the special handling runs only if no pay
                                    // item already uses code 19, so it is not started twice.
                                    if (payItem.getPayMethod() != null && payItem.getPayMethod().getCode() == 19) {
                                        flag = true;
                                    }
                                }
                                if (!flag) {
                                    CustomerSyncHelper.handleSpecialPay(PayFragment.this);
                                }

                            } else {
                                CustomerSyncHelper.handleSpecialPay(PayFragment.this);
                            }
                        } else {
                            // Member balance with a member sets isLocked2 only in single-pay mode.
                            if (!combinePayCb.isChecked()) {
                                isLocked2 = true;
                            }
                        }
                    }
                } else if (sdkCustomerPayMethod.getCode() == 48) {
                    // Code 48 works as a toggle. If card costs exist, a click clears them and
                    // resubmits; otherwise it opens the card dialog. Both branches return false,
                    // like the guards above.
                    List<PrepaidCardCost> tmpCosts = prepaidCardCosts;
                    if (tmpCosts != null && tmpCosts.size() > 0) {
                        isChecked = false;
                        prepaidCardAmount = BigDecimal.ZERO;
                        prepaidCardCosts.clear();
                        payMethodAdapter.setPrepaidCardSelected(false);
                        payMethodAdapter.notifyItemChanged(position);
                        dataDirty = true;
                        submitPay();
                        PaymentRecordHelper.refresh(PayFragment.this);
                    } else {
                        decimalPlaces = position;
                        showPrepaidCardDialog();
                    }
                    return false;
                } else if (GlobalConfig.appType.equals("Wanyouhaima") &&
                        "会员余额".equals(sdkCustomerPayMethod.getName())) {

                    // This method in this flavor is matched by its name string. It cannot be
                    // combined, and without a customer the click opens customer selection.
                    if (combinePayCb.isChecked()) {
                        showToast(getString(R.string.third_party_payment_can_not_combine));
                        return false;
                    }

                    if (CheckoutUiHelper.getCustomer() == null) {
                        outCustomerIv2.performClick();
                    } else {
                        WanYouCouponResponseData wanYouCouponResponseData = CheckoutUiHelper.getCouponData();
                        if (wanYouCouponResponseData != null) {
                            // A coupon response reporting a zero balance allowance blocks this
                            // method.
                            if (wanYouCouponResponseData.getCanBalance() == 0) {
                                showToast(R.string.can_no_choose_wanyou_customer);
                                return false;
                            }
                        }
                    }
                } else if (sdkCustomerPayMethod.isDebtPay() && !checkoutState.isWebOrder()) {
                    // A debt method outside web orders opens the subject picker. The chosen
                    // subject arrives through onDebtSubjectSelected.
                    PopPersonDebtSubjectSelector selector = new PopPersonDebtSubjectSelector();
                    ((BaseActivity) getActivity()).showFragment(selector);
                    selector.setOnSubjectSelectedListener(debtSubject -> onDebtSubjectSelected(debtSubject));

                    return true;
                }

                return true;
            }


        });

        payMethodAdapter.setOnlinePayListener(new PayMethodAdapter.OnlinePayListener() {
            @Override
            public void onOnlinePayEnter(boolean hasSelected) {
                AppLog.i("onlinePayEnter");

                // Entering online pay hides the combine option and unchecks it if it was on.
                // Leaving shows it again only when combining is allowed and canSubmitPay passes.
                combinePayLl.setVisibility(View.INVISIBLE);
                if (hasSelected) {
                    combinePayCb.setChecked(false);
                    combinePayLl.setSelected(false);
                }
            }

            @Override
            public void onOnlinePayExit() {
                AppLog.i("onlinePayExit");
                if (GlobalConfig.allowCombinePay()) {
                    boolean canCombinePay = canSubmitPay();
                    combinePayLl.setVisibility(canCombinePay ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        payMethodAdapter.setPayItems(payItems);

        payMethodAdapter.setReturnMode(hasPendingPay);
        payMethodRv.setAdapter(payMethodAdapter);
        payMethodRv.addItemDecoration(new PayMethodAdapter.Decoration(customerPayMethods2));

        if (rootView != null) {
            // Deferred until the view has been laid out.
            rootView.post(this::loadCustomerInfo);
        }

        combinePayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the checkbox. Each guard below unchecks it again
                // before returning.
                if (payItems.size() == 0) {
                    return;
                }

                /**
                 * 判断是否可以混合支付
                 */
                boolean canCombinePay = canSubmitPay();
                if (!canCombinePay) {
                    combinePayCb.setChecked(false);
                    return;
                }

                boolean isChecked = combinePayCb.isChecked();
                combinePayCb.setChecked(isChecked);
                AppLog.i("combinePayCb setOnClickListener isChecked = " + isChecked);
                //万有的优惠券又不能和其他进行支付

                if (isChecked && GlobalConfig.appType.equals("Wanyouhaima") && CheckoutUiHelper.hasThirdPartyCoupon(PayFragment.this)) {
                    showToast(R.string.third_party_payment_can_not_combine);
                    combinePayCb.setChecked(false);
                    return;
                }

                // An appointment can combine payments only while some prepaid amount remains.
                if (isChecked && checkoutState.appointmentApplied) {
                    BigDecimal prepayRest = checkoutData.prepaidAmount;
                    if (prepayRest.compareTo(BigDecimal.ZERO) <= 0) {
                        showToast(R.string.appointment_refund_money_can_not_combine);
                        combinePayCb.setChecked(false);
                        return;
                    }
                }

                if (isChecked) {
                    AppLog.i("combinePayMethodLl.getHeight() = " + combinePayMethodLl.getHeight());
                    combinePayLl.setSelected(true);
                    payMethodAdapter.setCombineMode(true);
                    combinePayMethodLl.setVisibility(View.VISIBLE);
                    combinePayMethodDv.setVisibility(View.VISIBLE);

                    ImageOptions.animateIn(null, combinePayMethodLl, 0.8f, 4);
                    singlePayLl.setVisibility(View.GONE);
                    alipayBrushFaceIv.setEnabled(false);
                    realTakeHintTv.setVisibility(View.VISIBLE);
                    realTakeLl.setEnabled(false);

                    setSelectedViews(payMethod1Et, payMethod1Cursor);
                    currentPayTab = 3;

                    int presetPayMethodIndex = -1;
                    // An existing first method is rebound and its row clicked. Otherwise the first
                    // listed method is preset, skipping code 48, and with a member on the sale
                    // anything but the member balance (code 2).
                    if (payItems.size() > 0 && !payItems.get(0).getPayMethod().equals(SdkCustomerPayMethod.NULL())) {
                        SdkCustomerPayMethod sdkCustomerPayMethod = getPayMethod(0);
                        SdkCustomerPayMethod tmp = sdkCustomerPayMethod;
                        if (payItems.size() == 1) {
                            isOrderLocked = tmp.getSurchargePromotionRule() != null;
                        }
                        PayLayoutHelper.bindPayMethod(PayFragment.this, sdkCustomerPayMethod, first_pay_ll, true);
                        payMethod1NameTv.setText(sdkCustomerPayMethod.getDisplayName());
                        payMethod1Et.setText(DecimalUtil.format(payItems.get(0).getAmount()));
                        payMethod1Ll.performClick();
                    } else {
                        for (int i = 0; i < customerPayMethods2.size(); i++) {
                            int payMethodId = customerPayMethods2.get(i).getCode();
                            if (checkoutData.customer != null && payMethodId != 2) {
                                continue;
                            } else if (payMethodId == 48) {
                                continue;
                            }

                            presetPayMethodIndex = i;
                            break;
                        }

                        if (presetPayMethodIndex > -1) {
                            updatePayMethodItem(presetPayMethodIndex);
                        }
                    }


                } else {
                    combinePayLl.setSelected(false);
                    payMethodAdapter.setCombineMode(false);

                    PayLayoutHelper.bindPayMethod(PayFragment.this, payItems.get(0).getPayMethod(), singlePayLl, true);
                    ImageOptions.animateOut(combinePayMethodLl, null, 0.8f, 8);
                    combinePayMethodDv.setVisibility(View.INVISIBLE);
                    SdkCustomerPayMethod enhancedPay = getPayMethod(0);
                    singlePayTv.setText(enhancedPay.getDisplayName());

                    singlePayLl.setVisibility(View.VISIBLE);
                    alipayBrushFaceIv.setEnabled(true);

                    // A hint longer than 16 characters is hidden, and the method name turns to the
                    // hint color instead.
                    if (realTakeHintTv.length() > 16) {
                        realTakeHintTv.setVisibility(View.GONE);
                        singlePayTv.setTextColor(ImageOptions.getColor(R.color.checkout_hint));
                    } else {
                        realTakeHintTv.setVisibility(View.VISIBLE);
                        singlePayTv.setTextColor(ImageOptions.getColor(R.color.themeRed));
                    }
                    realTakeLl.setEnabled(true);

                    // Posted so the click lands after the single-pay row becomes visible. It is
                    // skipped for coupon pay while coupon codes are pending.
                    realTakeLl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!payItems.get(0).getPayMethod().isCouponPay() || CouponCache.codes.isEmpty()) {
                                realTakeLl.performClick();
                            }
                        }
                    });

                    // Non-coupon methods take the preset amount if one applies, otherwise the full
                    // payable total.
                    if (!enhancedPay.isCouponPay()) {
                        if (CustomerSyncHelper.checkPresetAmount(PayFragment.this)) {
                            payItems.get(0).setAmount(changeAmount);
                        } else {
                            BigDecimal payableAmount = getPayableTotal();
                            payItems.get(0).setAmount(payableAmount);
                        }
                    }

                    currentPayTab = 6;
                    updatePayUI("s2");
                }

                // Data is marked dirty only when the customer pay state actually changed.
                if (updateCustomerPayState()) {
                    dataDirty = true;
                }
            }
        });


        pointExMoneyCallback = new PopPointExMoneyFragment.PointExMoneyCallback() {

            @Override
            public void onPointCleared() {
                exPointTv.setText(R.string.use_point);
                exPointLl.setActivated(false);
                pointEditIv.setVisibility(View.GONE);
                usePointTv.setVisibility(View.GONE);
                // While the cashier is waiting, clearing keeps pointMode at 1 and only turns off
                // auto-apply.
                if (cashierWaiting) {
                    checkoutData.pointMode = 1;
                    checkoutData.pointAutoApplied = false;
                } else {
                    checkoutData.pointMode = 0;
                }

                autoDirectPay = true;
                submitPay();
            }

            @Override
            public void onPointExchanged(boolean isRate, float rate) {
                if (rate > 0) {
                    // Building from the float's string form keeps the short decimal. 0.1f becomes
                    // 0.1, not the binary expansion 0.100000001490116119384765625.
                    checkoutData.pointRate = new BigDecimal("" + rate);
                    BigDecimal exP = checkoutData.pointExMoney.add(BigDecimal.ZERO);

                    // Shown as a minus sign, the currency symbol, then the formatted point
                    // discount.
                    StringBuilder recordText = new StringBuilder(10).append('-').append(CurrencyConfig.symbol).append(DecimalUtil.format(exP));
                    exPointTv.setText(recordText.toString());


                    exPointLl.setActivated(true);
                    pointEditIv.setVisibility(View.VISIBLE);
                    usePointTv.setVisibility(View.VISIBLE);
                    checkoutData.pointMode = 1;
                } else {
                    exPointTv.setText(R.string.use_point);
                    exPointLl.setActivated(false);
                    pointEditIv.setVisibility(View.GONE);
                    usePointTv.setVisibility(View.GONE);
                    checkoutData.pointMode = 0;
                }

                // A rate-based exchange also records the rate as the custom point rate.
                if (isRate) {
                    discountRate = rate;
                    checkoutData.customPointRate = new BigDecimal("" + rate);
                }
                autoDirectPay = true;
                submitPay();
            }
        };


        printCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                printLl.setSelected(isChecked);
            }
        });
        // Set after the listener is attached, so the row's selected state matches the initial
        // value.
        printCb.setChecked(GlobalConfig.autoPrint);

        // Derive the amount before the customer discount from the discounted amount
        if (checkoutData.discount != null && checkoutData.discount.compareTo(DecimalUtil.ONE_HUNDRED) != 0) {

            customerDiscount = checkoutData.discount;
            // The base amount is derived only for a positive discountableAmount. Otherwise baseAmount and
            // payableAmount keep their earlier values.
            if (discountableAmount.compareTo(BigDecimal.ZERO) > 0) {
                // Undoes the customer discount, which is a percentage out of 100: base =
                // discountableAmount * 100 / discount, then nonDiscountAmount is added. For example, 90 at a
                // discount of 90 gives 90 * 100 / 90 = 100 before nonDiscountAmount. The result is rounded
                // half up to GlobalConfig.decimalScale places.
                baseAmount = discountableAmount.multiply(DecimalUtil.ONE_HUNDRED);
                baseAmount = baseAmount.divide(customerDiscount, GlobalConfig.decimalScale, BigDecimal.ROUND_HALF_UP);
                baseAmount = baseAmount.add(nonDiscountAmount);
                payableAmount = baseAmount.add(BigDecimal.ZERO);
            }
        }

        // Resume work is posted so it runs after the view has been attached.
        rootView.post(() -> {
            onFragmentResume();
        });

        // A default guider is chosen only when the sale has none.
        if (DeviceSettings.autoSelectGuider() && ListUtil.isEmpty(guiders)) {
            selectDefaultGuider();
        }

        AppState.sellingManager.inCheckout = true;

        if (GlobalConfig.showNoRewardPoint) {
            notNeedRewardPointLl.setVisibility(View.VISIBLE);
        } else {
            notNeedRewardPointLl.setVisibility(View.GONE);
        }

        notNeedRewardPointCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notNeedRewardPointLl.setSelected(isChecked);
            }
        });

        updatePrintVisibility();

        // Split and tip buttons appear only for a plain sale. They stay hidden for returns, manual
        // wipe, deposits, appointments, invoice-disabled sales and web orders.
        if (GlobalConfig.splitPayEnabled && !hasPendingPay && !isManualWipe && !prepayMode  && !checkoutState.appointmentApplied && !invoiceDisabled && !checkoutState.isWebOrder()) {
            splitBtn.setVisibility(View.VISIBLE);
        }

        if (TipSettingDao.instance.isTipEnabled() && !hasPendingPay && !isManualWipe && !prepayMode  && !checkoutState.appointmentApplied && !invoiceDisabled && !checkoutState.isWebOrder()) {
            tipBtn.setVisibility(View.VISIBLE);
        }

        // Coupons are refreshed after layout, once the other posted tasks are queued.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshGeneralCoupons();
            }
        });

        // This flavor hides coupon entry entirely.
        if ("jpJiYong".equals(GlobalConfig.appType)) {
            couponBtn.setVisibility(View.GONE);
            couponEt.setVisibility(View.GONE);
        }


        return rootView;
    }

    /**
     * Types 0, 1 and 7 reset the payment state, and type 6 brings the shopping cards of the
     * current customer.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent ce) {
        switch (ce.getType()) {
            case 0:
            case 1:
            case 7:
                AppLog.i("onCustomerEvent = " + ce.getType() + ", isVisible = " + isVisibleToUser());
                ClickUtil.resetClick("CheckoutKeyboardFragment");
                // While hidden, the reset is only flagged through setPendingRefresh and runs
                // later. The autoPay flag below is taken from the event in both cases.
                if (isVisibleToUser()) {
                    resetPayState2();
                } else {
                    CheckoutUiHelper.setPendingRefresh(true);
                }

                CheckoutUiHelper.setAutoPay(ce.getAutoPay());
                break;
            case 6:
                // equals is called on the current customer, so a missing customer must end here. A
                // null customer in the event then just fails the match.
                if (checkoutData.customer == null) {
                    return;
                }

                SdkCustomer sdkCustomer = ce.getSdkCustomer();
                // Cards loaded for another customer are dropped, so a late reply cannot overwrite
                // the cards of the customer now at checkout.
                if (!checkoutData.customer.equals(sdkCustomer)) {
                    return;
                }

                checkoutData.shoppingCards = ce.getSdkShoppingCards();
                if (checkoutData.customer != null && ListUtil.isNotEmpty(checkoutData.shoppingCards)) {
                    CustomerSyncHelper.onShoppingCardsLoaded(this);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pending callbacks are removed first, so none of them runs against the destroyed view.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isOnlinePay = false;
        discountRate = 0.0F;
        // The chained assignment sets both amounts to the same BigDecimal.ZERO.
        checkoutData.deductAmount = checkoutData.couponDiscountAmount = BigDecimal.ZERO;

        // Shared checkout state goes back to its defaults before super.onDestroyView.
        AppState.setCurrentData(AppState.defaultData);

        AppState.sellingManager.inCheckout = false;
        createdTime = 0L;
        dismissPopup();
        AppLogger.getInstance().log(fragmentTag, "\u6536\u94f6\u754c\u9762\u9500\u6bc1onDestroyView!!!" + toString());
        super.onDestroyView();
    }

    /**
     * Every reply is broadcast to all subscribers. Only tags this fragment registered in
     * requestTags are handled.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        String tag = data.getTag();
        AppLogger.getInstance().log(fragmentTag, "onHttpRespond: " + data.getRaw());
        if (!requestTags.contains(tag)) {
            return;
        }
        AppLog.i("data.isSuccess() = " + data.isSuccess());
        if (tag.equals(fragmentTag + "delHangOrderTemp")) {
            // counter holds the number of delHangOrderTemp requests still outstanding. It drops on
            // every reply, success or not, so loading stays up until the last one. This branch
            // returns before the shared hideLoading below.
            this.counter.decrementAndGet();
            // every pending deletion has answered
            if (this.counter.get() == 0) {
                hideLoading();
                appointmentUids.clear();
                sendKeyboardInput("OK");
            }
            return;
        }
        hideLoading();
        if (data.isSuccess()) {
            if (tag.equals(fragmentTag + "use_coupon")) {
                // Coupons are applied one request at a time. The head of the list is the coupon
                // that was just accepted. With 3 coupons this makes 3 requests in a row, each in
                // the same discount mode, before couponsUsed is set.
                if (promotionCoupons.size() > 0) {
                    promotionCoupons.remove(0);
                }
                if (promotionCoupons.size() > 0) {
                    if (discountCouponMode) {
                        useCouponWithDiscount(promotionCoupons.get(0));
                    } else {
                        useCoupon(promotionCoupons.get(0));
                    }
                } else {
                    couponPending = false;
                    couponsUsed = true;
                    CouponFlow.onCouponsUsed(this);
                    couponApplying = false;
                }
            }
            if (tag.equals(fragmentTag + "getPayCode") || tag.equals(fragmentTag + "generalGetPayCode")) {
                PayQrCodeData payQrCodeData;
                // A reply from the new API is turned into the older PayQrCodeData shape. That
                // gives one QR entry labelled with the display name of the current online pay
                // method. An empty QR code leaves the list unset, which leads to the toast below.
                if (useNewPayApi) {
                    PayQrCodeDataNew result = (PayQrCodeDataNew) data.getResult();
                    payQrCodeData = new PayQrCodeData();
                    payQrCodeData.setLocalOrderNo(result.getLocalOrderNo());
                    if (StringUtil.isNotEmpty(result.getQrCode())) {
                        SdkQrCodeData qrCodeData = new SdkQrCodeData();
                        qrCodeData.setQrCodeData(result.getQrCode());
                        Paymethod qrPaymethod = new Paymethod();
                        qrPaymethod.setCode(OnlinePayFlow.getPayMethod().getCode());
                        qrCodeData.setPaymethod(qrPaymethod);
                        ArrayList<SdkQrCodeData> list = new ArrayList<>(1);
                        list.add(qrCodeData);
                        payQrCodeData.setSdkQrCodeDatas(list);
                    }
                } else {
                    payQrCodeData = (PayQrCodeData) data.getResult();
                }
                // The order number is stored even when no QR code came back.
                String orderNo = localOrderNo = payQrCodeData.getLocalOrderNo();
                TicketUtil ticketUtil = this.ticketUtil;
                if (ticketUtil != null) {
                    ticketUtil.setLocalOrderNo(orderNo);
                }
                List<SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                if (!ListUtil.isNotEmpty(sdkQrCodeDatas)) {
                    showToast(R.string.customer_pay_none);
                    return;
                }
                ClientDisplayEvent event = new ClientDisplayEvent(8);
                CDQrCodeData cdQrCodeData = new CDQrCodeData();
                // The customer display always gets the first QR code. Its amount comes from the
                // first pay item whose method code equals the online pay method, and items without
                // a method are skipped. With no match, no amount is set.
                SdkQrCodeData firstQrCode = sdkQrCodeDatas.get(0);
                cdQrCodeData.setPaymethod(firstQrCode.getPaymethod());
                cdQrCodeData.setQrCodeData(firstQrCode.getQrCodeData());
                for (PayItem payItem : payItems) {
                    if (payItem.getPayMethod() == null) {
                        continue;
                    }
                    if (OnlinePayFlow.getPayMethod() != null
                            && payItem.getPayMethod().getCode().equals(OnlinePayFlow.getPayMethod().getCode())) {
                        cdQrCodeData.setAmount(payItem.getAmount());
                        break;
                    }
                }
                event.setCDQrCodeData(cdQrCodeData);
                BusProvider.getInstance().post(event);
                AppLog.log(event);
                LcdDisplay.offerLedData("lcd_bitmap", cdQrCodeData.getQrCodeData(), null);
                SdkCustomerPayMethod selectedPayMethod = this.selectedPayMethod;
                // these pay methods show the QR code in a popup for the customer to scan
                if (selectedPayMethod != null && (selectedPayMethod.getCode().intValue() == 14
                        || this.selectedPayMethod.getCode().intValue() == 15
                        || this.selectedPayMethod.getName().contains("clientscanpos"))) {
                    Intent intent = new Intent(getActivity(), PopupPayQrCodeActivity.class);
                    intent.putExtra("qrcode", sdkQrCodeDatas.get(0).getQrCodeData());
                    intent.putExtra("paymethodCode", this.selectedPayMethod.getCode());
                    startActivityForResult(intent, 12357);
                }
                // Polling starts only once the code is shown. getPayCode polls through
                // pollOnlinePay. generalGetPayCode first sends waitForUserPaying with the initial
                // wait.
                payCodeShown = true;
                if (tag.equals(fragmentTag + "getPayCode")) {
                    String waitTag = fragmentTag + "waitOnlinePayStatus";
                    pollOnlinePay(localOrderNo, waitTag);
                } else if (tag.equals(fragmentTag + "generalGetPayCode")) {
                    String waitTag = fragmentTag + "waitForUserPayingStatus";
                    OnlinePayApi.waitForUserPaying(localOrderNo, waitTag, WaitTimeConfig.getInitialWait());
                    pollUserPaying(waitTag);
                }
                AppLog.i("waitOnlinePayStatus localOrderNo = " + localOrderNo);
            }
            if (tag.equals(fragmentTag + "waitOnlinePayStatus") || tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                // The new API hands the status to handleOnlinePayResult. The older API stores it
                // in fragmentState for OnlinePayFlow.
                if (useNewPayApi) {
                    handleOnlinePayResult(data, tag, 2);
                    return;
                }
                this.fragmentState = (OnlinePayStatus) data.getResult();
                OnlinePayFlow.onStatusResult();
            }
            if (tag.equals(fragmentTag + "searchCustomers")) {
                hideLoading();
                SdkCustomer result = (SdkCustomer) data.getResult();
                if (result == null) {
                    hideLoading();
                    showToast(R.string.search_no_customers);
                    return;
                }
                checkoutData.customer = result;
                updateCustomerDiscount(result);
                CheckoutUiHelper.setSearchPending(false);
                sendKeyboardInput("OK");
            }
            if (tag.equals(fragmentTag + "onlinePayCancel")) {
                // With the tag removed, any later reply to this cancel fails the requestTags check
                // and is ignored.
                requestTags.remove(tag);
                LcdDisplay.offerLedData("lcd_string", null, null);
                if (useNewPayApi) {
                    handleOnlinePayResult(data, tag, 1);
                    // Order numbers, payment id and auth code are cleared so the next payment
                    // starts without them.
                    localOrderNo = null;
                    externalOrderNo = null;
                    paymentId = null;
                    authCode = null;
                    return;
                }
                SdkOnlinePayCancelResult result = (SdkOnlinePayCancelResult) data.getResult();
                AppLog.i("cancelResult = " + result);
                // A missing cancel result is treated the same as a cancel that went through.
                if (result != null) {
                    if (result.isPayed()) {
                        sendLoadingStatus(tag, ImageOptions.getString(R.string.pay_success_already));
                    } else {
                        showLoadingStart(tag, R.string.pay_cancel_already);
                    }
                } else {
                    showLoadingStart(tag, R.string.pay_cancel_already);
                }
                return;
            }
            if (tag.equals(fragmentTag + "customerRecharge")) {
                showLoadingStart(tag, R.string.change_save_success);
                // When the recharge is itself the payment, the amount of the ticket payment is
                // added to payAmount. lastPayAmount gets the same value: with 50 due and a 20
                // payment, both become 70.
                if (RechargeFlow.isRechargePay(this)) {
                    SdkTicketPayment payment = ticketPayment;
                    if (payment != null) {
                        lastPayAmount = (payAmount = payAmount.add(payment.getAmount())).add(BigDecimal.ZERO);
                        RechargeFlow.refresh(this);
                        setPayData();
                    }
                }
                return;
            }
            if (tag.equals("uploadTicketExt")) {
                TicketExtFlow.proceed(this, "s2", 17);
                return;
            }
            if (tag.equals(fragmentTag + "onlinePayScanCancel")) {
                // The order numbers are taken from the refund result when there is one. Otherwise
                // only the raw reply is logged.
                if (data.getResult() != null) {
                    AppLogger.getInstance()
                            .log(tag, "\u5728\u7ebf\u9000\u6b3e\u8fd4\u56de\u6210\u529f\uff1a",
                            JsonUtil.getGson().toJson(data.getResult()));
                    if (data.getResult() != null) {
                        SdkOnlinePayResult result = (SdkOnlinePayResult) data.getResult();
                        localOrderNo = result.getLocalOrderNo();
                        externalOrderNo = result.getExternalOrderNo();
                    }
                } else {
                    AppLogger.getInstance().log(tag, "\u5728\u7ebf\u9000\u6b3e\u8fd4\u56de\u6210\u529f\uff1a", data.getRaw());
                }
                showLoadingStart(tag, R.string.refund_success);
                return;
            }
        } else {
            // A non-null VolleyError means the request failed in transport. A null one means the
            // server answered with errors of its own.
            VolleyError volleyError = data.getVolleyError();
            AppLog.i("respondTag = " + tag + ", volleyError = " + volleyError);
            if (volleyError != null) {
                if (tag.equals(fragmentTag + "waitOnlinePayStatus") || tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                    // a timed out status request is simply asked again
                    if (volleyError.getClass() == TimeoutError.class) {
                        if (tag.equals(fragmentTag + "waitOnlinePayStatus")) {
                            pollOnlinePay(localOrderNo, tag);
                        } else if (tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                            String waitTag = fragmentTag + "waitForUserPayingStatus";
                            OnlinePayApi.waitForUserPaying(localOrderNo, waitTag, WaitTimeConfig.getRetryWait());
                            pollUserPaying(waitTag);
                        }
                    } else {
                        OnlinePayFlow.onStatusError(6);
                    }
                    return;
                }
                hideLoading();
                // For cancel and recharge requests, the loading dialog is dismissed and the
                // payment is reset and released instead.
                if (!tag.equals(fragmentTag + "onlinePayCancel") && !tag.equals(fragmentTag + "customerRecharge")) {
                    if (tag.equals(fragmentTag + "use_coupon")) {
                        // If a coupon fails during an online payment, all coupons and the coupon
                        // discount are dropped. Checkout then goes on via "OK" without them.
                        if (isOnlinePay) {
                            couponPending = false;
                            couponsUsed = false;
                            clearCouponDataSync = true;
                            couponEt.setText("");
                            promotionCoupons = new ArrayList<>();
                            checkoutData.usedCoupon = null;
                            checkoutData.couponDiscountAmount = BigDecimal.ZERO;
                            sendKeyboardInput("OK");
                            return;
                        }
                        resetDiscountCoupon();
                    } else if (tag.equals(fragmentTag + "getPayCode")) {
                        resetPayState();
                    } else if (tag.equals(fragmentTag + "onlinePayScanCancel")) {
                        AppLogger.getInstance()
                                .log(fragmentTag, "\u5728\u7ebf\u9000\u8d27\u8fd4\u56de\u5931\u8d25\uff1a",
                                "ticketUid: " + AppState.sellingManager.sellingData.ticketUid, ", VolleyError");
                        LoadingDialog loadingDialog = this.loadingDialog;
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                } else {
                    LoadingDialog loadingDialog = this.loadingDialog;
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        resetPaymentUi();
                    }
                    resetPayState();
                    release(false);
                }
                // A network warning dialog is shown only while active, and a toast otherwise.
                if (isActive) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToast(R.string.net_error_warning);
                }
                // The failed ticket extension reaches the client display as event type 18 with the
                // raw reply.
                if (tag.equals("uploadTicketExt")) {
                    ClientDisplayEvent event = new ClientDisplayEvent();
                    event.setReverse1(data.getRaw());
                    event.setType(18);
                    BusProvider.getInstance().post(event);
                    return;
                }
            } else {
                // If the loading dialog is still added, a server error on cancel or recharge is
                // sent to it as a LoadingEvent with status 2. If not, any open warning dialog is
                // closed and the error is toasted. The order identifiers are cleared in both
                // cases.
                if (tag.equals(fragmentTag + "onlinePayCancel") || tag.equals(fragmentTag + "customerRecharge")) {
                    if (tag.equals(fragmentTag + "onlinePayCancel")) {
                        AppLogger.getInstance()
                                .log(fragmentTag, "\u5728\u7ebf\u652f\u4ed8\u53d6\u6d88\u5931\u8d25\uff1aticketUid= ",
                                AppState.sellingManager.sellingData.ticketUid, ", " + data.getAllErrorMessage());
                        resetPayState();
                    }
                    Fragment loadingDialog = this.loadingDialog;
                    if (loadingDialog != null && loadingDialog.isAdded()) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag);
                        event.setStatus(2);
                        event.setMsg(data.getAllErrorMessage());
                        BusProvider.getInstance().post(event);
                    } else {
                        Fragment warningDialog = this.warningDialog;
                        if (warningDialog != null && warningDialog.isAdded()) {
                            this.warningDialog.dismissAllowingStateLoss();
                            showToast(data.getAllErrorMessage());
                        }
                    }
                    release(false);
                    localOrderNo = null;
                    externalOrderNo = null;
                    paymentId = null;
                    authCode = null;
                    resetPaymentUi();
                    return;
                }
                if (tag.equals("uploadTicketExt")) {
                    ClientDisplayEvent event = new ClientDisplayEvent();
                    event.setType(18);
                    event.setReverse1(data.getRaw());
                    BusProvider.getInstance().post(event);
                    return;
                }
                // Refund errors are shown in the loading dialog, not as a toast.
                if (tag.equals(fragmentTag + "onlinePayScanCancel")) {
                    AppLogger.getInstance()
                            .log(tag, "\u5728\u7ebf\u9000\u6b3e\u8fd4\u56de\u5931\u8d25\uff1a",
                            JsonUtil.getGson().toJson(data.getResult()));
                    showLoadingError(tag, data.getAllErrorMessage());
                    return;
                }
                // Any other server error is toasted first. Then coupon, customer search and pay
                // code failures undo their own state.
                showToast(data.getAllErrorMessage());
                if (tag.equals(fragmentTag + "use_coupon")) {
                    if (isOnlinePay) {
                        couponPending = false;
                        couponsUsed = false;
                        clearCouponDataSync = true;
                        couponEt.setText("");
                        promotionCoupons = new ArrayList<>();
                        checkoutData.usedCoupon = null;
                        checkoutData.couponDiscountAmount = BigDecimal.ZERO;
                        sendKeyboardInput("OK");
                    } else {
                        resetDiscountCoupon();
                    }
                } else if (!tag.equals(fragmentTag + "waitOnlinePayStatus") && !tag.equals(fragmentTag + "waitForUserPayingStatus")) {
                    if (tag.equals(fragmentTag + "searchCustomers")) {
                        hideLoading();
                        CheckoutUiHelper.setAutoPay(false);
                    } else if (tag.equals(fragmentTag + "getPayCode")) {
                        resetPayState();
                    }
                } else {
                    // A server error while polling the status is not retried, unlike a timeout.
                    OnlinePayFlow.onStatusError(6);
                }
            }
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        AppLog.i("onKeyboardEvent isInForeground() = " + isInForeground());
        AppLog.i("onKeyboardEvent isVisible = " + isVisible());
        AppLog.i("onKeyboardEvent isCalculating = " + SellingManager.isCalculating);

        if (event.getData() == null) return;
        if (event.getData().equals("OK")) {
            AppLogger.getInstance().log("onKeyboardEvent Ok Key trace = " + ClickUtil.getCallStack());
        }
        // EventHelper sees the event before the visibility and calculation checks below.
        if (EventHelper.consume(this, event)) {
            return;
        }

        // Keys are handled only when the fragment is visible and in front, or when
        // handleKeyWhenHidden is set. Even then they are dropped while SellingManager is
        // calculating or the fragment is busy.
        if ((handleKeyWhenHidden || isVisible() && isInForeground()) && !SellingManager.isCalculating && !isBusy()) {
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
                onActivityResult(12356, Activity.RESULT_OK, intent);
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
                    DiscountHelper.afterAmountInput(this, 1, null, amountStr, false);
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
                        if (payMethod.getCode() == 2 && checkoutData.customer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                            payAmount = checkoutData.customer.getMoney();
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

                                    if (payMethod2.getCode() == 2 && checkoutData.customer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                        payAmount = checkoutData.customer.getMoney();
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
                        if (payMethod.getCode() == 2 && checkoutData.customer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && (!cardOnly || (cardOnly && enableCash)) && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                            payAmount = checkoutData.customer.getMoney();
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
                                if (payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(DecimalUtil.toDecimal(wanYouCustomerResponseData.getBalance())) > 0 && !hasPendingPay) {
                                    payAmount = DecimalUtil.toDecimal(wanYouCustomerResponseData.getBalance());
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
                                    if (checkoutData.customer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                        payAmount = checkoutData.customer.getMoney();
                                    }
                                } else if (GlobalConfig.appType.equals("Wanyouhaima") && "会员余额".equals(payMethod.getName())) {
                                    WanYouCustomerResponseData wanYouCustomerResponseData = CheckoutUiHelper.getWanYouCustomer();
                                    if (wanYouCustomerResponseData != null) {
                                        if (payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(DecimalUtil.toDecimal(wanYouCustomerResponseData.getBalance())) > 0 && !hasPendingPay) {
                                            payAmount = DecimalUtil.toDecimal(wanYouCustomerResponseData.getBalance());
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
                            if (payMethod2.getCode() == 2 && checkoutData.customer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                payAmount = checkoutData.customer.getMoney();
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
                                    leftAmount = payMethod.getCode() == 2 && checkoutData.customer != null
                                            && restAmount.compareTo(BigDecimal.ZERO) > 0
                                            && restAmount.compareTo(customerCreditBalance) > 0 && !cardOnly
                                            && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay
                                            ? checkoutData.customer.getMoney() : restAmount;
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
                            if (payMethod.getCode() == 2 && checkoutData.customer != null && totalAmount.compareTo(BigDecimal.ZERO) > 0 && totalAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                totalAmount = checkoutData.customer.getMoney();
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
                            if (payMethod2.getCode() == 2 && checkoutData.customer != null && payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(customerCreditBalance) > 0 && (!cardOnly || (cardOnly && enableCash)) && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                payAmount = checkoutData.customer.getMoney();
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
                                if (payMethod.getCode() == 2 && checkoutData.customer != null && leftAmount.compareTo(BigDecimal.ZERO) > 0 && leftAmount.compareTo(customerCreditBalance) > 0 && (!cardOnly || (cardOnly && enableCash)) && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                    leftAmount = checkoutData.customer.getMoney();
                                }
                            }

                            if (!payMethod.isCouponPay()) {
                                payItems.get(0).setAmount(leftAmount);
                            }
                            payItems.get(1).setAmount(payAmount);
                        } else {
                            BigDecimal totalAmount = getPayableTotal();
                            if (payMethod.getCode() == 2 && checkoutData.customer != null && totalAmount.compareTo(BigDecimal.ZERO) > 0 && totalAmount.compareTo(customerCreditBalance) > 0 && !cardOnly && !CheckoutUiHelper.isBalanceUnlimited() && !hasPendingPay) {
                                totalAmount = checkoutData.customer.getMoney();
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

    @Subscribe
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
                requestTags.remove(loadingTag);
                warningDialog = WarningDialogFragment.newInstance(R.string.online_cancel_warning);
                warningDialog.setSingleButton(true);
                warningDialog.setNegativeText(getString(R.string.online_pay_cancel));
                warningDialog.setPositiveText(getString(R.string.online_pay_continue));
                // The cancel button is hidden and every outcome resumes the online payment, so
                // this dialog cannot cancel it.
                warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                        OnlinePayHelper.resumeOnlinePay(PayFragment.this);
                    }

                    public void onPositive() {
                        OnlinePayHelper.resumeOnlinePay(PayFragment.this);
                    }

                    @Override
                    public void onConfirm(Intent intent) {
                        OnlinePayHelper.resumeOnlinePay(PayFragment.this);
                    }
                });
                warningDialog.setCanceledOnTouchOutside(false);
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
                SdkCustomer customer = checkoutData.customer;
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

    @Subscribe
    public void onPrivilegeCardRuleEvent(PrivilegeCardRuleEvent event) {
        // Privilege card rules are refreshed only when a card is set and isDiscountNeeded is
        // false.
        if (privilegeCard != null && !isDiscountNeeded) {
            PrivilegeCardHelper.refresh(this);
        }
    }

    @Subscribe
    public void onRerunPromotion(final RefreshEvent refreshEvent) {
        if (isActive()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any other event type, or no pending payment, only marks the coupon as
                    // selected and redraws. The full recompute below first checks isActive again,
                    // because the fragment may have detached after this runnable was posted.
                    if (!PayFragment.this.hasPendingPay || refreshEvent.getType() != 19) {
                        PayFragment.this.isCouponSelected = true;
                        PayFragment.this.refreshPayView();
                    } else if (!PayFragment.this.isActive()) {
                    } else {
                        // With no products left, the pay is submitted unless submission is
                        // suspended, and the recompute is skipped.
                        if (PayFragment.this.isProductsEmpty()) {
                            AppLogger.getInstance().record(PayFragment.this.logTag,
                                    "onRerunPromotion inconsistent products", "salingPlus=",
                                    PayFragment.this.checkoutData.products.size(), "resultPlus=0");
                            if (!SellingManager.suspendSubmit) {
                                PayFragment.this.submitPay();
                            }
                            PayFragment.this.refreshPayView();
                            return;
                        }
                        // The flag is cleared before handleRerun so that a rerun it triggers does
                        // not enter this block again.
                        if (AppState.sellingManager.rerunFlag.isSet()) {
                            AppState.sellingManager.rerunFlag.setValue(false);
                            if (PayGuard.handleRerun(PayFragment.this)) {
                                return;
                            }
                        }

                        if (EventLogger.interceptRefresh(PayFragment.this)) {
                            return;
                        }

                        if (PayFragmentDiscountKt.isDiscountHandled(PayFragment.this)) {
                            return;
                        }

                        // The discount is recalculated before discountAmount is derived from
                        // checkoutData below.
                        if (PayFragmentDiscountKt.needsDiscountRecalc(PayFragment.this)) {
                            PayFragment.this.discountCalc.computeSellingAmount();
                        }

                        if (PayFragment.this.isManualWipe) {
                            // The manual wipe amount and rate are taken into this screen's own
                            // fields at each rerun.
                            PayFragment.this.overrideAmount = PayFragment.this.checkoutState.sellingData.overrideBase.add(BigDecimal.ZERO);
                            PayFragment.this.fallbackAmount = PayFragment.this.checkoutState.sellingData.fallbackBase.add(BigDecimal.ZERO);
                        }

                        AppLog.info("onRerunPromotion sellingData.amount = " + PayFragment.this.checkoutData.amount);

                        // Holds the discountAmount from the previous run, before it is recomputed
                        // below. It is needed for the amountChanged comparison.
                        BigDecimal discountTotal = PayFragment.this.discountAmount;

                        if (PayFragmentDiscountKt.isDiscountHandled(PayFragment.this) || PayFragment.this.checkoutState.useBaseAmount) {
                            if (PayFragment.this.checkoutState.useBaseAmount) {
                                PayFragment.this.discountAmount = PayFragment.this.computeDiscountBase();
                                PayFragment.this.checkoutData.amount = PayFragment.this.baseAmount.add(BigDecimal.ZERO);
                            } else {
                                PayFragment.this.discountAmount = PayFragment.this.checkoutData.amount;
                            }
                        } else {
                            // Example: a total of -30 without allowNegative becomes 30.
                            // Subtracting a prepaid card amount of 10 and a subsidy of 5 leaves
                            // 15.
                            PayFragment.this.discountAmount = PayFragment.this.checkoutState.getNetPayable();
                            if (!PayFragment.this.checkoutState.allowNegative) {
                                PayFragment.this.discountAmount = PayFragment.this.discountAmount.abs();
                            }
                            PayFragment payFragment2 = PayFragment.this;
                            payFragment2.discountAmount = payFragment2.discountAmount.subtract(payFragment2.prepaidCardAmount);
                            PayFragment payFragment3 = PayFragment.this;
                            payFragment3.discountAmount = payFragment3.discountAmount.subtract(payFragment3.calcSubsidyAmount());
                        }

                        int payTabPosition = 0;
                        int i = PayFragment.this.currentPayTab;
                        if (i != 0) {
                            BigDecimal discountTotal2;
                            if (i != 3 || !PayFragment.this.payItems.get(0).getPayMethod().isCouponPay()) {
                                // Position 1 when the second pay item is a coupon on tab 4, or,
                                // from the branch below, when the first item is a coupon on tab 3.
                                // Otherwise position 0. Tab 3 reads payItems.get(0) and tab 4
                                // checks the size before reading index 1.
                                payTabPosition = (PayFragment.this.payItems.size() <= 1 || PayFragment.this.currentPayTab != 4 || !PayFragment.this.payItems.get(1).getPayMethod().isCouponPay()) ? 0 : 1;
                            } else {
                                payTabPosition = 1;
                            }
                            discountTotal2 = PayFragment.this.checkoutState.getExtraAmount();
                            if (payTabPosition == 0) {
                                // The old side is the previous discount plus the previous extra
                                // and rounding amounts. The new side is the new discount plus the
                                // new extra amount. For example, old 98 + 2 + 0 against new 100 +
                                // 0 gives 100 on both sides, so nothing changed. amountChanged is
                                // only written when payTabPosition is 0 and keeps its last value
                                // otherwise.
                                PayFragment.this.amountChanged = discountTotal.add(PayFragment.this.amount2).add(PayFragment.this.amount3).compareTo(PayFragment.this.discountAmount.add(discountTotal2)) != 0;
                            }

                            // This must follow the comparison above, which reads the previous
                            // amount2.
                            PayFragment.this.amount2 = discountTotal2;

                            DiscountResult discountResult = PayFragment.this.checkoutData.discountResult;
                            if (discountResult != null) {
                                BigDecimal rounding = discountResult.getRounding();
                                if (rounding != null) {
                                    // amount3 is updated before returning so that a later rerun
                                    // does not see the same rounding change again. When
                                    // discountResult is null, amount3 keeps its previous value.
                                    if (PayFragment.this.amount3.compareTo(rounding) != 0 && PayFragment.this.checkoutState.hasOption(AppState.roundingFeature) && PayGuard.handleRerun(PayFragment.this)) {
                                        PayFragment.this.amount3 = rounding;
                                        return;
                                    }
                                    PayFragment.this.amount3 = rounding;
                                } else {
                                    PayFragment.this.amount3 = BigDecimal.ZERO;
                                }
                            }
                        }

                        DiscountResult discountResult2 = PayFragment.this.checkoutData.discountResult;
                        if (discountResult2 != null) {
                            // The tip fee must be stored before refreshTotalAmount reads it.
                            PayFragment.this.gratuityAmount = discountResult2.getTipFee();
                            PayFragment.this.refreshTotalAmountText();
                        }


                        if (PayFragment.this.prepayMode) {
                            if (DeviceUtil.isPrepayByCard()) {
                                if (PayFragment.this.prepaidCardAmount.signum() > 0) {
                                    // isChecked makes the card amount come off the deposit only
                                    // once across repeated reruns. For example, a deposit of 50
                                    // with a card amount of 20 becomes 30 on the first rerun and
                                    // stays 30 on later ones. onSaleEvent clears isChecked when it
                                    // drops the prepaid cards.
                                    if (!PayFragment.this.isChecked) {
                                        PayFragment.this.isChecked = true;
                                        PayFragment.this.prepayAmount = PayFragment.this.prepayAmount.subtract(PayFragment.this.prepaidCardAmount);
                                    }
                                } else {
                                    // With no card amount, the deposit is the whole payable
                                    // amount.
                                    PayFragment.this.prepayAmount = PayFragment.this.discountAmount.add(BigDecimal.ZERO);
                                }
                            } else if (PayFragment.this.real2.compareTo(PayFragment.this.discountAmount) <= 0) {
                                PayFragment.this.prepayAmount = PayFragment.this.real2;
                            } else {
                                PayFragment.this.prepayAmount = PayFragment.this.discountAmount.add(BigDecimal.ZERO);
                                PayFragment fragment2 = PayFragment.this;
                                fragment2.showMessage("预定金超过最大金额，最多只能" + CurrencyConfig.symbol + DecimalUtil.format(fragment2.prepayAmount));
                            }
                        }

                        if (CheckoutUiHelper.isPointRefreshPending()) {
                            // The base amount and the point-to-money split are refreshed only
                            // while a point refresh is pending. Without a customer, both parts of
                            // the split are zero.
                            PayFragment.this.baseAmount = PayFragment.this.checkoutData.amount.add(BigDecimal.ZERO);
                            SdkCustomer sdkCustomer = PayFragment.this.checkoutData.customer;
                            if (sdkCustomer != null) {
                                BigDecimal[] figureAmountByPoint = PointCalc.calculate(sdkCustomer.getPoint());
                                PayFragment.this.remainAmount = figureAmountByPoint[0];
                                PayFragment.this.couponAmount3 = figureAmountByPoint[1];
                            } else {
                                PayFragment.this.remainAmount = BigDecimal.ZERO;
                                PayFragment.this.couponAmount3 = BigDecimal.ZERO;
                            }
                        }

                        AppLog.info("onRerunPromotion discountAmount = " + PayFragment.this.discountAmount);

                        // payableAmount is taken after all discount, deposit and point adjustments
                        // above. The log line below reads payItems.get(0), so payItems must not be
                        // empty here.
                        PayFragment.this.payableAmount = PayFragment.this.discountAmount.add(BigDecimal.ZERO);
                        AppLog.info("onRerunPromotion firstPay = " + PayFragment.this.payItems.get(0).getAmount());

                        DiscountResult discountResult3 = PayFragment.this.checkoutData.discountResult;
                        if (discountResult3 != null) {
                            // Only the additional fee keyed "surcharge" is shown, and only when a
                            // discount result exists.
                            PayFragment.this.surchargeAmount = discountResult3.getTotalAdditionalFee("surcharge");
                            PayFragment.this.refreshSurchargeText();
                        }

                        PayFragmentDiscountKt.refreshDiscountViews(PayFragment.this);
                        CustomerSyncHelper.syncCustomerPoints(PayFragment.this);
                        CheckoutUiHelper.refreshCheckoutUi(PayFragment.this);
                        PayFragmentDiscountKt.refreshPromotionViews(PayFragment.this);
                        PaymentStateHelper.updatePaymentState(PayFragment.this);
                        if (PayFragment.this.needsPayRefresh) {
                            PayFragment.this.refreshPayView();
                            // Returning here skips the reset of needsPayRefresh below, so the flag
                            // stays true and the next rerun comes back into this branch.
                            if (AppState.sellingManager.authCodeToCustomer) {
                                BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                                return;
                            }
                            PayFragment payFragment7 = PayFragment.this;
                            payFragment7.needsPayRefresh = false;
                            payFragment7.setPayData();
                            // Example: a code-1 item of 20 and a code-2 item of 30 give cashPay
                            // true and paidTotal 20. Code-2 items never count toward paidTotal.
                            PayFragment.this.paidTotal = BigDecimal.ZERO;
                            boolean cashPay = false;
                            for (PayItem payItem : PayFragment.this.payItems) {
                                if (payItem.getPayMethod().getCode().intValue() == 1) {
                                    cashPay = true;
                                }
                                if (payItem.getPayMethod().getCode().intValue() != 2) {
                                    PayFragment payFragment8 = PayFragment.this;
                                    payFragment8.paidTotal = payFragment8.paidTotal.add(payItem.getAmount());
                                }
                            }
                            if (cashPay) {
                                PayFragment.this.clearPayInputs();
                                PayFragment.this.submitKeyInput("OK");
                                PayFragment.this.couponRunning = false;
                            } else if (PayFragment.this.paidTotal.compareTo(BigDecimal.ZERO) == 0) {
                                PayFragment.this.resetPayState2();
                                PayFragment.this.clearPayInputs();
                                PayFragment.this.submitKeyInput("OK");
                                PayFragment.this.couponRunning = false;
                            } else {
                                PayFragment.this.handler.post(new Runnable() {
                                    private void selectPayMethodByCode(int code) {
                                        // index of the first pay method with this code, or -1
                                        int position = -1;
                                        for (int index = 0; index < PayFragment.this.customerPayMethods2.size(); index++) {
                                            if (PayFragment.this.customerPayMethods2.get(index).getCode().intValue() == code) {
                                                position = index;
                                                break;
                                            }
                                        }
                                        // performClick runs the checkbox's click listener, which a
                                        // plain setChecked would not.
                                        if (!PayFragment.this.combinePayCb.isChecked()) {
                                            PayFragment.this.combinePayCb.performClick();
                                        }
                                        PayFragment.this.updatePayMethodItem(position);
                                        PayFragment.this.refreshPayView();
                                    }

                                    @Override
                                    public void run() {
                                        // With a single item, the next payment step is shown
                                        // instead of rebuilding the combined list.
                                        if (PayFragment.this.payItems.size() > 1) {
                                            PayFragment.this.authCode = "";
                                            PayFragment.this.clearPayInputs();
                                            PayFragment.this.refreshPayList();
                                            final int code = PayFragment.this.payItems.get(0).getPayMethod().getCode();
                                            if (PayFragment.this.customer != null) {
                                                CustomerEvent customerEvent = new CustomerEvent();
                                                customerEvent.setType(0);
                                                BusProvider.getInstance().post(customerEvent);
                                            }
                                            // The first item's code is read before the delay.
                                            // After 500 ms the matching method is selected, or -1
                                            // is passed when none matches.
                                            ThreadUtils.postDelayed(() -> selectPayMethodByCode(code), 500L);
                                        } else {
                                            PayFragment.this.showNextPay();
                                        }
                                    }
                                });
                            }
                        } else {
                            PayFragment.this.refreshPayView();
                            if (PayFragment.this.refreshPayDataOnly) {
                                // refreshPayDataOnly is not cleared here, so every later rerun on
                                // this path also reloads pay data.
                                PayFragment.this.setPayData();
                            } else if (CheckoutUiHelper.isPointRefreshPending()) {
                                // The pending point refresh is one-shot. Clearing the pay state
                                // makes setPayData rebuild the entries from the new point amounts.
                                CheckoutUiHelper.setPointRefreshPending(false);
                                PayFragment.this.clearPayState();
                                PayFragment.this.setPayData();
                            } else if (PayFragment.this.isAutoPrint2) {
                                PayFragment.this.isAutoPrint2 = false;
                                PayFragment.this.setPayData();
                            } else {
                                AppLog.debug("chl", "refreshPayData >> " + PayFragment.this.dataDirty);
                                // dataDirty is one-shot. It is set by onSaleEvent after coupons or
                                // deposits change.
                                if (PayFragment.this.dataDirty) {
                                    PayFragment.this.dataDirty = false;
                                    PayFragment.this.setPayData();
                                    // Auto direct pay is turned off when the screen is locked and
                                    // no combined or manual payment is in play.
                                    if (PayFragment.this.isLocked && !PayFragment.this.payHybrid && !PayFragment.this.manualPayMode && !PayFragment.this.checkCombinePay()) {
                                        CheckoutUiHelper.setAutoCustomerDirectPay(false);
                                    }

                                    DeviceModeUtilHelper.applyDeviceMode(PayFragment.this);
                                }
                                // The prepay total goes into the surcharge text view. The prepaid
                                // card line is blanked when no card amount applies.
                                if (PayFragment.this.prepayMode && (DeviceUtil.isPrepayByCard() || DeviceUtil.isPrepayTotalShown())) {
                                    BigDecimal totalAmount2 = PayFragment.this.checkoutState.getNetPayable();
                                    PayFragment.this.surchargeAmountTv.setText(PayFragment.this.getString(R.string.prepay_total_amount, new Object[]{CurrencyConfig.symbol + totalAmount2}));
                                    if (PayFragment.this.prepaidCardAmount.signum() > 0) {
                                        PayFragment.this.prepaidCardAmountTv.setText(PayFragment.this.getString(R.string.prepaid_card_amount, new Object[]{CurrencyConfig.symbol + DecimalUtil.format(PayFragment.this.prepaidCardAmount)}));
                                    } else {
                                        PayFragment.this.prepaidCardAmountTv.setText("");
                                    }
                                }

                                if (PayFragment.this.autoPay) {
                                    // Tab 6 is only in effect while updatePayUI("s2") runs. The
                                    // autoPay block right after switches it to 3 and consumes the
                                    // flag.
                                    PayFragment.this.currentPayTab = 6;
                                }

                                if (AppState.sellingManager.payConfig.refreshMode == 1) {
                                    PayFragment.this.setPayData();
                                }

                                PayFragment.this.updatePayUI("s2");
                                if (PayFragment.this.autoPay) {
                                    PayFragment.this.autoPay = false;
                                    PayFragment.this.currentPayTab = 3;
                                    if (PayFragment.this.combinePayCb.isChecked()) {
                                        PayFragment payFragment11 = PayFragment.this;
                                        payFragment11.setSelectedViews(payFragment11.payMethod1Et, payFragment11.payMethod1Cursor);
                                    } else {
                                        PayFragment payFragment12 = PayFragment.this;
                                        payFragment12.setSelectedViews(payFragment12.realTakeEt, payFragment12.realTakeCursor);
                                        boolean autoCustomerDirectPay = CheckoutUiHelper.isAutoCustomerDirectPay();
                                        AppLog.values("autoCustomerDirectPay = ", autoCustomerDirectPay);
                                        AppLogger.getInstance().record(PayFragment.this.logTag, "autoCustomerDirectPay: ", autoCustomerDirectPay);
                                        if (autoCustomerDirectPay) {
                                            // The flag is cleared before the delayed OK so that it
                                            // fires only once. The click guard is reset so the
                                            // synthetic OK is not treated as a repeated tap.
                                            CheckoutUiHelper.setAutoCustomerDirectPay(false);
                                            ClickUtil.resetClickGuard();
                                            // Runs 150 ms later, and the fragment may be gone by
                                            // then, hence the isActive check.
                                            PayFragment.this.backTv.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (PayFragment.this.isActive()) {
                                                        PayFragment.this.sendKeyboardInput("OK");
                                                    }
                                                }
                                            }, 150L);
                                        }
                                    }
                                }
                                AppLog.info("appliedMoneyFromCustomerPoint = " + PayFragment.this.checkoutData.appliedMoneyFromCustomerPoint);
                                // 0 and 8 are View.VISIBLE and View.GONE. The point edit controls
                                // show only when points were applied.
                                if (PayFragment.this.checkoutData.appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                                    StringBuilder builder = new StringBuilder(10);
                                    builder.append(CurrencyConfig.symbol).append(DecimalUtil.format(PayFragment.this.checkoutData.appliedMoneyFromCustomerPoint));
                                    PayFragment.this.exPointTv.setText(builder.toString());
                                    PayFragment.this.exPointLl.setActivated(true);
                                    PayFragment.this.pointEditIv.setVisibility(View.VISIBLE);
                                    PayFragment.this.usePointTv.setVisibility(View.VISIBLE);
                                } else {
                                    PayFragment.this.exPointTv.setText(R.string.use_point);
                                    PayFragment.this.exPointLl.setActivated(false);
                                    PayFragment.this.pointEditIv.setVisibility(View.GONE);
                                    PayFragment.this.usePointTv.setVisibility(View.GONE);
                                }
                                // The rounding type is published to the shared state for code
                                // outside this screen.
                                AppState.roundingType = PayFragment.this.roundingType;

                                if (ListUtil.isNotEmpty(PayFragment.this.promotionCoupons)) {
                                    PayFragment.this.showCouponPayInfo();
                                } else {
                                    PayFragment.this.refreshPayInfos();
                                }
                                PayFragmentExtra.refreshExtras(PayFragment.this);
                                // keyboardMode is an index into customerPayMethods2, with -1
                                // meaning none. It is reset before use so the request runs once.
                                // Codes 1, 2 and 48 do not get an automatic OK.
                                if (PayFragment.this.keyboardMode > -1) {
                                    PayFragment payFragment15 = PayFragment.this;
                                    SdkCustomerPayMethod payMethod = payFragment15.customerPayMethods2.get(payFragment15.keyboardMode);
                                    payFragment15.keyboardMode = -1;
                                    Integer code = payMethod.getCode();
                                    if (code.intValue() == 1 || code.intValue() == 2 || code.intValue() == 48) {
                                    } else {
                                        PayFragment.this.sendKeyboardInput("OK");
                                    }
                                }

                                // One-shot request: the rounding view is redrawn once and then
                                // cleared.
                                if (PayFragment.this.isRounded) {
                                    PayFragment.this.refreshRoundingView();
                                    PayFragment.this.isRounded = false;
                                }

                                if (PayFragment.this.isRoundingCorrected) {
                                    CustomerSyncHelper.applyRoundingCorrection(PayFragment.this);
                                    PayFragment.this.isRoundingCorrected = false;
                                }
                                // -1 means no pending discount kind. It is reset after being
                                // applied so the request runs once.
                                if (PayFragment.this.discountKind.intValue() != -1) {
                                    DiscountHelper.refreshDiscountDisplay(PayFragment.this, PayFragment.this.discountKind);
                                    PayFragment.this.discountKind = -1;
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    @Subscribe
    public void onSaleEvent(SaleEvent saleEvent) {
        // Only sale events of type 2 are handled.
        if (saleEvent.getType() == 2) {
            if (ListUtil.isNotEmpty(checkoutData.promotionCoupons)) {
                couponPending = true;
                // promotionCoupons is created on first use and refilled in place afterwards. It
                // always mirrors checkoutData.promotionCoupons.
                if (promotionCoupons == null) {
                    promotionCoupons = new ArrayList<>();
                } else {
                    promotionCoupons.clear();
                }
                promotionCoupons.addAll(checkoutData.promotionCoupons);
                dataDirty = true;
                // Taking coupons drops any prepaid card costs. isChecked is reset so the next card
                // selection can again subtract from the deposit.
                if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                    prepaidCardAmount = BigDecimal.ZERO;
                    prepaidCardCosts.clear();
                    payMethodAdapter.setCardSelected(false);
                    payMethodAdapter.notifyDataSetChanged();
                    isChecked = false;
                    ManagerApp.getInstance().showToast(getString(R.string.clear_prepaid_card_hint));
                }
                // Submitting here lets the following promotion rerun pick up the coupons and the
                // cleared card amount.
                submitPay();
                refreshCouponUi();
            } else {
                resetDiscountCoupon();
                refreshCouponUi();
            }
            // In prepay mode the deposit field is reselected on tab 6. Otherwise autoPay makes the
            // next rerun switch to tab 3 and select an input field.
            if (prepayMode) {
                currentPayTab = 6;
                onClick(prepayAmountTv);
                dataDirty = true;
            } else {
                autoPay = true;
            }
        }
    }

    protected void useCoupon(final CustomerPromotionCoupon coupon) {
        // Both coupon calls share the "use_coupon" tag, so their responses are handled alike.
        String tag = fragmentTag + "use_coupon";
        CouponHelper.useCoupon(coupon, tag);
        addRequestTag(tag);
        showLoading();
    }

    void resetPayState() {
        directCheckout = false;
        onPayStateReset();
    }

    protected void useCouponWithDiscount(final CustomerPromotionCoupon coupon) {
        String tag = fragmentTag + "use_coupon";
        OnlinePayApi.applyCouponWithDiscount(
                coupon,
                checkoutState.sellingData.discountResult.getUsedCouponDiscountMoney(),
                appointmentUid,
                tag
        );
        addRequestTag(tag);
        showLoading();
    }

    protected boolean checkNetworkAvailable() {
        if (NetworkUtil.isConnected()) {
            return true;
        }

        NetWarningDialogFragment
                .newInstance()
                .show(this);

        return false;
    }

    public void refreshCouponUi() {
        // Disabled or locked checkout leaves the coupon area untouched. A split in progress is
        // finished instead of refreshing coupons.
        if (invoiceDisabled || isLocked) {
            return;
        }
        if (checkoutState.isSplitting) {
            finishSplitPay();
            return;
        }
        // While a discount recalculation is due, the whole coupon row is hidden.
        if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
            discountCouponLl.setVisibility(View.GONE);
            return;
        }
        // The plain coupon button shows only when promotion coupons, selected coupons and selected
        // promotion cards are all empty.
        if (!ListUtil.isNotEmpty(promotionCoupons) && SelectedCoupons.items.isEmpty() && SelectedPromotionCards.items.isEmpty()) {
            couponBtn.setVisibility(View.VISIBLE);
            couponAmountOperateLl.setVisibility(View.GONE);
        } else {
            couponBtn.setVisibility(View.GONE);
            couponAmountOperateLl.setVisibility(View.VISIBLE);
            //更新优惠券
            updateCouponUi();
        }
    }

    public void updatePayUI(String from) {
        if (!isActive) {
            return;
        }
        AppLog.i("updatePayUI originalAmount = " + baseAmount);
        AppLog.i("updatePayUI discountAmount = " + discountAmount);
        AppLog.i("updatePayUI discount = " + cashAmount);
        if (payItems.size() > 0) {
            AppLog.i("updatePayUI firstPay = " + payItems.get(0).getAmount());
        }
        if (payItems.size() > 1) {
            AppLog.i("updatePayUI secondPay = " + payItems.get(1).getAmount());
        }
        AppLog.i("updatePayUI inputType = " + currentPayTab);

        // When the absolute real amount differs from discountAmount, the amount field stays
        // enabled only if the real amount is exactly discount plus prepaid card plus subsidy. For
        // example, 100 = 80 + 15 + 5 enables it, while 100 against 80 + 15 + 0 disables it. When
        // they are equal, it is always enabled.
        if (checkoutData.realAmount.abs().compareTo(discountAmount) != 0) {
            if (checkoutData.realAmount.compareTo(discountAmount.add(prepaidCardAmount).add(subsidyAmount)) == 0) {
                afterAmountSymbolTv.setEnabled(true);
                afterAmountTv.setEnabled(true);
            } else {
                afterAmountSymbolTv.setEnabled(false);
                afterAmountTv.setEnabled(false);
            }
            AppLog.i("updatePayUI del = " + afterAmountTv.isEnabled());
        } else {
            afterAmountSymbolTv.setEnabled(true);
            afterAmountTv.setEnabled(true);
            AppLog.i("updatePayUI no");
        }

        if (payItems.size() == 1) {
            payMethod2Ll.setVisibility(View.INVISIBLE);
        } else {
            payMethod2Ll.setVisibility(View.VISIBLE);
        }

        // Each field is skipped while its own tab is current (0, 7, 3 and 4 below), so the value
        // in that field is left as it is and not reformatted from the model.
        if (currentPayTab != 0 && !checkoutState.hasPendingSplit()) {
            afterAmountTv.setText(DecimalUtil.format(discountAmount));
        }
        if (currentPayTab != 7) {
            prepayAmountTv.setText(DecimalUtil.format(prepayAmount));
        }

        // payItems must hold at least one item here, or get(0) throws. The size checks above guard
        // only the log lines.
        BigDecimal firstPay = payItems.get(0).getAmount();
        if (currentPayTab != 3) {
            AppLog.i("updatePayUI 111 firstPay = " + firstPay);
            payMethod1Et.setText(DecimalUtil.format(firstPay));
        }
        if (currentPayTab != 4 && payItems.size() > 1) {
            BigDecimal secondPay = payItems.get(1).getAmount();
            AppLog.i("updatePayUI 111 secondPay = " + secondPay);
            payMethod2Et.setText(DecimalUtil.format(secondPay));
        }

        // With combined pay and a second item, the real take is the sum of both amounts. For
        // example, 50.00 + 30.00 shows 80.00. Otherwise it copies the first field's text, except
        // on tab 3.
        if (combinePayCb.isChecked() && payItems.size() > 1) {
            firstPay = firstPay.add(payItems.get(1).getAmount());
            realTakeEt.setText(DecimalUtil.format(firstPay));
        } else {
            if (currentPayTab != 3) {
                realTakeEt.setText(payMethod1Et.getText());
            }
        }

        AppLog.i("realTake = " + firstPay);
        BigDecimal change;
        // In prepay mode, change is taken against the prepay text currently shown, not
        // totalAmount. For example, a real take of 100 against a total of 86.50 gives 13.50. An
        // underpayment gives a negative change, which is shown as is.
        if (prepayMode) {
            change = firstPay.subtract(DecimalUtil.parse(prepayAmountTv.getText().toString()));
        } else {
            change = firstPay.subtract(totalAmount);
        }
        String changeStr = DecimalUtil.format(change);
        AppLogger.getInstance().log(fragmentTag, "更新找零：", changeStr, "总额：", DecimalUtil.format(totalAmount), "实收：", DecimalUtil.format(firstPay));
        changeTv.setText(changeStr);
        showCustomerDisplay(change, firstPay, discountAmount, from);

        FragmentNavigator.markStep(this, from);
        PayPanelHelper.refreshPanel(this);
        refreshWipeZeroText();
        if (DeviceUtil.isAutoRefreshEnabled()) {
            SellingManager.refreshDisplay();
            FragmentNavigator.markStep(this, "s2");
        }
        refreshOkButton();
    }

    void onLoadingFinished(LoadingEvent event) {
        // Local copy, so the null check and onTicketSaved see the same listener.
        TicketUtil orderListener = this.orderListener;
        if (orderListener != null) {
            orderListener.onTicketSaved();
            // Cleared before the call so the direct pay runs only once per saved ticket.
            if (isDirectPay) {
                isDirectPay = false;
                handleDirectPay(this.orderListener);
            }
        }
        HangReceiptManager.removeLoadedReceipts();

        if (isActive) {
            onFinishSaveTicket();
        } else {
            // handled once the fragment becomes active again
            pendingEvent = event;
        }
    }

    void postPayFailedDefault() {
        postPayFailed(null);
    }

    void postPayFailed(String msg) {
        // Posted to the main thread because it updates views and fires UI events.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isDiscountNeeded = false;

                LoadingEvent event = new LoadingEvent();
                event.setTag(fragmentTag + "waitPay");
                // With a loading dialog open, the result goes over the bus as status 2. Without
                // one, it is handled directly through callback code 2.
                if (loadingDialog != null) {
                    event.setStatus(2);
                    // A null message falls back to the pay-fail text when the network is up, and
                    // to the network warning text otherwise.
                    event.setMsg(msg == null ? ImageOptions.getString(NetworkUtil.isConnected() ? R.string.pay_fail : R.string.net_error_warning) : msg);
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(2);
                    onLoadingEvent(event);
                }
            }
        });
    }

    void postPaySuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //保存Ext
                TicketExtDao.getInstance().insert(orderListener.getTicketExt());
                addRequestTag("uploadTicketExt");

                LoadingEvent event = new LoadingEvent();
                event.setTag(fragmentTag + "waitPay");
                if (loadingDialog != null) {
                    event.setStatus(1);
                    event.setMsg(ImageOptions.getString(R.string.pay_success));
                    BusProvider.getInstance().post(event);
                } else {
                    event.setCallBackCode(1);
                    onLoadingEvent(event);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshDeliveryVisibility();
        appointmentUids = HangOrderSync.collectSelfOrderUids(AppState.sellingManager.hangReceipts);
        // Delayed 100 ms so the pay step runs after view creation has returned.
        ThreadUtils.postDelayed(() -> runPayStep(), 100L);
    }

    public void sendKeyboardInput(String disPrice) {
        // OK is taken as the pad's OK key: the checkout's checks run first (onKeyboardInput -> tryCheckout)
        if (disPrice.equals("OK")) {
            onKeyboardInput(disPrice);
        }
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData(disPrice);
        onKeyboardEvent(event);
    }

    public void submitPay() {
        // While a discount recalculation is due, only the OK button is refreshed and nothing is
        // submitted.
        if (PayFragmentDiscountKt.shouldRecalcDiscount(this)) {
            refreshOkButton();
            return;
        }

        // A manual wipe is ignored while a recalculation is running, and this return shows no
        // loading dialog.
        if (isManualWipe && SellingManager.isCalculating) {
            return;
        }
        showLoading();

        if (isManualWipe) {
            SellingManager sellingManager = AppState.sellingManager;
            sellingManager.needsRecalc = true;
            sellingManager.isRefundMode = true;
            sellingManager.separateRefundProducts();
        }
        // The prepaid card amount must reach the shared selling data before the pay method list is
        // built and the discount is recalculated.
        AppState.sellingManager.sellingData.prepaidCardAmount = prepaidCardAmount;
        buildPayMethodList();

        // A null delivery type counts as the current one and takes the async recalculation. Any
        // other type recalculates synchronously.
        if (deliveryType == null || deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            checkoutState.recalcDiscountAsync();
        } else {
            checkoutState.recalcDiscountSync();
        }
    }

    public void waitOnlineStatus() {
        // Both online-pay wait tags are cleared.
        cancelRequest("waitOnlinePayStatus");
        cancelRequest("waitForUserPayingStatus");
    }

    protected void showLoadingStart(String onlineTag, int resId) {
        if (loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(onlineTag);
            event.setStatus(1);
            event.setMsg(ImageOptions.getString(resId));
            postLoadingEvent(event);

            // Called only when a loading dialog exists.
            handleWxFacePayResult(true);
        }
    }

    protected void showLoadingError(String onlineTag, String msg) {
        if (loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(onlineTag);
            event.setStatus(2);
            event.setMsg(msg);
            // Only the cancelled-fail and status-error messages release with false. Every other
            // message, including null, releases with true.
            if (
                    (msg != null && ImageOptions.getString(R.string.online_pay_status_cancelled_fail).equals(msg))
                            || ImageOptions.getString(R.string.online_pay_status_error).equals(msg)) {
                release(false);
            } else {
                release(true);
            }
            postLoadingEvent(event);
        }
    }

    private void onCombinePayChanged(CompoundButton buttonView, boolean isChecked) {
        combinePayChecked = isChecked;
    }

    @Nullable
    private SellingManager getTicketHandler() {
        // Before checkoutState is set, this falls back to the app-wide selling manager.
        return checkoutState == null ? AppState.sellingManager : checkoutState;
    }

    private void setTicketFlag(boolean flag) {
        AppState.sellingManager.sellingData.ticketFlag = flag;
    }

    private void postUpdatePay(final String action) {
        handler.post(() -> handleUpdatePay(action));
    }

    private void queryCustomer(String tag) {
        OnlinePayApi.queryCustomer(getActivity(), tag, new ApiCallback() {
            @Override
            public void error(ApiRespondData respondData) {
                hideLoading();
                AppLogger.getInstance().log(respondData.getVolleyErrorMessage());
                showToast(respondData.getVolleyErrorMessage());
                resetCustomerInput();
                customerLoading = false;
            }

            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    if (respondData.getResult() != null) {
                        customer = (SdkCustomer) respondData.getResult();
                        SellingData ticketState = AppState.sellingManager.sellingData;
                        // The customer is stored both on this fragment and on the shared selling
                        // data before the pay state is updated.
                        ticketState.customer = customer;
                        updateCustomerPayState();

                        amountChanged2 = true;

                        if (GlobalConfig.loadCustomerDetailFirst) {
                            loadCustomerDetail(customer.getUid());
                            return;
                        }
                        // Deferred is set before the prompt and before resubmitting, so submitPay
                        // runs with it already on.
                        AppState.sellingManager.isDeferred = true;
                        CustomerPrompt.show((BaseActivity) getActivity(), fragmentTag);
                        submitPay();
                    } else {
                        hideLoading();
                        resetCustomerInput();
                    }
                } else {
                    hideLoading();
                    AppLogger.getInstance().log(respondData.getVolleyErrorMessage());
                    showToast(respondData.getVolleyErrorMessage());
                    resetCustomerInput();
                }

                // Reached after every branch of the success handler except the early return above.
                customerLoading = false;
            }
        });
    }

    private void scheduleFinish() {
        ThreadUtils.post(() -> showOnlineCancelWarning());
    }

    private void loadGuiders() {
        new DialogShower((BaseActivity) getActivity())
                .selectGuiders(guiders, PayFragment.this::onGuidersSelected, false);
    }

    private void refreshPayTag() {
        cardAuthCode = PayTagBuilder.build(
                isLoyaltyApplied,
                null,
                exPointText
        );
    }

    private void setTicketDiscount(BigDecimal discount) {
        AppState.sellingManager.sellingData.ticketDiscount = discount;
    }

    private void scheduleLoadPayments() {
        loadCustomerInfo();
    }

    private void scheduleRefresh() {
        submitPayment();
    }

    private void runPayStep() {
        restorePendingOrder();
    }

    private void showPayMethod(int tab) {
        refreshPayMethods(tab);
    }

    private void updateCouponUi() {
        // Counts only promotion coupons. A null list counts as 0.
        int couponCount = promotionCoupons == null ? 0 : promotionCoupons.size();
        showCouponCount(couponCount);
    }

    protected void rechargeCustomer(SdkCustomerPayMethod payMethod, SdkCustomer customer, BigDecimal realTakingAmount) {
        String rechargeTag = fragmentTag + "customerRecharge";
        OnlinePayApi.rechargeCustomer(
                guiders,
                payMethod,
                customer,
                realTakingAmount,
                2,
                rechargeTag
        );
        addRequestTag(rechargeTag);
        // The dialog uses the same tag as the request so its loading events match this recharge.
        loadingDialog = LoadingDialog.newInstance(rechargeTag, ImageOptions.getString(R.string.customer_change_save));
        loadingDialog.show(this);
    }

    protected void onFinishSaveTicket() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                FragmentNavigator.markStepWithCode(PayFragment.this, "s2", 9);

                if (checkoutState.appointmentApplied) {
                    PrepayEvent prepayEvent = new PrepayEvent();
                    prepayEvent.setType(1);
                    prepayEvent.setTicketUid(AppState.sellingManager.orderUid);
                    prepayEvent.setRealAmount(checkoutData.realAmount);
                    prepayEvent.setSdkTicketPayments(buildTicketPayments(null));
                    if (DeviceUtil.isRefundPaymentSupported()) {
                        // With refund payments supported, a negative real amount also carries the
                        // separate ticketPayment in the prepay event.
                        if (checkoutState.sellingData.realAmount.signum() < 0 && ticketPayment != null) {
                            List<SdkTicketPayment> fullTicketPayments = prepayEvent.getSdkTicketPayments();
                            fullTicketPayments.add(ticketPayment);
                            prepayEvent.setSdkTicketPayments(fullTicketPayments);
                        }
                    }

                    BusProvider.getInstance().post(prepayEvent);
                }

                AppLog.i("finishSaveTicket");
                keyboardFragment.clearInput();
                AppLog.i("hasClickedOK = " + combineFlag);
                TicketExt ticketExt = orderListener.getTicketExt();
                // A ticket whose ext reserve1 contains "payChannel" never closes the pay screen
                // automatically.
                boolean isExchangeMode = ticketExt != null && ticketExt.getReserve1() != null
                        && ticketExt.getReserve1().contains("payChannel");

                // The screen closes only when it is active and in the foreground. One of these
                // must also hold: OK was clicked, there is no user option, the balance keep window
                // is 0, or an appointment was applied.
                if (
                        (isActive && isInForeground()
                                && !isExchangeMode
                                && (combineFlag
                                || AppState.userOption == null
                                || AppState.userOption.getBalanceKeepWindow() == 0
                                || checkoutState.appointmentApplied)
                        )
                ) {
                    if (isLoadingShown()) {
                        hideLoading();
                    }

                    getActivity().onBackPressed();
                    onPayFinished();
                }
                // Set whether or not the screen closed.
                keyboardLocked = true;
            }
        });
    }

    public void setKeyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
    }

    protected SdkCustomerPayMethod getPayMethod(int position) {
        return payItems.get(position).getPayMethod();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void addRequestTag(String tag) {
        super.addRequestTag(tag);
    }

    // ---- members CheckoutPayHelper.kt uses ----
    /** Whether the online (scan, face, card, channel) pay method of this checkout (selectedPayMethod, taking paidTotal) is paid. */
    boolean onlinePaySuccess;
    /** Face-pay set-up: null not done (or failed), false under way, true ready. */
    Boolean faceResult;
    /** The pay screen has just opened (amounts not entered yet): OK's received-amount check is skipped. */
    boolean firstLoad;
    /** The lowest discount (percent) and lowest price this checkout may give (extraCode, couponAmount): the signed-in cashier's, or an authorising cashier's. */
    Integer getCashierLowestDiscount() { return extraCode; }
    void setCashierLowestDiscount(Integer lowestDiscount) { extraCode = lowestDiscount; }
    BigDecimal getLowestPrice() { return couponAmount; }
    void setLowestPrice(BigDecimal lowestPrice) { couponAmount = lowestPrice; }
    /** Payments are taken on the till without waiting for the cloud (OK's quick path). */
    boolean isOfflineAllowed = true;
    /** OK runs the checkout's own steps (member password, online, third-party and terminal pay) before the payment is stored. */
    boolean isQuickPayAllowed = true;

    /** The serial the ticket is paid under before it is stored: the uid it will take (initPreTicketUid). */
    public String getPreSn() {
        return String.valueOf(AppState.checkoutState.preTicketUid);
    }

    /** Prefix of this page's request tags. */
    public String getTaskKey() {
        return fragmentTag;
    }

    /** A face code was read (true): the keyboard takes OK again, to pay with it. */
    void changeKeyboardFaceState(boolean faceRead) {
        keyboardFragment.setInputEnabled(faceRead);
    }

    /** Asks for the permission (2: the camera, to scan a pay code) when it is not held yet, then runs then. */
    void runWithPermission(int permission, Runnable then) {
        if (permission == 2 && androidx.core.content.ContextCompat.checkSelfPermission(requireContext(),
                android.Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, permission);
        }
        then.run();
    }
}
