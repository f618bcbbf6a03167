/*
 * MainActivity drives the main selling screen. Grid clicks, keyboard shortcuts and price
 * adjustments all act on the shared AppState.sellingManager. Stock-taking, food-check estimate and
 * recovery, and supplier requests go onto ManagerApp's request queue, each tagged with this.tag
 * plus a fixed suffix and registered with addRequestTag. The longer requests show a LoadingDialog
 * built with the same tag and kept in loadingDialog. A daemon Timer, rebuilt by startCheckSync
 * from the device's sync-check level, periodically calls runSyncCheckTask. checkExProductConfirm
 * calls itself again from its dialog callbacks, so a point-exchange choice is asked for once and
 * then the discount is recalculated.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.FragmentNavigator;
import cn.valririo.www.util.ProductDescriber;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkReEstimateProductWithStockDto;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import api.ApiConfig;
import api.ApiRequest;

import logger.AppLogger;

import cashier.CashierSettings;

import app.config.AppState;
import config.EventBusHolder;
import app.config.GlobalConfig;

import db.CurrentPriceDao;
import app.db.ProductDao;
import db.StockTakingDao;

import event.ElemeOrderEvent;

import logging.AppLog;

import resources.ImageOptions;

import app.config.AppState;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;

import selection.ProductSelectionHolder;

import app.hang.DeviceSettings;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    // 加载对话框实例
    private LoadingDialog loadingDialog;
    /**
     * Hang manager held by the activity; not touched by the methods here.
     */
    private cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager hangManager;
    SellingManager saleState;
    SellingData cart;
    // 同步检查定时器
    private Timer refreshTimer;
    private CashierSettings cashierSettings;
    private TimerTask checkSyncTimerTask;
    private int retryCount;
    private boolean isSyncing = false;
    private boolean isOnlinePaying = false;
    private int defaultMode = GlobalConfig.defaultMode;
    private int selectedIndex = -1;
    private boolean hasUnsaved = false;
    /**
     * Kept final so the same list instance lives for the whole activity.
     */
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private boolean customerBound = false;
    private boolean refreshPending = false;
    public boolean customerChanged = false;
    public boolean needRefresh = false;
    public int appMode = GlobalConfig.deviceType;
    // 检查操作类型提示
    private String checkAction = "";
    /**
     * Sync-check period in milliseconds, rewritten by startCheckSync from the configured level; -1
     * means no timer is scheduled.
     */
    private int notifyIntervalMillis = 180000;
    /**
     * Last level applied by startCheckSync. It starts at 0, so a first call that reads level 0
     * returns at once and no timer is created, which matches level 0 meaning no checking.
     */
    private int lastSyncLevel = 0;
    private long lastSyncTime = 0L;
    /**
     * Together with lastPluClickTime, this is read by the grid click handlers to drop a repeat
     * click arriving within 15 ms.
     */
    private int lastClickedPosition;
    private long lastPluClickTime;
    // 当前焦点商品索引
    public int focusedIndex;
    /**
     * Time of the last successful isIntervalElapsed check; it is only updated when the interval
     * has passed.
     */
    private long lastCheckTime;
    /**
     * Minimum gap in milliseconds that isIntervalElapsed requires between two true results.
     */
    private int checkIntervalMs;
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
        for (Product item : sellingManager.state.products) {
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
        // The event is posted on EventBusHolder.bus only when both checks hold; otherwise the call
        // does nothing.
        if (isLowIncomeWaimai(productOrderAndItems) && productOrderAndItems.isElemeWaimai()) {
            ElemeOrderEvent orderEvent = new ElemeOrderEvent(productOrderAndItems);
            EventBusHolder.bus.post(orderEvent);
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
            mStockTakingFromServer.setRemark("沽清" + (StringUtil2.isEmpty(taskName) ? "" : " - " + taskName));
        } else if (isSet0) {
            mStockTakingFromServer.setRemark("置 0 盘点" + (StringUtil2.isEmpty(taskName) ? "" : " - " + taskName));
        } else {
            mStockTakingFromServer.setRemark(StringUtil2.isEmpty(taskName) ? null : taskName);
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

        String tag = this.tag + "product-check";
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
        String tag = this.tag + "product-food_check";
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
        AppState.cache(null);
    }

    public void go2ProductSelect(int selectType, String productName, List<SdkProduct> results) {
        // Repeated calls inside the fast-click window under the same key are dropped.
        if (ClickUtil.isFastClick("go2ProductSelect")) {
            return;
        }

        // The brand string compared here selects the Companion-built ProductSelectFragmentNew;
        // every other brand gets ProductSelectFragment.
        showFragment(GlobalConfig.brand.equals("mengniu")
                ? ProductSelectFragmentNew.Companion.newInstance(selectType, productName, results)
                : ProductSelectFragment.newInstance(selectType, productName, results));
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
        String tag = this.tag + "product-food-check-recovery";
        // The tag is registered before branching, so both the synthetic reply and the network
        // reply use a registered tag.
        addRequestTag(tag);
        // When nothing is flagged, no request is sent. A success response with the same tag is
        // built locally and passed straight to onHttpRespond, so callers see the same completion
        // path.
        if (ListUtil.isEmpty(items)) {
            ApiRespondData apiRespondData = new ApiRespondData();
            apiRespondData.setStatus("success");
            apiRespondData.setTag(this.tag + "product-food-check-recovery");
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
        prepareRequest();
        String url = ApiConfig.buildAuthUrl("auth/suppliers/get/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        String tag = this.tag + "getSupplier";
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
        handleScannedProduct(product);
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
                    public void onCashierSelected(SdkCashier cashier) {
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
                public void onCashierSelected(SdkCashier cashier) {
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
                        AppLogger.getInstance().log(tag, "快捷键减少商品数量 subtractFocusedProduct MainSellFragment：", ProductDescriber.describe(mainProduct), ", position=", focusedIndex, ", oldQty=", oldQty, ", newQty=", mainProduct.getQty(), ", keySource=keyboard");
                        AppState.sellingManager.replaceGroupProduct(mainProduct, focusedIndex);
                    } else {
                        AppLogger.getInstance().log(tag, "快捷键删除商品 subtractFocusedProduct MainSellFragment：", ProductDescriber.describe(mainProduct), ", position=", focusedIndex, ", keySource=keyboard");
                        AppState.sellingManager.removeAt(focusedIndex);
                    }
                } else {
                    AppLogger.getInstance().log(tag, "快捷键删除套餐/组合商品 subtractFocusedProduct MainSellFragment：position=", focusedIndex, ", groupName=", groupProduct.getGroupName(), ", groupQty=", groupProduct.getGroupQty(), ", keySource=keyboard");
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
                        AppLogger.getInstance().log(tag, "快捷键删除商品 subtractFocusedProduct MainSearchFragment：", ProductDescriber.describe(productToDelete), ", position=", focusedIndex, ", keySource=keyboard");
                        AppState.sellingManager.removeProductAt(focusedIndex);
                        focusedIndex = -1;
                    } else {
                        Product product = AppState.sellingManager.sellingData.products.get(focusedIndex);
                        BigDecimal oldQty = product.getQty();
                        product.setQty(newQty);
                        AppLogger.getInstance().log(tag, "快捷键减少商品数量 subtractFocusedProduct MainSearchFragment：", ProductDescriber.describe(product), ", position=", focusedIndex, ", oldQty=", oldQty, ", newQty=", product.getQty(), ", keySource=keyboard");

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
        replaceFragment(TakeOutOrderFragment.newInstance(orderId));
    }
}
