/*
 * Runs the main selling screen: barcode lookup into the cart, a one-step cash checkout, the
 * not-found dialog, web-order and refund hints, message and expiry reminders, and an idle timer
 * that opens an advertising screen. Every add-to-cart overload ends in checkoutHelper.addProduct.
 * Otto events and thread-pool work reach the views through runOnUiThread, and most of those
 * runnables first check isActive. The shared state is AppState.sellingManager, the cart and saleState
 * fields, and currentFragment; the exact class of currentFragment decides whether the sell or the
 * search fragment refreshes its message badge.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import callback.OperationCallback;
import cashier.CashierSettings;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangOrderManager;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.SMSRechargeWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.VipSeviceWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductBarcodeMatcher;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.MessageNotify;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.ServiceExpireVo;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import dispatch.AutoOrderDispatcher;
import app.dialog.CartManager;
import helper.Navigator;
import app.dialog.ProductEditDispatcher;
import helper.SaleStateManager;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import kotlin.Unit;
import logger.AppLogger;
import logging.AppLog;
import message.MessageReminder;
import app.hang.DeviceSettings;
import resources.ActivityNavigator;
import resources.ImageOptions;
import sell.SellSnapshot;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import task.RefundOrderRequester;
import app.executor.TaskExecutor;

/**
 * Implements HangHintHelper.HangListener, so a hang hint helper can call back into this screen.
 */
public class MainActivity extends BaseActivity implements HangHintHelper.HangListener {

    /**
     * Root content container bound by ButterKnife; the idle-advert loop posts its delayed
     * runnables on this view.
     */
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;

    private LoadingDialog loadingDialog;
    /**
     * Helper behind the tip, action and product-reminder popups shown over the decor view;
     * isShowing on it lets reminders skip while a hint is visible.
     */
    HangHintHelper hintHelper;
    private HangHintHelper mainPresenter;
    /**
     * Every addProduct overload in this screen forwards to this dispatcher.
     */
    public ProductEditDispatcher checkoutHelper;

    /**
     * Handler that both idle-timer starters post adRunnable on, with a 60 ms delay.
     */
    Handler adHandler;
    private Runnable adRunnable;
    /**
     * Time in milliseconds of the last user action; scheduleHysAd compares it with delay to decide
     * whether the screen has been idle long enough.
     */
    private long lastActionTime;
    /**
     * Idle span in milliseconds before the advert screen opens; at 0 any positive gap since the
     * last action counts as idle.
     */
    private int delay = 0;
    private HangOrderManager hangManager;
    private CartManager cartManager;
    private boolean sellPaused = false;
    /**
     * Starts at -1 before any value is assigned.
     */
    private int blockingType = -1;
    /**
     * Starts at -1 before any value is assigned.
     */
    private int selectedIndex = -1;
    //一品多码通码
    private MutiCodeToCustomer multiCodeCustomer = null;

    private boolean isSyncing = false;
    private boolean isRequest = false;
    private int payCount;
    private boolean isCheckoutBusy = false;
    /**
     * Final list of request tags; the field is initialised once and never replaced.
     */
    private final LinkedList<String> pendingTags = new LinkedList<>();

    private int notifySoundId;
    private int scanFailSoundId;
    private int scanFailVoiceId;

    /**
     * Holds the not-found dialog so a second failed scan does not stack another copy while one is
     * visible.
     */
    private WarningDialogFragment productNotFoundDialog = null;
    private long lastActionTime3 = 0L;

    SellingManager saleState;
    SellingData cart;

    private SdkCustomerPayMethod customerPayMethod;
    /**
     * Net payable amount captured when startCheckout picks a pay method.
     */
    BigDecimal cachedAmount;
    BigDecimal customerPayMoney;
    /**
     * Reset to zero for each startCheckout run, before onPayOk.
     */
    BigDecimal changeAmount;
    SellSnapshot sellSnapshot;
    private List<DiscardInventoryItem> discardItems;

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

