package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import callback.OperationCallback;
import app.config.AppState;
import app.config.GlobalConfig;
import helper.DialogHelper;
import logger.AppLogger;
import payment.PayItem;
import prefs.AppPreferences;
import resources.ImageOptions;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import sale.SurchargeHelper;
import app.checkout.surcharge.TicketUtil;
import support.PaySupport;
import app.takeout.OnlinePayStatus;
import takeout.TakeoutHelper;

/**
 * 支付页面
 */
public class PayFragment extends BaseFragment {
  public BigDecimal amountToPay;
  protected List<CustomerPromotionCoupon> promotionCoupons;
  CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatistics;
  protected boolean hasPendingPay;
  private List<Product> products;
  List<SdkThirdPartyPayment> thirdPartyPayments;
  private PopPointExMoneyFragment.Callback pointExMoneyCallback;
  List<Long> appointmentUids;
  @BindView(R.id.coupon_amount_operate_ll)
  LinearLayout couponAmountOperateLl;
  @BindView(R.id.coupon_btn)
  Button couponBtn;
  @BindView(R.id.coupon_tv)
  TextView couponEt;
  protected TicketUtil orderListener;
  @BindView(R.id.discount_coupon_ll)
  LinearLayout discountCouponLl;
  @BindView(R.id.discount_switch_btn)
  Button discountSwitchBtn;
  @BindView(R.id.general_coupon_ll)
  LinearLayout generalCouponLl;
  private BigDecimal discountTotal;
  protected String localOrderNo;
  PaySupport paySupport;
  protected String externalOrderNo;
  protected String thirdPartUserId;
  @BindView(R.id.more_operation_tv)
  TextView moreOperationTv;
  LoadingDialog loadingDialog;
  PayMethodAdapter payMethodAdapter;
  private OnlinePayStatus fragmentState;
  @BindView(R.id.tip_btn)
  Button tipBtn;
  @BindView(R.id.use_coupon_tv)
  TextView useCouponTv;
  SellingData checkoutData;
  boolean canSwitchPay;
  private boolean dataDirty;
  private Integer outstandingPayMethodCode;
  BigDecimal totalAmount;
  public ArrayList<PayItem> payItems;
  BigDecimal prepaidCardAmount;
  BigDecimal changeAmount;
  BigDecimal subsidyAmount;
  List<SdkCustomerPayMethod> customerPayMethods2;
  BigDecimal cardAmount;
  protected SdkTicketDeliveryType deliveryType;
  private float discountRate;
  private BigDecimal discountAmount;
  private BigDecimal remainAmount;
  protected boolean couponsCleared;
  boolean couponPending;
  boolean needChangeDiscount;
  BigDecimal surchargeAmount;
  boolean subsidyApplied;
  protected boolean prepayMode;
  boolean isOnlinePay;
  private long customerUid;
  Handler handler;
  protected BigDecimal rechargeAmount;
  private boolean needUpdateBalance;
  private boolean isCheckedNow;
  private boolean printInvoiceBarcodeChecked;
  private SdkTicketPayment currentPayment;
  protected boolean autoDirectPay;
  int currentPayIndex;
  private boolean needUpdateRecharge;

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
      TakeoutHelper.loadCustomerPayMethods(c, customerPayMethods -> countUsablePrepaidCards(customerPayMethods));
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
        AppPreferences.setCustomerSettingPrompt(false);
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
}
