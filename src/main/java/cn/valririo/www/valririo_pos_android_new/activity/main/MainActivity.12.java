/*
 * Puts a chosen or scanned product into the current sale and sets up the notification sounds.
 * prepareAddProduct first stops if checkOnlinePayLocked reports a lock. It can then check
 * per-order purchase limits against a copy of the cart. After that it branches: in a sellable mode
 * it adjusts the quantity and hands the product to cartManager. Otherwise it dispatches on
 * AppState.sellingManager.sellMode to dialogs, price lookups, supplier fill-in and
 * onProductCountChanged. Price lookups are asynchronous and store results in
 * AppState.flowPriceCache, so a later add of the same product skips the request. prepareSyncSound
 * must run before any sound id field is used, because it creates soundPool and assigns every id.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import app.takeout.ProductPriceApi;
import api.ApiCallback;
import app.dialog.CartManager;
import cn.leapad.valririo.sync.entity.SyncProductOption;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ActivityUtils;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.LocaleUtil;
import cn.valririo.www.util.ProductDescriber;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkSupplier;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.ProductOptionDao;
import app.db.ProductPriceDao;
import app.db.ProductSupplierRangeDao;
import app.db.ProductTagDao;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import logging.AppLog;
import logger.AppLogger;
import app.print.productsale.CookingReminderPrintJob;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.hang.DeviceSettings;

public class MainActivity extends BaseActivity implements HangController.HangListener {

    private LoadingDialog loadingDialog;
    private String currentText;
    private String previousText;
    private String extraText;
    private CartManager cartManager;
    private UsePromotionRuleDiscountTime[] discountTimes;
    /**
     * The purchase-limit check reads the items of this sale but only changes deep copies of them.
     */
    SellingData cart;
    private List<CustomerPromotionCoupon> customerCoupons;
    private CookingReminderPrintJob cookingReminderPrintJob;
    /**
     * Null until prepareSyncSound creates it, so the sound id fields below mean nothing before
     * that call.
     */
    private SoundPool soundPool;
    private int dingdongSoundId;
    private int newOrderSoundId;
    private int appointmentSoundId;
    private int cancelOrderSoundId;
    private int noProductSoundId;
    private int noProductSecondSoundId;
    private int lowIncomeSoundId;
    private String onlinePayCode;
    private int downGradeSoundId;
    private BigDecimal pendingAmount;
    private int eleLowIncomeSoundId;
    private int flowSyncSoundId;
    private WarningDialogFragment warningDialog;
    private boolean hasPendingLoad = false;
    private boolean customerBound = false;
    private int defaultMode = GlobalConfig.defaultSellMode;
    private int selectedPosition = -1;
    private boolean isBusy = false;
    private int actionCount = 0;
    private final LinkedList<String> textQueue = new LinkedList<>();
    private boolean isSoundEnabled = true;
    private String checkAction = "";
    private long lastActionTime = 0;
    /**
     * Set only by the load-complete listener, and only when the new-order sample reports status 0,
     * so it stays false if that load fails.
     */
    private boolean isNewOrderSoundReady = false;
    private boolean isDingdongSoundReady = false;
    boolean needRefresh;
    BigDecimal cachedAmount;
    /**
     * Either this flag or customerBound being true makes checkOnlinePayLocked refuse cart changes.
     */
    private boolean isOnlinePaying;
    private BigDecimal paidAmount;

    /**
     * Adds one product, and may change its quantity and tags in place. In modes 4, 5 and 9 it can
     * swap it for the matching entry already in funProducts. Every branch that shows a dialog or
     * tip, or that starts a network request, returns without adding anything, and a fetch callback
     * finishes the add later.
     */
    public void prepareAddProduct(Product product, boolean isScanMode) {
        // Runs before anything else, so a locked cart gets no keyboard hiding, price probe or
        // limit check; the string passed in only labels the log line.
        if (checkOnlinePayLocked("MainActivity.prepareAddProduct")) {
            return;
        }

        AppLogger.getInstance().log(tag, "prepareAddProduct：", ProductDescriber.describe(product), ", isScanMode=", isScanMode);

        // Runs on every unlocked path, including those that end in a warning dialog.
        ActivityUtils.hideKeyboard(this);

        // Diagnostic logging only; each field read is guarded by a null check on p, so the probe
        // logs "null" instead of throwing.
        if (GlobalConfig.priceProbeEnabled) {
            SdkProduct p = product.getSdkProduct();
            AppLogger.getInstance().log(tag, "prepareAddProduct priceProbe：",
                    "name=", p == null ? "null" : p.getName(),
                    ", barcode=", p == null ? "null" : p.getBarcode(),
                    ", currentMode=", AppState.sellingManager.sellMode,
                    ", isWholeSaleMode=", DeviceSettings.isWholesaleMode(),
                    ", showWholesalePrice=", AppState.getShowWholesalePrice(),
                    ", showSellPrice=", p == null ? "null" : p.getShowSellPrice(),
                    ", sellPrice2=", p == null ? "null" : p.getSellPrice2(),
                    ", getSellPrice=", p == null ? "null" : p.getSellPrice());
        }

        //如果开启了限购功能
        if (GlobalConfig.purchaseLimitCheck) {
            // Gets one message line per product over its limit; an empty result at the end means
            // the add may go on.
            StringBuilder productNames = new StringBuilder();
            List<Product> products = new ArrayList<>();

            // Builds the cart as it would be after the add, using deep copies so raising a copy's
            // quantity never changes the real items.
            boolean alreadyInCart = false;
            for (Product orderProduct : cart.items) {
                Product p = orderProduct.deepCopy();
                // Lines match by SdkProduct uid. For example, a cart line uid 5 with qty 2 and a
                // new product uid 5 with qty 1 is checked at qty 3. If several lines share the
                // uid, each copy gets the new quantity added and is checked on its own.
                if (product.getSdkProduct().getUid() == p.getSdkProduct().getUid()) {
                    p.setQty(product.getQty().add(p.getQty()));
                    alreadyInCart = true;
                }

                products.add(p);
            }

            // A product not yet in the cart is checked at its own quantity.
            if (!alreadyInCart) {
                products.add(product);
            }

            for (Product orderProduct : products) {
                // Only the first option row per product is used; products with no option rows, or
                // a null limitPerOrder, are never limited.
                List<SyncProductOption> options = ProductOptionDao.getInstance().query("productUid=?", new String[]{"" + orderProduct.getSdkProduct().getUid()});
                if (options == null || options.isEmpty()) {
                    continue;
                }
                if (options.get(0).getLimitPerOrder() == null) {
                    continue;
                }
                //如果点单数量大于限购数量
                if (orderProduct.getQty().compareTo(options.get(0).getLimitPerOrder()) > 0) {
                    productNames.append("[").append(orderProduct.getSdkProduct().getName()).append("]");
                    productNames.append("已超过每单限购数量").append(options.get(0).getLimitPerOrder()).append("，请修改").append("\n");
                }
            }

            String promptProductNames = productNames.toString();
            // Any product over its limit blocks the whole add. The callbacks do nothing, so the
            // user must change quantities and add again.
            if (StringUtil2.hasText(promptProductNames)) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance("商品超出限购数量提示", promptProductNames);
                warningDialogFragment.setCancelable(true);

                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The return after showing the dialog means neither the cart nor the product's
                // quantity has changed.
                warningDialogFragment.show(MainActivity.this);
                return;
            }
        }

        // Sellable modes go to the cart. Otherwise the product is handled only while a sell,
        // search or QR-code search fragment is current, and is ignored on any other screen.
        if (SellingManager.isSellableMode()) {
            SdkProduct sdkProduct = product.getSdkProduct();
            //检查是否已停售，已停售则提示
            if (GlobalConfig.stopSellCheck && sdkProduct.getNewlyState() == 3) {
                showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                SellingManager.clearPrintLines();
                return;
            }

            // Stores the product's merge/split exclusion on the line as 1 or 0 before the line is
            // added.
            product.setDisableMergeAndSplit(sdkProduct.ignoreMergeOrSplit() ? 1 : 0);
            //判断起售数量，小于起售数量则修改为起售数量
            BigDecimal miniQty = sdkProduct.getMiniQty();
            // Raises the quantity to the minimum sale quantity; with miniQty 2, qty 1 becomes 2
            // and qty 3 is kept. getMiniQty must not return null, since compareTo is called on it.
            if (product.getQty().compareTo(miniQty) < 0) {
                product.setQty(miniQty);
            }

            // Mode 2 on a POS terminal without isReverse negates the quantity after the minimum
            // check, so qty 1 is added as -1.
            if (AppState.sellingManager.sellMode == 2
                    && DeviceUtil.isPosTerminal()
                    && !AppState.sellingManager.isReverse) {
                product.setQty(product.getQty().negate());
            }

            if (!sdkProduct.isWeighting() && !sdkProduct.isBarcodeScaleProduct()) {
                // The second argument is 1 only for scans when scanAddQtyMode is 1, and 0 in every
                // other case.
                cartManager.addWithMode(product, isScanMode && GlobalConfig.scanAddQtyMode == 1 ? 1 : 0);
            } else if ((!DeviceUtil.hasScale() || GlobalConfig.weightInDetail || product.isGetWeightInDetail()) &&
                    (!isScanMode || !DeviceUtil.hasScale() || !sdkProduct.isWeighting() || AppState.sellingManager.comboGroups != null || !GlobalConfig.weightInDetail)) {
                // Reached for weighed or barcode-scale products when the compound condition above
                // holds. A product with no tag selection pending and no packages goes straight in
                // through addDirect.
                if (!product.tagHas2Select() && (product.getSdkProduct() == null || product.getSdkProduct().getPackages() == null || product.getSdkProduct().getPackages().isEmpty())) {
                    cartManager.addDirect(product);
                } else {
                    //连续选择同一个商品时，沿用上一个商品的标签直接加入
                    Product lastProduct = AppState.sellingManager.lastProducts;
                    // Tags are reused only when the last added product has an equal SdkProduct; a
                    // first add, or a different product, goes through addWithMode.
                    if (lastProduct == null || !lastProduct.getSdkProduct().equals(product.getSdkProduct())) {
                        cartManager.addWithMode(product, isScanMode && GlobalConfig.scanAddQtyMode == 1 ? 1 : 0);
                    } else {
                        product.setTags(AppState.sellingManager.lastProducts.getTags());
                        cartManager.addDirect(product);
                    }
                }
            } else {
                // Remaining weighed products always use mode 1; for example, a scale is attached
                // and neither weightInDetail nor the product's own flag is set.
                cartManager.addWithMode(product, 1);
            }
        } else if (currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment || currentFragment instanceof SearchQrCodeFragment) {
            SdkProduct sdkProduct = product.getSdkProduct();
            int currentMode = AppState.sellingManager.sellMode;
            AppLog.info("currentMode = " + currentMode);

            // In these five modes, a product whose attribute9 is "1" or "3" is not processed. Its
            // component names are shown in a dialog instead, and the method returns.
            if ((currentMode == 3
                    || currentMode == 7
                    || currentMode == 9
                    || currentMode == 4
                    || currentMode == 5)
                    && ("1".equals(sdkProduct.getAttribute9()) || "3".equals(sdkProduct.getAttribute9()))
            ) {
                String title;
                // attribute9 "1" picks the is_comb_product_title text and "3" picks
                // product_pack_sale; both are formatted with the product name.
                if ("1".equals(sdkProduct.getAttribute9())) {
                    title = getString(R.string.is_comb_product_title, sdkProduct.getName());
                } else {
                    title = getString(R.string.product_pack_sale, sdkProduct.getName());
                }

                // getCombSdkProducts must not return null here, because it is iterated directly.
                List<SdkProduct> sdkProducts = sdkProduct.getCombSdkProducts();

                StringBuilder products = new StringBuilder(64);
                for (SdkProduct p : sdkProducts) {
                    products.append(p.getName());
                    products.append(", ");
                }

                // Removes the trailing ", " one character at a time, so "A, B, " becomes "A, B";
                // an empty list leaves an empty message.
                if (products.length() > 0) {
                    products.deleteCharAt(products.length() - 1);
                    products.deleteCharAt(products.length() - 1);
                }

                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(title, products.toString());
                warningDialogFragment.setCancelable(true);
                warningDialogFragment.show(MainActivity.this);
                return;
            }


            // From the search fragment, with merging off and searchAddMode 1, the product is
            // converted and collected into funProducts. Any other mode 3 source adds the
            // SdkProduct to the sale, passing the weighed quantity for scale-weighed products and
            // null otherwise. There is no return, but no later mode check matches 3.
            if (currentMode == 3) {
                if (!AppState.sellingManager.mergeEnabled && GlobalConfig.searchAddMode == 1 && currentFragment instanceof MainSearchFragment) {
                    Product caseProduct = convertToCaseProduct(product);
                    if (caseProduct != null) {
                        AppState.sellingManager.addFunProduct(caseProduct);
                        ((MainSearchFragment) currentFragment).setSearchMode(currentMode);
                    }
                } else {
                    BigDecimal defaultQty = product.isScaleWeighing() ? product.getQty() : null;
                    addSdkProductToSale(sdkProduct, defaultQty);
                }
            }

            if (currentMode == 7) {
                // Mode 7 falls through after this; no later check matches 7, so nothing else
                // happens.
                showDiscardInputForProduct(sdkProduct);
            }

            // Mode 10 holds only one product. With an empty list the product is selected, and the
            // same product is selected again. A different or scale-weighed product is refused with
            // a tip.
            if (currentMode == 10) {
                if (ListUtil.isEmpty(AppState.sellingManager.funProducts)) {
                    selectProductForSale(product);
                } else {
                    if (!AppState.sellingManager.funProducts.get(0).equals(product) || product.isScaleWeighing()) {
                        showTip(R.string.only_one_product_package);
                        return;
                    } else {
                        selectProductForSale(product);
                    }
                }
                return;
            }

            if (currentMode == 12) {
                // Price adjustment opens only when no tag row links this product to productTagUid
                // 10002; otherwise a tip is shown and nothing else happens.
                if (ProductTagDao.getInstance().query("productUid=? AND productTagUid=?", new String[]{"" + sdkProduct.getUid(), "10002"}).isEmpty()) {
                    go2AdjustProductPrice(sdkProduct);
                } else {
                    showTip(R.string.child_store_forbid_edit_product);
                }
                return;
            }


            // Modes 4, 5, 8 and 9 share the quantity setup and the lookup in funProducts. Then
            // mode 8 goes to label print input, and the others may fetch prices before calling
            // onProductCountChanged.
            if (currentMode == 5
                    || currentMode == 4
                    || currentMode == 9
                    || currentMode == 8
            ) {
                //如果是计重商品，则不对QTY进行默认赋值为1
                if (!product.isScaleWeighing()) {
                    // Non-weighed products start at 1, whatever quantity was passed in.
                    product.setQty(BigDecimal.ONE);
                }

                // Stays -1 while the product is not in funProducts; onProductCountChanged and
                // showLabelPrintInput take it as the list position.
                int index = -1;
                // && binds tighter than ||, so each deduct flag pairs with its own mode, and both
                // must also be in batch print mode with a counting-or-weighting product. In that
                // case the quantity becomes zero, funProducts is not searched, and index stays -1.
                if ((currentMode == 9 && GlobalConfig.countingDeduct || currentMode == 4 && GlobalConfig.weightingDeduct)
                        && SellingManager.isBatchPrintMode() && product.getSdkProduct().isCountingOrWeighting()) {
                    product.setQty(BigDecimal.ZERO);
                } else {
                    //已在列表中的商品，沿用列表中的商品及其位置
                    int size = AppState.sellingManager.funProducts.size();
                    // On a match, the passed product is replaced by the list entry, so later price
                    // and supplier changes land on that entry and its position is reused.
                    for (int i = 0; i < size; i++) {
                        Product product1 = AppState.sellingManager.funProducts.get(i);
                        if (sdkProduct.equals(product1.getSdkProduct())) {
                            product = product1;
                            index = i;
                            break;
                        }
                    }
                }

                if (currentMode == 8) {
                    // The quantity is cleared before the label input opens, so no count is preset.
                    product.setQty(null);
                    showLabelPrintInput(product, index);
                } else {
                    // Sent as 0 when no user is signed in.
                    long userId = 0;
                    if (currentMode == 4) {
                        // With online prices, a cached price skips the request and goes on to the
                        // shared call below. A miss shows loading, requests the price and returns,
                        // leaving the callback to finish the add.
                        if (ProductPriceApi.isOnlinePriceEnabled()) {
                            BigDecimal price = AppState.flowPriceCache.get(product.getSdkProduct().getUid());
                            if (price == null) {
                                //获取在线流出价设置
                                showLoading(R.string.get_flow_out_price);

                                SyncUser syncUser = AppState.sdkUser;
                                if (syncUser != null) {
                                    userId = syncUser.getUserId();
                                }
                                // Copied into effectively final locals so the anonymous callback
                                // can capture them, since product and index are reassigned above.
                                int finalIndex = index;
                                Product finalProduct = product;
                                ProductPriceApi.fetchFlowOutPrice(new Long[]{product.getSdkProduct().getUid()}, userId, new ApiCallback<ProductFlowOutPrice[]>() {
                                    @Override
                                    public void error(ApiRespondData<ProductFlowOutPrice[]> response) {
                                        dismissLoading();
                                        showToast(response.getAllErrorMessage());
                                    }

                                    @Override
                                    public void success(ApiRespondData<ProductFlowOutPrice[]> response) {
                                        dismissLoading();
                                        if (response.isSuccess()) {
                                            ProductFlowOutPrice[] prices = response.getResult();
                                            if (prices != null) {
                                                for (ProductFlowOutPrice op : prices) {
                                                    BigDecimal price1 = BigDecimal.ZERO;
                                                    // priceTypeIndex 4 or 11 takes the out price and any
                                                    // other value takes the buy price; either falls back
                                                    // to the product's own buy price when the server
                                                    // sends null. With priceTypeIndex 4, a null outPrice
                                                    // and a buy price of 8.50, the cached value is 8.50.
                                                    if (GlobalConfig.priceTypeIndex != null && (GlobalConfig.priceTypeIndex == 4 || GlobalConfig.priceTypeIndex == 11)) {
                                                        price1 = op.getOutPrice();
                                                        if (price1 == null) {
                                                            price1 = finalProduct.getSdkProduct().getBuyPrice();
                                                        }
                                                    } else {
                                                        price1 = op.getBuyPrice();
                                                        if (price1 == null) {
                                                            price1 = finalProduct.getSdkProduct().getBuyPrice();
                                                        }
                                                    }
                                                    // Every returned uid is cached, and finalProduct's
                                                    // buy price is set on each pass, so for the single
                                                    // requested uid the product ends with that price.
                                                    AppState.flowPriceCache.put(op.getProductUid(), price1);
                                                    finalProduct.getSdkProduct().setBuyPrice(price1);
                                                }
                                            }
                                            // Runs even when the result array is null, using
                                            // whatever buy price the product already has.
                                            onProductCountChanged(currentMode, finalProduct, finalIndex);
                                        } else {
                                            showToast(response.getAllErrorMessage());
                                        }
                                    }
                                });
                                return;
                            }
                        } else if (index == -1) {
                            //按配置的价格类型设置进货价
                            switch (GlobalConfig.priceTypeIndex) {
                                // Used only when online prices are off and the product is not yet
                                // listed. priceTypeIndex 2 copies the sell price, 3 copies sell
                                // price 2, and any other value keeps the buy price. A null
                                // priceTypeIndex would throw when the switch unboxes it.
                                case 2:
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                                    break;
                                case 3:
                                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                                    break;
                                default:
                                    sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                                    break;
                            }
                        }
                    } else if (currentMode == 5) {
                        // A null cache sends the product straight to onProductCountChanged and
                        // returns. With a cache, a hit goes on to the shared call below and a miss
                        // requests the price first.
                        if (AppState.flowPriceCache != null) {
                            BigDecimal price = AppState.flowPriceCache.get(product.getSdkProduct().getUid());
                            if (price == null) {
                                showLoading(R.string.get_flow_request_price);
                                //获取在线申请流入价
                                int finalIndex = index;
                                Product finalProduct = product;
                                ProductPriceApi.fetchFlowPrice(new Long[]{product.getSdkProduct().getUid()}, new ApiCallback<ProductFlowOutPrice[]>() {
                                    @Override
                                    public void error(ApiRespondData<ProductFlowOutPrice[]> response) {
                                        dismissLoading();
                                        showToast(response.getAllErrorMessage());
                                    }

                                    @Override
                                    public void success(ApiRespondData<ProductFlowOutPrice[]> response) {
                                        dismissLoading();
                                        if (response.isSuccess()) {
                                            ProductFlowOutPrice[] prices = response.getResult();
                                            if (prices != null) {
                                                for (ProductFlowOutPrice op : prices) {
                                                    // Caches the server's buy price as given, with no
                                                    // fallback for null; unlike mode 4, the product's
                                                    // own buy price is left unchanged.
                                                    AppState.flowPriceCache.put(op.getProductUid(), op.getBuyPrice());
                                                }
                                            }
                                            onProductCountChanged(currentMode, finalProduct, finalIndex);
                                        } else {
                                            showToast(response.getAllErrorMessage());
                                        }
                                    }
                                });
                                return;
                            }
                        } else {
                            onProductCountChanged(currentMode, product, index);
                            return;
                        }
                    }

                    //补充供应商信息
                    if (currentMode == 9 && index == -1) {
                        // Supplier data is filled only for mode 9 products that are new to the
                        // list. A set default supplier takes precedence and leaves prices alone.
                        if (AppState.defaultSupplier != null) {
                            sdkProduct.setSdkSupplier(AppState.defaultSupplier);
                        } else if (SellingManager.isPrintableMode()) {
                            //用最后一次进货价，有单位时按单位换算
                            List<SyncProductPrice> productPrices = ProductPriceDao.getInstance().query("productUid=?", new String[]{sdkProduct.getUid() + ""});
                            // Uses the first price row only. With a nonzero unit uid, the last buy
                            // price goes through getConvertUnitBuyPrice with 0L as its first
                            // argument; a null or 0 unit uses it unchanged. Without any price row,
                            // the buy price is kept.
                            if (ListUtil.hasItems(productPrices)) {
                                BigDecimal lastBuyPrice = productPrices.get(0).getLastBuyPrice();
                                Long productUnitUid = product.getProductUnitUid();
                                if (productUnitUid != null && productUnitUid != 0) {
                                    sdkProduct.setBuyPrice(sdkProduct.getConvertUnitBuyPrice(0L, productUnitUid, lastBuyPrice));
                                } else {
                                    sdkProduct.setBuyPrice(lastBuyPrice);
                                }
                            }
                        } else {
                            //查询商品供应商关联
                            List<SdkProductSupplierRange> productSupplierRanges = ProductSupplierRangeDao.getInstance().query("productUid=? AND sourceType=? AND supplierUid <>0", new String[]{sdkProduct.getUid() + "", "1"});

                            SdkSupplier matchedSupplier = null;
                            // 用指定供应商
                            if (ListUtil.hasItems(productSupplierRanges)) {
                                SdkProductSupplierRange productSupplierRange = null;
                                //查找默认供应商
                                for (SdkProductSupplierRange supplierRange : productSupplierRanges) {
                                    // The first row with isDefault 1 is used. If rows exist but
                                    // none is marked default, no supplier is matched and the
                                    // product's supplier is cleared below.
                                    if (supplierRange.getIsDefault() == 1) {
                                        productSupplierRange = supplierRange;
                                        break;
                                    }
                                }
                                if (productSupplierRange != null) {
                                    for (SdkSupplier supplier : AppState.suppliers) {
                                        // The supplier must also be present in AppState.suppliers.
                                        // The row's buy price replaces the product's only when it
                                        // is not null.
                                        if (supplier.getUid() == productSupplierRange.getSupplierUid()) {
                                            if (productSupplierRange.getBuyPrice() != null) {
                                                sdkProduct.setBuyPrice(productSupplierRange.getBuyPrice());
                                            }
                                            matchedSupplier = supplier;
                                            break;
                                        }
                                    }
                                }
                            }
                            //用商品自带的供应商
                            else if (sdkProduct.getSdkSupplier() != null) {
                                for (SdkSupplier supplier : AppState.suppliers) {
                                    if (supplier.getUid() == sdkProduct.getSdkSupplier().getUid()) {
                                        matchedSupplier = supplier;
                                        break;
                                    }
                                }
                            }
                            //找不到对应供应商时清空
                            sdkProduct.setSdkSupplier(matchedSupplier);
                        }
                    }

                    // Common finish for modes 4, 5 and 9 when no price request was needed.
                    onProductCountChanged(currentMode, product, index);
                }

            }
        }
    }

    /**
     * 在线支付中，不让用户修改购物车商品
     */
    public boolean checkOnlinePayLocked(String tag) {
        // The tag parameter shadows the activity's field, so this.tag is the log tag and the
        // parameter only names the caller. It returns true after showing a tip, and callers must
        // stop at that point.
        if (isOnlinePaying || customerBound) {
            AppLogger.getInstance().log(this.tag, "在线支付中禁止修改购物车：source=", tag
                    , ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", customerBound
                    , ", onlinePayAmount=", cachedAmount, ", onlinePayCode=", onlinePayCode, ", preTicketUid=", AppState.sellingManager.orderUid);
            showTip(R.string.online_pay_cart_locked_tip);
            return true;
        } else {
            AppLogger.getInstance().log("isOnlinePayingCartLocked：source=", tag
                    , ", isOnlinePaying=", isOnlinePaying, ", isAuthCodeToCustomerInWxPay=", customerBound);
            return false;
        }
    }

    /**
     * 准备订单的语音提醒功能
     */
    public void prepareSyncSound() {
        AppLog.info("prepareCheckSyncSound");
        // Plays at most 4 streams at once on the notification stream; 0 is the srcQuality
        // argument.
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
        // load returns an id at once while decoding goes on in the background, so an id can exist
        // before its sound is playable.
        dingdongSoundId = soundPool.load(this, R.raw.dingdong, 0);
        //新订单声音
        if (LocaleUtil.isHongKongLocale()) {
            newOrderSoundId = soundPool.load(this, R.raw.new_order_xianggang, 0);
        } else if (LocaleUtil.isEnglishLocale()) {
            newOrderSoundId = soundPool.load(this, R.raw.new_order_en, 0);
        } else {
            newOrderSoundId = soundPool.load(this, R.raw.new_order, 0);
        }
        //新预约订单
        appointmentSoundId = soundPool.load(this, R.raw.new_appointment_order, 0);
        //订单取消声音
        cancelOrderSoundId = soundPool.load(this, R.raw.cancel_order, 0);
        //无商品提醒
        noProductSoundId = soundPool.load(this, R.raw.no_product, 0);
        //无商品提醒
        noProductSecondSoundId = soundPool.load(this, R.raw.no_product_2, 0);
        //低收入订单提醒
        lowIncomeSoundId = soundPool.load(this, R.raw.low_income_order, 0);
        //降级提醒
        downGradeSoundId = soundPool.load(this, R.raw.ele_down_grade_order, 0);
        //ele低收入订单提醒
        eleLowIncomeSoundId = soundPool.load(this, R.raw.ele_low_income_order, 0);
        //同步通知
        flowSyncSoundId = soundPool.load(this, R.raw.flow_sync_notify, 0);

        AppLog.info("prepareCheckSyncSound soundIdDingdong = " + dingdongSoundId);
        AppLog.info("prepareCheckSyncSound soundIdNewOrder = " + newOrderSoundId);
        AppLog.info("prepareCheckSyncSound soundIdCancelOrder = " + cancelOrderSoundId);
        AppLog.info("prepareCheckSyncSound soundIdNoProduct = " + noProductSoundId);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AppLogger.getInstance().log("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                // Readiness is tracked only for the new-order and dingdong sounds. Status 0 means
                // success, and any other status leaves the flag false.
                if (newOrderSoundId == sampleId && status == 0) {
                    isNewOrderSoundReady = true;
                }
                if (dingdongSoundId == sampleId && status == 0) {
                    isDingdongSoundReady = true;
                }
            }
        });
    }

}
