/*
 * Builds a stock-taking record from the counts stored locally for a template and queues it for
 * upload, and also fetches product and stock data from the server in pages or slices.
 * buildStockTaking reads two sets of template rows through StockTakingDao and turns each row into
 * an item with fillTakingItems. syncNextProductBatch pages through stored product uids across
 * calls, keeping its cursor and uid page in static fields that clearNotExistProductUids and
 * clearProductStockCache reset. queryStockInBatches cuts a uid list into slices of 100 that
 * queryStockBatchRecursive requests one after another, merging the results. Several methods only
 * queue a request and leave its listeners to the caller.
 */
package app.takeout;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlan;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.leapad.valririo.sync.entity.SyncStockTakingTemplate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.config.AppState;
import app.config.GlobalConfig;
import app.stocktaking.StockTakingDao;
import logging.AppLog;
import logger.AppLogger;
import app.db.DbHelper;
import app.db.ProductDao;
import app.db.StockDbHelper;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import api.ApiConfig;
import api.ApiRequest;
import api.ApiCallback;
import api.ApiClient;
import callback.OperationCallback;

public class StockTakingHelper {
    /**
     * Source of the product uid cursor that syncNextProductBatch pages through.
     */
    private static StockDbHelper productUidStore = StockDbHelper.getInstance();
    /**
     * Kept open between syncNextProductBatch calls so each call resumes at the next unread row;
     * null means no paging pass is running.
     */
    private static Cursor pendingCursor;
    /**
     * Reused page of at most 500 uids; each later call of syncNextProductBatch clears and refills
     * the same list.
     */
    private static ArrayList<Long> cachedProductUids;
    public static long lastSyncTime = 0L;


