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

import delivery.AutoOrderDispatcher;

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
import helper.AutoRefreshTask;
import helper.CheckHelper;
import logging.AppLog;
import manager.AdDownloader;
import app.dialog.CartManager;
import manager.ProductHelper;
import message.MessageReminder;
import panel.SellPanel;
import prefs.AppPrefs;
import logger.AppLogger;
import sale.OnlinePayOrder;
import sale.PayTagManager;
import sale.PendingOrderChildDao;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import scan.ScanHelper;
import app.takeout.WebOrderHelper;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    public static String EXTRA_MODE = "mode";
    public static String EXTRA_HANDLE_MENU = "handleMenu";
    public static String hangMarkNoDefault = "";
    private SdkCashier cashier;
    public String[] pendingFlowIds;
    private SellPanel cachedSellPanel;
    private LoadingDialog loadingDialog;
    HangController hintPopup;
    private String company;
    private HangController hangController;
    private String pendingText;
    private char lastInputChar;
    private HangManager hangManager;
    private String flowRemark;
    private CartManager cartManager;
    private SdkProductRequest productRequest;
    private CheckHelper checkHelper;
    private long lastActionTime;
    private boolean cashDrawerChecked;
    private boolean isKdsMode;
    private List<PassProduct> passProducts;
    public List<CheckedPassProduct> checkedPassProducts;
    SellingManager sellingManager;
    private UsePromotionRuleDiscountTime[] discountTimes;
    SellingData cart;
    private List<CustomerPromotionCoupon> customerCoupons;
    private Timer checkServerTimer;
    private CashierSettings cashierHelper;
    private TimerTask checkServerTask;
    private AutoRefreshTask autoRefreshTask;
    private SoundPool soundPool;
    private int appointmentSoundId;
    private ScanHelper scanHelper;
    private int noProductSecondSoundId;
    private int orderSoundId;
    private int warnSoundId;
    private int successSoundId;
    private int failSoundId;
    private int clickSoundId;
    private String onlinePayCode;
    @BindView(R.id.bg_iv)
    NetworkImageView bgIv;
    private int callSoundId;
    private BigDecimal pendingAmount;
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    private int alertSoundId;
    private int beepSoundId;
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
    private String extPayTag;
    public AtomicInteger requestCounter;
    private int currentTab = 0;
    public boolean autoSearch = true;
    private boolean pendingCheckout = false;
    private boolean hasCoupon = false;
    /**
     * This and the other fields seeded from GlobalConfig or AppPrefs copy the value once, when the
     * instance is created, so later changes to those settings are not seen here until a new
     * activity is built.
     */
    private int defaultMode = GlobalConfig.defaultMode;
    private int blockingType = -1;
    private int selectedIndex = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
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
    private boolean isCheckoutBusy = false;
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private boolean hasPendingInstall = false;
    private String currentInstallPath = null;
    private String currentPluginPackage = null;
    private boolean dialogShowing = false;
    private int lastSyncLevel = 0;
    private boolean alipayTouchChecked = false;
    private boolean handoverShowing = false;
    public boolean customerChanged = false;
    public boolean flowInMode = false;
    public int appMode = GlobalConfig.appMode;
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
    private long lastCheckTime = 0L;
    private long lastTouchTime = 0L;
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
     */
    private StringBuffer quickSearchBuffer;
    private StringBuffer scanBuffer;
    private boolean isCheckingMember;
    private Runnable scanTimeoutTask;
    private Runnable delayedRunnable;
    private boolean scanPending;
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
    private SdkCustomerPayMethod customerPayMethod;
    BigDecimal customerPayAmount;
    private boolean isOnlinePaying;
    private BigDecimal pendingDiscount;
    BigDecimal payAmount;
    BigDecimal changeAmount;
    OnlinePayOrder currentOrder;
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
        quickSearchBuffer = new StringBuffer();
        scanBuffer = new StringBuffer();
        isCheckingMember = false;
        scanTimeoutTask = () -> runPendingCheck();
        delayedRunnable = () -> pollScanBarcode();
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
                fragment.setCancelOutside(false);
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
        Product product = AppState.sellingManager.sellingData.products.get(index);
        addDiscardItem(product, stockUid, index + 1);
    }

    /**
     * Resets every field tied to one payment attempt so the next checkout starts clean. The
     * external pay tag is dropped only when one was set. The online order is cancelled only when
     * clearPay is true, but the reference is cleared either way.
     */
    private void clearPendingCheckout(boolean clearPay) {
        if (!TextUtils.isEmpty(extPayTag)) {
            extPayTag = null;
            PayTagManager.remove(ticketTag);
        }
        onlinePayCode = null;
        isOnlinePaying = false;
        pendingDiscount = null;
        subsidyStatistics = null;
        changeAmount = BigDecimal.ZERO;
        OnlinePayOrder order = currentOrder;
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
        for (Product item : AppState.sellingManager.sellingData.products) {
            totalCost = totalCost.add(item.getSdkProduct().getBuyPrice().multiply(item.getQty()));
        }
        String msg;
        // The cost figure is shown with the currency symbol only when this authority is held.
        // Otherwise "***" is substituted, while item count and total quantity are always shown.
        if (AppState.hasAuth(1376879633495704861L)) {
            msg = getString(R.string.flow_in_commit_affirm,
                "" + AppState.sellingManager.sellingData.products.size(),
                DecimalUtil.formatQty(AppState.sellingManager.sellingData.getTotalQty()),
                CurrencyConfig.symbol + DecimalUtil.formatAmount(totalCost)
            );
        } else {
            msg = getString(R.string.flow_in_commit_affirm,
                "" + AppState.sellingManager.sellingData.products.size(),
                DecimalUtil.formatQty(AppState.sellingManager.sellingData.getTotalQty()),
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
        openDialog(dialog);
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
        customerCoupons = cart.coupons;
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
        PendingOrderChildDao.savePayments(cart.ticket, payments);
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
                openDialog(fragment);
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
}
