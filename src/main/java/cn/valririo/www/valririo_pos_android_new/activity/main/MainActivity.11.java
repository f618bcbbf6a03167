/*
 * Routes actions on the main selling screen: selecting a product, scanning a payment or customer
 * code, resuming saved stock-check and flow-in records, and starting an online payment. A scan
 * first goes through tryHandlePayCode, which either consumes it (customer dynamic-code lookup, or
 * placing an order, optionally after a confirmation dialog) or returns false so other handling can
 * take it. handleOnlinePayCode resets payment and customer state, stores the code, amount and
 * resolved pay method, and may query a customer before preparing a ticket; startOnlinePay then
 * needs that pay method to be set. Shared data lives in AppState.sellingManager (the funPlus product list
 * and sellingData), while flags here such as scanPending, isOnlinePaying and customerBound stop a
 * second scan from acting while one is in progress.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import cn.leapad.valririo.sync.entity.SyncCate;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayCodeState;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductRequestRemark;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SoundUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.db.CateDao;
import app.db.DbHelper;
import app.db.ProductCheckDao;
import app.db.ProductDao;
import app.db.ProductFlowDao;
import app.dialog.ProductEditDispatcher;
import app.takeout.AuthCodeApi;
import app.takeout.OnlinePayApi;

import callback.OperationCallback;
import cashier.CashierSettings;
import helper.CheckHelper;
import helper.SearchHelper;
import logging.AppLog;
import multicode.MultiCodeQuery;
import pay.OnlinePayState;
import logger.AppLogger;

public class MainActivity extends BaseActivity implements HangController.HangListener {

    private Timer refreshTimer;

    private boolean refreshPending = false;

    private CheckHelper checkHelper;

    private SearchHelper autoRefreshTask;

    private CashierSettings cashierHelper;

    private String company;

    /**
     * Cleared by handleOnlinePayCode; while true, tryHandlePayCode swallows every scan.
     */
    private boolean customerBound = false;


    /**
     * Copied from GlobalConfig once, when the activity instance is built.
     */
    private int defaultMode = GlobalConfig.defaultMode;


    private int selectedIndex = -1;

    SellingManager saleState;

    public ProductEditDispatcher checkoutHelper;


    ProductDao productDao;

    /**
     * Cleared along with customerBound each time handleOnlinePayCode accepts a new code.
     */
    private MutiCodeToCustomer multiCodeCustomer = null;

    private int retryCount = 0;

    private boolean isCheckoutBusy = false;


    private final LinkedList<String> pendingTags = new LinkedList<>();

    private boolean isCheckingMember = false;

    private SdkProductRequest productRequest;

    /**
     * 等待用户确认支付
     */
    private boolean scanPending;

    /**
     * Set to the scanned code in handleOnlinePayCode and reset to null when no pay method matches
     * it; while non-empty, tryHandlePayCode consumes further wallet scans without placing another
     * order.
     */
    private String onlinePayCode;

    /**
     * True when the last scan was 18 characters long and the configured barcode format is one of
     * three fixed layouts; such scans are never treated as wallet codes.
     */
    private boolean awaitingPayCode;

    /**
     * Resolved from the scanned code in handleOnlinePayCode; startOnlinePay does nothing but clear
     * isOnlinePaying while this is null.
     */
    private SdkCustomerPayMethod customerPayMethod;

    /**
     * Pay amount captured when the code was accepted, so later steps see the amount as it was at
     * scan time.
     */
    BigDecimal cachedAmount;

    /**
     * While true, tryHandlePayCode swallows scans; cleared on a failed payment check, a zero
     * amount or an unknown pay method.
     */
    private boolean isOnlinePaying;

    private String pendingText;

    /**
     * When this is null, handleOnlinePayCode records the cart quantity before resetting payment
     * state.
     */
    private BigDecimal pendingDiscount;

    BigDecimal customerPayMoney;

    private int dingdongSoundId;

    private long lastActionTime;

    private boolean alipayTouchChecked;

    /**
     * A null product only shows a toast. In barcode-search mode a product with no extra variants,
     * no attribute5 and one specification is added at once; otherwise related products are looked
     * up and a chooser appears when more than one matches. Outside that mode, products with more
     * variants either fill funPlus and post an event or open the multi-specification input.
     */
    public void selectProduct(Product product) {
        if (product == null) {
            showToast(getString(R.string.product_not_exist));
            return;
        }
        if (SellingManager.isBarcodeSearchMode()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String attribute5 = sdkProduct.getAttribute5();
            String firstPartBarcode = sdkProduct.getFirstPartBarcode();
            if (!product.isHasMore() && TextUtils.isEmpty(attribute5) && !sdkProduct.isMultipleSpecificationsProduct()) {
                addProduct(product, false);
            } else {
                Cursor cursor;
                if (!TextUtils.isEmpty(attribute5)) {
                    // The normalized attribute5 is reused below, so the chooser decision also
                    // depends on it.
                    attribute5 = StringUtil2.normalize(attribute5);
                    cursor = productDao.searchProductCursor(attribute5, 5, AppState.sellingManager.searchScope, true);
                } else {
                    // 多规格商品按类型1查询，否则按类型4查询
                    int searchType = sdkProduct.isMultipleSpecificationsProduct() ? 1 : 4;
                    cursor = productDao.searchProductCursor(firstPartBarcode, searchType, AppState.sellingManager.searchScope, true);
                }
                // When the query returns no cursor, nothing is added and no message appears.
                if (cursor != null) {
                    if (cursor.getCount() > 1) {
                        // The rows are read into a list before the cursor is closed further down,
                        // so the chooser never touches the cursor.
                        List<SdkProduct> sdkProducts = productDao.readProducts(cursor, true);
                        // Barcode matches open the barcode chooser; attribute5 matches open the
                        // generic chooser with mode 2 and the product name as its title.
                        if (TextUtils.isEmpty(attribute5)) {
                            showBarcodeProductChooser(firstPartBarcode, sdkProducts);
                        } else {
                            showProductChooser(2, product.getSdkProduct().getName(), sdkProducts);
                        }
                    } else {
                        addProduct(product, false);
                    }
                    // Closed on both the chooser and the single-match paths.
                    cursor.close();
                }
            }
        } else if (product.isHasMore()) {
            if (product.getSdkProduct().getNoStock() == 1) {
                String showBarcode = product.getShowBarcode();
                String attribute5 = product.getSdkProduct().getAttribute5();
                // Searches by attribute5 with type 5 when it is set, otherwise by the shown
                // barcode with type 1; every match is appended to funPlus without clearing it
                // first.
                for (SdkProduct sameProduct : TextUtils.isEmpty(attribute5) ? AppState.sellingManager.searchProducts(showBarcode, 1)
                        : AppState.sellingManager.searchProducts(attribute5, 5)) {
                    Product tmpProduct = new Product(sameProduct, BigDecimal.ZERO);
                    AppState.sellingManager.funPlus.add(tmpProduct);
                }
                // Subscribers on the bus get event type 5 carrying the originally selected
                // product, not the matches that were added.
                ProductSelectedEvent event = new ProductSelectedEvent();
                event.setType(5);
                event.setProduct(product);
                BusProvider.getInstance().post(event);
            } else {
                showFragment(PopMultiSpecificationInputFragment.newInstance(product));
            }
        } else {
            addProduct(product, false);
        }
    }

    /**
     * Overwrites quantity and flag on every entry in funPlus with the same fixed values, then
     * refreshes the product views once.
     */
    public void resetProductQty() {
        for (Product tmpProduct : AppState.sellingManager.funPlus) {
            tmpProduct.setQty(new BigDecimal("999"));
            tmpProduct.setFlag(-993684);
        }
        notifyProductsChanged();
    }


    /**
     * Keeps the request in productRequest; confirm and skip both save the remarks and differ only
     * in the final boolean passed to saveDeliveryRemarks.
     */
    public void showProductRequestRemark(SdkProductRequest request) {
        productRequest = request;
        PopupProductRequestRemark.RemarkCallback callBack = new PopupProductRequestRemark.RemarkCallback() {
            @Override
            public void onConfirm(String remarks, String specifiedDeliveryTime, String deliveryArea) {
                MainActivity.this.saveDeliveryRemarks(remarks, specifiedDeliveryTime, deliveryArea, true);
            }

            @Override
            public void onSkip(String remarks, String specifiedDeliveryTime, String deliveryArea) {
                MainActivity.this.saveDeliveryRemarks(remarks, specifiedDeliveryTime, deliveryArea, false);
            }
        };
        PopupProductRequestRemark popupProductRequestRemark = PopupProductRequestRemark.newInstance(request.getRemarks(), request.getSpecifiedDeliveryTime(), request.getSpecifiedDeliveryTime());
        popupProductRequestRemark.setCallback(callBack);
        showFragment(popupProductRequestRemark);
    }

    /**
     * Wires the listener and the second-step option into the popup before it is shown.
     */
    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiderList, PopupGuiderSelector.OnGuiderSelectListener confirmCallBack, boolean showAllOption, boolean show2Step) {
        PopupGuiderSelector popupReprintReasonSelector = PopupGuiderSelector.newInstance(guiderList, showAllOption);
        popupReprintReasonSelector.setOnSelectListener(confirmCallBack);
        popupReprintReasonSelector.setShowSecondStep(show2Step);
        showFragment(popupReprintReasonSelector);
    }

    /**
     * @return true 表示扫码内容已被处理
     */
    public synchronized boolean tryHandlePayCode(String scanString) {
        // Named return values: true means the scan was handled here and must not be processed
        // further.
        final boolean codeHasConsumed = true;
        final boolean codeNotConsumed = false;

        // While the confirm-to-pay dialog is open, every scan is swallowed so a second order
        // cannot be started.
        if (scanPending) {
            AppLogger.getInstance().log(logTag, "preHandlePayCode waitingComfirmPay = " + scanPending);
            return codeHasConsumed;
        }

        // A payment or customer binding in progress also swallows scans; the log line records the
        // code and both flags.
        if (isOnlinePaying || customerBound) {
            AppLogger.getInstance().log(logTag, "preHandlePayCode ignored, paying or authing. scanString=", scanString, ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", customerBound, ", onlinePayCode=", onlinePayCode);
            return codeHasConsumed;
        }


        // These three checks return false, leaving the scan to other handlers: recalculation in
        // progress, multi-line input, or pay-code scanning turned off.
        if (SellingManager.recalculating) {
            return codeNotConsumed;
        }

        if (scanString.contains("\n")) {
            return codeNotConsumed;
        }

        //设置关闭不处理
        if (!GlobalConfig.payCodeScanEnabled) {
            return codeNotConsumed;
        }

        // Customer dynamic codes are always consumed here. Scanning the same code twice in a row
        // shows a single-button warning instead of a second lookup, and lastDynamicCode changes
        // only when a new code is searched.
        if (DecimalUtil.isCustomerDynamicCode(scanString)) {
            //重复查询同一个动态码 屏蔽掉
            if (AppState.lastDynamicCode != null && AppState.lastDynamicCode.equals(scanString)) {
                String tip = getString(R.string.please_refresh_customer_dynamic_code);
                AppLogger.getInstance().log(tip);

                WarningDialogFragment warningDialogFragment = WarningDialogFragment.fromMessage(tip);
                warningDialogFragment.setSingleButton(true);
                warningDialogFragment.show(this);
            } else {
                AppState.lastDynamicCode = scanString;
                searchCustomerByCode(scanString);
            }
            return codeHasConsumed;
        }
        // Example: an 18-character scan while barcodeFormat is "FFWWWWWNNNNNEEEEEC" sets this to
        // true, so the wallet branch below is skipped and false is returned even if the code looks
        // like a wallet code.
        awaitingPayCode = scanString.length() == 18 && ("FFWWWWWNNNNNEEEEEC".equals(GlobalConfig.barcodeFormat)
                || "FFWWWWWEEEEENNNNNC".equals(GlobalConfig.barcodeFormat)
                || "FFWWWWWEEEE.ENNNNNC".equals(GlobalConfig.barcodeFormat));
        AppLog.i("xxx---> scanString == " + scanString);
        String payMethodFromScanString = AppState.getPayChannel(scanString);
        // Orders start only when the cart holds at least one item and the scan resolves to one of
        // the three listed pay types.
        if (AppState.sellingManager.sellingData.resultPlus.size() > 0
                && !awaitingPayCode && ("alipay".equals(payMethodFromScanString) || "wexin".equals(payMethodFromScanString) || "unionpay".equals(payMethodFromScanString))) {
            // Each guard here consumes the scan without paying: a code already pending, a blocked
            // checkout, or an unused coupon.
            if (!TextUtils.isEmpty(onlinePayCode)) {
                return codeHasConsumed;
            } else if (shouldBlockCheckout()) {
                return codeHasConsumed;
            } else if (hasUnusedCoupon()) {
                return codeHasConsumed;
            } else {
                // Records the cart quantity under this call-site tag before the order is placed.
                recordCartQty("MainActivity.preHandlePayCode");
                // Any non-zero confirm mode asks first; mode 0 places the order straight away.
                if (GlobalConfig.payConfirmMode != 0) {
                    // Set before the dialog opens so scans are swallowed while it is up; every
                    // callback clears it, and confirm clears it only after placeOrder returns.
                    scanPending = true;
                    SoundUtils.speak(MainActivity.this, getString(R.string.please_comfirm_whether_to_pay));
                    SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.newInstance(R.string.comfirm_to_pay);
                    simpleWarningDialogFragment.setMessage(getString(R.string.comfirm_pay_amount, CurrencyConfig.symbol + DecimalUtil.format(AppState.sellingManager.sellingData.amount)));
                    simpleWarningDialogFragment.setSingleButton(true);
                    simpleWarningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent extras) {
                            placeOrder(scanString);
                            scanPending = false;
                        }

                        @Override
                        public void onCancel() {
                            scanPending = false;
                        }

                        @Override
                        public void onClose() {
                            scanPending = false;
                        }
                    });
                    simpleWarningDialogFragment.show(this);
                } else {
                    placeOrder(scanString);
                }
                return codeHasConsumed;
            }
        } else {
            return codeNotConsumed;
        }
    }


    /**
     * 默认获取上次盘点信息
     */
    public void promptLastCheck(long checkCategoryuid) {
        AppLog.i("getLastCheck categoryUid = " + checkCategoryuid);
        List<SdkProductCK> list2;
        ProductCheckDao sdkProductCk = ProductCheckDao.getInstance();
        if (checkCategoryuid != -999 && checkCategoryuid != 0) {
            list2 = sdkProductCk.query("syncUid=? AND planUid ISNULL AND participantUid ISNULL"
                    , new String[]{checkCategoryuid + ""});
        } else {
            list2 = sdkProductCk.query("planUid ISNULL AND participantUid ISNULL", null);
        }

        AppLog.i("getLastCheck funPLUs = " + AppState.sellingManager.funPlus);

        if (list2.size() > 0) {
            WarningDialogFragment dialogFragment = WarningDialogFragment.fromMessageRes(R.string.has_check_history);
            dialogFragment.setSingleButton(false);
            dialogFragment.setPositiveText(getString(R.string.continue_last_check));
            dialogFragment.setShowClose(false);
            dialogFragment.setCanceledOnTouchOutside(false);
            dialogFragment.setNegativeText(getString(R.string.reset_last_check));
            // The Java language requires a final copy here, because list2 is assigned in two
            // branches and the anonymous callback cannot capture it.
            List<SdkProductCK> finalList = list2;
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    clearCheckHistory(checkCategoryuid);
                }

                @Override
                public void onClose() {
                    clearCheckHistory(checkCategoryuid);
                }

                @Override
                public void onConfirm(Intent extras) {
                    refreshProductCks(finalList);
                }
            });
            dialogFragment.show(this);
        }
    }


    /**
     * Blocked with a toast when adding products is turned off globally. A cashier who holds the
     * fixed permission opens the add screen directly; otherwise an auth dialog for the same
     * permission opens it after success, and cancel does nothing.
     */
    public void openAddProduct(String barcode) {
        if (!GlobalConfig.productAddEnabled) {
            showToast(getString(R.string.has_no_auth));
            return;
        }

        if (AppState.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            Intent intent = new Intent(this, ProductAddActivity.class);
            if (!TextUtils.isEmpty(barcode)) {
                // The barcode extra is sent only when non-empty, so the add screen receives no
                // default barcode otherwise.
                intent.putExtra("defaut_barcode", barcode);
            }
            startActivity(intent);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier sdkCashier) {
                    Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
                    if (!TextUtils.isEmpty(barcode)) {
                        intent.putExtra("defaut_barcode", barcode);
                    }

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
     * Needs a pay method resolved by handleOnlinePayCode and returns early if the cart quantity
     * check fails. The fiscal path marks the payment in progress, checks the method behind a
     * loading view and opens the pay screen on success; the other path opens it directly and
     * leaves isOnlinePaying as it was.
     */
    public void startOnlinePay(boolean fiscal) {
        if (customerPayMethod != null) {
            if (!isCartQtyUnchanged("MainActivity.startOnlinePay")) {
                return;
            }

            if (fiscal) {
                isOnlinePaying = true;
                showLoading();
                checkPaymentMethodAndPay(new OperationCallback() {
                    @Override
                    public void error(String errorMsg) {
                        // On failure the flag is cleared so later scans are no longer swallowed;
                        // on success it stays set while the pay screen runs.
                        dismissLoading();
                        showToast(errorMsg);
                        isOnlinePaying = false;
                    }

                    @Override
                    public void success() {
                        dismissLoading();
                        startPayActivity();
                    }
                });
            } else {
                startPayActivity();
            }
        } else {
            isOnlinePaying = false;
        }
    }


    /**
     * In check mode 1, funPlus is rebuilt from categories marked sellState=1, each mapped to its
     * first enabled product by uid with that product's stock, and the visible sell or search
     * fragment is refreshed. Any other mode reloads saved check rows whose planUid and
     * participantUid are -1.
     */
    public void reloadSellProducts() {
        if (GlobalConfig.checkMode == 1) {
            List<SyncCate> syncCates = CateDao.getInstance().query("sellState=1", null);
            List<Product> products = new ArrayList<>();
            for (SyncCate c : syncCates) {
                List<SdkProduct> tmpProducts = ProductDao.getInstance().queryProducts("uid=? AND enable = 1", new String[]{c.getProductUid() + ""});
                // Categories whose product uid has no enabled product are skipped rather than
                // added empty.
                if (tmpProducts.size() == 0) {
                    continue;
                }

                BigDecimal tmpStock = tmpProducts.get(0).getStock();
                Product tmp = new Product(tmpProducts.get(0), tmpStock);
                products.add(tmp);
            }

            // funPlus is cleared only after every query has run, so it is never left half-filled.
            AppState.sellingManager.funPlus.clear();
            AppState.sellingManager.funPlus.addAll(products);
            // An exact class comparison is used here, so subclasses of these fragments are not
            // refreshed.
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshProducts();
            }

            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshProducts();
            }
        } else {
            List<SdkProductCK> list1 = ProductCheckDao.getInstance().query("planUid=-1 AND participantUid=-1", null);
            AppLog.i("getLastCheckZero funPLUs = " + AppState.sellingManager.funPlus);
            refreshProductCks(list1);
        }
    }


    /**
     * Resets every customer and payment flag, then handles the code only when the pay amount is
     * above zero. An unknown pay method clears the stored code. With no logged-in member and
     * multi-code lookup on, a customer is first queried asynchronously, by multi-code or auth-code
     * depending on the method; otherwise the ticket is prepared at once.
     */
    public void handleOnlinePayCode(String barcode) {
        AppLogger.getInstance().log(logTag, " preHandlePayCode scanString =", barcode);

        if (pendingDiscount == null) {
            recordCartQty("MainActivity.preOnlinePay");
        }

        customerBound = false;
        multiCodeCustomer = null;
        customerPayMoney = null;
        OnlinePayState.reset();
        PayCodeState.setUsed(false);
        CheckoutState.setPaying(false);
        BigDecimal payMoney = AppState.sellingManager.getPayAmount();
        // Example: with a pay amount of 0 nothing is stored and isOnlinePaying is cleared, so the
        // scan has no effect.
        if (payMoney.compareTo(BigDecimal.ZERO) > 0) {
            onlinePayCode = barcode;
            customerPayMethod = OnlinePayApi.getPayMethod(barcode);
            cachedAmount = payMoney;
            if (customerPayMethod != null) {
                if (AppState.sellingManager.sellingData.loginMember == null && MultiCodeQuery.isEnabled()) {
                    if (MultiCodeQuery.supportsPayMethod(customerPayMethod.getCode())) {
                        showLoading(R.string.querying_members);
                        // The result arrives in onCustomerQueryResult; the loading message stays
                        // up until that callback runs.
                        MultiCodeQuery.queryCustomer(customerPayMethod.getCode(), onlinePayCode, MainActivity.this::onCustomerQueryResult);
                    } else if ((GlobalConfig.authCodeQueryEnabled || GlobalConfig.authCodeBindEnabled) && customerPayMethod.getCode() == 13) {
                        // The request tag is built from logTag so this request can be told apart
                        // from others.
                        final String requestTag = logTag + "tag_auth_code_to_customer";
                        showLoading(R.string.querying_members);
                        AppLogger.getInstance().log(logTag, "主界面查AuthCodeToCustomer, onlinePayCode=", onlinePayCode);
                        AuthCodeApi.queryCustomerByAuthCode(onlinePayCode, 13, requestTag)
                                .onSuccess(MainActivity.this::onCustomerFetched)
                                .onError(MainActivity.this::onRequestError);
                    } else {
                        prepareNewTicket();
                    }
                } else {
                    prepareNewTicket();
                }
            } else {
                onlinePayCode = null;
                isOnlinePaying = false;
            }
        } else {
            isOnlinePaying = false;
        }
    }

    /**
     * When saved flow-in rows exist, confirm reloads them. Cancel and close both drop and recreate
     * the product_flow table, discarding those rows, and then open the supplier selector if
     * supplier selection is on.
     */
    public void promptLastFlowIn() {
        List productFlows = ProductFlowDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(productFlows)) {
            WarningDialogFragment dialogFragment = WarningDialogFragment.fromMessageRes(R.string.has_flow_in_history);
            dialogFragment.setSingleButton(false);
            dialogFragment.setPositiveText(getString(R.string.continue_last_flow_in));
            dialogFragment.setShowClose(false);
            dialogFragment.setCanceledOnTouchOutside(false);
            dialogFragment.setNegativeText(getString(R.string.reset_last_flow_in));
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    // The table is recreated right after the drop so later flow-in writes have a
                    // table to write to.
                    DbHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");

                    ProductFlowDao.getInstance().createTable();

                    if (GlobalConfig.supplierSelectEnabled) {
                        showSupplierSelector(AppState.suppliers);
                    }
                }

                @Override
                public void onClose() {
                    onCancel();
                }

                @Override
                public void onConfirm(Intent extras) {
                    loadFlowProducts(productFlows);
                }
            });
            dialogFragment.show(this);
        }
    }

    /**
     * Returns true only when the current fragment is one of the three selling pages and is both
     * active and visible; a null fragment gives false. instanceof is used, so subclasses also
     * count.
     */
    public boolean isMainSellPageVisible() {
        BaseFragment baseFragment = currentFragment;
        return baseFragment != null && (baseFragment instanceof MainSellFragment || baseFragment instanceof MainSearchFragment || baseFragment instanceof MainKeyScaleFragment) && baseFragment.isActive() && currentFragment.isVisible();
    }
}