    /**
     * Appends one item per cursor row and closes the cursor; a null cursor adds nothing. Column 5
     * holds the counted quantity as text, column 6 the unit name and column 7 the unit uid.
     */
    private static void fillTakingItems(List<SdkStockTakingItem> items, Boolean isZeroCheck, @Nullable SyncStockTakingPlan syncStockTakingPlan, @Nullable Long stockTakingPlanProductUid, Cursor cursor) {
        ProductDao productDao = ProductDao.getInstance();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                SdkStockTakingItem stockTakingItem = null;
                while (!cursor.isAfterLast()) {
                    stockTakingItem = new SdkStockTakingItem();
                    long productUid = cursor.getLong(cursor.getColumnIndex("_id"));
                    stockTakingItem.setProductUid(productUid);
                    // The product is loaded for its batch flag, its unit conversion and its unit
                    // list.
                    SdkProduct product = productDao.queryProduct(productUid);
                    BigDecimal taking = AmountUtil.parseAmount(cursor.getString(5));
                    stockTakingItem.setTakingStock(taking);
                    if (product.getEnableBatch()) {
                        AppLog.info("dev------>需要处理批次");
                        //处理批次
                        if (syncStockTakingPlan != null && stockTakingPlanProductUid != null) {
                            BaseDao.instance.prepareBatch(stockTakingItem, syncStockTakingPlan, stockTakingPlanProductUid);
                            List<SyncStockTakingPlanProductBatchStockItem> syncStockTakingPlanProductBatchStockItems = BaseDao.instance.buildBatchItems(stockTakingItem.getProductUid(), isZeroCheck, syncStockTakingPlan, stockTakingPlanProductUid, stockTakingItem.getBatchItems());
                            // prepareBatch may already have set a batch list, so new entries are
                            // appended to it rather than replacing it.
                            if (stockTakingItem.getBatchItems() != null) {
                                stockTakingItem.getBatchItems().addAll(syncStockTakingPlanProductBatchStockItems);
                            } else {
                                stockTakingItem.setBatchItems(syncStockTakingPlanProductBatchStockItems);
                            }
                        }
                    }

                    // A zero count skips unit conversion and leaves the unit fields unset, with
                    // the new stock equal to that zero.
                    if (taking.compareTo(BigDecimal.ZERO) != 0) {
                        // The counted quantity is converted from the row's unit (column 7) to the
                        // product's base unit.
                        BigDecimal base = product.getBaseUnitQty(taking, cursor.getLong(7));
                        stockTakingItem.setNewStock(base);
                        // When useCursorUnit is off, takingStock is overwritten with the base
                        // quantity and the unit comes from the first unit flagged as base; if none
                        // is flagged the unit fields stay unset. When on, the original count keeps
                        // the unit recorded in the row.
                        if (!GlobalConfig.useCursorUnit) {
                            SyncProductUnit productUnit = null;
                            for (SdkProductUnit unit : product.getSdkProductUnits()) {
                                if (unit.isBase()) {
                                    productUnit = unit.getSyncProductUnit();
                                    break;
                                }
                            }

                            stockTakingItem.setTakingStock(base);
                            if (productUnit != null) {
                                stockTakingItem.setTakingStockUnitUid(productUnit.getUid());
                                stockTakingItem.setProductUnitName(productUnit.getName());
                            }
                        } else {
                            stockTakingItem.setTakingStockUnitUid(cursor.getLong(7));
                            stockTakingItem.setProductUnitName(cursor.getString(6));
                        }
                    } else {
                        stockTakingItem.setNewStock(taking);
                    }

                    items.add(stockTakingItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    /**
     * Ends any paging pass by closing and dropping the cursor, so the next syncNextProductBatch
     * call opens a fresh query, and drops the notExistProductUids table if present.
     */
    public static void clearNotExistProductUids() {
        if (pendingCursor != null) {
            pendingCursor.close();
            pendingCursor = null;
        }

        if (DbHelper.tableExists("notExistProductUids")) {
            DbHelper.dropTable("notExistProductUids");
        }

    }

    //创建盘点任务
    public static SdkStockTaking buildStockTaking(@Nullable SyncStockTakingPlan syncStockTakingPlan, @Nullable Long stockTakingPlanProductUid, SyncStockTakingTemplate detail, boolean isZeroCheck) {
        //构建盘点对象
        SdkStockTaking sdkStockTaking = new SdkStockTaking();
        sdkStockTaking.setUid(AmountUtil.generateUid());
        sdkStockTaking.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        sdkStockTaking.setStocktakingtemplateId(detail.getId());
        // The record type is fixed at 6, and the needed quantity is the number of products in the
        // template.
        sdkStockTaking.setStockTakingType(6);
        sdkStockTaking.setNeedStockTakingQuantity((long) StockTakingDao.instance.countByTemplate(detail.getUid()));

        // Timestamps are set only for plan-based takings: creation and start both take the plan's
        // create time, and the end is the moment of building.
        if (syncStockTakingPlan != null) {
            sdkStockTaking.setCreatedDateTime(TextUtil.toTimestamp(syncStockTakingPlan.getCreateTime()));
            sdkStockTaking.setStartDatetime(sdkStockTaking.getCreatedDateTime());
            sdkStockTaking.setEndDatetime(new Timestamp(System.currentTimeMillis()));
        }

        List<SdkStockTakingItem> items = new ArrayList<>(256);
        // Rows queried with type 1 become the counted items.
        Cursor cursor = StockTakingDao.instance.queryItems(detail.getUid(), null, null, null, 1);
        fillTakingItems(items, isZeroCheck, syncStockTakingPlan, stockTakingPlanProductUid, cursor);
        cursor.close();

        //处理盘0的产品
        List<SdkStockTakingItem> zeroItems = new ArrayList<>(256);
        // Rows queried with type 2 are handled below, either as zero-count items or as products
        // left uncounted.
        Cursor zeroCursor = StockTakingDao.instance.queryItems(detail.getUid(), null, null, null, 2);
        fillTakingItems(zeroItems, isZeroCheck, syncStockTakingPlan, stockTakingPlanProductUid, zeroCursor);
        zeroCursor.close();

        // In zero-check mode every template product counts as taken. With 10 needed, 7 counted and
        // 3 zero rows, the record gets 10 items, a real quantity of 10, none left, and a zero
        // count of 3.
        if (isZeroCheck) {
            //将盘点数量强制转换为总数量

            sdkStockTaking.setRealStockTakingQuantity(sdkStockTaking.getNeedStockTakingQuantity());
            sdkStockTaking.setLeaveStockTakingQuantity(0L);

            //将盘0的条目标记为盘零
            for (SdkStockTakingItem zeroItem : zeroItems) {
                zeroItem.setIsZeroCheck(1);
            }
            items.addAll(zeroItems);
            sdkStockTaking.setZeroStockTaingQuantity(Long.valueOf(zeroItems.size()));

        } else {
            // Without zero check only counted rows become items. With 10 needed and 7 counted, the
            // real quantity is 7, 3 are left, and the uids of the zero rows are listed as leave
            // products rather than sent as items.
            sdkStockTaking.setRealStockTakingQuantity(Long.valueOf(items.size()));
            sdkStockTaking.setLeaveStockTakingQuantity(sdkStockTaking.getNeedStockTakingQuantity() - sdkStockTaking.getRealStockTakingQuantity());

            ArrayList<Long> leaveProducts = new ArrayList<>(zeroItems.size());
            for (SdkStockTakingItem zeroItem : zeroItems) {
                leaveProducts.add(zeroItem.getProductUid());
            }
            sdkStockTaking.setLeaveStockTakingProductUids(leaveProducts);
        }

        sdkStockTaking.setSdkStockTakingItems(items);
        sdkStockTaking.setMarkName(detail.getName());
        // The operate type is 1 when the cashier holds the permission checked below, otherwise 2.
        int type = 1;
        if (!AppState.hasAuth(1369619075620456481L)) {
            type = 2;
        }
        sdkStockTaking.setOperateType(type);
        return sdkStockTaking;
    }


    /**
     * Resets all product-stock paging state: closes the uid cursor, forgets the cached uid page
     * and drops both helper tables.
     */
    public static void clearProductStockCache() {
        clearNotExistProductUids();
        cachedProductUids = null;
        if (DbHelper.tableExists("productStocks")) {
            DbHelper.dropTable("productStocks");
        }
    }

    /**
     * Queues a request for up to 1000 stock records, paging by the id passed as limitStartId. No
     * listeners are attached here; the returned request and its tag ending in "update-stock" are
     * how the caller gets the result.
     */
    public static ApiRequest<ProductStock[]> newProductStockRequest(String tag, int lastStockId) {
        String url = ApiConfig.buildAuthUrl("auth/pad/products/get/stock/");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("limitStartId", lastStockId);
        params.put("limitSize", 1000);
        ApiRequest<ProductStock[]> updateStockRequest = new ApiRequest(url, params, ProductStock[].class, tag + "update-stock");
        ManagerApp.getRequestQueue().add(updateStockRequest);
        return updateStockRequest;
    }

    /**
     * Asks the server for current and occupied stock of the given products, writes the answers
     * into the products and the local product table, then calls operation.error with one message
     * for all short products, or operation.success. A failed request also ends in success.
     */
    public static void checkStockEnough(final Context context, final List<Product> products, final OperationCallback operation) {
        // Only the list is copied; the Product objects are shared, so the stock values set below
        // are visible to the caller.
        List<Product> completed = new ArrayList<>(products);
        List<Long> productUids = new ArrayList(completed.size());
        Iterator iterator = completed.iterator();

        while (iterator.hasNext()) {
            Product product = (Product) iterator.next();
            // Each product uid is sent once, even if several entries share it.
            if (!productUids.contains(product.getSdkProduct().getUid())) {
                productUids.add(product.getSdkProduct().getUid());
            }
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockByProductUids");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("productUids", productUids);
        params.put("needOccupiedQuantity", 1);
        ApiClient.request(url, context, params, ProductStock[].class, 43212, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                AppLog.info("response....." + apiRespondData.getRaw());
                ProductStock[] stocks = (ProductStock[]) apiRespondData.getResult();
                // A null result skips every check and reports success.
                if (stocks != null) {
                    for (ProductStock stock : stocks) {
                        for (Product prod : completed) {
                            if (prod.getSdkProduct().getUid() == stock.getProductUid()) {
                                prod.getSdkProduct().setStock(stock.getStock());
                                prod.getSdkProduct().setOccupiedQuantity(stock.getOccupiedQuantity());
                            }
                        }
                        // The local stock is updated for every returned record, whether or not it
                        // matched a product in the list.
                        ProductDao.getInstance().updateStock(stock.getProductUid(), stock.getStock());
                    }

                    StringBuffer errorInfo = new StringBuffer();
                    for (Product prod : completed) {
                        // A missing occupied quantity counts as zero.
                        BigDecimal occupiedQuantity = BigDecimal.ZERO;
                        if (prod.getSdkProduct().getOccupiedQuantity() != null) {
                            occupiedQuantity = prod.getSdkProduct().getOccupiedQuantity();
                        }

                        if (!AppState.stockRules.isStockEnough(prod.getSdkProduct(), occupiedQuantity)) {
                            for (ProductStock stock : stocks) {
                                if (prod.getSdkProduct().getUid() == stock.getProductUid()) {
                                    if (occupiedQuantity.compareTo(BigDecimal.ZERO) > 0) {
                                        AppLogger.getInstance().info(prod.getSdkProduct().getName() + "：占用库存" + AmountUtil.formatAmount(occupiedQuantity));
                                    }

                                    // The message shows stock minus occupied: stock 5 with 2
                                    // occupied reads as 3 available plus 2 occupied, while with
                                    // nothing occupied only the stock is shown.
                                    BigDecimal realStock = stock.getStock().subtract(occupiedQuantity); // occupiedQuantity占用库存
                                    // Messages for several products are joined with a full-width
                                    // semicolon.
                                    if (errorInfo.length() > 0) {
                                        errorInfo.append("；");
                                    }

                                    if (occupiedQuantity.compareTo(BigDecimal.ZERO) > 0) {
                                        errorInfo.append(ManagerApp.getContext().getString(R.string.check_out_stock_not_enough_with_occupied, prod.getSdkProduct().getName(), AmountUtil.formatAmount(realStock), AmountUtil.formatAmount(occupiedQuantity)));
                                    } else {
                                        errorInfo.append(ManagerApp.getContext().getString(R.string.check_out_stock_not_enough_with_current_stock, prod.getSdkProduct().getName(), AmountUtil.formatAmount(realStock)));
                                    }
                                    // Only the first matching record is used, and a product with
                                    // no returned record gets no message even if the rule fails.
                                    break;
                                }
                            }
                        }
                    }

                    if (errorInfo.length() > 0) {
                        operation.error(errorInfo.toString());
                        return;
                    }
                }
                operation.success();
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                operation.success();
            }
        }, ApiRequest.defaultOptions());

    }

    /**
     * Queues the upload of the whole taking with the given submit type, which may be null. No
     * result class or listener is set here; callers follow it through the tag ending in
     * "product-check".
     */
    public static void submitStockTaking(SdkStockTaking stockTaking, @Nullable String submitType, String reason) {
        String url = ApiConfig.buildAuthUrl("auth/pad/stocktaking/add/");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("sdkStockTaking", stockTaking);
        params.put("submitType", submitType);
        ApiRequest<Object> checkStockRequest = new ApiRequest(url, params, null, reason + "product-check");
        ManagerApp.getRequestQueue().add(checkStockRequest);
    }

    /**
     * Each call queues a request for the next page of up to 500 uids and returns true, or returns
     * false when none remain. Callers repeat it until false; with 1200 stored uids the calls send
     * 500, 500 and 200, and the fourth closes the cursor and returns false.
     */
    public static boolean syncNextProductBatch(String reason) {
        if (pendingCursor == null) {
            pendingCursor = productUidStore.queryUids();
            // An empty uid store clears all stock caches at once instead of starting a pass.
            if (pendingCursor.moveToFirst()) {
                cachedProductUids = new ArrayList(500);
            } else {
                clearProductStockCache();
                return false;
            }
        } else {
            cachedProductUids.clear();
        }

        while (!pendingCursor.isAfterLast()) {
            cachedProductUids.add(pendingCursor.getLong(0));
            pendingCursor.moveToNext();
            // Stopping at 500 leaves the cursor on the first row of the next page.
            if (cachedProductUids.size() == 500) {
                break;
            }
        }

        if (ListUtil.isNotEmpty(cachedProductUids)) {
            requestProductsByUids(reason, cachedProductUids);
            return true;
        } else {
            DbHelper.closeCursor(pendingCursor);
            pendingCursor = null;
            return false;
        }
    }

    /**
     * Queues a product query for the uid list; the response is handled by whoever listens for the
     * tag ending in "queryProductsByUids".
     */
    public static void requestProductsByUids(String reason, ArrayList<Long> uids) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryByUids");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("uidList", uids);
        ApiRequest<SdkProduct[]> queryProducts = new ApiRequest(url, params, SdkProduct[].class, reason + "queryProductsByUids");
        ManagerApp.getRequestQueue().add(queryProducts);
    }

    /**
     * 分批次查询库存
     */
    public static void queryStockInBatches(List<Long> productUids, Function2<ArrayList<ProductStock>, String, Unit> callback) {
        // The slices are subList views of productUids, so that list must not change size while the
        // requests run. With 250 uids the slices are 0 to 100, 100 to 200 and 200 to 250.
        int uidsSize = productUids.size();
        int begin = 0;
        List<List<Long>> batchList = new ArrayList<>(productUids.size() / 100 + 1);
        while (uidsSize > begin) {
            int end = begin + 100;
            if (end >= uidsSize) {
                batchList.add(productUids.subList(begin, uidsSize));
                break;
            } else {
                batchList.add(productUids.subList(begin, end));
            }
            begin = end;
        }
        queryStockBatchRecursive(batchList, 0, new ArrayList<>(productUids.size()), callback);
    }

    /**
     * 递归按照分片查询数据并汇总
     */
    public static void queryStockBatchRecursive(List<List<Long>> batchList, int index, ArrayList<ProductStock> result, Function2<ArrayList<ProductStock>, String, Unit> callback) {
        // Sends the slice at index. On success its stocks are added to result and the next slice
        // is requested, so slices go strictly one after another; after the last slice the callback
        // gets the merged list. Any failed slice calls back with null and a message and stops, so
        // stocks already gathered are discarded.
        List<Long> batchUid = batchList.get(index);
        String uriFix = "pos/v1/product/queryStockByProductUids";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, uriFix);
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("productUids", batchUid);//批量查询
        ApiRequest<ProductStock[]> queryRequest = new ApiRequest(url, params, ProductStock[].class, "");
        queryRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(queryRequest);
        queryRequest.setSuccessListener(new Response.Listener<ApiRespondData<ProductStock[]>>() {
            @Override
            public void onResponse(ApiRespondData<ProductStock[]> apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    result.addAll(Arrays.asList(apiRespondData.getResult()));
                    int nextIndex = index + 1;
                    if (index < batchList.size() - 1) {
                        StockTakingHelper.queryStockBatchRecursive(batchList, nextIndex, result, callback);
                    } else {
                        callback.invoke(result, null);
                    }
                } else {
                    callback.invoke(null, apiRespondData.getAllErrorMessage());
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure reports the localized network error text.
                callback.invoke(null, ManagerApp.getContext().getString(R.string.net_error_warning));
            }
        });
    }

    //通过模板，构建盘点任务
    public static void submitStockTakingFromTemplate(String reason, SyncStockTakingTemplate detail, boolean keepStock, @Nullable SyncStockTakingPlan
            syncStockTakingPlan, @Nullable
        Long stockTakingPlanProductUid, @Nullable String submitType) {
            // keepStock is passed as the zero-check flag. The record is built and queued at once,
            // and nothing is returned to the caller.
            SdkStockTaking stockTaking = buildStockTaking(syncStockTakingPlan, stockTakingPlanProductUid, detail, keepStock);
            submitStockTaking(stockTaking, submitType, reason);
        }


}
