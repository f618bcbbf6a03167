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
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupDiscardProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopDiscardInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopLanguageChooseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.KeyCodeUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cashier.CashierSettings;

import app.config.AppState;
import app.config.GlobalConfig;
import config.KeyHelper;

import db.CheckHistoryDao;
import db.CheckHistoryWriter;
import app.db.DbHelper;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;

import dialog.AuthLauncher;
import app.dialog.ProductEditDispatcher;

import api.ApiConfig;
import api.ApiRequest;
import app.executor.TaskExecutor;

import input.InputHelper;

import logger.AppLogger;

import logging.AppLog;

import order.AutoOrderDispatcher;

import panel.SellPanel;

import scan.ScanCodeHandler;

import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    /**
     * Only dismissTopPopup reads this here: if the panel is showing, it is hidden and the
     * dismissal is reported as handled.
     */
    private SellPanel cachedSellPanel;
    HangController hintPopup;
    private String cachedText;
    private String discardRemark;
    private boolean pendingFlag;
    SellingData sellingData;
    private CashierSettings cashierSettings;
    private InputHelper inputHelper;
    private int currentMode;
    private String pendingCode;
    private BigDecimal pendingAmount;
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    public ProductEditDispatcher checkoutHelper;
    private boolean customerBound = false;
    private boolean isAuthCodeToCustomerInWxPay = false;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private boolean waitingResult = false;
    public boolean customerChanged = false;
    /**
     * Checked in dispatchKeyEvent so that an enter key pressed while this dialog is up is
     * swallowed instead of starting another search.
     */
    private WarningDialogFragment productNotFoundDialog = null;
    private String searchCustomerNumber = null;
    /**
     * Set when checkout2 starts waiting for a promotion recalculation and cleared by the block
     * posted back to the UI thread, so checkout requests made during that wait are dropped.
     */
    private volatile boolean isBusy;
    Handler mainHandler;
    /**
     * Characters typed or scanned for a quick product search; a non-empty buffer makes an enter
     * key run searchProductQuickly, and clearInputBuffer empties it.
     */
    private StringBuffer quickSearchBuffer;
    private Runnable delayedRunnable;
    private SdkCustomerPayMethod customerPayMethod;
    private boolean isOnlinePaying;
    BigDecimal customerAmount;
    BigDecimal subsidyAmount;
    /**
     * Confirming cashier for the next discard upload; uploadDiscardInventory reads it once and
     * then resets it to 0.
     */
    private long discardUid;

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
        if (!isFragmentStarted) {
            AppLogger.getInstance().log(tag + "checkout isFragmentStarted = " + isFragmentStarted);
            return;
        }

        // 避免连续点击，1s内重复点击不处理
        if (ClickUtil.isFastClick(tag + "isWaitForCalculate", 1000)) {
            AppLogger.getInstance().log(tag + "checkout 重复点击");
            return;
        }

        // A previous call is still waiting for recalculation to finish, so this request is dropped
        // rather than queued.
        if (isBusy) {
            AppLogger.getInstance().log(tag + "checkout isWaitForCalculationToComplete = " + isBusy);
            return;
        }

        // While promotions are being recalculated, the totals may not be final, so the wait
        // happens on a pool thread behind a waiting indicator instead of blocking the UI.
        if (SellingManager.recalculating) {
            isBusy = true;

            showWaiting(R.string.calculating_promotion_please_wait);
            AppLogger.getInstance().log(tag + "checkout " + getString(R.string.calculating_promotion_please_wait));

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long pre = System.currentTimeMillis();
                    // Polls every 10 ms for at most 5000 ms. If recalculation ends after 1.2 s,
                    // the loop exits after about 120 sleeps; if it is still running at 5 s, the
                    // loop gives up and the posted block only logs.
                    while (System.currentTimeMillis() < (pre + 5000) && SellingManager.recalculating) {
                        SystemClock.sleep(10);
                    }

                    AppLogger.getInstance().log(tag + "checkout 促销计算结束");

                    // Posted through a view so that hideLoading and checkout run back on the UI
                    // thread.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();

                            // The flag is rechecked because the loop also ends on timeout, and
                            // checkout must not proceed on totals that are still changing.
                            if (!SellingManager.recalculating) {
                                checkout();
                            } else {
                                AppLogger.getInstance().log(tag + "checkout SellingMrg.isCalculating = " + SellingManager.recalculating);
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
            if (AppState.sellingManager.zeroCheckMode) {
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
        for (Product product1 : AppState.sellingManager.checkProducts) {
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
            if (AppState.sellingManager.zeroCheckMode) {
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

        String requestTag = tag + "upload-discard";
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

            if (KeyHelper.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN && handleActionKeyboardFunc(keyCode)) {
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

            if (KeyHelper.isFunctionKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN && handleActionKeyboardFunc(keyCode)) {
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Enter from the on-screen keyboard goes to onKeyboardEnter. Enter from another
                // device first flushes any buffered quick search, then goes to onScannerEnter.
                if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
                    if (isInputKey) {
                        // While the not-found dialog is showing, enter is swallowed so the same
                        // lookup does not fire again behind it.
                        if (productNotFoundDialog != null && productNotFoundDialog.isDialogShowing()) {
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

                        if (productNotFoundDialog != null && productNotFoundDialog.isDialogShowing()) {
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
        if (!AppState.sellingManager.zeroCheckMode) {
            if (fId != -999L) {
                // 只取消此folder
                boolean inCheck = false;
                // Deletes this category's rows that belong to no plan and no participant.
                CheckHistoryDao.getInstance().delete("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{fId + ""});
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
                CheckHistoryDao.getInstance().delete("planUid ISNULL AND participantUid ISNULL", new String[]{});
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
        String requestTag = tag + "customer-reload";
        ApiRequest request = new ApiRequest<>(uri, map, SdkCustomerSearch.class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        searchCustomerNumber = number;
        addRequestTag(requestTag);
        showLoading();
    }

    public void deleteSellProductRecords() {
        // Issues one delete per checked product, limited to rows whose planUid and participantUid
        // are both -1.
        for (Product product : AppState.sellingManager.checkProducts) {
            CheckHistoryDao.getInstance().delete("uid=? AND planUid=-1 AND participantUid=-1",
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
        List<ProductOrderAndItems> list = TakeoutOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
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
                if (resultCode == -1) {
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
        AppLogger.getInstance().log(tag + " handleBarcodeScan：" + code);
        // Scans are ignored during online payment and while a WxPay auth code is being tied to a
        // customer, so a code shown for payment is not added as a product.
        if (isOnlinePaying) {
            AppLogger.getInstance().log(tag + "isOnlinePaying：" + isOnlinePaying);
            return;
        }
        if (isAuthCodeToCustomerInWxPay) {
            AppLogger.getInstance().log(tag + "isAuthCodeToCustomerInWxPay：" + isAuthCodeToCustomerInWxPay);
            return;
        }
        if (interceptScanCode(code)) {
            return;
        }
        if (handlePayCode(code)) {
            return;
        }
        // With local search disabled, the whole raw code goes to ScanCodeHandler.
        if (!GlobalConfig.localSearchEnabled) {
            ScanCodeHandler.handle(this, code);
            return;
        }
        // 按条码查询商品
        String barcode = SellingManager.splitFirstLine(code);
        List<SdkProduct> products = ProductDao.getInstance().searchByBarcode(barcode, AppState.getSearchScope(0), 100,
                AppState.sellingManager.productFilter);
        // No match: the unknown-barcode handler, special barcodes and ScanCodeHandler are tried in
        // turn before the not-found dialog is shown.
        if (products.size() == 0) {
            if (!handleUnknownBarcode(barcode)) {
                if (handleSpecialBarcode(barcode)) {
                    return;
                }
                if (ScanCodeHandler.handle(this, barcode)) {
                    return;
                }
                showProductNotFound(barcode);
            }
        } else if (products.size() == 1) {
            SdkProduct sdkProduct = products.get(0);
            Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
            beforeScanAddProduct(product);
            addProduct(product, true);
        } else {
            showProductChoose(barcode, products);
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
                        MainActivity.this.resetSellState(MainActivity.this.tag + " sellPassProductPrompt closeClick");
                    }
                    MainActivity.this.customerChanged = false;
                }

                @Override
                public void onCancel() {
                    if (AppState.sellingManager.resetOnCancel) {
                        MainActivity.this.resetSellState(MainActivity.this.tag + " sellPassProductPrompt doNegativeClick");
                    }
                    MainActivity.this.customerChanged = false;
                }

                @Override
                public void onConfirm(Intent data) {
                    // Accepting launches AuthLauncher with mode 1 from this activity.
                    AuthLauncher.launch(MainActivity.this, 1);
                }
            });
            dialogFragment.show(this);

            return true;
        }

        return false;
    }
}
