/*
 * Implements part of the main point-of-sale screen: it maps hardware key codes to cart, hang, tab
 * and dialog actions, and changes quantities or deletes the focused cart line. It also shows the
 * kitchen-print error and pass-product dialogs, queries delivery cargo types, works through a
 * queue of plugin install packages and submits discarded inventory. Most actions read and change
 * the shared AppState.sellingManager, so they assume it exists and that sellMode and the cart
 * lists are current. Many guard clauses check sellMode first (1 is the plain selling mode) and
 * refuse with a message when the cart is not empty.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductDescriber;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Productorder;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import app.takeout.WebOrderHelper;
import app.config.AppState;
import app.EventBusHolder;
import app.config.GlobalConfig;
import app.KeyFuncConfig;
import cart.CartClearHelper;
import app.db.DbHelper;
import app.db.ProductDao;
import db.ProductFlowDao;
import app.dialog.CartManager;
import dialog.SellDialogs;
import api.ApiCallback;
import logging.AppLog;
import logger.AppLogger;
import message.MessageReminder;
import sale.OrderState;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.hang.DeviceSettings;
import settings.PaymentRecordHelper;
import support.MainHelper;
import app.executor.TaskExecutor;

/**
 * Activity that sends keyboard shortcuts and dialog callbacks into the shared selling manager.
 * Several fields hold state that lasts from one call to the next, such as the install queue,
 * pending print failures and discard-upload data.
 */
public class MainActivity extends BaseActivity implements HangController.HangListener {

    private HangManager hangManager;
    private CartManager cartManager;
    SellingManager sellingManager;
    SellingData saleState;
    private List<CustomerPromotionCoupon> customerCoupons;
    private Timer refreshTimer;
    private MainHelper mainHelper;
    private int checkIntervalMs;
    private BigDecimal pendingAmount;
    private WarningDialogFragment warningDialog;
    private String discardNote;
    private boolean isSyncing = false;
    private boolean needShowSyncDialog = false;
    private int defaultMode = GlobalConfig.defaultModeCode;
    private int selectedIndex = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean isInstalling = false;
    /**
     * FIFO queue of package file paths. installPendingPlugins consumes it from the head, and paths
     * taken from it are never put back.
     */
    private final LinkedList<String> pendingPaths = new LinkedList<>();
    /**
     * Set to true only when installPendingPlugins finds an installable package. It is reset to
     * false once the queue is drained with no match.
     */
    private boolean hasPendingInstall = false;
    /**
     * Path and derived package name of the package chosen for installation. They are null while no
     * installable candidate is selected.
     */
    private String currentInstallPath = null;
    private String currentPluginPackage = null;
    private boolean pendingShowPluginInstall = false;
    private boolean alipayTouchChecked = false;
    /**
     * Cart position that addFocusedProduct works on. A value of -1 from getCurrentFragmentCount
     * means no line is selected.
     */
    public int focusedIndex;
    private int keyDownCount;
    private StringBuffer quickSearchBuffer;
    private boolean isPassProductDialogShown;
    private boolean isOnlinePaying;
    OrderState currentOrder;
    /**
     * Print events waiting for the user to decide in the kitchen-print error dialog. Every dialog
     * choice empties the list.
     */
    private final List<PrintEvent> printEvents;
    private List<DiscardInventoryItem> discardItems;
    /**
     * Cashier uid to record on the next discard upload. A value of 0 or below means the logged-in
     * cashier is used instead, and submitDiscardInventory resets it to 0 after each use.
     */
    private long discardSerial;
    private long discardUid;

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
                    MainActivity.this.showMessage(R.string.can_not_get_message);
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
     * Drains pendingPaths until it finds a package that ClickUtil reports as installable. It
     * records that package in currentInstallPath and currentPluginPackage, sets hasPendingInstall
     * and leaves the rest of the queue for later calls. Empty paths, missing files and zero-length
     * files are dropped. A candidate that fails the check has its recorded path and package
     * cleared before the loop moves on.
     */
    private void installPendingPlugins() {
        // 依次取出队列中的安装包路径，遇到可安装的包时停止
        while (!pendingPaths.isEmpty()) {
            String path = pendingPaths.pollFirst();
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
                    if (AppState.sellingManager.sellingData.selectedProducts.size() > 0) {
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
                        || !fragment.isFragmentShown() || !currentFragment.isKeyHandleEnabled()) {
                    break;
                }
                SellingManager manager = AppState.sellingManager;
                int sellMode = manager.sellMode;
                if (sellMode != 1 && sellMode != 6 || manager.state.selectedProducts.size() <= 0) {
                    break;
                }
                if (AppState.sellingManager.isHanged) {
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
                if (AppState.sellingManager.sellMode == 1 && AppState.sellingManager.sellingData.selectedProducts.size() == 0) {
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
                if (AppState.sellingManager.sellingData.selectedProducts.size() > 0 ||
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
                            PaymentRecordHelper.clear();
                            resetSellState(tag + " FUNC_CLEAR_CART");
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
        if (AppState.productDb != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppState.stockList = ProductDao.getInstance().queryAll();
                    MessageReminder.setStockCount(AppState.stockList.size());
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).refreshSellList();
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).refreshSearchList();
                    }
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
            SellingManager.pendingLines.offer(input);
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
        uploadDiscardInventory(cashierUid, discardNote, DateUtil.getDateTimeStr(), items, docNo);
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
                        AppLogger.getInstance().logDebug(tag, "秤重商品不允许手动改数量");
                        return;
                    }
                    if (!AppState.sellingManager.checkStockResult(sdkProduct, sdkProduct.getSellMiniQty())) {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                        return;
                    }
                    BigDecimal oldQty = product.getQty();
                    product.setQty(product.getQty().add(BigDecimal.ONE));
                    AppLogger.getInstance().logDebug(tag, "快捷键增加商品数量 addFocusedProduct MainSellFragment：",
                            ProductDescriber.describe(product), ", position=", focusedIndex, ", oldQty=", oldQty, ", newQty=", product.getQty(), ", keySource=keyboard");
                    AppState.sellingManager.replaceGroupProduct(product, focusedIndex);
                } else {
                    AppLogger.getInstance().logDebug(tag, "快捷键增加套餐/组合商品 addFocusedProduct MainSellFragment：position=",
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
                    AppLogger.getInstance().logDebug(tag, "秤重商品不允许手动改数量");
                    return;
                }
                if (!AppState.sellingManager.checkStockResult(sdkProduct, sdkProduct.getSellMiniQty())) {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                    return;
                }
                BigDecimal oldQty2 = product.getQty();
                product.setQty(oldQty.add(BigDecimal.ONE));
                AppLogger.getInstance().logDebug(tag, "快捷键增加商品数量 addFocusedProduct MainSearchFragment：",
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
        if (isPassProductDialogShown || !resumed) {
            return;
        }
        if (AppState.sellingManager.sellingData.passStatus == 0) {
            boolean hasPass = false;
            for (Product product : AppState.sellingManager.sellingData.selectedProducts) {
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
                dialog.show(activity);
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
}
