/*
 * Runs the front-desk screen. Take-out and web-order bus events either refresh a visible order
 * fragment or play a sound, show a tip and submit the first order. A stock-flow request for a
 * product opens one of two input popups or first queries the product's state in a target store.
 * Held tables and receipts can be reopened directly, behind a permission dialog, or through a
 * picker activity. The order handlers share the blockingType gate and read currentFragment to
 * decide whether to refresh or to notify.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.text.TextUtils;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.TicketDao;
import app.hang.DeviceSettings;
import app.hang.HangReceiptManager;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopFlowInMultiInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.android.volley.Response;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;

import eventbus.EventSubscriber;

import logging.AppLog;

import logger.AppLogger;
import tools.KdsMessageHandler;
import resources.ImageOptions;

import helper.CheckHelper;

/**
 * 前台主界面
 */
public class MainActivity extends BaseActivity implements HangController.Callback {


    private HangController mainPresenter;
    private CheckHelper checkHelper;

    private int cancelOrderSoundId;
    private int defaultFragmentIndex;
    private boolean isStarted = false;
    /**
     * The take-out and web-order handlers return at once while this is anything other than -1, so
     * events arriving in that state are dropped, not queued.
     */
    private int blockingType = -1;
    private boolean isSyncing = false;
    private String flowRemark;
    /**
     * Wall-clock milliseconds, refreshed by onUserInteraction on every touch or key.
     */
    private long lastActionTime;     //上次操作时间
    /**
     * When the activity is not in the foreground it schedules the flush check again after 120000
     * ms (two minutes); in the foreground it resets the category selection instead.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isForeground) {
                scheduleFlushCheck(120000);
            } else {
                resetCategorySelection();
            }
        }
    };
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private boolean alipayTouchChecked = false;
    /**
     * Taken from the TicketDao singleton once, when the activity object is constructed.
     */
    private TicketDao cashRegisterState = TicketDao.getInstance();
    private int ctrlKeyState;

    /**
     * Only the first inserted order gets a sound, tip and submission. If the event has both
     * inserted and cancelled orders, the insert branch wins and the cancellation gets no sound or
     * tip.
     */
    @EventSubscriber
    public void onTakeOutOrderEvent(final TakeOutOrderEvent event) {
        if (blockingType != -1) {
            return;
        }

        AppLog.logTagged("kmt", "onTakeOutOrderEvent!!!");

        //外卖单显示刷新接口调用
        if (currentFragment.getClass() == TakeOutOrderFragment.class
                && currentFragment.isShowing()) {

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
    @EventSubscriber
    public void onToastEvent(final ToastEvent event) {

        if (event.getType() == 1) {//提示打印机无法正常使用
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The format arguments are passed as data2 first, then data1, which is the
                    // order the string resource is filled in.
                    showToast(getString(R.string.img_can_not_print, event.getData2(), event.getData1()), 1);
                }
            });
        } else if (!TextUtils.isEmpty(event.getErrorMsg())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(event.getErrorMsg(), 1);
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
    @EventSubscriber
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




    @EventSubscriber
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
                    && currentFragment.isShowing()) {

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

        if (AppState.hangTableList.size() > 0) {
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
                                public void onSuccess(SdkCashier cashier) {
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
                    public void onSuccess(SdkCashier cashier) {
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
}
