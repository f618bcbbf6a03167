/*
 * The main point-of-sale screen. It holds the cashier's sale state: cart, payment amounts, scan
 * buffers, sound ids, timers and flags. It reacts to bus events, ad-download messages and payment
 * results. A Handler built in the constructor receives download codes from AdDownloader, updates
 * the progress strip and ends in onAdDownloadFinished, which reports failures and restarts the
 * second-screen service and device. Product picks are posted as ProductSelectedEvent on the shared
 * bus. Payment completion runs through onPayOk, which consumes coupons before saving payments, and
 * clearPendingCheckout resets the per-payment fields between attempts.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.AppointmentEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CouponHelper;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopDeliverPackageFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.toolbox.NetworkImageView;

import dispatch.AutoOrderDispatcher;

import hardware.secondary_display.PresentationService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import cashier.CashierSettings;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import coupon.CouponUseHelper;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import app.db.TicketDao;
import device.EmptyDevice;
import helper.CheckHelper;
import logging.AppLog;
import manager.AdDownloader;
import app.dialog.CartManager;
import manager.ProductHelper;
import message.MessageReminder;
import panel.SellPanel;
import prefs.AppPrefs;
import logger.AppLogger;
import sale.PayTagManager;
import app.order.PendingOrderChildDao;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import scan.ScanHelper;
import app.takeout.WebOrderHelper;

import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangHandler;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.CacheUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.DiscardInventoryProductBatch;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.VipUserQuery;
import com.android.volley.toolbox.RequestFuture;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import app.config.EventBusHolder;
import app.handover.LogoutHelper;
import app.price.PriceType;
import app.hang.HangReceiptManager;
import settings.StoragePaths;
import app.hang.NetworkUtil;
import app.takeout.FlowServiceCheck;
import app.takeout.StockTakingHelper;
import sell.SellingCallback;
import app.checkout.surcharge.TicketUtil;
import search.SearchHelper;
import api.ApiConfig;
import api.ApiRequest;
import api.MultipartRequest;
import api.TokenRequest;
import callback.OperationCallback;
import ui.ActivityStack;
import resources.ImageOptions;
import ui.OutboundHelper;
import top.zibin.luban.Luban;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;
import app.hang.DeviceSettings;
import app.db.FeatureSwitch;
import app.db.PromotionComboDao;
import app.checkout.surcharge.MarkNoGenerator;
import app.takeout.OnlinePayApi;
import app.takeout.SubsidyApi;
import app.sell.SellFragmentHelper;
import app.dialog.DialogManager;
import einvoice.InvoiceService;
import product.ProductEventReporter;
import alipaytouch.AlipayTouchHelper;
import usb.UsbDeviceHelper;
import takeaway.TakeoutHelper;
import android.os.SystemClock;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.ServiceExpireVo;
import java.text.MessageFormat;
import org.json.JSONArray;
import org.json.JSONObject;
import app.db.CaseProductItemForRetailDao;
import db.DraftDao;
import app.db.SdkProductRequestDao;
import app.db.ServiceExpireDao;
import resources.WebPageHelper;
import sale.SaleHelper;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.util.DeviceModeUtil;
import cn.valririo.www.util.DigestUtil;
import cn.valririo.www.util.RemarkUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkUpgrade;
import api.ApiCallback;
import api.ApiClient;
import panel.CartPanel;
import panel.ProductPanel;
import request.CustomerRequests;
import input.InputHelper;
import common.EventRelay;
import upgrade.AppDownloader;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardHelper;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInAdvanceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.verification.VerificationFragment;
import cn.valririo.www.util.MessageDialogUtil;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.SdkProductRequestItem;
import java.text.DecimalFormat;
import java.util.Objects;
import business.FlowOutChecker;
import helper.PayNavigator;
import message.MessageInfo;
import product.ProductSnChecker;
import rule.CustomerRuleHelper;
import sale.AuthCashierHolder;
import status.StatusHelper;
import android.view.KeyEvent;
import cn.leapad.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.web_order.Item;
import com.android.volley.VolleyError;
import db.StockflowRemarksDao;
import helper.TakeoutStockHelper;
import java.util.Iterator;
import kotlin.Unit;
import popup.HangPopup;
import app.print.productsale.CookingReminderPrintJob;
import app.print.productsale.DeliveryTimeChangePrintJob;
import app.print.productsale.OrderRemarkChangePrintJob;
import app.hang.PaymentRecordHelper;
import session.SessionHelper;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.web_order.Productorder;
import handover.HandoverChecker;
import helper.PrintHelper;
import sync.OrderUploader;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.util.ProductDescriber;
import app.KeyFuncConfig;
import cart.CartClearHelper;
import app.db.DbHelper;
import app.db.ProductFlowDao;
import dialog.SellDialogs;
import helper.MainHelper;
import app.executor.TaskExecutor;
import android.database.Cursor;
import db.AdjustHistoryDao;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkUser;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayCodeState;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductRequestRemark;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.util.SoundUtils;
import app.db.CateDao;
import app.db.ProductCheckDao;
import app.dialog.ProductEditDispatcher;
import app.takeout.AuthCodeApi;
import multicode.MultiCodeQuery;
import pay.OnlinePayState;
import android.media.AudioManager;
import app.takeout.ProductPriceApi;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.util.LocaleUtil;
import cn.valririo.www.vo.SdkProductSupplierRange;
import app.db.ProductOptionDao;
import app.db.ProductPriceDao;
import app.db.ProductSupplierRangeDao;
import app.db.ProductTagDao;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.util.FragmentNavigator;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkReEstimateProductWithStockDto;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;
import db.CurrentPriceDao;
import app.stocktaking.StockTakingDao;
import event.ElemeOrderEvent;
import selection.ProductSelectionHolder;
import android.view.KeyCharacterMap;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupDiscardProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopDiscardInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopLanguageChooseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.util.KeyCodeUtil;
import cn.valririo.www.vo.SdkPromotionCombo;
import db.CheckHistoryWriter;
import scan.ScanCodeHandler;
import cn.valririo.www.mo.SdkProductFlow;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.ActivityLifeEvent;
import cn.valririo.www.valririo_pos_android_new.base.UsbPrinterSetup;
import app.db.ProductUnitDao;
import app.db.SupplierDao;
import device.DeviceManager;
import kotlin.jvm.functions.Function2;
import usb.UsbPrinterHelper;
import settings.AiSettings;
import android.app.Activity;
import android.os.Bundle;
import butterknife.ButterKnife;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import cn.valririo.www.wxfacepay.WxApiHelper;
import recognition.RecognitionManager;
import data.DataSource;
import core.StartupTasks;
import cashier.CashierSettingsImpl;
import tasks.TaskQueue;
import category.DayCategoryHelper;
import sale.ExtPayHelper;
import app.dialog.OrderPrinter;
import vendor.VendorDevice;
import external.ExternalDevice;
import terminal.TerminalManager;
import schedule.ScheduledTasks;
import payterminal.PaymentTerminal;
import controller.ExtraController;
import app.db.CustomerPassDao;
import app.db.PassProductCache;
import app.db.ProductBatchDao;
import app.db.UnitDao;
import app.dialog.ProductFilter;
import app.dialog.SubsidyDialog;
import app.takeout.PassProductUtil;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.hardware.printer.oject.ProductCheckPrintJob;
import cn.valririo.www.hardware.printer.oject.ProductDiscardPrinter;
import cn.valririo.www.hardware.printer.oject.ProductRequestReceipt;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import com.squareup.otto.Subscribe;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import app.db.CategoryDao;
import cn.valririo.www.vo.SdkCategoryOption;
import constant.ErrorCodes;
import cn.valririo.www.util.UsbUtil;
import api.OauthHelper;
import android.net.Uri;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.PopupEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.vo.hotkey.KeyModifier;
import ai.sync.AiServiceState;
import booking.AppointmentUploader;
import coupon.CouponDownloader;
import face.FacePayManager;
import hang.HangRecordManager;
import helper.GiftAuthHelper;
import report.ConnectionState;
import request.CustomerRequest;
import service.ServiceStarter;
import android.content.ComponentCallbacks2;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopFlowInMultiInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import com.android.volley.Response;
import tools.KdsMessageHandler;
import cn.valririo.www.hardware.printer.oject.PackageLabelPrinter;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.debt.DebtRepaymentActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.yidong.YidongToken;
import customer.CustomerNavigator;
import env.BuildEnv;
import helper.ActivityNavigator;
import helper.DesUtil;
import panel.SellPanelCache;
import payment.ThirdPartyPayLauncher;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.valririo_pos_android_new.activity.message.SMSRechargeWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.VipSeviceWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import cn.valririo.www.util.ProductBarcodeMatcher;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import helper.Navigator;
import helper.SaleStateManager;
import sell.SellSnapshot;
import version.VersionHelper;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    /**
     * onCreate reads this extra into selectedIndex; any value other than -1 opens the sell or
     * search fragment at that index and skips the whole startup branch.
     */
    public static String EXTRA_MODE = "mode";
    /**
     * onCreate reads this extra into blockingType; a value of 46 sets GlobalConfig.isBatchMenu to
     * true, and any other value sets it to false.
     */
    public static String EXTRA_HANDLE_MENU = "handleMenu";
    /**
     * Static, so it is shared by every instance; hangWithMark passes it as the preset mark number
     * in the hang input dialog.
     */
    public static String hangMarkNoDefault = "";
    private SdkCashier cashier;
    /**
     * Picture ids for the next flow-in; submitStockFlow joins the non-null entries into picFile.
     *
     * Reset to null after a successful flow-in, together with company and pendingText.
     */
    public String[] pendingFlowIds;
    /**
     * Dropped when the work mode changes on return from settings, so a panel built for the old
     * mode is not reused.
     *
     * Only dismissTopPopup reads this here: if the panel is showing, it is hidden and the
     * dismissal is reported as handled.
     */
    private SellPanel cachedSellPanel;
    // 加载对话框实例
    /**
     * Replaced whenever a handover starts; the payment callbacks check it for null to choose
     * between posting a bus event and calling onLoadingEvent directly.
     *
     * Set only by showClientHangLoading; each call replaces the previous reference.
     *
     * The food-check success branch points its retry tag at the recovery request, and a network
     * failure on a stock request closes it with dismissAllowingStateLoss.
     */
    private LoadingDialog loadingDialog;
    /**
     * Used by showRefreshHint to show refresh-event text over the window's decor view.
     *
     * Built in onCreate only on the normal start path, with this activity as both context and
     * Callback; it stays null when EXTRA_MODE was given.
     */
    HangController hintPopup;
    /**
     * First argument to both StockFlowReceipt variants; reset to null after a successful flow-in
     * or flow-out.
     */
    private String company;
    private HangController hangController;
    /**
     * Set by uploadDiscard to the note it is given, at the same time as discardUid and
     * discardSerial.
     *
     * Keeps the remark passed to the latest submitStockFlow call.
     *
     * Passed as the third argument to the flow-out and flow-in StockFlowReceipt, and reset to null
     * after either succeeds.
     */
    private String pendingText;
    private char lastInputChar;
    /**
     * Exists only while the work mode is 3 after a settings return; reinitAfterSettingReturn
     * dismisses or destroys it and sets it to null in other cases.
     *
     * Hang manager held by the activity; not touched by the methods here.
     *
     * Exists only while GlobalConfig.deviceMode is 3. onCreate creates it when missing, and
     * releases and nulls it for every other mode; onDestroy releases it again.
     */
    private HangManager hangManager;
    /**
     * Order number built for a sell-mode-4 flow-out; submitStockFlow blanks it first on every
     * call.
     *
     * Printed as the barcode of the flow-out receipt only; the flow-in receipt never receives it.
     */
    private String flowRemark;
    private CartManager cartManager;
    /**
     * Marked as sent and saved after a product-request success. It is reset at the end of
     * onHttpRespond only on paths that do not return early, which covers most failures.
     */
    private SdkProductRequest productRequest;
    /**
     * startCheck runs after a food_check success, and finishCheck runs after a success of the
     * recovery request that follows it.
     */
    private CheckHelper checkHelper;
    /**
     * Wall-clock milliseconds, refreshed by onUserInteraction on every touch or key.
     *
     * Time of the last user-facing reset. Set in onResume and when an ad timer is scheduled, and
     * compared against the 120000 ms window in onRefreshEvent.
     *
     * Time in milliseconds of the last user action; scheduleHysAd compares it with delay to decide
     * whether the screen has been idle long enough.
     */
    private long lastActionTime;     //上次操作时间
    /**
     * True while birthday reminders are enabled, meaning DeviceSettings.getBirthdayRemindDays() is
     * above -1; refreshOnResume compares against it to detect a change in the setting.
     *
     * Set true in the 6012/1111 result branch, and only when the sale has a customer.
     */
    private boolean cashDrawerChecked;
    private boolean isKdsMode = GlobalConfig.kdsMode;
    /**
     * Converted from the sync entities in customerAttachedInfo and walked again by the validation
     * handler, so both handlers work on the same list.
     */
    private List<PassProduct> passProducts;
    /**
     * Built from passProducts together with their usability. It is null when the customer has no
     * pass products, and it stays an empty list while the validation request is in flight.
     */
    public List<CheckedPassProduct> checkedPassProducts;
    SellingManager sellingManager;
    private UsePromotionRuleDiscountTime[] discountTimes;
    /**
     * Read for its customer in fetchSubsidies, its markNo in getMarkNo and its items in
     * startPayActivity.
     *
     * Read by calculateDiscountableAmount for products, subtotal and discount result; nothing
     * shown here assigns it.
     *
     * The purchase-limit check reads the items of this sale but only changes deep copies of them.
     *
     * Alias of saleState.sellingData, taken in onCreate right after saleState.
     *
     * Holds the check remark (pendingCheck) and the coupon batch uid and remark that the coupon
     * failure path clears.
     */
    SellingData cart;
    /**
     * useCoupon reads only the first entry, so this list must be non-null and non-empty before
     * that call.
     *
     * A queue of coupons that is consumed from the front, one use-coupon request per coupon. It
     * must be non-null when a use-coupon response arrives.
     */
    private List<CustomerPromotionCoupon> customerCoupons;
    private Timer checkServerTimer;
    private CashierSettings cashierHelper;
    private TimerTask checkServerTask;
    /**
     * Paused in onStop and unpaused in onResume; both sites null-check it through a local copy.
     */
    SearchHelper autoRefreshTask;
    /**
     * Null until prepareSyncSound creates it, so the sound id fields below mean nothing before
     * that call.
     */
    private SoundPool soundPool;
    private int appointmentSoundId;
    private ScanHelper scanHelper;
    private int noProductSecondSoundId;
    private int orderSoundId;
    private int warnSoundId;
    private int successSoundId;
    private int failSoundId;
    private int clickSoundId;
    /**
     * First argument of the PaymentPayRequest sent to PayActivity.
     *
     * Set to the scanned code in handleOnlinePayCode and reset to null when no pay method matches
     * it; while non-empty, tryHandlePayCode consumes further wallet scans without placing another
     * order.
     *
     * Cleared when the auth-code lookup fails and on both the success and failure returns from the
     * payment page (request 6030).
     *
     * Reset to null whenever a customer lookup or attached-info request fails.
     */
    private String onlinePayCode;
    @BindView(R.id.bg_iv)
    NetworkImageView bgIv;
    private int callSoundId;
    /**
     * Used as the coupon fee of the online payment when that payment needs a coupon-fee deduction.
     */
    private BigDecimal pendingAmount;
    /**
     * Besides hosting content, it is the view used to hide the soft keyboard and the handler that
     * scheduleIdleTimeout posts adLoopRunnable on.
     *
     * Root content container bound by ButterKnife; the idle-advert loop posts its delayed
     * runnables on this view.
     */
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    private int alertSoundId;
    private int beepSoundId;
    /**
     * When non-null, buildTicketPayments adds a subsidy payment for changeAmount.
     *
     * When non-null, prepareAndSubmitOrder attaches one subsidy built from its first entry, with
     * changeAmount as the amount.
     *
     * Cleared to null at the start of each startCheckout run.
     */
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    private WarningDialogFragment warningDialog;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    private String lastMessage;
    @BindView(androidx.constraintlayout.widget.R.id.percent)
    TextView percent;
    @BindView(R.id.percent_tv)
    TextView percentTv;
    public ProductHelper productHelper;
    /**
     * Passed to the printer for each third-party pay ticket.
     *
     * One-shot tag cleared after being copied into an order.
     *
     * When an external payment fails, a non-empty tag triggers ExtPayHelper.cancel; a successful
     * external payment sets it back to null.
     */
    private String extPayTag;
    public AtomicInteger requestCounter;
    /**
     * Despite its name, it holds the last unread-notification count from searchMessage, so the
     * current fragment is refreshed only when that count changes.
     */
    private int currentTab = 0;
    /**
     * Gates printing of the ProductCheckPrintJob after a successful check.
     */
    public boolean autoSearch = true;
    private boolean pendingCheckout = false;
    /**
     * True while item reminders are enabled, meaning DeviceSettings.getItemRemindDays() is above
     * -1; refreshOnResume uses it the same way as cashDrawerChecked.
     */
    private boolean hasCoupon;
    /**
     * This and the other fields seeded from GlobalConfig or AppPrefs copy the value once, when the
     * instance is created, so later changes to those settings are not seen here until a new
     * activity is built.
     *
     * Layout type seen at creation; if settings change it, reinitAfterSettingReturn restarts the
     * activity.
     *
     * Copied once from GlobalConfig.defaultMode when the activity is built, so later changes to
     * that config are not seen here.
     *
     * Copied from GlobalConfig once, when the activity instance is built.
     */
    private int defaultMode = GlobalConfig.defaultMode;
    /**
     * -1 means not blocked. Any other value makes onRefreshEvent and onRemindStartCookingEvent
     * return before doing anything.
     *
     * The take-out and web-order handlers return at once while this is anything other than -1, so
     * events arriving in that state are dropped, not queued.
     *
     * The value -1, on the normal start path (no EXTRA_MODE), is what makes onPrepareData
     * initialise the cashier settings, start the auto-refresh task and switch the sale state on.
     *
     * Starts at -1 before any value is assigned.
     */
    private int blockingType = -1;
    /**
     * At -1 onPrepareData replays nothing; any other value is passed to handleMenuAction as a menu
     * id.
     *
     * Starts at -1 before any value is assigned.
     */
    private int selectedIndex = -1;
    //一品多码通码
    /**
     * Cleared along with customerBound each time handleOnlinePayCode accepts a new code.
     */
    private MutiCodeToCustomer multiCodeCustomer = null;
    /**
     * Read in the type 19 branch: when it is true and gift auth is not yet set, the branch takes
     * the fallback path, clears it and opens customer selection instead of starting
     * GiftAuthHelper.
     */
    private boolean isSyncing = false;
    /**
     * While the screen is resumed and not finishing, this re-shows the forced handover dialog
     * every 30000 ms by reposting itself on contentLayout. Once GlobalConfig.forceHandover is
     * false it calls cancelIdleCheck and stops reposting. If the screen is paused it simply ends
     * without rescheduling.
     */
    private final Runnable adLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed && !isFinishing()) {
                if (!GlobalConfig.forceHandover) {
                    cancelIdleCheck();
                    return;
                }
                showForceHandoverDialog();
                contentLayout.postDelayed(this, 30000L);
            }
        }
    };
    private int retryCount = 0;
    /**
     * When the screen is resumed this resets the category selection. Otherwise it only calls
     * scheduleFlushCheck(120000), so the reset waits until the activity is in front again.
     *
     * Resets the category selection only while the activity is active; otherwise it reschedules
     * itself every 120000 ms (two minutes) until the activity is active again.
     *
     * When the activity is not in the foreground it schedules the flush check again after 120000
     * ms (two minutes); in the foreground it resets the category selection instead.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed) {
                resetCategorySelection();
            } else {
                scheduleFlushCheck(120000);
            }
        }
    };
    /**
     * One-shot flag consumed in onResume: the session customer is searched again by uid, with the
     * request tag registered so its response can be matched.
     */
    private boolean isCheckoutBusy = false;
    /**
     * Plugin package names still to install; setPendingPluginNames refills it and only ever adds
     * non-empty names.
     *
     * Install paths re-queued at the front by checkOnlinePayLockedPlaceholder after a failed
     * check.
     *
     * The pending plugin install state: these tags and the path and package below are cleared
     * together when a fatal or final install prompt is dismissed.
     *
     * Kept final so the same list instance lives for the whole activity.
     *
     * When non-empty at the pending-install step of onResume, installPendingPlugins runs 300 ms
     * later instead of the face pay initialisation.
     *
     * Final list of request tags; the field is initialised once and never replaced.
     */
    private final LinkedList<String> pendingTags = new LinkedList<>();
    /**
     * Reset to false by setPendingPluginNames just before installPendingPlugins starts a new
     * round.
     *
     * Set to true only when installPendingPlugins finds an installable package. It is reset to
     * false once the queue is drained with no match.
     *
     * One-shot flag consumed in onResume: it is cleared before handlePendingScan runs, so a failed
     * attempt is not retried on the next resume.
     */
    private boolean hasPendingInstall = false;
    /**
     * Pending install path and plugin package; both are cleared together whenever
     * checkOnlinePayLockedPlaceholder runs.
     *
     * Path and derived package name of the package chosen for installation. They are null while no
     * installable candidate is selected.
     */
    private String currentInstallPath = null;
    /**
     * isLogoPathValid is true only when this is non-empty and the package is installed.
     */
    private String currentPluginPackage = null;
    /**
     * Stops a second install prompt from opening while one is showing; every dialog callback
     * resets it.
     */
    private boolean dialogShowing = false;
    /**
     * Last level applied by startCheckSync. It starts at 0, so a first call that reads level 0
     * returns at once and no timer is created, which matches level 0 meaning no checking.
     */
    private int lastSyncLevel = 0;
    /**
     * Set on the first pass through checkAlipayTouch, so later calls on this instance only log and
     * return.
     */
    private boolean alipayTouchChecked = false;
    /**
     * The same kind of guard for the forced handover prompt.
     */
    private boolean handoverShowing = false;
    /**
     * Read by refreshCustomerState, which calls onCustomerChanged when this is set and no customer
     * is bound. refreshCustomerState does not reset it.
     *
     * When a customer lookup fails or finds no match, either flag set opens the message center and
     * clears hasShownWarning. Either flag also lets the customerAttachedInfo handler refresh
     * customer state even while pass-product validation is still pending.
     */
    public boolean customerChanged = false;
    public boolean flowInMode = false;
    /**
     * Work mode last applied; when GlobalConfig.workMode differs, the sell list is refreshed and
     * cachedSellPanel is cleared before this is updated.
     *
     * Copies GlobalConfig.currentMode once, when the activity object is built. The code below
     * reads GlobalConfig.currentMode directly, so it sees later mode changes that this int field
     * does not.
     */
    public int appMode = GlobalConfig.appMode;
    /**
     * Taken from the TicketDao singleton once, when the activity object is constructed.
     *
     * Shared TicketDao instance; goToHandover uses it to count work that is still waiting for
     * upload before choosing a path.
     */
    private TicketDao cashRegisterState = TicketDao.getInstance();
    private boolean firstResume = true;
    private WarningDialogFragment handoverDialog = null;
    private int layoutMode = GlobalConfig.layoutMode;
    private boolean showProductImage = GlobalConfig.showProductImage;
    private boolean autoSync = GlobalConfig.autoSync;
    private boolean featureEnabled = AppPrefs.isFeatureEnabled();
    private String searchKeyword = "";
    private String customerTel = null;
    private SdkCustomer pendingCustomer = null;
    /**
     * When true, refreshCustomerState applies customer rules or privilege cards and recalculates
     * the sale. continuePay resets it to false.
     *
     * Set once a customer is bound from a payment code or registration; isOnlinePaying is cleared
     * at the same moments.
     *
     * Cleared by handleOnlinePayCode; while true, tryHandlePayCode swallows every scan.
     *
     * Written only by onAuthCodeToCustomerResult: true for any event type other than -1.
     *
     * Reset to false whenever customer-reload or customerAttachedInfo fails.
     *
     * Only while this is true and the activity is active does a type 19 refresh event go down the
     * gift auth / customer select path. It is cleared when such an event arrives while inactive.
     */
    private boolean customerBound = false;
    boolean isLocked = false;
    private boolean loginChecked = false;
    /**
     * Kept in milliseconds like the other timing fields: 180000 is three minutes.
     */
    private int idleTimeout = 180000;
    private int idleCount = 0;
    private long lastSyncTime = 0L;
    private long lastScanTime = 0L;
    private long lastKeyTime = 0L;
    private long lastPrintTime = 0L;
    /**
     * Time of the last successful isIntervalElapsed check; it is only updated when the interval
     * has passed.
     *
     * Set when a hotkey passes isIntervalElapsed, so the next hotkey is measured from this moment.
     */
    private long lastCheckTime;
    private long lastTouchTime = 0L;
    /**
     * Time of the last flow-sync sound, recorded in runSyncCheckTask.
     */
    private long lastSyncPlayTime = 0L;
    private boolean keyboardShown = false;
    private boolean scannerReady = false;
    /**
     * Final, so it can only be assigned in the constructor, where it is set to 3000.
     */
    private final int scanInterval;
    private int lastKeyCode;
    private long lastScanMillis;
    /**
     * A HashSet, so adding the same uid twice keeps a single entry.
     */
    final Set<Long> selectedUids;
    ProductDao productDao;
    private volatile boolean isRefreshing;
    long startTime;
    long endTime;
    public int pageIndex;
    public int selectedPosition;
    private long lastInputTime;
    private int inputInterval;
    Handler handler;
    /**
     * StringBuffer rather than StringBuilder, so appends from different threads are synchronized
     * per call.
     *
     * Characters typed or scanned for a quick product search; a non-empty buffer makes an enter
     * key run searchProductQuickly, and clearInputBuffer empties it.
     *
     * Accumulates the characters decoded in onKeyDown. Only non-zero scanChar values are appended,
     * so shift and unmapped keys never add anything.
     */
    private StringBuffer quickSearchBuffer;
    /**
     * Collects scanned characters. clearScanBuffer empties it and also cancels scanTimeoutTask on
     * mainHandler.
     *
     * Holds the characters of the current scan candidate, from its first accepted character until
     * it is handled, discarded or timed out.
     */
    private StringBuffer scanBuffer;
    /**
     * Set when a digit or space key press starts handling of a buffered scan, so that the matching
     * key release is swallowed once as well.
     */
    private boolean isCheckingMember;
    private Runnable scanTimeoutTask;
    private Runnable delayedRunnable;
    /**
     * 等待用户确认支付
     */
    private boolean scanPending;
    /**
     * Set by a separate left or right shift key event and used up by the next minus, semicolon or
     * slash key to produce '_', ':' or '?'. Letters use event.isShiftPressed() instead.
     */
    private boolean shiftPending;
    private int adPage;
    private int productPage;
    private int customerPage;
    private Handler downloadHandler;
    private AdDownloader adDownloader;
    private AtomicInteger downloadSequence;
    private boolean adDownloading;
    boolean payStarted;
    private boolean useRoundOff;
    private boolean useCouponChecked;
    /**
     * Passed unchanged into the PaymentPayRequest built by startPayActivity.
     *
     * Chosen customer pay method. Whether it is null decides which path continuePay takes.
     *
     * Its code decides whether checkPaymentMethodAndPay finds a matching payment and proceeds.
     *
     * Resolved from the scanned code in handleOnlinePayCode; startOnlinePay does nothing but clear
     * isOnlinePaying while this is null.
     *
     * Reset to null only when attached info fails during an online payment.
     */
    private SdkCustomerPayMethod customerPayMethod;
    BigDecimal customerPayAmount;
    /**
     * Set true as soon as placeOrder starts; cleared when the stock check fails, when an async
     * payment ends either way, or when no pending payment remains.
     *
     * Set true when PayActivity is launched and false when the member password dialog is
     * cancelled.
     *
     * While true, tryHandlePayCode swallows scans; cleared on a failed payment check, a zero
     * amount or an unknown pay method.
     *
     * Either this flag or customerBound being true makes checkOnlinePayLocked refuse cart changes.
     *
     * While true with online pay enabled, a customerAttachedInfo response goes to the subsidy or
     * balance-payment path and skips all pass-product handling.
     */
    private boolean isOnlinePaying;
    /**
     * Holds the cart's total quantity captured by recordCartQty, not a discount; null means no
     * snapshot was taken, so the quantity check passes.
     *
     * When this is null, handleOnlinePayCode records the cart quantity before resetting payment
     * state.
     */
    private BigDecimal pendingDiscount;
    BigDecimal payAmount;
    /**
     * The part of the sale covered by subsidy in prepareCustomerPay, and zero when there is no
     * subsidy or the balance is too low.
     *
     * Reset to zero for each startCheckout run, before onPayOk.
     */
    BigDecimal changeAmount;
    /**
     * Dropped to null after a failed async payment or after committing with nothing pending; left
     * set after an async success.
     *
     * The ticket being checked out. While it is non-null, startCheckout without skipPrintSilent
     * pays it instead of building a new one.
     *
     * When present, gets the sale source as its remark after an online payment that returns a
     * remark.
     *
     * Closed and set to null when a waitPay load succeeds.
     */
    TicketUtil currentOrder;
    BigDecimal paidAmount;
    /**
     * Final reference, created empty in the constructor and never replaced; only its contents
     * change.
     */
    private final List<PrintEvent> pendingPrintEvents;
    private List<DiscardInventoryItem> handoverItems;
    private long lastPayTime;
    private long lastRefundTime;

    /**
     * Field setup that needs `this` or a live object happens here. The two lambdas capture this
     * instance, and the Handler, AdDownloader and per-payment BigDecimals start in a known state
     * before any callback can run.
     */
    public MainActivity() {
        scanInterval = 3000;
        lastKeyCode = -1;
        lastScanMillis = 0L;
        selectedUids = new HashSet<>();
        productDao = ProductDao.getInstance();
        isRefreshing = false;
        startTime = 0L;
        endTime = 0L;
        pageIndex = 0;
        selectedPosition = -1;
        lastInputTime = 0L;
        inputInterval = 600;
        // A no-argument Handler binds to the Looper of the constructing thread, which for an
        // activity is the main thread, so posted work runs on the UI thread.
        handler = new Handler();
        mainHandler = handler;
        adHandler = handler;
        stopHandler = handler;
        quickSearchBuffer = new StringBuffer();
        scanBuffer = new StringBuffer();
        isCheckingMember = false;
        scanTimeoutTask = () -> runPendingCheck();
        delayedRunnable = () -> pollScanBarcode();
        adRunnable = delayedRunnable;
        scanPending = false;
        shiftPending = false;
        adPage = 1;
        productPage = 1;
        customerPage = 1;
        // Progress and result messages of the second screen ad download
        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                // Codes: 1 reports progress, and an arg1 of -1 hides the strip; 2 reports
                // progress; 4 finishes with no failures; 5 shows the strip at 0%; 6 finishes with
                // a List<Long> of failed ad uids in obj. Any other code is ignored.
                if (what != 1) {
                    if (what != 2) {
                        if (what != 4) {
                            if (what != 5) {
                                if (what == 6) {
                                    MainActivity.this.onAdDownloadFinished((List<Long>) message.obj);
                                }
                            } else {
                                MainActivity.this.llProgress.setVisibility(View.VISIBLE);
                                MainActivity.this.percentTv.setText(MainActivity.this.getString(R.string.download_second_ad_resourse)
                                        + "0%");
                            }
                        } else {
                            MainActivity.this.onAdDownloadFinished(null);
                        }
                    } else {
                        int progress = message.arg1;
                        // The bare number goes to percent while percentTv gets the full label. For
                        // example, arg1 = 42 shows "42" and the download label followed by "42%".
                        MainActivity.this.percent.setText("" + progress);
                        MainActivity.this.percentTv.setText(MainActivity.this.getString(R.string.download_second_ad_resourse)
                                + progress + "%");
                    }
                } else {
                    int progress = message.arg1;
                    // -1 is a sentinel for "no download running" rather than a percentage.
                    if (progress == -1) {
                        MainActivity.this.llProgress.setVisibility(View.GONE);
                    } else {
                        MainActivity.this.llProgress.setVisibility(View.VISIBLE);
                        MainActivity.this.percent.setText("" + progress);
                        MainActivity.this.percentTv.setText(MainActivity.this.getString(R.string.download_second_ad_resourse)
                                + progress + "%");
                    }
                }
            }
        };
        // The downloader is given this Handler, which is how its progress codes reach the UI
        // thread.
        adDownloader = new AdDownloader(downloadHandler);
        downloadSequence = new AtomicInteger(1);
        adDownloading = false;
        payStarted = false;
        useRoundOff = false;
        useCouponChecked = false;
        customerPayMethod = null;
        customerPayAmount = null;
        isOnlinePaying = false;
        pendingDiscount = null;
        payAmount = null;
        // Chained assignment: changeAmount and then paidAmount both start at BigDecimal.ZERO.
        BigDecimal zero = changeAmount = BigDecimal.ZERO;
        currentOrder = null;
        paidAmount = zero;
        pendingPrintEvents = new ArrayList<>();
        handoverItems = new ArrayList<>();
        lastPayTime = 0L;
        lastRefundTime = 0L;
    }

    /**
     * Always hides the progress strip first. It then reports either the failed ad titles or
     * success, and in both cases restarts PresentationService and any real device. A null or empty
     * list counts as success and also triggers refreshAdResources.
     */
    private void onAdDownloadFinished(List<Long> failedUids) {
        llProgress.setVisibility(View.GONE);
        if (ListUtil.isNotEmpty(failedUids)) {
            StringBuilder builder = new StringBuilder(64);
            for (Long uid : failedUids) {
                // Each failed uid is matched against every second-screen ad, so a uid with no
                // matching ad adds nothing. Two matches titled A and B build "A","B", with a
                // trailing comma.
                for (SyncSecondScreenAD ad : AppState.secondScreenAds) {
                    if (ad.getUid() == uid.longValue()) {
                        builder.append("\"");
                        builder.append(ad.getTitle());
                        builder.append('"');
                        builder.append(',');
                    }
                }
            }
            // Drops the trailing comma. If no uid matched any ad, the builder stays empty and the
            // message is formatted with an empty title list.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            String message = getString(R.string.ad_download_fail, builder.toString());
            // A blocking single-button dialog is shown only while the screen is in front; when it
            // is not, a toast is used instead.
            if (isResumed) {
                WarningDialogFragment fragment = WarningDialogFragment.newInstance(message);
                fragment.setSingleButton(true);
                fragment.setCanceledOnTouchOutside(false);
                fragment.show(this);
            } else {
                showToast(message);
            }
        } else {
            showToast(R.string.download_file_ok);
            refreshAdResources();
        }
        AppLog.info("PresentationService start");
        // Stop is called before start so the service is launched again whether or not it was
        // already running.
        stopService(new Intent(this, PresentationService.class));
        startService(new Intent(this, PresentationService.class));
        // The device is cycled stop, init, start in that order, but only when AppState.device is
        // not the EmptyDevice placeholder class.
        if (AppState.device.getClass() != EmptyDevice.class) {
            AppState.device.stop();
            AppState.device.init();
            AppState.device.start();
        }
        // Empties the caller's list, which for code 6 is the List<Long> carried in message.obj.
        ListUtil.clear(failedUids);
    }

    /**
     * Linear scan that returns the first item whose product uid matches, or null when nothing
     * matches or the list is empty.
     */
    private StockFlowsInItem findFlowInItemByProductUid(List<StockFlowsInItem> items, long productUid) {
        for (StockFlowsInItem item : items) {
            if (item.getProductUid() == productUid) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the product at index from the shared AppState.sellingManager.sellingData cart. An index outside the
     * list throws from List.get. The value passed on to addDiscardItem is index + 1, not index.
     */
    private void addProductToFlowIn(Integer stockUid, int index) {
        Product product = AppState.sellingManager.funProducts.get(index);
        addDiscardItem(product, stockUid, index + 1);
    }

    /**
     * Resets every field tied to one payment attempt so the next checkout starts clean. The
     * external pay tag is dropped only when one was set. The online order is cancelled only when
     * clearPay is true, but the reference is cleared either way.
     */
    private void clearPendingCheckout(boolean clearPay) {
        if (!TextUtils.isEmpty(extPayTag)) {
            PayTagManager.remove(extPayTag);
            extPayTag = null;
        }
        onlinePayCode = null;
        isOnlinePaying = false;
        pendingDiscount = null;
        subsidyStatistics = null;
        changeAmount = BigDecimal.ZERO;
        TicketUtil order = currentOrder;
        if (order != null) {
            if (clearPay) {
                order.cancel();
            }
            currentOrder = null;
        }
    }

    /**
     * Builds the confirmation text for committing a stock flow-in from the current cart. When the
     * user confirms, it forwards the captured arguments together with the dialog's needRsvp choice
     * to confirmFlowIn.
     */
    private void showFlowInConfirm(
            BigDecimal fee,
            String encodedIdentityCard,
            boolean isPrint,
            boolean needSMS,
            ArrayList<String> codes
    ) {
        // Cost is the sum of buy price times quantity. Items bought at 3.50 with qty 2 and at 1.00
        // with qty 3 give 7.00 + 3.00 = 10.00.
        BigDecimal totalCost = BigDecimal.ZERO;
        BigDecimal totalQty = BigDecimal.ZERO;
        for (Product item : AppState.sellingManager.funProducts) {
            totalCost = totalCost.add(item.getSdkProduct().getBuyPrice().multiply(item.getQty()));
            totalQty = totalQty.add(item.getQty());
        }
        String msg;
        // The cost figure is shown with the currency symbol only when this authority is held.
        // Otherwise "***" is substituted, while item count and total quantity are always shown.
        if (AppState.hasAuth(1376879633495704861L)) {
            msg = getString(R.string.flow_in_commit_affirm,
                "" + AppState.sellingManager.funProducts.size(),
                DecimalUtil.formatQty(totalQty),
                CurrencyConfig.symbol + DecimalUtil.formatAmount(totalCost)
            );
        } else {
            msg = getString(R.string.flow_in_commit_affirm,
                "" + AppState.sellingManager.funProducts.size(),
                DecimalUtil.formatQty(totalQty),
                "***"
            );
        }
        PopupFlowInConfirmFragment dialog = PopupFlowInConfirmFragment.newInstance(msg);
        dialog.setListener(needRsvp ->
                confirmFlowIn(
                    codes,
                    needSMS,
                    encodedIdentityCard,
                    fee,
                    isPrint,
                    needRsvp
                ));
        dialog.show(MainActivity.this);
    }

    /**
     * pendingDiscount is cleared on the calling thread, and onTicketSaved is then posted to the UI
     * thread, so it may run after this method returns.
     */
    private void resetDiscountAndRefresh() {
        pendingDiscount = null;
        runOnUiThread(() -> onTicketSaved());
    }

    /**
     * Type 2 events leave the current tab alone, and every other type switches back to the sell
     * tab. The flow sync count is always updated, and only a resumed sell or search fragment is
     * asked to reload.
     */
    private void onProductFlowEvent2(ProductFlowEvent event) {
        if (event.getType() != 2) {
            restoreSellTab();
        }
        MessageReminder.updateFlowSyncCount();

        if (currentFragment.getClass() == MainSellFragment.class && isResumed) {
            ((MainSellFragment) currentFragment).refreshProducts();
        }

        if (currentFragment.getClass() == MainSearchFragment.class && isResumed) {
            ((MainSearchFragment) currentFragment).refreshResults();
        }
    }

    /**
     * Runs the failure path of a checkout. It clears the online-paying flag so a new attempt can
     * start, closes the loading indicator, shows the message and records it in the app log.
     */
    final void handleCheckoutError(String message) {
        isOnlinePaying = false;
        dismissLoading();
        showToast(message);
        AppLogger.getInstance().log(message);
    }

    /**
     * Weighed products need live scale data. If cartManager.weigh returns null, nothing is posted.
     * Other products have their quantity set to 1 on the passed object before posting. Both
     * branches post type 1 with position -1.
     */
    private void selectProductForSale(Product product) {
        if (product.getSdkProduct().isWeighting()) {
            if (AppState.sellingManager.sellingData.scaleState.scaleData != null) {
                Product added = cartManager.weigh(product);
                if (added != null) {
                    ProductSelectedEvent selectEvent = new ProductSelectedEvent();
                    selectEvent.setType(1);
                    selectEvent.setProduct(added);
                    selectEvent.setPosition(-1);
                    BusProvider.getInstance().post(selectEvent);
                }
            } else {
                showToast(R.string.no_scale_data);
            }
        } else {
            product.setQty(BigDecimal.ONE);
            ProductSelectedEvent selectEvent = new ProductSelectedEvent();
            selectEvent.setType(1);
            selectEvent.setProduct(product);
            selectEvent.setPosition(-1);
            BusProvider.getInstance().post(selectEvent);
        }
    }

    /**
     * An index of -1 or lower means the product is not yet in the cart, so its quantity is left as
     * is. A real index adds one, for example 2 becomes 3. The base unit, when present, always
     * overwrites the unit name and uid before the event is posted with that index.
     */
    private void addProductQty(Product product, int index) {
        if (index > -1) {
            product.setQty(product.getQty().add(BigDecimal.ONE));
        }
        SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
        if (baseUnit != null) {
            product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
        }

        ProductSelectedEvent selectEvent = new ProductSelectedEvent();
        selectEvent.setType(1);
        selectEvent.setProduct(product);
        selectEvent.setPosition(index);
        BusProvider.getInstance().post(selectEvent);
    }

    /**
     * Mirrors the flow-event refresh. The schedule count is updated first, then only a resumed
     * sell or search fragment is reloaded.
     */
    private void onProductPriceScheduleEvent(ProductPriceScheduleEvent event) {
        MessageReminder.updateProductPriceScheduleCount();

        if (currentFragment.getClass() == MainSellFragment.class && isResumed) {
            ((MainSellFragment) currentFragment).refreshProducts();
        }

        if (currentFragment.getClass() == MainSearchFragment.class && isResumed) {
            ((MainSearchFragment) currentFragment).refreshResults();
        }
    }

    /**
     * Order matters here. The cart's coupons are marked used first. An interceptor may then take
     * over and later call refreshAfterPay. If coupons remain and no checkout is pending, useCoupon
     * runs behind a loading dialog and saving is deferred. Only otherwise are payments built,
     * stored against the ticket and passed to saveAllData.
     */
    final void onPayOk() {
        AppLog.info("dev,  onpayOk!!!!!!!!!!!!!!!");
        customerCoupons = cart.promotionCoupons;
        if (ListUtil.isNotEmpty(customerCoupons)) {
            CouponUseHelper.use(customerCoupons, null);
        }

        // A true return means CouponHelper handles the rest of the flow itself, so nothing below
        // runs.
        if (CouponHelper.interceptPayOk(this, () -> refreshAfterPay())) {
            return;
        }

        if (ListUtil.isNotEmpty(customerCoupons) && !pendingCheckout) {
            showLoading();
            useCoupon();
            return;
        }
        List<SdkTicketPayment> payments = buildTicketPayments();
        PendingOrderChildDao.savePayments(cart.pendingOrders, payments);
        saveAllData(payments);
    }

    /**
     * Looks up at most one takeout order by order number and does nothing if none is found. The
     * order is then dispatched either after the package dialog or directly with default packaging.
     */
    private void deliverOrderPackage(String orderNo, int platform) {
        List<ProductOrderAndItems> multiContainers =
                TakeoutOrderDao.getInstance()
                        .queryLimited("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(multiContainers)) {
            ProductOrderAndItems orderContainer = multiContainers.get(0);
            if (GlobalConfig.showDeliverPackageDialog) {
                PopDeliverPackageFragment fragment = PopDeliverPackageFragment.Companion.newInstance();
                fragment.setTotalQuantity(orderContainer.getTotalQuantity());
                fragment.setPlatformName(WebOrderHelper.getDeliveryPlatformName(platform));
                fragment.setListener(new PopDeliverPackageFragment.PackageConfirmListener() {
                    @Override
                    public void onConfirm(BigDecimal packageNum, BigDecimal packageWeight, boolean isPackageNeeded) {
                        // A package count of zero or less is ignored without dispatching. Fast
                        // repeated taps are dropped, so one confirmation dispatches the order
                        // once.
                        if (packageNum.compareTo(DecimalUtil.ZERO) > 0) {
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            AppLog.infoValues("打包信息：数量=", packageNum, "，重量=", packageWeight, "，平台打包=", isPackageNeeded);
                            // The order's state is set to 102 and its cargo fields are filled from
                            // the dialog before it is wrapped in a one-element list for the
                            // dispatcher.
                            orderContainer.setState(102);
                            orderContainer.setCargoType(null);
                            orderContainer.setCargoNum(packageNum);
                            orderContainer.setCargoWeight(packageWeight);
                            orderContainer.setIsNeedPackage(isPackageNeeded ? 1 : 0);
                            ArrayList<ProductOrderAndItems> delivered = new ArrayList<>(1);
                            delivered.add(orderContainer);
                            AutoOrderDispatcher.getInstance().dispatch(delivered);
                        }
                    }
                });
                fragment.show(MainActivity.this);
            } else {
                // Without the dialog, the cargo count defaults to the order's total quantity, the
                // weight to zero and platform packaging to off, and the order is dispatched
                // straight away.
                orderContainer.setState(102);
                orderContainer.setCargoType(null);
                orderContainer.setCargoNum(orderContainer.getTotalQuantity());
                orderContainer.setCargoWeight(BigDecimal.ZERO);
                orderContainer.setIsNeedPackage(0);
                ArrayList<ProductOrderAndItems> products = new ArrayList<>(1);
                products.add(orderContainer);
                AutoOrderDispatcher.getInstance().dispatch(products);
            }
        }
    }

    /*
     * Runs the main selling screen and its side workflows: recording discarded stock with watermarked,
     * compressed and uploaded photos; cashier handover and logout; online payment behind an optional
     * stock check; hanging and resuming orders; opening flow requests or the outbound dialog; and
     * queuing stock queries for products that fall below zero. Most workflows start a tagged request
     * or dialog and finish later through callbacks, bus events or a tag matched against the loading
     * dialog. State is split between fields here (loading dialog, current order, payment flag, discard
     * list, negative-stock set) and the global AppState selling manager, which many of these methods
     * read and change. Photo uploads block on network futures, so they run on a plain thread and
     * return to the UI thread before shared lists are touched.
     */
    private HangHandler hangHandler;
    /**
     * Its orderUid gets a freshly generated uid right before each onPayOk call in
     * checkoutWithCustomerAuth.
     *
     * The member payment paths give its orderUid a new uid before each submission, and
     * selectProductForEdit reads its item list.
     *
     * Alias of AppState.sellingManager, set in onCreate; onAuthCodeToCustomerResult calls update() on it, so
     * onCreate must have run first.
     *
     * Selling state whose session.prepareCoupon supplies the coupon code, pay method code and max
     * consume downloaded in the type 19 branch of onRefreshEvent.
     */
    SellingManager saleState;
    private CashierSettings cashierSettings;
    private int switchMode = GlobalConfig.DEFAULT_SWITCH_MODE;
    private boolean isProcessing = false;
    /**
     * Product uids already sent for a negative-stock query; syncNegativeStock adds a uid before
     * querying, so a product is queried at most once while its uid stays here.
     */
    final Set<Long> negativeStockUids = new HashSet<>();
    /**
     * Filled by addItem on the UI thread, one entry per processed discard product.
     *
     * uploadDiscard clears this list at its first step.
     */
    private List<DiscardInventoryItem> discardItems = new ArrayList<>();

    /**
     * Builds the discard record for the product at position index of the flow; next is passed
     * through unchanged to submitHangOrder or addProductToFlowIn. An optional photo is
     * watermarked, compressed and uploaded off the UI thread, then the item is assembled on the UI
     * thread.
     */
    private void addDiscardItem(Product product, Integer next, int index) {
        List<DiscardProductImage> urls = new ArrayList<>();
        String discardPhoto = product.getDiscardPhoto();
        // Only a non-empty photo path yields an image, labelled with the localized discard remark,
        // so urls holds zero or one entry here.
        if (!TextUtils.isEmpty(discardPhoto)) {
            String remark = getString(R.string.discard_tx);
            urls.add(new DiscardProductImage(discardPhoto, remark));
        }

        // add discard item
        new Thread(new Runnable() {

            // Copies identity, quantity, prices, reason, batch and case data into a new
            // DiscardInventoryItem and appends it, then either submits once idx has reached the
            // size of the selling manager's funProducts list or continues with the next product.
            private void addItem(Product p, List<DiscardProductImage> urls, int idx, Integer next) {
                DiscardInventoryItem item = new DiscardInventoryItem();
                SdkProduct sdkProduct = p.getSdkProduct();
                item.setProductUid(sdkProduct.getUid());
                item.setBarcode(sdkProduct.getBarcode());
                item.setName(sdkProduct.getName());
                item.setCategory(sdkProduct.getSdkCategory().getName());
                item.setQuantity(p.getQty());

                Long productUnitUid = p.getProductUnitUid();
                // With a unit uid, both prices are converted from the base unit to the chosen unit
                // through getConvertUnitBuyPrice, each from its own source price; without one, the
                // base-unit prices are copied as they are.
                if (productUnitUid != null) {
                    item.setProductUnitUid(p.getProductUnitUid());
                    long base = sdkProduct.getBaseUnit().getSyncProductUnit().getUid();
                    long des = p.getProductUnitUid();
                    BigDecimal buyPrice = sdkProduct.getConvertUnitBuyPrice(base, des, sdkProduct.getBuyPrice());
                    BigDecimal sellPrice = sdkProduct.getConvertUnitBuyPrice(base, des, sdkProduct.getSellPrice());
                    item.setBuyPrice(buyPrice);
                    item.setSellPrice(sellPrice);
                } else {
                    item.setBuyPrice(sdkProduct.getBuyPrice());
                    item.setSellPrice(sdkProduct.getSellPrice());
                }

                SyncDiscardReason reason = p.getSyncDiscardReason();
                if (reason != null) {
                    item.setReason(reason.getDetail());
                    item.setReasonUid(reason.getUid());
                }
                item.setImages(urls);

                // Only the first batch is used, and its qty is overwritten with the item quantity
                // before the single batch entry is built, so the batch object on the product
                // changes too.
                if (ListUtil.isNotEmpty(p.getProductBatches())) {
                    SdkProductBatch batch = p.getProductBatches().get(0);
                    batch.setQty(p.getQty());
                    DiscardInventoryProductBatch productBatch = new DiscardInventoryProductBatch(batch.getProductBatch().getUid(), p.getProductUnitUid(), batch.getQty());
                    item.setDiscardProductBatchs(Collections.singletonList(productBatch));
                }

                // Case fields are copied only when the product carries a discard-case record;
                // otherwise they stay unset on the item.
                if (p.getSdkDiscardCaseProduct() != null) {
                    SdkDiscardCaseProduct sdkDiscardCaseProduct = p.getSdkDiscardCaseProduct();
                    item.setDiscardCaseProductUid(sdkDiscardCaseProduct.getDiscardCaseProductUid());
                    item.setDiscardCaseProductUnitUid(sdkDiscardCaseProduct.getDiscardCaseProductUnitUid());
                    item.setDiscardCaseProductQuantity(sdkDiscardCaseProduct.getDiscardCaseProductQuantity());
                    item.setDiscardCaseItemProductUnitUid(sdkDiscardCaseProduct.getDiscardCaseItemProductUnitUid());
                    item.setDiscardCaseItemProductQuantity(sdkDiscardCaseProduct.getDiscardCaseItemProductQuantity());
                }

                discardItems.add(item);
                CacheUtil.refresh();

                // With 3 fun products, idx 3 means the list is done and the hang order is
                // submitted; idx 1 continues through addProductToFlowIn(next, 1).
                if (idx >= AppState.sellingManager.funProducts.size()) {
                    submitDiscardInventory(next);
                } else {
                    addProductToFlowIn(next, idx);
                }
            }

            @Override
            public void run() {
                List<DiscardProductImage> uls = new ArrayList<>();
                try {
                    // upload file
                    List<File> files;
                    // The two-url branch compresses only the first two images; Luban leaves files
                    // of 100 KB or less uncompressed and writes the results to the image cache
                    // directory.
                    if (urls.size() > 0) {
                        if (urls.size() == 1) {
                            files = Luban
                                    .with(MainActivity.this).load(addWatermark(urls.get(0).getImageUrl()))
                                    .ignoreBy(100)
                                    .setTargetDir(StoragePaths.cacheDir)
                                    .get();
                        } else {
                            files = Luban
                                    .with(MainActivity.this).load(addWatermark(urls.get(0).getImageUrl()))
                                    .load(addWatermark(urls.get(1).getImageUrl()))
                                    .ignoreBy(100)
                                    .setTargetDir(StoragePaths.cacheDir)
                                    .get();
                        }
                        // Each compressed file gets its own remote path of productImages, the user
                        // id and a generated id with a .jpg suffix; the remark is taken from the
                        // source url at the same position i.
                        for (int i = 0, len = files.size(); i < len; i++) {
                            File file = files.get(i);
                            String path = "productImages/" + AppState.sdkUser.getUserId() + "/" + AmountUtil.generateId() + ".jpg";
                            String filePath = file.getAbsolutePath();
                            RequestFuture<ApiRespondData<EditProductImageResponse>> futureImage = uploadProductImage(path, filePath);
                            // Blocks up to 30 seconds per file; a timeout or request error throws
                            // to the catch below, so the remaining photos are not uploaded.
                            ApiRespondData<EditProductImageResponse> imageRespondData = futureImage.get(30000, TimeUnit.MILLISECONDS);
                            // Only successful uploads are kept, so uls can end up shorter than
                            // urls; the stored path is the remote one, not the local file.
                            if (imageRespondData.isSuccess()) {
                                DiscardProductImage pic = new DiscardProductImage(path, urls.get(i).getRemark());
                                uls.add(pic);
                                AppLog.info("!!!" + JsonUtil.getGson().toJson(pic));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // addItem must run on the UI thread because it changes discardItems and drives
                // the next step; if anything above throws, the catch prints the trace and the
                // item is still added with the photos uploaded so far.
                runOnUiThread(() -> addItem(product, uls, index, next));
            }
        }).start();
    }

    /**
     * Three routes into logout: with the permission checked below, the cash drawer job is queued
     * and a blind handover dialog collects the counted amount; without it, logout starts at once
     * when hang receipts exist, otherwise only after the user confirms a warning. Every route
     * tracks the same tagPrefix plus "handover" tag, shared by the loading dialog and the logout
     * request.
     */
    private void doHandover(SdkCashier userCashier) {
        // A null cashier counts as lacking the permission and takes the non-blind route.
        boolean handletherOver = userCashier != null && userCashier.hasAuth(1382324675028873891L);
        if (handletherOver) {
            // Queued before the dialog is shown, so the drawer job is sent even if the dialog is
            // closed without confirming.
            EventBusHolder.printQueue.addJob(CashDrawerPrintJob.getInstance());
            BlindHandoverDialogFragment handoverDialogFragment = BlindHandoverDialogFragment.newInstance(new BlindHandoverDialogFragment.HandoverCallback() {
                @Override
                public void onConfirm(String amount) {
                    AppLog.debug("chl", "amount == " + amount);
                    String handoverTag = tagPrefix + "handover";
                    addRequestTag(handoverTag);

                    loadingDialog = LoadingDialog.newInstance(handoverTag, ImageOptions.getString(R.string.handover_ing));
                    loadingDialog.show(MainActivity.this);

                    // Only this route passes an amount; the other two pass null.
                    LogoutHelper.startLogout(MainActivity.this, amount, handoverTag);
                }

                @Override
                public void onClose() {
                    AppLog.debug("chl", "close click!!!");
                }
            });
            handoverDialogFragment.show(this);
        } else {
            if (AppState.hangReceipts.size() > 0) {
                String handoverTag = tagPrefix + "handover";
                addRequestTag(handoverTag);

                loadingDialog = LoadingDialog.newInstance(handoverTag, ImageOptions.getString(R.string.handover_ing));
                loadingDialog.show(this);

                LogoutHelper.startLogout(this, null, handoverTag);
            } else {
                BaseDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.handover_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        String handoverTag = tagPrefix + "handover";
                        addRequestTag(handoverTag);

                        loadingDialog = LoadingDialog.newInstance(handoverTag, ImageOptions.getString(R.string.handover_ing));
                        loadingDialog.show(MainActivity.this);

                        LogoutHelper.startLogout(MainActivity.this, null, handoverTag);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                warningDialogFragment.show(this);
            }
        }
    }

    /**
     * Builds a multipart image upload and returns its future without waiting; callers block on it
     * with their own timeout. Path and account go into both the query string and signData, and the
     * headers are copied into a new map so the shared ApiConfig.HEADERS map is not changed.
     */
    private RequestFuture<ApiRespondData<EditProductImageResponse>> uploadProductImage(String path, String filePath) {
        String uploadImageUrl = ApiConfig.buildUrl(ApiConfig.IMAGE_SERVER, "pos/v1/image/uploadimage?path=") + path + "&account=" + AppState.sdkUser.getAccount();
        Map<String, String> headers = new HashMap<>(ApiConfig.HEADERS);
        String signData = "path=" + path + "&account=" + AppState.sdkUser.getAccount();
        String fileTag = "uploadImages";
        String fileName = "uploadImage.jpg";
        String fileMime = "image/jpg";
        RequestFuture<ApiRespondData<EditProductImageResponse>> futureImages = RequestFuture.newFuture();
        MultipartRequest<EditProductImageResponse, String> imagesRequest = new MultipartRequest<>(uploadImageUrl, headers, EditProductImageResponse.class, futureImages, signData);
        imagesRequest.setFileInfo(fileTag, fileName, filePath, fileMime);
        // Adding to the shared Volley queue sends the request; the response or error completes
        // futureImages.
        ManagerApp.getRequestQueue().add(imagesRequest);
        return futureImages;
    }

    // Finishes the handover logout and closes all activities
    private void exitAndReset() {
        // Forced logout is requested only when the logged-in cashier holds the permission and
        // GlobalConfig.FORCE_LOGOUT is set.
        LogoutHelper.finishLogout(AppState.cashierData.getLoginCashier().hasAuth(1382324675028873891L) && GlobalConfig.FORCE_LOGOUT);

        ActivityStack.INSTANCE.finishAll(context);
        finish();

        // Cleared after the activities are finished so other code sees the main screen as
        // inactive.
        AppState.mainActive = false;
    }


    /**
     * Marks online payment as in progress before any check. With the stock-below-zero option equal
     * to 1, the stock check must succeed first; on failure the flag is cleared and the message
     * appears in a single-button warning. Otherwise the code goes straight to handleOnlinePayCode.
     */
    private void placeOrder(String code) {
        isOnlinePaying = true;
        SyncUserOption option = AppState.userOption;
        if (option != null && option.getStockBelowZero() == 1) {
            checkStock(new OperationCallback() {
                @Override
                public void success() {
                    handleOnlinePayCode(code);
                }

                @Override
                public void error(String errMsg) {
                    isOnlinePaying = false;
                    WarningDialogFragment warningDialog = WarningDialogFragment.newInstance(errMsg);
                    warningDialog.setSingleButton(true);
                    warningDialog.show(MainActivity.this);
                }
            });
        } else {
            handleOnlinePayCode(code);
        }
    }

    //  刷新当前的页面
    private void refreshCurrentFragment(String markNo, String people) {
        // Uses exact class equality, so subclasses do not match and any other fragment type is
        // left untouched.
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refresh(markNo, people);
        } else if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refresh(markNo, people);
        }
    }

    /**
     * Draws text of account, cashier name and current time at size 24 in the accent colour with
     * offsets 0 and 0, then saves it to a new cache file. If saving fails, the original path is
     * returned unchanged, so the image is used without a watermark.
     */
    private String addWatermark(String path) {
        String text = AppState.sdkUser.getAccount() + "-" + AppState.cashierData.getLoginCashier().getName() + "-" + DateUtil.getDateTimeStr();
        Bitmap bitmap = ImageUtil.drawText(ImageUtil.decodeFile(path), text, 24, getResources().getColor(R.color.main_color), 0f, 0f);
        String photoName = CacheUtil.newFileName();
        String photoPath = CacheUtil.getPhotoDir() + File.separator + photoName;
        if (ImageUtil.saveBitmap(bitmap, photoPath)) {
            path = photoPath;
        }
        AppLog.info("!!! watermarkPath = " + path);
        return path;
    }

    /**
     * Shows the loading state first, applies the guider only when one is given, stores the values
     * on the selling manager and hangs its current state with flag 0.
     */
    private void saveHangOrder(String markNo, String peopleCount, SdkGuider guider) {
        showClientHangLoading2();
        if (guider != null) {
            AppState.sellingManager.sellingData.guider = guider;
        }
        AppState.sellingManager.sellerCode = markNo;
        AppState.sellingManager.sellingData.markNo = peopleCount;
        HangReceiptManager.hangOrder(markNo, AppState.sellingManager.sellingData, 0);
    }

    /**
     * With needsPrint the order pays through the caller's callback and neither isOnlinePaying nor
     * currentOrder is touched here. Otherwise pending work is cleared first; if some still
     * remains, a paying dialog opens and payment runs asynchronously, and if none remains the
     * hung orders taken back are removed, discounts reset and the payment state cleared.
     */
    private void payOrder(boolean needsPrint, OperationCallback operationCallback) {
        if (needsPrint) {
            currentOrder.pay(operationCallback);
        } else {
            currentOrder.clearPending();
            if (currentOrder.hasPending()) {
                // Posting through contentLayout queues the dialog and result handling on the UI
                // thread.
                contentLayout.post(() -> showPayingDialog());
                currentOrder.payAsync(new SellingCallback() {
                    @Override
                    public void error(String msg) {
                        // On failure the order is dropped to null; on success it is kept.
                        contentLayout.post(this::sendPayFailed);
                        isOnlinePaying = false;
                        currentOrder = null;
                    }

                    @Override
                    public void success() {
                        contentLayout.post(this::sendPaySuccess);
                        isOnlinePaying = false;
                    }

                    // With a loading dialog present, the failure goes out on the bus as status 2
                    // with a pay-fail or network-error message chosen by connectivity; without
                    // one, callback code 2 goes straight to onLoadingEvent. Both use the tagPrefix
                    // plus "waitPay" tag.
                    private void sendPayFailed() {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "waitPay");
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(ImageOptions.getString(NetworkUtil.isConnected() ? R.string.pay_fail : R.string.net_error_warning));
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            loadingEvent.setCallBackCode(2);
                            onLoadingEvent(loadingEvent);
                        }
                    }

                    // Mirrors the failure path with status 1 and the success message, or callback
                    // code 1 when no loading dialog exists.
                    private void sendPaySuccess() {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "waitPay");
                        if (loadingDialog != null) {
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(ImageOptions.getString(R.string.pay_success));
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            loadingEvent.setCallBackCode(1);
                            onLoadingEvent(loadingEvent);
                        }
                    }
                });
            } else {
                HangReceiptManager.removeLoadedReceipts();
                resetDiscountAndRefresh();
                isOnlinePaying = false;
                currentOrder = null;
            }
        }
    }

    /**
     * Acts only on the sell, search and key-scale fragments. With the flow service on, pending
     * work is cancelled and an OAuth token request is tracked; otherwise, if parent verification
     * is allowed, a parent VIP user query is queued; failing both, the flow request list opens
     * directly.
     */
    private void startFlowRequest() {
        if (currentFragment.getClass() == MainSellFragment.class ||
                currentFragment.getClass() == MainSearchFragment.class ||
                currentFragment.getClass() == MainKeyScaleFragment.class
        ) {
            if (FlowServiceCheck.isOpened()) {
                resetPendingState();
                String oauthTag = tagPrefix + "oauth-token";
                TokenRequest.request(oauthTag);
                addRequestTag(oauthTag);
            } else {
                if (GlobalConfig.ALLOW_PARENT_VERIFY) {
                    resetPendingState();
                    String verifyAndQueryParentNewFlowRequestTag = tagPrefix + "verifyParentNewFlowRequest";
                    String queryParentInfoUrl = ApiConfig.buildUrl(ApiConfig.USER_SERVER, "pos/v1/user/queryParentUserType1800VipUser");
                    Map<String, String> headers = new HashMap<>(ApiConfig.HEADERS);
                    ApiRequest<VipUserQuery> verifyUserRequest = new ApiRequest<>(queryParentInfoUrl, headers, VipUserQuery.class, verifyAndQueryParentNewFlowRequestTag);
                    ManagerApp.getRequestQueue().add(verifyUserRequest);
                    addRequestTag(verifyAndQueryParentNewFlowRequestTag);
                } else {
                    Intent intent = new Intent(this, FlowRequestListActivity.class);
                    // Started from the fragment so its onActivityResult receives request code
                    // 12350.
                    currentFragment.startActivityForResult(intent, 12350);
                }
            }
        }
    }

    private void showOutBoundDialog() {
        BaseDialogFragment dialogFragment = new OutBoundTypeSelectDialog();
        dialogFragment.show(this);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent data) {
                // Missing extras fall back to the LAST_BUY_PRICE ordinal and outbound type 0; the
                // supplier is null when the extra is absent.
                int priceType = data.getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
                int outBoundType = data.getIntExtra("outboundType", 0);
                SdkSupplier supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                OutboundHelper.openOutBound(context, supplier, priceType, outBoundType);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Applies the guider only when given. In hang mode 0 the mark number is searched
     * case-insensitively, so "a12" matches "A12"; a match becomes the selling manager's hang
     * receipt and refreshes the current fragment, while no match hangs the current sale under that
     * mark, shows a toast and resets the sell state. Other modes always hang and show the loading
     * state.
     */
    private void resumeHangOrder(String markor, String peopleCount, SdkGuider guider) {
        if (guider != null) {
            AppState.sellingManager.sellingData.guider = guider;
        }

        if (GlobalConfig.HANG_MODE == 0) {
            boolean findHangReceipt = false;
            for (HangReceipt hangReceipt : AppState.hangReceipts) {
                if (hangReceipt.getMarkNO().equalsIgnoreCase(markor)) {
                    AppState.sellingManager.hangReceipt = hangReceipt;
                    findHangReceipt = true;
                    break;
                }
            }
            if (findHangReceipt) {
                refreshCurrentFragment(markor, peopleCount);
            } else {
                AppState.sellingManager.sellingData.markNo = peopleCount;
                HangReceiptManager.hangOrder(markor, AppState.sellingManager.sellingData, 0);
                showToast(R.string.hang_myself_success);
                resetSellState(tagPrefix + " hangReceipt");
            }
        } else {
            AppState.sellingManager.sellingData.markNo = peopleCount;
            HangReceiptManager.hangOrder(markor, AppState.sellingManager.sellingData, 0);
            showClientHangLoading2();
        }
    }

    /**
     * Wraps StockTakingHelper.checkStockEnough for the current sale's products with a loading
     * dialog and trace logs; the dialog is hidden before either result is forwarded, so the
     * caller's callback runs with loading already gone.
     */
    private void checkStock(OperationCallback operationCallback) {
        String stockCheckTag = tagPrefix + "placeOrderCheckStock";
        AppLogger.getInstance().trace(stockCheckTag);
        showLoading(R.string.checking_stock);
        StockTakingHelper.checkStockEnough(this, AppState.sellingManager.sellingData.products, new OperationCallback() {
            @Override
            public void success() {
                AppLogger.getInstance().trace(tagPrefix + "checkout placeOrderCheckStock success");
                dismissLoading();
                operationCallback.success();
            }

            @Override
            public void error(String errMsg) {
                dismissLoading();
                AppLogger.getInstance().trace(tagPrefix + "checkout placeOrderCheckStock error:" + errMsg);
                operationCallback.error(errMsg);
            }
        });
    }

    /**
     * Guards run in order: a product with an SdkProduct, sellable mode and the sell fragment; the
     * stock-below-zero option equal to 1; a negative stock; a positive uid not yet recorded. Stock
     * -2 on uid 15 passes and is queried once; stock 0 or null returns early.
     */
    private void syncNegativeStock(Product product) {
        if (product != null && product.getSdkProduct() != null && SellingManager.isSellableMode() && currentFragment instanceof MainSellFragment) {
            SyncUserOption option = AppState.userOption;
            if (option == null || option.getStockBelowZero() != 1) {
                return;
            }

            BigDecimal currentStock = product.getSdkProduct().getStock();
            if (currentStock == null || currentStock.compareTo(BigDecimal.ZERO) >= 0) {
                return;
            }

            long productUid = product.getSdkProduct().getUid();
            if (productUid <= 0 || negativeStockUids.contains(productUid)) {
                return;
            }

            // Recorded before the query starts, so repeated calls while it is in flight send no
            // duplicate request.
            negativeStockUids.add(productUid);

            ArrayList<Long> productUids = new ArrayList<>(1);
            productUids.add(productUid);

            AppLogger.getInstance().trace(tagPrefix + " asyncSyncNegativeProductStock start, productUid=" + productUid + ", localStock=" + currentStock);
            // The query carries a one-element uid list; StockSyncCallback receives this activity,
            // the uid and the product to handle the result.
            StockTakingHelper.queryStockInBatches(productUids, new StockSyncCallback(this, productUid, product));
        }
    }

    /*
     * Hosts the main selling screen and coordinates what happens around it: reloading fragments after
     * settings change, holding and reloading hang orders, member-balance payment with password or SMS
     * checks, hand-off to the online payment screen, Alipay touch plugin checks, and USB device
     * connection. Several fields are snapshots of GlobalConfig taken when the activity is created;
     * reinitAfterSettingReturn compares them with the live config and restarts the activity or resets
     * fragment views when they differ. Checkout state is shared through cachedAmount,
     * customerPayMoney, isOnlinePaying and the order uid. checkoutWithCustomerAuth splits the amount
     * first, then getCustomerAuthType decides whether a dialog runs before onPayOk or startOnlinePay.
     */
    /*
     * 主页面activity
     */

    private boolean needsRefresh = false;

    /**
     * Reset to 0 whenever a new plugin list is queued.
     *
     * Counts failed install checks and is not reset within this class.
     */
    private int retryCount2 = 0;
    private HangController mainPresenter;

    /**
     * Together with the next three fields, a creation-time snapshot; any mismatch after settings
     * makes the activity restart itself.
     */
    private int savedModeCode = GlobalConfig.modeCode;
    private boolean isTakeOutEnabled = GlobalConfig.takeOutEnabled;
    private boolean savedTouchMode = DeviceSettings.isTouchMode();

    /**
     * When true, the sell list refresh is skipped during the settings return.
     *
     * Set by the product-change refresh event types. onResume clears it and calls
     * resetCategorySelection once.
     */
    private boolean refreshOnResume = false;

    /**
     * Amount still to be paid. checkoutWithCustomerAuth lowers it by the member balance, and the
     * remainder is what the online payment request carries.
     *
     * Amount of the pending online payment; buildTicketPayments adds a payment only when it is
     * above zero, and a failed quantity check resets it to null.
     *
     * The amount still left for the member balance to cover, after any subsidy has been taken off
     * the current sale amount.
     *
     * Pay amount captured when the code was accepted, so later steps see the amount as it was at
     * scan time.
     *
     * Refreshed from AppState.sellingManager.getCachedAmount() each time a type 19 event arrives
     * with a customer bound.
     *
     * Net payable amount captured when startCheckout picks a pay method.
     */
    BigDecimal cachedAmount;

    /**
     * Part of the bill covered by the member balance, set in checkoutWithCustomerAuth.
     *
     * Amount paid with pay method 2; when non-null it becomes its own ticket payment.
     *
     * Overwritten only by a type-1 auth-code event that carries a non-null amount; every other
     * event keeps the previous value.
     */
    BigDecimal customerPayMoney;

    /**
     * Re-applies configuration after returning from settings. Mode code, KDS mode, layout type,
     * take-out switch and touch mode are checked in that order. The first mismatch updates its
     * snapshot, finishes, and relaunches with the same intent, so no later step runs. Otherwise
     * the current fragment's views are reset for the new work mode, and mode-specific services and
     * the hang manager are started or stopped.
     */
    private void reinitAfterSettingReturn() {
        AppLogger.getInstance().info(logTag + "backFromSettingReInit");
        if (savedModeCode != GlobalConfig.modeCode || isKdsMode != GlobalConfig.kdsMode) {
            savedModeCode = GlobalConfig.modeCode;
            isKdsMode = GlobalConfig.kdsMode;

            // Reusing getIntent keeps the original extras for the relaunched activity.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        } else if (defaultMode != GlobalConfig.mainLayoutType) {
            defaultMode = GlobalConfig.mainLayoutType;

            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        } else if (isTakeOutEnabled != GlobalConfig.takeOutEnabled) {
            isTakeOutEnabled = GlobalConfig.takeOutEnabled;

            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        } else if (savedTouchMode != DeviceSettings.isTouchMode()) {
            savedTouchMode = DeviceSettings.isTouchMode();

            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        }

        // In work mode 4, views are only reset and the last-ticket info is hidden. Other modes
        // also reload and check products, show the last ticket and refresh panels.
        if (GlobalConfig.workMode == 4) {
            // An exact class match is used, so a subclass of MainSellFragment does not take this
            // branch.
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                // The hang manager is dismissed and released before the views are reset, and it is
                // re-created later only if the mode is 3.
                if (hangManager != null) {
                    hangManager.dismiss();
                    hangManager = null;
                }
                sellFragment.resetSellViews();

                sellFragment.setSellMode(GlobalConfig.workMode);

                SellFragmentHelper.hideLastTicketInfo(sellFragment);

            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                searchFragment.resetSearchViews();

                searchFragment.refreshView();

                searchFragment.setSearchMode(GlobalConfig.workMode);
            }
        } else {
            AppLog.i("onActivityResult SettingActivity currentFragment = " + currentFragment);
            refreshCartCounts();
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                if (hangManager != null) {
                    hangManager.dismiss();
                    hangManager = null;
                }
                sellFragment.resetSellViews();

                sellFragment.setSellMode(GlobalConfig.workMode);

                if (!refreshOnResume) {
                    sellFragment.refreshSellList(false, null);
                }

                sellFragment.reloadProducts();

                sellFragment.checkProducts();

                SellFragmentHelper.showLastTicketInfo(sellFragment);

                sellFragment.refreshPanels();

            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                searchFragment.resetSearchViews();

                searchFragment.refreshView();

                searchFragment.setSearchMode(GlobalConfig.workMode);

                searchFragment.reloadSearch();
            }

            // TakeoutHelper is stopped before it is started, so a running instance is restarted
            // rather than started twice.
            if (InvoiceService.canIssueInvoice()) {
                TakeoutHelper.getInstance().stop();
                TakeoutHelper.getInstance().start();
            }
        }

        // Compared with appMode, which still holds the mode from before settings. A change forces
        // a full sell-list refresh (true) before the new mode is recorded.
        if (GlobalConfig.workMode != appMode) {

            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshSellList(true, null);
            }

            appMode = GlobalConfig.workMode;

            cachedSellPanel = null;
        }

        ((ManagerApp) getApplication()).refreshConfig();
        // Mode services are started only for work mode 0, after the application config has been
        // refreshed.
        if (GlobalConfig.workMode == 0) {
            ((ManagerApp) getApplication()).startModeServices();
        }

        // The hang manager is created lazily for mode 3 and kept if it already exists; any other
        // mode destroys it.
        if (GlobalConfig.workMode == 3) {
            if (hangManager == null) {
                hangManager = new HangManager(MainActivity.this);
            }

        } else {
            if (hangManager != null) {
                hangManager.destroy();
                hangManager = null;
            }
        }
    }

    /**
     * 获取蚂蚁刷脸插件的名称
     *
     * @param pluginPkg 插件包名
     * @return 插件名称
     */
    private String getAlipayPluginName(String pluginPkg) {
        // The two known plugin package names map to their own display strings, and any other
        // package, including null, gets the default name.
        if ("com.alipay.zoloz.smile".equals(pluginPkg)) {
            return getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_name_smile);
        }

        if ("com.alipay.iot.service".equals(pluginPkg)) {
            return getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_name_iot);
        }

        return getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_name_default);
    }

    final void fetchSubsidies(SubsidyApi.SubsidyResultCallback callback) {
        // Subsidies are computed only when the cart has a customer and the feature switch is on.
        // Otherwise the callback is called at once with null, so callers get a result on both
        // paths.
        if (cart.customer != null && FeatureSwitch.getInstance().isEnabled()) {
            showLoading(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.calculating_subsidies));
            SubsidyApi.calculate(cart.customer, callback);
        } else {
            callback.onSubsidyLoaded(null);
        }
    }

    /**
     * 快捷键 切换选中的商品
     *
     * @param target 切换目标
     */
    private void changeFocusedProduct(int target) {
        // Returns without any effect when the operation is blocked.
        if (checkOnlinePayLocked("MainActivity.changeFocusedProduct target=" + target)) {
            return;
        }

        // -1 means no product is selected, so the user is told and nothing moves.
        int prevIndex = getCurrentFragmentCount();
        if (prevIndex == -1) {
            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.not_select_product);
            return;
        }

        final BaseFragment fragment = currentFragment;
        if (fragment instanceof MainSellFragment) {
            // On the sell fragment the index must fall inside the group list; out-of-range indexes
            // do nothing.
            if (prevIndex < AppState.sellingManager.groupProducts.size()) {
                final GroupProduct groupProduct = AppState.sellingManager.groupProducts.get(prevIndex);
                Product mainProduct = groupProduct.getMainProduct();
                // A group with a main product is added directly with the target. A group without
                // one is handled only if it is a promotion combo, and any other type does nothing.
                if (mainProduct != null) {
                    addProductWithSource(mainProduct, prevIndex, target);
                } else {
                    String comboName;
                    BigDecimal comboPrice;
                    BigDecimal comboPriceMax;
                    String defaultImagePath;

                    /*
                     * 添加套餐
                     */
                    if (groupProduct.getGroupType().equals("PROMOTION_COMBO")) {
                        // The group uid is the promotion rule uid, used both to find the combo
                        // group and to query its products.
                        Long comboUid = groupProduct.getGroupUid();

                        SdkPromotionComboGroup comboGroup = null;
                        // 查找对应的套餐组
                        for (SdkPromotionComboGroup group : AppState.sellingManager.comboGroups) {
                            if (group.getSdkPromotionRule().getUid() == comboUid.longValue()) {
                                comboGroup = group;
                                break;
                            }
                        }
                        // If no combo group has a matching rule uid, the user is told and the flow
                        // stops before any query.
                        if (comboGroup != null) {
                            comboName = comboGroup.getComboName();
                            comboPrice = comboGroup.getComboPrice();
                            comboPriceMax = comboGroup.getComboPriceMax();
                            defaultImagePath = comboGroup.getDefaultImagePath();
                        } else {
                            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.combo_not_exist);
                            return;
                        }

                        // 查询套餐对应商品
                        String where = "promotionRuleUid=?";
                        // The uid is turned into a string for the query argument.
                        String[] whereArgs = {comboUid + ""};
                        List productCombos = PromotionComboDao.getInstance().queryCombos(where, whereArgs);
                        // A combo with no product rows cannot be offered, so it stops here with a
                        // message.
                        if (productCombos.size() == 0) {
                            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.combo_product_not_exist);
                            return;
                        } else {
                            AppLog.i("comboGroup = " + comboGroup);

                            // The combo products are stored in the selling data before the picker
                            // opens, so the picker and later steps read the same list.
                            AppState.sellingManager.sellingData.comboProducts = productCombos;
                            showComboSelect(comboName, productCombos, comboPrice, comboPriceMax, prevIndex, defaultImagePath);
                            return;
                        }
                    }

                }
            }
        } else if (fragment instanceof MainKeyScaleFragment) {
            // On the key-scale fragment the fragment moves its own focus; nothing is added here.
            if (prevIndex < AppState.sellingManager.groupProducts.size()) {
                ((MainKeyScaleFragment) currentFragment).moveProductFocus(prevIndex, target);
            }
        } else {
            // Other fragments index the plain product list with the same selected index.
            Product product = AppState.sellingManager.sellingData.products.get(prevIndex);
            addProductWithSource(product, prevIndex, target);
        }
    }

    /**
     * 跳转到支付界面
     */
    private void goToPayFragment() {

        // Shows the pay fragment over the current one, hides the keyboard, then reports
        // the checkout event with the current customer and flushes it at once.
        AppLogger.getInstance().info(logTag + "checkout go2PayFragment");

        BaseFragment payFragment = DialogManager.instance.createPayFragment();
        if (payFragment == null) {
            showToast(R.string.checkout_not_in_build);
            return;
        }
        // over the sell screen, on the back stack: closing it (back, or a paid sale) shows the sell screen again
        showFragment(payFragment);

        ClickUtil.hideSoftInput(contentLayout);

        ProductEventReporter.getInstance().reportError(11000004L, AppState.sellingManager.sellingData.customer);
    }

    /**
     * 显示挂单备注弹窗
     */
    private void showHangMarkDialog() {
        // Opens the mark dialog with empty number and name and mode 1.
        HangMarkNoInputFragment hangMarkNoInputFragment = HangMarkNoInputFragment.newInstance("", "", 1);
        hangMarkNoInputFragment.setOnMarkNoInputListener(new HangMarkNoInputFragment.OnMarkNoInputListener() {
            @Override
            public void onInput(String no, String name, SdkGuider guider) {
                // 挂单备注
                SellingData sellingData = AppState.sellingManager.sellingData;
                // The entered number and name are written to the selling data before paying, so
                // the payment flow sees them.
                sellingData.markNo = no;
                sellingData.markName = name;

                // The dialog is popped first so it is gone before the QR-code or regular payment
                // screen opens.
                onBackPressed();
                if (GlobalConfig.payByQrcode) {
                    startPayQrcode();
                } else {
                    goToPay();
                }

            }
        });

        showFragment(hangMarkNoInputFragment);
    }

    /**
     * Folds the device events into one status starting from 1. A device-5 event of type 3 returns
     * 3 at once, and one of type 5 sets 5. A device-0 event overwrites the result with its own
     * type, and type 3 or 4 becomes 5 and ends the scan. Example: device 0 type 2, then device 5
     * type 5, gives 5. Device 5 type 5, then device 0 type 1, gives 1, because the later device-0
     * event overwrites it.
     */
    public static int getDeviceEventStatus() {
        int result = 1;
        for (DeviceEvent deviceEvent : AppState.deviceEvents) {
            if (deviceEvent == null) {
                continue;
            }

            int deviceType = deviceEvent.getDevice();
            if (deviceType == 5) {
                if (deviceEvent.getType() == 3) {
                    return 3;
                }

                if (deviceEvent.getType() == 5) {
                    result = 5;
                }
            }

            // Device-5 events stop here, so only device-0 events reach the overwrite below; null
            // entries were already skipped.
            if (deviceType != 0) {
                continue;
            }

            result = deviceEvent.getType();
            if (result == 3 || result == 4) {
                result = 5;
                break;
            }
        }

        return result;
    }

    /**
     * 出库业务
     */
    private void showFlowOutRemark() {
        // Without a pending flow-out order there is nothing to confirm.
        if (AppState.selectedSyncUser == null) {
            return;
        }
        PopupRemark spv = PopupRemark.newInstance("", getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.flow_out_commit), getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.flow_out_direct));
        spv.setInputType(16);
        // Only return-out orders (a non-zero flag) get the reason list and the reason hint.
        if (Boolean.TRUE.equals(AppState.selectedSyncUser.getIsReturnOut())) {
            spv.setReasons(GlobalConfig.flowOutReasons);
            spv.setHint(ImageOptions.getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.str_stock_flow_reason));
        }
        // Whatever the remark popup returns is passed straight to stockFlowOut.
        spv.setOnRemarkListener((text, type, showRemark) -> MainActivity.this.stockFlowOut(text, type, showRemark));
        showFragment(spv);
    }


    private void scheduleIdleTimeout() {

        // The pending callback is always removed first, so repeated calls restart the countdown
        // instead of stacking, and a disabled ad loop leaves nothing queued.
        contentLayout.removeCallbacks(adLoopRunnable);

        if (!GlobalConfig.adLoopEnabled) {
            return;
        }

        // The ad loop starts after 30000 ms with no further call here.
        contentLayout.postDelayed(adLoopRunnable, 30000L);
    }

    private void processHangReceipts() {
        // 所有挂单单号相同时一并载入，否则按单张挂单打开
        if (GlobalConfig.cashierMode == 7 && GlobalConfig.mergeSameMarkNo && AppState.hangReceipts.size() > 0) {
            final HangReceipt first = AppState.hangReceipts.get(0);
            final List<HangReceipt> hangReceipts = new LinkedList<>();
            for (HangReceipt hangReceipt : AppState.hangReceipts) {
                if (hangReceipt.getMarkNO().equalsIgnoreCase(first.getMarkNO())) {
                    hangReceipts.add(hangReceipt);
                } else {
                    hangReceipts.clear();
                    openHangGetActivity();
                    return;
                }
            }

            // The customer is refreshed after loading, since the loaded receipts can carry one.
            HangReceiptManager.loadHangReceipts(hangReceipts);
            refreshCustomer();

        } else {
            // 打开一条挂单
            openHangGetActivity();
        }
    }

    /**
     * 是否是联迪机器
     *
     * @return true-是联迪 false-不是
     */
    private boolean isLandiDevice() {
        // True for the exact build brand "LANDI" or for any of four flavor names, compared
        // ignoring case.
        return "LANDI".equals(Build.BRAND) ||
                "landi".equalsIgnoreCase(GlobalConfig.appType) ||
                "yimin".equalsIgnoreCase(GlobalConfig.appType) ||
                "valririoYimin".equalsIgnoreCase(GlobalConfig.appType) ||
                "landiERP".equalsIgnoreCase(GlobalConfig.appType);
    }

    /**
     * 记录待安装的刷脸插件包名并开始安装
     *
     * @param pluginNames 刷脸所需的插件包名集合
     */
    private void setPendingPluginNames(List<String> pluginNames) {
        // Each call starts a fresh round: old names are cleared and the retry count goes back to
        // 0. Empty names are dropped, and an empty result starts no install.
        pendingTags.clear();
        retryCount2 = 0;
        for (String pgkName : pluginNames) {
            if (!TextUtils.isEmpty(pgkName)) {
                pendingTags.add(pgkName);
            }
        }

        if (pendingTags.isEmpty()) {
            return;
        }

        // The pending flag is cleared before the install routine runs on the new queue.
        hasPendingInstall = false;
        installPendingPlugins();
    }

    /**
     * 当前插件包名不为空且已安装
     */
    private boolean isLogoPathValid() {
        return !TextUtils.isEmpty(currentPluginPackage) && ClickUtil.isAppInstalled(currentPluginPackage);
    }

    /**
     * 无名称挂单或免输入名称，挂单生成流水号做为名称
     */
    private void hangWithMark() {
        // Cashier modes 0, 7 and 1 with automatic mark numbers skip the dialog and hang under a
        // generated serial number. All other cases ask through the dialog.
        int posMode = GlobalConfig.cashierMode;

        boolean isOldCashierWithBarcode = (posMode == 0 || posMode == 7 || posMode == 1) && GlobalConfig.autoMarkNo;
        if (isOldCashierWithBarcode) {
            // 返回 String格式的流水号
            String no = HangMarkNoInputFragment.generateMarkNo();
            resumeHangOrder(no, null, null);
        } else {
            // The dialog gets 1 when input is required and 0 when it may be skipped, with
            // hangMarkNoDefault preset.
            boolean forceInput = !GlobalConfig.skipMarkNoInput;
            HangMarkNoInputFragment hangMarkNoInputFragment = HangMarkNoInputFragment.newHangInstance("", hangMarkNoDefault, forceInput ? 1 : 0, true);
            hangMarkNoInputFragment.setOnMarkNoInputListener(new HangMarkNoInputFragment.OnMarkNoInputListener() {
                @Override
                public void onInput(String no, String name, SdkGuider guider) {
                    // The dialog is closed before the hang order is resumed with the entered
                    // number, name and guider.
                    onBackPressed();

                    resumeHangOrder(no, name, guider);
                }
            });

            showFragment(hangMarkNoInputFragment);
        }
    }

    /**
     * 检查支付宝刷脸是否能使用
     *
     */
    private void checkAlipayTouch() {
        // Unsupported devices do nothing. The checked flag is set before any work, so a second
        // call only logs.
        if (!AlipayTouchHelper.isSupported()) {
            return;
        }

        if (alipayTouchChecked) {
            AppLogger.getInstance().info("\u652f\u4ed8\u5b9d\u78b0\u4e00\u78b0-already checkAlipayTouch return");

            return;
        }
        alipayTouchChecked = true;

        // Both plugin packages must be installed to count as installed.
        boolean touchInstalled = ClickUtil.isAppInstalled("com.alipay.zoloz.smile")
                && ClickUtil.isAppInstalled("com.alipay.iot.service");

        /*
         * 联迪设备不走在线安装插件流程
         */
        if (isLandiDevice()) {
            // On these devices no online install is attempted; the touch service starts only if
            // both plugins are present.
            if (touchInstalled) {
                AlipayTouchHelper.startTouchService();
            }
            return;
        }

        // With the plugins present the installed hook runs, and the flow continues to the
        // online-install check.
        if (touchInstalled) {
            onAlipayTouchPluginsInstalled();
        }

        // With online install off, the service starts only if the plugins are present, and no
        // plugin check runs.
        if (!DeviceSettings.isAlipayTouchOnlineInstall()) {
            if (touchInstalled) {
                AlipayTouchHelper.startTouchService();
            }
            return;
        }

        // Only the missing-plugins callback acts; success and failure are ignored.
        AlipayTouchHelper.checkPlugins(this, new AlipayTouchHelper.AlipayTouchCallback() {
            @Override
            public void onPluginsMissing(@Nullable String pkgName, List<String> missingPlugins) {
                // 没有缺失插件信息，直接返回
                if (ListUtil.isEmpty(missingPlugins)) {
                    return;
                }

                // 未开启在线安装插件
                if (!DeviceSettings.isAlipayTouchOnlineInstall()) {
                    return;
                }

                incrementCounter();

                List<String> pluginNames = new ArrayList<>(2);
                // Each missing package is passed through formatScannedCode, and empty or repeated
                // results are left out of the listed names.
                for (String mPkgName : missingPlugins) {
                    String name = formatScannedCode(mPkgName);
                    if (TextUtils.isEmpty(name) || pluginNames.contains(name)) {
                        continue;
                    }

                    pluginNames.add(name);
                }

                String message = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_missing);
                // If no names survive, the generic missing-plugin message is kept; otherwise the
                // names are joined into it.
                message = ListUtil.isNotEmpty(pluginNames) ? getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_missing_with_names, TextUtils.join("\u3001", pluginNames)) : message;
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(message);
                // With no cancel button and no back-cancel, confirming is the only way to close
                // the dialog.
                warningDialogFragment.setSingleButton(true);
                warningDialogFragment.setPositiveText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_install_now));
                warningDialogFragment.setCancelable(false);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {

                    @Override
                    public void onConfirm(@Nullable Intent intent) {
                        // The raw package list, not the display names, is queued for installation.
                        setPendingPluginNames(missingPlugins);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }

                });
                warningDialogFragment.show(MainActivity.this);
            }

            @Override
            public void onSuccess(String s, String s1) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * 是否是低收入订单
     */
    private boolean isLowIncomeWaimai(ProductOrderAndItems order) {
        // Only the two take-out order kinds checked here can be low-income; all others return
        // false.
        if (!(order.isMeituanWaimai() || order.isElemeWaimai())) {
            return false;
        }
        boolean result = false;

        ProductOrderTakeAwayInfo takeAwayInfo = order.getTakeAwayInfo();

        // True only when the check is enabled, take-out info exists, and its low-income value
        // equals 1.
        if (DeviceSettings.isLowIncomeOrderCheckEnabled() && (takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null)) {
            boolean isLowIncomeOrder = takeAwayInfo.getLowIncomeOrder() == 1;
            if (isLowIncomeOrder) {
                return true;
            }
        }

        return result;
    }

    /**
     * 出售时检验会员卡的权限
     */
    final void checkoutWithCustomerAuth(boolean isMp) {
        // Splits the due amount between member balance and online payment. Example: 50 due with a
        // 30 balance gives customerPayMoney 30 and 20 left. With an 80 balance it gives 50 and 0
        // left. It then checks the member or goes online as needed.
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;

        BigDecimal customerMoney = customer.getMoney();

        if (customerMoney.compareTo(cachedAmount) >= 0) {
            customerPayMoney = cachedAmount;
            cachedAmount = BigDecimal.ZERO;
        } else {
            customerPayMoney = customerMoney;
            cachedAmount = cachedAmount.subtract(customerMoney);
        }

        // 会员支付验证类型，-1 无需验证，0 密码，1 短信，2 密码+短信
        int authType = getCustomerAuthType();

        // 需要验证且会员余额有支付金额，或仍有剩余待付金额
        if ((authType >= 0 && customerPayMoney.compareTo(BigDecimal.ZERO) != 0) || cachedAmount.compareTo(BigDecimal.ZERO) != 0) {

            // Verification runs first, even when the balance covers nothing but an amount remains.
            // Success completes the order if nothing is left and otherwise continues to online
            // payment.
            if (authType >= 0) {
                DialogManager.showCustomerPasswordDialog(this, customer, authType, new CustomerPasswordDialogFragment.OnVerifyListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling clears the online-paying flag and resets the sell state under
                        // a logged reason.
                        isOnlinePaying = false;

                        resetSellState(logTag + "AuthCodeToCustomerPwdCancel");
                    }

                    @Override
                    public void onVerified() {
                        if (cachedAmount.compareTo(BigDecimal.ZERO) == 0) {
                            saleState.orderUid = DecimalUtil.generateUid();
                            onPayOk();
                        } else {
                            startOnlinePay(isMp);
                        }
                    }
                });
            } else {
                startOnlinePay(isMp);
            }
        } else {
            // A fresh uid is assigned right before onPayOk, so every completed order gets its own
            // uid.
            saleState.orderUid = DecimalUtil.generateUid();
            onPayOk();
        }
    }

    private void checkUsbDevices() {
        // Two passes over the attached devices: the first logs all of them, and the second
        // connects only the first supported one, then stops.
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Set<String> usbDeviceNames = deviceList.keySet();

        // 记录所有已连接的USB设备
        for (String deviceName : usbDeviceNames) {
            UsbDevice usbDevice = deviceList.get(deviceName);
            if (usbDevice == null) {
                continue;
            }

            AppLogger.getInstance().debug("检测到usb设备 " + UsbUtil.describe(usbDevice));
        }

        for (String deviceName : usbDeviceNames) {
            UsbDevice usbDevice = deviceList.get(deviceName);
            if (usbDevice == null) {
                continue;
            }

            if (!UsbUtil.isSupportedDevice(usbDevice)) {
                continue;
            }

            UsbDeviceHelper.connect(usbDevice, 11);
            break;
        }
    }


    /**
     * 会员支付验证类型
     *
     * @return -1 无需验证，0 密码验证，1 短信验证，2 密码+短信验证
     */
    private int getCustomerAuthType() {
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;

        // Two rule sets apply, depending on whether verify-config entities are supported. With
        // support, the password rule needs a stored customer password and then follows the card or
        // input source config, falling back to the synced pay-auth option. Without support, SMS
        // verification needs both the card and input flags set.
        boolean hasEntity = DeviceUtil.supportsCustomerVerifyConfig();

        boolean isSwitchOpen; // 是否需要验证
        boolean hasPwdRule;   // 是否需要密码验证
        boolean hasSmsRule;   // 是否需要短信验证
        if (hasEntity) {
            // 会员设置过支付密码时才检查密码验证
            if (!StringUtil.isNotEmpty(customer.getPassword())) {
                hasPwdRule = false;
            } else if (GlobalConfig.customerPwdVerifyConfig != null) {
                hasPwdRule = AppState.customerFromCard
                        ? GlobalConfig.customerPwdVerifyConfig.getFromCard() == 1
                        : GlobalConfig.customerPwdVerifyConfig.getFromInput() == 1;
            } else {
                hasPwdRule = AppState.userOption != null && AppState.userOption.getCustomerPayAuth() == 1;
            }

            hasSmsRule = GlobalConfig.customerSmsVerifyConfig != null
                    && (AppState.customerFromCard
                    ? GlobalConfig.customerSmsVerifyConfig.getFromCardSms() == 1
                    : GlobalConfig.customerSmsVerifyConfig.getFromInputSms() == 1);
        } else {
            hasPwdRule = AppState.userOption != null
                    && AppState.userOption.getCustomerPayAuth() == 1
                    && StringUtil.isNotEmpty(customer.getPassword());
            CustomerConsumeSmsVerifyConfig p = GlobalConfig.customerSmsVerifyConfig;
            hasSmsRule = p != null
                    && p.getFromInputSms() == 1
                    && p.getFromCardSms() == 1;
        }
        isSwitchOpen = hasPwdRule || hasSmsRule;

        int authType;

        // Both rules give 2, password only gives 0, SMS only gives 1, and neither gives -1.
        if (isSwitchOpen) {
            if (hasPwdRule && hasSmsRule) {
                authType = 2;
            } else if (!hasSmsRule) {
                authType = 0;
            } else {
                authType = 1;
            }
        } else {
            authType = -1;
        }

        return authType;
    }

    private String getMarkNo() {
        String markNo;
        // A missing mark number or "0" counts as none, and a new one is generated.
        if (cart.markNo != null && !cart.markNo.equals("0")) {
            markNo = cart.markNo;
        } else {
            markNo = MarkNoGenerator.generate();
        }

        return markNo;
    }

    private void startPayActivity() {
        // The flag is set before launch, so the payment is marked in progress while PayActivity is
        // open.
        isOnlinePaying = true;

        Intent intent = new Intent(MainActivity.this, PayActivity.class);
        List<AliPayProductItem> productItems = OnlinePayApi.toAliPayProductItems(cart.products);

        CashierData cashierData = AppState.cashierData;
        // The cashier number is null when there is no cashier data or no logged-in cashier.
        String cashierNo = cashierData != null && cashierData.getLoginCashier() != null
                ? AppState.cashierData.getLoginCashier().getJobNumber()
                : null;

        // The request carries the order uid from the settings flags and the remaining
        // cachedAmount, not the full bill.
        PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, customerPayMethod, AppState.sellingManager.orderUid, cachedAmount, productItems, cashierNo);

        paymentPayRequest.setBillInfo(OnlinePayApi.buildOnlinePayBillInfo());
        intent.putExtra("paymentPayRequest", paymentPayRequest);
        // The result comes back through onActivityResult under request code 6030.
        startActivityForResult(intent, 6030);
    }

    /**
     * 判断销售界面是否正常
     */
    private boolean isSellFragmentReady() {
        // True only when the sell fragment is current, its checkout panel exists, and the panel
        // reports ready.
        if (currentFragment instanceof MainSellFragment) {
            MainSellFragment fragment = (MainSellFragment) currentFragment;
            if (fragment.checkoutPanel != null) {
                return fragment.checkoutPanel.isReady();
            }
        }

        return false;
    }

    /*
     * Runs the main sales screen. It keeps the current sale's state, hands work to whichever main
     * fragment is showing (sell, search or key-scale), and coordinates online scan payment,
     * authorization dialogs, background message checks and alert sounds. Several flows share fields:
     * recordCartQty stores a cart-quantity snapshot in pendingDiscount, and isCartQtyUnchanged
     * compares against it, clearing the payment fields that buildTicketPayments later reads.
     * runSyncCheckTask plays sounds only while the pool exists and the readiness flags are set, and
     * stopSyncSound releases the pool and clears both. refreshOnResume runs a full set of queries on
     * the first resume and afterwards only reconciles the reminder toggles.
     */
    private TimerTask checkSyncTimerTask;
    private int dingdongSoundId;
    /**
     * Despite the name, playSyncTaskSound and playOrderSound treat this and the other index fields
     * as SoundPool sound ids.
     */
    private int menuIndex;
    private int cancelOrderSoundId;
    private int mainTabIndex;
    private int lowIncomeSoundId;
    private int defaultFragmentIndex;
    private int eleLowIncomeSoundId;
    private int flowSyncSoundId;
    private boolean isFlagSet = false;
    /** Set in onCreate when a restart finishes this screen before its layout is built; onCreate and onResume then return at once. */
    private boolean restartPending;
    private boolean createdFlag;
    private boolean isFirstResume = true;
    /** Set while a fragment switch runs; keyboard edits of a line wait for it. */
    private boolean isSwitching;
    /** Set while a key is being handled, so a repeated key waits. */
    private boolean keyHandling;
    /** Whether a failed request's loading dialog offers to send it again. */
    private boolean canRetry;
    /**
     * refreshCustomerState treats this like customerChanged and then sets it back to false.
     */
    public boolean hasShownWarning = false;
    /**
     * Time of the last new-order sound, recorded in runSyncCheckTask.
     *
     * Shared by the menuIndex and appointmentSoundId branches, so either alert holds back the
     * other for three seconds.
     */
    private long lastActionTime2 = 0L;
    /**
     * Set only by the load-complete listener, and only when the new-order sample reports status 0,
     * so it stays false if that load fails.
     */
    private boolean isNewOrderSoundReady = false;
    private boolean isDingdongSoundReady = false;

    /**
     * Removing the queued callback first keeps at most one idleRunnable pending, so each call
     * restarts the countdown instead of adding a second check.
     */
    private void scheduleFlushCheck(int delayMillis) {
        AppLog.i("checkFlushTime = " + delayMillis);
        contentLayout.removeCallbacks(idleRunnable);
        contentLayout.postDelayed(idleRunnable, delayMillis);
    }

    /**
     * 统计购物车商品总数量
     */
    private BigDecimal getCartTotalQty() {
        // Null items and null quantities are skipped rather than failing; for example quantities
        // 2, 1.5 and null sum to 3.5, and an empty cart gives zero.
        BigDecimal total = BigDecimal.ZERO;
        List<Product> products = AppState.sellingManager.sellingData.products;
        if (ListUtil.isEmpty(products)) {
            return total;
        }
        for (Product item : products) {
            if (item == null || item.getQty() == null) {
                continue;
            }
            total = total.add(item.getQty());
        }
        return total;
    }

    /**
     * The loading dialog is shown on the calling thread before uploadPendingOrders starts on a new
     * thread, which keeps the upload off the UI thread.
     */
    private void uploadTicket(SdkCashier cashier) {
        showLoading(getString(R.string.ticket_uploading));
        new Thread(() -> uploadPendingOrders(cashier)).start();
    }

    /**
     * Only products with minimum-stock management are unpacked; any other product is returned
     * unchanged.
     */
    private Product convertToCaseProduct(Product product) {
        if (product.getSdkProduct().isProductMinStockManage()) {
            String sql = "caseProductUid=?";
            String[] args = {product.getSdkProduct().getUid() + ""};
            // Only the first matching case row is used; an empty result shows a toast and returns
            // null, so callers must handle null.
            List<SdkCaseProductItemForRetail> caseItems = CaseProductItemForRetailDao.getInstance().query(sql, args);
            if (caseItems.size() == 0) {
                showToast(getString(R.string.is_not_case_product));
                return null;
            }

            SdkCaseProductItemForRetail caseProductItem = caseItems.get(0);
            SdkProduct sdkProduct = ProductDao.getInstance().findByUid(caseProductItem.getCaseItemProductUid());
            if (sdkProduct == null) {
                showToast(getString(R.string.unpack_product_fail_warn));
                return null;
            }
            // The result is the contained item product at the case's item quantity; for example, a
            // case holding 12 units becomes a Product for the item with quantity 12.
            BigDecimal qty = BigDecimal.ONE.multiply(caseProductItem.getCaseItemProductQuantity());
            return new Product(sdkProduct, qty);
        }
        return product;
    }

    private void openProductSearch() {
        // The global switch is checked before any permission, so a disabled feature reports no
        // authority even to a permitted cashier.
        if (!GlobalConfig.productSearchEnabled) {
            showToast(getString(R.string.has_no_auth));
            return;
        }
        // Holding either of the two permissions is enough; with neither, only a toast is shown.
        if (!AppState.hasAuth(1393235727077015344L) && !AppState.hasAuth(1625045733895762729L)) {
            showToast(getString(R.string.you_has_no_auth));
            return;
        }
        if (AppState.hasAuth(1393235727077015344L) || AppState.hasAuth(1625045733895762729L)) {
            Intent intent = new Intent(this, ProductSearchActivity.class);
            startActivity(intent);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    Intent intent = new Intent(MainActivity.this, ProductSearchActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(this);
        }
    }

    /**
     * Picks the cashier uid sent with uploadDiscard. When any of the four device authorization
     * settings is on, status 1 and status 2 each need their own permission: the logged-in
     * cashier's uid is used if that cashier holds it, otherwise the uid of whoever passes the auth
     * dialog. Other status values do nothing in that case. With none of the settings on, the
     * status is sent as null.
     */
    private void checkPayAuth(String currentOnlinePayTag, int status, long loginCustomer) {
        if (DeviceUtil.needsHangReceiptAuth() || DeviceUtil.needsTempReceiptAuth()
                || DeviceUtil.needsDiscardAuth() || DeviceUtil.needsCancelAuth()) {
            if (status == 1) {
                if (AppState.hasAuth(1618890087942351499L)) {
                    uploadDiscard(currentOnlinePayTag, status, AppState.cashierData.getLoginCashier().getUid(), loginCustomer);
                } else {
                    AuthDialogFragment f = AuthDialogFragment.newInstance(1618890087942351499L);
                    f.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier sdkCashier) {
                            uploadDiscard(currentOnlinePayTag, status, sdkCashier.getUid(), loginCustomer);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    f.show(MainActivity.this);
                }
            } else if (status == 2) {
                if (AppState.hasAuth(1618890091548638272L)) {
                    uploadDiscard(currentOnlinePayTag, status, AppState.cashierData.getLoginCashier().getUid(), loginCustomer);
                } else {
                    AuthDialogFragment f = AuthDialogFragment.newInstance(1618890091548638272L);
                    f.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier sdkCashier) {
                            uploadDiscard(currentOnlinePayTag, status, sdkCashier.getUid(), loginCustomer);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    f.show(MainActivity.this);
                }
            }
        } else {
            uploadDiscard(currentOnlinePayTag, null, AppState.cashierData.getLoginCashier().getUid(), loginCustomer);
        }
    }

    private void resetSellFragmentState() {
        // The nano timestamp, dirty flag and refresh together make the sale panel redraw; nothing
        // happens unless the current fragment is a MainSellFragment with a panel.
        if (currentFragment instanceof MainSellFragment && ((MainSellFragment) currentFragment).salePanel != null) {
            ((MainSellFragment) currentFragment).salePanel.lastUpdateNanos = System.nanoTime();
            ((MainSellFragment) currentFragment).salePanel.setDirty(true);
            ((MainSellFragment) currentFragment).salePanel.refresh();
        }
    }

    /**
     * Returns the selected position of a sell, search or key-scale fragment, or -1 for any other
     * fragment. The checks compare exact classes, so a subclass of these fragments also gives -1.
     */
    private int getCurrentFragmentCount() {
        int count = -1;
        if (currentFragment.getClass() == MainSellFragment.class) {
            count = ((MainSellFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            count = ((MainSearchFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            count = ((MainKeyScaleFragment) currentFragment).getSelectedPosition();
        }
        return count;
    }

    private void onTicketSaved() {
        AppLogger.getInstance().log(logTag + " finishSaveTicket");

        // Only prepay sales post a PrepayEvent, with type 1 and the saved ticket's uid, to
        // listeners on the event bus.
        if (saleState.isPrepay) {
            PrepayEvent otto = new PrepayEvent();
            otto.setType(1);
            otto.setTicketUid(AppState.sellingManager.ticketUid);
            BusProvider.getInstance().post(otto);
        }
        AppLog.i("finishSaveTicket");
    }

    /**
     * Stops every tracked sound, then releases the pool and sets it to null. Clearing both
     * readiness flags makes runSyncCheckTask skip playback until the sounds are loaded again.
     */
    private void stopSyncSound() {
        AppLog.i("stopCheckSyncSound");
        if (soundPool != null) {
            soundPool.stop(dingdongSoundId);
            soundPool.stop(menuIndex);
            soundPool.stop(cancelOrderSoundId);
            soundPool.stop(mainTabIndex);
            soundPool.stop(noProductSecondSoundId);
            soundPool.stop(lowIncomeSoundId);
            soundPool.stop(defaultFragmentIndex);
            soundPool.stop(eleLowIncomeSoundId);
            soundPool.stop(flowSyncSoundId);
            soundPool.release();
            soundPool = null;
        }
        isNewOrderSoundReady = false;
        isDingdongSoundReady = false;
    }

    private void runSyncCheckTask() {
        // Refreshes the counters before reading them, so the counts below reflect this run.
        MessageReminder.checkSyncCounts();
        int webOrderCount = AppState.messageData.getMsgWebOrderCount();
        AppLog.logWithTag("chl", "timerTask run + web count " + webOrderCount);
        int flowSyncCount = AppState.messageData.getMsgFlowSyncCount();
        AppLog.logWithTag("chl", "timerTask run + flow  count " + flowSyncCount);
        int msgSelfServiceOrderCount = AppState.messageData.getmMsgSelfServiceOrderCount();

        // Pending flow syncs play the ding sound, if loaded, and show a hint in the sell or search
        // fragment; other fragments get no hint.
        if (flowSyncCount > 0) {
            if (soundPool != null && isDingdongSoundReady) {
                soundPool.play(dingdongSoundId, 1f, 1f, 0, 0, 1);
                AppLog.i("checkSyncTask play");
                lastSyncPlayTime = System.currentTimeMillis();
            }

            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).showFlowSyncHint();
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshMessageBadge();
            }
        }

        if (webOrderCount > 0 || msgSelfServiceOrderCount > 0) {
            // When the order sound is not allowed right now, the method returns; nothing after the
            // order sound depends on this.
            if (!ClickUtil.canPlayOrderSound()) {
                return;
            }

            // When the flow-sync sound was just triggered, this pauses the thread running the
            // check for three seconds so the two sounds do not overlap.
            if (flowSyncCount > 0) {
                SystemClock.sleep(3000L);
            }

            if (soundPool != null && isNewOrderSoundReady) {
                soundPool.play(menuIndex, 1, 1, 0, 0, 1);
                lastActionTime2 = System.currentTimeMillis();
            }
        }
    }

    private void handleProductAccessResult(Product product, int fromPosition, ApiRespondData apiRespondData) {
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            // Defaults to allowed (1). A missing or empty data array, or a parse failure, leaves
            // it at 1 and opens the flow input popup.
            int accessTransfer = 1;
            try {
                JSONArray dataArray = JsonUtils.getJsonArray(apiRespondData.getRaw(), "data", null);
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject dataObject = dataArray.getJSONObject(0);
                    accessTransfer = dataObject.getInt("accessTransfer");
                }
            } catch (Exception e) {
                // 解析失败时按允许处理
            }
            if (accessTransfer == 1) {
                PopFlowInputFragment p = PopFlowInputFragment.newInstance(product, fromPosition);
                showFragment(p);
            } else {
                showToast("此商品进货门店不存在或禁用");
            }
        } else {
            // A failed request shows all its error messages and does not open the popup.
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Returns true when no snapshot exists or the cart total still matches it.
     * BigDecimal.compareTo ignores scale, so a snapshot of 2 matches a current 2.00. On a mismatch
     * it logs both totals, dismisses loading, clears the pending checkout and the online payment
     * fields, shows a tip, and returns false so the caller stops the payment.
     */
    private boolean isCartQtyUnchanged(String scene) {
        if (pendingDiscount == null) {
            return true;
        }
        BigDecimal currentQty = getCartTotalQty();
        if (pendingDiscount.compareTo(currentQty) == 0) {
            return true;
        }
        AppLogger.getInstance().log(logTag,
                "扫码支付购物车商品总数量发生变化，终止支付：source=", scene,
                ", snapshotQty=", pendingDiscount,
                ", currentQty=", currentQty,
                ", onlinePayAmount=", cachedAmount,
                ", onlinePayCode=", onlinePayCode,
                ", preTicketUid=", AppState.sellingManager.ticketUid);
        dismissLoading();
        clearPendingCheckout(true);
        customerPayMethod = null;
        cachedAmount = null;
        customerPayMoney = null;
        showToast(R.string.online_pay_cart_qty_changed_tip);
        return false;
    }

    /**
     * Builds up to three payments in a fixed order: online, subsidy, then pay method 2.
     */
    private List<SdkTicketPayment> buildTicketPayments() {
        List<SdkTicketPayment> payments = new ArrayList<>();
        // The online payment needs customerPayMethod to be set whenever cachedAmount is positive.
        // For example, cachedAmount 30 and customerPayMoney 5 give two payments; a zero
        // cachedAmount adds none.
        if (cachedAmount != null && cachedAmount.compareTo(BigDecimal.ZERO) > 0) {
            SdkCustomerPayMethod payMethod = customerPayMethod;
            SdkTicketPayment ticketPayment = new SdkTicketPayment();
            ticketPayment.setPayMethod(payMethod.getApiName());
            ticketPayment.setName(payMethod.getName());
            ticketPayment.setPayMethodCode(payMethod.getCode());
            ticketPayment.setAmount(cachedAmount);
            if (ticketPayment.isNeedDeductWxCouponFee()) {
                ticketPayment.setCouponFee(pendingAmount);
            }
            payments.add(ticketPayment);
        }
        if (subsidyStatistics != null) {
            payments.add(SdkTicketPayment.getTicketPayment(
                    SdkCustomerPayMethod.getSubsidyPayMethod(),
                    changeAmount));
        }
        if (customerPayMoney != null) {
            payments.add(SdkTicketPayment.getTicketPayment(
                    AppState.getPayMethodByCode(2),
                    customerPayMoney));
        }
        return payments;
    }

    private void goToSetting(Integer nowcode) {
        AppLogger.getInstance().log(logTag + " go2Setting()");
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("target", nowcode);
        // The request code 12349 identifies this launch when the settings screen returns a result;
        // target tells the settings screen which entry to open.
        startActivityForResult(intent, 12349);
    }

    /**
     * Starts a fresh ticket by assigning new ticket and order uids, a new external pay tag, and
     * the state flag, then reporting the cart's customer. Without new-ticket authority, an auth
     * dialog runs the same steps on success.
     */
    private void prepareNewTicket() {
        if (AppState.hasAuth(222221L)) {
            AppState.sellingManager.ticketUid = DecimalUtil.newUid();
            AppState.sellingManager.orderUid = DecimalUtil.newUid();
            extPayTag = SaleHelper.createTag(false, null, null);
            applyStateFlag(true);
            ProductEventReporter.getInstance().reportError(11000001L, AppState.sellingManager.sellingData.customer);
        } else {
            dismissLoading();
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    AppState.sellingManager.ticketUid = DecimalUtil.newUid();
                    AppState.sellingManager.orderUid = DecimalUtil.newUid();
                    extPayTag = SaleHelper.createTag(false, null, null);
                    applyStateFlag(true);
                    ProductEventReporter.getInstance().reportError(11000001L, AppState.sellingManager.sellingData.customer);
                }

                @Override
                public void onCancel() {
                    // Cancelling clears the online pay code and the paying flag, so the online
                    // payment is abandoned instead of left half-started.
                    onlinePayCode = null;
                    isOnlinePaying = false;
                }
            });
            fragment.show(this);
        }
    }

    private void submitProductRequest(SdkProductRequest productRequest) {
        // The request is stored locally before it is sent, so a local record exists even if the
        // network call fails.
        SdkProductRequestDao.getInstance().insertRequest(productRequest);
        String requestUrl = ApiConfig.buildUrl("auth/productrequest/add/");

        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("uid", productRequest.getUid());
        params.put("sdkProductRequestItems", productRequest.getSdkProductRequestItems());
        params.put("remarks", productRequest.getRemarks());
        params.put("specifiedDeliveryTime", productRequest.getSpecifiedDeliveryTime());
        params.put("specifiedArriveTime", productRequest.getSpecifiedArriveTime());
        params.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());

        // The same tag names the queued request, the registered request tag and the loading
        // dialog, which ties the three together.
        String tag = logTag + "product-request";
        ApiRequest apiRequest = new ApiRequest<>(requestUrl, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(R.string.flow_in_ing));
        loadingDialog.show(this);
    }

    /** The pay key's check before the checkout opens (returns too): true while the sell screen has a change to draw or the sale is empty. */
    private boolean checkPayIntercept() {
        if (isSellFragmentReady() || ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
            return true;
        }
        resetSellFragmentState();
        AppState.sellingManager.recalculate();
        return false;
    }

    /**
     * Returns true to block checkout: when isSellFragmentReady() holds, in return mode (2, with a
     * toast) or with an empty cart. Otherwise it refreshes the sale panel, prepares online pay and
     * recalculates the cart, so the caller proceeds with current totals.
     */
    private boolean shouldBlockCheckout() {
        if (isSellFragmentReady()) {
            return true;
        }
        if (saleState.sellMode == 2) {
            showToast(R.string.online_payment_is_not_allowed_for_returns);
            return true;
        }
        if (ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
            return true;
        }
        resetSellFragmentState();
        SellingManager.prepareOnlinePay();
        AppState.sellingManager.recalculate();
        return false;
    }

    /**
     * The current supplier is passed in as the preselected entry; a new choice is stored globally
     * and the main fragment is redrawn to reflect it.
     */
    private void showSupplierSelector(SdkSupplier[] scanedSuppliers) {
        PopupProductSupplierSelector supplierSelector = PopupProductSupplierSelector.newInstance(scanedSuppliers, AppState.selectedSupplier);
        supplierSelector.setOnSelectListener(new PopupProductSupplierSelector.OnSelectListener() {
            @Override
            public void onSelect(SdkSupplier sdkSupplier) {
                AppState.selectedSupplier = sdkSupplier;
                refreshMainFragment();
            }
        });
        showFragment(supplierSelector);
    }

    /**
     * With a customer in the cart, that customer is queried again by number; otherwise hang
     * receipts are handled. The warning flag is set on either path.
     */
    private void refreshCustomer() {
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        if (customer != null) {
            searchCustomerByNumber(customer.getNumber());
        } else {
            handleHangReceipts();
        }
        hasShownWarning = true;
    }

    /**
     * Sell and search fragments switch mode in place; the key-scale fragment is replaced by a new
     * sell fragment in the requested mode; any other fragment is left as is.
     */
    private void selectFragmentMode(int mode) {
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).switchMode(mode);
        } else if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).switchMode(mode);
        } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            switchFragment(MainSellFragment.newInstance(mode));
        }
    }

    /**
     * The current fragment must be a MainSellFragment, because the cast fails otherwise; drafts
     * are cleared before the sale.
     */
    private void clearSellFragment() {
        DraftDao.getInstance().clear();
        ((MainSellFragment) currentFragment).clearSale();
    }

    /**
     * Does nothing while the pay screen is showing. Each call takes at most one queued barcode,
     * and only when the cart is not recalculating and the activity is not busy; otherwise it calls
     * startIdleTimer instead of scanning.
     */
    private void pollScanBarcode(){
        if (DialogManager.isPayFragment(currentFragment)) {
            return;
        }

        if (!SellingManager.isCalculating && !isBusy) {
            AppLog.logParts("dispatchKeyEvent mScannerRunnable mScannerBuffer = ", quickSearchBuffer, ", barcodeWaitingList = ", SellingManager.pendingBarcodes.size());
            if (!SellingManager.pendingBarcodes.isEmpty()) {
                String scanString = SellingManager.pendingBarcodes.poll();
                AppLog.logWithTag("chl", "dispatchKeyEvent scanString  ===== " + scanString);
                handleBarcodeScan(scanString);
            }
        } else {
            startIdleTimer();
        }
    }

    /**
     * The snapshot taken here is what isCartQtyUnchanged later compares against to catch cart
     * edits made during a scan payment.
     */
    private void recordCartQty(String scene) {
        pendingDiscount = getCartTotalQty();
        AppLogger.getInstance().log(logTag,
                "扫码支付记录购物车商品总数量：source=", scene,
                ", totalQty=", pendingDiscount);
    }

    /**
     * Returns true and shows a confirm-only warning when the cart has an unused-coupon tip; an
     * empty tip returns false and shows nothing.
     */
    private boolean hasUnusedCoupon() {
        List<UnusedCouponItem> unusedItems = saleState.getUnusedCoupons();
        String message = saleState.buildUnusedCouponTip(unusedItems);
        if (!TextUtils.isEmpty(message)) {
            WarningDialogFragment warnDialog = WarningDialogFragment.newInstance(message);
            warnDialog.setSingleButton(true);
            warnDialog.show(this);
            return true;
        }
        return false;
    }

    private void enterReturnMode() {
        // The log is flushed right away so the mode change is recorded before the switch.
        AppLogger.getInstance().log("进入退货模式");
        AppLogger.getInstance().flush();

        // Mode 2 is the return mode, which shouldBlockCheckout rejects for online payment.
        selectFragmentMode(2);
    }

    private void refreshCurrentFragment2() {
        // Uses instanceof, so subclasses of the search and sell fragments are refreshed too,
        // unlike the exact-class checks elsewhere.
        if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).refreshView();
        } else if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).refreshView();
        }
    }

    private void refreshOnResume() {
        // The first resume starts the full set of message, reminder, sync and expiry checks; later
        // resumes only react to changed reminder settings.
        if (isFirstResume) {
            isFirstResume = false;
            MessageReminder.requestNotifications(null, null, logTag);
            checkMessageNotify(true);
            addRequestTag(logTag + "searchMessage");
            // Birthday queries ask for page 1 with 30 rows, and only when birthday reminders were
            // already on.
            if (cashDrawerChecked) {
                MessageReminder.requestBirthdayCustomersPage(1, 30, logTag + "queryCustomerBirthday");
                addRequestTag(logTag + "queryCustomerBirthday");
            }

            refreshHangCountDisplay();
            if (hasCoupon) {
                refreshCartCounts();
            }

            // One timestamp is shared by both reminder queries so they use the same cutoff; each
            // asks for page 1 with 10 rows.
            String nowDateTime = DateUtil.getDateTimeStr();
            MessageReminder.requestNeedRemindItems(1, 10, nowDateTime, logTag + "queryNeedRemindItems");
            addRequestTag(logTag + "queryNeedRemindItems");
            MessageReminder.requestNeedRemindTickets(1, 10, nowDateTime, logTag + "queryNeedRemindTickets");
            addRequestTag(logTag + "queryNeedRemindTickets");

            MessageReminder.checkSyncCounts();
            MessageReminder.updateAcceptanceNoticeCount();
            MessageReminder.updateProductPriceScheduleCount();

            if (GlobalConfig.needRenewRemind() || MessageReminder.getExpireInfo() != null) {
                MessageReminder.updateServiceExpireCount();

                // The renewal page opens at most once while the device setting stays set, and only
                // when renewal reminding is needed, not just because expiry info exists.
                if (!DeviceSettings.isRenewPageShown() && GlobalConfig.needRenewRemind()) {
                    DeviceSettings.setRenewPageShown(true);
                    String url = MessageFormat.format("http://shop.example/mrk/PosClientH5Order/Checkout?account={0}&expiredDate={1}",
                            AppState.sdkUser.getAccount(),
                            ServiceExpireDao.getInstance().queryAll().get(0).getExpireDate());
                    WebPageHelper.open(MainActivity.this, url);
                }
            }
            // The sync-timeout warning appears after a 2000 ms delay; confirming it asks for
            // authorization for action -12347, and cancelling or dismissing does nothing.
            if (AppState.isSyncTimeout) {
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseDialogFragment d = WarningDialogFragment.newInstance(R.string.sync_timeout_warning);
                        d.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onConfirm(@Nullable Intent intent) {
                                requireAuthForAction(-12347);
                            }
                        });
                        d.show(MainActivity.this);
                    }
                }, 2000L);
            }
        } else {
            boolean needChecked = false;
            refreshCurrentFragment2();
            // Any value above -1 turns birthday reminders on. For example, changing it from -1 to
            // 7 triggers a fresh birthday query, and changing it back to -1 zeroes both birthday
            // counts.
            if (DeviceSettings.getBirthdayRemindDays() > -1) {
                needChecked = true;
            }
            if (needChecked != cashDrawerChecked) {
                if (needChecked) {
                    MessageReminder.requestBirthdayCustomersPage(1, 30, logTag + "queryCustomerBirthday");
                    addRequestTag(logTag + "queryCustomerBirthday");
                } else {
                    MessageReminder.setBirthdayCount(0);
                    MessageReminder.setBirthdayCountInner(0);
                }
                // The tracked state is updated only after acting on the change, so the same
                // setting does not trigger the query again on the next resume.
                cashDrawerChecked = needChecked;
            }

            needChecked = false;
            if (DeviceSettings.getItemRemindDays() > -1) {
                needChecked = true;
            }
            // Same reconciliation for item reminders: turning them on refreshes the counts,
            // turning them off zeroes the item-reminder count.
            if (needChecked != hasCoupon) {
                if (needChecked) {
                    refreshCartCounts();
                } else {
                    MessageReminder.setRemindItemsCount(0);
                }

                hasCoupon = needChecked;
            }
        }
    }
    private ProductPanel productPanel;
    private InputHelper inputHelper;
    private boolean syncing;
    private Timer timer;
    private SearchHelper searchHelper;
    private AppDownloader loadHelper;
    public CartPanel cartPanel;
    private int pendingCount = 0;
    private boolean loaded = false;
    private MutiCodeToCustomer mutiCodeToCustomer = null;
    /**
     * refreshCustomerState copies this into sellingData.customer as is, so null there removes the
     * customer from the sale.
     *
     * Its uid is sent with the pass-product validation request, so it must be set before
     * customerAttachedInfo returns pass products with product uids.
     */
    private SdkCustomer currentCustomer = null;
    private long lastRefreshTime;
    private boolean checkingOut = false;
    private boolean queryingPromotionTimes;
    boolean keepSearchOnAdd;

    private void onCategoryUpdated(SdkCategory category) {
        AppLog.info("syncFlusher");
        refreshOnResume = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.main_update_warning);
                BaseFragment fragment = currentFragment;
                if (fragment != null && fragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) fragment).refreshCategory(true, category);
                }
            }
        });
    }

    private void checkAppUpgrade() {
        Map<String, String> appNameMap = new HashMap(3);
        appNameMap.put("clientType", "ANDROID_PAD_" + "kdsV2Process".toUpperCase());
        appNameMap.put("account", AppState.sdkUser.getAccount());
        String receipt = DigestUtil.sign(JsonUtil.getGson().toJson(appNameMap), AppState.sdkUser.getPassword());
        String url = ApiConfig.getUrl(ApiConfig.host, "pos/v1/version/queryLatestUserUpdateVersion");
        ApiClient.request(url, this, appNameMap, SdkUpgrade.class, null, receipt, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (!response.isSuccess()) {
                    showToast(getString(R.string.query_new_version_error));
                } else {
                    final SdkUpgrade upgrade = (SdkUpgrade) response.getResult();
                    if (upgrade == null) {
                        AppLog.info("\u4e91\u7aef\u672a\u914d\u7f6e\u8be5\u8d26\u53f7UserUpdateVersion\u6216\u8be5\u66f4\u65b0\u5df2\u8fc7\u671f");
                    } else if (VersionHelper.needsUpdate(RemarkUtil.getVersionName(), upgrade.getEdition()) && upgrade.getExpiredDateTime().compareTo(DateUtil.getDateTimeStr()) > 0) {
                        loadHelper = new AppDownloader(MainActivity.this);
                        loadHelper.setListener(new AppDownloader.DownloadListener() {
                            @Override
                            public void onProgress(int progress, int total) {
                            }

                            @Override
                            public void success() {
                                // a quiet download asks before installing
                                if (keepSearchOnAdd) {
                                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.message_install_app));
                                    dialogFragment.show(MainActivity.this);
                                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            loadHelper.install();
                                        }
                                    });
                                } else {
                                    loadHelper.install();
                                }
                            }

                            @Override
                            public void failure() {
                                showToast(R.string.upgrade_software_error);
                            }
                        });
                        if (upgrade.getQuiet() != null && upgrade.getQuiet() == 1) {
                            keepSearchOnAdd = true;
                            loadHelper.download(upgrade.getUrl(), upgrade.getEdition(), RemarkUtil.getAppName() + upgrade.getEdition(), RemarkUtil.getAppName());
                        } else {
                            String news = upgrade.getNews();
                            String title = getString(R.string.title_new_vsesion);
                            if (TextUtils.isEmpty(news)) {
                                news = getString(R.string.app_upgrade, RemarkUtil.getAppName());
                            }
                            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(title, news);
                            dialogFragment.setPositiveText(getString(R.string.text_app_upgrade));
                            dialogFragment.show(baseActivity);
                            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent data) {
                                    showToast(R.string.app_updating);
                                    loadHelper.download(upgrade.getUrl(), upgrade.getEdition(), RemarkUtil.getAppName() + upgrade.getEdition(), RemarkUtil.getAppName());
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    } else {
                        AppLog.info("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u4e86");
                    }
                }
            }

            @Override
            public void error(ApiRespondData response) {
                showToast(getString(R.string.query_new_version_error));
            }
        });
    }

    private void showZeroWarning() {
        String tips = ImageOptions.getString(R.string.check_zero_warning);
        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(tips);
        dialogFragment.setPositiveText(getString(R.string.print));
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                if (data != null) {
                    autoSearch = data.getBooleanExtra("hasChecked", true);
                }
                if (DeviceModeUtil.usesDirectCheckout() || DeviceModeUtil.usesExternalCheckout()) {
                    startCheckout();
                } else {
                    submitStockTaking(AppState.sellingManager.funProducts, AppState.sellingManager.zeroCheck, false, null, false, null);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialogFragment.show(this);
    }

    private void clearCustomer() {
        // an online payment bound to a customer goes on without the customer
        boolean continuePay = customerBound && customerPayMethod != null && !TextUtils.isEmpty(onlinePayCode) && cachedAmount != null;
        if (customerBound) {
            AppLogger.getInstance().logValue(tagPrefix, "\u4ed8\u6b3e\u7801\u5173\u8054\u4f1a\u5458\u5931\u8d25\uff0c\u6539\u4e3a\u6563\u5ba2\u7ee7\u7eed\u4ed8\u6b3e\u7801\u652f\u4ed8\uff1acontinueOnlinePayWithoutCustomer=", continuePay);
            customerBound = false;
            AppState.sellingManager.isDeferred = false;
        }

        AppState.sellingManager.sellingData.customer = null;
        AppState.sellingManager.sellingData.customerAttachedInfo = null;
        AppState.sellingManager.sellingData.customerCoupons = null;
        AppState.sellingManager.sellingData.customerPassProducts = null;
        AppState.sellingManager.sellingData.customerTags = null;

        AppState.sellingManager.sellingData.selectedCoupons = null;
        AppState.sellingManager.sellingData.selectedPassProducts = null;
        AppState.sellingManager.sellingData.promotionUseTimes = null;
        AppState.sellingManager.sellingData.appliedPromotions = null;
        AppState.sellingManager.sellingData.usedPoints = 0;
        AppState.sellingManager.sellingData.exchangedPoints = 0;

        AppState.sellingManager.sellingData.discountType = 0;

        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(1);
        BusProvider.getInstance().post(customerEvent);

        if (continuePay) {
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    prepareNewTicket();
                }
            });
        } else {
            dismissLoading();
        }
    }
    private void onOnlinePayResult(SdkOnlinePayResult result) {
        if (result != null) {
            pendingAmount = result.getCouponFee();
            if (currentOrder != null) {
                if (customerPayMethod != null) {
                    currentOrder.applyOnlinePayResult(result, customerPayMethod.getCode());
                }
            }
        }
    }

    private void searchCustomerByCode(final String scanCode) {
        if (shouldBlockCheckout()) {
            return;
        }
        isOnlinePaying = true;
        AppLogger.getInstance().log(tagPrefix + "\u4f1a\u5458\u52a8\u6001\u7801\u641c\u7d22\uff1a" + scanCode);
        showLoading();
        CustomerRequests.searchCustomerByDynamicCode(MainActivity.this, scanCode, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    SdkCustomerSearch search = (SdkCustomerSearch) respondData.getResult();
                    if (search == null || ListUtil.isNullOrEmpty(search.getSdkCustomers())) {
                        handleCheckoutError(getString(R.string.invalid_code));
                        return;
                    }
                    SdkCustomer sdkCustomer = search.getSdkCustomers().get(0);
                    if (sdkCustomer == null) {
                        handleCheckoutError(getString(R.string.search_no_customers));
                    } else if (sdkCustomer.getEnable() == 0) {
                        handleCheckoutError(getString(R.string.the_card_is_disabled));
                    } else {
                        String expiryDate = sdkCustomer.getExpiryDate();
                        if (!StringUtil.isNullOrEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getDateStr()) < 0) {
                            handleCheckoutError(getString(R.string.customer_expired));
                        } else {
                            AppState.sellingManager.sellingData.customer = sdkCustomer;
                            AppState.sellingManager.onCustomerChanged();
                            CustomerEvent customerEvent = new CustomerEvent();
                            customerEvent.setType(0);
                            BusProvider.getInstance().post(customerEvent);
                            dismissLoading();
                            if (GlobalConfig.loadCustomerAttachedInfo) {
                                showLoading();
                                CustomerRequests.queryCustomerAttachedInfo(tagPrefix, sdkCustomer.getUid(), 0, 0, 1, 0, 0, null, null, 0, 0, 0);
                                addRequestTag(tagPrefix + "customerAttachedInfo");
                            } else if (GlobalConfig.useCustomerBalancePay) {
                                payWithMemberBalance(sdkCustomer);
                            } else {
                                isOnlinePaying = false;
                            }
                        }
                    }
                } else {
                    handleCheckoutError(respondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                handleCheckoutError(respondData.getVolleyErrorMessage());
            }
        });
    }

    public boolean applyCustomer(SdkCustomer customer) {
        if (customer.getEnable() == 0) {
            showToast(R.string.customer_disable);
            clearCustomer();
            if (customerChanged || hasShownWarning) {
                handleHangReceipts();
                hasShownWarning = false;
            }
            return false;
        }
        String expiryDate = customer.getExpiryDate();
        if (!StringUtil.isNullOrEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getDateStr()) < 0) {
            showToast(R.string.customer_expired);
            clearCustomer();
            if (customerChanged || hasShownWarning) {
                handleHangReceipts();
                hasShownWarning = false;
            }
            return false;
        }
        currentCustomer = customer;
        AppState.sellingManager.sellingData.customer = customer;
        CustomerRequests.fetchCustomerAttachedInfo(tagPrefix, customer.getUid());
        addRequestTag(tagPrefix + "customerAttachedInfo");
        // two replies are awaited when the promotion use times are queried as well
        if (CustomerRequests.queryUsePromotionTimes(tagPrefix + "queryUsePromotionTimes", customer.getUid())) {
            addRequestTag(tagPrefix + "queryUsePromotionTimes");
            queryingPromotionTimes = true;
            pendingRequests.set(2);
        } else {
            promotionDiscountTimes = new UsePromotionRuleDiscountTime[0];
            queryingPromotionTimes = false;
            pendingRequests.set(1);
        }
        ClientDisplayEvent displayEvent = new ClientDisplayEvent(1);
        CDCustomer displayCustomer = new CDCustomer();
        displayCustomer.setId(String.valueOf(customer.getUid()));
        displayCustomer.setName(customer.getName());
        displayCustomer.setMoney(customer.getMoney());
        displayCustomer.setPoint(customer.getPoint());
        displayCustomer.setNumber(customer.getNumber());
        displayCustomer.setPhotoPath(customer.getPhotoPath());
        if (customer.getSdkCustomerCategory() != null) {
            displayCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
        }
        displayEvent.setCDCustomer(displayCustomer);
        BusProvider.getInstance().post(displayEvent);
        EventRelay.relay(displayEvent);
        return true;
    }

    private void updateStockBelowZero() {
        SyncUserOption option = AppState.userOption;
        if (option != null && option.getStockBelowZero() == 1) {
            AppLog.debug("chl", "===========RamStatic.sellingMrg.funPLUs.size()  == " + AppState.sellingManager.funProducts.size());
            if (AppState.sellingManager.funProducts.size() > 0) {
                SdkProduct sdkProduct;
                BigDecimal stock;
                for (Product product : AppState.sellingManager.funProducts) {
                    sdkProduct = product.getSdkProduct();
                    if (AppState.lowStockProducts.contains(sdkProduct)) {
                        stock = sdkProduct.getStock().add(product.getQty());
                        if (sdkProduct.getMinStock() != null && stock.compareTo(sdkProduct.getMinStock()) <= 0) {
                            int index = AppState.lowStockProducts.indexOf(sdkProduct);
                            if (index > -1) {
                                AppState.lowStockProducts.get(index).setStock(stock);
                            }
                        } else {
                            AppState.lowStockProducts.remove(product.getSdkProduct());
                        }
                    }
                }
                MessageReminder.setStockCount(AppState.lowStockProducts.size());
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshStock();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).refreshStock();
                }
            }
        }
    }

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
    /*
     * Receives hang callbacks through HangController.HangListener. The fields below are shared by the
     * checkout, customer, pay and discard flows, so changing one can affect several of those paths.
     */
    /**
     * Confirming cashier for the next discard upload; uploadDiscardInventory reads it once and
     * then resets it to 0.
     */
    private long discardUid;
    /**
     * Cashier uid to record on the next discard upload. A value of 0 or below means the logged-in
     * cashier is used instead, and submitDiscardInventory resets it to 0 after each use.
     */
    private long discardSerial;
    private String discardNote;

    /**
     * A customer-reload result is matched against this value by customer number or by phone. It is
     * cleared once a non-empty customer list arrives, whether or not a match was found.
     */
    private String pendingRemark = null;
    private String remarkText = null;
    /**
     * delayedRunnable is removed from this handler whenever a scanned character arrives while
     * SellingManager.pendingBarcodes is non-empty, and again in onStop.
     */
    Handler mainHandler;
    private boolean firstLoaded = false;
    private int clickCount = 0;
    private String pendingCode = null;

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
        if (AppState.sellingManager.sellingData.products.size() > 0 || AppState.sellingManager.funProducts.size() > 0) {
            AppLogger.getInstance().record(logTag + "checkout AppConfig.fun = " + GlobalConfig.fun + ",currentMode = " + AppState.sellingManager.sellMode);
            if (GlobalConfig.fun == 4) {
                // compareTo with <= 0 rejects both zero and negative totals. For example, 0.00
                // shows the message, while 0.01 goes on.
                if (AppState.sellingManager.sellingData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                    showToast(R.string.hys_money_more_than_zero);
                    return;
                }

                if (!NetworkUtil.isConnected()) {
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
                            && AppState.onlinePayCodes.size() == 0) {
                        showToast(R.string.no_online_pay_error);
                        return;
                    }

                    if (GlobalConfig.hysNoInput) {
                        startPayQrcode();
                    } else {
                        goToPay();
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
                        startPayQrcode();
                    } else {
                        goToPay();
                    }
                }
            } else if (AppState.sellingManager.authPassed || GlobalConfig.skipHangPay
                    || GlobalConfig.fun != 1) {
                // fun 4 was handled above; fun 3 hangs the order and sends it instead of paying.
                if (GlobalConfig.fun != 4) {
                    if (GlobalConfig.fun == 3) {
                        if (NetworkUtil.isConnected()) {
                            AppLog.info("YYYYYY FUN_BYS ");
                            showToast(R.string.bys_sending);
                            HangReceiptManager.hangOrder("" + new DecimalFormat("000").format(AppState.hangNumber),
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
                            if (!AppState.sellingManager.authPassed && !AppState.hasAuth(222221L)) {
                                AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
                                fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onAuthorized(SdkCashier authCashier) {
                                        if (!checkPayIntercept()) {
                                            goToPay();
                                        }
                                    }
                                });
                                fragment.show(MainActivity.this);
                            } else {
                                if (!checkPayIntercept()) {
                                    goToPay();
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
                                hangWithMark();
                            }

                        } else if (AppState.sellingManager.sellMode == 13) {
                            // The appointment detail fragment is created with a null argument, and
                            // its result goes to onAppointmentResult.
                            BaseFragment fragment = BakeAppointmentDetailFragment.newInstance(null);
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
                                                refreshCurrentFragment();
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
                                WarningDialogFragment.newInstance(
                                        getString(R.string.product_sn_qty_error,
                                                product.getSdkProduct().getName())).show(this);
                            } else {
                                String s = FlowOutChecker.getWarning();
                                // An empty or null warning commits with no dialog. A non-empty
                                // warning commits only from onConfirm, so cancel or dismiss leaves
                                // the flow-out uncommitted.
                                if (!TextUtils.isEmpty(s)) {
                                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(s);
                                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            showFlowOutRemark();
                                        }
                                    });
                                    fragment.show(this);

                                } else {
                                    showFlowOutRemark();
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
                            for (Product product : AppState.sellingManager.funProducts) {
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
                            showProductRequestRemark(request);
                        } else if (AppState.sellingManager.sellMode == 7) {//报溢报损
                            MainActivity activity = this;
                            // The popup's selection goes to onDiscardSelected on this activity.
                            showDiscardPopup(null, (note, parentNo, uid) -> activity.onDiscardSelected(note, parentNo, uid));
                        }
                    }
                } else {
                    goToPay();
                }
            } else {
                goToPay();
            }
        } else {
            AppLogger.getInstance().record(logTag + "checkout 购物车无商品");
            // With an empty cart, only modes 3, 7, 4 and 5 show a message. Any other mode returns
            // without any feedback.
            if (AppState.sellingManager.funProducts.size() == 0) {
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
                showFlowInConfirm(totalAmount, account, isDeduct, isVerify, promotionUids);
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
                AppState.sellingManager.onCustomerChanged();
            }

            hasShownWarning = false;
        }

        // The UI is refreshed and the type 0 CustomerEvent is posted only after sellingData is
        // updated, so subscribers read the new customer state.
        refreshCurrentFragment();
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
        selectModeThree();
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
                goToPay();
            } else {
                prepareCustomerPay(customer);
            }
            return;
        }
        onPayOk();
    }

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
        List<SdkThirdPartyPayment> tplyPayments = payResult.getPayments();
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
        final TicketUtil printer = new TicketUtil(AppState.sellingManager.sn, saleState.getTotalProfit(), payments);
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
                (ErrorCodes.isOnlinePayCode(payments.get(0).getPayMethodCode()) ||
                        ErrorCodes.isOnlinePayCode(payments.get(0).getPayMethodCode()))
                || AppState.terminalPayMethodCodes.contains(payments.get(0).getPayMethodCode()))) {
            printer.setPayAmount(payments.get(0).getAmount());
        }
        SdkCustomer sellingCustomer = AppState.sellingManager.sellingData.customer;
        if (sellingCustomer != null) {
            SdkCustomer customer = null;
            // If cloning fails, customer stays null and the ticket is printed with no customer.
            try {
                customer = sellingCustomer.clone();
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
            customerPayMethod = MarkNoGenerator.generate();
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
    private boolean customerEventBack = false;

    /**
     * Stored by reference into sellingData by refreshCustomerState.
     *
     * Null until queryUsePromotionTimes answers. A failure stores an empty array instead, so the
     * null checks that guard refreshCustomerState still pass.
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

    /*
     * Drives the main point-of-sale screen: it turns the cart into a ticket and pays it, reacts to
     * keyboard shortcuts, binds customers found from payment codes, and handles takeout reminders,
     * stock flow-out and cashier handover. Checkout runs from checkPaymentMethodAndPay or an existing
     * order into startCheckout. startCheckout then either pays currentOrder or builds a fresh one,
     * fills it through prepareAndSubmitOrder, and ends in payOrder. Customer lookups end in one of two
     * ways: queryCustomer plus the customerBound flag, or prepareNewTicket. The cart, saleState and
     * currentOrder fields are shared mutable state that these methods read and overwrite in sequence.
     */
    /*
     * Also acts as the HangController.HangListener, so hang-related callbacks arrive here alongside
     * its own UI and checkout handlers.
     */

    // Key states: 0 = pressed, 1 = released
    private int ctrlKeyState = 1, f4KeyState = 1, f5KeyState = 1;

    /**
     * Synchronized so two checkout requests cannot build or pay currentOrder at the same time.
     * Passing skipPrintSilent true always rebuilds the ticket, even when currentOrder already
     * exists.
     */
    private synchronized void startCheckout(boolean skipPrintSilent,
                                            List<Product> productList,
                                            List<SdkTicketPayment> payments,
                                            BigDecimal totalAmount,
                                            BigDecimal returnedAmount,
                                            OperationCallback callback) {
        // A fresh ticket is built when asked for explicitly or when no order is pending; otherwise
        // the pending order is paid as it stands.
        if (skipPrintSilent || currentOrder == null) {
            // The two validation failures report through callback.error and return before any
            // state changes, so currentOrder keeps its previous value.
            if (ListUtil.isEmpty(productList)) {
                callback.error(getString(R.string.car_empty));
                return;
            }
            if (ListUtil.isEmpty(payments)) {
                callback.error(getString(R.string.payment_method_cannot_be_empty));
                return;
            }

            // The new TicketUtil replaces currentOrder at once, so every later step in this branch
            // mutates the order that payOrder will eventually settle.
            currentOrder = new TicketUtil(
                    saleState.orderUid, returnedAmount, totalAmount,
                    returnedAmount, BigDecimal.ZERO, payments
            );
            currentOrder.setNeedPrint(false);
            currentOrder.setPayMode(AppState.sellingManager.sellMode);
            currentOrder.setOnline(false);
            currentOrder.setHang(false);
            currentOrder.setProducts(productList);
            currentOrder.setDiscountInfo(null);
            currentOrder.setPromotion(null);
            currentOrder.setCoupon(null);

            // Only a single online, scan or barcode payment counts as a prepay. For example, one
            // scan payment of 25.00 sets prepay to 25.00, while a split of cash plus scan sets
            // none.
            if (ListUtil.isNotEmpty(payments) && payments.size() == 1
                    && (ErrorCodes.isOnlinePayCode(payments.get(0).getPayMethodCode())
                    || ErrorCodes.isOnlinePayCode(payments.get(0).getPayMethodCode())
                    || ErrorCodes.isOnlinePayCode(payments.get(0).getPayMethodCode()))) {
                currentOrder.setPrepay(payments.get(0).getAmount());
            }

            // The customer is cloned before being attached. If cloning fails, the clone stays null
            // and no customer amounts are set on the ticket.
            SdkCustomer customer = cart.customer;
            if (customer != null) {
                SdkCustomer customerClone = null;
                try {
                    customerClone = customer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (customerClone != null) {
                    // Point and balance amounts are taken from the cart, while the other two
                    // customer amount arguments are fixed at zero.
                    BigDecimal point = cart.pointAmount.add(BigDecimal.ZERO);
                    BigDecimal balance = cart.balanceAmount.add(BigDecimal.ZERO);
                    currentOrder.setCustomerAmounts(customerClone, BigDecimal.ZERO, point, BigDecimal.ZERO, balance);
                }
            }

            // Each table is cloned so the ticket does not share table objects with the cart. A
            // table whose clone fails is added as the original reference instead.
            ArrayList<SdkRestaurantTable> tablesCopy = new ArrayList<>();
            tablesCopy.clear();
            if (cart.tables != null) {
                for (SdkRestaurantTable table : cart.tables) {
                    try {
                        tablesCopy.add(table.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        tablesCopy.add(table);
                    }
                }
            }
            currentOrder.setTables(tablesCopy);

            // The guider list stays null when the cart has no guider, rather than becoming an
            // empty list.
            List<SdkGuider> guiders = null;
            if (cart.guider != null) {
                guiders = new ArrayList<>();
                guiders.add(cart.guider);
            }
            currentOrder.setGuiders(guiders);

            SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
            currentOrder.setDeliveryType(deliveryType);

            // In the new flow, the mark number is resolved asynchronously and
            // confirmWithOptionalText continues the checkout from the background callback. Whether
            // tables exist is passed along as a flag.
            if (GlobalConfig.useNewFlow) {
                MainActivity activity = this;
                WebOrderHelper.fetchInBackground(getMarkNo(), extPayTag, null,
                        ListUtil.isNotEmpty(tablesCopy),
                        text -> activity.confirmWithOptionalText(skipPrintSilent, callback, text));
            } else {
                // In the old flow the shop prefix is prepended to the mark number. If the whole
                // string comes out empty, "0" is used instead.
                String markNo = GlobalConfig.shopCodePrefix + getMarkNo();
                prepareAndSubmitOrder(skipPrintSilent, callback, markNo.equals("") ? "0" : markNo);
            }
        } else {
            payOrder(skipPrintSilent, callback);
        }
    }

    /**
     * Tracks left Ctrl, F4 and F5 up and down events in fields, so a combination is recognised
     * across separate key events. Returns true when the event has been consumed.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT && action == KeyEvent.ACTION_DOWN) {
            ctrlKeyState = 0;
        } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT && action == KeyEvent.ACTION_UP) {
            ctrlKeyState = 1;
        } else if (keyCode == KeyEvent.KEYCODE_F4 && action == KeyEvent.ACTION_DOWN) {
            f4KeyState = 0;
        } else if (keyCode == KeyEvent.KEYCODE_F4 && action == KeyEvent.ACTION_UP) {
            f4KeyState = 1;
        } else if (keyCode == KeyEvent.KEYCODE_F5 && action == KeyEvent.ACTION_DOWN) {
            f5KeyState = 0;
        } else if (keyCode == KeyEvent.KEYCODE_F5 && action == KeyEvent.ACTION_UP) {
            f5KeyState = 1;
        }

        // Ctrl+F4 is only logged and always consumed.
        if (ctrlKeyState == 0 && f4KeyState == 0) {
            AppLog.log("chl", "组合键  CTRL + F4");
            if (currentFragment instanceof SearchStoreStockFragment) {
            }
            return true;
        } else if (ctrlKeyState == 0 && f5KeyState == 0) {
            if (this.keyHandling) {
                return true;
            }
            if (!isIntervalElapsed()) {
                return true;
            }
            refreshCurrentFragment2();
            return true;
        }
        return false;
    }

    /**
     * Creates and shows the loading dialog only when isSafeToShow allows. The tag is registered
     * under logPrefix + "waitPay" so the dialog can later be found by that tag.
     */
    private void showPayingDialog() {
        if (isResumed && !isFinishing()) {
            loadingDialog = LoadingDialog.newInstance(logTag + "waitPay",
                    getString(R.string.paying));
            addRequestTag(logTag + "waitPay");
            loadingDialog.show(MainActivity.this);
        }
    }

    /**
     * Pays only when at least one built payment uses the customer's pay method code. A null
     * customerPayMethod or a null code never matches, so the method falls through to the
     * empty-payment error.
     */
    private void checkPaymentMethodAndPay(OperationCallback callback) {
        List<SdkTicketPayment> mPayments = buildTicketPayments();
        boolean isNewPayMethod = false;
        Iterator it = mPayments.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SdkTicketPayment payment = (SdkTicketPayment) it.next();
            if (customerPayMethod != null && customerPayMethod.getCode() != null
                    && customerPayMethod.getCode().equals(payment.getPayMethodCode())) {
                isNewPayMethod = true;
                break;
            }
        }

        if (isNewPayMethod) {
            // The pending (table) orders get the payments as child records before the
            // checkout starts.
            PendingOrderChildDao.savePayments(cart.pendingOrders, mPayments);
            // The products are copied into a new list of the same references, so the list passed
            // to checkout does not change if cart.products does. Each product is logged as it is
            // copied.
            List<Product> pds = new ArrayList(cart.products.size());
            for (Product p : cart.products) {
                pds.add(p);
                AppLog.info("product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
            }
            BigDecimal returnedAmount = saleState.getNetPayable();
            // skipPrintSilent is true here, so startCheckout always builds a fresh ticket. Its
            // total is calculateDiscountableAmount() and its returned amount is the sale's net
            // payable.
            this.startCheckout(true, pds, mPayments, calculateDiscountableAmount(), returnedAmount, callback);
            return;
        }
        callback.error(getString(R.string.payment_method_cannot_be_empty));
    }

    /**
     * Copies sale and cart state onto currentOrder, which startCheckout must already have created,
     * and then hands the order to payOrder.
     */
    private void prepareAndSubmitOrder(boolean skipPrintSilent,
                                       OperationCallback callback,
                                       String markNo) {
        AppLog.log("chl", "markNO == " + markNo);
        currentOrder.setMarkNo(markNo);
        currentOrder.setDeliveryMethod(GlobalConfig.defaultDeliveryMethod);
        currentOrder.setHanging(saleState.isHanging);
        // A hung sale keeps the datetime of its first hang receipt, not the current time.
        if (ListUtil.isNotEmpty(saleState.hangReceipts)) {
            currentOrder.setDatetime(saleState.hangReceipts.get(0).getDatetime());
        }
        currentOrder.setLoaded(saleState.loaded);
        currentOrder.setHangTicket(saleState.isHangTicket);
        String source = AppState.sellingManager.sellingData.source;
        currentOrder.setSource(source);
        currentOrder.setSequenceNo(saleState.sequenceNo);

        DiscountResult result = cart.discountResult;
        // Tax, service fee, rounding and the "surcharge" additional fee are copied only when a
        // discount result exists. Otherwise they are left as set when the ticket was built.
        if (result != null) {
            currentOrder.setTaxFee(result.getTaxFee());
            currentOrder.setServiceFee(cart.discountResult.getServiceFee());
            currentOrder.setRounding(cart.discountResult.getRounding());
            currentOrder.setSurcharge(cart.discountResult.getTotalAdditionalFee("surcharge"));
        }

        ArrayList<Long> customersIds = new ArrayList<>();
        currentOrder.setCustomerIds(customersIds);
        currentOrder.setStatus(0);
        currentOrder.setRefund(false);
        currentOrder.setRemark(null);
        currentOrder.setSavedAmount(BigDecimal.ZERO);
        currentOrder.setCardInfo(null);
        currentOrder.setUidList(null);
        // The traveler customer kept from a declined registration in onCustomerRegistered travels
        // with the order here.
        currentOrder.setMultiCodeCustomer(multiCodeCustomer);

        // Only the first subsidy statistics entry is read, so the list must hold at least one
        // entry. The subsidy amount is the changeAmount field, not a value from that entry.
        if (subsidyStatistics != null) {
            CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics tmp = subsidyStatistics.subsidyAmountStatitis.get(0);
            SubsidyAmount subsidyAmount = new SubsidyAmount();
            subsidyAmount.setTicketUid(AppState.sellingManager.ticketUid);
            subsidyAmount.setSubsidyRuleUid(tmp.subsidyRuleUid);
            subsidyAmount.setSubsidyRuleType(tmp.subsidyRuleType);
            subsidyAmount.setSubsidyRuleUserId(tmp.subsidyRuleUserId);
            subsidyAmount.setSubsidyAmount(changeAmount);
            subsidyAmount.setSubsidyDateTime(subsidyStatistics.subsidyDateTime);

            List<SubsidyAmount> subsidies = new ArrayList<>(1);
            subsidies.add(subsidyAmount);
            currentOrder.setSubsidies(subsidies);
        }

        // The external pay tag is copied into the order and then cleared, so it is used by one
        // order only.
        if (extPayTag != null) {
            currentOrder.setExtPayTag(new String(extPayTag));
            extPayTag = null;
        }

        payOrder(skipPrintSilent, callback);
    }

    /**
     * Consumes currentInstallPath and currentPluginPackage: both are cleared on every path.
     * Returns true when there is nothing pending or the APK was deleted, and false when the
     * install dialog is shown instead.
     */
    private boolean checkOnlinePayLockedPlaceholder() {
        if (TextUtils.isEmpty(currentInstallPath)) {
            currentInstallPath = null;
            currentPluginPackage = null;
            return true;
        }

        String apkPath = currentInstallPath;
        if (isLogoPathValid()) {
            deleteApkFile(apkPath);
            currentInstallPath = null;
            currentPluginPackage = null;
            return true;
        } else {
            // Each failed check is counted, and the path is pushed back to the front of
            // pendingTags. From the third failure on (retryCount2 of 3 or more), the dialog is
            // shown with its first flag set to true.
            retryCount2++;
            pendingTags.addFirst(apkPath);
            showAlipayInstallDialog(retryCount2 > 2,
                    isLevelThreeOrAbove(),
                    currentPluginPackage);
            currentInstallPath = null;
            currentPluginPackage = null;
            return false;
        }
    }

    private void stockFlowOut(String remarks, int promoted, boolean requireConfirm) {
        // A remark that matches a stored option by content sets userId and userUid from the first
        // match. With no match or a blank remark, the fields keep whatever values they held
        // before.
        if (StringUtil.isNotBlank(remarks)) {
            String condition = "content=?";
            String[] args = new String[]{remarks};
            List<SyncStockflowRemarksOption> list = StockflowRemarksDao.instance.query(condition, args);
            if (!list.isEmpty()) {
                userId = list.get(0).getUserId();
                userUid = list.get(0).getUid();
            }
        }

        // A flow-out with promoted equal to 1 needs the permission checked here. Without it, an
        // auth dialog is shown and FlowOutAuthCallback carries on with the same remarks and
        // promoted value. Any other promoted value submits directly.
        if (promoted == 1) {
            if (AppState.hasAuth(1718891192022030901L)) {
                submitStockFlow(true, AppState.selectedSyncUser, "flow-out", remarks,
                        BigDecimal.ZERO, AppState.sellingManager.ticketUid,
                        promoted, false, userId, userUid);
            } else {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(1718891192022030901L);
                dialog.setCallback(new FlowOutAuthCallback(this, remarks, promoted));
                dialog.show(MainActivity.this);
            }
        } else {
            submitStockFlow(true, AppState.selectedSyncUser, "flow-out", remarks,
                    BigDecimal.ZERO, AppState.sellingManager.ticketUid,
                    promoted, false, userId, userUid);
        }
    }

    /**
     * Resets the search child only when the current fragment hosts a SearchFragment; otherwise
     * nothing happens.
     */
    private void refreshSearchFragment() {
        BaseFragment baseFragment = currentFragment;
        if (baseFragment != null
                && baseFragment.childFragment != null
                && baseFragment.childFragment instanceof SearchFragment) {
            ((SearchFragment) baseFragment.childFragment).reset();
        }
    }

    /**
     * A logged-in session goes straight to the zero warning; otherwise a new session is started.
     */
    private void handleStartup() {
        if (AppState.sellingManager.loggedIn) {
            showZeroWarning();
        } else {
            SessionHelper.start(this);
        }
    }

    /**
     * Starts the flow-in (menu 16) for the cashier just stored: in batch print mode on a phone,
     * suppliers are fetched first; in every other case the sell screen goes to flow-in mode 9.
     */
    private void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
        if (SellingManager.isBatchPrintMode() && !DeviceUtil.isTablet()) {
            fetchSuppliers();
        } else {
            refreshMainFragment();
        }
    }

    /**
     * Continuation of the traveler registration screen. A registered customer is queried and
     * bound. If the customer did not register, the traveler is kept for the order, a new ticket is
     * prepared and the hang popup is shown. Returns null as its Unit result.
     */
    private Unit onCustomerRegistered(MutiCodeToCustomer customer, SdkCustomer result) {
        if (result != null) {
            AppLogger.getInstance().debug(logTag + "散客注册会员成功");
            searchCustomerByNumber(result.getNumber());
            customerBound = true;
            isOnlinePaying = false;
        } else {
            AppLogger.getInstance().debug(logTag + "散客没注册会员");
            multiCodeCustomer = customer;
            prepareNewTicket();
            HangPopup.show(false, true);
        }
        return null;
    }

    /**
     * Looks up at most one takeout order by its number and does nothing when none is found. The
     * found order gets state 102 and the given cargo type before it is dispatched.
     */
    private void updateOrderCargo(int type, String orderNo) {
        List<ProductOrderAndItems> list = TakeoutOrderDao.getInstance().queryLimited("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(list)) {
            ProductOrderAndItems orders = list.get(0);
            orders.setState(102);
            orders.setCargoType(type);
            // For cargo type 32, the weight is the sum of item quantities times
            // DecimalUtil.unitRatio. For example, items of 2 and 1.5 give 3.5 × unitRatio. Every
            // other type uses a weight of 1.
            if (type == 32) {
                BigDecimal count = BigDecimal.ZERO;
                for (Item item : orders.getOrderItems()) {
                    count = count.add(item.getProductQuantity());
                }
                orders.setCargoWeight(count.multiply(DecimalUtil.unitRatio));
            } else {
                orders.setCargoWeight(BigDecimal.ONE);
            }

            ArrayList<ProductOrderAndItems> arrayList = new ArrayList<>();
            arrayList.add(orders);
            AutoOrderDispatcher.getInstance().dispatch(arrayList);
        }
    }

    /**
     * Does nothing while checkOnlinePayLocked reports a lock. The product is recorded before
     * removal because the display item at index is gone afterwards, and index must be valid for
     * displayItems.
     */
    private void deleteProduct(int index) {
        if (checkOnlinePayLocked("MainActivity.continueDelProduct")) {
            return;
        }
        Product productData = AppState.sellingManager.groupProducts.get(index).getMainProduct();
        PaymentRecordHelper.recordRemoval(productData.getSdkProduct().getName(), productData.getQty(), true, productData);
        AppState.sellingManager.removeAt(index);
    }

    /**
     * Printable mode, changeType 5, or any passProductMode other than 1 sends the product to
     * openFlowInput instead of the direct increment below.
     */
    private void onProductCountChanged(int changeType, Product product, int position) {
        if (SellingManager.isPrintableMode() || changeType == 5 || GlobalConfig.passProductMode != 1) {
            this.openFlowInput(product, position);
            return;
        }
        // An existing line (position above -1) is checked at its quantity plus one. For example,
        // quantity 3 is checked as 4, while a new line is checked as 1. When stock is
        // insufficient, nothing is added here.
        BigDecimal qty = position > -1 ? product.getQty().add(BigDecimal.ONE) : BigDecimal.ONE;
        boolean sufficient = TakeoutStockHelper.checkStock(qty, product.getSdkProduct());
        if (sufficient) {
            this.addProductQty(product, position);
        }
    }

    /**
     * Handles the result of looking up a customer by payment code. No customer resets the sale
     * view on the main handler. An enabled traveler opens the registration screen. Anyone else is
     * queried and bound directly.
     */
    private Unit onCustomerQueryResult(MutiCodeToCustomer customer, String resultNo) {
        if (customer == null) {
            AppLogger.getInstance().debug(logTag + "散客的支付码 查询会员信息为空");
            MainActivity activity = this;
            mainHandler.post(() -> activity.resetSaleView());
        } else {
            AppLogger.getInstance().debug(logTag + "散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(customer));
            if (GlobalConfig.travelerEnabled && customer.isTravel()) {
                AppLogger.getInstance().debug(logTag + "弹出引导散客注册页面");
                dismissLoading();
                MainActivity activity = this;
                // The original customer is captured so that onCustomerRegistered can keep it if
                // registration is declined.
                showFragment(PopTravelerToCustomerFragment.Companion.newInstance(customer, customer2 -> activity.onCustomerRegistered(customer, customer2)));
            } else {
                AppLogger.getInstance().debug(logTag + "支付码关联散客成功");
                searchCustomerByNumber(customer.getNumber());
                customerBound = true;
                isOnlinePaying = false;
            }
        }
        return null;
    }

    /**
     * Only a successful response with a non-null customer binds that customer. A failed response
     * or an empty result both start a new ticket.
     */
    private void onCustomerFetched(ApiRespondData response) {
        dismissLoading();
        if (response.isSuccess()) {
            SdkCustomer customer = (SdkCustomer) response.getResult();
            if (customer != null) {
                searchCustomerByNumber(customer.getNumber());
                customerBound = true;
                isOnlinePaying = false;
            } else {
                prepareNewTicket();
            }
        } else {
            prepareNewTicket();
        }
    }

    /**
     * A network failure is treated like a lookup with no customer: the loading dialog is hidden
     * and a new ticket is prepared.
     */
    private void onRequestError(VolleyError error) {
        dismissLoading();
        prepareNewTicket();
    }

    /**
     * Hands over at once when no hang orders are pending. With pending orders, the handover guard
     * setting decides between a warning that can still hand over and a close-only warning that
     * cannot.
     */
    private void checkHandover(SdkCashier cashier) {
        if (AppState.hangReceipts.size() == 0) {
            doHandover(cashier);
        } else if (GlobalConfig.handoverGuard) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.handover_error));
            warningDialogFragment.setPositiveText(getString(R.string.menu_handover));
            warningDialogFragment.show(MainActivity.this);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }

                // Only the dialog's result path performs the handover; confirm and cancel do
                // nothing.
                @Override
                public void onConfirm(Intent data) {
                    MainActivity.this.doHandover(cashier);
                }
            });
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(
                    getString(R.string.cannot_handover_when_hang_order_existed));
            warningDialogFragment.setSingleButton(true);
            warningDialogFragment.show(MainActivity.this);
        }
    }

    /**
     * Handles takeout platform reminder types 173, 174 and 175. For each, it reads one field from
     * the info JSON, shows a hint naming the source label and day sequence, and posts the matching
     * print job. Other types are only logged.
     */
    private void handleTakeoutRemind(TakeoutNotifyRemindEvent event) {
        ProductOrderAndItems orders = event.getProductOrderAndItems();
        String info = event.getInfo();
        String sourceLabel = WebOrderHelper.getSourceLabelByType(
                orders.getOrderSource(), orders.getPlatType(), orders.getBusinessType());
        AppLogger.getInstance().info("外卖平台提醒通知 >>> " + info);

        switch (event.getType()) {
            case "173": {
                String sentTime = JsonUtils.getString(info, "deliverTime");
                String msg = "您有1条" + sourceLabel + "备餐提醒!\n派单号【"
                        + orders.getDaySeq() + "】预计送达时间:" + sentTime;
                // The hint is shown only while the activity is active. The print job is posted
                // regardless.
                if (isActive()) {
                    hintPopup.show(getWindow().getDecorView(), msg);
                }

                CookingReminderPrintJob cookingReminderPrintJob
                        = new CookingReminderPrintJob(orders, info);
                EventBusHolder.printQueue.addJob(cookingReminderPrintJob);
                break;
            }
            case "174": {
                String deliveryTime = JsonUtils.getString(info, "estimateDeliveryTime");
                String msg = "您有1条" + sourceLabel + "变更送达时间提醒!\n派单号【"
                        + orders.getDaySeq() + "】修改预计送达时间:" + deliveryTime;
                if (isActive()) {
                    hintPopup.show(getWindow().getDecorView(), msg);
                }

                DeliveryTimeChangePrintJob deliveryTimeChangePrintJob
                        = new DeliveryTimeChangePrintJob(orders, info);
                EventBusHolder.printQueue.addJob(deliveryTimeChangePrintJob);
                break;
            }
            case "175": {
                String remarks = JsonUtils.getString(info, "newMemo");
                String msg = "您有1条" + sourceLabel + "修改备注提醒!\n派单号【"
                        + orders.getDaySeq() + "】修改备注:" + remarks;
                if (isActive()) {
                    hintPopup.show(getWindow().getDecorView(), msg);
                }

                OrderRemarkChangePrintJob orderRemarkChangePrintJob
                        = new OrderRemarkChangePrintJob(orders, info);
                EventBusHolder.printQueue.addJob(orderRemarkChangePrintJob);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Updates the notice count, then refreshes the visible sell or search screen. getClass()
     * matches the exact class only, so subclasses are not refreshed, and currentFragment must not
     * be null.
     */
    private void onAcceptanceNotice(AcceptanceNoticeEvent event) {
        MessageReminder.updateAcceptanceNoticeCount();
        if (currentFragment.getClass() == MainSellFragment.class && isResumed) {
            ((MainSellFragment) currentFragment).refreshData();
        }
        if (currentFragment.getClass() == MainSearchFragment.class && isResumed) {
            ((MainSearchFragment) currentFragment).reload();
        }
    }

    /**
     * Filled by stockFlowOut from a matching remark option and passed on to submitStockFlow. Keeps
     * its last value when no remark matches.
     */
    long userUid;
    long userId;
    private boolean pendingRefresh = false;
    /**
     * Declared volatile so that a change made on one thread is seen by reads on other threads.
     */
    private volatile boolean processing;
    public int stateCode;
    private Runnable delayedTask;
    private Runnable refreshTask;

    /*
     * The activity also serves as the HangController.HangListener, so hang callbacks come back to this
     * same instance and share its fields.
     */
    private long lastActionTime3 = 0;

    /**
     * Acts as the run flag of the uploadPendingOrders loop, which sets it on each start and to
     * false once nothing is left to send.
     */
    private boolean isSoundEnabled = true;

    /**
     * Picks one of three messages, and fatal takes precedence over isFinalAttempt. For example,
     * fatal=false and isFinalAttempt=true gives the cancel-install message. The negative button is
     * visible only when both flags are false.
     */
    private void showAlipayInstallDialog(boolean isFinalAttempt, boolean fatal, String pluginPackage) {
        // A prompt already on screen wins, so this call is dropped rather than stacked.
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;

        String pluginName = getAlipayPluginName(pluginPackage);
        String message = fatal ? getString(R.string.alipay_touch_plugin_required_install_with_cancel, pluginName) :
                isFinalAttempt ? getString(R.string.alipay_touch_plugin_required_install_with_cancel_install, pluginName)
                        : getString(R.string.alipay_touch_plugin_required_install, pluginName);

        WarningDialogFragment dialog = WarningDialogFragment.newInstance(message);
        dialog.setSingleButton(isFinalAttempt || fatal);
        dialog.setPositiveText(getString(R.string.alipay_touch_plugin_install_now));
        if (fatal) {
            dialog.setNegativeText(getString(R.string.alipay_touch_plugin_do_not_remind));
        } else if (isFinalAttempt) {
            dialog.setNegativeText(getString(R.string.alipay_touch_plugin_cancel_install));
        }
        // Not cancelable, so the prompt closes only through its callback paths, which all reset
        // dialogShowing.
        dialog.setCancelable(false);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                dialogShowing = false;
                // A fatal dismissal also turns reminders off. Both fatal and final dismissals drop
                // the pending tags, path and package, so a later install starts from an empty
                // state.
                if (fatal) {
                    DeviceSettings.setRemindEnabled(false);
                    pendingTags.clear();
                    currentInstallPath = null;
                    currentPluginPackage = null;
                } else if (isFinalAttempt) {
                    pendingTags.clear();
                    currentInstallPath = null;
                    currentPluginPackage = null;
                }
            }

            @Override
            public void onConfirm(@Nullable Intent data) {
                dialogShowing = false;
                // Confirming goes straight to installing what pendingTags and the current path and
                // package still hold.
                installPendingPlugins();
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
            }
        });
        dialog.show(this);
    }


    /**
     * Lines are merged by product uid only when either stock-flow flag is on. Otherwise every call
     * appends a new line, even for the same product. With merging, adding qty 2 and then qty 3 of
     * the same uid leaves one line whose updateStock is 5.
     */
    private void addProductToStockFlow(List<StockFlowsInItem> items, Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        StockFlowsInItem existingItem = null;

        if (GlobalConfig.stockFlowInEnabled || GlobalConfig.stockFlowInAltEnabled) {
            existingItem = findFlowInItemByProductUid(items, sdkProduct.getUid());
        }

        if (existingItem == null) {
            // 新增流入记录条目
            SdkSupplier supplier = sdkProduct.getSdkSupplier();
            // A missing category gives category uid 0, and a missing supplier gives supplier uid 0
            // and a null supplier name.
            StockFlowsInItem newItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(),
                    sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid(),
                    product.getQty(), sdkProduct.getBuyPrice(),
                    supplier != null ? supplier.getUid() : 0,
                    supplier != null ? supplier.getName() : null, sdkProduct.getBarcode(), sdkProduct.getSellPrice());
            newItem.setProductUnitUid(product.getProductUnitUid());
            newItem.setProductUnitName(product.getProductUnitName());
            newItem.setGiftUnitQuantity(product.getGiftUnitQuantity());
            newItem.setSns(product.getSdkProduct().getProductSns());
            items.add(newItem);
        } else {
            // 合并数量
            existingItem.setUpdateStock(existingItem.getUpdateStock().add(product.getQty()));
        }
    }

    /**
     * 备注为空时以"0"提交
     */
    private void confirmWithOptionalText(boolean requirePassword, OperationCallback callback, String remarks) {
        // TextUtils.isEmpty is true for both null and "", so either one is submitted as "0".
        String finalRemarks = TextUtils.isEmpty(remarks) ? "0" : remarks;  // 默认填"0"
        prepareAndSubmitOrder(requirePassword, callback, finalRemarks);
    }

    /**
     * 加载背景图（夜间界面不加载）
     */
    private void loadBackgroundImage() {
        String currentFragTag = getCurrentFragmentTag();
        // A null tag counts as not night, so the background is loaded. Any tag that contains
        // "night" skips the method entirely and leaves the image as it was.
        boolean isNightFrag = (currentFragTag != null && currentFragTag.contains("night"));
        if (!isNightFrag) {
            String bgUrl = null;
            if (ListUtil.isNotEmpty(AppState.secondScreenAds)) {
                for (SyncSecondScreenAD ad : AppState.secondScreenAds) {
                    // The first ad of type 0 whose title equals "bg", ignoring case, wins, and
                    // later matches are ignored.
                    if (ad.getAdType() == 0 && ad.getTitle() != null && ad.getTitle().equalsIgnoreCase("bg")) {
                        bgUrl = ad.getFileUrl();
                        break;
                    }
                }
            }
            if (StringUtil.isNotBlank(bgUrl)) {
                bgIv.setDefaultImageResId(R.drawable.default_bg);
                bgIv.setErrorImageResId(R.drawable.default_bg);
                // The ad carries a relative file URL, which is joined onto the API base URL before
                // loading.
                String fullUrl = ApiConfig.getBaseUrl() + bgUrl;
                bgIv.setImageUrl(fullUrl, ManagerApp.getImageLoader());
            } else {
                // With no URL only the default resource is set, and no new URL is requested.
                bgIv.setDefaultImageResId(R.drawable.default_bg);
            }
        }
    }

    /**
     * 使用会员余额支付全部金额
     */
    private void payWithMemberBalance(SdkCustomer customer) {
        // Replaces every existing pay method with a single one for the full current amount, then
        // installs a ProductLoadCallback bound to this customer.
        Paymethod pm = new Paymethod();
        pm.setCode(2);
        pm.setAmount(AppState.sellingManager.getCurrentAmount());
        AppState.sellingManager.sellingData.payMethods.clear();
        AppState.sellingManager.sellingData.payMethods.add(pm);
        AppState.sellingManager.setPayCallback(new ProductLoadCallback(this,customer));
    }




    /**
     * 刷新当前碎片
     */
    void refreshCurrentFragment() {
        restoreSellTab();
        // These checks compare the exact class, so a subclass of either fragment is not refreshed.
        // restoreSellTab always runs first.
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshProducts();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshResults();
        }
    }


    /**
     * 提交流入
     */
    private void flowInStock(boolean forceStock, String remarks, BigDecimal largessRate, boolean minusStock) {
        // Goes through the shared startSyncCheckout with the "flow-in" tag, a null second argument
        // and the order uid held in settingsFlags.
        startSyncCheckout(forceStock, null, "flow-in", remarks, largessRate,
                AppState.sellingManager.orderUid, minusStock);
    }

    /**
     * 选择配送方式
     */
    private void showDeliverTypeDialog(String orderNo) {
        BaseDialogFragment fragment = DeliverTypeFragment.newInstance(AppState.deliverBeans);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // Rapid repeat confirmations are dropped, so the order state is not changed twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A missing extra reads as -1 and falls into the final else. So 0 gives state 103,
                // 8 or 4 go to platform delivery, 2, 11 or 5 go to deliverOrder, and anything
                // else, including -1, gives state 102.
                int typeId = data.getIntExtra("type_id", -1);
                if (typeId == 0) {
                    updateWebOrderState(orderNo, 103);
                } else if (typeId == 8 || typeId == 4) {
                    deliverOrderPackage(orderNo, typeId);
                } else if (typeId == 2 || typeId == 11 || typeId == 5) {
                    updateOrderCargo(typeId, orderNo);
                } else {
                    updateWebOrderState(orderNo, 102);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        fragment.show(MainActivity.this);
    }

    /**
     * 会员支付：先以补贴抵扣，余下部分以会员余额支付
     */
    final void prepareCustomerPay(SdkCustomer customer) {
        // Example: with an amount of 50 and remaining subsidy of 30, changeAmount becomes 30 and
        // cachedAmount 20, and a balance of at least 20 then pays the rest. With an amount of 20
        // and subsidy of 30, all 20 goes to subsidy and the order is submitted at once without a
        // new payUid. The comparison is strict, so an amount equal to the subsidy takes the
        // balance path with cachedAmount at zero.
        changeAmount = BigDecimal.ZERO;
        cachedAmount = AppState.sellingManager.getCurrentAmount();
        CustomerAttachedInfo.SubsidyAmountStatitis statistics = subsidyStatistics;
        if (statistics != null) {
            // Only the first subsidy entry is used, so a non-null statistics object must hold at
            // least one entry.
            BigDecimal remainsSubsidyAmount = statistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            if (cachedAmount.compareTo(remainsSubsidyAmount) < 0) {
                // 补贴足够支付全部金额
                changeAmount = cachedAmount;
                cachedAmount = BigDecimal.ZERO;
                customerPayMoney = null;
                saleState.orderUid = DecimalUtil.newUid();
                onPayOk();
                return;
            }
            changeAmount = remainsSubsidyAmount;
            cachedAmount = cachedAmount.subtract(remainsSubsidyAmount);
        }
        // A null balance is treated like an insufficient one.
        if (customer.getMoney() != null && customer.getMoney().compareTo(cachedAmount) >= 0) {
            // Both the order uid and the payment uid are renewed before submitting, and the log
            // line ties the new order uid to the member code scan.
            saleState.orderUid = DecimalUtil.newUid();
            AppState.sellingManager.payUid = DecimalUtil.newUid();
            AppLogger.getInstance().log("扫会员动态码生成订单：" + saleState.orderUid);
            customerPayMoney = null;
            customerPayMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2);
            resetSaleStateFlags();
            onPayOk();
        } else {
            // 余额不足
            subsidyStatistics = null;
            changeAmount = BigDecimal.ZERO;
            AppState.sellingManager.sellingData.payMethods.clear();
            AppLogger.getInstance().log(getString(R.string.customer_balance_not_enough));
            WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.customer_balance_not_enough);
            dialog.setSingleButton(false);
            dialog.show(this);
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(0);
            BusProvider.getInstance().post(customerEvent);
        }
    }

    /**
     * 确认后提交流入
     */
    private void confirmFlowIn(ArrayList items, boolean forceStock,
                               String remarks, BigDecimal largessRate, boolean minusStock, boolean smallReceipt) {
        // A non-empty item list is first confirmed through PrintHelper, and only after that
        // confirmation does flow-in run. An empty list goes straight to the same startSyncCheckout
        // call.
        if (ListUtil.isNotEmpty(items)) {
            PrintHelper.confirmThen(this, items, () -> flowInStock(forceStock, remarks, largessRate, minusStock));
        } else {
            startSyncCheckout(forceStock, null, "flow-in", remarks, largessRate,
                    AppState.sellingManager.orderUid, minusStock);
        }
    }


    /**
     * 处理当前选中的商品条目
     */
    private void selectProductForEdit() {
        // The value is used as an item index, and -1 means nothing is selected.
        int idx = getCurrentFragmentCount();
        if (idx == -1) {
            showToast(R.string.not_select_product);
            return;
        }
        // Skipped while a fragment switch is in progress, but only after the no-selection toast
        // check.
        if (isSwitching) return;
        if (currentFragment instanceof MainSellFragment) {
            if (idx < AppState.sellingManager.sellingData.products.size()) {
                ((MainSellFragment) currentFragment).selectItem(idx);
            }
        } else if (currentFragment instanceof MainSearchFragment) {
            // On the search fragment the selected item is logged through PaymentRecordHelper as a
            // removal and then taken out of the list, rather than opened.
            if (idx < AppState.sellingManager.sellingData.products.size()) {
                Product p = saleState.sellingData.products.get(idx);
                PaymentRecordHelper.recordRemoval(p.getSdkProduct().getName(),p.getQty(),true,p);
                AppState.sellingManager.removeAt(idx);
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            if (idx < AppState.sellingManager.sellingData.products.size()) {
                ((MainKeyScaleFragment) currentFragment).selectScaleItem(idx);
            }
        }
    }
    /**
     * 扫码叫号的扫码键收集与触发
     */
    private boolean onScanKeyEvent(KeyEvent event) {
        // 仅在商品详情页生效
        if (!(currentFragment instanceof ProductDetailFragmentNew) || event == null || !DeviceSettings.isScanKeyEnabled()) {
            clearScanBuffer();
            return false;
        }
        // On key press, a digit or space key triggers handling of a non-empty buffer, and a
        // printable character is buffered only if it keeps the text on track for the prefix. On
        // key release, only the release of a key that triggered handling is consumed. Example:
        // typing k, d, x buffers "kd", and then "kdx" matches neither the prefix nor an extension
        // of it, so the buffer is cleared and x passes through.
        int keyCode = event.getKeyCode();
        boolean isEnterOrDigit = KeyCodeUtil.isDigitKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE;
        boolean enterOrDigitKey = isEnterOrDigit;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isCheckingMember && enterOrDigitKey) {
                isCheckingMember = false;
                return true;
            }
            return false;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (enterOrDigitKey) {
                if (scanBuffer.length() > 0) {
                    isCheckingMember = true;
                    boolean handled = handleScannedCode();
                    // isCheckingMember was set just before, so the press is consumed whenever the
                    // buffer was non-empty, unless the handling path cleared that flag.
                    if (handled || isCheckingMember) {
                        return true;
                    }
                }
                return false;
            }


            int unicodeChar = event.getUnicodeChar();
            if (unicodeChar == 0) { //其他按键, 在拼码过程中则当作扫码枪输入
                // Keys with no character are swallowed only while a candidate is being built, so
                // ordinary navigation keys still work.
                return scanBuffer.length() > 0;
            } else {
                char ch = (char) unicodeChar; //缓存扫码字符

                //判断当前是否在拼码中
                String scanTagPrefix = "kds://huacai?p=".toLowerCase();
                // A new candidate can start only with the prefix's first letter 'k', in either
                // case.
                if (scanBuffer.length() == 0 && Character.toLowerCase(ch) != scanTagPrefix.charAt(0)) {
                    //当前是普通手工录入或无关输入, 忽略
                    return false;
                }

                //当前在拼码中, 累积字符
                if (scanBuffer.length() == 0) {
                    AppLogger.getInstance().log(logTag, "商品详情页扫码叫号候选开始");
                }
                scanBuffer.append(ch);

                String bufferStr = scanBuffer.toString().toLowerCase();
                // The candidate survives while it is still a prefix of the tag or already extends
                // past it with the tag at its start.
                if (!scanTagPrefix.startsWith(bufferStr) && !bufferStr.startsWith(scanTagPrefix)) {
                    AppLogger.getInstance().log(logTag, "商品详情页扫码叫号候选丢弃，buffer=", scanBuffer.toString());
                    clearScanBuffer();
                    return false;
                }

                // Each accepted character pushes the pending timeout back by 200 ms, so only a
                // fast burst of characters stays in the buffer.
                mainHandler.removeCallbacks(scanTimeoutTask);
                mainHandler.postDelayed(scanTimeoutTask, 200);

                return true;
            }
        }
        return false;
    }

    /**
     * Shares the same tail as onUploadDoneForCashier: the upload's loading dialog is closed and
     * sale state flags are reset before the handover check.
     */
    private void onSyncDoneForCashier(SdkCashier cashier) {
        dismissLoading();
        resetSaleStateFlags();

        checkHandover(cashier); //检查交班
    }
    private void showForceHandoverDialog() {
        // The prompt shows only on a resumed, non-finishing activity with a logged-in cashier,
        // when HandoverChecker allows it and no prompt is already up.
        if (!isResumed || isFinishing() || handoverShowing) {
            return;
        }
        if (AppState.cashierData == null || AppState.cashierData.getLoginCashier() == null) {
            return;
        }
        if (!HandoverChecker.isAllowed()) {
            return;
        }

        handoverShowing = true;
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.force_handover_remind_msg);
        dialog.setSingleButton(false);
        dialog.setPositiveText(getString(R.string.menu_handover));
        // Neither tapping outside nor back closes it, so one of the three callbacks always clears
        // handoverShowing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                handoverShowing = false;
            }

            @Override
            public void onConfirm(Intent data) {
                handoverShowing = false;
                // The login cashier is read again at confirm time, not captured when the dialog
                // was built.
                goToHandover(AppState.cashierData.getLoginCashier());
            }

            @Override
            public void onDismiss() {
                handoverShowing = false;
            }
        });
        dialog.show(this);
    }
    private void startPayQrcode() {
        // For the "landiERP" brand the landi helper is started and a message is shown instead of
        // opening the QR code screen, which is otherwise opened for a result with request code
        // 12355.
        if ("landiERP".equals(GlobalConfig.brand)) {
            ManagerApp.landiHelper.start(this);
            showToast("找不到相关的支付方式!");
        } else {
            Intent intent = new Intent(this, HysPayQrcodeActivity.class);
            this.startActivityForResult(intent, 12355);
        }

    }
    private boolean handleScannedCode() {
        // The timeout is cancelled and the buffer cleared before the code is handled, so any
        // further keys start a fresh candidate.
        mainHandler.removeCallbacks(scanTimeoutTask);
        String scanTag = scanBuffer.toString().trim();
        clearScanBuffer();
        String scanTagPrefix = "kds://huacai?p=".toLowerCase();
        if (!TextUtils.isEmpty(scanTag) && scanTag.toLowerCase().startsWith(scanTagPrefix) && scanTag.length() > 15) {
            String markNo = scanTag.substring(15);
            boolean handled = handleKdsUri("kds://huacai?p=" + markNo);
            AppLogger.getInstance().log(logTag, "商品详情页扫码叫号触发，markNo=", markNo, "，handled=", handled);
            return handled;
        } else if (!TextUtils.isEmpty(scanTag)) {
            AppLogger.getInstance().log(logTag, "商品详情页扫码叫号候选超时丢弃，scanString=", scanTag);
        }
        return false;
    }
    private void onUploadDoneForCashier(SdkCashier cashier) {
        dismissLoading();
        resetSaleStateFlags();

        checkHandover(cashier); //检查交班
    }
    /**
     * Sets isSoundEnabled and loops on the calling thread until it is false again, and posts the
     * finishing callback back with runOnUiThread. Progress depends on OrderUploader.upload and
     * deleteReversed changing what the counts and queries return on the next pass.
     */
    private void uploadPendingOrders(final SdkCashier cashier) {
        isSoundEnabled = true;
        while (isSoundEnabled) {
            // Reversed tickets are cleared only once nothing in send states 1 or 6 is left to
            // upload. When neither kind remains, the upload-done callback ends the loop.
            if(cashRegisterState.countUploadable(1) <= 0 && cashRegisterState.countUploadable(6) <= 0){
                if(cashRegisterState.countReversedPending() > 0){
                    OrderUploader.deleteReversed(cashRegisterState.queryTickets("reversed=? AND (sentState=? OR sentState=?)",
                            new String[]{"1","8","5"}));
                }else{
                    isSoundEnabled = false;
                    runOnUiThread(() -> onUploadDoneForCashier(cashier));
                }
                continue;
            }

            // At most 20 ticket adds are read per pass, limited to those with an upload count
            // under 10 in send state 1 or 6.
            List needSendTicketAdd = cashRegisterState.readTicketAdds("uploadCount<10 AND (sentState=? OR sentState=?)",
                    new String[]{"1","6"}, 20);
            List sendList = new LinkedList<>();
            if(needSendTicketAdd.size() > 20){
                sendList = needSendTicketAdd.subList(0,20);
            }else if(needSendTicketAdd.size() > 0){
                sendList = needSendTicketAdd;
            }
            if(sendList.size() > 0){
                OrderUploader.upload(sendList);
                continue;
            }else{
                // When the counts still show uploadable tickets but none meet the read filter, the
                // loop stops through the sync-done callback instead.
                isSoundEnabled = false;
                runOnUiThread(() -> onSyncDoneForCashier(cashier));
                continue;
            }
        }
    }
    private void showDeliverGoodsTypeDialog(DeliverGoodsType deliverGoodsType, String orderNo, String platformName) {
        List<DeliverGoodsType.CargoTypesBean> data = deliverGoodsType.getCargoTypes();
        // The cargo types are copied into an ArrayList for newInstance, and the callback is
        // attached after show is called.
        ArrayList<DeliverGoodsType.CargoTypesBean> arrayList = new ArrayList<>();
        arrayList.addAll(data);

        BaseDialogFragment fragment = DeliverGoodsTypeFragment.newInstance(arrayList);

        fragment.show(MainActivity.this);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Intent data) {
                int cargoType = data.getIntExtra("type_id", -1);
                boolean isDefault = data.getBooleanExtra("checkDefault", false);


                // When marked as default, the chosen cargo type is remembered for the matching one
                // of the two enum platforms, both in DeviceSettings and in GlobalConfig. The
                // order's cargo is updated in every case.
                if (isDefault) {
                    if (platformName.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                        DeviceSettings.setShunFengType(cargoType);
                        GlobalConfig.shunFengCargoType = cargoType;
                    } else if (platformName.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                        DeviceSettings.setShanSongType(cargoType);
                        GlobalConfig.shanSongCargoType = cargoType;
                    }
                }

                updateOrderCargo(cargoType, orderNo);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * productRequest must already be set. Remarks, both delivery times and the current time are
     * written onto it before it is either submitted now or stored locally.
     */
    private void saveDeliveryRemarks(String remarks, String specifiedTime, String arrivalTime, boolean submitNow) {
        productRequest.setRemarks(remarks);
        productRequest.setSpecifiedDeliveryTime(specifiedTime);
        productRequest.setSpecifiedArriveTime(arrivalTime);
        productRequest.setDatetime(DateUtil.getDateTimeStr());

        if (submitNow) {
            submitProductRequest(productRequest);
        } else {
            // 暂不提交，先保存到本地
            productRequest.setIsSent(0);
            // 直接向数据库添加新单
            SdkProductRequestDao.getInstance().insertRequest(productRequest);
            // Posts a ProductOperationEvent of type 2 with result 1 so that subscribers learn of
            // the locally saved request. The field is then cleared so the next request starts
            // fresh.
            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(2);
            productOperationEvent.setResult(1);
            BusProvider.getInstance().post(productOperationEvent);
            productRequest = null;
        }
    }

    /*
     * Implements part of the main point-of-sale screen: it maps hardware key codes to cart, hang, tab
     * and dialog actions, and changes quantities or deletes the focused cart line. It also shows the
     * kitchen-print error and pass-product dialogs, queries delivery cargo types, works through a
     * queue of plugin install packages and submits discarded inventory. Most actions read and change
     * the shared AppState.sellingManager, so they assume it exists and that sellMode and the cart
     * lists are current. Many guard clauses check sellMode first (1 is the plain selling mode) and
     * refuse with a message when the cart is not empty.
     */
    /*
     * Activity that sends keyboard shortcuts and dialog callbacks into the shared selling manager.
     * Several fields hold state that lasts from one call to the next, such as the install queue,
     * pending print failures and discard-upload data.
     */
    // 同步检查定时器
    private Timer refreshTimer;
    private MainHelper mainHelper;
    /**
     * Minimum gap in milliseconds that isIntervalElapsed requires between two true results.
     */
    private int checkIntervalMs;
    private boolean needShowSyncDialog = false;
    private boolean isInstalling = false;
    /**
     * FIFO queue of package file paths that nothing fills or reads; installPendingPlugins consumes
     * pendingTags.
     */
    private final LinkedList<String> pendingPaths = new LinkedList<>();
    private boolean pendingShowPluginInstall = false;
    // 当前焦点商品索引
    /**
     * Cart position that addFocusedProduct works on. A value of -1 from getCurrentFragmentCount
     * means no line is selected.
     */
    public int focusedIndex;
    private int keyDownCount;
    private boolean isPassProductDialogShown;
    /**
     * Print events waiting for the user to decide in the kitchen-print error dialog. Every dialog
     * choice empties the list.
     *
     * Print errors waiting to be shown, newest first. onPrintEvent skips an event already in the
     * list (by equals), so the same error is queued only once.
     */
    private final List<PrintEvent> printEvents = AppState.printEvents;

    /**
     * 开始查询外卖平台的发货类型
     * <p>只处理顺丰和闪送</p>
     *
     * @param orderCode     订单号
     * @param platformCode  平台类型
     */
    private void queryDeliverGoodsType(final String orderCode, int platformCode) {
        // Assigned in each platform branch. The default branch returns, so the value is always set
        // before the request below uses it.
        final String platformName;
        switch (platformCode) {
            case 4:
                platformName = Productorder.LogisticsPlatform.ShunFeng.name();
                // Resolution order for each platform: a cached type code (not -1) updates the
                // order at once, then a cached non-empty cargo list opens the picker, and only
                // after that is the server asked. For example, with code 4 and a cached type code
                // of 2, updateOrderCargo(2, orderCode) runs and no dialog is shown.
                if (GlobalConfig.shunFengTypeCode != -1) {
                    updateOrderCargo(GlobalConfig.shunFengTypeCode, orderCode);
                    return;
                }

                // 缓存的数据不为空，则直接展示
                if (GlobalConfig.shunFengDeliverType != null && ListUtil.isNotEmpty(GlobalConfig.shunFengDeliverType.getCargoTypes())) {
                    showDeliverGoodsTypeDialog(GlobalConfig.shunFengDeliverType, orderCode, platformName);
                    return;
                }
                break;
            case 8:
                platformName = Productorder.LogisticsPlatform.ShanSong.name();
                if (GlobalConfig.shanSongTypeCode != -1) {
                    updateOrderCargo(GlobalConfig.shanSongTypeCode, orderCode);
                    return;
                }

                // 缓存的数据不为空，则直接展示
                if (GlobalConfig.shanSongDeliverType != null && ListUtil.isNotEmpty(GlobalConfig.shanSongDeliverType.getCargoTypes())) {
                    showDeliverGoodsTypeDialog(GlobalConfig.shanSongDeliverType, orderCode, platformName);
                    return;
                }
                break;
            default:
                // Platform codes other than 4 and 8 are ignored, with no message and no request.
                return;
        }

        // 请求接口获取数据
        WebOrderHelper.queryPlatformConstants(platformName, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData result) {
                // On a failed response only the first server message is shown as a toast. A null
                // or empty message array shows nothing.
                if (!result.isSuccess()) {
                    String[] messages = result.getMessages();
                    AppLog.logError("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                    return;
                }

                DeliverGoodsType deliverGoodsType = (DeliverGoodsType) result.getResult();
                // A null result or an empty cargo list is treated as a failure, so the picker
                // never opens empty.
                if (deliverGoodsType == null || ListUtil.isEmpty(deliverGoodsType.getCargoTypes())) {
                    MainActivity.this.showToast(R.string.can_not_get_message);
                    return;
                }

                // 缓存配送类型
                if (4 == platformCode) {
                    GlobalConfig.shunFengDeliverType = deliverGoodsType;
                } else if (8 == platformCode) {
                    GlobalConfig.shanSongDeliverType = deliverGoodsType;
                }

                MainActivity.this.showDeliverGoodsTypeDialog(deliverGoodsType, orderCode, platformName);
            }

            @Override
            public void error(ApiRespondData result) {

            }
        });
    }

    /**
     * Deletes a downloaded package file if it is still present and logs whether the delete
     * succeeded. A missing file is a silent no-op.
     */
    private void deleteApkFile(String apkPath) {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        }
        boolean deleted = apkFile.delete();
        AppLogger.getInstance().logInfo(getString(R.string.alipay_touch_plugin_apk_delete_result, apkPath, deleted));
    }

    /**
     * Drains pendingTags until it finds a package that ClickUtil reports as installable. It
     * records that package in currentInstallPath and currentPluginPackage, sets hasPendingInstall
     * and leaves the rest of the queue for later calls. Empty paths, missing files and zero-length
     * files are dropped. A candidate that fails the check has its recorded path and package
     * cleared before the loop moves on.
     */
    private void installPendingPlugins() {
        // 依次取出队列中的安装包路径，遇到可安装的包时停止
        while (!pendingTags.isEmpty()) {
            String path = pendingTags.pollFirst();
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            File apkFile = new File(path);
            if (!apkFile.exists() || apkFile.length() <= 0) {
                // 跳过本地不存在的文件，继续检查队列中的下一个
                AppLogger.getInstance().logWarn(getString(R.string.alipay_touch_plugin_install_file_missing, path));
                continue;
            }

            // The path and package are recorded before the check runs, so they can be non-null
            // briefly and are reset below if the check fails.
            currentInstallPath = path;
            currentPluginPackage = getPluginPackageName(path);
            boolean isInstallable = ClickUtil.isInstallable(path);
            if (isInstallable) {
                hasPendingInstall = true;
                return;
            }

            // 安装检查失败，重置状态并继续尝试下一个
            currentInstallPath = null;
            currentPluginPackage = null;
        }

        // 队列已处理完毕，重置待安装标志
        hasPendingInstall = false;
    }

    /**
     * Deletes the selected cart line, after authorization if the cashier lacks the permission. It
     * does nothing while online payment holds the lock.
     */
    private void deleteFocusedProduct() {
        if (checkOnlinePayLocked("MainActivity.deleteFocusedProduct")) {
            return;
        }
        int count = getCurrentFragmentCount();
        if (count == -1) {
            showToast(R.string.not_select_product);
            return;
        }

        // An index outside groupProducts is silently ignored. If the permission is missing, the
        // delete waits for the auth dialog, and cancelling leaves the cart unchanged.
        if (count < AppState.sellingManager.groupProducts.size()) {
            if (!AppState.hasAuth(1533391464052506157L)) {
                AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthorized(SdkCashier cashier) {
                        // count was captured when the key was pressed, so the line deleted after
                        // authorization is the one focused at that time.
                        MainActivity.this.deleteProduct(count);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialogFragment.show(this);
            } else {
                deleteProduct(count);
            }
        }
    }

    private void openLabelPrintMenu() {
        Intent intent = new Intent(this, LabelPrintMenuActivity.class);
        startActivity(intent);
    }

    /**
     * Shows at most one kitchen-print warning at a time, with the first pending event's message,
     * and dismisses any earlier dialog first. Ignore and cancel throw the failures away. Retry
     * marks every pending job as a retry, resets its status to 0 and re-queues it at its original
     * index in the print queue.
     */
    private void showPrintErrorDialog() {
        if (printEvents.size() == 0) {
            return;
        }

        if (warningDialog != null) {
            warningDialog.dismissAllowingStateLoss();
        }
        warningDialog = WarningDialogFragment.newInstance("厨打", printEvents.get(0).getPrintErrorMsg());
        warningDialog.setNeutralText("忽略");
        warningDialog.setPositiveText("重试");
        warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                printEvents.clear();
            }

            @Override
            public void onNeutral() {
                printEvents.clear();
            }

            @Override
            public void onConfirm(Intent payload) {
                for (PrintEvent event : printEvents) {
                    BasePrinter printJob = event.getPrintJob();
                    printJob.setRetryPrint(true);
                    printJob.setStatus(0);
                    EventBusHolder.printQueue.reprint(printJob, printJob.getIndex());
                }
                printEvents.clear();
            }
        });
        warningDialog.show(this);
    }

    /**
     * 根据按键映射的功能码执行对应操作
     * @return 按键已处理返回 true
     */
    private boolean handleActionKeyboardFunc(int keyCode) {

        AppLog.logDebug("chllll actionKeyboardFunc keyCode >>> ", keyCode);
        // Looks up the function bound to this key. A missing mapping or 0 means the key is not a
        // shortcut, and false lets the caller handle the key in the usual way.
        Integer funcCode = KeyFuncConfig.getKeyMap().get(keyCode);
        if (funcCode == null || funcCode == 0) {
            return false;
        }

        // Every known function code returns true, even when a guard blocks the action, so the key
        // is consumed. Only codes not listed here return false.
        switch (funcCode) {
            case 1:
                // Settings open only in sellMode 1 with no selected products. Otherwise a warning
                // explains why.
                if (AppState.sellingManager.sellMode == 1) {
                    if (AppState.sellingManager.sellingData.products.size() > 0) {
                        showToast(R.string.selling_warning);
                    } else {
                        openSystemSettings();
                    }
                } else {
                    showToast(R.string.need_sell_mode);
                }
                break;
            case 2:
                if (SellingManager.isSellingType(AppState.sellingManager.sellMode)) {
                    selectTabOne();
                }
                break;
            case 3:
                if (SellingManager.isSellingType(AppState.sellingManager.sellMode)) {
                    selectTabTwo();
                }
                break;
            case 4:
                if (SellingManager.isSellingType(AppState.sellingManager.sellMode)) {
                    selectTabThree();
                }
                break;
            case 5: {
                BaseFragment fragment = currentFragment;
                // Hanging the cart needs the sell or search fragment to be visible with key
                // handling on, sellMode 1 or 6, and at least one selected product. If the cart is
                // already hanged, a warning is shown instead.
                if (!(fragment instanceof MainSellFragment) && !(fragment instanceof MainSearchFragment)
                        || !fragment.isInForeground() || !currentFragment.isActive()) {
                    break;
                }
                SellingManager manager = AppState.sellingManager;
                int sellMode = manager.sellMode;
                if (sellMode != 1 && sellMode != 6 || manager.sellingData.products.size() <= 0) {
                    break;
                }
                if (AppState.sellingManager.isHanging) {
                    showToast(R.string.hang_repeat_warn);
                    break;
                }
                int hangType = GlobalConfig.hangType;
                // Hang types 1 and 3 use the network hang flow, and every other type uses table
                // checkout. For example, hangType 0 leads to checkoutTable().
                if (hangType != 1 && hangType != 3) {
                    checkoutTable();
                    break;
                }
                goToNetHang();
                break;
            }
            case 6: {
                BaseFragment fragment = currentFragment;
                if (!(fragment instanceof MainSellFragment) && !(fragment instanceof MainSearchFragment)) {
                    break;
                }
                int hangType = GlobalConfig.hangType;
                // Opening the hang table is limited to hang types 0 and 1, sellMode 1 and an empty
                // selection, so a cart in progress is never replaced.
                if (hangType != 0 && hangType != 1) {
                    break;
                }
                if (AppState.sellingManager.sellMode == 1 && AppState.sellingManager.sellingData.products.size() == 0) {
                    openHangTable();
                }
                break;
            }
            case 7:
                handleMenuAction(1);
                break;
            case 8:
                runInSellMode(3);
                break;
            case 9:
                if (AppState.sellingManager.sellMode == 1) {
                    SdkCustomer sdkCustomer = AppState.sellingManager.sellingData.customer;
                    if (sdkCustomer != null) {
                        SellDialogs.showCustomerInfo(this, sdkCustomer);
                    } else {
                        SellDialogs.showCustomerSearch(this);
                    }
                } else {
                    showToast(R.string.need_sell_mode);
                }
                break;
            case 10:
            // Codes 10, 20 and 21 all run menu action 4 under the same empty-cart rule.
            case 20:
            case 21:
                runInSellMode(4);
                break;
            case 11:
                runInSellMode(2);
                break;
            case 12:
                // Asks for confirmation only when there is something to clear. On confirm it
                // clears the payment records, resets the sell state and then clears the cart, in
                // that order.
                if (AppState.sellingManager.sellingData.products.size() > 0 ||
                        AppState.sellingManager.funProducts.size() > 0) {
                    BaseDialogFragment dialog = WarningDialogFragment.newInstance(R.string.warning, R.string.clear_product_warning);
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onNeutral() {
                        }

                        @Override
                        public void onConfirm(Intent payload) {
                            PaymentRecordHelper.record("清空购物车", "clear-cart", null, "");
                            resetSellState(tagPrefix + " FUNC_CLEAR_CART");
                            CartClearHelper.clear(MainActivity.this);
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 13:
                if (SellingManager.isSellingType(AppState.sellingManager.sellMode)) {
                    selectProductForEdit();
                }
                break;
            case 14:
                SellDialogs.keyDialogs.show(this, 0);
                break;
            case 15:
                SellDialogs.keyDialogs.show(this, 1);
                break;
            case 16:
                SellDialogs.keyDialogs.show(this, 2);
                break;
            case 17:
                runInSellMode(14);
                break;
            case 18:
                runInSellMode(15);
                break;
            case 19:
                runInSellMode(26);
                break;
            case 22:
                // The same key does a different job in each fragment. In the sell fragment it
                // raises the quantity, and in the key-scale fragment it tares (zeroes for code
                // 23).
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).plusQty();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).tare();
                }
                break;
            case 23:
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).minusQty();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).zero();
                }
                break;
            case 24:
                goToHandover(AppState.cashierData.getLoginCashier());
                break;
            case 25:
                if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).reset();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Reloads every stock row on a pool thread, publishes the count to MessageReminder and
     * refreshes the list of the sell or search fragment if one is current. The checks compare
     * exact classes, so subclasses are not refreshed. With no product database the count is set to
     * 0.
     */
    private void refreshHangCountDisplay() {
        if (app.db.DbHelper.getDatabase() != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppState.stockList = ProductDao.getInstance().queryAll();
                    MessageReminder.setStockCount(AppState.stockList.size());
                    // the lists are views: refreshed on the UI thread
                    runOnUiThread(() -> {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) currentFragment).refreshSellList();
                        }
                        if (currentFragment.getClass() == MainSearchFragment.class) {
                            ((MainSearchFragment) currentFragment).refreshSearchList();
                        }
                    });
                }
            });
        } else {
            MessageReminder.setStockCount(0);
        }
    }

    /**
     * Derives a package name from the file name by a case-insensitive substring match. For
     * example, "ABCP_Release_2.apk" is lowercased to "abcp_release_2.apk" and matches the first
     * rule. A null path, an empty path or an unmatched name gives an empty string.
     */
    private String getPluginPackageName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName().toLowerCase();
        if (name.contains("abcp_release")) {
            return "com.alipay.zoloz.smile";
        }
        if (name.contains("iotservice")) {
            return "com.alipay.iot.service";
        }
        return "";
    }

    /**
     * 仅在销售模式且购物车为空时执行菜单操作
     * @param code  menu id
     */
    private void runInSellMode(int code) {
        // Note that this checks state.products, not selectedProducts. In any other sell mode the
        // user is told to switch to selling mode first.
        if (AppState.sellingManager.sellMode == 1) {
            if (ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
                handleMenuAction(code);
            } else {
                showToast(R.string.selling_warning);
            }
        } else {
            showToast(R.string.need_sell_mode);
        }
    }

    /**
     * Sends the typed search text to the pending-lines queue. The buffer is cleared before the
     * text is queued, so a new key press starts a new search. Blank input is dropped, but the idle
     * timer is still restarted.
     */
    private void searchProductQuickly() {
        String input = quickSearchBuffer.toString().trim();
        clearInputBuffer();
        if (!TextUtils.isEmpty(input)) {
            SellingManager.pendingBarcodes.offer(input);
        }
        startIdleTimerIfAllowed();
        AppLog.logDebug("search product quickly, buffer = ", input);
    }

    private void submitDiscardInventory(Integer docNo) {
        long uid = this.discardUid;
        // For example, discardUid 0 falls back to the logged-in cashier's uid, while discardUid 42
        // uploads as 42 and is then reset to 0.
        long cashierUid = uid <= 0L ? AppState.cashierData.getLoginCashier().getUid() : uid;
        this.discardUid = 0L;
        // Copies the items, so changes made to discardItems after this call do not affect the
        // upload.
        List<DiscardInventoryItem> items = new ArrayList<>(discardItems);
        uploadDiscardInventory(cashierUid, pendingText, DateUtil.getDateTimeStr(), items, docNo);
    }

    /**
     * Increments the persisted device counter by one. The read and the write are separate calls.
     */
    private void incrementCounter() {
        int counter = DeviceSettings.getCounter();
        DeviceSettings.setCounter(counter + 1);
    }

    public void showSellFragment() {
        showFragment(MainSellFragment.newInstance());
    }

    /**
     * Raises the focused cart line's quantity by one from the keyboard. It does nothing while
     * online payment holds the lock, and an index outside the list is ignored.
     */
    public void addFocusedProduct() {
        if (checkOnlinePayLocked("MainActivity.addFocusedProduct")) {
            return;
        }
        focusedIndex = getCurrentFragmentCount();
        if (focusedIndex == -1) {
            showToast(R.string.not_select_product);
            return;
        }
        if (currentFragment instanceof MainSellFragment) {
            if (focusedIndex < AppState.sellingManager.groupProducts.size()) {
                GroupProduct groupProduct = AppState.sellingManager.groupProducts.get(focusedIndex);
                Product product = groupProduct.getMainProduct();
                // A line with a main product is a single item. Weighed items are refused, stock is
                // checked against the product's minimum sell quantity, and the line is replaced in
                // place. For example, qty 2 becomes 3 at the same position.
                if (product != null) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    if (sdkProduct.isWeighting()) {
                        showToast(R.string.weight_product_cannot_modify_qty);
                        AppLogger.getInstance().logDebug(tagPrefix, "秤重商品不允许手动改数量");
                        return;
                    }
                    if (!AppState.sellingManager.checkStockResult(sdkProduct, sdkProduct.getSellMiniQty())) {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                        return;
                    }
                    BigDecimal oldQty = product.getQty();
                    product.setQty(product.getQty().add(BigDecimal.ONE));
                    AppLogger.getInstance().logDebug(tagPrefix, "快捷键增加商品数量 addFocusedProduct MainSellFragment：",
                            ProductDescriber.describe(product), ", position=", focusedIndex, ", oldQty=", oldQty, ", newQty=", product.getQty(), ", keySource=keyboard");
                    AppState.sellingManager.replaceGroupProduct(product, focusedIndex);
                } else {
                    AppLogger.getInstance().logDebug(tagPrefix, "快捷键增加套餐/组合商品 addFocusedProduct MainSellFragment：position=",
                            focusedIndex, ", groupName=", groupProduct.getGroupName(),
                            ", groupQty=", groupProduct.getGroupQty(), ", keySource=keyboard");
                    // A line with no main product is a group. All of its member products are added
                    // again, which adds one more set instead of changing a quantity.
                    AppState.sellingManager.addProducts(groupProduct.getGroupProducts());
                }
            }
        } else {
            // Outside the sell fragment the index points into state.products directly.
            BigDecimal oldQty = AppState.sellingManager.sellingData.products.get(focusedIndex).getQty();
            if (oldQty.compareTo(DecimalUtil.ZERO) <= 0) {
                Product product = AppState.sellingManager.sellingData.products.get(focusedIndex);
                SdkProduct sdkProduct = product.getSdkProduct();
                if (sdkProduct.isWeighting()) {
                    showToast(R.string.weight_product_cannot_modify_qty);
                    AppLogger.getInstance().logDebug(tagPrefix, "秤重商品不允许手动改数量");
                    return;
                }
                if (!AppState.sellingManager.checkStockResult(sdkProduct, sdkProduct.getSellMiniQty())) {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                    return;
                }
                BigDecimal oldQty2 = product.getQty();
                product.setQty(oldQty.add(BigDecimal.ONE));
                AppLogger.getInstance().logDebug(tagPrefix, "快捷键增加商品数量 addFocusedProduct MainSearchFragment：",
                        ProductDescriber.describe(product), ", position=", focusedIndex, ", oldQty=", oldQty2, ", newQty=", product.getQty(), ", keySource=keyboard");
                AppState.sellingManager.addProductAt(product, focusedIndex, true, true);
            }
        }
    }

    /**
     * Asks once whether to use the customer's pass products. It returns early while the dialog is
     * already open or the activity is not resumed, and only runs while passStatus is 0 (not yet
     * decided).
     */
    public void showPassProductUseDialog() {
        AppLog.logError("chl", "========showPassProductUseDialog==========");
        if (isPassProductDialogShown || !isResumed) {
            return;
        }
        if (AppState.sellingManager.sellingData.passStatus == 0) {
            boolean hasPass = false;
            for (Product product : AppState.sellingManager.sellingData.products) {
                if (product.getSdkCustomerPassProductCost() != null) {
                    hasPass = true;
                    break;
                }
            }
            // Skipped in sellMode 13 and when no selected product carries a pass cost.
            if (hasPass && AppState.sellingManager.sellMode != 13) {
                BaseDialogFragment dialog = WarningDialogFragment.newInstance(R.string.confirm_use_pass_product);
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                        // Declining sets passStatus to -1, zeroes the pass discount and
                        // recalculates discounts asynchronously. Accepting only sets passStatus to
                        // 1.
                        AppState.sellingManager.sellingData.passStatus = -1;
                        AppState.sellingManager.sellingData.passProductDiscount = BigDecimal.ZERO;
                        AppState.sellingManager.recalcDiscountAsync();
                        isPassProductDialogShown = false;
                    }

                    @Override
                    public void onNeutral() {
                        AppState.sellingManager.sellingData.passStatus = -1;
                        AppState.sellingManager.sellingData.passProductDiscount = BigDecimal.ZERO;
                        AppState.sellingManager.recalcDiscountAsync();
                        isPassProductDialogShown = false;
                    }

                    @Override
                    public void onConfirm(Intent payload) {
                        AppState.sellingManager.sellingData.passStatus = 1;
                        isPassProductDialogShown = false;
                    }
                });
                dialog.show(MainActivity.this);
                // Set after show() so that repeated calls do not stack dialogs. Each callback
                // clears it again.
                isPassProductDialogShown = true;
            }
        }
    }

    /**
     * 打开消息中心界面，并定位到对应类型的 Tab
     * @param msgType 消息类型
     */
    public void openMessageCenter(int msgType) {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        intent.putExtra("msgType", msgType);
        // The result comes back to onActivityResult with request code 1070.
        startActivityForResult(intent, 1070);
    }

    /**
     * Rebuilds product-flow storage from the in-memory function products and then empties that
     * list. Afterwards it returns the UI to sell mode 1: in KeyScale mode it sets sellMode and
     * goes back, and otherwise it switches only if the current fragment is exactly
     * MainSellFragment.
     */
    public void resetProductFlow() {
        DbHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
        ProductFlowDao.getInstance().clear();
        // The function products must be written before the next line clears them, or they would be
        // lost.
        ProductFlowDao.getInstance().replace(AppState.sellingManager.funProducts);
        AppState.sellingManager.funProducts.clear();
        if (GlobalConfig.modeName.equals("KeyScale")) {
            AppState.sellingManager.sellMode = 1;
            onBackPressed();
        } else if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).switchMode(1);
        }
    }

    /*
     * Runs the main point-of-sale screen's actions for the current sale held in
     * AppState.sellingManager: hanging orders, paying, stock-in and stock-out flows, stock taking and
     * discountable-amount maths. Most entry points read the shared selling state, check a few
     * GlobalConfig switches, then either open a dialog whose callback finishes the work or post an
     * ApiRequest tagged with a loading tag. Alert sounds for incoming orders go through one throttled
     * player, which keeps a separate last-play time for each kind of alert.
     */
    private boolean started = false;
    private boolean paused = false;
    private boolean hangLoading = false;
    private final LinkedList<String> pendingScanCodes = new LinkedList<>();
    private String lastScanCode = null;
    private boolean refreshing = false;
    /**
     * Only logged by playSyncTaskSound; the throttling there uses a fixed 3000 ms instead.
     *
     * Sync-check period in milliseconds, rewritten by startCheckSync from the configured level; -1
     * means no timer is scheduled.
     */
    private int notifyIntervalMillis = 180000;
    private long lastNewOrderPlayTime = 0L;
    private long lastNoProductPlayTime = 0L;
    private long lastActionTime4 = 0L;
    private long lastFlowSyncNotifyPlayTime = 0L;
    private int currentMode;
    /**
     * Arms handlePayCodeResult; it is cleared after one pay code has been taken.
     *
     * True when the last scan was 18 characters long and the configured barcode format is one of
     * three fixed layouts; such scans are never treated as wallet codes.
     */
    private boolean awaitingPayCode;

    /**
     * Returns false only when there is no network or a point-exchange discount blocks hanging.
     * Every other path returns true, even when the hang finishes later in a dialog callback.
     */
    public boolean goToNetHang() {
        if (!NetworkUtil.isConnected()) {
            showNetError();
            return false;
        }

        AppLogger.getInstance().log(tagPrefix + "go2NetHang()");

        SellingManager mgr = AppState.sellingManager;
        // Sell mode 6 uploads the hang receipt with the sale state, and asks for a remark first
        // when one is required.
        if (mgr.sellMode == 6) {
            if (GlobalConfig.remarkRequired) {
                PopupRemark popupRemark = PopupRemark.newInstance("");
                popupRemark.setOnRemarkListener(new PopupRemark.OnRemarkListener() {
                    @Override
                    public void onRemark(String remarkStr) {
                        AppLogger.getInstance().log(tagPrefix + "PopupRemark remark：" + remarkStr);

                        showClientHangLoading();

                        SellingManager mgr2 = AppState.sellingManager;
                        SellingData cart2 = mgr2.sellingData;
                        // The remark is written into the shared sale state before upload so that
                        // it travels with the receipt.
                        cart2.remark = remarkStr;
                        HangReceiptManager.appendHostHang(mgr2.hangReceipt, cart2);
                    }
                });
                showFragment(popupRemark);
            } else {
                showClientHangLoading();
                SellingManager mgr2 = AppState.sellingManager;
                HangReceiptManager.appendHostHang(mgr2.hangReceipt, mgr2.sellingData);
            }
        } else {
            SellingData cart = mgr.sellingData;

            // In exchange mode, one product carrying either customer-point exchange discount stops
            // the whole hang with a toast.
            if (cart.exchangeMode == 1) {
                for (Product product : cart.products) {
                    if (product.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT) || product.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        showToast(R.string.hang_can_not_ex);
                        return false;
                    }
                }
            }

            List<SdkRestaurantArea> restaurantAreas = AppState.restaurantAreas;
            // When restaurant areas are loaded, a table is chosen, either in place (hang style 3)
            // or in HangTableCommitActivity, whose result comes back under its request code.
            if (restaurantAreas != null && restaurantAreas.size() > 0) {
                if (GlobalConfig.hangStyle == 3) {
                    hangManager.showTables();
                } else {
                    startActivityForResult(new Intent(this, HangTableCommitActivity.class), 12353);
                }

            } else if (GlobalConfig.noMarkType == 0 && GlobalConfig.allowNoMark) {
                saveHangOrder(HangMarkNoInputFragment.getDefaultMark(), null, null);
                return true;
            } else {
                boolean hasKeyBoard = !GlobalConfig.remarkRequired;
                HangMarkNoInputFragment hmFragment = HangMarkNoInputFragment.newInstance("", "", hasKeyBoard ? 1 : 0, true);
                hmFragment.setCallback(new HangMarkNoInputFragment.HangMarkCallback() {
                    @Override
                    public void onConfirm(String hangMarkNo, String remark, SdkGuider guider) {
                        saveHangOrder(hangMarkNo, remark, guider);
                        // Backs out of the screen after saving, so the dialog confirm also closes
                        // the current view.
                        onBackPressed();
                    }
                });
                showFragment(hmFragment);
            }
        }
        return true;
    }

    /**
     * Builds one stock flow from every product in funProducts and posts it. A tag of "flow-in"
     * (any letter case) sends stock-in fields; any other tag sends a flow-out to toSdkUser. The
     * tag parameter hides this.tagPrefix, so the loading tags below use this.tagPrefix on purpose.
     */
    public void submitStockFlow(boolean confirmationRequired, SyncUser toSdkUser, String tag, String flow_remark, BigDecimal paid, long uid, Integer transferAddMode, boolean noUpdateProductSupplier, long remarksOptionUserId, long remarksOptionUid) {
        List<StockFlowsInItem> items = new ArrayList<>();

        List<Product> products = AppState.sellingManager.funProducts;
        for (Product product : products) {
            addProductToStockFlow(items, product);
        }
        pendingText = flow_remark;
        // Clearing this first keeps a flow-out that is not in mode 4 from sending an earlier
        // call's order number.
        flowRemark = "";
        String url = ApiConfig.getUrl("auth/pad/stockflows/in/");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", items);
        params.put("toSdkUser", toSdkUser);
        params.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
        params.put("uid", uid);
        params.put("remarksOptionUserId", remarksOptionUserId);
        params.put("remarksOptionUid", remarksOptionUid);

        final String loadingTag;
        if (tag.equalsIgnoreCase("flow-in")) {
            SdkUser sdkUser = AppState.sdkUser;
            if (sdkUser != null && sdkUser.getCompany() != null) {
                company = AppState.sdkUser.getCompany();
            }
            // A remark equal to the flow-in placeholder text counts as no remark and is sent
            // empty.
            String remark3 = getString(R.string.flow_in_add_remark).equals(flow_remark) ? "" : flow_remark;

            params.put("paid", paid);
            params.put("remark", remark3);

            params.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
            params.put("noUpdateProductSupplier", noUpdateProductSupplier ? 0 : 1);
            // Picture ids are joined with '|' and null slots are skipped. For example {"a", null,
            // "b"} yields "a|b|", and the trailing bar is removed to give "a|b". When every slot
            // is null, no picFile is sent.
            if (pendingFlowIds != null && pendingFlowIds.length > 0) {
                StringBuilder ids = new StringBuilder(320);
                for (int i = 0; i < pendingFlowIds.length; i++) {
                    if (pendingFlowIds[i] != null) {
                        ids.append(pendingFlowIds[i]).append('|');
                    }
                }
                if (ids.length() > 0) {
                    ids.deleteCharAt(ids.length() - 1);
                    params.put("picFile", ids.toString());
                }
            }

            loadingTag = this.tagPrefix + "flow-in";
            loadingDialog = LoadingDialog.newInstance(loadingTag, ImageOptions.getString(R.string.flow_in_going));
        } else {
            // The flow-out branch needs a non-null toSdkUser, since its company is read with no
            // check.
            company = toSdkUser.getCompany();

            int sellingMode = AppState.sellingManager.sellMode;
            // Sell mode 4 gets a generated order number prefixed "CR-" when returnOutInfo marks a
            // return-out (value 1) and "TS-" otherwise; it is sent as orderNumber.
            if (sellingMode == 4) {
                String orderNumber = DecimalUtil.generateOrderNo();
                String prefix = Boolean.TRUE.equals(AppState.selectedSyncUser.getIsReturnOut()) ? "CR-" : "TS-";
                flowRemark = prefix + orderNumber;
            }


            // flow-out
            params.put("paid", 0.0F);
            if (!TextUtils.isEmpty(flow_remark)) {
                params.put("remark", flow_remark);
            }

            if (transferAddMode != null) {
                params.put("transferAddMode", transferAddMode);
            }

            if (toSdkUser.getIsReturnOut() != null) {
                params.put("isReturnOut", toSdkUser.getIsReturnOut());
            }

            if (!TextUtils.isEmpty(flowRemark)) {
                params.put("orderNumber", flowRemark);
            }

            loadingTag = this.tagPrefix + "flow-out";
            loadingDialog = LoadingDialog.newInstance(loadingTag, ImageOptions.getString(R.string.flow_out_ing));
        }

        // The request carries the same loading tag as the dialog, which links the response to this
        // loading state.
        ApiRequest request = new ApiRequest(url, params, null, loadingTag);
        ManagerApp.getRequestQueue().add(request);

        addRequestTag(loadingTag);
        loadingDialog.show(MainActivity.this);
    }

    /**
     * When the permission check passes, an authorization dialog must succeed before
     * showNoCodeProduct runs, and cancelling does nothing. When the check fails, the no-code
     * product view opens directly.
     */
    public void authorizeThenConfirm() {
        if (AppState.hasAuth(1369635735297559806L)) {
            AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369635735297559806L);
            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    showNoCodeProduct();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show(MainActivity.this);
        } else {
            showNoCodeProduct();
        }
    }

    /**
     * Returns true only when the scan was taken as a post-cart pay code. A false return leaves the
     * scan for other handlers, and also comes back while totals are still being calculated.
     */
    public boolean handlePayCodeResult(String scanString) {
        if (SellingManager.isCalculating) {
            return false;
        }
        // All must hold: the code is armed, the feature is on, the cart is not empty, and the
        // code's channel is "alipay" or "wexin".
        if (awaitingPayCode && GlobalConfig.afterPayCodeEnabled && AppState.sellingManager.sellingData.products.size() > 0 && ("alipay".equals(AppState.getPayChannel(scanString)) || "wexin".equals(AppState.getPayChannel(scanString)))) {
            // An unused coupon stops the pay code and returns false without disarming, so a later
            // scan can try again.
            if (hasUnusedCoupon()) {
                return false;
            }

            resetSellFragmentState();
            recordCartQty("MainActivity.afterHandlePayCode");
            handleOnlinePayCode(scanString);
            SellingManager.clearPrintLines();
            // Disarms after one use, so a second scan is not taken as another payment.
            awaitingPayCode = false;
            AppLogger.getInstance().log(tagPrefix, "afterHandlePayCode scanString =" + scanString);
            return true;
        }
        return false;
    }

    /**
     * Works only while the sell fragment is current. When saved price-adjust history exists, a
     * dialog lets the user clear the sell fragment or, through its result, reapply the last
     * adjustment; with no history, the last adjustment is reapplied at once.
     */
    public void checkLastAdjustHistory() {
        if (!(currentFragment instanceof MainSellFragment)) {
            return;
        }
        Cursor cursor = AdjustHistoryDao.getInstance().queryHistory();
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.has_adjust_product_price_history);
                dialog.setSingleButton(true);
                dialog.setPositiveText(getString(R.string.continue_last_adjust));
                dialog.setShowPositive(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setNegativeText(getString(R.string.reset_last_adjust));
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        clearSellFragment();
                    }

                    @Override
                    public void onCancel() {
                        clearSellFragment();
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        ((MainSellFragment) currentFragment).applyLastAdjust();
                    }
                });
                dialog.show(MainActivity.this);
            } else {
                ((MainSellFragment) currentFragment).applyLastAdjust();
            }
            // The cursor is closed straight after its count is read; the dialog callbacks do not
            // use it.
            cursor.close();
        }
    }

    /**
     * Payable items come from restaurant mode when sell mode is 2. An empty list shows a toast,
     * and a call while PayFragment is already current only logs.
     */
    public void goToPay() {
        boolean isRestaurant = AppState.sellingManager.sellMode == 2;
        List<Product> products = AppState.getPayableItems(isRestaurant);
        if (products.size() > 0) {
            if (currentFragment == null || !(DialogManager.isPayFragment(currentFragment))) {

                SyncUserOption syncUserOption = AppState.userOption;
                // When the user option's stock-below-zero value is 1, stock is checked first. A
                // failure shows the message and posts a refresh event of type 53 instead of
                // opening payment.
                if (syncUserOption != null && syncUserOption.getStockBelowZero() == 1) {
                    checkStock(new OperationCallback() {
                        @Override
                        public void error(String de) {
                            WarningDialogFragment dialog = WarningDialogFragment.newInstance(de);
                            dialog.setSingleButton(false);
                            dialog.show(MainActivity.this);
                            RefreshEvent event = new RefreshEvent();
                            event.setType(53);
                            BusProvider.getInstance().post(event);
                        }

                        @Override
                        public void success() {
                            goToPayFragment();
                        }
                    });
                } else {
                    goToPayFragment();
                }
            } else {
                AppLogger.getInstance().log(tagPrefix + "checkout go2Pay 当前已经在PayFragment不再跳转。 currentFragment = " + currentFragment);
            }
        } else {
            showToast(R.string.payment_null_toast);
        }
    }

    /**
     * The deposit of an appointment is taken on the pay screen's prepay form, shown over the appointment's screen
     * (back stack): the paid deposit goes to that screen (PrepayEvent type 0) and the pay screen closes on it.
     */
    public void startAppointmentPrepay(boolean splitTicketWhenPrepay, boolean crossStorePay, BigDecimal prepayAmount, long appointmentUid) {
        BaseFragment payFragment = DialogManager.instance.createPrepayFragment(splitTicketWhenPrepay, true, prepayAmount, appointmentUid);
        if (payFragment == null) {
            showToast(R.string.checkout_not_in_build);
            return;
        }
        showFragment(payFragment);
    }

    /**
     * Uses the same payable-items check as goToPay but opens the pay dialog built from the given
     * options, with no stock check and no current-fragment guard.
     */
    public void goToPayWithOptions(boolean showReturnHereBtn, boolean showLinkPos, BigDecimal payAmount, long autoPayTag) {
        boolean isRestaurant = AppState.sellingManager.sellMode == 2;
        List<Product> payableItems = AppState.getPayableItems(isRestaurant);
        if (payableItems.size() > 0) {
            BaseFragment payDialog = DialogManager.instance.createPayDialog(showReturnHereBtn, showLinkPos, payAmount, autoPayTag);
            if (payDialog == null) {
                showToast(R.string.checkout_not_in_build);
                return;
            }
            showFragment(payDialog);
        } else {
            showToast(R.string.payment_null_toast);
        }
    }

    /**
     * Plays the given sound id through a chain of else-if branches, so if two id fields hold the
     * same value the earliest branch wins. Most alerts skip a replay within 3000 ms of their own
     * last play. For example, after a play at 10000 ms a call at 12500 is dropped and one at 13001
     * plays. Nothing happens before the SoundPool exists.
     */
    public void playSyncTaskSound(int which) {
        long type = System.currentTimeMillis();
        AppLog.info("playSyncTaskCurrent notifyIntervalTime = " + notifyIntervalMillis);
        AppLog.info("playSyncTaskCurrent timeMillis = " + type);
        if (soundPool == null) {
            return;
        }

        if (which == dingdongSoundId) {
            AppLog.info("playSyncTaskCurrent lastPlayTime = " + lastSyncPlayTime);
            if (lastSyncPlayTime == 0L || type - lastSyncPlayTime > 3000L) {
                soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                lastSyncPlayTime = type;
            }
        } else if (which == menuIndex) {
            // Normal order alerts need one of three sound switches; the others need only
            // canPlaySound.
            if (ClickUtil.canPlaySound() || ClickUtil.canPlayOrderSound() || ClickUtil.canPlayWebOrderSound()) {
                AppLog.info("playSyncTaskCurrent lastOrderPlayTime = " + lastActionTime2);
                if (lastActionTime2 == 0L || type - lastActionTime2 > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastActionTime2 = type;
                }
            } else {
                return;
            }
        } else if (which == cancelOrderSoundId) {
            if (lastNewOrderPlayTime == 0L || type - lastNewOrderPlayTime > 3000L) {
                soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                lastNewOrderPlayTime = type;
            }
        } else if (which == mainTabIndex) {
            // This id is the one alert with no throttle.
            soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
        } else if (which == noProductSecondSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastNoProductPlayTime = " + lastNoProductPlayTime);
                if (lastNoProductPlayTime == 0L || type - lastNoProductPlayTime > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastNoProductPlayTime = type;
                }
            } else {
                return;
            }
        } else if (which == appointmentSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastOrderPlayTime = " + lastActionTime2);
                if (lastActionTime2 == 0L || type - lastActionTime2 > 3000L) {
                    // The appointment alert repeats GlobalConfig.soundLoopCount - 1 extra times,
                    // so it plays soundLoopCount times in total.
                    soundPool.play(which, 1.0F, 1.0F, 0, GlobalConfig.soundLoopCount - 1, 1.0F);
                    lastActionTime2 = type;
                }
            } else {
                return;
            }
        } else if (which == lowIncomeSoundId || which == eleLowIncomeSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastActionTime3);
                if (lastActionTime3 == 0L || type - lastActionTime3 > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastActionTime3 = type;
                }
            } else {
                return;
            }

        } else if (which == defaultFragmentIndex) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastEleDownGradeOrderPlayTime = " + lastActionTime4);
                if (lastActionTime4 == 0L || type - lastActionTime4 > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastActionTime4 = type;
                }
            } else {
                return;
            }

        } else if (which == flowSyncSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastFlowSyncNotifyPlayTime = " + lastFlowSyncNotifyPlayTime);
                if (lastFlowSyncNotifyPlayTime == 0L || type - lastFlowSyncNotifyPlayTime > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastFlowSyncNotifyPlayTime = type;
                }
            } else {
                return;
            }

        }
    }

    /**
     * Delivery time comes first: a timed order gets the appointment sound even if it is also
     * low-income. Low-income takeaway orders pick the Meituan or the other low-income sound, and
     * all the rest get the normal order sound.
     */
    public void playOrderSound(ProductOrderAndItems o) {
        if (o.getDeliveryTime() != null && GlobalConfig.deliveryTimeEnabled) {
            playSyncTaskSound(appointmentSoundId);
        } else if (isLowIncomeWaimai(o)) {
            playSyncTaskSound(o.isMeituanWaimai() ? lowIncomeSoundId : eleLowIncomeSoundId);
        } else {
            playSyncTaskSound(menuIndex);
        }
    }

    /**
     * Turns funProducts into one estimate (stock-take) record. Operate type is 1 when the
     * permission check passes and 2 otherwise, and the remark is a fixed literal.
     */
    public void submitStockTaking() {
        SdkEstimateProductDto estimateProductDto = new SdkEstimateProductDto();
        estimateProductDto.setUid(DecimalUtil.generateUid());
        estimateProductDto.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        String remarkOfStockCheck = "沽清";
        estimateProductDto.setRemark(remarkOfStockCheck);
        String now = DateUtil.getDateTimeStr();
        estimateProductDto.setDateTime(now);
        int operateType = AppState.hasAuth(1369619075620456481L) ? 1 : 2;
        estimateProductDto.setOperateType(operateType);

        List<Product> products = AppState.sellingManager.funProducts;
        List<SdkEstimateProductItem> items = new ArrayList<>(products.size());
        estimateProductDto.setEstimateProducts(items);
        for (Product product : products) {
            // Products carrying this flag value are left out of the record.
            if (product.getFlag().intValue() == -993684) {
                continue;
            }
            SdkEstimateProductItem item = new SdkEstimateProductItem();
            SdkProduct sdkProduct = product.getSdkProduct();
            item.setProductUid(sdkProduct.getUid());
            BigDecimal baseUnitQty = product.getBaseUnitQty();
            // Sets the product's unit name and uid to its base unit, which changes the product
            // object itself. When no unit is marked base, the product keeps its existing unit uid.
            for (SdkProductUnit productUnit : sdkProduct.getSdkProductUnits()) {
                boolean isBase = productUnit.isBase();
                if (isBase) {
                    SyncProductUnit syncProductUnit = productUnit.getSyncProductUnit();
                    String unitName = syncProductUnit.getName();
                    product.setProductUnitName(unitName);
                    product.setProductUnitUid(syncProductUnit.getUid());
                    break;
                }
            }
            // The quantity sent is the base-unit quantity, so it matches the base unit uid set
            // above.
            product.setQty(baseUnitQty);
            item.setTakingStock(baseUnitQty);
            item.setTakingStockUnitUid(product.getProductUnitUid());
            items.add(item);
        }

        // Sends the record only when at least one item was built; otherwise it restores the
        // stock-check state.
        boolean flag = ListUtil.isNotEmpty(items);
        if (flag) {
            postEstimateProductStock(estimateProductDto);
        } else {
            recoverFoodCheck();
        }
    }

    /**
     * Returns subtotal minus the part that may not be discounted. For example, take subtotal 100,
     * a no-discount product of amount 20, and a tag worth 3 that gets no discount on a product of
     * qty 2 (adds 6). With service fee 5 and service tax 1 not charged apart, 32 cannot be
     * discounted and 68 is returned.
     */
    public BigDecimal calculateDiscountableAmount() {
        AppLog.info("KKKKK caculateAmountAboutDiscount");
        BigDecimal cannotDiscountAmount = BigDecimal.ZERO;
        for (Product product : cart.products) {
            // A pass-product discount overrides the product's no-discount flag; such products go
            // to the tag check instead.
            if (!product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) && product.getSdkProduct().isDisableDiscountProduct()) {
                AppLog.info("KKKKKK product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
                cannotDiscountAmount = cannotDiscountAmount.add(product.getAmount());
            } else {
                List<SdkProductAttribute> tags = product.getTags();
                if (ListUtil.isNotEmpty(tags)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute sdkProductAttribute : tags) {
                        BigDecimal tag = DecimalUtil.parseDecimal(sdkProductAttribute.getAttributeValue());
                        // Tags whose value parses to zero, or that do get the discount, add
                        // nothing.
                        if (tag.compareTo(BigDecimal.ZERO) != 0 && !sdkProductAttribute.enjoyDiscount()) {
                            allTagPrice = allTagPrice.add(tag.multiply(product.getQty()));
                        }
                    }
                    AppLog.info("allTagPrice = " + allTagPrice);
                    cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice);
                }
            }
        }
        // Unless service fees are charged separately, the fee and its tax are excluded from the discountable amount
        if (!GlobalConfig.serviceFeeSeparate && cart.discountResult != null) {
            DiscountResult discountResult = cart.discountResult;
            BigDecimal serviceFee = discountResult.getServiceFee();
            cannotDiscountAmount = cannotDiscountAmount.add(serviceFee);
            cannotDiscountAmount = cannotDiscountAmount.add(cart.discountResult.getServiceTaxFee());
        }
        BigDecimal canDiscountAmount = cart.subtotal.subtract(cannotDiscountAmount);
        AppLog.info("KKKKKK cannotDiscountAmount = " + cannotDiscountAmount + ", canDiscountAmount = " + canDiscountAmount);
        return canDiscountAmount;
    }

    /*
     * Routes actions on the main selling screen: selecting a product, scanning a payment or customer
     * code, resuming saved stock-check and flow-in records, and starting an online payment. A scan
     * first goes through tryHandlePayCode, which either consumes it (customer dynamic-code lookup, or
     * placing an order, optionally after a confirmation dialog) or returns false so other handling can
     * take it. handleOnlinePayCode resets payment and customer state, stores the code, amount and
     * resolved pay method, and may query a customer before preparing a ticket; startOnlinePay then
     * needs that pay method to be set. Shared data lives in AppState.sellingManager (the funPlus product list
     * and sellingData), while flags here such as scanPending, isOnlinePaying and customerBound stop a
     * second scan from acting while one is in progress.
     */
    private boolean refreshPending = false;
    /**
     * Every addProduct overload in this screen forwards to this dispatcher.
     */
    public ProductEditDispatcher checkoutHelper;

    /**
     * A null product only shows a toast; a current-price product is checked first (see below). In barcode-search mode a product with no extra variants,
     * no attribute5 and one specification is added at once; otherwise related products are looked
     * up and a chooser appears when more than one matches. Outside that mode, products with more
     * variants either fill funPlus and post an event or open the multi-specification input.
     */
    public void selectProduct(Product product) {
        if (product == null) {
            showToast(getString(R.string.product_not_exist));
            return;
        }
        // Products at the current price cannot be sold under hang style 3 or 4. Otherwise, when
        // applyCurrentPrice returns false a price-entry dialog opens instead of adding the product.
        SdkProduct currentPriceProduct = product.getSdkProduct();
        if (currentPriceProduct.isCurrentProduct()) {
            if (GlobalConfig.hangStyle == 3 || GlobalConfig.hangStyle == 4) {
                showToast(R.string.hys_can_not_buy_current_price);
                return;
            }
            if (!AppState.sellingManager.applyCurrentPrice(currentPriceProduct)) {
                showFragment(CurrentPriceFragment.newInstance(currentPriceProduct, 1));
                return;
            }
        }
        if (SellingManager.isBarcodeSearchMode()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String attribute5 = sdkProduct.getAttribute5();
            String firstPartBarcode = sdkProduct.getFirstPartBarcode();
            if (!product.isHasMore() && TextUtils.isEmpty(attribute5) && !sdkProduct.isMultipleSpecificationsProduct()) {
                addProductToCart(product, -1);
            } else {
                Cursor cursor;
                if (!TextUtils.isEmpty(attribute5)) {
                    // The normalized attribute5 is reused below, so the chooser decision also
                    // depends on it.
                    attribute5 = StringUtil.normalize(attribute5);
                    cursor = productDao.searchProductCursor(attribute5, 5, AppState.sellingManager.searchScope, true);
                } else {
                    // 多规格商品按类型1查询，否则按类型4查询
                    int searchType = sdkProduct.isMultipleSpecificationsProduct() ? 1 : 4;
                    cursor = productDao.searchProductCursor(firstPartBarcode, searchType, AppState.sellingManager.searchScope, true);
                }
                // When the query returns no cursor, nothing is added and no message appears.
                if (cursor != null) {
                    if (cursor.getCount() > 1) {
                        // The rows are read into a list before the cursor is closed further down,
                        // so the chooser never touches the cursor.
                        List<SdkProduct> sdkProducts = productDao.readProducts(cursor, true);
                        // Barcode matches open the barcode chooser; attribute5 matches open the
                        // generic chooser with mode 2 and the product name as its title.
                        if (TextUtils.isEmpty(attribute5)) {
                            showProductChoices(firstPartBarcode, sdkProducts);
                        } else {
                            go2ProductSelect(2, product.getSdkProduct().getName(), sdkProducts);
                        }
                    } else {
                        addProductToCart(product, -1);
                    }
                    // Closed on both the chooser and the single-match paths.
                    cursor.close();
                }
            }
        } else if (product.isHasMore()) {
            if (product.getSdkProduct().getNoStock() == 1) {
                String showBarcode = product.getShowBarcode();
                String attribute5 = product.getSdkProduct().getAttribute5();
                // Searches by attribute5 with type 5 when it is set, otherwise by the shown
                // barcode with type 1; every match is appended to funPlus without clearing it
                // first.
                for (SdkProduct sameProduct : TextUtils.isEmpty(attribute5) ? AppState.sellingManager.searchProducts(showBarcode, 1)
                        : AppState.sellingManager.searchProducts(attribute5, 5)) {
                    Product tmpProduct = new Product(sameProduct, BigDecimal.ZERO);
                    AppState.sellingManager.funPlus.add(tmpProduct);
                }
                // Subscribers on the bus get event type 5 carrying the originally selected
                // product, not the matches that were added.
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(5);
                event.setProduct(product);
                BusProvider.getInstance().post(event);
            } else {
                showFragment(PopMultiSpecificationInputFragment.newInstance(product));
            }
        } else {
            addProductToCart(product, -1);
        }
    }

    /**
     * Overwrites quantity and flag on every entry in funPlus with the same fixed values, then
     * refreshes the product views once.
     */
    public void resetProductQty() {
        for (Product tmpProduct : AppState.sellingManager.funPlus) {
            tmpProduct.setQty(new BigDecimal("999"));
            tmpProduct.setFlag(-993684);
        }
        refreshCurrentFragment2();
    }


    /**
     * Keeps the request in productRequest; confirm and skip both save the remarks and differ only
     * in the final boolean passed to saveDeliveryRemarks.
     */
    public void showProductRequestRemark(SdkProductRequest request) {
        productRequest = request;
        PopupProductRequestRemark.RemarkCallback callBack = new PopupProductRequestRemark.RemarkCallback() {
            @Override
            public void onConfirm(String remarks, String specifiedDeliveryTime, String deliveryArea) {
                MainActivity.this.saveDeliveryRemarks(remarks, specifiedDeliveryTime, deliveryArea, true);
            }

            @Override
            public void onSkip(String remarks, String specifiedDeliveryTime, String deliveryArea) {
                MainActivity.this.saveDeliveryRemarks(remarks, specifiedDeliveryTime, deliveryArea, false);
            }
        };
        PopupProductRequestRemark popupProductRequestRemark = PopupProductRequestRemark.newInstance(request.getRemarks(), request.getSpecifiedDeliveryTime(), request.getSpecifiedDeliveryTime());
        popupProductRequestRemark.setCallback(callBack);
        showFragment(popupProductRequestRemark);
    }

    /**
     * Wires the listener and the second-step option into the popup before it is shown.
     */
    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiderList, PopupGuiderSelector.OnGuiderSelectListener confirmCallBack, boolean showAllOption, boolean show2Step) {
        PopupGuiderSelector popupReprintReasonSelector = PopupGuiderSelector.newInstance(guiderList, showAllOption);
        popupReprintReasonSelector.setOnSelectListener(confirmCallBack);
        popupReprintReasonSelector.setShowSecondStep(show2Step);
        showFragment(popupReprintReasonSelector);
    }

    /**
     * @return true 表示扫码内容已被处理
     */
    public synchronized boolean tryHandlePayCode(String scanString) {
        // Named return values: true means the scan was handled here and must not be processed
        // further.
        final boolean codeHasConsumed = true;
        final boolean codeNotConsumed = false;

        // While the confirm-to-pay dialog is open, every scan is swallowed so a second order
        // cannot be started.
        if (scanPending) {
            AppLogger.getInstance().log(logTag, "preHandlePayCode waitingComfirmPay = " + scanPending);
            return codeHasConsumed;
        }

        // A payment or customer binding in progress also swallows scans; the log line records the
        // code and both flags.
        if (isOnlinePaying || customerBound) {
            AppLogger.getInstance().log(logTag, "preHandlePayCode ignored, paying or authing. scanString=", scanString, ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", customerBound, ", onlinePayCode=", onlinePayCode);
            return codeHasConsumed;
        }


        // These three checks return false, leaving the scan to other handlers: recalculation in
        // progress, multi-line input, or pay-code scanning turned off.
        if (SellingManager.isCalculating) {
            return codeNotConsumed;
        }

        if (scanString.contains("\n")) {
            return codeNotConsumed;
        }

        //设置关闭不处理
        if (!GlobalConfig.payCodeScanEnabled) {
            return codeNotConsumed;
        }

        // Customer dynamic codes are always consumed here. Scanning the same code twice in a row
        // shows a single-button warning instead of a second lookup, and lastDynamicCode changes
        // only when a new code is searched.
        if (DecimalUtil.isCustomerDynamicCode(scanString)) {
            //重复查询同一个动态码 屏蔽掉
            if (AppState.lastDynamicCode != null && AppState.lastDynamicCode.equals(scanString)) {
                String tip = getString(R.string.please_refresh_customer_dynamic_code);
                AppLogger.getInstance().log(tip);

                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(tip);
                warningDialogFragment.setSingleButton(true);
                warningDialogFragment.show(this);
            } else {
                AppState.lastDynamicCode = scanString;
                searchCustomerByCode(scanString);
            }
            return codeHasConsumed;
        }
        // Example: an 18-character scan while barcodeFormat is "FFWWWWWNNNNNEEEEEC" sets this to
        // true, so the wallet branch below is skipped and false is returned even if the code looks
        // like a wallet code.
        awaitingPayCode = scanString.length() == 18 && ("FFWWWWWNNNNNEEEEEC".equals(GlobalConfig.barcodeFormat)
                || "FFWWWWWEEEEENNNNNC".equals(GlobalConfig.barcodeFormat)
                || "FFWWWWWEEEE.ENNNNNC".equals(GlobalConfig.barcodeFormat));
        AppLog.i("xxx---> scanString == " + scanString);
        String payMethodFromScanString = AppState.getPayChannel(scanString);
        // Orders start only when the cart holds at least one item and the scan resolves to one of
        // the three listed pay types.
        if (AppState.sellingManager.sellingData.products.size() > 0
                && !awaitingPayCode && ("alipay".equals(payMethodFromScanString) || "wexin".equals(payMethodFromScanString) || "unionpay".equals(payMethodFromScanString))) {
            // Each guard here consumes the scan without paying: a code already pending, a blocked
            // checkout, or an unused coupon.
            if (!TextUtils.isEmpty(onlinePayCode)) {
                return codeHasConsumed;
            } else if (shouldBlockCheckout()) {
                return codeHasConsumed;
            } else if (hasUnusedCoupon()) {
                return codeHasConsumed;
            } else {
                // Records the cart quantity under this call-site tag before the order is placed.
                recordCartQty("MainActivity.preHandlePayCode");
                // Any non-zero confirm mode asks first; mode 0 places the order straight away.
                if (GlobalConfig.payConfirmMode != 0) {
                    // Set before the dialog opens so scans are swallowed while it is up; every
                    // callback clears it, and confirm clears it only after placeOrder returns.
                    scanPending = true;
                    SoundUtils.speak(MainActivity.this, getString(R.string.please_comfirm_whether_to_pay));
                    SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.newInstance(R.string.comfirm_to_pay);
                    simpleWarningDialogFragment.setMessage(getString(R.string.comfirm_pay_amount, CurrencyConfig.symbol + DecimalUtil.format(AppState.sellingManager.sellingData.amount)));
                    simpleWarningDialogFragment.setSingleButton(true);
                    simpleWarningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent extras) {
                            placeOrder(scanString);
                            scanPending = false;
                        }

                        @Override
                        public void onCancel() {
                            scanPending = false;
                        }

                        @Override
                        public void onClose() {
                            scanPending = false;
                        }
                    });
                    simpleWarningDialogFragment.show(this);
                } else {
                    placeOrder(scanString);
                }
                return codeHasConsumed;
            }
        } else {
            return codeNotConsumed;
        }
    }


    /**
     * 默认获取上次盘点信息
     */
    public void promptLastCheck(long checkCategoryuid) {
        AppLog.i("getLastCheck categoryUid = " + checkCategoryuid);
        List<SdkProductCK> lastChecks;
        ProductCheckDao sdkProductCk = ProductCheckDao.getInstance();
        if (checkCategoryuid != -999 && checkCategoryuid != 0) {
            lastChecks = sdkProductCk.query("syncUid=? AND planUid ISNULL AND participantUid ISNULL"
                    , new String[]{checkCategoryuid + ""});
        } else {
            lastChecks = sdkProductCk.query("planUid ISNULL AND participantUid ISNULL", null);
        }

        AppLog.i("getLastCheck funPLUs = " + AppState.sellingManager.funPlus);

        if (lastChecks.size() > 0) {
            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.has_check_history);
            dialogFragment.setSingleButton(false);
            dialogFragment.setPositiveText(getString(R.string.continue_last_check));
            dialogFragment.setShowClose(false);
            dialogFragment.setCanceledOnTouchOutside(false);
            dialogFragment.setNegativeText(getString(R.string.reset_last_check));
            // The Java language requires a final copy here, because lastChecks is assigned in two
            // branches and the anonymous callback cannot capture it.
            List<SdkProductCK> finalList = lastChecks;
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    clearCheckHistory(checkCategoryuid);
                }

                @Override
                public void onClose() {
                    clearCheckHistory(checkCategoryuid);
                }

                @Override
                public void onConfirm(Intent extras) {
                    refreshProductCks(finalList);
                }
            });
            dialogFragment.show(this);
        }
    }


    /**
     * Blocked with a toast when adding products is turned off globally. A cashier who holds the
     * fixed permission opens the add screen directly; otherwise an auth dialog for the same
     * permission opens it after success, and cancel does nothing.
     */
    public void openAddProduct(String barcode) {
        if (!GlobalConfig.productAddEnabled) {
            showToast(getString(R.string.has_no_auth));
            return;
        }

        if (AppState.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            Intent intent = new Intent(this, ProductAddActivity.class);
            if (!TextUtils.isEmpty(barcode)) {
                // The barcode extra is sent only when non-empty, so the add screen receives no
                // default barcode otherwise.
                intent.putExtra("defaut_barcode", barcode);
            }
            startActivity(intent);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
                    if (!TextUtils.isEmpty(barcode)) {
                        intent.putExtra("defaut_barcode", barcode);
                    }

                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(this);
        }
    }


    /**
     * Needs a pay method resolved by handleOnlinePayCode and returns early if the cart quantity
     * check fails. The fiscal path marks the payment in progress, checks the method behind a
     * loading view and opens the pay screen on success; the other path opens it directly and
     * leaves isOnlinePaying as it was.
     */
    public void startOnlinePay(boolean fiscal) {
        if (customerPayMethod != null) {
            if (!isCartQtyUnchanged("MainActivity.startOnlinePay")) {
                return;
            }

            if (fiscal) {
                isOnlinePaying = true;
                showLoading();
                checkPaymentMethodAndPay(new OperationCallback() {
                    @Override
                    public void error(String errorMsg) {
                        // On failure the flag is cleared so later scans are no longer swallowed;
                        // on success it stays set while the pay screen runs.
                        dismissLoading();
                        showToast(errorMsg);
                        isOnlinePaying = false;
                    }

                    @Override
                    public void success() {
                        dismissLoading();
                        startPayActivity();
                    }
                });
            } else {
                startPayActivity();
            }
        } else {
            isOnlinePaying = false;
        }
    }


    /**
     * In check mode 1, funPlus is rebuilt from categories marked sellState=1, each mapped to its
     * first enabled product by uid with that product's stock, and the visible sell or search
     * fragment is refreshed. Any other mode reloads saved check rows whose planUid and
     * participantUid are -1.
     */
    public void reloadSellProducts() {
        if (GlobalConfig.checkMode == 1) {
            List<SyncCate> syncCates = CateDao.getInstance().query("sellState=1", null);
            List<Product> products = new ArrayList<>();
            for (SyncCate c : syncCates) {
                List<SdkProduct> tmpProducts = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", new String[]{c.getProductUid() + ""});
                // Categories whose product uid has no enabled product are skipped rather than
                // added empty.
                if (tmpProducts.size() == 0) {
                    continue;
                }

                BigDecimal tmpStock = tmpProducts.get(0).getStock();
                Product tmp = new Product(tmpProducts.get(0), tmpStock);
                products.add(tmp);
            }

            // funPlus is cleared only after every query has run, so it is never left half-filled.
            AppState.sellingManager.funPlus.clear();
            AppState.sellingManager.funPlus.addAll(products);
            // An exact class comparison is used here, so subclasses of these fragments are not
            // refreshed.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshProducts();
            }

            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshProducts();
            }
        } else {
            List<SdkProductCK> list1 = ProductCheckDao.getInstance().query("planUid=-1 AND participantUid=-1", null);
            AppLog.i("getLastCheckZero funPLUs = " + AppState.sellingManager.funPlus);
            refreshProductCks(list1);
        }
    }


    /**
     * Resets every customer and payment flag, then handles the code only when the pay amount is
     * above zero. An unknown pay method clears the stored code. With no logged-in member and
     * multi-code lookup on, a customer is first queried asynchronously, by multi-code or auth-code
     * depending on the method; otherwise the ticket is prepared at once.
     */
    public void handleOnlinePayCode(String barcode) {
        AppLogger.getInstance().log(logTag, " preHandlePayCode scanString =", barcode);

        if (pendingDiscount == null) {
            recordCartQty("MainActivity.preOnlinePay");
        }

        customerBound = false;
        multiCodeCustomer = null;
        customerPayMoney = null;
        OnlinePayState.reset();
        PayCodeState.setUsed(false);
        CheckoutState.setPaying(false);
        BigDecimal payMoney = AppState.sellingManager.getPayAmount();
        // Example: with a pay amount of 0 nothing is stored and isOnlinePaying is cleared, so the
        // scan has no effect.
        if (payMoney.compareTo(BigDecimal.ZERO) > 0) {
            onlinePayCode = barcode;
            customerPayMethod = OnlinePayApi.findPayMethod(barcode);
            cachedAmount = payMoney;
            if (customerPayMethod != null) {
                if (AppState.sellingManager.sellingData.loginMember == null && MultiCodeQuery.isEnabled()) {
                    if (MultiCodeQuery.supportsPayMethod(customerPayMethod.getCode())) {
                        showLoading(R.string.querying_members);
                        // The result arrives in onCustomerQueryResult; the loading message stays
                        // up until that callback runs.
                        MultiCodeQuery.queryCustomer(customerPayMethod.getCode(), onlinePayCode, MainActivity.this::onCustomerQueryResult);
                    } else if ((GlobalConfig.authCodeQueryEnabled || GlobalConfig.authCodeBindEnabled) && customerPayMethod.getCode() == 13) {
                        // The request tag is built from logTag so this request can be told apart
                        // from others.
                        final String requestTag = logTag + "tag_auth_code_to_customer";
                        showLoading(R.string.querying_members);
                        AppLogger.getInstance().log(logTag, "主界面查AuthCodeToCustomer, onlinePayCode=", onlinePayCode);
                        AuthCodeApi.queryCustomerByAuthCode(onlinePayCode, 13, requestTag)
                                .onSuccess(MainActivity.this::onCustomerFetched)
                                .onError(MainActivity.this::onRequestError);
                    } else {
                        prepareNewTicket();
                    }
                } else {
                    prepareNewTicket();
                }
            } else {
                onlinePayCode = null;
                isOnlinePaying = false;
            }
        } else {
            isOnlinePaying = false;
        }
    }

    /**
     * When saved flow-in rows exist, confirm reloads them. Cancel and close both drop and recreate
     * the product_flow table, discarding those rows, and then open the supplier selector if
     * supplier selection is on.
     */
    public void promptLastFlowIn() {
        List productFlows = ProductFlowDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(productFlows)) {
            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.has_flow_in_history);
            dialogFragment.setSingleButton(false);
            dialogFragment.setPositiveText(getString(R.string.continue_last_flow_in));
            dialogFragment.setShowClose(false);
            dialogFragment.setCanceledOnTouchOutside(false);
            dialogFragment.setNegativeText(getString(R.string.reset_last_flow_in));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    // The table is recreated right after the drop so later flow-in writes have a
                    // table to write to.
                    DbHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");

                    ProductFlowDao.getInstance().createTable();

                    if (GlobalConfig.supplierSelectEnabled) {
                        showSupplierSelector(AppState.suppliers);
                    }
                }

                @Override
                public void onClose() {
                    onCancel();
                }

                @Override
                public void onConfirm(Intent extras) {
                    loadFlowProducts(productFlows);
                }
            });
            dialogFragment.show(this);
        }
    }

    /**
     * Returns true only when the current fragment is one of the three selling pages and is both
     * active and visible; a null fragment gives false. instanceof is used, so subclasses also
     * count.
     */
    public boolean isMainSellPageVisible() {
        BaseFragment baseFragment = currentFragment;
        return baseFragment != null && (baseFragment instanceof MainSellFragment || baseFragment instanceof MainSearchFragment || baseFragment instanceof MainKeyScaleFragment) && baseFragment.isActive() && currentFragment.isVisible();
    }

    /*
     * Puts a chosen or scanned product into the current sale and sets up the notification sounds.
     * prepareAddProduct first stops if checkOnlinePayLocked reports a lock. It can then check
     * per-order purchase limits against a copy of the cart. After that it branches: in a sellable mode
     * it adjusts the quantity and hands the product to cartManager. Otherwise it dispatches on
     * AppState.sellingManager.sellMode to dialogs, price lookups, supplier fill-in and
     * onProductCountChanged. Price lookups are asynchronous and store results in
     * AppState.flowPriceCache, so a later add of the same product skips the request. prepareSyncSound
     * must run before any sound id field is used, because it creates soundPool and assigns every id.
     */
    private String currentText;
    private String previousText;
    private String extraText;
    private CookingReminderPrintJob cookingReminderPrintJob;
    private int newOrderSoundId;
    private int noProductSoundId;
    private int downGradeSoundId;
    private boolean hasPendingLoad = false;
    /**
     * Set when checkout2 starts waiting for a promotion recalculation and cleared by the block
     * posted back to the UI thread, so checkout requests made during that wait are dropped.
     */
    private volatile boolean isBusy;
    private int actionCount = 0;
    private final LinkedList<String> textQueue = new LinkedList<>();
    // 检查操作类型提示
    /**
     * A product-check success with this set to SUBMIT skips writing the counted quantities into
     * local stock.
     */
    private String checkAction = "";
    public boolean needRefresh = false;

    /**
     * Adds one product, and may change its quantity and tags in place. In modes 4, 5 and 9 it can
     * swap it for the matching entry already in funProducts. Every branch that shows a dialog or
     * tip, or that starts a network request, returns without adding anything, and a fetch callback
     * finishes the add later.
     */
    public void prepareAddProduct(Product product, boolean isScanMode) {
        // Runs before anything else, so a locked cart gets no keyboard hiding, price probe or
        // limit check; the string passed in only labels the log line.
        if (checkOnlinePayLocked("MainActivity.prepareAddProduct")) {
            return;
        }

        AppLogger.getInstance().log(tagPrefix, "prepareAddProduct：", ProductDescriber.describe(product), ", isScanMode=", isScanMode);

        // Runs on every unlocked path, including those that end in a warning dialog.
        ClickUtil.hideKeyboard(getWindow().getDecorView());

        // Diagnostic logging only; each field read is guarded by a null check on p, so the probe
        // logs "null" instead of throwing.
        if (GlobalConfig.priceProbeEnabled) {
            SdkProduct p = product.getSdkProduct();
            AppLogger.getInstance().log(tagPrefix, "prepareAddProduct priceProbe：",
                    "name=", p == null ? "null" : p.getName(),
                    ", barcode=", p == null ? "null" : p.getBarcode(),
                    ", currentMode=", AppState.sellingManager.sellMode,
                    ", isWholeSaleMode=", DeviceSettings.isWholesaleMode(),
                    ", showWholesalePrice=", AppState.showWholesalePrice,
                    ", showSellPrice=", p == null ? "null" : p.getShowSellPrice(),
                    ", sellPrice2=", p == null ? "null" : p.getSellPrice2(),
                    ", getSellPrice=", p == null ? "null" : p.getSellPrice());
        }

        //如果开启了限购功能
        if (GlobalConfig.purchaseLimitCheck) {
            // Gets one message line per product over its limit; an empty result at the end means
            // the add may go on.
            StringBuilder productNames = new StringBuilder();
            List<Product> products = new ArrayList<>();

            // Builds the cart as it would be after the add, using deep copies so raising a copy's
            // quantity never changes the real items.
            boolean alreadyInCart = false;
            for (Product orderProduct : cart.products) {
                Product p = orderProduct.deepCopy();
                // Lines match by SdkProduct uid. For example, a cart line uid 5 with qty 2 and a
                // new product uid 5 with qty 1 is checked at qty 3. If several lines share the
                // uid, each copy gets the new quantity added and is checked on its own.
                if (product.getSdkProduct().getUid() == p.getSdkProduct().getUid()) {
                    p.setQty(product.getQty().add(p.getQty()));
                    alreadyInCart = true;
                }

                products.add(p);
            }

            // A product not yet in the cart is checked at its own quantity.
            if (!alreadyInCart) {
                products.add(product);
            }

            for (Product orderProduct : products) {
                // Only the first option row per product is used; products with no option rows, or
                // a null limitPerOrder, are never limited.
                List<SyncProductOption> options = ProductOptionDao.getInstance().query("productUid=?", new String[]{"" + orderProduct.getSdkProduct().getUid()});
                if (options == null || options.isEmpty()) {
                    continue;
                }
                if (options.get(0).getLimitPerOrder() == null) {
                    continue;
                }
                //如果点单数量大于限购数量
                if (orderProduct.getQty().compareTo(options.get(0).getLimitPerOrder()) > 0) {
                    productNames.append("[").append(orderProduct.getSdkProduct().getName()).append("]");
                    productNames.append("已超过每单限购数量").append(options.get(0).getLimitPerOrder()).append("，请修改").append("\n");
                }
            }

            String promptProductNames = productNames.toString();
            // Any product over its limit blocks the whole add. The callbacks do nothing, so the
            // user must change quantities and add again.
            if (StringUtil.hasText(promptProductNames)) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance("商品超出限购数量提示", promptProductNames);
                warningDialogFragment.setCancelable(true);

                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The return after showing the dialog means neither the cart nor the product's
                // quantity has changed.
                warningDialogFragment.show(MainActivity.this);
                return;
            }
        }

        // Sellable modes go to the cart. Otherwise the product is handled only while a sell,
        // search or QR-code search fragment is current, and is ignored on any other screen.
        if (SellingManager.isSellableMode()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            //检查是否已停售，已停售则提示
            if (GlobalConfig.stopSellCheck && sdkProduct.getNewlyState() == 3) {
                showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                SellingManager.clearPrintLines();
                return;
            }

            // Stores the product's merge/split exclusion on the line as 1 or 0 before the line is
            // added.
            product.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0);
            //判断起售数量，小于起售数量则修改为起售数量
            BigDecimal miniQty = sdkProduct.getMiniQty();
            // Raises the quantity to the minimum sale quantity; with miniQty 2, qty 1 becomes 2
            // and qty 3 is kept. getMiniQty must not return null, since compareTo is called on it.
            if (product.getQty().compareTo(miniQty) < 0) {
                product.setQty(miniQty);
            }

            // Mode 2 on a POS terminal without isReverse negates the quantity after the minimum
            // check, so qty 1 is added as -1.
            if (AppState.sellingManager.sellMode == 2
                    && DeviceUtil.isPosTerminal()
                    && !AppState.sellingManager.isReverse) {
                product.setQty(product.getQty().negate());
            }

            if (!sdkProduct.isWeighting() && !sdkProduct.isBarcodeScaleProduct()) {
                // The second argument is 1 only for scans when scanAddQtyMode is 1, and 0 in every
                // other case.
                cartManager.addWithMode(product, isScanMode && GlobalConfig.scanAddQtyMode == 1 ? 1 : 0);
            } else if ((!DeviceUtil.isWeightingEnabled() || GlobalConfig.weightInDetail || product.isGetWeightInDetail()) &&
                    (!isScanMode || !DeviceUtil.isWeightingEnabled() || !sdkProduct.isWeighting() || AppState.sellingManager.comboGroups != null || !GlobalConfig.weightInDetail)) {
                // Reached for weighed or barcode-scale products when the compound condition above
                // holds. A product with no tag selection pending and no packages goes straight in
                // through addDirect.
                if (!product.tagHas2Select() && (product.getSdkProduct() == null || product.getSdkProduct().getPackages() == null || product.getSdkProduct().getPackages().isEmpty())) {
                    cartManager.addDirect(product);
                } else {
                    //连续选择同一个商品时，沿用上一个商品的标签直接加入
                    Product lastProduct = AppState.sellingManager.lastProducts;
                    // Tags are reused only when the last added product has an equal SdkProduct; a
                    // first add, or a different product, goes through addWithMode.
                    if (lastProduct == null || !lastProduct.getSdkProduct().equals(product.getSdkProduct())) {
                        cartManager.addWithMode(product, isScanMode && GlobalConfig.scanAddQtyMode == 1 ? 1 : 0);
                    } else {
                        product.setTags(AppState.sellingManager.lastProducts.getTags());
                        cartManager.addDirect(product);
                    }
                }
            } else {
                // Remaining weighed or barcode-scale products always use mode 1, a weighed one at the
                // scale's reading; for example, a scale is attached and neither weightInDetail nor the
                // product's own flag is set. A counted barcode-scale product keeps its own quantity.
                Product weighed = sdkProduct.isWeighting() ? cartManager.weigh(product) : product;
                if (weighed == null) {
                    showToast(R.string.no_scale_data);
                } else {
                    cartManager.addWithMode(weighed, 1);
                }
            }
        } else if (currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment || currentFragment instanceof SearchQrCodeFragment) {
            SdkProduct sdkProduct = product.getSdkProduct();
            int currentMode = AppState.sellingManager.sellMode;
            AppLog.info("currentMode = " + currentMode);

            // In these five modes, a product whose attribute9 is "1" or "3" is not processed. Its
            // component names are shown in a dialog instead, and the method returns.
            if ((currentMode == 3
                    || currentMode == 7
                    || currentMode == 9
                    || currentMode == 4
                    || currentMode == 5)
                    && ("1".equals(sdkProduct.getAttribute9()) || "3".equals(sdkProduct.getAttribute9()))
            ) {
                String title;
                // attribute9 "1" picks the is_comb_product_title text and "3" picks
                // product_pack_sale; both are formatted with the product name.
                if ("1".equals(sdkProduct.getAttribute9())) {
                    title = getString(R.string.is_comb_product_title, sdkProduct.getName());
                } else {
                    title = getString(R.string.product_pack_sale, sdkProduct.getName());
                }

                // getCombSdkProducts must not return null here, because it is iterated directly.
                List<SdkProduct> sdkProducts = sdkProduct.getCombSdkProducts();

                StringBuilder products = new StringBuilder(64);
                for (SdkProduct p : sdkProducts) {
                    products.append(p.getName());
                    products.append(", ");
                }

                // Removes the trailing ", " one character at a time, so "A, B, " becomes "A, B";
                // an empty list leaves an empty message.
                if (products.length() > 0) {
                    products.deleteCharAt(products.length() - 1);
                    products.deleteCharAt(products.length() - 1);
                }

                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(title, products.toString());
                warningDialogFragment.setCancelable(true);
                warningDialogFragment.show(MainActivity.this);
                return;
            }


            // From the search fragment, outside a zero check and with searchAddMode 1, the product is
            // converted and collected into funProducts. Any other mode 3 source adds the
            // SdkProduct to the sale, passing the weighed quantity for scale-weighed products and
            // null otherwise. There is no return, but no later mode check matches 3.
            if (currentMode == 3) {
                if (!AppState.sellingManager.zeroCheck && GlobalConfig.searchAddMode == 1 && currentFragment instanceof MainSearchFragment) {
                    Product caseProduct = convertToCaseProduct(product);
                    if (caseProduct != null) {
                        AppState.sellingManager.addFunProduct(caseProduct);
                        ((MainSearchFragment) currentFragment).setSearchMode(currentMode);
                    }
                } else {
                    BigDecimal defaultQty = product.isScaleWeighing() ? product.getQty() : null;
                    addSdkProductToSale(sdkProduct, defaultQty);
                }
            }

            if (currentMode == 7) {
                // Mode 7 falls through after this; no later check matches 7, so nothing else
                // happens.
                showDiscardInputForProduct(sdkProduct);
            }

            // Mode 10 holds only one product. With an empty list the product is selected, and the
            // same product is selected again. A different or scale-weighed product is refused with
            // a tip.
            if (currentMode == 10) {
                if (ListUtil.isEmpty(AppState.sellingManager.funProducts)) {
                    selectProductForSale(product);
                } else {
                    if (!AppState.sellingManager.funProducts.get(0).equals(product) || product.isScaleWeighing()) {
                        showTip(getString(R.string.only_one_product_package));
                        return;
                    } else {
                        selectProductForSale(product);
                    }
                }
                return;
            }

            if (currentMode == 12) {
                // Price adjustment opens only when no tag row links this product to productTagUid
                // 10002; otherwise a tip is shown and nothing else happens.
                if (ProductTagDao.getInstance().query("productUid=? AND productTagUid=?", new String[]{"" + sdkProduct.getUid(), "10002"}).isEmpty()) {
                    go2AdjustProductPrice(sdkProduct);
                } else {
                    showTip(getString(R.string.child_store_forbid_edit_product));
                }
                return;
            }


            // Modes 4, 5, 8 and 9 share the quantity setup and the lookup in funProducts. Then
            // mode 8 goes to label print input, and the others may fetch prices before calling
            // onProductCountChanged.
            if (currentMode == 5
                    || currentMode == 4
                    || currentMode == 9
                    || currentMode == 8
            ) {
                //如果是计重商品，则不对QTY进行默认赋值为1
                if (!product.isScaleWeighing()) {
                    // Non-weighed products start at 1, whatever quantity was passed in.
                    product.setQty(BigDecimal.ONE);
                }

                // Stays -1 while the product is not in funProducts; onProductCountChanged and
                // showLabelPrintInput take it as the list position.
                int index = -1;
                // && binds tighter than ||, so each deduct flag pairs with its own mode, and both
                // must also be in batch print mode with a counting-or-weighting product. In that
                // case the quantity becomes zero, funProducts is not searched, and index stays -1.
                if ((currentMode == 9 && GlobalConfig.countingDeduct || currentMode == 4 && GlobalConfig.weightingDeduct)
                        && SellingManager.isBatchPrintMode() && product.getSdkProduct().isCountingOrWeighting()) {
                    product.setQty(BigDecimal.ZERO);
                } else {
                    //已在列表中的商品，沿用列表中的商品及其位置
                    int size = AppState.sellingManager.funProducts.size();
                    // On a match, the passed product is replaced by the list entry, so later price
                    // and supplier changes land on that entry and its position is reused.
                    for (int i = 0; i < size; i++) {
                        Product product1 = AppState.sellingManager.funProducts.get(i);
                        if (sdkProduct.equals(product1.getSdkProduct())) {
                            product = product1;
                            index = i;
                            break;
                        }
                    }
                }

                if (currentMode == 8) {
                    // The quantity is cleared before the label input opens, so no count is preset.
                    product.setQty(null);
                    showLabelPrintInput(product, index);
                } else {
                    // Sent as 0 when no user is signed in.
                    long userId = 0;
                    if (currentMode == 4) {
                        // With online prices, a cached price skips the request and goes on to the
                        // shared call below. A miss shows loading, requests the price and returns,
                        // leaving the callback to finish the add.
                        if (ProductPriceApi.isOnlinePriceEnabled()) {
                            BigDecimal price = AppState.flowPriceCache.get(product.getSdkProduct().getUid());
                            if (price == null) {
                                //获取在线流出价设置
                                showLoading(R.string.get_flow_out_price);

                                SdkUser syncUser = AppState.sdkUser;
                                if (syncUser != null) {
                                    userId = syncUser.getUserId();
                                }
                                // Copied into effectively final locals so the anonymous callback
                                // can capture them, since product and index are reassigned above.
                                int finalIndex = index;
                                Product finalProduct = product;
                                ProductPriceApi.fetchFlowOutPrice(new Long[]{product.getSdkProduct().getUid()}, userId, new ApiCallback() {
                                    @Override
                                    public void error(ApiRespondData response) {
                                        dismissLoading();
                                        showToast(response.getAllErrorMessage());
                                    }

                                    @Override
                                    public void success(ApiRespondData response) {
                                        dismissLoading();
                                        if (response.isSuccess()) {
                                            ProductFlowOutPrice[] prices = (ProductFlowOutPrice[]) response.getResult();
                                            if (prices != null) {
                                                for (ProductFlowOutPrice op : prices) {
                                                    BigDecimal price1 = BigDecimal.ZERO;
                                                    // priceTypeIndex 4 or 11 takes the out price and any
                                                    // other value takes the buy price; either falls back
                                                    // to the product's own buy price when the server
                                                    // sends null. With priceTypeIndex 4, a null outPrice
                                                    // and a buy price of 8.50, the cached value is 8.50.
                                                    if ((GlobalConfig.priceTypeIndex == 4 || GlobalConfig.priceTypeIndex == 11)) {
                                                        price1 = op.getOutPrice();
                                                        if (price1 == null) {
                                                            price1 = finalProduct.getSdkProduct().getBuyPrice();
                                                        }
                                                    } else {
                                                        price1 = op.getBuyPrice();
                                                        if (price1 == null) {
                                                            price1 = finalProduct.getSdkProduct().getBuyPrice();
                                                        }
                                                    }
                                                    // Every returned uid is cached, and finalProduct's
                                                    // buy price is set on each pass, so for the single
                                                    // requested uid the product ends with that price.
                                                    AppState.flowPriceCache.put(op.getProductUid(), price1);
                                                    finalProduct.getSdkProduct().setBuyPrice(price1);
                                                }
                                            }
                                            // Runs even when the result array is null, using
                                            // whatever buy price the product already has.
                                            onProductCountChanged(currentMode, finalProduct, finalIndex);
                                        } else {
                                            showToast(response.getAllErrorMessage());
                                        }
                                    }
                                });
                                return;
                            }
                        } else if (index == -1) {
                            //按配置的价格类型设置进货价
                            switch (GlobalConfig.priceTypeIndex) {
                                // Used only when online prices are off and the product is not yet
                                // listed. priceTypeIndex 2 copies the sell price, 3 copies sell
                                // price 2, and any other value keeps the buy price. A null
                                // priceTypeIndex would throw when the switch unboxes it.
                                case 2:
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                                    break;
                                case 3:
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                                    break;
                                default:
                                    sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                                    break;
                            }
                        }
                    } else if (currentMode == 5) {
                        // A null cache sends the product straight to onProductCountChanged and
                        // returns. With a cache, a hit goes on to the shared call below and a miss
                        // requests the price first.
                        if (AppState.flowPriceCache != null) {
                            BigDecimal price = AppState.flowPriceCache.get(product.getSdkProduct().getUid());
                            if (price == null) {
                                showLoading(R.string.get_flow_request_price);
                                //获取在线申请流入价
                                int finalIndex = index;
                                Product finalProduct = product;
                                ProductPriceApi.fetchFlowPrice(new Long[]{product.getSdkProduct().getUid()}, new ApiCallback() {
                                    @Override
                                    public void error(ApiRespondData response) {
                                        dismissLoading();
                                        showToast(response.getAllErrorMessage());
                                    }

                                    @Override
                                    public void success(ApiRespondData response) {
                                        dismissLoading();
                                        if (response.isSuccess()) {
                                            ProductFlowOutPrice[] prices = (ProductFlowOutPrice[]) response.getResult();
                                            if (prices != null) {
                                                for (ProductFlowOutPrice op : prices) {
                                                    // Caches the server's buy price as given, with no
                                                    // fallback for null; unlike mode 4, the product's
                                                    // own buy price is left unchanged.
                                                    AppState.flowPriceCache.put(op.getProductUid(), op.getBuyPrice());
                                                }
                                            }
                                            onProductCountChanged(currentMode, finalProduct, finalIndex);
                                        } else {
                                            showToast(response.getAllErrorMessage());
                                        }
                                    }
                                });
                                return;
                            }
                        } else {
                            onProductCountChanged(currentMode, product, index);
                            return;
                        }
                    }

                    //补充供应商信息
                    if (currentMode == 9 && index == -1) {
                        // Supplier data is filled only for mode 9 products that are new to the
                        // list. A set default supplier takes precedence and leaves prices alone.
                        if (AppState.defaultSupplier != null) {
                            sdkProduct.setSdkSupplier(AppState.defaultSupplier);
                        } else if (SellingManager.isPrintableMode()) {
                            //用最后一次进货价，有单位时按单位换算
                            List<SyncProductPrice> productPrices = ProductPriceDao.getInstance().query("productUid=?", new String[]{sdkProduct.getUid() + ""});
                            // Uses the first price row only. With a nonzero unit uid, the last buy
                            // price goes through getConvertUnitBuyPrice with 0L as its first
                            // argument; a null or 0 unit uses it unchanged. Without any price row,
                            // the buy price is kept.
                            if (ListUtil.hasItems(productPrices)) {
                                BigDecimal lastBuyPrice = productPrices.get(0).getLastBuyPrice();
                                Long productUnitUid = product.getProductUnitUid();
                                if (productUnitUid != null && productUnitUid != 0) {
                                    sdkProduct.setBuyPrice(sdkProduct.getConvertUnitBuyPrice(Long.valueOf(0L), productUnitUid, lastBuyPrice));
                                } else {
                                    sdkProduct.setBuyPrice(lastBuyPrice);
                                }
                            }
                        } else {
                            //查询商品供应商关联
                            List<SdkProductSupplierRange> productSupplierRanges = ProductSupplierRangeDao.getInstance().query("productUid=? AND sourceType=? AND supplierUid <>0", new String[]{sdkProduct.getUid() + "", "1"});

                            SdkSupplier matchedSupplier = null;
                            // 用指定供应商
                            if (ListUtil.hasItems(productSupplierRanges)) {
                                SdkProductSupplierRange productSupplierRange = null;
                                //查找默认供应商
                                for (SdkProductSupplierRange supplierRange : productSupplierRanges) {
                                    // The first row with isDefault 1 is used. If rows exist but
                                    // none is marked default, no supplier is matched and the
                                    // product's supplier is cleared below.
                                    if (supplierRange.getIsDefault() == 1) {
                                        productSupplierRange = supplierRange;
                                        break;
                                    }
                                }
                                if (productSupplierRange != null) {
                                    for (SdkSupplier supplier : AppState.suppliers) {
                                        // The supplier must also be present in AppState.suppliers.
                                        // The row's buy price replaces the product's only when it
                                        // is not null.
                                        if (supplier.getUid() == productSupplierRange.getSupplierUid()) {
                                            if (productSupplierRange.getBuyPrice() != null) {
                                                sdkProduct.setBuyPrice(productSupplierRange.getBuyPrice());
                                            }
                                            matchedSupplier = supplier;
                                            break;
                                        }
                                    }
                                }
                            }
                            //用商品自带的供应商
                            else if (sdkProduct.getSdkSupplier() != null) {
                                for (SdkSupplier supplier : AppState.suppliers) {
                                    if (supplier.getUid() == sdkProduct.getSdkSupplier().getUid()) {
                                        matchedSupplier = supplier;
                                        break;
                                    }
                                }
                            }
                            //找不到对应供应商时清空
                            sdkProduct.setSdkSupplier(matchedSupplier);
                        }
                    }

                    // Common finish for modes 4, 5 and 9 when no price request was needed.
                    onProductCountChanged(currentMode, product, index);
                }

            }
        }
    }

    /**
     * 在线支付中，不让用户修改购物车商品
     */
    public boolean checkOnlinePayLocked(String tag) {
        // The tag parameter shadows the activity's field, so this.tagPrefix is the log tag and the
        // parameter only names the caller. It returns true after showing a tip, and callers must
        // stop at that point.
        if (isOnlinePaying || customerBound) {
            AppLogger.getInstance().log(this.tagPrefix, "在线支付中禁止修改购物车：source=", tag
                    , ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", customerBound
                    , ", onlinePayAmount=", cachedAmount, ", onlinePayCode=", onlinePayCode, ", preTicketUid=", AppState.sellingManager.orderUid);
            showTip(getString(R.string.online_pay_cart_locked_tip));
            return true;
        } else {
            AppLogger.getInstance().log("isOnlinePayingCartLocked：source=", tag
                    , ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", customerBound);
            return false;
        }
    }

    /**
     * 准备订单的语音提醒功能
     */
    public void prepareSyncSound() {
        AppLog.info("prepareCheckSyncSound");
        // Plays at most 4 streams at once on the notification stream; 0 is the srcQuality
        // argument.
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
        // load returns an id at once while decoding goes on in the background, so an id can exist
        // before its sound is playable.
        dingdongSoundId = soundPool.load(this, R.raw.dingdong, 0);
        //新订单声音
        if (LocaleUtil.isHongKongLocale()) {
            newOrderSoundId = soundPool.load(this, R.raw.new_order_xianggang, 0);
        } else if (ClickUtil.isEnLocalVersion()) {
            newOrderSoundId = soundPool.load(this, R.raw.new_order_en, 0);
        } else {
            newOrderSoundId = soundPool.load(this, R.raw.new_order, 0);
        }
        // the new-order alerts (runSyncCheckTask, playOrderSound) play it as menuIndex
        menuIndex = newOrderSoundId;
        //新预约订单
        appointmentSoundId = soundPool.load(this, R.raw.new_appointment_order, 0);
        //订单取消声音
        cancelOrderSoundId = soundPool.load(this, R.raw.cancel_order, 0);
        //无商品提醒
        noProductSoundId = soundPool.load(this, R.raw.no_product, 0);
        //无商品提醒
        noProductSecondSoundId = soundPool.load(this, R.raw.no_product_2, 0);
        //低收入订单提醒
        lowIncomeSoundId = soundPool.load(this, R.raw.low_income_order, 0);
        //降级提醒
        downGradeSoundId = soundPool.load(this, R.raw.ele_down_grade_order, 0);
        //ele低收入订单提醒
        eleLowIncomeSoundId = soundPool.load(this, R.raw.ele_low_income_order, 0);
        //同步通知
        flowSyncSoundId = soundPool.load(this, R.raw.flow_sync_notify, 0);

        AppLog.info("prepareCheckSyncSound soundIdDingdong = " + dingdongSoundId);
        AppLog.info("prepareCheckSyncSound soundIdNewOrder = " + newOrderSoundId);
        AppLog.info("prepareCheckSyncSound soundIdCancelOrder = " + cancelOrderSoundId);
        AppLog.info("prepareCheckSyncSound soundIdNoProduct = " + noProductSoundId);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AppLogger.getInstance().log("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                // Readiness is tracked only for the new-order and dingdong sounds. Status 0 means
                // success, and any other status leaves the flag false.
                if (newOrderSoundId == sampleId && status == 0) {
                    isNewOrderSoundReady = true;
                }
                if (dingdongSoundId == sampleId && status == 0) {
                    isDingdongSoundReady = true;
                }
            }
        });
    }

    /*
     * MainActivity drives the main selling screen. Grid clicks, keyboard shortcuts and price
     * adjustments all act on the shared AppState.sellingManager. Stock-taking, food-check estimate and
     * recovery, and supplier requests go onto ManagerApp's request queue, each tagged with this.tagPrefix
     * plus a fixed suffix and registered with addRequestTag. The longer requests show a LoadingDialog
     * built with the same tag and kept in loadingDialog. A daemon Timer, rebuilt by startCheckSync
     * from the device's sync-check level, periodically calls runSyncCheckTask. checkExProductConfirm
     * calls itself again from its dialog callbacks, so a point-exchange choice is asked for once and
     * then the discount is recalculated.
     */
    private boolean hasUnsaved = false;
    /**
     * Together with lastPluClickTime, this is read by the grid click handlers to drop a repeat
     * click arriving within 15 ms.
     */
    private int lastClickedPosition;
    private long lastPluClickTime;
    private boolean firstLoad;

    /**
     * Returns true only when a confirmation dialog was shown, telling the caller to stop and wait;
     * every other path returns false. Sell mode 2 in simplified mode and sell mode 13 skip the
     * check. A pending recalc flag is consumed here: it is cleared and this call returns without
     * checking, so only the next call asks.
     */
    public boolean checkExProductConfirm(boolean recalc) {
        if (AppState.sellingManager.sellMode == 2 && DeviceUtil.isSimplifiedMode()) {
            return false;
        }
        SellingManager sellingManager = AppState.sellingManager;
        if (sellingManager.sellMode == 13) {
            return false;
        }

        if (sellingManager.recalcPending) {
            sellingManager.recalcPending = false;
            return false;
        }

        // exProductStatus belongs to the whole sale, not to one item, so the first exchangeable
        // product triggers a single dialog covering all of them. Once the status is 1 or -1, no
        // product matches again.
        for (Product item : sellingManager.sellingData.products) {
            SdkProduct sdkProduct = item.getSdkProduct();
            if (AppState.sellingManager.canExchangeByPoint(sdkProduct) && AppState.sellingManager.sellingData.exProductStatus == 0) {
                // When no dialog can be shown, the status stays 0 and no recalculation runs, so
                // the next call asks again.
                if (!FragmentNavigator.canShowDialog()) {
                    return false;
                }
                BaseDialogFragment callback = WarningDialogFragment.newInstance(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.warning, cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.confirm_use_ex_product);
                callback.setCallback(new BaseDialogFragment.DialogCallback() {
                    // Cancel and negative both mark the choice as declined (-1) and re-enter with
                    // recalc=true. Because the status is no longer 0, the re-entry skips the loop
                    // and recalculates discounts.
                    @Override
                    public void onCancel() {
                        AppState.sellingManager.sellingData.exProductStatus = -1;
                        MainActivity.this.checkExProductConfirm(true);
                    }

                    @Override
                    public void onNegative() {
                        AppState.sellingManager.sellingData.exProductStatus = -1;
                        MainActivity.this.checkExProductConfirm(true);
                    }

                    // Accepting sets status 1 and resets exProductConfirmed before re-entering, so
                    // the later recalculation sees a fresh, unconfirmed exchange.
                    @Override
                    public void onConfirm(Intent intent) {
                        SellingData state = AppState.sellingManager.sellingData;
                        state.exProductStatus = 1;
                        state.exProductConfirmed = false;
                        MainActivity.this.checkExProductConfirm(true);
                    }
                });
                callback.show(this);
                return true;
            }
        }

        // Only callers passing true, such as the dialog callbacks above, trigger an asynchronous
        // discount recalculation.
        if (recalc) {
            AppState.sellingManager.recalcDiscountAsync();
        }

        return false;
    }

    /**
     * The picked hang order comes back through the standard onActivityResult path with request
     * code 12345.
     */
    public void openHangGetActivity() {
        // 打开取挂单Activity
        Intent intent = new Intent(this, HangGetActivity.class);
        startActivityForResult(intent, 12345);
    }

    public void submitElemeOrder(ProductOrderAndItems productOrderAndItems) {
        // The event is posted on the bus only when both checks hold; otherwise the call
        // does nothing.
        if (isLowIncomeWaimai(productOrderAndItems) && productOrderAndItems.isElemeWaimai()) {
            ElemeOrderEvent orderEvent = new ElemeOrderEvent(productOrderAndItems);
            BusProvider.getInstance().post(orderEvent);
        }
    }

    // 提交盘点/沽清/置0单据
    public void submitStockTaking(List<Product> products, boolean isClearStock, boolean isForFoodCheck, String taskName,
                                  boolean isSet0, @Nullable String checkAction) {
        // Builds one stock-taking item per product and, when isSet0, one zero-stock item per
        // untaken product. It sets the remark and operate type, then hands the record to
        // postStockTaking. The Product objects passed in are changed in place: their qty, unit and
        // possibly flag are overwritten.
        SdkStockTaking mStockTakingFromServer = new SdkStockTaking();
        mStockTakingFromServer.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        // 列表
        List<SdkStockTakingItem> itemList = new ArrayList<>(products.size());
        for (Product product : products) {
            SdkStockTakingItem sdkStockTakingItem = new SdkStockTakingItem();
            sdkStockTakingItem.setProductUid(product.getSdkProduct().getUid());
            product.getFlag();
            BigDecimal stockQty;
            // Clearing needs both isClearStock and isForFoodCheck. With isClearStock alone, the
            // base-unit branch runs, but the item still gets the clear remark below. The flag
            // -993684 set here is what recoverFoodCheck later searches for.
            if (isClearStock && isForFoodCheck) {
                // 沽清
                stockQty = DecimalUtil.CLEAR_STOCK_QTY;
                product.setFlag(-993684);
            } else {
                // 换算成基本单位的数量
                stockQty = product.getBaseUnitQty();

                // Switches the product to its base unit so that the unit uid and name sent below
                // describe the base-unit quantity. If no unit is marked base, the product keeps
                // whatever unit it already had.
                for (SdkProductUnit sdkProductUnit : product.getSdkProduct().getSdkProductUnits()) {
                    if (sdkProductUnit.isBase()) {
                        SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();
                        product.setProductUnitName(syncProductUnit.getName());
                        product.setProductUnitUid(syncProductUnit.getUid());
                        break;
                    }
                }
            }

            // The same quantity is written both to the product and to the item's new stock, so the
            // local product reflects what is submitted.
            product.setQty(stockQty);
            sdkStockTakingItem.setNewStock(stockQty);
            sdkStockTakingItem.setTakingStockUnitUid(product.getProductUnitUid());
            sdkStockTakingItem.setProductUnitName(product.getProductUnitName());

            if (isClearStock) {
                sdkStockTakingItem.setRemark("沽清");
            }

            itemList.add(sdkStockTakingItem);
        }

        // Every product that queryUntakenProducts returns gets new stock 0 and the remark 置0, with
        // no unit set. A null cursor adds nothing.
        if (isSet0) {
            // 没有进行盘点的商品库存置0
            Cursor cursor = StockTakingDao.getInstance().queryUntakenProducts();
            if (cursor != null) {
                // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop body
                // never runs and the cursor is still closed.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem sdkStockTakingItem = new SdkStockTakingItem();
                    sdkStockTakingItem.setProductUid(cursor.getLong(cursor.getColumnIndex("product.uid")));
                    sdkStockTakingItem.setNewStock(BigDecimal.ZERO);
                    sdkStockTakingItem.setRemark("置0");

                    itemList.add(sdkStockTakingItem);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        mStockTakingFromServer.setSdkStockTakingItems(itemList);

        // The clear remark takes precedence over the set-0 remark, and a non-empty taskName is
        // appended after " - ". For example, isClearStock with taskName "A" gives "沽清 - A". A
        // plain stock-taking uses taskName alone, or null when it is empty.
        if (isClearStock) {
            mStockTakingFromServer.setRemark("沽清" + (StringUtil.isEmpty(taskName) ? "" : " - " + taskName));
        } else if (isSet0) {
            mStockTakingFromServer.setRemark("置 0 盘点" + (StringUtil.isEmpty(taskName) ? "" : " - " + taskName));
        } else {
            mStockTakingFromServer.setRemark(StringUtil.isEmpty(taskName) ? null : taskName);
        }

        // Operate type is 1 when the configuration id checked here is enabled, and 2 otherwise.
        mStockTakingFromServer.setOperateType(AppState.hasAuth(1369619075620456481L) ? 1 : 2);
        postStockTaking(mStockTakingFromServer, checkAction);
    }

    /**
     * checkAction is kept on the activity and also sent as submitType. The request tag doubles as
     * the LoadingDialog's tag, tying the dialog to this request.
     */
    public void postStockTaking(SdkStockTaking sdkStockTaking, @Nullable String checkAction) {
        this.checkAction = checkAction;
        String url = ApiConfig.buildAuthUrl("auth/pad/stocktaking/add/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkStockTaking", sdkStockTaking);
        params.put("submitType", checkAction);

        String tag = this.tagPrefix + "product-check";
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        // The message depends on sellingManager.zeroCheck, showing the zero-check text instead of
        // the ordinary check text.
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(AppState.sellingManager.zeroCheck
                ? cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.check_zero_ing
                : cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.check_ing));
        loadingDialog.show(this);
    }

    /**
     * Acts as a throttle: it returns true at most once per checkIntervalMs and records the time
     * only on success. With an interval of 500 and the last time at 1000, a call at 1300 returns
     * false, and a call at 1501 returns true and stores 1501.
     */
    public boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime > checkIntervalMs) {
            lastCheckTime = now;
            return true;
        }
        return false;
    }

    /**
     * Sends the estimate DTO, logged as JSON first. It uses the suffix "product-food_check", which
     * is distinct from the recovery request's "product-food-check-recovery", so the two responses
     * carry different tags.
     */
    public void postEstimateProductStock(SdkEstimateProductDto estimateProductDto) {
        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/product/estimateProductStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("estimateProductDto", estimateProductDto);

        AppLog.i("lll" + JsonUtil.getGson().toJson(estimateProductDto));
        String tag = this.tagPrefix + "product-food_check";
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.check_zero_ing));
        loadingDialog.show(this);
    }

    /**
     * Each product in funProducts is passed to saveFunProduct, except in sell mode 3 on a special
     * device, where the products come from ProductSelectionHolder. funProducts is then emptied,
     * the visible sell or search fragment is refreshed, and the cache is set to null.
     */
    public void clearSellItems() {
        List<Product> keepPs = AppState.sellingManager.funProducts;
        if (saleState.sellMode == 3) {
            if (DeviceSettings.isSpecialDevice()) {
                keepPs = ProductSelectionHolder.getProducts();
            }
        }

        for (Product product : keepPs) {
            AppState.sellingManager.saveFunProduct(product);
        }

        AppState.sellingManager.funProducts.clear();

        // getClass() matches the exact fragment class, so a subclass of either fragment is not
        // refreshed.
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refresh(1);
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refresh(1);
        }
        AppState.displayProducts.clear();
    }

    public void go2ProductSelect(int selectType, String productName, List<SdkProduct> results) {
        // Repeated calls inside the fast-click window under the same key are dropped.
        if (ClickUtil.isFastClick("go2ProductSelect")) {
            return;
        }

        showFragment(ProductSelectFragment.newInstance(selectType, productName, results));
    }

    /**
     * Collects every fun product carrying the flag set by submitStockTaking for cleared items,
     * pairing its uid with its current qty as the stock to restore.
     */
    public void recoverFoodCheck() {
        List<SdkReEstimateProductWithStockDto> items = new ArrayList<>();
        for (Product product : AppState.sellingManager.funProducts) {
            if (product.getFlag() == -993684) {
                SdkReEstimateProductWithStockDto temp = new SdkReEstimateProductWithStockDto();
                temp.setProductUid(product.getSdkProduct().getUid());
                temp.setProductStock(product.getQty());
                items.add(temp);
            }
        }
        String tag = this.tagPrefix + "product-food-check-recovery";
        // The tag is registered before branching, so both the synthetic reply and the network
        // reply use a registered tag.
        addRequestTag(tag);
        // When nothing is flagged, no request is sent. A success response with the same tag is
        // built locally and passed straight to onHttpRespond, so callers see the same completion
        // path.
        if (ListUtil.isEmpty(items)) {
            ApiRespondData apiRespondData = new ApiRespondData();
            apiRespondData.setStatus("success");
            apiRespondData.setTag(this.tagPrefix + "product-food-check-recovery");
            onHttpRespond(apiRespondData);
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.posHost, "pos/v1/product/updateCateSellStateToNormalAndUpdateStock");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("items", items);

        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);

        // An estimate or stock-taking dialog that is still showing is reused instead of stacking a
        // second one.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.check_zero_ing));
            loadingDialog.show(this);
        }
    }

    /**
     * prepareRequest runs before the request is queued. The response is parsed as an SdkSupplier
     * array and returned under the "getSupplier" tag.
     */
    public void fetchSuppliers() {
        showLoading();
        String url = ApiConfig.buildAuthUrl("auth/suppliers/get/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        String tag = this.tagPrefix + "getSupplier";
        ApiRequest request = new ApiRequest(url, params, SdkSupplier[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Ignores a repeat on the same position within 15 ms and any click while the selling manager
     * is busy. It resolves the product from AppState.displayProducts by position and syncs its
     * negative stock before deciding how to add it.
     */
    public void onPluGridClick(int pos) {
        AppLog.i("pluGridClick position = " + pos);
        if (lastClickedPosition == pos && System.currentTimeMillis() - lastPluClickTime < 15L) {
            return;
        }

        if (AppState.sellingManager.isBusy()) {
            return;
        }

        Product product = AppState.displayProducts.get(pos);
        syncNegativeStock(product);

        // In product-select mode, a product with more variants is resolved by search. A non-empty
        // attribute5 barcode is searched with type 5 and opens the select fragment; otherwise the
        // show barcode is searched with type 1 and offered through showProductChoices.
        if (SellingManager.useProductSelect()) {
            if (product.isHasMore()) {
                String showBarcode = product.getShowBarcode();
                String bindBarcode = product.getSdkProduct().getAttribute5();
                if (TextUtils.isEmpty(bindBarcode)) {
                    showProductChoices(showBarcode, AppState.sellingManager.searchProducts(showBarcode, 1));
                } else {
                    List<SdkProduct> results = AppState.sellingManager.searchProducts(bindBarcode, 5);
                    go2ProductSelect(5, product.getSdkProduct().getName(), results);
                }
            } else {
                prepareAddProduct(product, false);
            }
        } else {
            if (product.isHasMore()) {
                // Without product-select mode, a multi-variant product with noStock == 1 is
                // handled differently. Every match from the same search rule is added to
                // funProducts at quantity zero, and a type-5 ProductSelectedEvent is posted. Other
                // multi-variant products open the multi-specification input popup.
                if (product.getSdkProduct().getNoStock() == 1) {

                    String showBarcode = product.getShowBarcode();
                    String bindBarcode = product.getSdkProduct().getAttribute5();

                    List<SdkProduct> sdkProducts;

                    if (TextUtils.isEmpty(bindBarcode)) {
                        sdkProducts = AppState.sellingManager.searchProducts(showBarcode, 1);
                    } else {
                        sdkProducts = AppState.sellingManager.searchProducts(bindBarcode, 5);
                    }

                    for (SdkProduct sdkProduct : sdkProducts) {
                        Product fp = new Product(sdkProduct, BigDecimal.ZERO);
                        AppState.sellingManager.funProducts.add(fp);
                    }

                    ProductSelectedEvent eventBus = new ProductSelectedEvent();
                    eventBus.setType(5);
                    eventBus.setProduct(product);
                    BusProvider.getInstance().post(eventBus);
                } else {
                    showFragment(PopMultiSpecificationInputFragment.newInstance(product));
                }
            } else {
                // A product without more variants is added directly, with false as the second
                // argument.
                prepareAddProduct(product, false);
            }
        }
    }

    // 停止定时同步检查
    public void stopCheckSync() {
        AppLog.i("stopCheckSyncTask");

        // The task is cancelled before its timer, and both references are nulled so startCheckSync
        // can build fresh ones. Calling this when nothing is scheduled does nothing.
        if (checkSyncTimerTask != null) {
            checkSyncTimerTask.cancel();
            checkSyncTimerTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void onProductGridClickByUid(long productUid) {
        AppLog.i("productGridClickByUid uid = " + productUid);
        // Unlike onPluGridClick, only elapsed time is compared, not position. An online-pay lock
        // also blocks the click.
        if (System.currentTimeMillis() - lastPluClickTime < 15L) {
            return;
        }
        if (AppState.sellingManager.isBusy()) {
            return;
        }
        if (checkOnlinePayLocked("MainActivity.productGridClickByUid")) {
            return;
        }
        // Goes through handleScannedProduct, the same route as a scanned product, rather than the
        // grid's variant logic.
        Product product = SellingManager.findProductByUid(productUid);
        syncNegativeStock(product);
        selectProduct(product);
    }

    public void go2AdjustProductPriceByUid(long productUid) {
        AppLog.i("XXX go2AdjustProductPrice");
        // Only the sell fragment can host the price popup; on any other screen the call returns
        // without effect.
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }

        PopAdjustProductPriceNew adjustPricePopup = PopAdjustProductPriceNew.Companion.getInstance();
        SdkProduct sdkProduct = ProductDao.getInstance().queryByUid(productUid);
        // An unknown uid leaves the popup unshown.
        if (sdkProduct != null) {
            adjustPricePopup.setProduct(sdkProduct);

            // 查询当前价格
            List<SdkCurrentPrice> currentPrices = CurrentPriceDao.getInstance().query("productUid=?", new String[]{"" + productUid});
            // Only the first current-price row is used to prefill both the current and the
            // customer price.
            if (ListUtil.isNotEmpty(currentPrices)) {
                adjustPricePopup.setCurrentPrice(currentPrices.get(0).getCurrentPrice());
                adjustPricePopup.setCustomerPrice(currentPrices.get(0).getCustomerPrice());
            }

            // After a price change, the sell fragment's prices are refreshed so the cart shows the
            // new value.
            adjustPricePopup.setPriceChangeListener(new PopAdjustProductPriceNew.PriceChangeListener() {
                @Override
                public void onPriceChanged(BigDecimal newPrice) {
                    ((MainSellFragment) MainActivity.this.currentFragment).refreshPrices();
                }
            });

            showFragment(adjustPricePopup);
        }
    }

    void requireAuthForAction(Integer action) {
        // Device types 3 and 4 always require authorization. Other types skip the dialog only when
        // a cashier is logged in with authBackend 1. Selecting a cashier opens the setting for
        // action, and cancelling does nothing.
        int deviceType = GlobalConfig.deviceType;
        if (deviceType != 3 && deviceType != 4) {
            if (AppState.cashierData.getLoginCashier() == null || AppState.cashierData.getLoginCashier().getAuthBackend() != 1) {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(222220L);
                dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthorized(SdkCashier cashier) {
                        MainActivity.this.goToSetting(action);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(this);
            } else {
                goToSetting(action);
            }
        } else {
            AuthDialogFragment dialog = AuthDialogFragment.newInstance(222220L);
            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    MainActivity.this.goToSetting(action);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show(this);
        }
    }

    /**
     * Removes one unit from the focused line. getCurrentFragmentCount supplies the position, and
     * -1 shows a toast. Positions past the end of the relevant list are ignored.
     */
    public void subtractFocusedProduct() {
        if (checkOnlinePayLocked("MainActivity.subtractFocusedProduct")) {
            return;
        }
        final int focusPosition;
        focusPosition = getCurrentFragmentCount();
        focusedIndex = focusPosition;
        if (focusPosition == -1) {
            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.not_select_product);
            return;
        }
        // On the sell fragment the position indexes groupProducts. A main product with merge/split
        // allowed and qty above 1 drops by one and is replaced in place; for example, 3 becomes 2.
        // Qty 1, or merge/split disabled, removes the line. A group with no main product is
        // deleted whole, and focus is reset.
        if (currentFragment instanceof MainSellFragment) {
            if (focusPosition < AppState.sellingManager.groupProducts.size()) {
                GroupProduct groupProduct = AppState.sellingManager.groupProducts.get(focusedIndex);
                Product mainProduct = groupProduct.getMainProduct();
                if (mainProduct != null) {
                    if (mainProduct.getDisableMergeAndSplit() == 0 && mainProduct.getQty().compareTo(BigDecimal.ONE) > 0) {
                        BigDecimal oldQty = mainProduct.getQty();
                        mainProduct.setQty(mainProduct.getQty().subtract(BigDecimal.ONE));
                        AppLogger.getInstance().log(tagPrefix, "快捷键减少商品数量 subtractFocusedProduct MainSellFragment：", ProductDescriber.describe(mainProduct), ", position=", focusedIndex, ", oldQty=", oldQty, ", newQty=", mainProduct.getQty(), ", keySource=keyboard");
                        AppState.sellingManager.replaceGroupProduct(mainProduct, focusedIndex);
                    } else {
                        AppLogger.getInstance().log(tagPrefix, "快捷键删除商品 subtractFocusedProduct MainSellFragment：", ProductDescriber.describe(mainProduct), ", position=", focusedIndex, ", keySource=keyboard");
                        AppState.sellingManager.removeAt(focusedIndex);
                    }
                } else {
                    AppLogger.getInstance().log(tagPrefix, "快捷键删除套餐/组合商品 subtractFocusedProduct MainSellFragment：position=", focusedIndex, ", groupName=", groupProduct.getGroupName(), ", groupQty=", groupProduct.getGroupQty(), ", keySource=keyboard");
                    AppState.sellingManager.deleteGroup(focusedIndex, true);
                    focusedIndex = -1;
                }
            }
        } else {
            // Elsewhere the position indexes state.products. A qty of at least 1 drops by one, and
            // reaching zero removes the line and clears focus; for example, qty 1 is removed and
            // qty 2 becomes 1. A qty below 1, such as 0.5, is left unchanged.
            if (focusPosition < AppState.sellingManager.sellingData.products.size()) {
                BigDecimal currentQty = AppState.sellingManager.sellingData.products.get(focusedIndex).getQty();
                if (currentQty.compareTo(BigDecimal.ONE) >= 0) {
                    BigDecimal newQty = currentQty.subtract(BigDecimal.ONE);
                    if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                        Product productToDelete = AppState.sellingManager.sellingData.products.get(focusedIndex);
                        AppLogger.getInstance().log(tagPrefix, "快捷键删除商品 subtractFocusedProduct MainSearchFragment：", ProductDescriber.describe(productToDelete), ", position=", focusedIndex, ", keySource=keyboard");
                        AppState.sellingManager.removeProductAt(focusedIndex);
                        focusedIndex = -1;
                    } else {
                        Product product = AppState.sellingManager.sellingData.products.get(focusedIndex);
                        BigDecimal oldQty = product.getQty();
                        product.setQty(newQty);
                        AppLogger.getInstance().log(tagPrefix, "快捷键减少商品数量 subtractFocusedProduct MainSearchFragment：", ProductDescriber.describe(product), ", position=", focusedIndex, ", oldQty=", oldQty, ", newQty=", product.getQty(), ", keySource=keyboard");

                        // The changed product is written back at the same index through
                        // addProductAt, with both flags true.
                        AppState.sellingManager.addProductAt(product, focusedIndex, true, true);
                    }
                }
            }
        }

    }

    /**
     * Same flow as go2AdjustProductPriceByUid, but it takes the SdkProduct directly, so there is
     * no database lookup and no null check.
     */
    public void go2AdjustProductPrice(SdkProduct product) {
        AppLog.i("XXX go2AdjustProductPrice");
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }

        PopAdjustProductPriceNew adjustPricePopup = PopAdjustProductPriceNew.Companion.getInstance();
        adjustPricePopup.setProduct(product);

        // 查询当前价格
        List<SdkCurrentPrice> currentPrices = CurrentPriceDao.getInstance().query("productUid=?", new String[]{"" + product.getUid()});
        if (ListUtil.isNotEmpty(currentPrices)) {
            adjustPricePopup.setCurrentPrice(currentPrices.get(0).getCurrentPrice());
            adjustPricePopup.setCustomerPrice(currentPrices.get(0).getCustomerPrice());
        }

        adjustPricePopup.setPriceChangeListener(new PopAdjustProductPriceNew.PriceChangeListener() {
            @Override
            public void onPriceChanged(BigDecimal newPrice) {
                ((MainSellFragment) MainActivity.this.currentFragment).refreshPrices();
            }
        });

        showFragment(adjustPricePopup);
    }

    /**
     * Returns at once when the level is unchanged, so repeated calls don't restart the timer.
     * Levels 1 to 5 map to 1, 2, 3, 5 and 10 minutes, and level 0 means no check. An unlisted
     * level keeps the previous interval.
     */
    public void startCheckSync() {
        AppLog.i("checkSyncTask");

        int level = DeviceSettings.getSyncCheckLevel();
        if (level == lastSyncLevel) {
            return;
        }

        lastSyncLevel = level;
        // 检查级别对应的通知间隔，-1 表示不检查
        switch (level) {
            case 0:
                notifyIntervalMillis = -1;
                break;
            case 1:
                notifyIntervalMillis = 60000;
                break;
            case 2:
                notifyIntervalMillis = 120000;
                break;
            case 3:
                notifyIntervalMillis = 180000;
                break;
            case 4:
                notifyIntervalMillis = 300000;
                break;
            case 5:
                notifyIntervalMillis = 600000;
                break;
        }
        AppLog.i("notifyIntervalTime = " + notifyIntervalMillis);

        // Any existing timer is stopped before a new one is created, so at most one check-sync
        // timer runs.
        stopCheckSync();
        if (notifyIntervalMillis != -1) {
            // The timer is a daemon thread, so it does not keep the process alive. The task's
            // first run comes 2 s after scheduling and then repeats every interval; for example,
            // level 4 runs at 2 s, then every 300000 ms.
            refreshTimer = new Timer("check-sync", true);
            checkSyncTimerTask = new TimerTask() {
                @Override
                public void run() {
                    AppLog.i("timerTask run");
                    // runSyncCheckTask runs on the timer thread, not the UI thread, and only when
                    // deviceType is 0.
                    if (GlobalConfig.deviceType == 0) {
                        MainActivity.this.runSyncCheckTask();
                    }
                }
            };

            refreshTimer.schedule(checkSyncTimerTask, 2000L, notifyIntervalMillis);
        }
    }

    /**
     * If the take-out order fragment is already current, it simply shows the order; otherwise a
     * new instance replaces the current fragment.
     */
    public void go2TakeOutOrder(String orderId) {
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            ((TakeOutOrderFragment) currentFragment).showOrder(orderId);
            return;
        }
        switchFragment(TakeOutOrderFragment.newInstance(orderId));
    }

    /*
     * Main point-of-sale screen that swaps one current fragment between the selling, searching,
     * inventory-check, discard, appointment and takeout screens, and routes hardware keys and barcode
     * scans to whichever screen is showing. Much of the state it works on is static and shared through
     * AppState.sellingManager: the current sale, products under check and pass-through products. Activity
     * fields such as the quick-search buffer and the customer-binding flags hold the rest. Network
     * calls are queued on the app request queue under tags built from the activity tag. Checkout is
     * gated by a busy flag and the promotion recalculation flag, so it runs only once pricing has
     * settled.
     */
    private String cachedText;
    /**
     * Passed to the ProductDiscardPrinter, which is posted on every successful upload-discard.
     */
    private String discardRemark;
    private boolean pendingFlag;
    SellingData sellingData;
    private boolean isAuthCodeToCustomerInWxPay = false;
    private boolean waitingResult = false;
    /**
     * Checked in dispatchKeyEvent so that an enter key pressed while this dialog is up is
     * swallowed instead of starting another search.
     *
     * Holds the not-found dialog so a second failed scan does not stack another copy while one is
     * visible.
     */
    private WarningDialogFragment productNotFoundDialog = null;
    private String searchCustomerNumber = null;
    BigDecimal customerAmount;
    BigDecimal subsidyAmount;

    @Override
    public void startSelfOrderGet() {
        // Request code 6324 is the value the result handler must match to recognise this
        // activity's result.
        startActivityForResult(new Intent(this, SelfOrderGetActivity.class), 6324);
    }

    public void showCashIncomeExpense() {
        showFragment(new PopCashIncomeExpenseFragment(), false);
    }

    @Override
    public void openFlowSyncList() {
        Intent intent = new Intent(this, FlowSyncListActivity.class);
        // The TYPE extra is read by FlowSyncListActivity; 0 is passed unchanged.
        intent.putExtra("TYPE", 0);
        startActivity(intent);
    }

    /**
     * Synchronized so two callers cannot both pass the busy check at the same time; every early
     * return is logged so ignored checkout taps can be traced.
     */
    public synchronized void checkout2() {
        if (!isResumed) {
            AppLogger.getInstance().log(tagPrefix + "checkout isResumed = " + isResumed);
            return;
        }

        // 避免连续点击，1s内重复点击不处理
        if (ClickUtil.isFastClick(tagPrefix + "isWaitForCalculate", 1000)) {
            AppLogger.getInstance().log(tagPrefix + "checkout 重复点击");
            return;
        }

        // A previous call is still waiting for recalculation to finish, so this request is dropped
        // rather than queued.
        if (isBusy) {
            AppLogger.getInstance().log(tagPrefix + "checkout isWaitForCalculationToComplete = " + isBusy);
            return;
        }

        // While promotions are being recalculated, the totals may not be final, so the wait
        // happens on a pool thread behind a waiting indicator instead of blocking the UI.
        if (SellingManager.isCalculating) {
            isBusy = true;

            showLoading(R.string.calculating_promotion_please_wait);
            AppLogger.getInstance().log(tagPrefix + "checkout " + getString(R.string.calculating_promotion_please_wait));

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long pre = System.currentTimeMillis();
                    // Polls every 10 ms for at most 5000 ms. If recalculation ends after 1.2 s,
                    // the loop exits after about 120 sleeps; if it is still running at 5 s, the
                    // loop gives up and the posted block only logs.
                    while (System.currentTimeMillis() < (pre + 5000) && SellingManager.isCalculating) {
                        SystemClock.sleep(10);
                    }

                    AppLogger.getInstance().log(tagPrefix + "checkout 促销计算结束");

                    // Posted through a view so that hideLoading and checkout run back on the UI
                    // thread.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();

                            // The flag is rechecked because the loop also ends on timeout, and
                            // checkout must not proceed on totals that are still changing.
                            if (!SellingManager.isCalculating) {
                                checkout();
                            } else {
                                AppLogger.getInstance().log(tagPrefix + "checkout SellingMrg.isCalculating = " + SellingManager.isCalculating);
                            }

                            // Cleared on both branches, so a timeout never leaves checkout blocked
                            // for good.
                            isBusy = false;
                        }
                    });
                }
            });
        } else {
            // No recalculation is pending, so checkout runs at once and isBusy is never touched.
            checkout();
        }
    }

    public void showCheckInput(Product p, int position) {
        // Stops a second check-input popup from stacking on an open one; zero-check mode picks the
        // zero-check variant with the same product and row position.
        if (currentFragment.getClass() != PopCheckInputFragment.class) {
            if (AppState.sellingManager.zeroCheck) {
                showFragment(PopCheckZeroInputFragment.Companion.newInstance(p, position));
            } else {
                showFragment(PopCheckInputFragment.newInstance(p, position));
            }
        }
    }

    @Override
    public boolean dismissTopPopup() {
        if (cachedSellPanel != null && cachedSellPanel.isShowing()) {
            cachedSellPanel.hide();
            return true;
        }
        return false;
    }

    /**
     * A null quantity becomes zero. If the product is already in checkProducts, its recorded
     * quantity replaces the argument, and because the loop never breaks the last match wins. For
     * example, an entry with quantity 3 gives the new Product quantity 3 whatever qty was passed.
     */
    public void addSdkProductToSale(SdkProduct p, BigDecimal qty) {
        // Ignored while the check-input popup is on top, so that popup keeps the current entry.
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }
        Product product = new Product(p, qty == null ? BigDecimal.ZERO : qty);
        for (Product product1 : AppState.sellingManager.funProducts) {
            if (product1.getSdkProduct().equals(p))
                product.setQty(product1.getQty());
        }

        // A product with noStock 1 opens no input popup. Instead it is flagged 0 and posted on the
        // bus as a type 1 selection event with position -1, for whichever subscriber handles it.
        if (p.getNoStock() == 1) {
            //商品停售
            product.setFlag(0);
            ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
            productSelectedEvent.setType(1);
            productSelectedEvent.setProduct(product);
            productSelectedEvent.setPosition(-1);
            BusProvider.getInstance().post(productSelectedEvent);
        } else {
            if (AppState.sellingManager.zeroCheck) {
                showFragment(PopCheckZeroInputFragment.Companion.newInstance(product, -1));
            } else {
                showFragment(PopCheckInputFragment.newInstance(product, -1));
            }
        }
    }

    /**
     * Sends a discard record to the discard-inventory endpoint without a response class; the tag
     * is added to requestTags so the response can be matched, and the remark is kept in
     * discardRemark.
     */
    public void uploadDiscardInventory(long cashierUid, String remark, String discardDateTime, List<DiscardInventoryItem> discardInventoryItems, Integer submitType) {
        String uri = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add");
        // Copies the common parameters into a new map, so adding fields here leaves the shared
        // defaults unchanged.
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("cashierUid", cashierUid);
        // Uses the separately confirmed cashier when one was recorded, otherwise the submitting
        // cashier. For example, discardUid 0 and cashierUid 42 give confirmCashierUid 42. The
        // reset on the next line makes a confirmation apply to one upload only.
        map.put("confirmCashierUid", discardUid > 0 ? discardUid : cashierUid);
        discardUid = 0;
        map.put("remarks", remark);
        map.put("createdDateTime", discardDateTime);
        map.put("items", discardInventoryItems);
        // submitType is left out of the request entirely when null rather than sent empty.
        if (submitType != null) {
            map.put("submitType", submitType);
        }

        String requestTag = tagPrefix + "upload-discard";
        ApiRequest request = new ApiRequest<>(uri, map, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        requestTags.add(requestTag);
        discardRemark = remark;
    }

    /**
     * Routes each key event by the type of the current fragment; a return of true means the event
     * was consumed and normal dispatch is skipped.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.debug("dispatchKeyEvent event ===== ", event);

        if (currentFragment == null) {
            return super.dispatchKeyEvent(event);
        }

        int keyCode = event.getKeyCode();
        // Confirm keys and space both count as the end of an input, which is how scanners and
        // keypads finish a code.
        boolean isInputKey = KeyCodeUtil.isConfirmKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE;

        if (currentFragment instanceof MainSellFragment && currentFragment.isVisible()) {
            if (isInputKey) {
                // When a search or weight popup is taking text input, the key goes through normal
                // dispatch so the popup receives it.
                if (currentFragment.childFragment != null
                        && (currentFragment.childFragment instanceof SearchFragment
                        || currentFragment.childFragment instanceof WeightSearchFragment
                        || (currentFragment.childFragment instanceof WeightFragment && ((WeightFragment) currentFragment.childFragment).isInputting()))) {
                    return super.dispatchKeyEvent(event);
                }

                // Nothing has been buffered, so there is no quick search to run.
                if (quickSearchBuffer.length() == 0) {
                    return super.dispatchKeyEvent(event);
                }

                // 输入换行后，消费事件
                if (((MainSellFragment) currentFragment).appendInputChar('\n') != 2 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchProductQuickly();
                }

                return true;
            }

            // handleKeyEvent gets the first chance, then function keys are tried on key down only.
            if (handleKeyEvent(event)) {
                return true;
            }

            if (KeyCodeUtil.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN && handleActionKeyboardFunc(keyCode)) {
                return true;
            }
        } else if (currentFragment instanceof MainSearchFragment && currentFragment.isVisible()) {
            if (isInputKey) {
                // A return value of 2 from appendInputChar consumes the key here before any other
                // handling.
                if (((MainSearchFragment) currentFragment).appendInputChar('\n') == 2) {
                    return true;
                }
            }

            if (handleKeyEvent(event)) {
                return true;
            }

            if (KeyCodeUtil.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN && handleActionKeyboardFunc(keyCode)) {
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Enter from the on-screen keyboard goes to onKeyboardEnter. Enter from another
                // device first flushes any buffered quick search, then goes to onScannerEnter.
                if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
                    if (isInputKey) {
                        // While the not-found dialog is showing, enter is swallowed so the same
                        // lookup does not fire again behind it.
                        if (productNotFoundDialog != null && productNotFoundDialog.isShowing()) {
                            return true;
                        }
                        ((MainSearchFragment) currentFragment).onKeyboardEnter();
                        return true;
                    }
                } else {
                    if (isInputKey) {
                        if (quickSearchBuffer.length() > 0) {
                            searchProductQuickly();

                            return true;
                        }

                        if (productNotFoundDialog != null && productNotFoundDialog.isShowing()) {
                            return true;
                        }
                        ((MainSearchFragment) currentFragment).onScannerEnter();
                        return true;
                    }
                }
            }
        } else if (currentFragment instanceof TakeOutOrderFragment) {
            // The takeout screen swallows confirm and space keys completely.
            if (isInputKey) {
                return true;
            }
        } else if (currentFragment instanceof ProductDetailFragmentNew) {
            // The scanner handler gets first look, so scanned codes are not treated as
            // detail-screen input.
            boolean consumedByScanner = onScanKeyEvent(event);
            if (consumedByScanner) return true;

            if (isInputKey) {
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            MainKeyScaleFragment fragment = (MainKeyScaleFragment) currentFragment;
            // Besides input keys, any key the scale fragment claims through handlesKey is
            // forwarded to it.
            if(isInputKey || fragment.handlesKey(keyCode)){
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof PopTravelerToCustomerFragment) {
            if(isInputKey){
                currentFragment.onKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof PopScanToPickupFragment) {
                // The pickup popup receives every key event, down and up, and nothing falls
                // through to default dispatch.
                currentFragment.onKeyDown(keyCode, event);
                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Works only outside zero-check mode. An fId of -999 clears all check history; any other value
     * cancels only that category.
     */
    public void clearCheckHistory(long fId) {
        //盘点
        if (!AppState.sellingManager.zeroCheck) {
            if (fId != -999L) {
                // 只取消此folder
                boolean inCheck = false;
                // Deletes this category's rows that belong to no plan and no participant.
                ProductCheckDao.getInstance().delete("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{fId + ""});
                // The first history entry for the category decides: state 1 means it is still
                // being checked, and the writer entry and in-memory entry are then kept.
                for (SdkProductCheckHistory spch : AppState.checkHistories) {
                    if (spch.getCategoryUid() == fId) {
                        inCheck = spch.getState() == 1;
                        break;
                    }
                }
                if (!inCheck) {
                    SdkProductCheckHistory check = new SdkProductCheckHistory();
                    check.setCategoryUid(fId);
                    CheckHistoryWriter.getInstance().delete(check);
                    AppState.checkHistories.remove(check);
                }
            } else {
                // 完全取消
                ProductCheckDao.getInstance().delete("planUid ISNULL AND participantUid ISNULL", new String[]{});
                DbHelper.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
                CheckHistoryWriter.getInstance().reset();
            }

            // The search screen is refreshed so its display matches the cleared history.
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshCheckState();
            }
        }
    }

    /**
     * Queues a customer page query whose response parses as SdkCustomerSearch, remembers the
     * number searched, tracks the tag and shows loading.
     */
    public void searchCustomerByNumber(String number) {
        String uri = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("number", number);
        String requestTag = tagPrefix + "customer-reload";
        ApiRequest request = new ApiRequest<>(uri, map, SdkCustomerSearch.class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        searchCustomerNumber = number;
        addRequestTag(requestTag);
        showLoading();
    }

    public void deleteSellProductRecords() {
        // Issues one delete per checked product, limited to rows whose planUid and participantUid
        // are both -1.
        for (Product product : AppState.sellingManager.funProducts) {
            ProductCheckDao.getInstance().delete("uid=? AND planUid=-1 AND participantUid=-1",
                    new String[]{product.getSdkProduct().getUid() + ""});
        }
    }

    public void showLabelPrintInput(Product p, int position) {
        if (currentFragment.getClass() != PopupLabelPrintInputFragment.class) {
            showFragment(PopupLabelPrintInputFragment.newInstance(p, position));
        }
    }

    public void updateWebOrderState(String orderNo, int state) {
        // Only the first order with this number is fetched. When there is no match nothing
        // happens; otherwise its state is set, cargoType is cleared, and it goes to the dispatcher
        // as a one-item list.
        List<ProductOrderAndItems> list = TakeoutOrderDao.getInstance().queryLimited("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(list)) {
            Productorder productorder = list.get(0);
            productorder.setState(state);
            productorder.setCargoType(null);
            ArrayList orders = new ArrayList<>(1);
            orders.add(productorder);
            AutoOrderDispatcher.getInstance().dispatch(orders);
        }
    }

    @Override
    public void openBakeAppointment() {
        // If the bake appointment screen is already current, it is refreshed rather than
        // recreated.
        if (currentFragment.getClass() == BakeAppointmentFragment.class) {
            ((BakeAppointmentFragment) currentFragment).refresh();
            return;
        }
        BaseFragment fragment = BakeAppointmentFragment.Companion.newInstance();
        switchFragment(fragment);
        fragment.setResultListener(new BaseFragment.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // -1 is Activity.RESULT_OK. On success the sell screen switches to mode 13,
                // reusing the current MainSellFragment when there is one, or else switching to a
                // new one.
                if (resultCode == Activity.RESULT_OK) {
                    if (MainActivity.this.currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) MainActivity.this.currentFragment).showMode(13);
                    } else {
                        MainSellFragment sellFragment = MainSellFragment.newInstance(13);
                        MainActivity.this.switchFragment(sellFragment);
                    }
                }
            }
        });
    }

    /**
     * Returns the shown dialog so the caller can work with the same instance.
     */
    public PopLanguageChooseFragment showLanguageChoose(int mode, @Nullable String selected) {
        PopLanguageChooseFragment fragment = new PopLanguageChooseFragment(mode, selected);
        showFragment(fragment, false);
        return fragment;
    }

    @Override
    public void openAppointment() {
        // Opening the appointment screen again while it is current does nothing.
        if (currentFragment.getClass() == AppointmentFragment.class) {
            return;
        }
        switchFragment(AppointmentFragment.newInstance());
    }

    /**
     * Clears the customer binding, multi-code customer, pending code, pay method and the
     * attachments of the shared sale. subsidyAmount goes to zero while customerAmount goes to
     * null.
     */
    public void resetSellState(String reason) {
        customerBound = false;
        multiCodeCustomer = null;
        pendingCode = null;
        customerPayMethod = null;
        SellingData selling = AppState.sellingManager.sellingData;
        selling.attachedInfo = null;
        selling.attachedExtra = null;
        subsidyStatistics = null;
        subsidyAmount = BigDecimal.ZERO;
        customerAmount = null;
        // The reason is forwarded only to an active fragment whose class is exactly one of the
        // three sale screens; subclasses do not match.
        if (currentFragment.isActive()) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).resetSell(reason);
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).resetSell(reason);
            }
            if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).resetSell(reason);
            }
        }
    }

    @Nullable
    public ComboSelectFragmentNew3 showComboSelect(String groupName, List<SdkPromotionCombo> combos, BigDecimal amount,
            BigDecimal otherAmount, int count, String extra, BigDecimal extraAmount) {
        // Returns null without opening anything when the combo screen is already on top, so
        // callers must handle null.
        if (currentFragment instanceof ComboSelectFragmentNew3) {
            AppLogger.getInstance().log("重复打开套餐界, groupName = " + groupName);
            return null;
        }
        // The combos are stored on the shared sale data rather than passed to newInstance.
        AppState.sellingManager.sellingData.promotionCombos = combos;
        ComboSelectFragmentNew3 fragment = ComboSelectFragmentNew3.Companion.newInstance(groupName, amount, otherAmount, extra);
        fragment.setExtraAmount(extraAmount);
        fragment.setCount(count);
        showFragment(fragment);
        return fragment;
    }

    @Override
    public void openTakeOutOrder() {
        // Does nothing when the takeout screen is already current.
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            return;
        }
        switchFragment(TakeOutOrderFragment.newInstance());
    }

    public void clearInputBuffer() {
        // The pending runnable is cancelled before the buffer is cleared, so it cannot act on a
        // half-cleared buffer.
        mainHandler.removeCallbacks(delayedRunnable);
        if (quickSearchBuffer.length() > 0) {
            quickSearchBuffer.setLength(0);
        }
    }

    public void showDiscardInput(Product p, int position) {
        if (currentFragment.getClass() != PopDiscardInputFragment.class) {
            AppLog.info("XXX go2DiscardInput");
            showFragment(PopDiscardInputFragment.newInstance(p, position));
        }
    }

    public void showDiscardInputForProduct(SdkProduct sdkProduct) {
        if (currentFragment.getClass() != PopDiscardInputFragment.class) {
            AppLog.info("XXX go2DiscardInput");

            // A product picked directly starts the discard popup at quantity one with row position
            // -1.
            Product p = new Product(sdkProduct, BigDecimal.ONE);
            showFragment(PopDiscardInputFragment.newInstance(p, -1));
        }
    }

    @Override
    public void showProduce(long productUid) {
        showFragment(new PopProduceFragment(productUid), false);
    }

    public void showPopupDiscardProduct(@Nullable BaseFragment fragment, PopupDiscardProduct.DiscardCallback listener) {
        PopupDiscardProduct popupFragment = PopupDiscardProduct.newInstance();
        popupFragment.setCallback(listener);
        // Without a host fragment the popup goes on the activity's stack; with one, it becomes
        // that fragment's child.
        if (fragment == null) {
            showFragment(popupFragment);
        } else {
            fragment.pushChildFragment(popupFragment);
        }
    }

    /**
     * Each scanned code is tried against handlers in a fixed order, and the first one that claims
     * it ends processing.
     */
    public void handleBarcodeScan(String code) {
        AppLogger.getInstance().log(tagPrefix + " handleBarcodeScan：" + code);
        // Scans are ignored during online payment and while a WxPay auth code is being tied to a
        // customer, so a code shown for payment is not added as a product.
        if (isOnlinePaying) {
            AppLogger.getInstance().log(tagPrefix + "isOnlinePaying：" + isOnlinePaying);
            return;
        }
        if (isAuthCodeToCustomerInWxPay) {
            AppLogger.getInstance().log(tagPrefix + "isAuthCodeToCustomerInWxPay：" + isAuthCodeToCustomerInWxPay);
            return;
        }
        if (interceptScanCode(code)) {
            return;
        }
        if (tryHandlePayCode(code)) {
            return;
        }
        // With local search disabled, the whole raw code goes to ScanCodeHandler.
        if (!GlobalConfig.localSearchEnabled) {
            ScanCodeHandler.handle(this, code);
            return;
        }
        // 按条码查询商品
        String barcode = SellingManager.splitFirstLine(code);
        List<SdkProduct> products = ProductDao.getInstance().searchByBarcode(barcode, AppState.sellingManager.searchScope, 100,
                AppState.sellingManager.productFilter);
        // No match: the unknown-barcode handler, special barcodes and ScanCodeHandler are tried in
        // turn before the not-found dialog is shown.
        if (products.size() == 0) {
            if (!handleUnknownBarcode(barcode)) {
                if (handleKdsUri(barcode)) {
                    return;
                }
                if (ScanCodeHandler.handle(this, barcode)) {
                    return;
                }
                showNoSearchProduct(barcode);
            }
        } else if (products.size() == 1) {
            SdkProduct sdkProduct = products.get(0);
            Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
            syncNegativeStock(product);
            addProductToCart(product, -1);
        } else {
            showProductChoices(barcode, products);
        }
    }

    /**
     * Returns true only when it has shown the pass-product prompt; with a customer already set, or
     * no pass products in the sale, it returns false.
     */
    public boolean checkPassProductPrompt() {
        SellingData sellingData = AppState.sellingManager.sellingData;

        boolean passProductPrompt = false;
        if (ListUtil.isNotEmpty(sellingData.products)) {
            for (Product product : sellingData.products) {
                // A line counts if it already carries a pass uid. Otherwise it is matched by
                // product uid against passProducts, copying the uid; since the inner loop never
                // breaks, the last match's uid is the one kept.
                if (product.getPromotionPassProductUid() != 0) {
                    passProductPrompt = true;
                } else if (ListUtil.isNotEmpty(AppState.sellingManager.passProducts)) {
                    for (Product sellThroughProduct : AppState.sellingManager.passProducts) {
                        if (sellThroughProduct.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                            product.setPromotionPassProductUid(sellThroughProduct.getPromotionPassProductUid());
                            passProductPrompt = true;
                        }
                    }
                }
            }
        }

        if (passProductPrompt) {
            if (sellingData.customer != null) {
                return false;
            }
            // Open sell-screen popups are dismissed first so the warning dialog is not shown
            // behind them.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).dismissPopups();
            }

            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.passproduct_customer_set_title,
                    R.string.passproduct_customer_set_desc);
            dialogFragment.setPositiveText(getString(R.string.set_now));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onClose() {
                    // When resetOnCancel is set, closing or declining the prompt clears the whole
                    // sale state; customerChanged is cleared either way.
                    if (AppState.sellingManager.resetOnCancel) {
                        MainActivity.this.resetSellState(MainActivity.this.tagPrefix + " sellPassProductPrompt closeClick");
                    }
                    MainActivity.this.customerChanged = false;
                }

                @Override
                public void onCancel() {
                    if (AppState.sellingManager.resetOnCancel) {
                        MainActivity.this.resetSellState(MainActivity.this.tagPrefix + " sellPassProductPrompt doNegativeClick");
                    }
                    MainActivity.this.customerChanged = false;
                }

                @Override
                public void onConfirm(Intent data) {
                    // Accepting opens the member search (mode 1); the member found is set on the sale.
                    CustomerNavigator.openCustomerLogin(MainActivity.this, 1, selected -> applyCustomer(selected));
                }
            });
            dialogFragment.show(this);

            return true;
        }

        return false;
    }

    /*
     * Loads shared selling state held in AppState.sellingManager and pushes it to whichever fragment
     * is current. Check-count and stock-flow lists become Product entries in funProducts after each
     * item is re-read from the product table, and items no longer enabled are dropped. Hung receipts
     * are merged into the live sale state with totals, tables and customer. Device events are recorded
     * in AppState.deviceEvents and may start USB printer setup. Fragments are matched by exact class
     * with getClass() ==, so subclasses of the sell or search fragments are never refreshed.
     */
    /*
     * Main screen activity; as a HangController.PosActivityCallback it provides the hang-receipt and
     * product-list entry points below, all of which read and write AppState rather than fields of
     * their own.
     */

    /**
     * Rebuilds funProducts from the given check items and mutates the caller's list by removing
     * items whose product is missing or disabled; with an empty list, funProducts simply ends up
     * empty.
     */
    public void refreshProductCks(List<SdkProductCK> SdkProductCKs) {
        List<SdkProductCK> removeSdkProductCK = new ArrayList<>();
        // Cleared first so funProducts holds exactly the surviving items of this call, in input
        // order.
        AppState.sellingManager.funProducts.clear();
        for (SdkProductCK sp : SdkProductCKs) {
            String selectionString = "uid=? AND enable = 1";
            List<SdkProduct> productList = ProductDao.getInstance().query(selectionString, new String[]{sp.getSdkProduct().getUid() + ""});
            // Items whose uid no longer matches an enabled product are collected and removed after
            // the loop, since removing during the for-each would throw
            // ConcurrentModificationException.
            if (productList.size() == 0) {
                removeSdkProductCK.add(sp);
                continue;
            }
            // The stock just read from the database overwrites the stock carried on the check
            // item, while the Product quantity comes from getUpdateStock.
            BigDecimal stock = productList.get(0).getStock();
            sp.getSdkProduct().setStock(stock);
            Product product = new Product(sp.getSdkProduct(), sp.getUpdateStock());
            product.setProductUnitName(sp.getUpdateUnitName());
            product.setProductUnitUid(sp.getProductUnitUid());
            AppState.sellingManager.funProducts.add(product);
        }
        if (removeSdkProductCK.size() != 0) {
            SdkProductCKs.removeAll(removeSdkProductCK);
        }
        // Only the sell and search fragments are told to redraw; any other current fragment sees
        // the new funProducts on its next read.
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshCheckProducts();
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshCheckProducts();
        }
    }

    /**
     * Returns true only for the device 0 / type 10 pair when no built-in printer is present, even
     * if the activity is not visible; every other path, including the built-in printer case,
     * returns false.
     */
    public boolean handleDeviceEvent(DeviceEvent deviceEvent) {
        if (deviceEvent.getDevice() == 0 && deviceEvent.getType() == 10) {
            if (deviceEvent.getDevice() == 0 && deviceEvent.getType() == 10) {
                // With a built-in printer the USB printer chooser is skipped entirely.
                if (DeviceManager.getPrinterManager() != null && DeviceManager.getPrinterManager().getBuiltInPrinter() != null) {
                    AppLogger.getInstance().log("有内置打印机就不弹窗打印机选择了");
                    return false;
                }

                AppLog.i("usbusb TYPE_ADD");
                // The add-printer flow starts only while the activity is visible and active, and
                // only when the intent carries a UsbDevice under the myUsbDevice key.
                if (isResumed && isActive()) {
                    AppLog.i("usbusb TYPE_ADD");
                    Intent intent = deviceEvent.getData();
                    if (intent != null) {
                        final UsbDevice usbDevice = intent.getParcelableExtra("myUsbDevice");
                        if (usbDevice != null) {
                            UsbPrinterSetup.addPrinter(this, usbDevice, new Function2<UsbDevice, SdkUsbInfo, Unit>() {
                                @Override
                                public Unit invoke(UsbDevice usbDevice1, SdkUsbInfo sdkUsbInfo) {
                                    AppLog.i("usbusb added");
                                    if (AppState.usbInfos != null && usbDevice1 != null && sdkUsbInfo != null) {
                                        AppState.usbInfos.add(sdkUsbInfo);
                                        UsbPrinterHelper.connect(usbDevice1);
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                return true;
            }
        } else {
            // Upsert by equals: a matching stored event is replaced only when its type differs,
            // otherwise a new event is appended. For example, an event stored with type 10 and
            // then received with type 11 is overwritten in place.
            List<DeviceEvent> deviceEvents = AppState.deviceEvents;
            int position = deviceEvents.indexOf(deviceEvent);
            if (position > -1) {
                DeviceEvent oldDevice = deviceEvents.get(position);
                if (deviceEvent.getType() != oldDevice.getType()) {
                    deviceEvents.set(position, deviceEvent);
                }
            } else {
                deviceEvents.add(deviceEvent);
            }
            // For the device 20 / type 11 pair, checkAlipayTouch runs only when AlipayTouchHelper
            // recognises the attached USB device.
            if (deviceEvent.getDevice() == 20 && deviceEvent.getType() == 11) {
                UsbDevice touchDevice = deviceEvent.getData() == null ? null : deviceEvent.getData().getParcelableExtra("myUsbDevice");
                if (touchDevice != null) {
                    boolean isOpen = AlipayTouchHelper.isTouchDevice(touchDevice);
                    if (isOpen) {
                        MainActivity.this.checkAlipayTouch();
                    }
                }
            }
        }
        return false;
    }

    public void showFlowInDetail() {
        showFragment(PopFlowInDetailFragment.Companion.newInstance());
    }

    /**
     * Any change in system bar visibility immediately calls hideSystemUi again, so bars revealed
     * by the user are hidden right away.
     */
    public void setSystemUiListener() {
        //监听系统栏/导航栏显示
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideSystemUi();
            }
        });
    }

    /**
     * Same rebuild as refreshProductCks but for stock-flow items; it also mutates the given list
     * and refreshes only MainSellFragment.
     */
    public void loadFlowProducts(List<SdkProductFlow> spfs) {
        List<SdkProductFlow> removeFlows = new ArrayList<>();
        AppState.sellingManager.funProducts.clear();
        for (SdkProductFlow sp : spfs) {
            String selectionString = "uid=? AND enable = 1";
            List<SdkProduct> productList = ProductDao.getInstance().query(selectionString, new String[]{sp.getProductUid() + ""});
            if (productList.size() == 0) {
                removeFlows.add(sp);
                continue;
            }
            SdkProduct sdkProduct = productList.get(0);

            // Supplier uid 0 means no lookup; a uid with no enabled supplier leaves the product's
            // existing supplier as it was.
            if (sp.getSupplierUid() != 0) {
                List<SdkSupplier> sdkSuppliers = SupplierDao.getInstance().query("uid=? AND enable=?", new String[]{sp.getSupplierUid() + "", "1"});
                if (ListUtil.isNotEmpty(sdkSuppliers)) {
                    sdkProduct.setSdkSupplier(sdkSuppliers.get(0));
                }
            }

            // The flow's buy price replaces the price read from the product table.
            sdkProduct.setBuyPrice(sp.getBuyPrice());

            Product product = new Product(sdkProduct, sp.getQty());
            product.setFlowItemUid(sp.getFlowItemUid());

            long productUnitUid = sp.getProductUnitUid();
            // The unit name and uid are applied only if that unit uid still exists in the unit
            // table; otherwise the Product keeps its default unit.
            if (ListUtil.isNotEmpty(ProductUnitDao.getInstance().query("uid=?", new String[]{productUnitUid + ""}))) {
                product.setProductUnitName(sp.getProductUnitName());
                product.setProductUnitUid(productUnitUid);
            }

            product.setFlowInHistories(sp.getInputHistories());

            AppState.sellingManager.funProducts.add(product);
        }
        if (removeFlows.size() != 0) {
            spfs.removeAll(removeFlows);
        }
        // The default supplier comes from the first product only and may be null when that product
        // has no supplier.
        if (ListUtil.isNotEmpty(AppState.sellingManager.funProducts)) {
            AppState.defaultSupplier = AppState.sellingManager.funProducts.get(0).getSdkProduct().getSdkSupplier();
        }

        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshFlowProducts();
        }
    }

    /**
     * Does nothing until a fragment has been shown.
     */
    public void refreshMainFragment() {
        if (currentFragment != null) {
            selectFragmentMode(9);
        }
    }

    /**
     * Merges every hung receipt into the live sale: products, quantities, amounts, tables, guider
     * and customer. Returns early on a null or empty list, which is what makes the later get(0)
     * calls valid.
     */
    public void handleHangReceipts() {
        List<HangReceipt> hangReceipts = AppState.sellingManager.hangReceipts;
        if (hangReceipts == null || hangReceipts.size() == 0) {
            return;
        }
        // A customer already on the sale is pushed to the current fragment before merging; the
        // merge below only replaces it when the receipts yield a customer.
        if (AppState.sellingManager.sellingData.customer != null) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).updateCustomer(AppState.sellingManager.sellingData.customer);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).updateCustomer(AppState.sellingManager.sellingData.customer);
            } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).updateCustomer(AppState.sellingManager.sellingData.customer);
            }
        }

        AppLog.i("XXXXXX handleHangReceipts");
        AppState.sellingManager.isHanging = true;

        List<Product> idleProducts = new ArrayList<>();
        List<SdkRestaurantTable> tables = new ArrayList<>();

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        int totalCnt = 0;
        long hangId = 0;

        SdkCustomer sdkCustomer = null;
        String customerHangTime = null;
        boolean diffCustomer = false;
        // Seat list is reset on every merge.
        AppState.sellingManager.sellingData.seatList = new ArrayList<>(8);

        for (HangReceipt hangReceipt : AppState.sellingManager.hangReceipts) {
            List<Product> products = hangReceipt.getProducts();
            for (Product product : products) {
                // Hang item and receipt uids are cleared on the receipt's own products before
                // copying.
                product.setHangItemUid(0L);
                product.setHangReceiptUid(0L);

                totalQty = totalQty.add(product.getQty());
                // When merging is enabled, a product that isHangMergeEquals an earlier one adds
                // its quantity to that entry instead of adding a line. For example, two receipts
                // each holding qty 2 of a matching product give one line of qty 4, while totalQty
                // counts all 4 either way.
                if (GlobalConfig.mergeHangProducts) {
                    int existPosition = -1;
                    for (int i = 0; i < idleProducts.size(); i++) {
                        Product existProduct = idleProducts.get(i);
                        if (existProduct.isHangMergeEquals(product)) {
                            existPosition = i;
                            break;
                        }
                    }
                    if (existPosition != -1) {
                        Product existProduct = idleProducts.get(existPosition);
                        existProduct.setQty(existProduct.getQty().add(product.getQty()));
                    } else {
                        idleProducts.add(product.deepCopy());
                    }
                } else {
                    idleProducts.add(product.deepCopy());
                }
            }

            if (hangReceipt.getSdkRestaurantTables() != null) {
                tables.addAll(hangReceipt.getSdkRestaurantTables());
            }

            // The customer is kept only if every receipt that has one has the same one; the first
            // mismatch sets diffCustomer, clears the customer and stops further checks. Receipts
            // without a customer never break the match.
            if (!diffCustomer && hangReceipt.getSdkCustomer() != null) {
                //先初次赋值
                if (sdkCustomer == null) {
                    sdkCustomer = hangReceipt.getSdkCustomer();
                    if (customerHangTime == null) {
                        customerHangTime = hangReceipt.getDatetime();
                    }
                } else {
                    //二次值有变化，做数据清空
                    if (!sdkCustomer.equals(hangReceipt.getSdkCustomer())) {
                        diffCustomer = true;
                        sdkCustomer = null;
                        customerHangTime = null;
                    } else {//select last hang receipt
                        // Among receipts with the same customer, keeps the datetime that compares
                        // greater as a string.
                        if (customerHangTime.compareTo(hangReceipt.getDatetime()) < 0) {
                            customerHangTime = hangReceipt.getDatetime();
                        }
                    }
                }
            }

            // cnt is added only when sameId differs from the previous receipt's. For example,
            // sameIds 5, 5, 7 with cnt 2, 2, 3 give 5; since hangId starts at 0, a first receipt
            // with sameId 0 adds nothing.
            if (hangReceipt.getSameId() != hangId) {
                totalCnt += hangReceipt.getCnt();
                hangId = hangReceipt.getSameId();
            }

            totalAmount = totalAmount.add(hangReceipt.getAmount());

            // Guider ends up as that of the last receipt that has one.
            HangReceiptManager.collectExpectPromotions(hangReceipt);
            SdkGuider sdkGuider = hangReceipt.getSdkGuider();
            if (sdkGuider != null) {
                AppState.sellingManager.sellingData.guider = sdkGuider;
            }
        }

        // One receipt: its single table number, the combined label for several tables, or its mark
        // number when it has no table. Several receipts always get the combined label.
        if (AppState.sellingManager.hangReceipts.size() == 1) {
            if (ListUtil.isNotEmpty(tables)) {
                if (tables.size() == 1) {
                    AppState.sellingManager.sellingData.tableNumber = tables.get(0).getNumber();
                } else {
                    AppState.sellingManager.sellingData.tableNumber = getString(R.string.hang_table_combine);
                }
            } else {
                AppState.sellingManager.sellingData.tableNumber = AppState.sellingManager.hangReceipts.get(0).getMarkNO();
            }
        } else if (AppState.sellingManager.hangReceipts.size() > 1) {
            AppState.sellingManager.sellingData.tableNumber = getString(R.string.hang_table_combine);
        }

        AppState.sellingManager.sellingData.totalQty = totalQty;
        AppState.sellingManager.sellingData.totalAmount = totalAmount;
        // products and originalProducts receive the same merged list.
        AppState.sellingManager.sellingData.products.clear();
        AppState.sellingManager.sellingData.products.addAll(idleProducts);
        AppState.sellingManager.sellingData.originalProducts.clear();
        AppState.sellingManager.sellingData.originalProducts.addAll(idleProducts);

        if (sdkCustomer != null) {
            AppState.sellingManager.sellingData.customer = sdkCustomer;
        }
        AppState.sellingManager.sellingData.cnt = totalCnt;
        AppState.sellingManager.sellingData.tables = tables;
        // The discount is taken from the first receipt only.
        AppState.sellingManager.sellingData.discount = AppState.sellingManager.hangReceipts.get(0).getDiscount();

        if (sdkCustomer != null && customerHangTime != null) {
            long time = DateUtil.toSeconds(customerHangTime);
            // A customer hung more than 21600 seconds (6 × 60 × 60) ago is queried again by
            // number; a fresher one is shown on the client display straight from the hung data.
            if (System.currentTimeMillis() / 1000 - time > 6 * 60 * 60) {
                searchCustomerByNumber(sdkCustomer.getNumber());
            } else {
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(String.valueOf(sdkCustomer.getUid()));
                cdCustomer.setName(sdkCustomer.getName());
                cdCustomer.setMoney(sdkCustomer.getMoney());
                cdCustomer.setPoint(sdkCustomer.getPoint());
                cdCustomer.setNumber(sdkCustomer.getNumber());
                cdCustomer.setPhotoPath(sdkCustomer.getPhotoPath());
                if (sdkCustomer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(sdkCustomer.getSdkCustomerCategory().getName());
                }
                clientDisplayEvent.setCDCustomer(cdCustomer);
                BusProvider.getInstance().post(clientDisplayEvent);
                EventRelay.relay(clientDisplayEvent);
            }
        } else {
            // With no single customer, an event with a null customer is sent through the same two
            // paths.
            ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);
            clientDisplayEvent.setCDCustomer(null);
            BusProvider.getInstance().post(clientDisplayEvent);
            EventRelay.relay(clientDisplayEvent);
        }

        // When no customer was settled, a toast is shown and the sale refreshed here; otherwise
        // queryCustomer or the stored customer takes over.
        if (sdkCustomer == null) {
            showToast(R.string.handle_hang_order);
            AppState.sellingManager.refreshSelling();
        }

    }

    /**
     * The same tag names both the dialog and the request registered with addRequestTag.
     */
    public void showClientHangLoading() {
        String tag = this.tagPrefix + "clientHangAdd";
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(R.string.client_hang_adding));
        loadingDialog.show(MainActivity.this);
        addRequestTag(tag);
    }

    @Subscribe
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent acceptanceNoticeEvent) {
        AppLog.i("onAcceptanceNoticeEvent");
        onAcceptanceNotice(acceptanceNoticeEvent);
    }

    @Subscribe
    public void onActivityLifeEvent(ActivityLifeEvent activityLifeEvent) {
        // Only type 2 triggers the refresh; refreshOnResume runs before updateOnResume, and every
        // other type is ignored.
        if (activityLifeEvent.getType() == 2) {
            refreshOnResume();
            updateOnResume();
        }
    }

    /** A new appointment was saved (type 0): the sale it was made from is emptied, as after a paid sale (its screen is still current). */
    @Subscribe
    public void onAppointmentEvent(AppointmentEvent event) {
        if (event.getType() == 0) {
            AppState.sellingManager.clearSale();
            resetSellState(tagPrefix + "appointmentCreated");
        }
    }

    /*
     * Runs the main point-of-sale screen. It hosts one of the sell, search or key-scale fragments in
     * content_ll and, on a normal start, launches the background services, devices and helpers. It
     * routes every child-activity result by request code into the shared sale state (AppState.sellingManager and
     * its state) and the current fragment, and reacts to bus events marked @Subscribe. onCreate must run
     * before the event handlers, because they rely on saleState, cart and currentFragment being set.
     * onDestroy releases what onCreate started and clears AppState.mainActive.
     */
    private ExtraController extraController;
    /**
     * Cleared for every response whose tag is in respondTags, before the success or failure
     * handling runs.
     *
     * Checked in onResume: cleared if ConnectionState.getState() is 1, otherwise
     * reconnectService() is called and the flag stays set for the next resume.
     */
    private boolean busy = false;
    private boolean contentNeedReloadFlag = false;
    private boolean defaultToggleState = GlobalConfig.defaultToggle;

    /**
     * Ignores events whose tag differs from this activity's tag, so only answers to its own
     * requests change state. Type -1 unbinds the customer and clears the busy flag, the pay code
     * and the online-pay flag. Any other type binds the customer and marks checkout busy; type 0
     * also clears the online-pay flag. Example: type 1 with 25.00 leaves isOnlinePaying unchanged,
     * sets customerBound and isCheckoutBusy to true and stores 25.00. saleState.update() runs in
     * every case.
     */
    @Subscribe
    public void onAuthCodeToCustomerResult(AuthCodeToCustomerResultEvent event) {
        if (!TextUtils.equals(tagPrefix, event.tag)) {
            return;
        }

        int type = event.type;
        if (type == -1) {
            customerBound = false;
            isCheckoutBusy = false;
            onlinePayCode = null;
            isOnlinePaying = false;
        } else {
            customerBound = true;
            if (type == 0) {
                isOnlinePaying = false;
            }
            isCheckoutBusy = true;
        }

        if (type == 1 && event.customerPayMoney != null) {
            this.customerPayMoney = event.customerPayMoney;
        }

        saleState.update();
    }

    /**
     * Special handling applies only when exactly one back-stack entry remains; deeper stacks pop
     * as usual through super. The current fragment gets the first chance to consume the press. A
     * sale with items is never left, only warned about. Otherwise the handover starts: device
     * modes 3 and 4 first ask for cashier authorisation (cancelling does nothing), and all other
     * modes hand over the logged-in cashier.
     */
    @Override
    public void onBackPressed() {
        AppLog.i("MainActivity onBackPressed");
        AppLog.i("getBackStackEntryCount = " + getSupportFragmentManager().getBackStackEntryCount());
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            AppLog.i("onBackPressed currentFragment = " + currentFragment);
            if (currentFragment.handleBackPressed()) {
                return;
            }

            AppLog.i("222 onBackPressed currentFragment = " + currentFragment);
            if (AppState.sellingManager.sellingData.products.size() > 0) {
                showToast(R.string.selling_warning);
            } else {
                int deviceMode = GlobalConfig.deviceMode;
                if (deviceMode == 3 || deviceMode == 4) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(-1L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            goToHandover(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.show(this);
                } else {
                    goToHandover(AppState.cashierData.getLoginCashier());
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts only on type 110 events that carry both a kitchen order and a local printer. The same
     * suffixed tag is passed to the print call and to recordTrace, so the request and its trace
     * share one key.
     */
    @Subscribe
    public void onBakeKdsEvent(BakeKdsEvent event) {
        if (event.getType() == 110) {
            KitchenOrder kitchenOrder = event.getKitchenOrder();
            LocalUserPrinter localUserPrinter = event.getLocalUserPrinter();
            if (kitchenOrder != null && localUserPrinter != null) {
                String printerTag = tagPrefix + "printToBakeKds";
                WebOrderHelper.addCrossStorePrintInfo(kitchenOrder, localUserPrinter, printerTag);
                addRequestTag(printerTag);
            }
        }
    }

    /**
     * Each handled request code returns early, so super.onActivityResult sees only 6031, 6035,
     * 6025 with a non-OK result, and unknown codes. Fragment refreshes use exact getClass()
     * matches, so a subclass of MainSellFragment or MainSearchFragment is not refreshed in those
     * branches.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        AppLog.i("requestCode = " + requestCode + ", resultCode = " + resultCode);

        // 支付页面返回
        if (requestCode == 6030) {
            AppLogger.getInstance().log(tagPrefix + "PayActivity 回调:" + resultCode);
            // On success the response remark is stored as the sale source when the source is empty
            // and appended otherwise (source "A" plus remark "B" gives "AB"), then copied to
            // currentOrder. onPayOk is posted to the content view so it runs after this callback
            // returns, and it is skipped if the activity is finishing by then.
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                onOnlinePayResult(paymentPayResponse.getSdkOnlinePayResult());

                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    if (TextUtils.isEmpty(AppState.sellingManager.sellingData.source)) {
                        AppState.sellingManager.sellingData.source = paymentPayResponse.getRemark();
                    } else {
                        AppState.sellingManager.sellingData.source += paymentPayResponse.getRemark();
                    }
                    if (currentOrder != null) {
                        currentOrder.setRemark(AppState.sellingManager.sellingData.source);
                    }
                }
                onlinePayCode = null;

                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            onPayOk();
                        } else {
                            AppLogger.getInstance().log("onPayOk，主界面被销毁");
                        }
                    }
                });

            } else {
                // Any failure clears the local pre-order by default; only RESULT_CANCELED with a
                // response can override that through getClearLocalPreOrder. The pay code and
                // customer pay method are dropped before the pending checkout is cleared.
                boolean clearLocalPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    PaymentPayResponse paymentPayResponse = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                    if (paymentPayResponse != null) {
                        clearLocalPreOrder = paymentPayResponse.getClearLocalPreOrder();
                    }
                }

                onlinePayCode = null;
                customerPayMethod = null;
                clearPendingCheckout(clearLocalPreOrder);
            }

            return;
        }

        // 挂单返回
        if (requestCode == 12345) {
            // With a sale customer, the customer is queried again by number and unlocked; without
            // one, the hang receipts are handled instead. Both paths set customerChanged.
            if (resultCode == 9870) {
                SdkCustomer sdkCustomer = AppState.sellingManager.sellingData.customer;
                if (sdkCustomer != null) {
                    searchCustomerByNumber(sdkCustomer.getNumber());
                    AppState.customerLocked = false;
                } else {
                    handleHangReceipts();
                }

                customerChanged = true;
            } else if (resultCode == 9871) {
                // The customer is replaced only when the receipt carries one, while the receipt
                // discount is always copied before the visible fragment redraws with mode 6.
                AppState.sellingManager.hangReceipt = (HangReceipt) intent.getSerializableExtra("addHangReceipt");
                if (AppState.sellingManager.hangReceipt.getSdkCustomer() != null) {
                    AppState.sellingManager.sellingData.customer = AppState.sellingManager.hangReceipt.getSdkCustomer();
                }

                AppState.sellingManager.sellingData.discount = AppState.sellingManager.hangReceipt.getDiscount();
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(6);
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(6);
                }
            } else if (resultCode == RESULT_FIRST_USER) {
                resetSellState(tagPrefix + " RESULT_FIRST_USER");
            } else if (resultCode == 9874) {
                resetSellState(tagPrefix + " HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9869) {
                refreshCustomer();
            }
            return;
        }

        // 挂单返回
        if (requestCode == 12352) {
            if (resultCode == 9870) {
                SdkCustomer sdkCustomer = AppState.sellingManager.sellingData.customer;
                if (sdkCustomer != null) {
                    searchCustomerByNumber(sdkCustomer.getNumber());
                    AppState.customerLocked = false;
                } else {
                    handleHangReceipts();
                }

                customerChanged = true;
            } else if (resultCode == 9873) {
                // Nothing is printed when no intent came back; any missing extra is passed on as
                // null.
                if (intent != null) {
                    String weborderNO = intent.getStringExtra("hangWeborderNO");
                    String hangRemark = intent.getStringExtra("hangRemark");
                    SdkTicketDeliveryType delivery = (SdkTicketDeliveryType) intent.getSerializableExtra("hangDelivery");
                    String webReservationTime = intent.getStringExtra("hangWebReservationTime");
                    String webInStoreTime = intent.getStringExtra("hangWebInStoreTime");
                    String webDaySeq = intent.getStringExtra("hangWebDaySeq");
                    OrderPrinter orderPrinter = new OrderPrinter(this);
                    orderPrinter.hangOrder(weborderNO, hangRemark, delivery, webReservationTime, BigDecimal.ZERO, webInStoreTime, webDaySeq);
                }
            } else if (resultCode == 9871) {
                // Unlike request 12345, this branch copies only the discount from the receipt and
                // keeps the current sale customer.
                AppState.sellingManager.hangReceipt = (HangReceipt) intent.getSerializableExtra("addHangReceipt");
                AppState.sellingManager.sellingData.discount = AppState.sellingManager.hangReceipt.getDiscount();
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(6);
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(6);
                }
            } else if (resultCode == 9874) {
                resetSellState(tagPrefix + "HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9875) {
                SdkCustomer sdkCustomer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (sdkCustomer != null) {
                    applyCustomer(sdkCustomer);
                }
            } else if (resultCode == 9869) {
                refreshCustomer();
            }
            return;
        }

        if (requestCode == 12353) {
            if (resultCode == Activity.RESULT_OK) {
                resetSellState(tagPrefix + " HangTableCommitActivity.REQUEST");
            }
            return;
        }

        // Both codes, on success, finish every tracked activity and this one, then set
        // AppState.restarting to false.
        if (requestCode == 12346 || requestCode == 10060) {
            if (resultCode == Activity.RESULT_OK) {
                ActivityStack.INSTANCE.finishAll(baseActivity);
                finish();
                AppState.restarting = false;
            }
            return;
        }

        // RESULT_OK re-initialises after settings. -12345 finishes this screen and opens the
        // welcome screen with relogin set. -12346 reopens SettingActivity with target 1002 under
        // the same request code, so its result comes back to this branch.
        if (requestCode == 12349) {
            if (resultCode == Activity.RESULT_OK) {
                reinitAfterSettingReturn();
            }
            // 结束并返回欢迎界面重新登录
            if (resultCode == -12345) {
                finish();
                Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
                welcomeIntent.putExtra("relogin", true);
                startActivity(welcomeIntent);
            }
            // 启动settingActivity
            if (resultCode == -12346) {
                Intent settingIntent = new Intent(this, SettingActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                settingIntent.putExtra("target", 1002);
                startActivityForResult(settingIntent, 12349);
            }
            return;
        }

        // 1110 redraws the visible fragment with mode 2. 1111 redraws it with mode 1 and, when the
        // sale has a customer, sets cashDrawerChecked and binds that customer into the fragment
        // again.
        if (requestCode == 6012) {
            if (resultCode == 1110) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(2);
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(2);
                }
            }
            if (resultCode == 1111) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(1);
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(1);
                }

                if (AppState.sellingManager.sellingData.customer != null) {
                    cashDrawerChecked = true;

                    if (currentFragment.getClass() == MainSellFragment.class) {
                        MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                        sellFragment.bindCustomer(AppState.sellingManager.sellingData.customer);
                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                        MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                        searchFragment.bindCustomerSearch(AppState.sellingManager.sellingData.customer);
                    }
                }
            }
            return;
        }

        // Success resets the sell state and, only for a MainSellFragment or a subclass (instanceof
        // here, unlike the exact class checks elsewhere), refreshes its pay state with false and
        // null.
        if (requestCode == 12355) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(R.string.customer_pay_success);
                resetSellState(tagPrefix + " HysPayQrcodeActivity.REQUEST");
                if (currentFragment instanceof MainSellFragment) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshPayState(false, null);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(R.string.pay_fail);
            }
            return;
        }

        // 消息中心
        if (requestCode == 1070) {
            if (resultCode == Activity.RESULT_OK) {
                int readCnt = intent.getIntExtra("readCount", 0);
                AppLog.i("MessageCenterActivity readCnt = " + readCnt);
                if (readCnt > 0) {
                    MessageReminder.decreaseSystemCount(readCnt);
                }
            } else if (resultCode == 1001) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMenuAction(16);
                    }
                });
            }
            return;
        }

        // Success publishes a type-0 CustomerEvent flagged as login-by-customer-add on the shared
        // bus instead of handling it here.
        if (requestCode == 12348) {
            if (resultCode == Activity.RESULT_OK) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(0);
                customerEvent.setLoginByCustomerAdd(true);
                BusProvider.getInstance().post(customerEvent);
            }
            return;
        }

        // 宠物区
        if (requestCode == 1090) {
            if (resultCode == Activity.RESULT_CANCELED) {
                resetSellState(tagPrefix + " PetAreaActivity.REQUEST_CODE_PET");
            } else if (resultCode == 1) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        searchCustomerByNumber(AppState.sellingManager.sellingData.pets.getCustomerTel());
                    }
                });
            }
            return;
        }

        if (requestCode == 6324) {
            if (resultCode == Activity.RESULT_OK) {
                SdkCustomer sdkCustomer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (sdkCustomer != null) {
                    applyCustomer(sdkCustomer);

                }
            }
            return;
        }

        // The payment result data is read before the branch, since both outcomes use it. Success
        // books the third-party payment, resets the sale and clears extPayTag. Failure cancels the
        // external payment only when a tag is pending, reports the message and stamps
        // AppState.sellingManager.usedTime.
        if (requestCode == ThirdPartyPayLauncher.REQUEST_CODE) {
            AppLog.i("resultCode = " + resultCode);

            PayResult payResultData = (PayResult) intent.getSerializableExtra("payResultData");
            if (resultCode == Activity.RESULT_OK) {
                onThirdPartyPayResult(payResultData, (SdkTicketPayment) intent.getSerializableExtra("pay_type"));
                resetSellState(tagPrefix + " Constance.REQUEST_EXT_PAY");
                extPayTag = null;
            } else {
                if (!TextUtils.isEmpty(extPayTag)) {
                    ExtPayHelper.cancel(tagPrefix + " REQUEST_EXT_PAY");
                }

                showToast(payResultData.getMessage());
                AppState.sellingManager.usedTime = AmountUtil.current();
            }
            return;
        }

        // Both outcomes apply only when a MainSellFragment is showing. Success posts the fragment
        // reset to the app handler instead of running it inline; any other result refreshes the
        // fragment after cancellation.
        if (requestCode == 6005) {
            if (resultCode == Activity.RESULT_OK) {
                if (currentFragment instanceof MainSellFragment) {
                    ManagerApp.getInstance().getHandler().post(this::resetSellFragment);
                }
            } else {
                if (currentFragment instanceof MainSellFragment) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshAfterCancel();
                }
            }
            return;
        }

        if (requestCode == 6006) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned product goes through prepareAddProduct with false as the second
                // argument.
                prepareAddProduct((Product) intent.getSerializableExtra("product"), false);
            }
            return;
        }

        // 跳转菜单
        if (requestCode == 6009) {
            if (resultCode == Activity.RESULT_OK) {
                int menu = intent.getIntExtra("menu", -1);
                if (menu > -1) {
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            handleMenuAction(menu);
                        }
                    });
                }
            }
            return;
        }

        // RESULT_OK selects mode three, RESULT_FIRST_USER opens the system settings, and 3001 hides the
        // loading view and starts a history token check traced under its own tag.
        if (requestCode == 6017) {
            if (resultCode == Activity.RESULT_OK) {
                selectModeThree();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                openSystemSettings();
            } else if (resultCode == 3001) {
                dismissLoading();
                String printerTag = tagPrefix + "check-history-token";
                TokenRequest.request(printerTag);
                addRequestTag(printerTag);
            }
            return;
        }

        if (requestCode == 6020) {
            resetSellState(tagPrefix + " UIHelper.INTENT_OUTBOUND_ACTIVITY");
            return;
        }

        // Scans every cart entry for a category uid of -994. If one is found, the flag follows
        // DayCategoryHelper.isEnabled(); if none is found, the flag becomes true, the negation of
        // false. Example: no match gives setFlag(true). The flag is applied only when the current
        // fragment is exactly MainSellFragment.
        if (requestCode == 6023) {
            boolean dayCategory = false;
            List<SdkCategoryOption> categoryOptions = CategoryDao.getInstance().queryCategoryOptions(true, false);
            for (int i = 0; i < categoryOptions.size(); i++) {
                SdkCategory sdkCategory = categoryOptions.get(i).getSdkCategory();
                if (sdkCategory != null && sdkCategory.getUid() == -994) {
                    dayCategory = true;
                    break;
                }
            }

            if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                if (dayCategory) {
                    dayCategory = DayCategoryHelper.getInstance().isEnabled();
                } else {
                    dayCategory = !dayCategory;
                }
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                sellFragment.setFlag(dayCategory);
            }
            return;
        }

        // The selected product is wrapped in a type-0 event and posted 200 ms later on the app
        // handler instead of inline.
        if (requestCode == 6025 && resultCode == Activity.RESULT_OK) {
            Product product = (Product) intent.getSerializableExtra("PRODUCT");
            ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
            productSelectedEvent.setType(0);
            productSelectedEvent.setProduct(product);
            ManagerApp.getInstance().getHandler().postDelayed(() -> postProductSelected(productSelectedEvent), 200);
            return;
        }

        // Codes 6031 and 6035 do not return, so they still reach super.onActivityResult after
        // their own step.
        if (requestCode == 6031) {
            checkMessageNotify(false);
        }

        if (requestCode == 6035) {
            selectFragmentMode(1);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * While a restart is pending or AppState reports restarting, this returns before the layout is
     * built; the second case marks the restart pending and finishes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (restartPending) {
            return;
        }

        if (AppState.restarting) {
            restartPending = true;
            finishRestart();
            return;
        }

        super.onCreate(savedInstanceState);
        createdFlag = true;

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        afterSetContentView();

        // Only the startup extras are read here; saleState and cart are bound right after, before
        // any fragment or helper is created.
        Intent intent = getIntent();
        if (intent != null) {
            selectedIndex = getIntent().getIntExtra(EXTRA_MODE, -1);
            blockingType = getIntent().getIntExtra(EXTRA_HANDLE_MENU, -1);
            GlobalConfig.isBatchMenu = blockingType == 46;
        }
        saleState = AppState.sellingManager;
        cart = saleState.sellingData;
        GlobalConfig.startupSetting = DeviceSettings.getStartupSetting();
        StartupTasks.run();
        GlobalConfig.mainColor = ImageOptions.getAttrColor(this, R.attr.mainColor);

        loadBackgroundImage();

        checkoutHelper = new ProductEditDispatcher(this);
        // A given EXTRA_MODE index opens the matching fragment directly and skips the whole
        // service and device startup block below.
        if (selectedIndex != -1) {
            if (SellingManager.useSellFragment()) {
                switchFragment(MainSellFragment.newInstance(selectedIndex));
            } else {
                switchFragment(MainSearchFragment.newInstance(selectedIndex));
            }
        } else {

            // The key-scale fragment is chosen for the KeyScale flavor, or when DeviceModeUtil is
            // enabled and defaultMode is 1. Otherwise the take-out flag is refreshed into both
            // this field and GlobalConfig before the sell or search fragment is chosen.
            if ("KeyScale".equals(GlobalConfig.appType)) {
                showKeyScaleFragment();
            } else if (DeviceModeUtil.isEnabled() && defaultMode == 1) {
                showKeyScaleFragment();
            } else {
                isTakeOutEnabled = GlobalConfig.takeOutEnabled = DeviceSettings.isTakeOutEnabled();

                if (SellingManager.useSellFragment()) {
                    showSellFragment();
                } else {
                    showSearchFragment();
                }
            }

            cartManager = new CartManager(DataSource.from(this));
            // Take-out polling, like the application services further down, starts only in device
            // mode 0.
            if (GlobalConfig.deviceMode == 0) {
                TakeOutPollingService.start(this);
            }

            // After auto-ordering starts, clearBusSubscription is posted to run one second later.
            if (DeviceSettings.isAutoOrderEnabled()) {
                AutoOrderDispatcher.getInstance().start();

                ManagerApp.getInstance().getHandler().postDelayed(() -> clearBusSubscription(), 1000);
            }

            if ("Wanyouhaima".equals(GlobalConfig.appType)) {
                VendorDevice.getInstance().open();
                VendorDevice.getInstance().start();
            }

            if (AiSettings.isEnabled()) {
                ExternalDevice.getInstance().open();
                ExternalDevice.getInstance().start();
            }

            TerminalManager.getInstance().start();
            // the weighing scale the device settings set up (scaleEnabled, or the scale settings page's type) starts on scalePort with the till
            if (DeviceSettings.isScaleEnabled() || DeviceSettings.getScaleType() > 0) {
                GlobalConfig.scaleEnabled = true;
                AppState.scale = new cn.valririo.www.hardware.electronic_scale.SerialScale(DeviceSettings.getScalePort());
            }
            // the customer pole display (on GlobalConfig.ledPort) is attached with the till's devices
            AppState.lcdDriver = new lcd.LcdDriver();
            // and the customer-side second screen (it stops itself where no presentation display is); an ad download's end starts it again
            startService(new Intent(this, PresentationService.class));

            prepareSyncSound();

            hintPopup = new HangController(this, this);

            mainPresenter = new HangController(this, this);

            hintHelper = hintPopup;
            greenTipPopup = hintPopup;

            // Each flag is true when the matching device setting is 0 or more.
            isKdsMode = DeviceSettings.getKdsMode() > -1;
            hasCoupon = DeviceSettings.getCouponMode() > -1;

            if (GlobalConfig.deviceMode == 3) {
                if (hangManager == null) {
                    hangManager = new HangManager(this);
                }
            } else {
                if (hangManager != null) {
                    hangManager.release();
                    hangManager = null;
                }
            }

            WxApiHelper.initWxpayface(null);

            checkAppUpgrade();
            cashierHelper = new CashierSettingsImpl(this);
            saleStateManager = new SaleStateManager();

            autoRefreshTask = new SearchHelper();
            if (GlobalConfig.deviceMode == 0) {
                ((ManagerApp) getApplication()).startServices();
            }
            ScheduledTasks.start();

            if (GlobalConfig.appType.equals("tyro")) {
                PaymentTerminal.start();
            }
        }


        AppLog.i("MainActivity end");
        setSystemUiListener();

        // Runs on both start paths. A restart is over once a till is up, so the till opened after
        // this one (a relaunch after settings, the next sign-in) starts too. mainActive is set
        // false again in onDestroy.
        AppState.restarting = false;
        AppState.mainActive = true;

        // Runs on both start paths, so cartManager and checkHelper exist even when EXTRA_MODE
        // skipped the startup block; this replaces the CartManager built there.
        cartManager = new CartManager(DataSource.from(this));
        checkHelper = new CheckHelper();

        // Tapping the progress bar switches the percent view.
        llProgress.setOnClickListener(view -> togglePercentView(view));

        FlowServiceCheck.check();
    }

    /**
     * Type 0 (the sale's customer set, as the member searches post it) and type 13 bind the current
     * sale customer into the visible fragment, matched by exact class.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        int type = customerEvent.getType();
        if (type == 0 || type == 13) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                sellFragment.bindCustomer(AppState.sellingManager.sellingData.customer);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                searchFragment.bindCustomerSearch(AppState.sellingManager.sellingData.customer);
            }
        }
    }

    /**
     * The sync sound is stopped only when no restart is pending. Helpers built only on the normal
     * start path are null-checked before release, and hangManager is also nulled. mainActive is
     * cleared and the task queue emptied before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        if (!restartPending) {
            this.stopSyncSound();
        }

        TerminalManager.getInstance().stop();

        if (this.extraController != null) {
            this.extraController.destroy();
        }

        ScheduledTasks.stop();

        if (cashierHelper != null) {
            cashierHelper.release();
        }

        if (autoRefreshTask != null) {
            autoRefreshTask.release();
        }

        RecognitionManager.INSTANCE.release();

        if (hangManager != null) {
            hangManager.release();
            hangManager = null;
        }

        AppState.mainActive = false;
        TaskQueue.getInstance().clear();

        super.onDestroy();
    }

    /*
     * Handles server responses that arrive on the event bus and turns each one into UI, printing,
     * database and customer-state changes. onHttpRespond ignores any tag not in respondTags, then
     * branches on the tag (tagPrefix plus a suffix) and on whether the response succeeded. Fields such
     * as productRequest, company, pendingText, pendingRemark and customerCoupons carry the context of
     * an outgoing request until its response arrives. The customerAttachedInfo, queryUsePromotionTimes
     * and VALIDATE_CUSTOMER_PASS_PRODUCT responses share pendingRequests, passProductReady and
     * promotionDiscountTimes, so refreshCustomerState runs only once the pass products and the
     * promotion times are both in hand.
     */
    /*
     * Nearly all fields below are written by earlier calls and read here when the matching response
     * comes back, so they must be set before the request goes out.
     */

    /**
     * Set true only when use-coupon has worked through every queued coupon; set false when a
     * coupon request fails.
     */
    private boolean couponUsed = false;
    /**
     * True when the pass-product data needs no further validation. Set false while
     * VALIDATE_CUSTOMER_PASS_PRODUCT is outstanding, and set true again when it returns.
     */
    boolean passProductReady = false;

    /**
     * Counts outstanding customerAttachedInfo and queryUsePromotionTimes responses, and each
     * handler decrements it once. With a count of 2, the first response brings it to 1 and waits,
     * and the second brings it to 0 and may refresh customer state.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * Forces one pass through the refresh condition in the customerAttachedInfo handler, and is
     * cleared there.
     */
    private boolean skipPassCheck;

    /**
     * Runs for each response posted on the bus. Every success branch ends with return except
     * verifyParentNewFlowRequest, so only that branch, unmatched tags and most failures reach the
     * productRequest reset at the bottom.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        String tag = respond.getTag();
        AppLog.i("respondTag = " + tag + ", isSuccess = " + respond.isSuccess());
        // Responses meant for other screens are dropped before any state is touched.
        if (!requestTags.contains(tag)) return;
        busy = false;
        if (respond.isSuccess()) {
            // All three stock-check tags share one branch. food_check only starts the recovery
            // step, while product-check and recovery finish the check.
            if (tag.equals(tagPrefix + "product-check") || tag.equals(tagPrefix + "product-food_check")
                    || tag.equals(tagPrefix + "product-food-check-recovery")) {
                // A food check is completed in two requests: this success prepares the recovery
                // request and its retry tag, and the stock handling below runs only when the
                // recovery or plain product-check response arrives.
                if (tag.equals(tagPrefix + "product-food_check")) {
                    loadingDialog.setRetryTag(tagPrefix + "product-food-check-recovery");
                    recoverFoodCheck();
                    checkHelper.startCheck();
                } else {
                    if (tag.equals(tagPrefix + "product-food-check-recovery")) {
                        checkHelper.finishCheck();
                    }
                    String respondMessage;
                    // A zero check shows its own completion message; status 1 on the
                    // LoadingEvent marks success, and status 2 marks failure in the error branch.
                    if (AppState.sellingManager.zeroCheck) {
                        respondMessage = getString(R.string.checked_zero_finish);
                    } else {
                        respondMessage = getString(R.string.checked_finish);
                    }
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(respondMessage);
                    BusProvider.getInstance().post(loadingEvent);
                    AppLog.i("BusProvider post " + tag);

                    // Deep copies are taken before the stock is overwritten further down, so each
                    // copy keeps the pre-check stock as old stock. For example, stock 10 counted
                    // as 7 prints old stock 10 with qty 7, and the database then holds 7.
                    List<Product> temp = new LinkedList<Product>();
                    Product tmpP;
                    for (Product p : AppState.sellingManager.funProducts) {
                        tmpP = p.deepCopy();
                        tmpP.setOldStock(p.getSdkProduct().getStock());
                        temp.add(tmpP);
                    }

                    if (autoSearch) {
                        // The filter applies only to what is printed; funProducts stays unfiltered
                        // for the stock update.
                        if (DeviceSettings.isPrintCheckEnabled()) {
                            temp = ProductFilter.filter(temp);
                        }

                        ProductCheckPrintJob productCheckPrintJob = new ProductCheckPrintJob(temp, AppState.sellingManager.zeroCheck);
                        // The pending check remark goes onto the print job and is then cleared,
                        // whether or not anything was printed.
                        productCheckPrintJob.setRemark(cart.pendingCheck);
                        EventBusHolder.printQueue.addJob(productCheckPrintJob);
                    }

                    cart.pendingCheck = null;

                    // The stock write is skipped only when the tag is product-check and the action
                    // is SUBMIT. A recovery success always writes stock.
                    if (!tag.equals(tagPrefix + "product-check") || !TextUtils.equals(checkAction, "SUBMIT")) {
                        ProductDao productDao = ProductDao.getInstance();
                        // CateDao.reset runs before the writes and outside the transaction.
                        CateDao.getInstance().clearAll();
                        // All stock writes for the check are committed together by
                        // setTransactionSuccessful followed by endTransaction.
                        DbHelper.getDatabase().beginTransaction();
                        for (Product p : AppState.sellingManager.funProducts) {
                            SdkProduct sdkProduct = p.getSdkProduct();
                            // The counted quantity replaces the stock value outright; it is not
                            // added or subtracted.
                            sdkProduct.setStock(p.getQty());
                            productDao.updateStock(sdkProduct, 0);
                        }
                        DbHelper.getDatabase().setTransactionSuccessful();
                        DbHelper.getDatabase().endTransaction();
                    }

                    // In a zero check outside appMode 1, a changed selection deletes the
                    // sell-product records and clears the changed flag; otherwise each product is
                    // saved as a default.
                    if (AppState.sellingManager.zeroCheck && GlobalConfig.appMode != 1) {
                        if (AppState.sellingManager.changed) {
                            deleteSellProductRecords();
                            AppState.sellingManager.changed = false;
                        } else {
                            for (Product product : AppState.sellingManager.funProducts) {
                                AppState.sellingManager.saveFunProductDefault(product);
                            }
                        }
                    }

                    // Runs after every completed check in this branch, including one that skipped
                    // the stock write.
                    clearCheckHistory(-999L);
                }
                return;
            } else if (tag.equals(tagPrefix + "product-request")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ImageOptions.getString(R.string.product_requested));
                BusProvider.getInstance().post(loadingEvent);

                // The receipt is printed only when the device setting allows it, but the request
                // is marked as sent either way.
                if (DeviceSettings.isPrintRequestEnabled()) {
                    AppLog.logTag("dev", "打印订货申请单");
                    ProductRequestReceipt productRequestReceipt = new ProductRequestReceipt(productRequest);
                    EventBusHolder.printQueue.addJob(productRequestReceipt);
                }

                productRequest.setIsSent(1);
                // Persisting isSent as 1 records that this request reached the server.
                SdkProductRequestDao.getInstance().updateRequest(productRequest);
                return;
            } else if (tag.equals(tagPrefix + "flow-out")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ImageOptions.getString(R.string.flow_out_success));
                BusProvider.getInstance().post(loadingEvent);
                // The flow-out receipt uses type 0 and carries flowRemark as its barcode; the
                // flow-in receipt below uses type 1 with no barcode.
                if (DeviceSettings.isPrintFlowOutEnabled()) {
                    StockFlowReceipt stockFlowReceipt = new StockFlowReceipt(
                            company,
                            AppState.sellingManager.funProducts,
                            pendingText,
                            0);
                    stockFlowReceipt.setBarcode(flowRemark);
                    EventBusHolder.printQueue.addJob(stockFlowReceipt);
                }

                company = null;
                pendingText = null;
                return;
            } else if (tag.equals(tagPrefix + "flow-in")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ImageOptions.getString(R.string.flow_in_success));
                BusProvider.getInstance().post(loadingEvent);

                // After a flow-in succeeds, the local product_flow table is dropped and the DAO is
                // cleared, so the next flow-in starts empty.
                DbHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                ProductFlowDao.getInstance().clear();

                // This print is gated by GlobalConfig rather than by a DeviceSettings switch,
                // unlike the flow-out receipt.
                if (GlobalConfig.printFlowInReceipt) {
                    AppLog.logTag("dev", "打印进货单");
                    StockFlowReceipt reportFlowInReceipt = new StockFlowReceipt(company, AppState.sellingManager.funProducts, pendingText,
                            1);
                    EventBusHolder.printQueue.addJob(reportFlowInReceipt);
                }

                company = null;
                pendingText = null;
                pendingFlowIds = null;

                // Runs after the flow-in receipt is posted and after the pending fields are
                // cleared.
                updateStockBelowZero();
                return;
            } else if (tag.equals(tagPrefix + "upload-discard")) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ImageOptions.getString(R.string.finish_discard));
                BusProvider.getInstance().post(loadingEvent);

                // The discard sheet prints before any stock is deducted and regardless of
                // submitType.
                ProductDiscardPrinter productDiscardPrinter = new ProductDiscardPrinter(AppState.sellingManager.funProducts, discardRemark);
                EventBusHolder.printQueue.addJob(productDiscardPrinter);

                // When the request was sent with submitType 1, every product is skipped and local
                // stock stays unchanged.
                Integer submitType = (Integer) respond.getRequestMap().get("submitType");
                ProductDao productDao = ProductDao.getInstance();
                for (Product product : AppState.sellingManager.funProducts) {
                    if (submitType != null && submitType == 1) {
                        continue;
                    }

                    SdkProduct sp = product.getSdkProduct();

                    // 扣库存
                    Long productUnitUid = product.getProductUnitUid();
                    BigDecimal unitRate = BigDecimal.ONE;
                    // A null or zero unit uid means the base unit, so the rate stays 1.
                    if (productUnitUid != null && productUnitUid != 0) {
                        unitRate = UnitDao.getInstance().getUnitRate(sp.getUid(), productUnitUid);
                    }

                    // The discarded quantity is converted to base units before it is subtracted.
                    // For example, 2 of a unit with rate 12 takes 24 off a stock of 100, leaving
                    // 76.
                    BigDecimal qty = product.getQty().multiply(unitRate);
                    sp.setStock(sp.getStock().subtract(qty));
                    productDao.updateStock(sp, 0);

                    //扣批次库存
                    List<SdkProductBatch> batches = product.getProductBatches();
                    // Only the first batch has its quantity scaled by the unit rate, and then the
                    // whole list is passed to updateCurrentStock with true.
                    if (ListUtil.isNotEmpty(batches)) {
                        SdkProductBatch batch = batches.get(0);
                        batch.setQty(batch.getQty().multiply(unitRate));
                        ProductBatchDao.getInstance().updateCurrentStock(batches, true);
                    }
                }
                return;
            } else if (tag.equals(tagPrefix + "customer-reload")) {
                SdkCustomerSearch result = (SdkCustomerSearch) respond.getResult();
                // A null result and an empty customer list are handled the same way: a toast,
                // clearing the customer, and possibly opening the message center.
                if (result == null) {
                    showToast(R.string.search_no_customers);
                    clearCustomer();
                    if (customerChanged || hasShownWarning) {
                        openMessageCenter();
                        hasShownWarning = false;
                    }
                } else {
                    List<SdkCustomer> customers = result.getSdkCustomers();
                    if (customers == null || customers.size() == 0) {
                        showToast(R.string.search_no_customers);
                        clearCustomer();
                        if (customerChanged || hasShownWarning) {
                            openMessageCenter();
                            hasShownWarning = false;
                        }
                    } else {
                        boolean found = false;
                        // The first customer whose number or phone equals the number searched is
                        // attached, and any later matches are ignored.
                        for (SdkCustomer customer : customers) {
                            if (customer.getNumber().equals(searchCustomerNumber) || customer.getTel().equals(searchCustomerNumber)) {
                                applyCustomer(customer);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            if (customerChanged || hasShownWarning) {
                                openMessageCenter();
                                hasShownWarning = false;
                            }
                        }
                        searchCustomerNumber = null;
                    }
                }
                return;
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                SdkCustomer sdkCustomer = (SdkCustomer) respond.getResult();
                // A single customer is returned here, so no matching on the number searched is needed.
                if (sdkCustomer == null) {
                    showToast(R.string.search_no_customers);
                    clearCustomer();
                } else {
                    applyCustomer(sdkCustomer);
                }
                return;
            } else if (tag.equals(tagPrefix + "customerAttachedInfo")) {
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) respond.getResult();
                // During online payment, coupons that build into a non-empty subsidy list open the
                // subsidy dialog; otherwise the member balance is used if auto-pay is on, or the
                // paying state is dropped. This path does not decrement pendingRequests.
                if (GlobalConfig.onlinePayEnabled && isOnlinePaying) {
                    dismissLoading();
                    if (ListUtil.isNotEmpty(PassProductUtil.buildSubsidy(
                            customerAttachedInfo.getCustomerCoupons(),
                            new ArrayList<>(),
                            new ArrayList<>()))) {
                        SubsidyDialog.show(this, tagPrefix);
                    } else if (GlobalConfig.autoPayWithBalance) {
                        payWithMemberBalance(AppState.sellingManager.sellingData.customer);
                    } else {
                        isOnlinePaying = false;
                    }
                    return;
                }
                // Pass products count as ready by default and become not ready only if validation
                // has to be requested below.
                passProductReady = true;

                List<SyncCustomerPassProduct> syncCustomerPassProducts = customerAttachedInfo.getPassProducts();
                // Stored pass items are always cleared first so a previous customer's items do not
                // remain. PassProductCache is cleared only when the new customer has pass
                // products.
                CustomerPassDao.getInstance().clear();
                if (ListUtil.isNotEmpty(syncCustomerPassProducts)) {
                    // The list is copied into an array for convertPassProducts while each entry is
                    // cached and its items are stored.
                    SyncCustomerPassProduct[] syncCustomerPassProducts1 = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];
                    PassProductCache.getInstance().clear();
                    for (int i = 0; i < syncCustomerPassProducts.size(); i++) {
                        SyncCustomerPassProduct p = syncCustomerPassProducts.get(i);
                        syncCustomerPassProducts1[i] = p;
                        PassProductCache.getInstance().add(p);
                        List<SyncCustomerPassProductItem> items = p.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(items)) {
                            CustomerPassDao.getInstance().insertItems(items);
                        }
                    }

                    AppState.clearPassProducts();
                    passProducts = PassProductUtil.convertPassProducts(syncCustomerPassProducts1);
                    PassProductUtil.setPassProducts(passProducts);
                    // State pass products are withheld until their usability is known, either
                    // right below or in the validation handler.
                    AppState.sellingManager.sellingData.passProducts = null;
                    checkedPassProducts = new ArrayList<CheckedPassProduct>(passProducts.size());
                    ArrayList<Long> uidList = PassProductUtil.collectProductUids(passProducts);
                    // If any pass product maps to product uids, validation is requested and the
                    // checked list is filled when it returns. Otherwise every pass product is
                    // marked usable right away.
                    if (ListUtil.isNotEmpty(uidList)) {
                        PassProductUtil.checkPassProducts(tagPrefix, currentCustomer.getUid(), uidList);
                        passProductReady = false;
                        addRequestTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                    } else {
                        for (PassProduct p : passProducts) {
                            CheckedPassProduct q = new CheckedPassProduct();
                            q.setPassProduct(p);
                            q.setCanUse(1);
                            checkedPassProducts.add(q);
                        }
                        AppState.sellingManager.sellingData.passProducts = checkedPassProducts;
                    }
                } else {
                    // A customer with no pass products leaves the checked list null, which the
                    // refresh condition below treats as nothing to wait for.
                    checkedPassProducts = null;
                }

                List sdkShoppingCards = customerAttachedInfo.getSdkShoppingCards();
                AppLog.i("sdkShoppingCards.szie = " + sdkShoppingCards);
                // Shopping cards are cached and placed in state only when present; otherwise state
                // is set to null so the previous customer's cards are not kept.
                if (ListUtil.isNotEmpty(sdkShoppingCards)) {
                    PassProductUtil.cacheShoppingCards(sdkShoppingCards);
                    AppState.sellingManager.sellingData.shoppingCards = sdkShoppingCards;
                } else {
                    AppState.sellingManager.sellingData.shoppingCards = null;
                }
                // Coupons, privilege cards and prepaid cards are copied straight from the
                // response, including null values.
                AppState.sellingManager.sellingData.customerCoupons = customerAttachedInfo.getCustomerCoupons();

                AppState.sellingManager.sellingData.privilegeCards = customerAttachedInfo.getPrivilegeCards();
                AppState.sellingManager.sellingData.prepaidCards = customerAttachedInfo.getPrepaidCards();

                dismissLoading();
                // While the promotion-times response is still outstanding, this handler stops here
                // and leaves the refresh to that handler.
                if (pendingRequests.decrementAndGet() > 0) {
                    return;
                }
                // An empty checked list means validation is still pending, so the refresh waits
                // for the validation handler unless skipPassCheck, hasShownWarning or
                // customerChanged forces this check. Even then, the refresh also needs promotion
                // times to be present.
                if (skipPassCheck || (checkedPassProducts == null || checkedPassProducts.size() > 0) || hasShownWarning || customerChanged) {
                    skipPassCheck = false;
                    if (passProductReady && promotionDiscountTimes != null) {
                        refreshCustomerState();
                    }
                }
                return;
            } else if (tag.equals(tagPrefix + "queryUsePromotionTimes")) {
                promotionDiscountTimes = (UsePromotionRuleDiscountTime[]) respond.getResult();
                // The counter is decremented whether or not pass products are ready, so a zero
                // count together with passProductReady triggers the refresh.
                int stillPending = pendingRequests.decrementAndGet();
                if (passProductReady && stillPending == 0) {
                    refreshCustomerState();
                }
                return;
            } else if (tag.equals(tagPrefix + "searchMessage")) {
                // Refreshes only when the unread count differs from the last stored count, then
                // stores the new count.
                int cnt = MessageReminder.countUnreadNotifications(((MessageResult) respond.getResult()).getSyncNotifications());
                MessageReminder.setSystemCount(cnt);
                if (cnt != currentTab) {
                    refreshCurrentFragment();
                    currentTab = cnt;
                }
                return;
            } else if (tag.equals(tagPrefix + "queryNeedRemindItems")) {
                MessageRemindItemsResult messageResult = (MessageRemindItemsResult) respond.getResult();
                // A null result or a total of zero leaves the stored reminder count unchanged.
                if (messageResult != null && messageResult.getTotalSize() > 0) {
                    MessageReminder.setRemindItemsCount(messageResult.getTotalSize());
                    refreshCurrentFragment();
                }
                return;
            } else if (tag.equals(tagPrefix + "queryNeedRemindTickets")) {
                CustomerPetReminderResult reminderResult = (CustomerPetReminderResult) respond.getResult();
                if (reminderResult != null && reminderResult.getTotalSize() > 0) {
                    MessageReminder.setRemindTicketsCount(reminderResult.getTotalSize());
                    refreshCurrentFragment();
                }
                return;
            } else if (tag.equals(tagPrefix + "queryCustomerBirthday")) {
                SdkCustomerSearch sdkCustomerSearch = (SdkCustomerSearch) respond.getResult();
                if (sdkCustomerSearch != null) {
                    MessageReminder.setBirthdayCount(sdkCustomerSearch.getTotalSize());
                    MessageReminder.setBirthdayCountInner(sdkCustomerSearch.getTotalSize());
                    // In appMode 5 or 4 the birthday total is final. Other modes chain a
                    // lunar-birthday request whose handler adds its own total.
                    if (GlobalConfig.appMode == 5 || GlobalConfig.appMode == 4) {
                        if (sdkCustomerSearch.getTotalSize() > 0) {
                            refreshCurrentFragment();
                        }
                    } else {
                        MessageReminder.requestLunarBirthdayCustomers(1, 30, tagPrefix + "queryCustomerLunarBirthday");
                        addRequestTag(tagPrefix + "queryCustomerLunarBirthday");
                    }
                }
                return;
            } else if (tag.equals(tagPrefix + "queryCustomerLunarBirthday")) {
                SdkCustomerSearch sdkCustomerSearch = (SdkCustomerSearch) respond.getResult();
                int totalSize = 0;
                // The lunar total is added only while the stored birthday count is below 30. For
                // example, 5 plus 3 gives 8; at 30 or above totalSize stays 0 and nothing
                // refreshes.
                if (sdkCustomerSearch != null && AppState.messageData.getMsgBirthdayCount() < 30) {
                    totalSize = sdkCustomerSearch.getTotalSize() + AppState.messageData.getMsgBirthdayCount();
                    MessageReminder.setBirthdayCount(totalSize);
                    MessageReminder.setBirthdayCountInner(totalSize);
                }
                if (totalSize > 0) {
                    refreshCurrentFragment();
                }
                return;
            } else if (tag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                ValidateCustomerPassProduct[] result = (ValidateCustomerPassProduct[]) respond.getResult();
                // Appends to the checked list that the customerAttachedInfo handler created, so
                // that handler must run first, as it does because it sends this request.
                for (PassProduct p : passProducts) {
                    CheckedPassProduct q = new CheckedPassProduct();
                    q.setPassProduct(p);
                    // Usage limit type 0 is always usable. Other types copy canUse and the count
                    // window from the entry with the same customer pass-product uid, and without a
                    // match canUse keeps whatever CheckedPassProduct starts with.
                    if (p.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct validate : result) {
                            if (validate.getCustomerPassproductUid() == p.getCustomerPassProductUid()) {
                                q.setCanUse(validate.getCanUse() ? 1 : 0);
                                q.setCountStartTime(validate.getCountStartTime());
                                q.setUseTimesFromCountStartTime(validate.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        q.setCanUse(1);
                    }

                    checkedPassProducts.add(q);
                }
                AppState.sellingManager.sellingData.passProducts = checkedPassProducts;

                // Validation does not touch pendingRequests; it refreshes as soon as promotion
                // times have arrived.
                passProductReady = true;
                if (promotionDiscountTimes != null) {
                    refreshCustomerState();
                }
                dismissLoading();
                return;
            } else if (tag.equals(tagPrefix + "getSupplier")) {
                dismissLoading();
                AppState.suppliers = (SdkSupplier[]) respond.getResult();
                // A missing supplier list becomes an empty array, so later readers of
                // AppState.suppliers can iterate without a null check.
                if (AppState.suppliers == null) {
                    AppState.suppliers = new SdkSupplier[0];
                }

                // The supplier selector is skipped when selection is disabled, or when
                // product-flow records exist on a low-end device; in those cases the main fragment
                // is refreshed instead.
                boolean flowOutAvailable = ProductFlowDao.getInstance().count() > 0 && DeviceUtil.isLowEndDevice();
                if (!GlobalConfig.supplierSelectEnabled || flowOutAvailable) {
                    refreshMainFragment();
                } else {
                    showSupplierSelector(AppState.suppliers);
                }
                return;
            } else if (tag.equals(tagPrefix + "oauth-token")) {
                dismissLoading();
                String token = (String) respond.getResult();
                // The returned token is combined with the product-request path to open an
                // authorised web page.
                String url = OauthHelper.buildRedirectUrl(token, "/ClientFrame/StockFlow/SelectProductRequestMode");
                showFragment(CommWebFragment.newInstance(url, getString(R.string.menu_product_request)));
                return;
            } else if (tag.equals(tagPrefix + "/EshopOrder/Orders?refundState=1")) {
                //售后订单页面
                dismissLoading();
                String token = (String) respond.getResult();
                String url = OauthHelper.buildRedirectUrl(token, "/EshopOrder/Orders?refundState=1");
                showFragment(CommWebFragment.newInstance(url, getString(R.string.web_order_after_sale)));
                return;
            } else if (tag.equals(tagPrefix + "use-coupon")) {
                // The coupon at the front has just been used, so it is removed and the next one is
                // sent. For example, three coupons mean three responses, and after the third the
                // list is empty and payment finishes.
                if (customerCoupons.size() > 0) {
                    customerCoupons.remove(0);
                }

                if (customerCoupons.size() > 0) {
                    useCoupon();
                } else {
                    dismissLoading();
                    couponUsed = true;
                    onPayOk();
                }
                return;
            } else if (tag.equals(tagPrefix + "acceptance-notice-oauth-token") || tag.equals(tagPrefix + "big-customer-oauth-token")
                    || tag.equals(tagPrefix + "partner-oauth-token") || tag.equals(tagPrefix + "check-history-token")
                    || tag.equals(tagPrefix + "community_group_purchase_order")) {
                dismissLoading();
                String token = (String) respond.getResult();
                String oauthUrl;
                String title;
                // These tags share one response shape; contains picks the page title and path, and
                // any tag not matched earlier falls to the partner page.
                if (tag.contains("acceptance-notice-oauth-token")) {//验货通知
                    title = getString(R.string.menu_acceptance_notice);
                    oauthUrl = OauthHelper.buildRedirectUrl(token, "/ClientFrame/ChainStoreSupply/ReceiveSheetList");
                } else if (tag.contains("big-customer-oauth-token")) {//烘焙大客户订单
                    title = getString(R.string.menu_bake_big_customer);
                    oauthUrl = OauthHelper.buildRedirectUrl(token, "/ClientFrame/StoreWholesale/ProductOrderManage");
                } else if (tag.contains("check-history-token")) {//盘点记录
                    title = getString(R.string.check_histoiry);
                    oauthUrl = OauthHelper.buildRedirectUrl(token, "Inventory/StockTakingHistoryV2");
                } else if (tag.contains("community_group_purchase_order")) {//小区团购单
                    title = getString(R.string.community_group_purchase_order);
                    oauthUrl = OauthHelper.buildRedirectUrl(token, "/ClientFrame/ProductOrder/CommunityGroupPurchaseOrder");
                } else {                                                            //合作伙伴
                    title = getString(R.string.menu_partner);
                    oauthUrl = OauthHelper.buildRedirectUrl(token, "/ClientFrame/Distributer/Manage");
                }

                showFragment(CommWebFragment.newInstance(oauthUrl, title));
                return;
            } else if (tag.equals(tagPrefix + "verifyParentNewFlowRequest")) {
                VipUserQuery result = (VipUserQuery) respond.getResult();
                dismissLoading();
                boolean haveFlowRequestService = FlowServiceCheck.isServiceOpen("1800");
                boolean isExpiredFlowRequestService = FlowServiceCheck.isServiceExpired();
                // A configured, non-expired result blocks entry only when the flow-request service
                // is missing or expired, and the toast names which of the two applies.
                boolean illegalVip = (result.getHaveConfig() == 1 && result.getExpired() == 0);
                if (illegalVip && (!haveFlowRequestService || isExpiredFlowRequestService)) {
                    if (!haveFlowRequestService) {
                        showToast(R.string.no_new_flow_request);
                    } else {
                        showToast(R.string.new_flow_request_expired);
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, FlowRequestListActivity.class);
                    // Opens the request list with request code 12350; this branch has no return,
                    // so productRequest is reset below.
                    MainActivity.this.startActivityForResult(intent, 12350);
                }
            }
        } else {
            // Every failure first closes any loading UI, before the tag is examined.
            dismissLoading();
            if (tag.equals(tagPrefix + "queryUsePromotionTimes")) {
                // An empty array stands in for the promotion times so the refresh can proceed;
                // like the success path, the counter is decremented and only the last reply refreshes.
                promotionDiscountTimes = new UsePromotionRuleDiscountTime[0];
                if (pendingRequests.decrementAndGet() == 0 && passProductReady) {
                    refreshCustomerState();
                }
                return;
            } else if (tag.contains("product-check") || tag.contains("product-food_check")
                    || tag.equals(tagPrefix + "product-food-check-recovery")
                    || tag.contains("product-request")
                    || tag.contains("upload-discard")
                    || tag.contains("flow-out")
                    || tag.contains("flow-in")
                    || tag.contains("add_cash_record")) {
                AppLog.i("LoadingEvent STATUS_FAIL");
                // A null network error means the server answered with an error, which is posted to
                // the loading dialog as status 2. A network error closes the dialog and then
                // retries or shows a toast, depending on canRetry.
                if (respond.getVolleyError() == null) {
                    // data error
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(respond.getAllErrorMessage());
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    if (canRetry) {
                        handleRetry();
                    } else {
                        showToast(R.string.net_error_warning);
                    }
                }
            } else if (tag.equals(tagPrefix + "customer-reload") || tag.equals(tagPrefix + "customerAttachedInfo")) {
                // Any customer lookup failure unbinds the customer and drops the online pay code;
                // only an attached-info failure during online payment also resets the pay method
                // and the paying flag.
                customerBound = false;
                onlinePayCode = null;
                if (tag.equals(tagPrefix + "customerAttachedInfo") && isOnlinePaying) {
                    AppLogger.getInstance().log(tagPrefix, "会员附加信息查询失败，复位在线支付状态：", respond.getAllErrorMessage());
                    customerPayMethod = null;
                    isOnlinePaying = false;
                }
                if (customerChanged || hasShownWarning) {
                    openMessageCenter();
                    hasShownWarning = false;
                }
                showErrorMessage(respond.getAllErrorMessage());
            } else if (tag.equals(tagPrefix + "use-coupon")) {
                // Server-side coupon errors are shown, while network errors are not.
                if (respond.getVolleyError() == null) {
                    showErrorMessage(respond.getAllErrorMessage());
                }

                // The remaining coupons and the cart's coupon fields are discarded, and payment
                // still completes through onPayOk without them.
                couponUsed = false;
                customerCoupons = new ArrayList<CustomerPromotionCoupon>();
                cart.couponBatchUid = null;
                cart.couponRemark = null;
                onPayOk();
            } else {
                // Unhandled failures show the network error message while a connection exists, and
                // retry when there is none.
                if (NetworkUtil.isConnected()) {
                    showErrorMessage(respond.getVolleyErrorMessage());
                } else {
                    handleRetry();
                }
            }
        }
        // Reached only by paths without an early return, so a failed product request does not keep
        // its request object.
        productRequest = null;
    }

    /*
     * Hosts the main selling screen: it turns hardware keyboard and scanner key presses into shortcut
     * actions or into characters collected in quickSearchBuffer, and it reacts to events from the
     * app's event bus. Those handlers either pass results to the current fragment (matched by exact
     * class), re-broadcast them as ProductOperationEvent or SaleEvent, or set flags that onResume acts
     * on later. State shared across handlers includes currentFragment, isActive, lastActionTime,
     * refreshOnResume, blockingType and printEvents. onResume restarts sync checks, idle and ad timers
     * and the auto-refresh task. onPause cancels the idle check, and onStop pauses the refresh task
     * and clears pending handler callbacks.
     */
    /*
     * 主界面
     */
    private HangController greenTipPopup;
    private String lastInput;
    private boolean initialized;
    private boolean scannerBusy;
    private int selfOrderSoundId;
    /**
     * Its hasNewConfig() result decides whether a type 28 refresh event calls setSaleState(true).
     */
    private SaleStateManager saleStateManager;
    /**
     * onStop removes every callback and message posted to this handler, not just one runnable.
     */
    private Handler stopHandler;
    private boolean pendingRecheck = false;

    /**
     * Refreshed from ClickUtil.getHysAdTime() on every resume in device mode 4; an ad is scheduled
     * only when it is greater than zero.
     */
    private int hysAdTime = 0;
    /**
     * Character decoded from the current key. 0 means the key produced no text and nothing is
     * appended to the buffer.
     */
    private char scanChar;

    /**
     * Shortcut handling is tried first, with the modifier code added to the key code, before any
     * other check. After that, hotkeys are rate-limited, numpad digits are swallowed, space checks
     * out, delete/minus/plus edit the focused product, and remaining keys are decoded into
     * quickSearchBuffer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.debug("chllll mainActivity onkeyDown keycode >>> ", keyCode);
        ClickUtil.recordUserAction();
        // Escape and back close the activity only in quick order mode; otherwise the default
        // handling applies.
        if (KeyEvent.KEYCODE_ESCAPE == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
            if (DeviceUtil.isQuickOrderMode()) {
                AppState.sellingManager.logAction(true,"快速点餐返回");
                this.finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        // When the main sell page is not visible, keys go straight to default handling without
        // touching the buffer or the shortcuts.
        if (!isMainSellPageVisible()) {
            AppLog.info("onKeyDown.mScannerBuffer = " + quickSearchBuffer);
            return super.onKeyDown(keyCode, event);
        }
        boolean result;
        //组合操作快捷键
        if (event != null && event.isShiftPressed()) {
            result = handleActionKeyboardFunc(KeyModifier.SHIFT.getCode() + keyCode);
            if (result) {
                return true;
            }
        } else if (event != null && event.isCtrlPressed()) {
            result = handleActionKeyboardFunc(KeyModifier.CTRL.getCode() + keyCode);
            if (result) {
                return true;
            }
        } else if (event != null && event.isAltPressed()) {
            result = handleActionKeyboardFunc(KeyModifier.ALT.getCode() + keyCode);
            if (result) {
                return true;
            }
        } else {
            result = handleActionKeyboardFunc(keyCode);
            if (result) {
                return true;
            }
        }
        // A hotkey is handled at most once per interval: inside the interval it is consumed and
        // dropped, and outside it the time is stored first and the raw key code is tried again.
        // Key codes 144 to 153, the numpad digit keys, are consumed so they never reach the
        // buffer.
        if (KeyCodeUtil.isHotKey(keyCode)) {

            AppLog.debug("chllll mainActivityhandleKeyCode ", keyCode);

            if (isIntervalElapsed()) {
                lastCheckTime = System.currentTimeMillis();
                if (handleActionKeyboardFunc(keyCode)) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else if (keyCode >= 144 && keyCode <= 153) {
            //不支持小键盘操作商品
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // Space checks out immediately with no interval check and is always consumed.
            checkout2();
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            // Delete, numpad minus and numpad plus are rate-limited like hotkeys. They are
            // consumed even when the action is skipped, so a fast repeat does nothing.
            if (isIntervalElapsed()) {
                deleteFocusedProduct();
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
            if (isIntervalElapsed()) {
                AppLogger.getLogger().debug(tagPrefix, "快捷键减少商品数量keyCode：", keyCode);
                subtractFocusedProduct();
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
            if (isIntervalElapsed()) {
                AppLogger.getLogger().debug(tagPrefix, "快捷键增加商品数量keyCode：", keyCode);
                addFocusedProduct();
            }
            return true;

        } else {
            // Letters take their case from the event's shift state: KEYCODE_C is 2 past KEYCODE_A,
            // so it gives 'A' + 2 = 'C' with shift and 'c' without.
            if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                if (event != null && event.isShiftPressed()) {
                    scanChar = (char) ('A' + (keyCode - KeyEvent.KEYCODE_A));
                } else {
                    scanChar = (char) ('a' + (keyCode - KeyEvent.KEYCODE_A));
                }
            } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Digit keys map by offset, e.g. KEYCODE_7 gives '0' + 7 = '7'.
                scanChar = (char) ('0' + (keyCode - KeyEvent.KEYCODE_0));
            } else {
                // Shifted punctuation relies on shiftPending from an earlier separate shift key
                // event. Each use resets the flag, so only the next such key is shifted.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_PERIOD:
                        scanChar = '.';
                        break;

                    case KeyEvent.KEYCODE_MINUS:
                        if (shiftPending) {
                            shiftPending = false;
                            scanChar = '_';
                        } else {
                            scanChar = '-';
                        }
                        break;

                    case KeyEvent.KEYCODE_SEMICOLON:
                        if (shiftPending) {
                            shiftPending = false;
                            scanChar = ':';
                        } else {
                            scanChar = ';';
                        }
                        break;

                    case KeyEvent.KEYCODE_SLASH:
                        if (shiftPending) {
                            shiftPending = false;
                            scanChar = '?';
                        } else {
                            scanChar = '/';
                        }
                        break;

                    case KeyEvent.KEYCODE_BACKSLASH:
                        scanChar = '\\';
                        break;

                    case KeyEvent.KEYCODE_EQUALS:
                        scanChar = '=';
                        break;

                    // A shift key on its own only arms shiftPending and produces no character.
                    case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    case KeyEvent.KEYCODE_SHIFT_LEFT:
                        shiftPending = true;
                        scanChar = 0;
                        break;

                    default:
                        scanChar = 0;
                }
            }
            // Each decoded character is appended. While SellingManager.pendingBarcodes has entries,
            // it also cancels delayedRunnable on mainHandler.
            if(scanChar != 0){
                if(!SellingManager.pendingBarcodes.isEmpty()){
                    mainHandler.removeCallbacks(delayedRunnable);
                }
                quickSearchBuffer.append(scanChar);
            }
        }

        AppLog.info("onKeyDown.mScannerBuffer = " + quickSearchBuffer);
        // Decoded characters still go on to the default key handling after being buffered.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only tags registered in handleTags. Tags are matched by substring, so one tag can
     * trigger several branches; callBackCode 1 is what every branch takes as success.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        AppLog.info(event);
        String tag = event.getTag();

        if (tag == null) {
            return;
        }

        if (requestTags.contains(tag)) {
            int callBackCode = event.getCallBackCode();

            //交接登录或退出
            if (tag.contains("handover")) {
                // For handover tags, codes 1 and 4 both end in exitAndReset.
                if (callBackCode == 1 || callBackCode == 4) {
                    exitAndReset();
                }
            }

            //盘点、监控、修复
            if (tag.contains("product-check") || tag.contains("product-food_check") || tag.equals(tagPrefix + "product-food-check-recovery")) {
                // A successful check, food check or recovery load becomes ProductOperationEvent
                // type 1 result 1. Request uses type 2 and discard upload uses type 4 below.
                if (callBackCode == 1) {
                    ProductOperationEvent productOperationEvent = new ProductOperationEvent();
                    productOperationEvent.setType(1);
                    productOperationEvent.setResult(1);
                    BusProvider.getInstance().post(productOperationEvent);
                }
            }

            //要货
            if (tag.contains("product-request")) {
                if (callBackCode == 1) {
                    ProductOperationEvent productOperationEvent = new ProductOperationEvent();
                    productOperationEvent.setType(2);
                    productOperationEvent.setResult(1);
                    BusProvider.getInstance().post(productOperationEvent);
                }
            }

            //出库
            if (tag.contains("flow-out")) {
                // Flow-out and flow-in successes both produce the same SaleEvent with type 5.
                if (callBackCode == 1) {
                    SaleEvent SaleEvent = new SaleEvent();
                    SaleEvent.setType(5);

                    BusProvider.getInstance().post(SaleEvent);
                }
            }

            //入库
            if (tag.contains("flow-in")) {
                if (callBackCode == 1) {
                    SaleEvent SaleEvent = new SaleEvent();
                    SaleEvent.setType(5);

                    BusProvider.getInstance().post(SaleEvent);
                }
            }

            //报损
            if (tag.contains("upload-discard")) {
                if (callBackCode == 1) {
                    ProductOperationEvent productOperationEvent = new ProductOperationEvent();
                    productOperationEvent.setType(4);
                    productOperationEvent.setResult(1);
                    BusProvider.getInstance().post(productOperationEvent);
                }
            }

            //挂单
            if (tag.equals(tagPrefix + "clientHang")) {
                // A successful hang is passed to MainSellFragment or MainSearchFragment only when
                // that exact class is current; subclasses do not match. Failure is detected by
                // action code 2, which runs onHangFailed and clears the hang record.
                AppLog.info("TAG_HANG");
                if (callBackCode == 1) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).onHangResult(tag);
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).onHangResult(tag);
                    }
                } else if (event.getActionCode() == 2) {
                    onHangFailed();
                    HangRecordManager.clearHang();
                }
            }

            // Hang-add has only a success path; other codes are ignored.
            if (tag.equals(tagPrefix + "clientHangAdd")) {
                AppLog.info("TAG_HANG_ADD");
                if (callBackCode == 1) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).onHangResult(tag);
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).onHangResult(tag);
                    }
                }
            }

            // Successful wait-pay closes the current order through a local copy, so a null order
            // is skipped, removes the hung or table orders taken back into the paid sale (their
            // tables freed), then clears the wait-pay record.
            if (tag.equals(tagPrefix + "waitPay") && callBackCode == 1) {
                TicketUtil order = currentOrder;
                if (order != null) {
                    order.close();
                }
                currentOrder = null;
                HangReceiptManager.removeLoadedReceipts();
                HangRecordManager.clearWaitPay();
                onWaitPayFinished();
            }
        }
    }


    /**
     * The idle check is cancelled on every pause. Sync checking stops only when the activity is
     * finishing, and onResume restarts it with startCheckSync.
     */
    @Override
    protected void onPause() {
        AppLog.info("MainActivity onPause");
        cancelIdleCheck();
        if (isFinishing()) {
            stopCheckSync();
        }
        super.onPause();
        ActivityStack.INSTANCE.onActivityPaused(this);
    }


    /**
     * Only type 1 popups are shown, and only while the activity is alive. The dialog is built on
     * the UI thread because the event may arrive on another thread.
     */
    @Subscribe
    public void onPopupEvent(final PopupEvent a) {
        if (a.getType() == 1 && isActive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final PopupWindowNotify notify = a.getNotify();
                    SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(notify.Title);
                    fragment.setMessage(notify.Message);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent data) {
                            String ulpath = notify.Url;
                            if (!ulpath.startsWith("http")) {
                                ulpath = "https://" + ulpath;
                            }
                            Uri uri = Uri.parse(ulpath);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            // If no app can open the URL, the exception is caught and a toast is
                            // shown instead of crashing.
                            try {
                                startActivity(it);
                            } catch (Exception e) {
                                showToast(R.string.upgrade_software_error);
                                AppLogger.getLogger().debug("更新软件失败：" + ulpath);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    fragment.setPositiveText(getString(R.string.update_now));
                    fragment.show(MainActivity.this);
                }
            });
        }
    }

    /**
     * Only type 1 is handled, and only when the session has appointment info and appointment
     * prepay is enabled.
     */
    @Subscribe
    public void onPrepayEvent(PrepayEvent event) {
        if (event.getType() != 1) {
            return;
        }

        if (AppState.sellingManager.sellingData.appointmentInfo != null && DeviceUtil.isAppointmentPrepayEnabled()) {
            // With an empty appointments list, the single appointmentInfo is uploaded with the
            // real amount and ticket payments. Otherwise each appointment is uploaded separately
            // against the ticket uid, and callback results are ignored apart from logging.
            if (!ListUtil.isNotEmpty(AppState.sellingManager.sellingData.appointments)) {
                //在线回传预约单
                AppointmentUploader.uploadAppointmentInfo(this, AppState.sellingManager.sellingData.appointmentInfo, event.getTicketUid(), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        AppState.sellingManager.logAction(true, tagPrefix + " " +"onPrepayEvent 222");
                    }

                    @Override
                    public void error(ApiRespondData respond) {
                    }
                }, event.getRealAmount(), event.getSdkTicketPayments());
            } else {
                for (Appointment appointment : AppState.sellingManager.sellingData.appointments) {
                    AppointmentUploader.uploadAppointment(this, appointment, event.getTicketUid(), new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respond) {
                        }

                        @Override
                        public void error(ApiRespondData respond) {
                        }
                    });
                }
                AppState.sellingManager.logAction(true, tagPrefix + " " +"onPrepayEvent 111");
            }
        }
    }

    /**
     * Type 1 errors are queued newest first. The dialog is shown at once only while active;
     * otherwise onResume calls showPrintErrorDialog.
     */
    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (event.getType() == 1) {
            if (!printEvents.contains(event)) {
                printEvents.add(0, event);
                //onResume后弹窗
                if (isActive()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPrintErrorDialog();
                        }
                    });
                }
            }
        }
    }

    @Subscribe
    public void onProductFlowEvent(ProductFlowEvent event) {
        AppLog.info("onProductFlowEvent");
        // All handling is delegated to onProductFlowEvent2.
        onProductFlowEvent2(event);
    }


    /**
     * Dispatches by event type. Nothing is done while finishing or while blockingType is set, so
     * events arriving then are dropped rather than deferred.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        final int type = event.getType();
        AppLog.info("onRefreshEvent type = " + type);

        if (isFinishing()) {
            return;
        }

        if (blockingType != -1) {
            return;
        }

        // These types mark product data as changed. When inactive, products are reloaded from
        // ProductDao now and the reset waits for onResume. When active, the reset happens at once
        // if 120000 ms have passed since lastActionTime, otherwise it is scheduled for the rest of
        // that time: 45000 ms gives scheduleFlushCheck(75000).
        if (type == 12
                || type == 10
                || type == 11
                || type == 16
                || type == 17
                || type == 22) {
            AppLog.info("onRefreshEvent currentFragment = " + currentFragment + ", isActive = " + isActive());
            refreshOnResume = true;
            if (!isActive()) {
                //刷新Product
                AppState.sellingManager.products = ProductDao.getInstance().queryAll();
            } else {
                long now = System.currentTimeMillis();

                long timeGap = now - lastActionTime;

                if (timeGap >= 120000L) {
                    resetCategorySelection();
                } else {
                    scheduleFlushCheck((int) (120000L - timeGap));
                }
            }
        }
        else if (type == 27) {
            // Only the first category in the event is passed on, or null when the list is empty.
            if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                List<SdkCategory> sdkSessionCategories = event.getSdkCategories();
                SdkCategory sdkSessionCategory = null;
                if (ListUtil.isNotEmpty(sdkSessionCategories)) {
                    sdkSessionCategory = sdkSessionCategories.get(0);
                }
                ((MainSellFragment) currentFragment).refreshCategory(true, sdkSessionCategory);
            }
        } else if (type == 28) {
            if (saleStateManager.hasNewConfig()) {
                setSaleState(true);
            }
        } else if (type == 32) {
            // The sound plays at once. The badge and hint are posted 50 ms later on the app's main
            // handler, and liveness is checked again there because the activity may have gone in
            // between.
            playSyncTaskSound(selfOrderSoundId);

            ManagerApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            MessageReminder.updateSelfServiceOrderCount();
                            ((MainSellFragment) currentFragment).refreshSelfOrderBadge();
                        }

                        hintPopup.show(getWindow().getDecorView(), getString(R.string.new_self_order_coming), 2);
                    }
                }
            }, 50L);
        } else if (type == 33) {
            // The self-service order count is always updated; the badge refreshes only when active
            // with MainSellFragment current.
            if (isActive()) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MessageReminder.updateSelfServiceOrderCount();
                    ((MainSellFragment) currentFragment).refreshSelfOrderBadge();
                }
            } else {
                MessageReminder.updateSelfServiceOrderCount();
            }
        }
        else if (type == 37) {
            showTip(ImageOptions.getString(R.string.order_cancel_deliver));
        }
        else if (type == 38) {
            // Looks up at most one takeout order by logistics order uid, sets its state to 2 and
            // passes it to the dispatcher as a one-item list. No match means nothing is
            // dispatched.
            String uid = event.getContent();
            List<ProductOrderAndItems> orders = TakeoutOrderDao.getInstance().queryLimited("logisticsOrderUid=?", new String[]{"" + uid}, 1);
            if(ListUtil.isNotEmpty(orders)){
                ProductOrderAndItems order = orders.get(0);
                order.setState(2);
                List<ProductOrderAndItems> orderList = new ArrayList<>();
                orderList.add(order);
                AutoOrderDispatcher.getInstance().dispatch(orderList);
            }
        }
        else if (type == 39) {
            queryDeliverGoodsType(event.getContent(), event.getDeliveryTypeId());
        }
        else if (type == 40) {
            showDeliverTypeDialog(event.getContent());
        }
        else if(type == 42){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    greenTipPopup.show(getWindow().getDecorView(), null, 3);
                }
            });
        }
        else if(type == 43){
            Intent data = event.getData();
            // workType defaults to 2 when the event has no intent or the intent lacks an "id"
            // extra.
            int workType = 2;
            if(data != null){
                workType = data.getIntExtra("id", 2);
            }
            deliverOrderPackage(event.getContent(), workType);
        }
        else if (type == 51) {
            // Products are reloaded through MainSellFragment when it is current, otherwise
            // straight into the settings cache. Nothing reloads when there is no current fragment.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.main_update_pass_product_warning);
                    if (currentFragment != null) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) currentFragment).reloadProducts();
                        } else {
                            AppState.sellingManager.products = ProductDao.getInstance().queryAll();
                        }
                    }

                }
            });
        }else if(event.getType() == 52){
            // An empty event content falls back to the new-appointment string. The bake
            // appointment list is flagged for refresh only when the pickup store id equals the
            // current store's id.
            final String content = TextUtils.isEmpty(event.getContent()) ? getString(R.string.new_appointment_arrived) : event.getContent();
            if(event.getAppointment() != null && DeviceUtil.isBakeAppointmentEnabled()) {
                boolean refreshAppointment = (event.getAppointment().getPickupStoreId().longValue() == AppState.sdkUser.getUserId());
                if(refreshAppointment){
                    BakeAppointmentFragment.Companion.setNeedRefresh(true);
                }
            }
            runOnUiThread(() -> showTip(content));
        }
        else if (type == 19) {
            // If inactive, customerBound is cleared and nothing else happens, so a later event
            // will not take the bound-customer path.
            if (!isActive()) {
                customerBound = false;
                return;
            }

            // With a bound customer there are three paths: gift auth already set re-broadcasts a
            // refresh; auth allowed and not syncing sets the flag and starts GiftAuthHelper;
            // otherwise customer selection opens after 100 ms.
            if (customerBound) {
                cachedAmount = AppState.sellingManager.getCachedAmount();

                if (AppState.sellingManager.hasGiftAuth) {
                    BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                } else if (!GlobalConfig.authCodeDisabled && !isSyncing) {
                    AppState.sellingManager.hasGiftAuth = true;

                    GiftAuthHelper.start(this, tagPrefix);
                } else {
                    isSyncing = false;

                    contentLayout.postDelayed(() -> prepareCustomerSelect(), 100L);
                }

                return;
            }

            // Runs only when a coupon is prepared and coupon selection is not already showing. The
            // loading dialog appears before the check, and the download starts only when a pay
            // method code is present.
            if (AppState.sellingManager.sellingData.prepareCoupon != null && !(currentFragment instanceof BaseCouponSelectFragment)) {
                PrepareCoupon prepareCoupon = saleState.sellingData.prepareCoupon;
                if (!isActive()) {
                    return;
                }

                showLoading();

                if (prepareCoupon.getPayMethodCode() != null) {
                    //下载指定卡券
                    CouponDownloader.getInstance(this).download(prepareCoupon.getCode(), prepareCoupon.getPayMethodCode(), prepareCoupon.getMaxConsume());
                }

            }
        } else if(type == 69){
            // The sound plays on the posting thread; its hint (showRefreshHint) is shown on the
            // UI thread.
            playSyncTaskSound(flowSyncSoundId);
            MainActivity activity = this;
            runOnUiThread(() -> activity.showRefreshHint(event));
        }

    }

    /**
     * Skipped while blocked; otherwise the takeout reminder is handled on a background thread
     * through ThreadUtil.
     */
    @Subscribe
    public void onRemindStartCookingEvent(TakeoutNotifyRemindEvent event) {
        if (blockingType != -1) {
            return;
        }
        MainActivity activity = this;
        TaskExecutor.getInstance().execute(() -> activity.handleTakeoutRemind(event));
    }


    /**
     * After super.onResume, skipResume stops everything else. The steps then run in order:
     * first-page refresh, ad timer, sync check, reconnect, customer re-search, pending category
     * reset, fragment notification, idle timer, dialogs, refresh task, and pending installs.
     */
    @Override
    protected void onResume() {
        AppLog.info("MainActivity onResume");
        super.onResume();

        if (restartPending) {
            return;
        }
        // the redraw keeps the key-scale home (selectFragmentMode would swap a sell screen in for it)
        if (!GlobalConfig.firstPageRefreshDisabled && currentFragment != null && !(currentFragment instanceof MainKeyScaleFragment)) {
            selectFragmentMode(AppState.sellingManager.sellMode);
        }

        // Only device mode 4 schedules the ad timer, and lastActionTime is reset first. Other
        // modes cancel any ad timer.
        if (GlobalConfig.deviceMode == 4) {
            if ((hysAdTime = ClickUtil.getHysAdTime()) > 0) {
                lastActionTime = System.currentTimeMillis();
                scheduleHysAd(hysAdTime);
            }
        } else {
            HysADActivity.cancelAdTimer();
        }

        startCheckSync();

        if (busy) {
            if (ConnectionState.getState() == 1) {
                busy = false;
            } else {
                reconnectService();
            }
        }

        if (isCheckoutBusy) {
            isCheckoutBusy = false;

            SdkCustomer customer = AppState.sellingManager.sellingData.customer;
            if (customer != null && customer.getUid() != 0L) {
                String tag = tagPrefix + "searchCustomers";
                CustomerRequest.searchCustomers("" + customer.getUid(), tag);
                addRequestTag(tag);
            }
        }

        // Consumes the flag set by product-change refresh events received earlier.
        if (refreshOnResume) {
            refreshOnResume = false;
            resetCategorySelection();
        }

        ActivityStack.INSTANCE.onActivityResumed(this);
        // the till's resume goes out as a type-2 life event (onActivityLifeEvent: the first-resume checks, messages and reminders)
        BusProvider.getInstance().post(new ActivityLifeEvent(2));
        lastActionTime = System.currentTimeMillis();
        BaseFragment fragment = currentFragment;
        // MainSellFragment is told its host resumed only when AiServiceState reports it is not
        // running.
        if (fragment != null && fragment.getClass() == MainSellFragment.class && !AiServiceState.isAvailable()) {
            ((MainSellFragment) currentFragment).onHostResumed();
        }

        scheduleIdleTimeout();
        showForceHandoverDialog();
        showPrintErrorDialog();

        SearchHelper refreshTask = autoRefreshTask;
        if (refreshTask != null) {
            refreshTask.setPaused(false);
        }

        // When handlePendingScan succeeds: queued tags trigger installPendingPlugins after 300 ms;
        // otherwise, if both named packages are installed, pending state is reset and
        // FacePayManager is initialised.
        if (hasPendingInstall) {
            hasPendingInstall = false;

            if (handlePendingScan()) {
                if (!pendingTags.isEmpty()) {
                    contentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installPendingPlugins();
                        }
                    }, 300L);
                } else {
                    if (ClickUtil.isAppInstalled("com.alipay.zoloz.smile") && ClickUtil.isAppInstalled("com.alipay.iot.service")) {
                        resetPendingState();
                        FacePayManager.init();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Every saved state carries destroyBySystem = true, which marks a state saved by the
        // system.
        outState.putBoolean("destroyBySystem", true);
    }


    //服务初始化完成回调
    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        // Type 0 starts ServiceStarter.
        AppLog.info("DDDDDDDDD onSericeInitedOK");
        int type = event.getType();
        if (type == 0) {
            ServiceStarter.start();
        }
        if (type == 1) {
            event.getStatus();
        }
    }

    /**
     * Pauses the auto-refresh task and drops both delayed work sources, so nothing queued runs
     * while the activity is stopped.
     */
    @Override
    protected void onStop() {
        SearchHelper refreshTask = autoRefreshTask;
        if (refreshTask != null) {
            refreshTask.setPaused(true);
        }
        mainHandler.removeCallbacks(delayedRunnable);
        stopHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /*
     * Runs the front-desk screen. Take-out and web-order bus events either refresh a visible order
     * fragment or play a sound, show a tip and submit the first order. A stock-flow request for a
     * product opens one of two input popups or first queries the product's state in a target store.
     * Held tables and receipts can be reopened directly, behind a permission dialog, or through a
     * picker activity. The order handlers share the blockingType gate and read currentFragment to
     * decide whether to refresh or to notify.
     */
    /*
     * 前台主界面
     */
    private boolean isStarted = false;

    /**
     * Only the first inserted order gets a sound, tip and submission. If the event has both
     * inserted and cancelled orders, the insert branch wins and the cancellation gets no sound or
     * tip.
     */
    @Subscribe
    public void onTakeOutOrderEvent(final TakeOutOrderEvent event) {
        if (blockingType != -1) {
            return;
        }

        AppLog.logTagged("kmt", "onTakeOutOrderEvent!!!");

        //外卖单显示刷新接口调用
        if (currentFragment.getClass() == TakeOutOrderFragment.class
                && currentFragment.isVisible()) {

            ((TakeOutOrderFragment) currentFragment).refreshOrders(event);
        } else {
            List<ProductOrderAndItems> insertOrderList = event.getInsertOrderList();
            List<ProductOrderAndItems> cancelOrderList = event.getCancelOrderList();
            if (ListUtil.isNotEmpty(insertOrderList)) {
                playOrderSound(insertOrderList.get(0));
                showNewWebOrderTip(insertOrderList.get(0));
                submitElemeOrder(insertOrderList.get(0));
            } else if (ListUtil.isNotEmpty(cancelOrderList)) {
                // The cancel sound depends on the device setting, but the tip below is always
                // shown for cancellations.
                if (DeviceSettings.isCancelSoundEnabled()) {
                    playSyncTaskSound(cancelOrderSoundId);
                }
                showTip(ImageOptions.getString(R.string.deal_with_web_order_canceled));
            }
        }
    }



    /**
     * The bus may call this off the main thread, so each toast is posted through runOnUiThread. An
     * event of another type with an empty error message shows nothing.
     */
    @Subscribe
    public void onToastEvent(final ToastEvent event) {

        if (event.getType() == 1) {//提示打印机无法正常使用
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The format arguments are passed as data2 first, then data1, which is the
                    // order the string resource is filled in.
                    showToast(getString(R.string.img_can_not_print, event.getData2(), event.getData1()));
                }
            });
        } else if (!TextUtils.isEmpty(event.getErrorMsg())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(event.getErrorMsg());
                }
            });
        }
    }



    /**
     * The level is logged raw, and also as a description for the listed levels. Levels without a
     * case, such as TRIM_MEMORY_UI_HIDDEN, leave str null, so only the raw line is written.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        AppLogger.getInstance().writeLog("onTrimMemory level = " + level);
        AppLog.log("rwp------>onTrimMemory level = " + level);
        String str = null;
        switch (level) {
            // RUNNING_MODERATE and RUNNING_LOW fall through to share one message.
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                str = "应用程序正常运行，并且不会被杀掉，但是目前内存已经非常低了";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                str = "程序仍然正常运行，但是系统已经根据LRU缓存规则杀掉大部分缓存进程";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                str = "内存已经很低，系统准备开始根据LRU缓存清理进程，处于缓存列表最近位置，不太可能被清理";
                break;

            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                str = "内存已经很低，程序处于LRU缓存列表中间位置";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                str = "内存已经很低，程序处于LRU缓存列表最边缘";
                break;
            default:
                break;
        }
        if (str != null) {
            AppLogger.getInstance().writeLog(str);
        }
    }







    /**
     * Passes the event straight to onProductPriceScheduleEvent; the log text is all it adds.
     */
    @Subscribe
    public void onUpdateProductPriceScheduleCountEvent(final ProductPriceScheduleEvent event) {
        AppLog.log("onAcceptanceNoticeEvent");
        onProductPriceScheduleEvent(event);
    }



    @Override
    public void onUserInteraction() {
        AppLog.log("ActivityMain onUserInteraction");
        // The time is stored before super runs, so anything the superclass triggers already sees
        // the new timestamp.
        lastActionTime = System.currentTimeMillis();
        // Called on every interaction, so the forced-handover dialog is offered again whenever the
        // user touches the screen.
        showForceHandoverDialog();
        super.onUserInteraction();

    }




    @Subscribe
    public void onWebOrderEvent(final WebOrderEvent event) {
        if (blockingType != -1) {
            return;
        }

        AppLog.log("onWebOrderEvent");
        //取消订单
        if (event.getType() == 3) {
            if (DeviceSettings.isCancelSoundEnabled()) {
                playSyncTaskSound(cancelOrderSoundId);
            }
            if (currentFragment == null || currentFragment.getClass() != TakeOutRefundFragment.class) {
                showWebOrderRefundTip(event);
            }

            // A remote event always replaces the stored one. A locally sent event is stored only
            // when nothing has been stored yet, so it never overwrites an earlier event.
            if (DeviceSettings.getLastWebOrderEvent() == null || !event.isLocalSend()) {
                DeviceSettings.setLastWebOrderEvent(event, System.currentTimeMillis());
            }

        } else if (event.getType() == 11) {
            //骑手取消配送
            showTip(getString(R.string.web_order_cancel_by_rider));
        } else if (event.getType() == 0) {
            List<ProductOrderAndItems> productOrderAndItems = event.getProductOrderAndItems();
            if (ListUtil.isNotEmpty(productOrderAndItems)) {
                playOrderSound(productOrderAndItems.get(0));
            }

            // Unlike onTakeOutOrderEvent, refreshing the visible fragment does not skip the tip
            // and submission below; both still run.
            if(currentFragment != null && currentFragment.getClass() == TakeOutOrderFragment.class
                    && currentFragment.isVisible()) {

                ((TakeOutOrderFragment) currentFragment).refreshWebOrder(event);
            }


            showNewWebOrderTip(productOrderAndItems.get(0));
            submitElemeOrder(productOrderAndItems.get(0));
        } else if (event.getType() == 6) {
            // Type 6 shows the first order on screen and plays a sound only when the list is
            // non-empty.
            List<ProductOrderAndItems> productOrderAndItems = event.getProductOrderAndItems();
            if (ListUtil.isNotEmpty(productOrderAndItems)) {
                showOrderOnUi(productOrderAndItems.get(0));
                playSyncTaskSound(defaultFragmentIndex);
            }
        } else {
            event.getType();
        }
    }




    public void openFlowInput(Product product, int position) {
        AppLog.log("XXX go2FlowInput");

        // Returns early so that a second tap cannot stack another single-input popup.
        if (currentFragment.getClass() == PopFlowInputFragment.class) {
            return;
        }

        if (AppState.sellingManager.sellMode == 9) {
            //称重商品的入库出库操作
            if (DeviceUtil.isChainStore() && product.getSdkProduct().isWeighting()) {
                showFragment(
                        PopFlowInMultiInputFragment.Companion.newInstance(product, position)
                );

                return;
            }
        }

        // Java groups this as (!chain && !franchise) || simpleFlowInput || mode != 4. Only a chain
        // or franchise store in mode 4, with simpleFlowInput off, goes on to the remote query.
        // Example: a franchise store in mode 4 with the flag off skips this branch, while the same
        // store in mode 3 opens the simple popup.
        if (!DeviceUtil.isChainStore()
                && !DeviceUtil.isFranchiseStore()
                || GlobalConfig.simpleFlowInput
                || AppState.sellingManager.sellMode != 4) {

            showFragment(
                    PopFlowInputFragment.newInstance(product, position)
            );
            return;
        }


        String url = ApiConfig.buildUrl(ApiConfig.host,
                "pos/v1/stockflow/queryProductStateInTargetStore");
        Map<String, Object> datas = new HashMap<>(ApiConfig.commonParams);
        ArrayList<Long> productList = new ArrayList<>();
        productList.add(product.getSdkProduct().getUid());
        // Uses the login user's userId, falling back to id when userId is 0.
        datas.put("targetUserId", AppState.sdkUser.getUserId() != 0L ? AppState.sdkUser.getUserId()
                : AppState.sdkUser.getUserId());
        datas.put("productUids", productList);
        ApiRequest apiRequest = new ApiRequest<>(
                url,
                datas,
                null, "pos/v1/stockflow/queryProductStateInTargetStore");



        ManagerApp.getRequestQueue().add(apiRequest);
        MainActivity activity = this;
        // On success the reply goes, with the original product and position, to
        // handleProductAccessResult, which decides what to open. A network error is only logged,
        // so no popup appears.
        apiRequest.successListener((Response.Listener<ApiRespondData>) data -> {
                    activity.handleProductAccessResult(product, position, data);
        }).errorListener(error -> logVolleyError(error));


    }

    /**
     * Synchronized, so two scans are not handled at once. Returns true only when KDS is enabled
     * and the code contains the prefix; the caller can treat false as "not mine".
     */
    public synchronized boolean handleKdsUri(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        if (DeviceSettings.isKdsEnabled() && code.contains("kds://huacai?p=")) {
            String paramStr = code.replace("kds://huacai?p=", "");
            KdsMessageHandler.getInstance().process(paramStr);

            return true;
        }

        return false;
    }


    public void openHangTable() {

        if (AppState.restaurantTables.size() > 0) {
            // The shortcut applies only when exactly one table key exists and that table holds
            // exactly one entry. Anything else falls through to the picker activity.
            if (GlobalConfig.businessType == 7
                    && GlobalConfig.quickOpenHang) {
                // 只有一组且其中只有一个时直接取出
                Map<Long, List<Long>> tableMap = AppState.tableSameIds;
                if (tableMap != null && tableMap.size() == 1) {
                    tableMap = AppState.tableSameIds;
                    List<Long> list = tableMap.get(tableMap.keySet().iterator().next());
                    if (list.size() == 1) {
                        if (AppState.hasAuth(1721804323489124745L)) {
                            Map<Long, List<Long>> tableMapCopy = AppState.tableSameIds;
                            List<Long> tableIdList = tableMapCopy.get(tableMapCopy.keySet().iterator().next());
                            // The single id in the table's list picks the receipt group from
                            // hangReceiptMap to load.
                            HangReceiptManager.loadHangReceipts(AppState.sameIdReceipts.get(tableIdList.get(0)));
                            refreshCustomer();
                        } else {

                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                            // The callback repeats the direct path because the dialog finishes
                            // later; cancelling leaves nothing loaded.
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthorized(SdkCashier cashier) {
                                    Map<Long, List<Long>> tableMapCopy = AppState.tableSameIds;
                                    List<Long> tableIdList = tableMapCopy.get(tableMapCopy.keySet().iterator().next());
                                    HangReceiptManager.loadHangReceipts(AppState.sameIdReceipts.get(tableIdList.get(0)));
                                    refreshCustomer();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment.show(MainActivity.this);

                        }
                        // Returns whether or not the permission dialog has finished, so the picker
                        // activity is never opened once the shortcut has been taken.
                        return;
                    }

                }
            }

            Intent intent = new Intent(MainActivity.this, HangTableGetActivity.class);
            // The picked table comes back under request code 12352.
            startActivityForResult(intent, 12352);
        } else {
            // With no tables in businessType 7, an empty receipt list stops here with a toast,
            // before any permission check.
            if (GlobalConfig.businessType == 7
                    && ListUtil.isEmpty(AppState.hangReceipts)) {
                showToast(R.string.no_hang_receipt);
                return;
            }

            // The same permission code as the table shortcut guards processing receipts; without
            // it, processHangReceipts runs only after the dialog succeeds.
            if (AppState.hasAuth(1721804323489124745L)) {
                processHangReceipts();
            } else {

                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthorized(SdkCashier cashier) {
                        processHangReceipts();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                authDialogFragment.show(MainActivity.this);

            }
        }
    }

    /*
     * Routes the point-of-sale main screen's menu entries, order hanging, shift handover and deferred
     * startup work through shared global selling state. handleMenuAction maps a numeric menu id to an
     * action. Many actions first check a permission through the login cashier or AppState.hasAuth;
     * when they need to, they show an AuthDialogFragment whose onAuthorized callback runs the same
     * action afterwards. commitTableOrder and checkoutTable both work on AppState.sellingManager,
     * which holds the current hang receipt and sale state, and hand that receipt to HangReceiptManager
     * before PaymentRecordHelper saves it. onPrepareData runs deferred initialisation, replays a
     * pending menu action and re-posts a recent web order event on the bus.
     */
    /*
     * Receives voice callbacks from HintPopup. currentFragment, tag and MainActivity.this, used throughout
     * below, are inherited rather than declared here.
     */
    private SellPanelCache sellPanelCache;
    private HangController lastHintPopup;
    private String balancePromptTag;
    public boolean isMainFragment = true;
    private boolean hasPendingSync = false;
    private boolean isMemberInit = false;

    /**
     * 处理主界面菜单不同功能入口的点击事件，根据 id 转发到对应业务逻辑实现
     */
    public void handleMenuAction(int id) {
        // Cases cover ids 0 to 42 plus 105 to 108 and 203; any other id does nothing.
        // Permission-gated cases share one shape: when the check passes, the action runs at once,
        // otherwise an AuthDialogFragment for the same permission id is shown and onAuthorized
        // repeats the action. onCancel is always empty, so a cancelled dialog leaves the screen as
        // it was.
        switch (id) {
            case 0:     // 上下班
                // In modes 3 and 4, handover always goes through a dialog created with -1L, and
                // the cashier returned by onAuthorized is the one handed over. Other modes pass
                // the login cashier straight to goToHandover.
                if ((GlobalConfig.currentMode == 3 || GlobalConfig.currentMode == 4)) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            goToHandover(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                } else {
                    goToHandover(AppState.cashierData.getLoginCashier());
                }
                break;
            case 1:
                // sendPrintJob runs directly when the login cashier holds this permission id,
                // otherwise only after the dialog reports an authorized cashier.
                if (AppState.cashierData.getLoginCashier().hasAuth(1356752315528154852l)) {
                    sendPrintJob();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1356752315528154852l);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            sendPrintJob();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 2:     // 退货
                // The permission id for return mode comes from the login cashier's
                // getRefundModeAuth instead of a fixed constant.
                if (AppState.cashierData.getLoginCashier().hasRefundModeAuth()) {
                    enterReturnMode();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(AppState.cashierData.getLoginCashier().getRefundModeAuth());
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            enterReturnMode();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 3:     // 添加客户
                // With customers disabled, only a toast appears. Otherwise a false
                // AppState.hasAuth result puts the dialog first. Both routes start
                // CustomerAddActivity with request code 12348, so the result arrives under the
                // same code either way.
                if (!GlobalConfig.customerEnabled) {
                    showToast(getString(R.string.has_no_auth));
                } else {
                    if (!AppState.hasAuth(1369619075620716938L)) {
                        AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369619075620716938L);
                        dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                Intent intent = new Intent(MainActivity.this, CustomerAddActivity.class);
                                startActivityForResult(intent, 12348);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.show(this);
                    } else {
                        startActivityForResult(new Intent(this, CustomerAddActivity.class), 12348);
                    }
                }
                break;
            case 4:     // 历史订单
                // Mode 4 requires authorization and opens history orders for the authorizing
                // cashier through ActivityNavigator. Other modes start HistoryOrderActivityNew
                // directly, with request code 6012 and no cashier.
                if (GlobalConfig.currentMode == 4) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            ActivityNavigator.openHistoryOrders(MainActivity.this, cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                } else {
                    startActivityForResult(new Intent(this, HistoryOrderActivityNew.class), 6012);
                }
                break;
            case 5:
                openAddProduct(null);
                break;
            case 6:
                // Network-dependent cases return instead of breaking, which has the same effect
                // because nothing follows the switch.
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // 有未上传小票
                if (TicketDao.getInstance().countUploadable(1) + TicketDao.getInstance().countUploadable(6) > 0) {
                    WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning);
                    dialog.setSingleButton(true);
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(Intent intent) {

                        }
                    });
                    dialog.show(this);
                } else {
                    startCheckWithAuth(false);
                }
                break;
            case 7:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // 有未上传小票
                if (TicketDao.getInstance().countUploadable(1) + TicketDao.getInstance().countUploadable(6) > 0) {
                    WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning);
                    dialog.setSingleButton(true);
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(Intent intent) {

                        }
                    });
                    dialog.show(this);
                } else {
                    startCheckWithAuth(true);
                }
                break;
            case 8:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // startFlowRequest is reached only when online, and either directly through the
                // login cashier's permission or through the dialog.
                if (AppState.cashierData.getLoginCashier().hasAuth(1393235742745002815L)) {
                    startFlowRequest();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235742745002815L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            startFlowRequest();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 9:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                if (AppState.cashierData.getLoginCashier().hasAuth(1369620170904171735l)) {
                    // The chosen store is written to AppState.selectedSyncUser before
                    // selectFragmentMode(4) is called, so the mode switch happens with the new
                    // store already set.
                    PopupFlowOutStoreSelector popupFlowOutStoreSelector = PopupFlowOutStoreSelector.newInstance();
                    popupFlowOutStoreSelector.setStoreSelectCallback(new PopupFlowOutStoreSelector.StoreSelectCallback() {
                        @Override
                        public void onStoreSelected(SyncUser selectedSyncUser) {
                            AppState.selectedSyncUser = selectedSyncUser;
                            selectFragmentMode(4);
                        }
                    });
                    showFragment(popupFlowOutStoreSelector);
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369620170904171735l);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            PopupFlowOutStoreSelector popupFlowOutStoreSelector = PopupFlowOutStoreSelector.newInstance();
                            popupFlowOutStoreSelector.setStoreSelectCallback(new PopupFlowOutStoreSelector.StoreSelectCallback() {
                                @Override
                                public void onStoreSelected(SyncUser selectedSyncUser) {
                                    AppState.selectedSyncUser = selectedSyncUser;
                                    // On the authorized path the mode is switched on the current
                                    // fragment itself, and only when its exact class is
                                    // MainSellFragment or MainSearchFragment; a subclass or any
                                    // other fragment keeps its mode. The direct path above calls
                                    // selectFragmentMode(4) instead.
                                    if (currentFragment.getClass() == MainSellFragment.class) {
                                        ((MainSellFragment) currentFragment).selectMode(4);
                                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                                        ((MainSearchFragment) currentFragment).selectMode(4);
                                    }
                                }
                            });
                            showFragment(popupFlowOutStoreSelector);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 10:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // The produce pop-up opens with 0L once the network check passes.
                showProduce(0L);
                break;
            case 11:
                // A false AppState.hasAuth result puts the authorization dialog in front of
                // showOutBoundDialog; true opens it at once.
                if (!AppState.hasAuth(1401955886445701772l)) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1401955886445701772l);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            showOutBoundDialog();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                } else {
                    showOutBoundDialog();
                }
                break;
            case 12:
                requireAuthForAction(null);
                break;
            case 13:
                openFlowSyncList();
                break;
            case 14:
                openTakeOutOrder();
                break;
            case 15:
                openMessageCenter();
                break;
            case 16:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // A true AppState.hasAuth result passes the login cashier to setCashier
                // directly; otherwise setCashier receives whichever cashier authorizes in the
                // dialog.
                if (AppState.hasAuth(1393235742745002816L)) {
                    setCashier(AppState.cashierData.getLoginCashier());
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235742745002816L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            setCashier(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 17:
                openLabelPrintMenu();
                break;
            case 18:
                showCashIncomeExpense();
                break;
            case 19:    // 切换语言
                showLanguageChoose(0, null);
                break;
            case 20:
                openAppointment();
                break;
            case 21:
                openPetArea();
                break;
            case 22:
                showPrepaidCardFragment();
                break;
            case 23:
                refreshCurrentFragment2();
                break;
            case 24:
                showVerificationFragment();
                break;
            case 25:
                openProductSearch();
                break;
            case 26:    // 需先设置标签打印机
                // Label mode needs a PackageLabelPrinter registered under 0L; without one, the
                // user is only told to set a label printer first.
                if (EventBusHolder.printQueue.hasPrinter(PackageLabelPrinter.class, 0L)) {
                    selectModeTen();
                } else {
                    showToast(R.string.set_label_printer_first);
                }
                break;
            case 27:
                // A current MainSellFragment is switched to mode 12 in place; any other fragment
                // is replaced by a new MainSellFragment created in mode 12.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).selectMode(12);
                } else {
                    switchFragment(MainSellFragment.newInstance(12));
                }
                break;
            case 28:    // 移动业务
                // The base page address and the encryption key both depend on BuildEnv.isTest. The
                // token object carries the login account and the current time in milliseconds as a
                // string. It is serialised to JSON with Gson, encrypted with DesUtil and appended
                // after the address's token parameter.
                Boolean isTestEnv = BuildEnv.isTest;
                String url = isTestEnv ?
                        "http://test.shop.example:8000/shop/yb/#/index?token=" :
                        "https://shop.example:8081/shop/yb/#/index?token=";


                YidongToken yidongToken = new YidongToken();
                yidongToken.setYbNo(AppState.sdkUser.getAccount());
                yidongToken.setT("" + System.currentTimeMillis());
                String acc = isTestEnv ? "TEST_KEY" : "PROD_KEY";
                // 移动平台接入 H5页面
                String tokenUrl = url + DesUtil.encrypt(JsonUtil.getGson().toJson(yidongToken), acc);
                // Only the base address is logged, not the encrypted token.
                AppLog.logTag("dev", "===yidong url==", url);
                showFragment(CommWebFragment.newInstance(tokenUrl, "移动业务"));
                break;
            case 29:
                showFragment(new PopCaseProductFragment(), false);
                break;
            case 30:    // 验收单
                showLoading();
                // The request string is the inherited tag plus a fixed suffix, and the same string
                // goes to addRequestTag, so the pending request is recorded under exactly the name
                // it was sent with. The loading indicator is shown first.
                String url4 = tagPrefix + "acceptance-notice-oauth-token";
                TokenRequest.request(url4);
                addRequestTag(url4);
                break;
            case 31:    // 连接设备（电子秤）
                startActivity(new Intent(MainActivity.this, ScaleDevicesActivity.class));
                break;
            case 32:
                openBakeAppointment();
                break;
            case 33:
                // With no customer on the current sale, the login screen opens with 5 and a
                // callback that shows the selected customer's detail. A customer already attached
                // goes straight to the detail page.
                SdkCustomer customer = AppState.sellingManager.sellingData.customer;
                if (customer == null) {
                    CustomerNavigator.openCustomerLogin(this, 5, selected -> showCustomerDetail(selected));

                } else {
                    CustomerNavigator.openCustomerDetail(MainActivity.this, customer, 0, true);
                }
                break;
            case 34:    // 大客户
                showLoading();
                // Same token request shape as case 30, with the big-customer suffix.
                String url2 = tagPrefix + "big-customer-oauth-token";
                TokenRequest.request(url2);
                addRequestTag(url2);
                break;
            case 35:
                // The outbound dialog opens directly when AppState.hasAuth returns true, otherwise
                // after the dialog authorizes.
                if (AppState.hasAuth(1818881192022051101l)) {
                    showOutBoundDialog();
                } else {
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1818881192022051101l);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            showOutBoundDialog();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialog.show(this);
                }
                break;
            case 36:
                ActivityNavigator.openMailing(MainActivity.this);
                break;
            case 37:    // 合作伙伴
                // When AppState.hasAuth returns true, the partner token is requested at once;
                // otherwise onAuthorized requests it with the same tag-plus-suffix string and
                // request tag.
                if (AppState.hasAuth(1635845133418500281l)) {
                    showLoading();
                    String url3 = tagPrefix + "partner-oauth-token";
                    TokenRequest.request(url3);
                    addRequestTag(url3);
                } else {
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1635845133418500281l);
                    authDialog.show(MainActivity.this);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            showLoading();
                            String url3 = tagPrefix + "partner-oauth-token";
                            TokenRequest.request(url3);
                            addRequestTag(url3);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case 38:
                ActivityNavigator.openOrderQuery(MainActivity.this);
                break;
            case 39:
                ActivityNavigator.openOrderVerification(MainActivity.this);
                break;
            case 40:
                ActivityNavigator.openBeauty(this);
                break;
            case 41:
                ActivityNavigator.openMemberTransfer(MainActivity.this);
                break;
            case 42:
                ActivityNavigator.openOtherBills(MainActivity.this);
                break;
            case 105:
                BaseFragment fragment = new SettingPlanFragment();
                // The result code and data are ignored; any result from the settings fragment
                // triggers reinitAfterSettingReturn.
                fragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resuleCode, Intent data) {
                        reinitAfterSettingReturn();
                    }
                });
                showFragment(fragment, false);
                break;
            case 106:    // 扫码自取
                showFragment(new PopScanToPickupFragment(), false);
                break;
            case 107:   // 社区团购
                showLoading();
                // Community group purchase uses the same token request and request-tag pattern as
                // case 30.
                String url5 = tagPrefix + "community_group_purchase_order";
                TokenRequest.request(url5);
                addRequestTag(url5);
                break;
            case 108:
                ActivityNavigator.openReservation(MainActivity.this);
                break;
            case 203:   // 还款
                startActivity(new Intent(MainActivity.this, DebtRepaymentActivity.class));
                break;

        }
    }

    /**
     * 将当前单据加入挂单；餐饮类模式下先弹出桌台输入框
     */
    public void commitTableOrder() {
        // Restaurant mode asks for table details in a popup before anything is committed. Other
        // modes commit or store at once.
        if (GlobalConfig.restaurantMode == 0) {  // 餐饮类模式
            List<SdkRestaurantTable> selectedTables = AppState.sellingManager.hangReceipt.getSdkRestaurantTables();
            String tableTitle;
            // The title joins the first table's area name with every table name. For example, area
            // Hall with tables A1 and A2 and show name VIP gives "Hall -- A1,A2(VIP)". With no
            // tables, the receipt's mark number becomes the title.
            if (ListUtil.isNotEmpty(selectedTables)) {
                // 当前挂单有选择桌台，桌台信息
                StringBuilder tableName = new StringBuilder(32);
                tableName.append(selectedTables.get(0).getRestaurantAreaName());
                tableName.append(" -- ");
                for (SdkRestaurantTable table : selectedTables) {
                    tableName.append(table.getName());
                    tableName.append(",");
                }

                // The loop always leaves a comma after the last table, and the builder already
                // holds the area prefix, so this removes that trailing comma.
                if (tableName.length() > 0) {
                    tableName.deleteCharAt(tableName.length() - 1);
                }

                if (!TextUtils.isEmpty(AppState.sellingManager.hangReceipt.getShowName())) {
                    tableName.append("(").append(AppState.sellingManager.hangReceipt.getShowName()).append(")");
                }

                tableTitle = tableName.toString();

            } else {
                tableTitle = AppState.sellingManager.hangReceipt.getMarkNO();
            }

            // skipGuestInput selects input mode 0, otherwise mode 1. The popup starts with the
            // receipt's count and the title built above.
            int inputMode = GlobalConfig.skipGuestInput ? 0 : 1;
            TableCommitInputFragment fragment = TableCommitInputFragment.newInstance(AppState.sellingManager.hangReceipt.getCnt(), tableTitle, inputMode);
            fragment.setNameVisible(false);
            fragment.setRemarkVisible(true);
            // The print option is shown only for a receipt whose flag is 5, and the guider picker
            // is hidden when no restaurant tables are loaded.
            fragment.setPrintVisible(AppState.sellingManager.hangReceipt.getFlag() == 5);

            if (AppState.restaurantTables.size() == 0) {
                fragment.setGuiderVisible(false);
            }

            fragment.setCallback(new TableCommitInputFragment.TableCommitCallback() {
                @Override
                public void onConfirm(TableInputConfigVo selectedConfig) {
                    // The chosen remark, name and guider are copied onto the shared sale state
                    // before that state is passed, with the receipt, to HangReceiptManager below.
                    AppState.sellingManager.sellingData.source = selectedConfig.getRemark();
                    AppState.sellingManager.sellingData.timeAttribute = selectedConfig.getName();
                    AppState.sellingManager.sellingData.technicians = selectedConfig.getSdkGuider();

                    // The selected guider is appended to each product's existing guider list
                    // rather than replacing it. A product with a null list gets a new list only
                    // when a guider was chosen; otherwise its list stays null.
                    for (Product productItem : AppState.sellingManager.sellingData.products) {
                        List<SdkGuider> guiders = productItem.getSdkGuiders();
                        if (guiders == null) {
                            guiders = new ArrayList<>();
                        }

                        if (selectedConfig.getSdkGuider() != null) {
                            guiders.add(selectedConfig.getSdkGuider());
                            productItem.setSdkGuiders(guiders);
                        }
                    }

                    // Modes 0 and 4 commit the receipt with the print choice from the popup; every
                    // other mode calls storeHangReceipt. Both paths show the same success toast.
                    if (GlobalConfig.currentMode == 0 || GlobalConfig.currentMode == 4) {
                        HangReceiptManager.persistAppendedReceipt(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData, selectedConfig.isPrint());
                        showToast(R.string.host_add_to_success);
                    } else {
                        HangReceiptManager.appendHostHang(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData);
                        showToast(R.string.host_add_to_success);
                    }

                    // 保存当前挂单
                    PaymentRecordHelper.recordHang(AppState.sellingManager.hangReceipt);

                    // After saving, the screen moves to the guider view. The string passed tells
                    // this call site apart from the non-restaurant one.
                    resetSellState(tagPrefix + " go2GuiderFragment 222");
                }
            });

            // Nothing is committed here; the commit happens only if the popup calls onConfirm.
            showFragment(fragment);

        } else if (GlobalConfig.currentMode == 0 || GlobalConfig.currentMode == 4) {
            // Outside restaurant mode, modes 0 and 4 commit with printing always on and go to the
            // guider view right away. Other modes only store and save the receipt and stay on the
            // current screen.
            HangReceiptManager.persistAppendedReceipt(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData, true);
            resetSellState(tagPrefix + " go2GuiderFragment 111");
            showToast(R.string.host_add_to_success);

            // 保存当前挂单
            PaymentRecordHelper.recordHang(AppState.sellingManager.hangReceipt);
        } else {
            HangReceiptManager.appendHostHang(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData);
            showToast(R.string.host_add_to_success);

            // 保存当前挂单
            PaymentRecordHelper.recordHang(AppState.sellingManager.hangReceipt);
        }
    }

    /**
     * 交班入口：有交班权限时直接打开交班页，否则先处理未上传的单据
     */
    public void goToHandover(SdkCashier cashier) {
        AppLog.log("go2Handover");
        // A null cashier, or one without this permission id, falls through to the upload check.
        // With the permission, the page depends on LogoutHelper.hasCashierPrintTemplate:
        // HandoverActivityNew with request code 10060, otherwise HandoverActivity with 12346.
        if (cashier != null && cashier.hasAuth(1369619075620681065L)) {
            if (LogoutHelper.hasCashierPrintTemplate()) {
                startActivityForResult(new Intent(this, HandoverActivityNew.class), 10060);
            } else {
                startActivityForResult(new Intent(this, HandoverActivity.class), 12346);
            }
        } else {
            // Uploading is tried only when online and at least one count is non-zero. For example,
            // countUnuploaded(1) at 0 and countUnuploaded(6) at 2 leads to uploadTicket. Offline,
            // or with every count at zero, checkHandover gets the same cashier.
            if (NetworkUtil.isConnected() && (cashRegisterState.countUploadable(1) > 0 || cashRegisterState.countUploadable(6) > 0 || cashRegisterState.countReversedPending() > 0)) {
                uploadTicket(cashier);
            } else {
                checkHandover(cashier);
            }
        }
    }

    /**
     * 取出一条待处理的扫码消息并处理。
     *
     * @return 有消息待处理返回 true。
     */
    public boolean consumePendingMessage() {
        // Removes one barcode per call from the static SellingManager.pendingBarcodes queue, so a
        // caller drains it by calling until false comes back. An empty queue returns false and is
        // left untouched.
        if (!SellingManager.pendingBarcodes.isEmpty()) {
            handleBarcodeScan(SellingManager.pendingBarcodes.poll());
            return true;
        }
        return false;
    }


    /**
     * Runs deferred work, then returns the base class result. With blockingType at -1 on the normal
     * start path (no EXTRA_MODE, which skips creating these helpers) it first runs
     * cashierHelper.init, starts the auto-refresh task and calls setSaleState(true). It then
     * replays any pending menu action, calls checkUsbDevices and checkAlipayTouch, and starts
     * TaskScheduler.
     */
    @Override
    protected boolean onPrepareData() {
        if (blockingType == -1 && selectedIndex == -1) {
            cashierHelper.init();
            autoRefreshTask.start();
            setSaleState(true);
        }

        int pendingIndex = selectedIndex;
        if (pendingIndex != -1) {
            handleMenuAction(pendingIndex);
        }

        checkUsbDevices();

        checkAlipayTouch();

        ScheduledTasks.start();

        // 网单推送，只重发 24 小时内的事件
        WebOrderEvent webOrderEvent = DeviceSettings.getLastWebOrderEvent();
        // The stored web order event is re-posted only when its creation time is non-zero and no
        // older than 86400000 ms (24 × 60 × 60 × 1000, one day). For example, an event created 25
        // hours ago is skipped. setLocalSend(true) marks the event before it is posted on the bus.
        if (webOrderEvent != null && webOrderEvent.getCreatTime() != 0L && System.currentTimeMillis() - webOrderEvent.getCreatTime() <= 86400000L) {
            webOrderEvent.setLocalSend(true);
            BusProvider.getInstance().post(webOrderEvent);
        }

        return super.onPrepareData();
    }

    /**
     * Does nothing for a sale with no products. With restaurant tables loaded, it opens
     * HangTableCommitActivity with request code 12353. Without tables, hangWithMark runs directly
     * when AppState.hasAuth returns true, and only after authorization when it returns false.
     */
    public void checkoutTable() {
        if (AppState.sellingManager.sellingData.products.size() > 0) {
            if (AppState.restaurantTables.size() > 0) {
                startActivityForResult(new Intent(this, HangTableCommitActivity.class), 12353);
            } else {
                if (AppState.hasAuth(1721804323489124745L)) {
                    hangWithMark();
                } else {
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1721804323489124745L);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            hangWithMark();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialog.show(MainActivity.this);
                }
            }
        }
    }

    /*
     * Runs the main selling screen: barcode lookup into the cart, a one-step cash checkout, the
     * not-found dialog, web-order and refund hints, message and expiry reminders, and an idle timer
     * that opens an advertising screen. Every add-to-cart overload ends in checkoutHelper.addProduct.
     * Otto events and thread-pool work reach the views through runOnUiThread, and most of those
     * runnables first check isActive. The shared state is AppState.sellingManager, the cart and saleState
     * fields, and currentFragment; the exact class of currentFragment decides whether the sell or the
     * search fragment refreshes its message badge.
     */
    /*
     * Implements HangController.HangListener, so a hang hint helper can call back into this screen.
     */
    /**
     * Helper behind the tip, action and product-reminder popups shown over the decor view;
     * isShowing on it lets reminders skip while a hint is visible.
     */
    HangController hintHelper;

    /**
     * Handler that both idle-timer starters post adRunnable on, with a 60 ms delay.
     */
    Handler adHandler;
    private Runnable adRunnable;
    /**
     * Idle span in milliseconds before the advert screen opens; at 0 any positive gap since the
     * last action counts as idle.
     */
    private int delay = 0;
    private boolean sellPaused = false;
    private boolean isRequest = false;
    private int payCount;
    private int notifySoundId;
    private int scanFailSoundId;
    private int scanFailVoiceId;
    SellSnapshot sellSnapshot;

    /**
     * Goes back only when the child screen reports RESULT_OK; cancelled or other status codes
     * leave the user here.
     */
    private void handleBackResult(int status, Intent intent) {
        if (status == Activity.RESULT_OK) {
            onBackPressed();
        }
    }

    /**
     * Does not start the idle timer while SellingManager.isCalculating is set, so no advert can be
     * scheduled during a calculation; startIdleTimer posts without this check.
     */
    public void startIdleTimerIfAllowed() {
        if (!SellingManager.isCalculating) {
            adHandler.postDelayed(adRunnable, 60L);
        }
    }

    /**
     * The owner argument is not used; the popup gets its hint, maximum length and listener before
     * showPopup displays it.
     */
    public void showRemarkPopup(BaseFragment owner, String hint, PopupRemark.OnRemarkListener listener, int limit) {
        PopupRemark popupRemark = PopupRemark.newInstance(hint);
        popupRemark.setMaxLength(limit);
        popupRemark.setOnRemarkListener(listener);
        showFragment(popupRemark);
    }

    /**
     * Returns whether the barcode matched anything. Outside modes 9 and 3 it searches through
     * cartManager: exactly one hit becomes a Product at its minimum sell quantity and goes to
     * syncNegativeStock, two or more open the choice list, none returns false. In modes 9 and 3
     * the result comes from ProductBarcodeMatcher instead.
     */
    public boolean searchProductByBarcode(final String barcode) {
        int mode = AppState.sellingManager.sellMode;
        if (mode != 9 && mode != 3) {
            List<SdkProduct> products = cartManager.findByBarcode(barcode);
            if (ListUtil.isNotEmpty(products)) {
                if (products.size() == 1) {
                    // The starting quantity is the product's own getSellMiniQty, not one.
                    Product checkProduct = new Product(products.get(0), products.get(0).getSellMiniQty());
                    syncNegativeStock(checkProduct);
                }

                if (products.size() > 1) {
                    showProductChoices(barcode, products);
                }

                return true;
            } else {
                return false;
            }
        } else {
            // In these modes a single match is added straight away through prepareAddProduct, and
            // several matches open the same choice list used in the other branch.
            return ProductBarcodeMatcher.match(barcode, new ProductBarcodeMatcher.Callback() {
                @Override
                public void onSingleProduct(Product product) {
                    prepareAddProduct(product, true);
                }

                @Override
                public void onNoProduct() {

                }

                @Override
                public void onMultipleProducts(List<SdkProduct> productList) {
                    showProductChoices(barcode, productList);
                }
            });
        }
    }


    public void showClientHangLoading2() {
        // The tag is logTag plus "clientHang"; the same string names the loading dialog and is
        // registered through addRequestTag.
        String tag = logTag + "clientHang";
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(R.string.client_hanging));
        loadingDialog.show(this);
        addRequestTag(tag);
    }

    /**
     * Checks out without choosing a payment: an empty cart only shows a toast, otherwise it uses
     * the first pay method whose code is 1 and calls onPayOk.
     */
    public void startCheckout() {
        if (cart.products.isEmpty()) {
            showToast(R.string.car_empty);
            return;
        }
        // 自动选用现金支付方式
        customerPayMethod = null;
        // Stops at the first match, so if several methods share code 1, the first one in list
        // order wins.
        for (SdkCustomerPayMethod pay : AppState.customerPayMethods) {
            if (pay.getCode().intValue() == 1) {
                customerPayMethod = pay;
                break;
            }
        }

        // With no code-1 method the method returns here, and the earlier fields and uids stay as
        // they were.
        if (customerPayMethod == null) {
            showToast(R.string.cash_pay_not_found);
            return;
        } else {
            cachedAmount = AppState.sellingManager.getNetPayable();
        }
        // Clears the previous payment's received money and subsidy statistics, so none of it
        // carries into this order.
        customerPayMoney = null;
        subsidyStatistics = null;
        changeAmount = BigDecimal.ZERO;
        // A new order uid and pending guider uid are made on each call, so two checkouts never
        // share a uid from this method.
        saleState.orderUid = DecimalUtil.generateUid();
        AppState.sellingManager.pendingGuiderUid = DecimalUtil.generateUid();

        onPayOk();
    }


    public void showNoCodeProduct() {
        // Picks the weighing version of the no-code product popup when device feature 7 is
        // enabled, and the plain popup otherwise.
        if (DeviceUtil.isFeatureEnabled(7)) {
            showFragment(PopWeightNoCodeProduct.newInstance());
        } else {
            showFragment(PopNoCodeProduct.newInstance());
        }
    }

    public void showSearchFragment() {
        showFragment(MainSearchFragment.newInstance());
    }

    /**
     * Runs when a scanned barcode has no product. It logs and sounds the failure, then shows a
     * dialog in the foreground or a toast in the background.
     */
    public void showNoSearchProduct(final String barcode) {
        AppLog.i("showNoSearchProduct");
        AppLog.log("找不到条码(" + barcode + ")对应的商品");
        // Sound type 0 plays scanFailSoundId; any other value plays scanFailVoiceId.
        if (GlobalConfig.scanFailSoundType == 0) {
            playSyncTaskSound(scanFailSoundId);
        } else {
            playSyncTaskSound(scanFailVoiceId);
        }
        // The dialog is shown only in the foreground; in the background a toast is the only
        // feedback.
        if (isInForeground) {
            BaseDialogFragment shownDialog = productNotFoundDialog;
            // If the previous not-found dialog is still on screen, this scan is ignored, so rapid
            // failed scans show one dialog.
            if (shownDialog != null && shownDialog.isShowing()) {
                return;
            }
            productNotFoundDialog = WarningDialogFragment.newInstance(R.string.product_not_found_tips);
            // Touching outside cannot dismiss it, so the user must press a button, and cancel or
            // close restarts scanning.
            productNotFoundDialog.setCanceledOnTouchOutside(false);
            int businessMode = GlobalConfig.businessMode;
            // In business modes 3 and 4 only one button is shown; every other mode offers to add a
            // product with this barcode.
            if (businessMode != 3 && businessMode != 4) {
                productNotFoundDialog.setPositiveText(getString(R.string.menu_product_add));
                productNotFoundDialog.setNegativeText(getString(R.string.cancel_and_scan_again));
            } else {
                productNotFoundDialog.setSingleButton(true);
            }
            productNotFoundDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    clearScanBuffer();
                }

                @Override
                public void onClose() {
                    clearScanBuffer();
                }

                @Override
                public void onConfirm(Intent intent) {
                    openAddProduct(barcode);
                }
            });
            productNotFoundDialog.show(this);
        } else {
            showToast(R.string.product_not_found);
        }
    }

    /**
     * Polls for idleness without a repeating timer. After timestamp ms it opens HysADActivity if
     * more than delay ms have passed since lastActionTime. Otherwise it re-arms for the remaining
     * time, for example delay 30000 with the last action 10000 ms ago reschedules after 20000 ms.
     */
    private void scheduleHysAd(int timestamp) {
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loop ends quietly when the business mode is not 4 or the screen is in the
                // background; nothing re-arms it here.
                if (GlobalConfig.businessMode == 4 && isInForeground) {
                    long curLastTimeStamp = System.currentTimeMillis();
                    if (curLastTimeStamp - lastActionTime > delay) {
                        Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                        startActivity(intent);
                    } else {
                        // Cast to int because postDelayed is called with the int parameter; the
                        // value is always positive here, because this branch runs only when the
                        // elapsed time is within delay.
                        int timeStamp = (int) (delay - (curLastTimeStamp - lastActionTime));
                        scheduleHysAd(timeStamp);
                    }
                }
            }
        }, timestamp);
    }

    private void selectTabOne() {
        changeFocusedProduct(1);
    }

    private void selectTabTwo() {
        changeFocusedProduct(2);
    }

    private void selectTabThree() {
        changeFocusedProduct(3);
    }

    /**
     * Can be called from any thread; the tip is posted to the UI thread and dropped if the
     * activity is no longer active by then.
     */
    private void showTip(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                hintHelper.showTip(getWindow().getDecorView(), msg);
            }
        });
    }

    /**
     * Chooses the new-web-order text from the order's sub-source; unknown sources keep the generic
     * text. The badge and tip are updated only while the sell or search fragment is current.
     */
    private void showNewWebOrderTip(final ProductOrderAndItems order) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sub = order.getSubOrderSource();
                String tip = ImageOptions.getString(R.string.new_web_order_coming);

                if ("JDDJ_MIAOSONG".equals(sub)) {
                    tip = ImageOptions.getString(R.string.new_jingdong_web_order_coming);
                } else if (TextUtils.equals("MEITUAN_WAIMAI", sub) || TextUtils.equals("ELEME_WAIMAI", sub)) {
                    // 美团、饿了么只有低收入订单才换提示文案
                    if (isLowIncomeWaimai(order)) {
                        tip = order.isMeituanWaimai()
                                ? ImageOptions.getString(R.string.low_income_order_coming)
                                : ImageOptions.getString(R.string.ele_low_income_order_coming);
                    }
                } else if ("DOUYIN_HOUR".equals(sub)) {
                    tip = ImageOptions.getString(R.string.new_douyin_hour_web_order_coming);
                } else if ("UBER_EATS".equals(sub)) {
                    tip = ImageOptions.getString(R.string.new_uber_waimai_web_order_coming);
                } else if ("FOOD_PANDA".equals(sub)) {
                    tip = ImageOptions.getString(R.string.new_foodpanda_web_order_coming);
                } else if ("GRAB_FOOD".equals(sub)) {
                    tip = ImageOptions.getString(R.string.new_grabfood_web_order_coming);
                } else if ("DOUYIN_WAIMAI".equals(sub)) {
                    tip = ImageOptions.getString(R.string.new_douyin_web_order_coming);
                }

                // Compares exact classes, not instanceof, so a subclass of either fragment gets no
                // badge refresh and no tip.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MessageReminder.updateWebOrderCount();
                    ((MainSellFragment) currentFragment).refreshMessageBadge();
                    // The tip also depends on the device setting; the web-order count is updated
                    // either way.
                    if (DeviceSettings.isWebOrderTipEnabled()) showTip(tip);
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).refreshMessageBadge();
                    MessageReminder.updateWebOrderCount();
                    if (DeviceSettings.isWebOrderTipEnabled()) showTip(tip);
                }
            }
        });
    }

    /**
     * Shows a refund hint with an action. Tapping it stops the notify sound, then either requests
     * the refund-pending order list or opens the detail of the order named in the event.
     */
    private void showWebOrderRefundTip(final WebOrderEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                hintHelper.showWithAction(getWindow().getDecorView(), getString(R.string.new_web_order_refund_apply_coming), new HangController.ActionListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onClick() {
                        if (soundPool != null) {
                            soundPool.autoPause();
                        }

                        // These refunds need authority 1599132058682344916; without it an auth
                        // dialog asks another cashier, and the same request runs only after
                        // onAuthSuccess.
                        if (event.isEshopOrderRefundWeb()) {
                            if (AppState.cashierData.getLoginCashier().hasAuth(1599132058682344916L)) {
                                showLoading();
                                // The request tag is logTag plus the refund query path, and it is
                                // registered with addRequestTag after the request starts.
                                String cateUrl = tagPrefix + "/EshopOrder/Orders?refundState=1";
                                TokenRequest.request(cateUrl);
                                addRequestTag(cateUrl);
                            } else {
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1599132058682344916L);
                                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthorized(SdkCashier sdkCashier) {
                                        showLoading();
                                        String cateUrl = tagPrefix + "/EshopOrder/Orders?refundState=1";
                                        TokenRequest.request(cateUrl);
                                        addRequestTag(cateUrl);
                                    }

                                    @Override
                                    public void onCancel() {
                                        authDialogFragment.dismissAllowingStateLoss();
                                    }
                                });

                                authDialogFragment.show(MainActivity.this);
                            }
                        } else {
                            // Only the first refund request in the event is used; its product
                            // order id is looked up in the local takeout table.
                            SyncProductOrderRefundRequest syncProductOrderRefundRequest = event.getProductOrderRefundRequests().get(0);
                            long refundOrderUid = syncProductOrderRefundRequest.getProductOrderId();
                            ProductOrderAndItems productOrderAndItems = TakeoutOrderDao.getInstance().getById(refundOrderUid);
                            // The refund request is attached only when the local order was found;
                            // the detail screen is opened either way.
                            if (productOrderAndItems != null) {
                                productOrderAndItems.setProductOrderRefundRequest(syncProductOrderRefundRequest);
                            }
                            Navigator.openWebOrderDetail(MainActivity.this, productOrderAndItems);
                        }
                    }
                });
            }
        });

    }

    /**
     * True when the device version level is 3 or more.
     */
    private boolean isLevelThreeOrAbove() {
        return DeviceSettings.getVersionLevel() >= 3;
    }

    /**
     * Runs the sale-state update on a ThreadPool worker, so saleStateManager is called off the UI
     * thread and this method returns at once.
     */
    private void setSaleState(final boolean currState) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saleStateManager.updateState(currState);
            }
        });
    }

    /**
     * Gets a package name from the code, then maps that package to a plugin name.
     */
    private String formatScannedCode(String code) {
        return getAlipayPluginName(getPluginPackageName(code));
    }

    private void applyStateFlag(boolean currState) {
        // Passes this activity and the flag to a SubsidyCallback, which receives the
        // fetchSubsidies result.
        fetchSubsidies(new SubsidyCallback(this, currState));
    }


    public void playNotifySound() {
        playSyncTaskSound(notifySoundId);
    }

    public void refreshHangList() {
        hangManager.refresh();
    }

    public void openPetArea() {
        Intent intent = new Intent(this, PetAreaActivity.class);
        // Request code 1090 tags the pet-area result when it comes back to this activity.
        startActivityForResult(intent, 1090);
    }

    public void selectModeSeven() {
        selectFragmentMode(7);
    }

    private void selectModeTen() {
        selectFragmentMode(10);
    }


    public void openSystemSettings() {
        ActivityNavigator.openSystemSettings(this);
    }


    private void runPendingCheck() {
        handleScannedCode();
    }


    private void cancelIdleCheck() {
        // Removes adLoopRunnable only from contentLayout's queue; runnables posted on adHandler
        // are not affected.
        contentLayout.removeCallbacks(adLoopRunnable);
    }

    private void showCustomerDetail(SdkCustomer customer) {
        CustomerNavigator.openCustomerDetail(this, customer, 0, true);
    }

    private static void clearDispatcherListener() {
        AutoOrderDispatcher.getInstance().setListener(null);
    }

    private void resetSellFragment() {
        ((MainSellFragment) currentFragment).resetSell();
    }


    /**
     * Returns null where a Kotlin Unit is declared, so it can be passed as a Kotlin function that
     * runs onPayOk.
     */
    private Unit refreshAfterPay() {
        onPayOk();
        return null;
    }


    private void resetCategorySelection() {
        // Passing null to onCategoryUpdated resets the category selection.
        onCategoryUpdated(null);
    }

    private static void postProductSelected(ProductSelectedEvent event) {
        BusProvider.getInstance().post(event);
    }

    private void selectModeThree() {
        selectFragmentMode(3);
    }

    private void resetPendingState() {
        DeviceSettings.setPendingCount(0);
    }

    private static void logVolleyError(VolleyError error) {
        AppLog.i("error = " + error.getMessage());
    }

    private void resetSaleView() {
        prepareNewTicket();
    }

    private void showOrderOnUi(ProductOrderAndItems order) {
        // TakeoutDowngradeRunnable gets this activity and the order and runs on the UI thread.
        runOnUiThread(new TakeoutDowngradeRunnable(this, order));
    }

    /**
     * Despite its name this counts expiring products, not cart items: on a worker thread it
     * queries products expiring within MessageReminder.getNextRemindDays days and sets both the
     * expired count and the badge count to that number.
     */
    private void refreshCartCounts() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int dayNums = MessageReminder.getNextRemindDays();
                List<SdkProduct> sdkProducts = ProductDao.getInstance().queryExpiringProducts(dayNums);
                MessageReminder.setShelfLifeCount(sdkProducts.size());
                MessageReminder.setShelfLifeCountInner(sdkProducts.size());

                // Same exact-class test as the web-order tip: only the sell or search fragment
                // refreshes its badge.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshMessageBadge();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).refreshMessageBadge();
                }
            }
        });
    }

    public void sendPrintJob() {
        // Queues a newly created PrintJob on the shared print manager instead of printing
        // directly.
        EventBusHolder.printQueue.addJob(CashDrawerPrintJob.getInstance());
    }


    /**
     * Shorter entry to submitStockFlow: the extra argument is passed as null, the two trailing
     * longs as 0, and every other parameter unchanged.
     */
    public void startSyncCheckout(boolean syncOrderAfterSuccess, SyncUser syncUser, String uid, String orderTypeKey, BigDecimal amount, long orderTime, boolean isPending) {
        submitStockFlow(syncOrderAfterSuccess, syncUser, uid, orderTypeKey, amount, orderTime, null, isPending, 0L, 0L);
    }

    public void showGuiderSelector(BaseFragment owner, List<SdkGuider> guiders, PopupGuiderSelector.OnGuiderSelectListener callback, boolean remind) {
        // Overload that passes false as the extra trailing flag.
        showGuiderSelector(owner, guiders, callback, remind, false);
    }

    public void addProductWithSource(Product product, int quantity, int source) {
        // Fills the unused options with defaults: no remark, -1 for setStarProduct and seat 0.
        addProductFull(product, quantity, null, -1, 0, source);
    }

    public void addProductToCart(Product product, int quantity) {
        // Simplest add: source 0 with the defaults from addProductWithSource, so it reaches
        // addProductFull with a null remark, -1 and 0.
        addProductWithSource(product, quantity, 0);
    }

    public void addProductWithNote(Product product, int qty, String remark, int setStarProduct, int seatNumber) {
        // Same defaults except the remark, star flag and seat; the source is always 0.
        addProductFull(product, qty, remark, setStarProduct, seatNumber, 0);
    }

    public void addProductFull(Product product, int qty, String remark, int setStarProduct, int seatNumber, int source) {
        // The last two addProduct arguments are null here: no extra value and no add listener.
        checkoutHelper.addProduct(product, qty, remark, setStarProduct, seatNumber, source, null, null);
    }

    public void addProductWithCallback(Product product, int qty, String remark, int source, int seat, int setStarProduct, BaseFragment.OnAddProductListener callback) {
        // Its arguments reach addProduct in the order remark, source, seat, setStarProduct, which
        // differs from addProductFull's remark, setStarProduct, seatNumber, source.
        checkoutHelper.addProduct(product, qty, remark, source, seat, setStarProduct, null, callback);
    }

    public void showProductChoices(String barcode, List<SdkProduct> choices) {
        // Type 1 tells go2ProductSelect that the choice list comes from a scan.
        int TYPE_SCAN = 1;
        go2ProductSelect(TYPE_SCAN, barcode, choices);
    }

    @Nullable
    public ComboSelectFragmentNew3 showComboSelect(String groupName, List<SdkPromotionCombo> combos, BigDecimal minChoices, BigDecimal maxChoices, int priceMode, String title) {
        return showComboSelect(groupName, combos, minChoices, maxChoices, priceMode, title, BigDecimal.ONE);
    }


    @Override
    public void openMessageCenter() {
        // Request code 1070 tags the message-center result when it returns.
        startActivityForResult(new Intent(this, MessageCenterActivity.class), 1070);
    }

    /**
     * Reloads message notifications, then shows at most one VIP expiry dialog, refreshes the
     * badge, and may offer one recharge reminder. isFromSyncSuccess limits the recharge reminder
     * to calls made after a successful sync.
     */
    public void checkMessageNotify(final boolean isFromSyncSuccess) {
        MessageReminder.requestNotifyList(new OperationCallback() {
            @Override
            public void success() {
                // 展示未处理的会员到期消息通知
                MessageReminder.updateServiceExpireCount();
                if (ListUtil.isNotEmpty(MessageReminder.serviceExpireList)) {
                    for (ServiceExpireVo serviceExpireVo : MessageReminder.serviceExpireList) {
                        // Picks the first expiry whose VIP type number is not in notifyKeys and
                        // stops there, so one call never opens more than one expiry dialog.
                        if (!MessageReminder.notifyKeys.contains(serviceExpireVo.getVipTypeNumber())) {
                            VipSeviceWarningDialogFragment.Companion.newInstance(serviceExpireVo, false).show(MainActivity.this);
                            break;
                        }
                    }
                }

                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshMessageBadge();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).refreshMessageBadge();
                }

                // 处理充值提醒
                if (MessageReminder.getTypeTwoNotify() != null && isFromSyncSuccess && DeviceSettings.isRechargeRemindEnabled()) {
                    boolean isRapidMode = GlobalConfig.rapidMode;
                    // In rapid mode the reminder is switched off without showing anything, and the
                    // return skips the rest of the callback.
                    if (isRapidMode) {
                        DeviceSettings.setRechargeRemindEnabled(false);
                        return;
                    }
                    BaseDialogFragment fragment = SMSRechargeWarningDialogFragment.Companion.newInstance();
                    fragment.show(MainActivity.this);

                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                            // Cancel, close and confirm all switch the reminder off, so it appears
                            // once until something turns the setting back on.
                            DeviceSettings.setRechargeRemindEnabled(false);
                        }

                        @Override
                        public void onClose() {
                            DeviceSettings.setRechargeRemindEnabled(false);
                        }

                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            DeviceSettings.setRechargeRemindEnabled(false);
                            // 去充值
                            MessageNotify notify = MessageReminder.getTypeTwoNotify();
                            // Opens the recharge page using the notify's name as title and its
                            // URL.
                            ActivityNavigator.openWebPage(MainActivity.this, notify.getName(), notify.getUrl());
                        }
                    });
                }
            }

            @Override
            public void error(String e) {
                // Failures are only logged; no badge or dialog is updated.
                AppLogger.getInstance().write(logTag + "loadMessageNotifyList 异常：" + e);
            }
        });
    }

    public void showKeyScaleFragment() {
        MainKeyScaleFragment keyScale = new MainKeyScaleFragment();
        showFragment(keyScale);
    }

    @Subscribe
    public void onExpiredRemindEvent(final ExpiredRemindEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.i("jcs---->效期提醒弹窗事件发出");
                if (!isActive()) {
                    return;
                }

                // If a hint is already showing, this expiry reminder is dropped, not queued.
                if (!hintHelper.isShowing()) {
                    AppLog.i("jcs---->效期提醒弹窗：" + event.getSdkProduct().getName());
                    hintHelper.showProductTip(getWindow().getDecorView(), getString(R.string.attention_to_add, event.getSdkProduct().getName()), 5, event.getSdkProduct());
                }
            }
        });
    }


    private void showWarning(String msg) {
        // Uses mainPresenter rather than hintHelper, with type 4.
        mainPresenter.showTypedTip(getWindow().getDecorView(), msg, 4);
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        // Event handling is moved to the UI thread through HangEventRunnable, with this activity
        // and the event.
        runOnUiThread(new HangEventRunnable(this, event));
    }

    @Subscribe
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent event) {
        ((ManagerApp) getApplication()).refreshStorePassword();
    }


    /**
     * Posts adRunnable after 60 ms without checking SellingManager.isCalculating.
     */
    public void startIdleTimer() {
        adHandler.postDelayed(adRunnable, 60L);
    }

    /** Puts a main screen (sell, search, web orders, appointments ...) in the content area in place of the one shown. */
    public void switchFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_ll, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /** Clears the flags one payment attempt sets, so the next checkout or scan is not held back. */
    private void resetSaleStateFlags() {
        isOnlinePaying = false;
        isCheckoutBusy = false;
        payStarted = false;
    }

    /** The sell tab (the first) becomes the current one again. */
    private void restoreSellTab() {
        currentTab = 0;
    }

    /** A failed request with no network: the cashier is told to check the network. */
    private void handleRetry() {
        showNetError();
    }

    /** Submits the counted (check) products; a zero check sets their stock to 0. */
    private void commitCheck() {
        boolean zeroCheck = AppState.sellingManager.zeroCheck;
        submitStockTaking(AppState.sellingManager.funProducts, zeroCheck, false, null, zeroCheck, null);
    }

    /**
     * Builds the discard item of the product at index (with its photo uploaded) and goes on with
     * the next one; after the last, the discard record is sent.
     */
    private void uploadDiscardItems(Integer parentNo, int index) {
        List<Product> products = AppState.sellingManager.funProducts;
        if (index < products.size()) {
            addDiscardItem(products.get(index), parentNo, index + 1);
        } else {
            submitDiscardInventory(parentNo);
        }
    }

    /** Runs when the app comes back to the front (activity life event 2): the shown screen is read again. */
    private void updateOnResume() {
        refreshCurrentFragment();
    }

    /** The second screen's ads start again from the first after new ones were downloaded. */
    private void refreshAdResources() {
        adPage = 0;
    }

    /** The services that lost their connection are started again. */
    private void reconnectService() {
        ScheduledTasks.start();
    }

    /** After a member was bound to the sale, the member payment goes on. */
    private void prepareCustomerSelect() {
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        if (customer != null) {
            prepareCustomerPay(customer);
        }
    }

    /** The cart's quantities are noted before checkout, so a change during payment is seen. */
    private void prepareCheckout() {
        recordCartQty("checkout");
    }

    /** The paid wait order is done: the sale is cleared. */
    private void onWaitPayFinished() {
        resetSellState(tagPrefix + "waitPayFinished");
    }

    /** Hanging the order failed: the loading is closed and the sale kept. */
    private void onHangFailed() {
        dismissLoading();
    }

    /** The appointment detail screen's result: a saved appointment (RESULT_OK) clears the sale. */
    private void onAppointmentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            resetSellState(tagPrefix + "appointmentResult");
        }
    }

    /** The face-pay plugins are present: no install is pending any more. */
    private void onAlipayTouchPluginsInstalled() {
        resetPendingState();
    }

    /** A scanned code for the kitchen (meal complete) is handled there and not added as a product. */
    private boolean interceptScanCode(String code) {
        if (code != null && code.toLowerCase().startsWith("kds://")) {
            KdsMessageHandler.getInstance().process(code);
            return true;
        }
        return false;
    }

    /** Stands for the AI scale's replace-the-recognised-product step (its fresh-food model, AiServiceState, this host lacks): none pending. */
    private boolean hasPendingAiReplace() {
        return false;
    }

    /** A barcode no product has: a barcode scale's label goes in as the weighed (or priced) line of the product it names. */
    boolean handleUnknownBarcode(String barcode) {
        cn.valririo.www.mo.ScaleBarcodeSearchResult label = cn.valririo.www.util.ScaleUtil.parseScaleBarcode(barcode);
        SdkProduct sdkProduct = label == null ? null : cn.valririo.www.util.ScaleUtil.findScaleProduct(barcode);
        Product product = sdkProduct == null ? null : cn.valririo.www.util.ScaleUtil.productFromScaleBarcode(label, sdkProduct);
        if (product == null) {
            return false;
        }
        cartManager.addDirect(product);
        return true;
    }

    /** Whether plugin installs are waiting (queued packages or one being installed). */
    private boolean handlePendingScan() {
        return !pendingTags.isEmpty() || currentInstallPath != null;
    }

    /** The cost of the sale's lines: buy price times quantity. */
    private BigDecimal getTotalCostPrice() {
        BigDecimal total = BigDecimal.ZERO;
        for (Product product : AppState.sellingManager.sellingData.products) {
            BigDecimal buyPrice = product.getSdkProduct().getBuyPrice();
            if (buyPrice != null && product.getQty() != null) {
                total = total.add(buyPrice.multiply(product.getQty()));
            }
        }
        return total;
    }

    private String getCurrentFragmentTag() {
        return currentFragment == null ? null : currentFragment.getTag();
    }

    /** A restart is under way: this screen closes before its layout is built. */
    private void finishRestart() {
        finish();
    }

    /** Auto-ordering started: the bus events queued for it before the start are not handled again. */
    private void clearBusSubscription() {
        AppState.deviceEvents.clear();
    }

    /** The request under this tag is answered (the hang event handled it): it is no longer waited for. */
    void clearLoadingTag(String tag) {
        requestTags.remove(tag);
    }

    /** A modifier combination ("SHIFT+" and the key code): the key map binds plain key codes only, so none is handled. */
    private boolean handleActionKeyboardFunc(String hotKey) {
        AppLog.logDebug("actionKeyboardFunc hotKey >>> ", hotKey);
        return false;
    }

    /** What the discard (loss) pop-up hands back: the reason, its type and the record's uid. */
    interface DiscardListener {
        void onSelected(String note, int parentNo, long uid);
    }

    /** Asks the discard's reason (from the store's discard reasons) before the discard list is sent. */
    private void showDiscardPopup(BaseFragment owner, DiscardListener listener) {
        PopupRemark popup = PopupRemark.newInstance("");
        List<String> reasons = new ArrayList<>();
        for (SyncDiscardReason reason : AppState.discardReasons) {
            reasons.add(reason.getDetail());
        }
        popup.setReasons(reasons);
        popup.setOnRemarkListener((PopupRemark.OnRemarkTypeListener) (text, type, required) ->
                listener.onSelected(text, type, DecimalUtil.generateUid()));
        showFragment(popup);
    }

    /** The discard is sent under the signed-in cashier, or under the cashier who authorises it where the edition asks. */
    void onDiscardSelected(String note, int parentNo, long uid) {
        if (!DeviceUtil.needsDiscardAuth()) {
            uploadDiscard(note, parentNo, AppState.getCashierUid(), uid);
            return;
        }
        AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
        dialog.setCallback(new HangAuthCallback(this, note, parentNo, uid));
        dialog.show(this);
    }

    /**
     * Stores the paid sale. The order saved before its online payment (currentOrder, checkPaymentMethodAndPay) is paid
     * as it stands (startCheckout -> payOrder), which stores it, prints it as the other ticket and ends the sale; else a
     * ticket of the lines, payments and profit is stored.
     */
    private void saveTicketData(boolean reprint, List<Product> products, List<SdkTicketPayment> payments,
                                BigDecimal totalCost, BigDecimal totalProfit, OperationCallback callback) {
        if (currentOrder != null) {
            currentOrder.setNeedPrint(!reprint);
            startCheckout(reprint, products, payments, totalCost, totalProfit, callback);
            return;
        }
        TicketUtil order = new TicketUtil(AppState.sellingManager.sn, totalProfit, payments);
        order.setProducts(products);
        order.setPayAmount(totalReceivable);
        order.setNeedPrint(!reprint);
        try {
            order.execute();
            callback.success();
        } catch (RuntimeException e) {
            callback.error(e.getMessage());
        }
    }

    /** The system bars stay hidden on the till (full screen). */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
