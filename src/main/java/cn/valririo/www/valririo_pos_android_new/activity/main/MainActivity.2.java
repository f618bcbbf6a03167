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
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangHandler;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.CacheUtil;
import cn.valririo.www.util.CollectionUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.DiscardInventoryProductBatch;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkDiscardCaseProduct;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.VipUserQuery;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.handover.LogoutHelper;

import pricing.PriceType;

import cashier.CashierSettings;

import app.hang.HangReceiptManager;
import settings.StoragePaths;
import app.hang.NetworkUtil;

import app.takeout.FlowServiceCheck;
import app.takeout.StockTakingHelper;

import sell.SellingCallback;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;

import search.SearchHelper;

import api.ApiConfig;
import api.ApiRequest;
import api.MultipartRequest;
import api.TokenRequest;

import callback.OperationCallback;

import logging.AppLog;

import logger.AppLogger;

import ui.ActivityStack;
import resources.ImageOptions;
import ui.OutboundHelper;

import top.zibin.luban.Luban;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    /**
     * Replaced whenever a handover starts; the payment callbacks check it for null to choose
     * between posting a bus event and calling onLoadingEvent directly.
     */
    private LoadingDialog loadingDialog;
    private HangHandler hangHandler;
    private String pendingText;
    SellingManager saleState;
    private CashierSettings cashierSettings;
    private SearchHelper autoRefreshTask;
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    private boolean isSyncing = false;
    private int switchMode = GlobalConfig.DEFAULT_SWITCH_MODE;
    private int selectedIndex = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean isProcessing = false;
    /**
     * Product uids already sent for a negative-stock query; syncNegativeStock adds a uid before
     * querying, so a product is queried at most once while its uid stays here.
     */
    final Set<Long> negativeStockUids;
    /**
     * Set true as soon as placeOrder starts; cleared when the stock check fails, when an async
     * payment ends either way, or when no pending payment remains.
     */
    private boolean isOnlinePaying;
    /**
     * Dropped to null after a failed async payment or after committing with nothing pending; left
     * set after an async success.
     */
    TicketUtil currentOrder;
    /**
     * Filled by addItem on the UI thread, one entry per processed discard product.
     */
    private List<DiscardInventoryItem> discardItems;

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
                if (CollectionUtils.isNotEmpty(p.getProductBatches())) {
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
                    submitHangOrder(next);
                } else {
                    addProductToFlowIn(next, idx);
                }
            }

            @Override
            public void run() {
                try {
                    // upload file
                    List<File> files;
                    List<DiscardProductImage> uls = new ArrayList<>();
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
                            // and ends the whole run in the catch below.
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
                    // addItem must run on the UI thread because it changes discardItems and drives
                    // the next step; if anything above throws, the catch prints the trace and
                    // addItem is not called for this product.
                    runOnUiThread(() -> addItem(product, uls, index, next));
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
                    WarningDialogFragment warningDialog = WarningDialogFragment.newInstanceWithMessage(errMsg);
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
        Bitmap bitmap = ImageUtil.drawText(ImageUtil.decodeFile(path), text, 24, getResources().getColor(deadline.statebutton.R.color.colorAccent), 0f, 0f);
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
        HangReceiptManager.hangWithPeopleCount(markNo, AppState.sellingManager.sellingData, 0);
    }

    /**
     * With needsPrint the order pays through the caller's callback and neither isOnlinePaying nor
     * currentOrder is touched here. Otherwise pending work is cleared first; if some still
     * remains, a paying dialog opens and payment runs asynchronously, and if none remains the
     * pending hang is committed, discounts reset and the payment state cleared.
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
                HangReceiptManager.commitPendingHang();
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
            if (FlowServiceCheck.isServiceOn()) {
                cancelPending();
                String oauthTag = tagPrefix + "oauth-token";
                TokenRequest.request(oauthTag);
                addRequestTag(oauthTag);
            } else {
                if (GlobalConfig.ALLOW_PARENT_VERIFY) {
                    cancelPending();
                    String verifyAndQueryParentNewFlowRequestTag = tagPrefix + "verifyParentNewFlowRequest";
                    String queryParentInfoUrl = ApiConfig.buildUrl(ApiConfig.USER_SERVER, "pos/v1/user/queryParentUserType1800VipUser");
                    Map<String, String> headers = new HashMap<>(ApiConfig.HEADERS);
                    ApiRequest<VipUserQuery, String> verifyUserRequest = new ApiRequest<>(queryParentInfoUrl, headers, VipUserQuery.class, verifyAndQueryParentNewFlowRequestTag);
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
        dialogFragment.show(context);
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
                HangReceiptManager.hangWithPeopleCount(markor, AppState.sellingManager.sellingData, 0);
                showToast(R.string.hang_myself_success);
                resetSellState(tagPrefix + " hangReceipt");
            }
        } else {
            AppState.sellingManager.sellingData.markNo = peopleCount;
            HangReceiptManager.hangWithPeopleCount(markor, AppState.sellingManager.sellingData, 0);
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
}
