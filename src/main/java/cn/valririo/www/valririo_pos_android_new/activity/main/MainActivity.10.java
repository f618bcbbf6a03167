/*
 * Runs the main point-of-sale screen's actions for the current sale held in
 * AppState.sellingManager: hanging orders, paying, stock-in and stock-out flows, stock taking and
 * discountable-amount maths. Most entry points read the shared selling state, check a few
 * GlobalConfig switches, then either open a dialog whose callback finishes the work or post an
 * ApiRequest tagged with a loading tag. Alert sounds for incoming orders go through one throttled
 * player, which keeps a separate last-play time for each kind of alert.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.text.TextUtils;

import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.config.GlobalConfig;
import db.AdjustHistoryDao;
import dialog.PayDialogHelper;
import app.hang.HangReceiptManager;
import app.hang.NetworkUtil;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import api.ApiConfig;
import api.ApiRequest;

import callback.OperationCallback;

import settings.CashierSettings;

import logger.AppLogger;

import logging.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import resources.ImageOptions;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    private LoadingDialog loadingDialog;
    private String company;
    private HangController hangController;
    /**
     * Keeps the remark passed to the latest submitStockFlow call.
     */
    private String pendingText;
    private HangManager hangManager;
    /**
     * Order number built for a sell-mode-4 flow-out; submitStockFlow blanks it first on every
     * call.
     */
    private String flowRemark;
    private List<PassProduct> passProducts;
    SellingManager saleState;
    /**
     * Read by calculateDiscountableAmount for products, subtotal and discount result; nothing
     * shown here assigns it.
     */
    SellingData cart;
    private CashierSettings cashierSettings;
    private SoundPool soundPool;
    private int dingdongSoundId;
    /**
     * Despite the name, playSyncTaskSound and playOrderSound treat this and the other index fields
     * as SoundPool sound ids.
     */
    private int menuIndex;
    private int appointmentSoundId;
    private int cancelOrderSoundId;
    private int mainTabIndex;
    private int noProductSecondSoundId;
    private int lowIncomeSoundId;
    private int defaultFragmentIndex;
    private int eleLowIncomeSoundId;
    private int flowSyncSoundId;
    private boolean started = false;
    private boolean paused = false;
    private int selectedPosition = -1;
    private MutiCodeToCustomer mutiCodeToCustomer = null;
    private boolean checkingOut = false;
    private boolean hangLoading = false;
    private final LinkedList<String> pendingScanCodes = new LinkedList<>();
    private String lastScanCode = null;
    private int retryCount = 0;
    private boolean refreshing = false;
    /**
     * Only logged by playSyncTaskSound; the throttling there uses a fixed 3000 ms instead.
     */
    private int notifyIntervalMillis = 180000;
    private long lastSyncPlayTime = 0L;
    /**
     * Shared by the menuIndex and appointmentSoundId branches, so either alert holds back the
     * other for three seconds.
     */
    private long lastActionTime2 = 0L;
    private long lastNewOrderPlayTime = 0L;
    private long lastNoProductPlayTime = 0L;
    private long lastActionTime3 = 0L;
    private long lastActionTime4 = 0L;
    private long lastFlowSyncNotifyPlayTime = 0L;
    private int currentMode;
    /**
     * Arms handlePayCodeResult; it is cleared after one pay code has been taken.
     */
    private boolean awaitingPayCode;

    /**
     * Returns false only when there is no network or a point-exchange discount blocks hanging.
     * Every other path returns true, even when the hang finishes later in a dialog callback.
     */
    public boolean goToNetHang() {
        if (!NetworkUtil.isNetworkAvailable()) {
            showNetError();
            return false;
        }

        AppLogger.getInstance().log(tag + "go2NetHang()");

        SellingManager mgr = AppState.sellingManager;
        // Sell mode 6 uploads the hang receipt with the sale state, and asks for a remark first
        // when one is required.
        if (mgr.sellMode == 6) {
            if (GlobalConfig.remarkRequired) {
                PopupRemark popupRemark = PopupRemark.newInstance("");
                popupRemark.setOnRemarkListener(new PopupRemark.OnRemarkListener() {
                    @Override
                    public void onRemark(String remarkStr) {
                        AppLogger.getInstance().log(tag + "PopupRemark remark：" + remarkStr);

                        showClientHangLoading();

                        SellingManager mgr2 = AppState.sellingManager;
                        SellingData cart2 = mgr2.state;
                        // The remark is written into the shared sale state before upload so that
                        // it travels with the receipt.
                        cart2.remark = remarkStr;
                        HangReceiptManager.uploadReceiptOrder(mgr2.hangReceipt, cart2);
                    }
                });
                showFragment(popupRemark);
            } else {
                showClientHangLoading();
                SellingManager mgr2 = AppState.sellingManager;
                HangReceiptManager.uploadReceiptOrder(mgr2.hangReceipt, mgr2.state);
            }
        } else {
            SellingData cart = mgr.state;

            // In exchange mode, one product carrying either customer-point exchange discount stops
            // the whole hang with a toast.
            if (cart.exchangeMode == 1) {
                for (Product product : cart.products) {
                    if (product.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT) || product.getDiscountTypes().contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        showToast(R.string.hang_can_not_ex);
                        return false;
                    }
                }
            }

            List<SdkRestaurantArea> restaurantAreas = AppState.restaurantAreas;
            // When restaurant areas are loaded, a table is chosen, either in place (hang style 3)
            // or in HangTableCommitActivity, whose result comes back under its request code.
            if (restaurantAreas != null && restaurantAreas.size() > 0) {
                if (GlobalConfig.hangStyle == 3) {
                    hangManager.showTables();
                } else {
                    startActivityForResult(new Intent(this, HangTableCommitActivity.class), 12353);
                }

            } else if (GlobalConfig.noMarkType == 0 && GlobalConfig.allowNoMark) {
                saveHangOrder(HangMarkNoInputFragment.getDefaultMark(), null, null);
                return true;
            } else {
                boolean hasKeyBoard = !GlobalConfig.remarkRequired;
                HangMarkNoInputFragment hmFragment = HangMarkNoInputFragment.newInstance("", "", hasKeyBoard ? 1 : 0, true);
                hmFragment.setCallback(new HangMarkNoInputFragment.HangMarkCallback() {
                    @Override
                    public void onConfirm(String hangMarkNo, String remark, SdkGuider guider) {
                        saveHangOrder(hangMarkNo, remark, guider);
                        // Backs out of the screen after saving, so the dialog confirm also closes
                        // the current view.
                        onBackPressed();
                    }
                });
                showFragment(hmFragment);
            }
        }
        return true;
    }

    /**
     * Builds one stock flow from every product in funProducts and posts it. A tag of "flow-in"
     * (any letter case) sends stock-in fields; any other tag sends a flow-out to toSdkUser. The
     * tag parameter hides this.tag, so the loading tags below use this.tag on purpose.
     */
    public void submitStockFlow(boolean confirmationRequired, SyncUser toSdkUser, String tag, String flow_remark, BigDecimal paid, long uid, Integer transferAddMode, boolean noUpdateProductSupplier, long remarksOptionUserId, long remarksOptionUid) {
        List<StockFlowsInItem> items = new ArrayList<>();

        List<Product> products = AppState.sellingManager.funProducts;
        for (Product product : products) {
            addProductToStockFlow(items, product);
        }
        pendingText = flow_remark;
        // Clearing this first keeps a flow-out that is not in mode 4 from sending an earlier
        // call's order number.
        flowRemark = "";
        String url = ApiConfig.getUrl("auth/pad/stockflows/in/");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", items);
        params.put("toSdkUser", toSdkUser);
        params.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
        params.put("uid", uid);
        params.put("remarksOptionUserId", remarksOptionUserId);
        params.put("remarksOptionUid", remarksOptionUid);

        final String loadingTag;
        if (tag.equalsIgnoreCase("flow-in")) {
            SdkUser sdkUser = AppState.sdkUser;
            if (sdkUser != null && sdkUser.getCompany() != null) {
                company = AppState.sdkUser.getCompany();
            }
            // A remark equal to the flow-in placeholder text counts as no remark and is sent
            // empty.
            String remark3 = getString(R.string.flow_in_add_remark).equals(flow_remark) ? "" : flow_remark;

            params.put("paid", paid);
            params.put("remark", remark3);

            params.put("cashierUid", AppState.cashierData.getLoginCashier().getUid());
            params.put("noUpdateProductSupplier", noUpdateProductSupplier ? 0 : 1);
            // Picture ids are joined with '|' and null slots are skipped. For example {"a", null,
            // "b"} yields "a|b|", and the trailing bar is removed to give "a|b". When every slot
            // is null, no picFile is sent.
            if (pendingFlowIds != null && pendingFlowIds.length > 0) {
                StringBuilder ids = new StringBuilder(320);
                for (int i = 0; i < pendingFlowIds.length; i++) {
                    if (pendingFlowIds[i] != null) {
                        ids.append(pendingFlowIds[i]).append('|');
                    }
                }
                if (ids.length() > 0) {
                    ids.deleteCharAt(ids.length() - 1);
                    params.put("picFile", ids.toString());
                }
            }

            loadingTag = this.tag + "flow-in";
            loadingDialog = LoadingDialog.newInstance(loadingTag, ImageOptions.getString(R.string.flow_in_going));
        } else {
            // The flow-out branch needs a non-null toSdkUser, since its company is read with no
            // check.
            company = toSdkUser.getCompany();

            int sellingMode = AppState.sellingManager.sellMode;
            // Sell mode 4 gets a generated order number prefixed "CR-" when returnOutInfo marks a
            // return-out (value 1) and "TS-" otherwise; it is sent as orderNumber.
            if (sellingMode == 4) {
                String orderNumber = DecimalUtil.generateOrderNo();
                String prefix = AppState.flowOutOrder.getIsReturnOut() == 1 ? "CR-" : "TS-";
                flowRemark = prefix + orderNumber;
            }


            // flow-out
            params.put("paid", 0.0F);
            if (!TextUtils.isEmpty(flow_remark)) {
                params.put("remark", flow_remark);
            }

            if (transferAddMode != null) {
                params.put("transferAddMode", transferAddMode);
            }

            if (toSdkUser.getIsReturnOut() != null) {
                params.put("isReturnOut", toSdkUser.getIsReturnOut());
            }

            if (!TextUtils.isEmpty(flowRemark)) {
                params.put("orderNumber", flowRemark);
            }

            loadingTag = this.tag + "flow-out";
            loadingDialog = LoadingDialog.newInstance(loadingTag, ImageOptions.getString(R.string.flow_out_ing));
        }

        // The request carries the same loading tag as the dialog, which links the response to this
        // loading state.
        ApiRequest request = new ApiRequest(url, params, null, loadingTag);
        ManagerApp.getRequestQueue().add(request);

        showLoading(loadingTag);
        loadingDialog.show(MainActivity.this);
    }

    /**
     * When the permission check passes, an authorization dialog must succeed before
     * showNoCodeProduct runs, and cancelling does nothing. When the check fails, the no-code
     * product view opens directly.
     */
    public void authorizeThenConfirm() {
        if (AppState.hasAuth(1369635735297559806L)) {
            AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369635735297559806L);
            dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    showNoCodeProduct();
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show(MainActivity.this);
        } else {
            showNoCodeProduct();
        }
    }

    /**
     * Returns true only when the scan was taken as a post-cart pay code. A false return leaves the
     * scan for other handlers, and also comes back while totals are still being calculated.
     */
    public boolean handlePayCodeResult(String scanString) {
        if (SellingManager.isCalculating) {
            return false;
        }
        // All must hold: the code is armed, the feature is on, the cart is not empty, and the
        // code's channel is "alipay" or "wexin".
        if (awaitingPayCode && GlobalConfig.afterPayCodeEnabled && AppState.sellingManager.sellingData.products.size() > 0 && ("alipay".equals(AppState.getPayChannel(scanString)) || "wexin".equals(AppState.getPayChannel(scanString)))) {
            // An unused coupon stops the pay code and returns false without disarming, so a later
            // scan can try again.
            if (hasUnusedCoupon()) {
                return false;
            }

            resetSellFragmentState();
            recordCartQty("MainActivity.afterHandlePayCode");
            handleOnlinePayCode(scanString);
            SellingManager.clearPrintLines();
            // Disarms after one use, so a second scan is not taken as another payment.
            awaitingPayCode = false;
            AppLogger.getInstance().log(tag, "afterHandlePayCode scanString =" + scanString);
            return true;
        }
        return false;
    }

    /**
     * Works only while the sell fragment is current. When saved price-adjust history exists, a
     * dialog lets the user clear the sell fragment or, through its result, reapply the last
     * adjustment; with no history, the last adjustment is reapplied at once.
     */
    public void checkLastAdjustHistory() {
        if (!(currentFragment instanceof MainSellFragment)) {
            return;
        }
        Cursor cursor = AdjustHistoryDao.getInstance().queryHistory();
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.has_adjust_product_price_history);
                dialog.setSingleButton(true);
                dialog.setPositiveText(getString(R.string.continue_last_adjust));
                dialog.setShowPositive(false);
                dialog.setOutsideCancelable(false);
                dialog.setNegativeText(getString(R.string.reset_last_adjust));
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onPositive() {
                        clearSellFragment();
                    }

                    @Override
                    public void onCancel() {
                        clearSellFragment();
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        ((MainSellFragment) currentFragment).applyLastAdjust();
                    }
                });
                dialog.show(MainActivity.this);
            } else {
                ((MainSellFragment) currentFragment).applyLastAdjust();
            }
            // The cursor is closed straight after its count is read; the dialog callbacks do not
            // use it.
            cursor.close();
        }
    }

    /**
     * Payable items come from restaurant mode when sell mode is 2. An empty list shows a toast,
     * and a call while PayFragment is already current only logs.
     */
    public void goToPay() {
        boolean isRestaurant = AppState.sellingManager.sellMode == 2;
        List<Product> products = AppState.getPayableItems(isRestaurant);
        if (products.size() > 0) {
            if (currentFragment == null || !(currentFragment instanceof PayFragment)) {

                SyncUserOption syncUserOption = AppState.userOption;
                // When the user option's stock-below-zero value is 1, stock is checked first. A
                // failure shows the message and posts a refresh event of type 53 instead of
                // opening payment.
                if (syncUserOption != null && syncUserOption.getStockBelowZero() == 1) {
                    checkStock(new OperationCallback() {
                        @Override
                        public void error(String de) {
                            WarningDialogFragment dialog = WarningDialogFragment.newInstance(de);
                            dialog.setSingleButton(false);
                            dialog.show(MainActivity.this);
                            RefreshEvent event = new RefreshEvent();
                            event.setType(53);
                            BusProvider.getInstance().post(event);
                        }

                        @Override
                        public void success() {
                            goToPayFragment();
                        }
                    });
                } else {
                    goToPayFragment();
                }
            } else {
                AppLogger.getInstance().log(tag + "checkout go2Pay 当前已经在PayFragment不再跳转。 currentFragment = " + currentFragment);
            }
        } else {
            showToast(R.string.payment_null_toast);
        }
    }

    /**
     * Uses the same payable-items check as goToPay but opens the pay dialog built from the given
     * options, with no stock check and no current-fragment guard.
     */
    public void goToPayWithOptions(boolean showReturnHereBtn, boolean showLinkPos, BigDecimal payAmount, long autoPayTag) {
        boolean isRestaurant = AppState.sellingManager.sellMode == 2;
        List<Product> payableItems = AppState.getPayableItems(isRestaurant);
        if (payableItems.size() > 0) {
            showPayDialog(PayDialogHelper.instance.createPayDialog(showReturnHereBtn, showLinkPos, payAmount, autoPayTag));
        } else {
            showToast(R.string.payment_null_toast);
        }
    }

    /**
     * Plays the given sound id through a chain of else-if branches, so if two id fields hold the
     * same value the earliest branch wins. Most alerts skip a replay within 3000 ms of their own
     * last play. For example, after a play at 10000 ms a call at 12500 is dropped and one at 13001
     * plays. Nothing happens before the SoundPool exists.
     */
    public void playSyncTaskSound(int which) {
        long type = System.currentTimeMillis();
        AppLog.info("playSyncTaskCurrent notifyIntervalTime = " + notifyIntervalMillis);
        AppLog.info("playSyncTaskCurrent timeMillis = " + type);
        if (soundPool == null) {
            return;
        }

        if (which == dingdongSoundId) {
            AppLog.info("playSyncTaskCurrent lastPlayTime = " + lastSyncPlayTime);
            if (lastSyncPlayTime == 0L || type - lastSyncPlayTime > 3000L) {
                soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                lastSyncPlayTime = type;
            }
        } else if (which == menuIndex) {
            // Normal order alerts need one of three sound switches; the others need only
            // canPlaySound.
            if (ClickUtil.canPlaySound() || ClickUtil.canPlayOrderSound() || ClickUtil.canPlayWebOrderSound()) {
                AppLog.info("playSyncTaskCurrent lastOrderPlayTime = " + lastActionTime2);
                if (lastActionTime2 == 0L || type - lastActionTime2 > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastActionTime2 = type;
                }
            } else {
                return;
            }
        } else if (which == cancelOrderSoundId) {
            if (lastNewOrderPlayTime == 0L || type - lastNewOrderPlayTime > 3000L) {
                soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                lastNewOrderPlayTime = type;
            }
        } else if (which == mainTabIndex) {
            // This id is the one alert with no throttle.
            soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
        } else if (which == noProductSecondSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastNoProductPlayTime = " + lastNoProductPlayTime);
                if (lastNoProductPlayTime == 0L || type - lastNoProductPlayTime > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastNoProductPlayTime = type;
                }
            } else {
                return;
            }
        } else if (which == appointmentSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastOrderPlayTime = " + lastActionTime2);
                if (lastActionTime2 == 0L || type - lastActionTime2 > 3000L) {
                    // The appointment alert repeats GlobalConfig.soundLoopCount - 1 extra times,
                    // so it plays soundLoopCount times in total.
                    soundPool.play(which, 1.0F, 1.0F, 0, GlobalConfig.soundLoopCount - 1, 1.0F);
                    lastActionTime2 = type;
                }
            } else {
                return;
            }
        } else if (which == lowIncomeSoundId || which == eleLowIncomeSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastActionTime3);
                if (lastActionTime3 == 0L || type - lastActionTime3 > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastActionTime3 = type;
                }
            } else {
                return;
            }

        } else if (which == defaultFragmentIndex) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastEleDownGradeOrderPlayTime = " + lastActionTime4);
                if (lastActionTime4 == 0L || type - lastActionTime4 > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastActionTime4 = type;
                }
            } else {
                return;
            }

        } else if (which == flowSyncSoundId) {
            if (ClickUtil.canPlaySound()) {
                AppLog.info("playSyncTaskCurrent lastFlowSyncNotifyPlayTime = " + lastFlowSyncNotifyPlayTime);
                if (lastFlowSyncNotifyPlayTime == 0L || type - lastFlowSyncNotifyPlayTime > 3000L) {
                    soundPool.play(which, 1.0F, 1.0F, 0, 0, 1.0F);
                    lastFlowSyncNotifyPlayTime = type;
                }
            } else {
                return;
            }

        }
    }

    /**
     * Products at the current price cannot be sold under hang style 3 or 4. Otherwise, when
     * applyCurrentPrice returns false a price-entry dialog opens; in every other case the product
     * is added with position -1.
     */
    public void selectProduct(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean isCurrent = sdkProduct.isCurrentProduct();
        int hangStyle = GlobalConfig.hangStyle;
        if ((hangStyle == 3 || hangStyle == 4) && isCurrent) {
            ManagerApp.getToast().showToast(R.string.hys_can_not_buy_current_price);
            return;
        }
        if (isCurrent && !AppState.sellingManager.applyCurrentPrice(sdkProduct)) {
            showFragment(CurrentPriceFragment.newInstance(product.getSdkProduct(), 1));
        } else {
            addProductToCart(product, -1);
        }
    }

    /**
     * Delivery time comes first: a timed order gets the appointment sound even if it is also
     * low-income. Low-income takeaway orders pick the Meituan or the other low-income sound, and
     * all the rest get the normal order sound.
     */
    public void playOrderSound(ProductOrderAndItems o) {
        if (o.getDeliveryTime() != null && GlobalConfig.deliveryTimeEnabled) {
            playSyncTaskSound(appointmentSoundId);
        } else if (isLowIncomeWaimai(o)) {
            playSyncTaskSound(o.isMeituanWaimai() ? lowIncomeSoundId : eleLowIncomeSoundId);
        } else {
            playSyncTaskSound(menuIndex);
        }
    }

    /**
     * Turns funProducts into one estimate (stock-take) record. Operate type is 1 when the
     * permission check passes and 2 otherwise, and the remark is a fixed literal.
     */
    public void submitStockTaking() {
        SdkEstimateProductDto estimateProductDto = new SdkEstimateProductDto();
        estimateProductDto.setUid(DecimalUtil.generateUid());
        estimateProductDto.setCashierUid(AppState.cashierData.getLoginCashier().getUid());
        String remarkOfStockCheck = "沽清";
        estimateProductDto.setRemark(remarkOfStockCheck);
        String now = DateUtil.getDateTimeStr();
        estimateProductDto.setDateTime(now);
        int operateType = AppState.hasAuth(1369619075620456481L) ? 1 : 2;
        estimateProductDto.setOperateType(operateType);

        List<Product> products = AppState.sellingManager.funProducts;
        List<SdkEstimateProductItem> items = new ArrayList<>(products.size());
        estimateProductDto.setEstimateProducts(items);
        for (Product product : products) {
            // Products carrying this flag value are left out of the record.
            if (product.getFlag().intValue() == -993684) {
                continue;
            }
            SdkEstimateProductItem item = new SdkEstimateProductItem();
            SdkProduct sdkProduct = product.getSdkProduct();
            item.setProductUid(sdkProduct.getUid());
            BigDecimal baseUnitQty = product.getBaseUnitQty();
            // Sets the product's unit name and uid to its base unit, which changes the product
            // object itself. When no unit is marked base, the product keeps its existing unit uid.
            for (SdkProductUnit productUnit : sdkProduct.getSdkProductUnits()) {
                boolean isBase = productUnit.isBase();
                if (isBase) {
                    SyncProductUnit syncProductUnit = productUnit.getSyncProductUnit();
                    String unitName = syncProductUnit.getName();
                    product.setProductUnitName(unitName);
                    product.setProductUnitUid(syncProductUnit.getUid());
                    break;
                }
            }
            // The quantity sent is the base-unit quantity, so it matches the base unit uid set
            // above.
            product.setQty(baseUnitQty);
            item.setTakingStock(baseUnitQty);
            item.setTakingStockUnitUid(product.getProductUnitUid());
            items.add(item);
        }

        // Sends the record only when at least one item was built; otherwise it restores the
        // stock-check state.
        boolean flag = ListUtil.isNotEmpty(items);
        if (flag) {
            postEstimateProductStock(estimateProductDto);
        } else {
            recoverFoodCheck();
        }
    }

    /**
     * Returns subtotal minus the part that may not be discounted. For example, take subtotal 100,
     * a no-discount product of amount 20, and a tag worth 3 that gets no discount on a product of
     * qty 2 (adds 6). With service fee 5 and service tax 1 not charged apart, 32 cannot be
     * discounted and 68 is returned.
     */
    public BigDecimal calculateDiscountableAmount() {
        AppLog.info("KKKKK caculateAmountAboutDiscount");
        BigDecimal cannotDiscountAmount = BigDecimal.ZERO;
        for (Product product : cart.products) {
            // A pass-product discount overrides the product's no-discount flag; such products go
            // to the tag check instead.
            if (!product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) && product.getSdkProduct().isDisableDiscountProduct()) {
                AppLog.info("KKKKKK product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
                cannotDiscountAmount = cannotDiscountAmount.add(product.getAmount());
            } else {
                List<SdkProductAttribute> tags = product.getTags();
                if (ListUtil.isNotEmpty(tags)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute sdkProductAttribute : tags) {
                        BigDecimal tag = DecimalUtil.parseDecimal(sdkProductAttribute.getAttributeValue());
                        // Tags whose value parses to zero, or that do get the discount, add
                        // nothing.
                        if (tag.compareTo(BigDecimal.ZERO) != 0 && !sdkProductAttribute.enjoyDiscount()) {
                            allTagPrice = allTagPrice.add(tag.multiply(product.getQty()));
                        }
                    }
                    AppLog.info("allTagPrice = " + allTagPrice);
                    cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice);
                }
            }
        }
        // Unless service fees are charged separately, they are excluded from the discountable amount
        if (!GlobalConfig.serviceFeeSeparate && cart.discountResult != null) {
            DiscountResult discountResult = cart.discountResult;
            BigDecimal serviceFee = discountResult.getServiceFee();
            cannotDiscountAmount = cannotDiscountAmount.add(serviceFee);
            cannotDiscountAmount = cannotDiscountAmount.add(cart.discountResult.getServiceTaxFee());
        }
        BigDecimal canDiscountAmount = cart.subtotal.subtract(cannotDiscountAmount);
        AppLog.info("KKKKKK cannotDiscountAmount = " + cannotDiscountAmount + ", canDiscountAmount = " + canDiscountAmount);
        return canDiscountAmount;
    }

    /**
     * Picture ids for the next flow-in; submitStockFlow joins the non-null entries into picFile.
     */
    public String[] pendingFlowIds;
}
