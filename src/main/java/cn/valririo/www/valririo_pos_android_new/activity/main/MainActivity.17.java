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
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import app.checkout.surcharge.SellingData;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.CateDao;
import app.db.CustomerPassDao;
import app.db.DbHelper;
import app.db.PassProductCache;
import app.db.ProductBatchDao;
import app.db.ProductDao;
import app.db.ProductFlowDao;
import app.db.ProductRequestDao;
import app.db.UnitDao;
import app.dialog.ProductFilter;
import app.dialog.SubsidyDialog;
import app.hang.DeviceSettings;
import app.hang.NetworkUtil;
import app.takeout.FlowServiceCheck;
import app.takeout.PassProductUtil;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.hardware.printer.oject.ProductCheckPrintJob;
import cn.valririo.www.hardware.printer.oject.ProductDiscardPrinter;
import cn.valririo.www.hardware.printer.oject.ProductRequestReceipt;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.MessageRemindItemsResult;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import cn.valririo.www.vo.VipUserQuery;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.squareup.otto.Subscribe;

import inventory.CheckHelper;

import logging.AppLog;

import message.MessageReminder;

import logger.AppLogger;

import resources.ImageOptions;

import weblink.UrlBuilder;

/**
 * Nearly all fields below are written by earlier calls and read here when the matching response
 * comes back, so they must be set before the request goes out.
 */
public class MainActivity extends BaseActivity implements HangController.PosActivityCallback {

    /**
     * The food-check success branch points its retry tag at the recovery request, and a network
     * failure on a stock request closes it with dismissAllowingStateLoss.
     */
    private LoadingDialog loadingDialog;
    private boolean isSyncing = false;

    /**
     * Passed as the third argument to the flow-out and flow-in StockFlowReceipt, and reset to null
     * after either succeeds.
     */
    private String pendingText;

    /**
     * Printed as the barcode of the flow-out receipt only; the flow-in receipt never receives it.
     */
    private String flowRemark;

    /**
     * Passed to the ProductDiscardPrinter, which is posted on every successful upload-discard.
     */
    private String discardRemark;

    /**
     * First argument to both StockFlowReceipt variants; reset to null after a successful flow-in
     * or flow-out.
     */
    private String company;

    /**
     * Reset to null after a successful flow-in, together with company and pendingText.
     */
    public String[] pendingFlowIds;

    /**
     * Marked as sent and saved after a product-request success. It is reset at the end of
     * onHttpRespond only on paths that do not return early, which covers most failures.
     */
    private SdkProductRequest productRequest;

    /**
     * When a customer lookup fails or finds no match, either flag set opens the message center and
     * clears hasShownWarning. Either flag also lets the customerAttachedInfo handler refresh
     * customer state even while pass-product validation is still pending.
     */
    public boolean customerChanged = false;
    public boolean hasShownWarning = false;

    /**
     * A product-check success with this set to SUBMIT skips writing the counted quantities into
     * local stock.
     */
    private String checkAction = "";

    /**
     * Despite its name, it holds the last unread-notification count from searchMessage, so the
     * current fragment is refreshed only when that count changes.
     */
    private int currentTab = 0;

    /**
     * Gates printing of the ProductCheckPrintJob after a successful check.
     */
    public boolean autoSearch = true;

    private int retryCount = 0;

    /**
     * A customer-reload result is matched against this value by customer number or by phone. It is
     * cleared once a non-empty customer list arrives, whether or not a match was found.
     */
    private String pendingRemark = null;

    /**
     * Its uid is sent with the pass-product validation request, so it must be set before
     * customerAttachedInfo returns pass products with product uids.
     */
    private SdkCustomer currentCustomer = null;

    /**
     * startCheck runs after a food_check success, and finishCheck runs after a success of the
     * recovery request that follows it.
     */
    private CheckHelper checkHelper;

    /**
     * Set true only when use-coupon has worked through every queued coupon; set false when a
     * coupon request fails.
     */
    private boolean couponUsed = false;

    /**
     * A queue of coupons that is consumed from the front, one use-coupon request per coupon. It
     * must be non-null when a use-coupon response arrives.
     */
    private List<CustomerPromotionCoupon> customerCoupons;

    /**
     * Reset to false whenever customer-reload or customerAttachedInfo fails.
     */
    private boolean customerBound = false;

    /**
     * Cleared for every response whose tag is in respondTags, before the success or failure
     * handling runs.
     */
    private boolean busy = false;

    /**
     * Built from passProducts together with their usability. It is null when the customer has no
     * pass products, and it stays an empty list while the validation request is in flight.
     */
    public List<CheckedPassProduct> checkedPassProducts;
    /**
     * True when the pass-product data needs no further validation. Set false while
     * VALIDATE_CUSTOMER_PASS_PRODUCT is outstanding, and set true again when it returns.
     */
    boolean passProductReady = false;
    /**
     * Converted from the sync entities in customerAttachedInfo and walked again by the validation
     * handler, so both handlers work on the same list.
     */
    private List<PassProduct> passProducts;

