package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import common.PayHandler;
import payment.PayAmountHelper;
import app.db.PayCheckoutHelper;
import payment.PayMethodHelper;
import tasks.PayTask;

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
    CheckBox notNeedRewardPointCb;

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
    BigDecimal payableAmount;
    BigDecimal discountAmount;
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
    private BigDecimal surchargeAmount;

    private boolean combineFlag;
    private boolean keyboardLocked;
    private String extraBizData;
    private String localOrderNo;
    private String daySeq;
    private String customerPhone;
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
    protected SdkCustomer customer;
    private List<SdkCustomerPayMethod> customerPayMethods;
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
    PayTask payTask;
    private PayHandler payHandler;
}