    private CashierSettings cashierHelper;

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
        if (foreground) {
            BaseDialogFragment shownDialog = productNotFoundDialog;
            // If the previous not-found dialog is still on screen, this scan is ignored, so rapid
            // failed scans show one dialog.
            if (shownDialog != null && shownDialog.isShowing()) {
                return;
            }
            productNotFoundDialog = WarningDialogFragment.newInstance(R.string.product_not_found_tips);
            // Touching outside cannot dismiss it, so the user must press a button, and cancel or
            // close restarts scanning.
            productNotFoundDialog.setOutsideCancelable(false);
            int businessMode = GlobalConfig.businessMode;
            // In business modes 3 and 4 only one button is shown; every other mode offers to add a
            // product with this barcode.
            if (businessMode != 3 && businessMode != 4) {
                productNotFoundDialog.setPositiveText(getString(R.string.menu_product_add));
                productNotFoundDialog.setNegativeText(getString(R.string.cancel_and_scan_again));
            } else {
                productNotFoundDialog.setOneButton(true);
            }
            productNotFoundDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    restartScan();
                }

                @Override
                public void onClose() {
                    restartScan();
                }

                @Override
                public void onConfirm(Intent intent) {
                    openProductAdd(barcode);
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
                if (GlobalConfig.businessMode == 4 && foreground) {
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
                hintHelper.showWithAction(getWindow().getDecorView(), getString(R.string.new_web_order_refund_apply_coming), new HangHintHelper.ActionListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onClick() {
                        DeviceSettings.stopNotifySound();

                        // These refunds need authority 1599132058682344916; without it an auth
                        // dialog asks another cashier, and the same request runs only after
                        // onAuthSuccess.
                        if (event.isEshopOrderRefundWeb()) {
                            if (AppState.cashierData.getLoginCashier().hasAuth(1599132058682344916L)) {
                                showLoading();
                                // The request tag is logTag plus the refund query path, and it is
                                // registered with addRequestTag after the request starts.
                                String cateUrl = logTag + "/EshopOrder/Orders?refundState=1";
                                RefundOrderRequester.request(cateUrl);
                                addRequestTag(cateUrl);
                            } else {
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1599132058682344916L);
                                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthorized(SdkCashier sdkCashier) {
                                        showLoading();
                                        String cateUrl = logTag + "/EshopOrder/Orders?refundState=1";
                                        RefundOrderRequester.request(cateUrl);
                                        addRequestTag(cateUrl);
                                    }

                                    @Override
                                    public void onCancel() {
                                        authDialogFragment.dismissAllowingStateLoss();
                                    }
                                });

                                authDialogFragment.show(activity);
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
                            Navigator.openWebOrderDetail(activity, productOrderAndItems);
                        }
                    }
                });
            }
        });

    }

    private SaleStateManager saleStateManager;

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

    private void selectModeSeven() {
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
        Navigator.openCustomerDetail(activity, customer, 0, true);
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
     * queries products expiring within MessageReminder.getExpireDays days and sets both the
     * expired count and the badge count to that number.
     */
    private void refreshCartCounts() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int dayNums = MessageReminder.getExpireDays();
                List<SdkProduct> sdkProducts = ProductDao.getInstance().queryExpiringProducts(dayNums);
                MessageReminder.setExpiredProductCount(sdkProducts.size());
                MessageReminder.setExpiredBadgeCount(sdkProducts.size());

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
        EventBusHolder.printQueue.addJob(PrintJob.create());
    }


    /**
     * Shorter entry to submitStockFlow: the extra argument is passed as null, the two trailing
     * longs as 0, and every other parameter unchanged.
     */
    public void startSyncCheckout(boolean syncOrderAfterSuccess, SyncUser syncUser, String uid, String orderTypeKey, BigDecimal amount, long orderTime, boolean isPending) {
        submitStockFlow(syncOrderAfterSuccess, syncUser, uid, orderTypeKey, amount, orderTime, null, isPending, 0L, 0L);
    }


    /**
     * Cleared to null at the start of each startCheckout run.
     */
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;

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
        return openComboSelect(groupName, combos, minChoices, maxChoices, priceMode, title, BigDecimal.ONE);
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
        MessageReminder.loadMessageNotifyList(new OperationCallback() {
            @Override
            public void success() {
                // 展示未处理的会员到期消息通知
                MessageReminder.refreshServiceExpireList();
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

}
