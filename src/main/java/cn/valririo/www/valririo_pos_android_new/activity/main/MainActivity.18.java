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
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PopupEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.coupon.BaseCouponSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import app.executor.TaskExecutor;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.hotkey.KeyModifier;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import ai.sync.AiServiceState;
import booking.AppointmentUploader;
import cashier.CashierSettings;
import app.config.AppState;
import app.config.GlobalConfig;
import config.KeyCodeUtil;
import coupon.CouponDownloader;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import dispatch.AutoOrderDispatcher;
import face.FacePayManager;
import hang.HangRecordManager;
import helper.ConfigPromptHelper;
import helper.GiftAuthHelper;
import api.ApiCallback;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import logging.AppLog;
import message.MessageReminder;
import logger.AppLogger;
import report.ConnectionState;
import request.CustomerRequest;
import resources.ImageOptions;
import search.SearchHelper;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;
import service.ServiceStarter;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements HintPopup.Callback {
    /**
     * Selling state whose session.prepareCoupon supplies the coupon code, pay method code and max
     * consume downloaded in the type 19 branch of onRefreshEvent.
     */
    SellingManager saleState;
    /**
     * Accumulates the characters decoded in onKeyDown. Only non-zero scanChar values are appended,
     * so shift and unmapped keys never add anything.
     */
    private StringBuffer quickSearchBuffer;
    private List<PassProduct> passProducts;
    /**
     * Print errors waiting to be shown, newest first. onPrintEvent skips an event already in the
     * list (by equals), so the same error is queued only once.
     */
    private final List<PrintEvent> printEvents;
    private HangManager hangManager;
    /**
     * Read in the type 19 branch: when it is true and gift auth is not yet set, the branch takes
     * the fallback path, clears it and opens customer selection instead of starting
     * GiftAuthHelper.
     */
    private boolean isSyncing = false;
    HintPopup hintPopup;
    private HintPopup greenTipPopup;
    private String lastInput;
    private boolean initialized;
    /**
     * Set by a separate left or right shift key event and used up by the next minus, semicolon or
     * slash key to produce '_', ':' or '?'. Letters use event.isShiftPressed() instead.
     */
    private boolean shiftPending;
    private boolean scannerBusy;
    /**
     * Only while this is true and the activity is active does a type 19 refresh event go down the
     * gift auth / customer select path. It is cleared when such an event arrives while inactive.
     */
    private boolean customerBound = false;
    /**
     * Set when a hotkey passes isIntervalElapsed, so the next hotkey is measured from this moment.
     */
    private long lastCheckTime;
    private int currentTab = 0;
    private int selfOrderSoundId;
    private int checkIntervalMs;
    /**
     * Its hasNewConfig() result decides whether a type 28 refresh event calls setSaleState(true).
     */
    private ConfigPromptHelper saleStateManager;
    /**
     * Paused in onStop and unpaused in onResume; both sites null-check it through a local copy.
     */
    SearchHelper autoRefreshTask;
    /**
     * delayedRunnable is removed from this handler whenever a scanned character arrives while
     * SellingManager.pendingLines is non-empty, and again in onStop.
     */
    Handler mainHandler;
    /**
     * Refreshed from AppState.sellingManager.getCachedAmount() each time a type 19 event arrives
     * with a customer bound.
     */
    BigDecimal cachedAmount;
    /**
     * Closed and set to null when a waitPay load succeeds.
     */
    TicketUtil currentOrder;
    /**
     * Checked in onResume: cleared if ConnectionState.getState() is 1, otherwise
     * reconnectService() is called and the flag stays set for the next resume.
     */
    private boolean busy = false;
    /**
     * Time of the last user-facing reset. Set in onResume and when an ad timer is scheduled, and
     * compared against the 120000 ms window in onRefreshEvent.
     */
    private long lastActionTime;
    /**
     * onStop removes every callback and message posted to this handler, not just one runnable.
     */
    private Handler stopHandler;
    private int flowSyncSoundId;

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;

    public boolean autoSearch = true;

    private int defaultMode = GlobalConfig.defaultMainMode;

    /**
     * -1 means not blocked. Any other value makes onRefreshEvent and onRemindStartCookingEvent
     * return before doing anything.
     */
    private int blockingType = -1;

    private TimerTask checkSyncTimerTask;
    private CashierSettings cashierHelper;
    private int selectedIndex = -1;

    private boolean pendingRecheck = false;

    private MutiCodeToCustomer multiCodeCustomer = null;

    /**
     * Refreshed from ClickUtil.getHysAdTime() on every resume in device mode 4; an ad is scheduled
     * only when it is greater than zero.
     */
    private int hysAdTime = 0;

    /**
     * When non-empty at the pending-install step of onResume, installPendingPlugins runs 300 ms
     * later instead of the face pay initialisation.
     */
    private final LinkedList<String> pendingTags = new LinkedList<>();
    /**
     * One-shot flag consumed in onResume: it is cleared before handlePendingScan runs, so a failed
     * attempt is not retried on the next resume.
     */
    private boolean hasPendingInstall = false;

    /**
     * One-shot flag consumed in onResume: the session customer is searched again by uid, with the
     * request tag registered so its response can be matched.
     */
    private boolean isCheckoutBusy = false;

    private int retryCount = 0;

    /**
     * Set by the product-change refresh event types. onResume clears it and calls
     * resetCategorySelection once.
     */
    private boolean refreshOnResume = false;
    /**
     * Character decoded from the current key. 0 means the key produced no text and nothing is
     * appended to the buffer.
     */
    private char scanChar;
    private Runnable delayedRunnable;
    private List<DiscardInventoryItem> discardItems;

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
            // Each decoded character is appended. While SellingManager.pendingLines has entries,
            // it also cancels delayedRunnable on mainHandler.
            if(scanChar != 0){
                if(!SellingManager.pendingLines.isEmpty()){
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
    @ld.h_2
    public void onLoadingEvent(LoadingEvent event) {
        AppLog.info(event);
        String tag = event.getTag();

        if (tag == null) {
            return;
        }

        if (handleTags.contains(tag)) {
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
            // is skipped, then clears the wait-pay record.
            if (tag.equals(tagPrefix + "waitPay") && callBackCode == 1) {
                TicketUtil order = currentOrder;
                if (order != null) {
                    order.close();
                }
                currentOrder = null;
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
        ManagerApp.activityMonitor.onActivityPaused();
    }


    /**
     * Only type 1 popups are shown, and only while the activity is alive. The dialog is built on
     * the UI thread because the event may arrive on another thread.
     */
    @ld.h_2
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
    @ld.h_2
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
    @ld.h_2
    public void onPrintEvent(PrintEvent event) {
        if (event.getType() == 1) {
            if (!printEvents.contains(event)) {
                printEvents.add(0, event);
                //onResume后弹窗
                if (isActive) {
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

    @ld.h_2
    public void onProductFlowEvent(ProductFlowEvent event) {
        AppLog.info("onProductFlowEvent");
        // All handling is delegated to onProductFlowEvent2.
        onProductFlowEvent2(event);
    }


    /**
     * Dispatches by event type. Nothing is done while finishing or while blockingType is set, so
     * events arriving then are dropped rather than deferred.
     */
    @ld.h_2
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
            AppLog.info("onRefreshEvent currentFragment = " + currentFragment + ", isActive = " + isActive);
            refreshOnResume = true;
            if (!isActive) {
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
            if (isActive) {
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
            runOnUiThread(() -> showAttentionTip(content));
        }
        else if (type == 19) {
            // If inactive, customerBound is cleared and nothing else happens, so a later event
            // will not take the bound-customer path.
            if (!isActive) {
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
                PrepareCoupon prepareCoupon = saleState.session.prepareCoupon;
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
            // The sound plays on the posting thread; the rest is handed to onRefreshEvent2 on the
            // UI thread.
            playSyncTaskSound(flowSyncSoundId);
            MainActivity activity = this;
            runOnUiThread(() -> activity.onRefreshEvent2(event));
        }

    }

    /**
     * Skipped while blocked; otherwise the takeout reminder is handled on a background thread
     * through ThreadUtil.
     */
    @ld.h_2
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

        if (skipResume) {
            return;
        }
        if (!GlobalConfig.firstPageRefreshDisabled) {
            refreshFirstPage();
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

        ManagerApp.activityMonitor.onActivityResumed(this);
        lastActionTime = System.currentTimeMillis();
        BaseFragment fragment = currentFragment;
        // MainSellFragment is told its host resumed only when AiServiceState reports it is not
        // running.
        if (fragment != null && fragment.getClass() == MainSellFragment.class && !AiServiceState.isRunning()) {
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
    @ld.h_2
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
}