    /**
     * Null until queryUsePromotionTimes answers. A failure stores an empty array instead, so the
     * null checks that guard refreshCustomerState still pass.
     */
    private UsePromotionRuleDiscountTime[] promotionDiscountTimes;

    /**
     * Counts outstanding customerAttachedInfo and queryUsePromotionTimes responses, and each
     * handler decrements it once. With a count of 2, the first response brings it to 1 and waits,
     * and the second brings it to 0 and may refresh customer state.
     */
    private AtomicInteger pendingRequests;

    /**
     * Forces one pass through the refresh condition in the customerAttachedInfo handler, and is
     * cleared there.
     */
    private boolean skipPassCheck;

    /**
     * Reset to null whenever a customer lookup or attached-info request fails.
     */
    private String onlinePayCode;
    /**
     * Reset to null only when attached info fails during an online payment.
     */
    private SdkCustomerPayMethod customerPayMethod;

    /**
     * While true with online pay enabled, a customerAttachedInfo response goes to the subsidy or
     * balance-payment path and skips all pass-product handling.
     */
    private boolean isOnlinePaying;

    /**
     * Holds the check remark (pendingCheck) and the coupon batch uid and remark that the coupon
     * failure path clears.
     */
    SellingData cart;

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
        if (!respondTags.contains(tag)) return;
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
                    // Merge mode shows a different completion message; status 1 on the
                    // LoadingEvent marks success, and status 2 marks failure in the error branch.
                    if (AppState.sellingManager.mergeEnabled) {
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

                        ProductCheckPrintJob productCheckPrintJob = new ProductCheckPrintJob(temp, AppState.sellingManager.mergeEnabled);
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
                        CateDao.reset();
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

                    // In merge mode outside appMode 1, a changed selection deletes the
                    // sell-product records and clears the changed flag; otherwise each product is
                    // saved as a default.
                    if (AppState.sellingManager.mergeEnabled && GlobalConfig.appMode != 1) {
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
                ProductRequestDao.getInstance().updateRequest(productRequest);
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
                        // The first customer whose number or phone equals pendingRemark is
                        // attached, and any later matches are ignored.
                        for (SdkCustomer customer : customers) {
                            if (customer.getNumber().equals(pendingRemark) || customer.getTel().equals(pendingRemark)) {
                                attachCustomer(customer);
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
                        pendingRemark = null;
                    }
                }
                return;
            } else if (tag.equals(tagPrefix + "searchCustomers")) {
                SdkCustomer sdkCustomer = (SdkCustomer) respond.getResult();
                // A single customer is returned here, so no pendingRemark matching is needed.
                if (sdkCustomer == null) {
                    showToast(R.string.search_no_customers);
                    clearCustomer();
                } else {
                    attachCustomer(sdkCustomer);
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
                        sendRequest(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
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
                TextUtil.cacheCoupons(AppState.sellingManager.sellingData.customerCoupons);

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
                        sendRequest(tagPrefix + "queryCustomerLunarBirthday");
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
                                q.setCanUse(validate.getCanUse());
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
                String url = UrlBuilder.build(token, "/ClientFrame/StockFlow/SelectProductRequestMode");
                openWebFragment(CommWebFragment.newInstance(url, getString(R.string.menu_product_request)));
                return;
            } else if (tag.equals(tagPrefix + "/EshopOrder/Orders?refundState=1")) {
                //售后订单页面
                dismissLoading();
                String token = (String) respond.getResult();
                String url = UrlBuilder.build(token, "/EshopOrder/Orders?refundState=1");
                openWebFragment(CommWebFragment.newInstance(url, getString(R.string.web_order_after_sale)));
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
                    oauthUrl = UrlBuilder.build(token, "/ClientFrame/ChainStoreSupply/ReceiveSheetList");
                } else if (tag.contains("big-customer-oauth-token")) {//烘焙大客户订单
                    title = getString(R.string.menu_bake_big_customer);
                    oauthUrl = UrlBuilder.build(token, "/ClientFrame/StoreWholesale/ProductOrderManage");
                } else if (tag.contains("check-history-token")) {//盘点记录
                    title = getString(R.string.check_histoiry);
                    oauthUrl = UrlBuilder.build(token, "Inventory/StockTakingHistoryV2");
                } else if (tag.contains("community_group_purchase_order")) {//小区团购单
                    title = getString(R.string.community_group_purchase_order);
                    oauthUrl = UrlBuilder.build(token, "/ClientFrame/ProductOrder/CommunityGroupPurchaseOrder");
                } else {                                                            //合作伙伴
                    title = getString(R.string.menu_partner);
                    oauthUrl = UrlBuilder.build(token, "/ClientFrame/Distributer/Manage");
                }

                openWebFragment(CommWebFragment.newInstance(oauthUrl, title));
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
                    activity.startActivityForResult(intent, 12350);
                }
            }
        } else {
            // Every failure first closes any loading UI, before the tag is examined.
            dismissLoading();
            if (tag.equals(tagPrefix + "queryUsePromotionTimes")) {
                // An empty array stands in for the promotion times so the refresh can proceed.
                // This path does not decrement pendingRequests.
                promotionDiscountTimes = new UsePromotionRuleDiscountTime[0];
                if (passProductReady) {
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
}
