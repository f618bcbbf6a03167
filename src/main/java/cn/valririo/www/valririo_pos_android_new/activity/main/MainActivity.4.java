/*
 * Runs the main sales screen. It keeps the current sale's state, hands work to whichever main
 * fragment is showing (sell, search or key-scale), and coordinates online scan payment,
 * authorization dialogs, background message checks and alert sounds. Several flows share fields:
 * recordCartQty stores a cart-quantity snapshot in pendingDiscount, and isCartQtyUnchanged
 * compares against it, clearing the payment fields that buildTicketPayments later reads.
 * runSyncCheckTask plays sounds only while the pool exists and the readiness flags are set, and
 * stopSyncSound releases the pool and clears both. refreshOnResume runs a full set of queries on
 * the first resume and afterwards only reconciles the reminder toggles.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ServiceExpireVo;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import api.ApiConfig;
import api.ApiRequest;

import app.config.AppState;
import app.config.GlobalConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import db.CaseProductItemDao;
import db.DraftDao;
import app.db.ProductDao;
import db.ProductRequestDao;
import db.ServiceExpireDao;

import logging.AppLog;
import message.MessageReminder;
import app.hang.DeviceSettings;
import product.BaseDao;
import logger.AppLogger;
import resources.ImageOptions;
import resources.WebPageHelper;
import sale.SaleHelper;
import app.checkout.surcharge.SellingManager;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    private LoadingDialog loadingDialog;
    HangController hintPopup;
    private String pendingText;
    /**
     * True while birthday reminders are enabled, meaning DeviceSettings.getBirthdayRemindDays() is
     * above -1; refreshOnResume compares against it to detect a change in the setting.
     */
    private boolean cashDrawerChecked;
    /**
     * True while item reminders are enabled, meaning DeviceSettings.getItemRemindDays() is above
     * -1; refreshOnResume uses it the same way as cashDrawerChecked.
     */
    private boolean hasCoupon;
    SellingManager saleState;
    private TimerTask checkSyncTimerTask;
    private SoundPool soundPool;
    private int dingdongSoundId;
    private int menuIndex;
    private int cancelOrderSoundId;
    private int mainTabIndex;
    private int noProductSecondSoundId;
    private int lowIncomeSoundId;
    private String onlinePayCode;
    private int defaultFragmentIndex;
    /**
     * Used as the coupon fee of the online payment when that payment needs a coupon-fee deduction.
     */
    private BigDecimal pendingAmount;
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    private int eleLowIncomeSoundId;
    private int flowSyncSoundId;
    /**
     * When non-null, buildTicketPayments adds a subsidy payment for changeAmount.
     */
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    private String extPayTag;
    public boolean autoSearch = true;
    private boolean isFlagSet = false;
    private int defaultMode = GlobalConfig.defaultSellMode;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean isSyncing = false;
    private int retryCount = 0;
    /**
     * Resets the category selection only while the activity is active; otherwise it reschedules
     * itself every 120000 ms (two minutes) until the activity is active again.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActive) {
                resetCategorySelection();
            } else {
                // 稍后再次检测
                scheduleFlushCheck(120000);
            }
        }
    };
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private String currentPluginPackage = null;
    private boolean alipayTouchChecked = false;
    public boolean hasShownWarning = false;
    /**
     * Time of the last flow-sync sound, recorded in runSyncCheckTask.
     */
    private long lastSyncPlayTime = 0L;
    /**
     * Time of the last new-order sound, recorded in runSyncCheckTask.
     */
    private long lastActionTime2 = 0L;
    private boolean isNewOrderSoundReady = false;
    private boolean isDingdongSoundReady = false;
    private StringBuffer quickSearchBuffer;
    private SdkCustomerPayMethod customerPayMethod;
    /**
     * Amount of the pending online payment; buildTicketPayments adds a payment only when it is
     * above zero, and a failed quantity check resets it to null.
     */
    BigDecimal cachedAmount;
    private boolean isOnlinePaying;
    /**
     * Holds the cart's total quantity captured by recordCartQty, not a discount; null means no
     * snapshot was taken, so the quantity check passes.
     */
    private BigDecimal pendingDiscount;
    /**
     * Amount paid with pay method 2; when non-null it becomes its own ticket payment.
     */
    BigDecimal customerPayMoney;
    BigDecimal changeAmount;

    /**
     * Removing the queued callback first keeps at most one idleRunnable pending, so each call
     * restarts the countdown instead of adding a second check.
     */
    private void scheduleFlushCheck(int delayMillis) {
        AppLog.i("checkFlushTime = " + delayMillis);
        contentLayout.removeCallbacks(idleRunnable);
        contentLayout.postDelayed(idleRunnable, delayMillis);
    }

    /**
     * 统计购物车商品总数量
     */
    private BigDecimal getCartTotalQty() {
        // Null items and null quantities are skipped rather than failing; for example quantities
        // 2, 1.5 and null sum to 3.5, and an empty cart gives zero.
        BigDecimal total = BigDecimal.ZERO;
        List<Product> products = AppState.sellingManager.sellingData.products;
        if (ListUtil.isEmpty(products)) {
            return total;
        }
        for (Product item : products) {
            if (item == null || item.getQty() == null) {
                continue;
            }
            total = total.add(item.getQty());
        }
        return total;
    }

    /**
     * The loading dialog is shown on the calling thread before uploadPendingOrders starts on a new
     * thread, which keeps the upload off the UI thread.
     */
    private void uploadTicket(SdkCashier cashier) {
        showLoading(getString(R.string.ticket_uploading));
        new Thread(() -> uploadPendingOrders(cashier)).start();
    }

    /**
     * Only products with minimum-stock management are unpacked; any other product is returned
     * unchanged.
     */
    private Product convertToCaseProduct(Product product) {
        if (product.getSdkProduct().isProductMinStockManage()) {
            String sql = "caseProductUid=?";
            String[] args = {product.getSdkProduct().getUid() + ""};
            // Only the first matching case row is used; an empty result shows a toast and returns
            // null, so callers must handle null.
            List<SdkCaseProductItemForRetail> caseItems = CaseProductItemDao.getInstance().query(sql, args);
            if (caseItems.size() == 0) {
                showToast(getString(R.string.is_not_case_product));
                return null;
            }

            SdkCaseProductItemForRetail caseProductItem = caseItems.get(0);
            SdkProduct sdkProduct = ProductDao.getInstance().findByUid(caseProductItem.getCaseItemProductUid());
            if (sdkProduct == null) {
                showToast(getString(R.string.unpack_product_fail_warn));
                return null;
            }
            // The result is the contained item product at the case's item quantity; for example, a
            // case holding 12 units becomes a Product for the item with quantity 12.
            BigDecimal qty = BigDecimal.ONE.multiply(caseProductItem.getCaseItemProductQuantity());
            return new Product(sdkProduct, qty);
        }
        return product;
    }

    private void openProductSearch() {
        // The global switch is checked before any permission, so a disabled feature reports no
        // authority even to a permitted cashier.
        if (!GlobalConfig.productSearchEnabled) {
            showToast(getString(R.string.has_no_auth));
            return;
        }
        // Holding either of the two permissions is enough; with neither, only a toast is shown.
        if (!AppState.hasAuth(1393235727077015344L) && !AppState.hasAuth(1625045733895762729L)) {
            showToast(getString(R.string.you_has_no_auth));
            return;
        }
        if (AppState.hasAuth(1393235727077015344L) || AppState.hasAuth(1625045733895762729L)) {
            Intent intent = new Intent(this, ProductSearchActivity.class);
            startActivity(intent);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    Intent intent = new Intent(MainActivity.this, ProductSearchActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(this);
        }
    }

    /**
     * Picks the cashier uid sent with uploadDiscard. When any of the four device authorization
     * settings is on, status 1 and status 2 each need their own permission: the logged-in
     * cashier's uid is used if that cashier holds it, otherwise the uid of whoever passes the auth
     * dialog. Other status values do nothing in that case. With none of the settings on, the
     * status is sent as null.
     */
    private void checkPayAuth(String currentOnlinePayTag, int status, long loginCustomer) {
        if (DeviceUtil.needsHangReceiptAuth() || DeviceUtil.needsTempReceiptAuth()
                || DeviceUtil.needsDiscardAuth() || DeviceUtil.needsCancelAuth()) {
            if (status == 1) {
                if (AppState.hasAuth(1618890087942351499L)) {
                    uploadDiscard(currentOnlinePayTag, status, AppState.cashierData.getLoginCashier().getUid(), loginCustomer);
                } else {
                    AuthDialogFragment f = AuthDialogFragment.newInstance(1618890087942351499L);
                    f.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier sdkCashier) {
                            uploadDiscard(currentOnlinePayTag, status, sdkCashier.getUid(), loginCustomer);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    f.show(MainActivity.this);
                }
            } else if (status == 2) {
                if (AppState.hasAuth(1618890091548638272L)) {
                    uploadDiscard(currentOnlinePayTag, status, AppState.cashierData.getLoginCashier().getUid(), loginCustomer);
                } else {
                    AuthDialogFragment f = AuthDialogFragment.newInstance(1618890091548638272L);
                    f.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier sdkCashier) {
                            uploadDiscard(currentOnlinePayTag, status, sdkCashier.getUid(), loginCustomer);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    f.show(MainActivity.this);
                }
            }
        } else {
            uploadDiscard(currentOnlinePayTag, null, AppState.cashierData.getLoginCashier().getUid(), loginCustomer);
        }
    }

    private void resetSellFragmentState() {
        // The nano timestamp, dirty flag and refresh together make the sale panel redraw; nothing
        // happens unless the current fragment is a MainSellFragment with a panel.
        if (currentFragment instanceof MainSellFragment && ((MainSellFragment) currentFragment).salePanel != null) {
            ((MainSellFragment) currentFragment).salePanel.lastUpdateNanos = System.nanoTime();
            ((MainSellFragment) currentFragment).salePanel.setDirty(true);
            ((MainSellFragment) currentFragment).salePanel.refresh();
        }
    }

    /**
     * Returns the selected position of a sell, search or key-scale fragment, or -1 for any other
     * fragment. The checks compare exact classes, so a subclass of these fragments also gives -1.
     */
    private int getCurrentFragmentCount() {
        int count = -1;
        if (currentFragment.getClass() == MainSellFragment.class) {
            count = ((MainSellFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            count = ((MainSearchFragment) currentFragment).getSelectedPosition();
        }
        if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            count = ((MainKeyScaleFragment) currentFragment).getSelectedPosition();
        }
        return count;
    }

    private void onTicketSaved() {
        logAction(logTag + " finishSaveTicket");

        // Only prepay sales post a PrepayEvent, with type 1 and the saved ticket's uid, to
        // listeners on the event bus.
        if (saleState.isPrepay) {
            PrepayEvent otto = new PrepayEvent();
            otto.setType(1);
            otto.setTicketUid(AppState.sellingManager.ticketUid);
            BusProvider.getInstance().post(otto);
        }
        AppLog.i("finishSaveTicket");
    }

    /**
     * Stops every tracked sound, then releases the pool and sets it to null. Clearing both
     * readiness flags makes runSyncCheckTask skip playback until the sounds are loaded again.
     */
    private void stopSyncSound() {
        AppLog.i("stopCheckSyncSound");
        if (soundPool != null) {
            soundPool.stop(dingdongSoundId);
            soundPool.stop(menuIndex);
            soundPool.stop(cancelOrderSoundId);
            soundPool.stop(mainTabIndex);
            soundPool.stop(noProductSecondSoundId);
            soundPool.stop(lowIncomeSoundId);
            soundPool.stop(defaultFragmentIndex);
            soundPool.stop(eleLowIncomeSoundId);
            soundPool.stop(flowSyncSoundId);
            soundPool.release();
            soundPool = null;
        }
        isNewOrderSoundReady = false;
        isDingdongSoundReady = false;
    }

    private void runSyncCheckTask() {
        // Refreshes the counters before reading them, so the counts below reflect this run.
        MessageReminder.checkSyncCounts();
        int webOrderCount = AppState.messageData.getMsgWebOrderCount();
        AppLog.logWithTag("chl", "timerTask run + web count " + webOrderCount);
        int flowSyncCount = AppState.messageData.getMsgFlowSyncCount();
        AppLog.logWithTag("chl", "timerTask run + flow  count " + flowSyncCount);
        int msgSelfServiceOrderCount = AppState.messageData.getmMsgSelfServiceOrderCount();

        // Pending flow syncs play the ding sound, if loaded, and show a hint in the sell or search
        // fragment; other fragments get no hint.
        if (flowSyncCount > 0) {
            if (soundPool != null && isDingdongSoundReady) {
                soundPool.play(dingdongSoundId, 1f, 1f, 0, 0, 1);
                AppLog.i("checkSyncTask play");
                lastSyncPlayTime = System.currentTimeMillis();
            }

            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).showFlowSyncHint();
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                CheckoutUiHelper.onFlowSync((MainSearchFragment) currentFragment);
            }
        }

        if (webOrderCount > 0 || msgSelfServiceOrderCount > 0) {
            // When the order sound is not allowed right now, the method returns; nothing after the
            // order sound depends on this.
            if (!ClickUtil.canPlayOrderSound()) {
                return;
            }

            // When the flow-sync sound was just triggered, this pauses the thread running the
            // check for three seconds so the two sounds do not overlap.
            if (flowSyncCount > 0) {
                SystemClock.sleep(3000L);
            }

            if (soundPool != null && isNewOrderSoundReady) {
                soundPool.play(menuIndex, 1, 1, 0, 0, 1);
                lastActionTime2 = System.currentTimeMillis();
            }
        }
    }

    private void handleProductAccessResult(Product product, int fromPosition, ApiRespondData apiRespondData) {
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            // Defaults to allowed (1). A missing or empty data array, or a parse failure, leaves
            // it at 1 and opens the flow input popup.
            int accessTransfer = 1;
            try {
                JSONArray dataArray = JsonUtils.getJsonArray(apiRespondData.getRaw(), "data", null);
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject dataObject = dataArray.getJSONObject(0);
                    accessTransfer = dataObject.getInt("accessTransfer");
                }
            } catch (Exception e) {
                // 解析失败时按允许处理
            }
            if (accessTransfer == 1) {
                PopFlowInputFragment p = PopFlowInputFragment.newInstance(product, fromPosition);
                showFragment(p);
            } else {
                showToast("此商品进货门店不存在或禁用");
            }
        } else {
            // A failed request shows all its error messages and does not open the popup.
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Returns true when no snapshot exists or the cart total still matches it.
     * BigDecimal.compareTo ignores scale, so a snapshot of 2 matches a current 2.00. On a mismatch
     * it logs both totals, dismisses loading, clears the pending checkout and the online payment
     * fields, shows a tip, and returns false so the caller stops the payment.
     */
    private boolean isCartQtyUnchanged(String scene) {
        if (pendingDiscount == null) {
            return true;
        }
        BigDecimal currentQty = getCartTotalQty();
        if (pendingDiscount.compareTo(currentQty) == 0) {
            return true;
        }
        AppLogger.getInstance().log(logTag,
                "扫码支付购物车商品总数量发生变化，终止支付：source=", scene,
                ", snapshotQty=", pendingDiscount,
                ", currentQty=", currentQty,
                ", onlinePayAmount=", cachedAmount,
                ", onlinePayCode=", onlinePayCode,
                ", preTicketUid=", AppState.sellingManager.ticketUid);
        dismissLoading();
        clearPendingCheckout(true);
        customerPayMethod = null;
        cachedAmount = null;
        customerPayMoney = null;
        showToast(R.string.online_pay_cart_qty_changed_tip);
        return false;
    }

    /**
     * Builds up to three payments in a fixed order: online, subsidy, then pay method 2.
     */
    private List<SdkTicketPayment> buildTicketPayments() {
        List<SdkTicketPayment> payments = new ArrayList<>();
        // The online payment needs customerPayMethod to be set whenever cachedAmount is positive.
        // For example, cachedAmount 30 and customerPayMoney 5 give two payments; a zero
        // cachedAmount adds none.
        if (cachedAmount != null && cachedAmount.compareTo(BigDecimal.ZERO) > 0) {
            SdkCustomerPayMethod payMethod = customerPayMethod;
            SdkTicketPayment ticketPayment = new SdkTicketPayment();
            ticketPayment.setPayMethod(payMethod.getApiName());
            ticketPayment.setName(payMethod.getName());
            ticketPayment.setPayMethodCode(payMethod.getCode());
            ticketPayment.setAmount(cachedAmount);
            if (ticketPayment.isNeedDeductWxCouponFee()) {
                ticketPayment.setCouponFee(pendingAmount);
            }
            payments.add(ticketPayment);
        }
        if (subsidyStatistics != null) {
            payments.add(SdkTicketPayment.getTicketPayment(
                    SdkCustomerPayMethod.getSubsidyPayMethod(),
                    changeAmount));
        }
        if (customerPayMoney != null) {
            payments.add(SdkTicketPayment.getTicketPayment(
                    AppState.getPayMethodByCode(2),
                    customerPayMoney));
        }
        return payments;
    }

    private void goToSetting(Integer nowcode) {
        logAction(logTag + " go2Setting()");
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("target", nowcode);
        // The request code 12349 identifies this launch when the settings screen returns a result;
        // target tells the settings screen which entry to open.
        startActivityForResult(intent, 12349);
    }

    /**
     * Starts a fresh ticket by assigning new ticket and order uids, a new external pay tag, and
     * the state flag, then reporting the cart's customer. Without new-ticket authority, an auth
     * dialog runs the same steps on success.
     */
    private void prepareNewTicket() {
        if (AppState.hasNewTicketAuth()) {
            AppState.sellingManager.ticketUid = DecimalUtil.newUid();
            AppState.sellingManager.orderUid = DecimalUtil.newUid();
            extPayTag = SaleHelper.createTag(false, null, null);
            applyStateFlag(true);
            BaseDao.getInstance().report(11000001L, AppState.sellingManager.sellingData.customer);
        } else {
            dismissLoading();
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(222221L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    AppState.sellingManager.ticketUid = DecimalUtil.newUid();
                    AppState.sellingManager.orderUid = DecimalUtil.newUid();
                    extPayTag = SaleHelper.createTag(false, null, null);
                    applyStateFlag(true);
                    BaseDao.getInstance().report(11000001L, AppState.sellingManager.sellingData.customer);
                }

                @Override
                public void onCancel() {
                    // Cancelling clears the online pay code and the paying flag, so the online
                    // payment is abandoned instead of left half-started.
                    onlinePayCode = null;
                    isOnlinePaying = false;
                }
            });
            fragment.show(this);
        }
    }

    private void submitProductRequest(SdkProductRequest productRequest) {
        // The request is stored locally before it is sent, so a local record exists even if the
        // network call fails.
        ProductRequestDao.getInstance().insert(productRequest);
        String requestUrl = ApiConfig.buildUrl("auth/productrequest/add/");

        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("uid", productRequest.getUid());
        params.put("sdkProductRequestItems", productRequest.getSdkProductRequestItems());
        params.put("remarks", productRequest.getRemarks());
        params.put("specifiedDeliveryTime", productRequest.getSpecifiedDeliveryTime());
        params.put("specifiedArriveTime", productRequest.getSpecifiedArriveTime());
        params.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());

        // The same tag names the queued request, the registered request tag and the loading
        // dialog, which ties the three together.
        String tag = logTag + "product-request";
        ApiRequest apiRequest = new ApiRequest<>(requestUrl, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, ImageOptions.getString(R.string.flow_in_ing));
        loadingDialog.show(this);
    }

    /**
     * Returns true to block checkout: when isSellFragmentReady() holds, in return mode (2, with a
     * toast) or with an empty cart. Otherwise it refreshes the sale panel, prepares online pay and
     * recalculates the cart, so the caller proceeds with current totals.
     */
    private boolean shouldBlockCheckout() {
        if (isSellFragmentReady()) {
            return true;
        }
        if (saleState.mode == 2) {
            showToast(R.string.online_payment_is_not_allowed_for_returns);
            return true;
        }
        if (ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
            return true;
        }
        resetSellFragmentState();
        SellingManager.prepareOnlinePay();
        AppState.sellingManager.recalculate();
        return false;
    }

    /**
     * The current supplier is passed in as the preselected entry; a new choice is stored globally
     * and the main fragment is redrawn to reflect it.
     */
    private void showSupplierSelector(SdkSupplier[] scanedSuppliers) {
        PopupProductSupplierSelector supplierSelector = PopupProductSupplierSelector.newInstance(scanedSuppliers, AppState.selectedSupplier);
        supplierSelector.setOnSelectListener(new PopupProductSupplierSelector.OnSelectListener() {
            @Override
            public void onSelect(SdkSupplier sdkSupplier) {
                AppState.selectedSupplier = sdkSupplier;
                refreshMainFragment();
            }
        });
        showFragment(supplierSelector);
    }

    /**
     * With a customer in the cart, that customer is queried again by number; otherwise hang
     * receipts are handled. The warning flag is set on either path.
     */
    private void refreshCustomer() {
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;
        if (customer != null) {
            queryCustomer(customer.getNumber());
        } else {
            handleHangReceipts();
        }
        hasShownWarning = true;
    }

    /**
     * Sell and search fragments switch mode in place; the key-scale fragment is replaced by a new
     * sell fragment in the requested mode; any other fragment is left as is.
     */
    private void selectFragmentMode(int mode) {
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).switchMode(mode);
        } else if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).switchMode(mode);
        } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            replaceMainFragment(MainSellFragment.newInstance(mode));
        }
    }

    /**
     * The current fragment must be a MainSellFragment, because the cast fails otherwise; drafts
     * are cleared before the sale.
     */
    private void clearSellFragment() {
        DraftDao.getInstance().clear();
        ((MainSellFragment) currentFragment).clearSale();
    }

    /**
     * Does nothing while the pay screen is showing. Each call takes at most one queued barcode,
     * and only when the cart is not recalculating and the activity is not busy; otherwise it calls
     * startIdleTimer instead of scanning.
     */
    private void pollScanBarcode(){
        if (currentFragment instanceof PayFragment) {
            return;
        }

        if (!SellingManager.recalculating && !isBusy) {
            AppLog.logParts("dispatchKeyEvent mScannerRunnable mScannerBuffer = ", quickSearchBuffer, ", barcodeWaitingList = ", SellingManager.pendingLines.size());
            if (!SellingManager.pendingLines.isEmpty()) {
                String scanString = SellingManager.pendingLines.poll();
                AppLog.logWithTag("chl", "dispatchKeyEvent scanString  ===== " + scanString);
                handleBarcodeScan(scanString);
            }
        } else {
            startIdleTimer();
        }
    }

    /**
     * The snapshot taken here is what isCartQtyUnchanged later compares against to catch cart
     * edits made during a scan payment.
     */
    private void recordCartQty(String scene) {
        pendingDiscount = getCartTotalQty();
        AppLogger.getInstance().log(logTag,
                "扫码支付记录购物车商品总数量：source=", scene,
                ", totalQty=", pendingDiscount);
    }

    /**
     * Returns true and shows a confirm-only warning when the cart has an unused-coupon tip; an
     * empty tip returns false and shows nothing.
     */
    private boolean hasUnusedCoupon() {
        List<UnusedCouponItem> unusedItems = saleState.cartCache.getUnusedCoupons();
        String message = saleState.cartCache.buildUnusedCouponTip(unusedItems);
        if (!TextUtils.isEmpty(message)) {
            WarningDialogFragment warnDialog = WarningDialogFragment.newInstance(message);
            warnDialog.setSingleButton(true);
            warnDialog.show(this);
            return true;
        }
        return false;
    }

    private void enterReturnMode() {
        // The log is flushed right away so the mode change is recorded before the switch.
        AppLogger.getInstance().log("进入退货模式");
        AppLogger.getInstance().flush();

        // Mode 2 is the return mode, which shouldBlockCheckout rejects for online payment.
        selectFragmentMode(2);
    }

    private void refreshCurrentFragment2() {
        // Uses instanceof, so subclasses of the search and sell fragments are refreshed too,
        // unlike the exact-class checks elsewhere.
        if (currentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) currentFragment).refreshView();
        } else if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).refreshView();
        }
    }

    private void refreshOnResume() {
        // The first resume starts the full set of message, reminder, sync and expiry checks; later
        // resumes only react to changed reminder settings.
        if (isFirstResume) {
            isFirstResume = false;
            MessageReminder.searchMessages(null, null, logTag);
            checkMessageNotify(true);
            addRequestTag(logTag + "searchMessage");
            // Birthday queries ask for page 1 with 30 rows, and only when birthday reminders were
            // already on.
            if (cashDrawerChecked) {
                MessageReminder.queryCustomerBirthday(1, 30, logTag + "queryCustomerBirthday");
                addRequestTag(logTag + "queryCustomerBirthday");
            }

            refreshHangCountDisplay();
            if (hasCoupon) {
                refreshCartCounts();
            }

            // One timestamp is shared by both reminder queries so they use the same cutoff; each
            // asks for page 1 with 10 rows.
            String nowDateTime = DateUtil.getDateTimeStr();
            MessageReminder.queryNeedRemindItems(1, 10, nowDateTime, logTag + "queryNeedRemindItems");
            addRequestTag(logTag + "queryNeedRemindItems");
            MessageReminder.queryNeedRemindTickets(1, 10, nowDateTime, logTag + "queryNeedRemindTickets");
            addRequestTag(logTag + "queryNeedRemindTickets");

            MessageReminder.checkSyncCounts();
            MessageReminder.checkNotices();
            MessageReminder.checkAnnouncements();

            if (GlobalConfig.needRenewRemind() || MessageReminder.getExpireInfo() != null) {
                MessageReminder.showExpireInfo();

                // The renewal page opens at most once while the device setting stays set, and only
                // when renewal reminding is needed, not just because expiry info exists.
                if (!DeviceSettings.isRenewPageShown() && GlobalConfig.needRenewRemind()) {
                    DeviceSettings.setRenewPageShown(true);
                    String url = MessageFormat.format("http://shop.example/mrk/PosClientH5Order/Checkout?account={0}&expiredDate={1}",
                            AppState.sdkUser.getAccount(),
                            ((ServiceExpireVo) ServiceExpireDao.getInstance().queryAll().get(0)).getExpireDate());
                    WebPageHelper.open(MainActivity.this, url);
                }
            }
            // The sync-timeout warning appears after a 2000 ms delay; confirming it asks for
            // authorization for action -12347, and cancelling or dismissing does nothing.
            if (AppState.isSyncTimeout) {
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseDialogFragment d = WarningDialogFragment.newInstanceRes(R.string.sync_timeout_warning);
                        d.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onConfirm(@Nullable Intent intent) {
                                requireAuthForAction(-12347);
                            }
                        });
                        d.show(MainActivity.this);
                    }
                }, 2000L);
            }
        } else {
            boolean needChecked = false;
            refreshBaseState();
            // Any value above -1 turns birthday reminders on. For example, changing it from -1 to
            // 7 triggers a fresh birthday query, and changing it back to -1 zeroes both birthday
            // counts.
            if (DeviceSettings.getBirthdayRemindDays() > -1) {
                needChecked = true;
            }
            if (needChecked != cashDrawerChecked) {
                if (needChecked) {
                    MessageReminder.queryCustomerBirthday(1, 30, logTag + "queryCustomerBirthday");
                    addRequestTag(logTag + "queryCustomerBirthday");
                } else {
                    MessageReminder.setTodayBirthdayCount(0);
                    MessageReminder.setUpcomingBirthdayCount(0);
                }
                // The tracked state is updated only after acting on the change, so the same
                // setting does not trigger the query again on the next resume.
                cashDrawerChecked = needChecked;
            }

            needChecked = false;
            if (DeviceSettings.getItemRemindDays() > -1) {
                needChecked = true;
            }
            // Same reconciliation for item reminders: turning them on refreshes the counts,
            // turning them off zeroes the item-reminder count.
            if (needChecked != hasCoupon) {
                if (needChecked) {
                    refreshCartCounts();
                } else {
                    MessageReminder.setItemRemindCount(0);
                }

                hasCoupon = needChecked;
            }
        }
    }
}
