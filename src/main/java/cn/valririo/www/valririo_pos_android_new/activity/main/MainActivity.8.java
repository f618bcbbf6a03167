package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverGoodsTypeFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverTypeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.KeyUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.UidUtil;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.web_order.Productorder;
import com.android.volley.toolbox.NetworkImageView;
import app.config.AppState;
import app.config.GlobalConfig;
import app.checkout.surcharge.SellingManager;
import db.ProductRequestDao;
import app.db.TicketDao;
import handover.HandoverChecker;
import app.hang.DeviceSettings;
import app.hang.PaymentRecordHelper;
import helper.PrintHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import cashier.CashierSettings;
import logger.AppLogger;
import sync.OrderUploader;
import api.ApiConfig;
import callback.OperationCallback;

/**
 * The activity also serves as the HangController.HangListener, so hang callbacks come back to this
 * same instance and share its fields.
 */
public class MainActivity extends BaseActivity implements HangController.HangListener {
    /**
     * The member payment paths give its orderUid a new uid before each submission, and
     * selectProductForEdit reads its item list.
     */
    SellingManager saleState;

    private boolean isRefreshing = false;
    private WarningDialogFragment warningDialog;


    /**
     * Set when a digit or space key press starts handling of a buffered scan, so that the matching
     * key release is swallowed once as well.
     */
    private boolean isCheckingMember;

    private long lastActionTime;
    private long lastActionTime3 = 0;
    /**
     * Holds the characters of the current scan candidate, from its first accepted character until
     * it is handled, discarded or timed out.
     */
    private StringBuffer scanBuffer;
    private Runnable scanTimeoutTask;
    Handler mainHandler;

    @BindView(R.id.bg_iv)
    NetworkImageView bgIv;


    private int selectedIndex = -1;
    private CashierSettings cashierHelper;
    /**
     * The amount still left for the member balance to cover, after any subsidy has been taken off
     * the current sale amount.
     */
    BigDecimal cachedAmount;
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    BigDecimal customerPayMoney;
    private MutiCodeToCustomer multiCodeCustomer = null;

    /**
     * The part of the sale covered by subsidy in prepareCustomerPay, and zero when there is no
     * subsidy or the balance is too low.
     */
    BigDecimal changeAmount;
    private SdkProductRequest productRequest;
    private SdkCustomerPayMethod customerPayMethod;
    private boolean isSyncing = false;
    private SdkCashier cashier;

    private int retryCount = 0;
    /**
     * The pending plugin install state: these tags and the path and package below are cleared
     * together when a fatal or final install prompt is dismissed.
     */
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private String currentInstallPath = null;
    private String currentPluginPackage = null;
    /**
     * Stops a second install prompt from opening while one is showing; every dialog callback
     * resets it.
     */
    private boolean dialogShowing = false;
    /**
     * The same kind of guard for the forced handover prompt.
     */
    private boolean handoverShowing = false;
    private TicketDao cashRegisterState = TicketDao.getInstance();



    /**
     * Acts as the run flag of the uploadPendingOrders loop, which sets it to false once nothing is
     * left to send.
     */
    private boolean isSoundEnabled = true;

    /**
     * Picks one of three messages, and fatal takes precedence over isFinalAttempt. For example,
     * fatal=false and isFinalAttempt=true gives the cancel-install message. The negative button is
     * visible only when both flags are false.
     */
    private void showAlipayInstallDialog(boolean isFinalAttempt, boolean fatal, String pluginPackage) {
        // A prompt already on screen wins, so this call is dropped rather than stacked.
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;

        String pluginName = getAlipayPluginName(pluginPackage);
        String message = fatal ? getString(R.string.alipay_touch_plugin_required_install_with_cancel, pluginName) :
                isFinalAttempt ? getString(R.string.alipay_touch_plugin_required_install_with_cancel_install, pluginName)
                        : getString(R.string.alipay_touch_plugin_required_install, pluginName);

        WarningDialogFragment dialog = WarningDialogFragment.newInstance(message);
        dialog.setSingleButton(isFinalAttempt || fatal);
        dialog.setPositiveText(getString(R.string.alipay_touch_plugin_install_now));
        if (fatal) {
            dialog.setNegativeText(getString(R.string.alipay_touch_plugin_do_not_remind));
        } else if (isFinalAttempt) {
            dialog.setNegativeText(getString(R.string.alipay_touch_plugin_cancel_install));
        }
        // Not cancelable, so the prompt closes only through its callback paths, which all reset
        // dialogShowing.
        dialog.setCancelable(false);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
                dialogShowing = false;
                // A fatal dismissal also turns reminders off. Both fatal and final dismissals drop
                // the pending tags, path and package, so a later install starts from an empty
                // state.
                if (fatal) {
                    DeviceSettings.setRemindEnabled(false);
                    pendingTags.clear();
                    currentInstallPath = null;
                    currentPluginPackage = null;
                } else if (isFinalAttempt) {
                    pendingTags.clear();
                    currentInstallPath = null;
                    currentPluginPackage = null;
                }
            }

            @Override
            public void onConfirm(@Nullable Intent data) {
                dialogShowing = false;
                // Confirming goes straight to installing what pendingTags and the current path and
                // package still hold.
                installPendingPlugins();
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
            }
        });
        dialog.show(this);
    }


    /**
     * Lines are merged by product uid only when either stock-flow flag is on. Otherwise every call
     * appends a new line, even for the same product. With merging, adding qty 2 and then qty 3 of
     * the same uid leaves one line whose updateStock is 5.
     */
    private void addProductToStockFlow(List<StockFlowsInItem> items, Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        StockFlowsInItem existingItem = null;

        if (GlobalConfig.stockFlowInEnabled || GlobalConfig.stockFlowInAltEnabled) {
            existingItem = findFlowInItemByProductUid(items, sdkProduct.getUid());
        }

        if (existingItem == null) {
            // 新增流入记录条目
            SdkSupplier supplier = sdkProduct.getSdkSupplier();
            // A missing category gives category uid 0, and a missing supplier gives supplier uid 0
            // and a null supplier name.
            StockFlowsInItem newItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(),
                    sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid(),
                    product.getQty(), sdkProduct.getBuyPrice(),
                    supplier != null ? supplier.getUid() : 0,
                    supplier != null ? supplier.getName() : null, sdkProduct.getBarcode(), sdkProduct.getSellPrice());
            newItem.setProductUnitUid(product.getProductUnitUid());
            newItem.setProductUnitName(product.getProductUnitName());
            newItem.setGiftUnitQuantity(product.getGiftUnitQuantity());
            newItem.setSns(product.getSdkProduct().getProductSns());
            items.add(newItem);
        } else {
            // 合并数量
            existingItem.setUpdateStock(existingItem.getUpdateStock().add(product.getQty()));
        }
    }

    /**
     * 备注为空时以"0"提交
     */
    private void confirmWithOptionalText(boolean requirePassword, OperationCallback callback, String remarks) {
        // TextUtils.isEmpty is true for both null and "", so either one is submitted as "0".
        String finalRemarks = TextUtils.isEmpty(remarks) ? "0" : remarks;  // 默认填"0"
        prepareAndSubmitOrder(requirePassword, callback, finalRemarks);
    }

    /**
     * 加载背景图（夜间界面不加载）
     */
    private void loadBackgroundImage() {
        String currentFragTag = getCurrentFragmentTag();
        // A null tag counts as not night, so the background is loaded. Any tag that contains
        // "night" skips the method entirely and leaves the image as it was.
        boolean isNightFrag = (currentFragTag != null && currentFragTag.contains("night"));
        if (!isNightFrag) {
            String bgUrl = null;
            if (ListUtil.isNotEmpty(AppState.secondScreenAds)) {
                for (SyncSecondScreenAD ad : AppState.secondScreenAds) {
                    // The first ad of type 0 whose title equals "bg", ignoring case, wins, and
                    // later matches are ignored.
                    if (ad.getAdType() == 0 && ad.getTitle() != null && ad.getTitle().equalsIgnoreCase("bg")) {
                        bgUrl = ad.getFileUrl();
                        break;
                    }
                }
            }
            if (StringUtil2.isNotBlank(bgUrl)) {
                bgIv.setDefaultImageResId(R.drawable.default_bg);
                bgIv.setErrorImageResId(R.drawable.default_bg);
                // The ad carries a relative file URL, which is joined onto the API base URL before
                // loading.
                String fullUrl = ApiConfig.getBaseUrl() + bgUrl;
                bgIv.setImageUrl(fullUrl, ManagerApp.getImageLoader());
            } else {
                // With no URL only the default resource is set, and no new URL is requested.
                bgIv.setDefaultImageResId(R.drawable.default_bg);
            }
        }
    }

    /**
     * 使用会员余额支付全部金额
     */
    private void payWithMemberBalance(SdkCustomer customer) {
        // Replaces every existing pay method with a single one for the full current amount, then
        // installs a ProductLoadCallback bound to this customer.
        Paymethod pm = new Paymethod();
        pm.setCode(2);
        pm.setAmount(AppState.sellingManager.getCurrentAmount());
        AppState.sellingManager.sellingData.payMethods.clear();
        AppState.sellingManager.sellingData.payMethods.add(pm);
        AppState.sellingManager.setPayCallback(new ProductLoadCallback(this,customer));
    }




    /**
     * 刷新当前碎片
     */
    private void refreshCurrentFragment() {
        restoreSellTab();
        // These checks compare the exact class, so a subclass of either fragment is not refreshed.
        // restoreSellTab always runs first.
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshProducts();
        }
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshResults();
        }
    }


    /**
     * 提交流入
     */
    private void flowInStock(boolean forceStock, String remarks, BigDecimal largessRate, boolean minusStock) {
        // Goes through the shared startSyncCheckout with the "flow-in" tag, a null second argument
        // and the order uid held in settingsFlags.
        startSyncCheckout(forceStock, null, "flow-in", remarks, largessRate,
                AppState.sellingManager.orderUid, minusStock);
    }

    /**
     * 选择配送方式
     */
    private void showDeliverTypeDialog(String orderNo) {
        BaseDialogFragment fragment = DeliverTypeFragment.newInstance(AppState.deliverTypes);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // Rapid repeat confirmations are dropped, so the order state is not changed twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A missing extra reads as -1 and falls into the final else. So 0 gives state 103,
                // 8 or 4 go to platform delivery, 2, 11 or 5 go to deliverOrder, and anything
                // else, including -1, gives state 102.
                int typeId = data.getIntExtra("type_id", -1);
                if (typeId == 0) {
                    changeOrderState(orderNo, 103);
                } else if (typeId == 8 || typeId == 4) {
                    deliverOrderWithPlatform(orderNo, typeId);
                } else if (typeId == 2 || typeId == 11 || typeId == 5) {
                    deliverOrder(orderNo, typeId);
                } else {
                    changeOrderState(orderNo, 102);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
        fragment.show(fragmentHost);
    }

    /**
     * 会员支付：先以补贴抵扣，余下部分以会员余额支付
     */
    final void prepareCustomerPay(SdkCustomer customer) {
        // Example: with an amount of 50 and remaining subsidy of 30, changeAmount becomes 30 and
        // cachedAmount 20, and a balance of at least 20 then pays the rest. With an amount of 20
        // and subsidy of 30, all 20 goes to subsidy and the order is submitted at once without a
        // new payUid. The comparison is strict, so an amount equal to the subsidy takes the
        // balance path with cachedAmount at zero.
        changeAmount = BigDecimal.ZERO;
        cachedAmount = AppState.sellingManager.getCurrentAmount();
        CustomerAttachedInfo.SubsidyAmountStatitis statistics = subsidyStatistics;
        if (statistics != null) {
            // Only the first subsidy entry is used, so a non-null statistics object must hold at
            // least one entry.
            BigDecimal remainsSubsidyAmount = statistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            if (cachedAmount.compareTo(remainsSubsidyAmount) < 0) {
                // 补贴足够支付全部金额
                changeAmount = cachedAmount;
                cachedAmount = BigDecimal.ZERO;
                customerPayMoney = null;
                saleState.orderUid = UidUtil.newUid();
                submitPayment();
                return;
            }
            changeAmount = remainsSubsidyAmount;
            cachedAmount = cachedAmount.subtract(remainsSubsidyAmount);
        }
        // A null balance is treated like an insufficient one.
        if (customer.getMoney() != null && customer.getMoney().compareTo(cachedAmount) >= 0) {
            // Both the order uid and the payment uid are renewed before submitting, and the log
            // line ties the new order uid to the member code scan.
            saleState.orderUid = UidUtil.newUid();
            AppState.sellingManager.payUid = UidUtil.newUid();
            AppLogger.getInstance().log("扫会员动态码生成订单：" + saleState.orderUid);
            customerPayMoney = null;
            customerPayMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2);
            resetSaleStateFlags();
            submitPayment();
        } else {
            // 余额不足
            subsidyStatistics = null;
            changeAmount = BigDecimal.ZERO;
            AppState.sellingManager.sellingData.payMethods.clear();
            showPayError(getString(R.string.customer_balance_not_enough));
            WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.customer_balance_not_enough);
            dialog.setSingleButton(false);
            dialog.show(this);
            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(0);
            BusProvider.getInstance().post(customerEvent);
        }
    }

    /**
     * 确认后提交流入
     */
    private void confirmFlowIn(ArrayList items, boolean forceStock,
                               String remarks, BigDecimal largessRate, boolean minusStock, boolean smallReceipt) {
        // A non-empty item list is first confirmed through PrintHelper, and only after that
        // confirmation does flow-in run. An empty list goes straight to the same startSyncCheckout
        // call.
        if (ListUtil.isNotEmpty(items)) {
            PrintHelper.confirmThen(this, items, () -> flowInStock(forceStock, remarks, largessRate, minusStock));
        } else {
            startSyncCheckout(forceStock, null, "flow-in", remarks, largessRate,
                    AppState.sellingManager.orderUid, minusStock);
        }
    }


    /**
     * 处理当前选中的商品条目
     */
    private void selectProductForEdit() {
        // The value is used as an item index, and -1 means nothing is selected.
        int idx = getCurrentFragmentCount();
        if (idx == -1) {
            showToast(R.string.not_select_product);
            return;
        }
        // Skipped while a fragment switch is in progress, but only after the no-selection toast
        // check.
        if (isSwitching) return;
        if (currentFragment instanceof MainSellFragment) {
            if (idx < AppState.sellingManager.itemList.size()) {
                ((MainSellFragment) currentFragment).selectItem(idx);
            }
        } else if (currentFragment instanceof MainSearchFragment) {
            // On the search fragment the selected item is logged through PaymentRecordHelper as a
            // removal and then taken out of the list, rather than opened.
            if (idx < AppState.sellingManager.sellingData.items.size()) {
                Product p = saleState.state.items.get(idx);
                PaymentRecordHelper.addRecord(p.getSdkProduct().getName(),p.getQty(),true,p);
                AppState.sellingManager.removeAt(idx);
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            if (idx < AppState.sellingManager.itemList.size()) {
                ((MainKeyScaleFragment) currentFragment).selectScaleItem(idx);
            }
        }
    }
    /**
     * 扫码叫号的扫码键收集与触发
     */
    private boolean onScanKeyEvent(KeyEvent event) {
        // 仅在商品详情页生效
        if (!(currentFragment instanceof ProductDetailFragmentNew) || event == null || !DeviceSettings.isScanKeyEnabled()) {
            clearScanBuffer();
            return false;
        }
        // On key press, a digit or space key triggers handling of a non-empty buffer, and a
        // printable character is buffered only if it keeps the text on track for the prefix. On
        // key release, only the release of a key that triggered handling is consumed. Example:
        // typing k, d, x buffers "kd", and then "kdx" matches neither the prefix nor an extension
        // of it, so the buffer is cleared and x passes through.
        int keyCode = event.getKeyCode();
        boolean isEnterOrDigit = KeyUtil.isDigitKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE;
        boolean enterOrDigitKey = isEnterOrDigit;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isCheckingMember && enterOrDigitKey) {
                isCheckingMember = false;
                return true;
            }
            return false;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (enterOrDigitKey) {
                if (scanBuffer.length() > 0) {
                    isCheckingMember = true;
                    boolean handled = handleScannedCode();
                    // isCheckingMember was set just before, so the press is consumed whenever the
                    // buffer was non-empty, unless the handling path cleared that flag.
                    if (handled || isCheckingMember) {
                        return true;
                    }
                }
                return false;
            }


            int unicodeChar = event.getUnicodeChar();
            if (unicodeChar == 0) { //其他按键, 在拼码过程中则当作扫码枪输入
                // Keys with no character are swallowed only while a candidate is being built, so
                // ordinary navigation keys still work.
                return scanBuffer.length() > 0;
            } else {
                char ch = (char) unicodeChar; //缓存扫码字符

                //判断当前是否在拼码中
                String scanTagPrefix = "kds://huacai?p=".toLowerCase();
                // A new candidate can start only with the prefix's first letter 'k', in either
                // case.
                if (scanBuffer.length() == 0 && Character.toLowerCase(ch) != scanTagPrefix.charAt(0)) {
                    //当前是普通手工录入或无关输入, 忽略
                    return false;
                }

                //当前在拼码中, 累积字符
                if (scanBuffer.length() == 0) {
                    AppLogger.getInstance().log(LOG_TAG, "商品详情页扫码叫号候选开始");
                }
                scanBuffer.append(ch);

                String bufferStr = scanBuffer.toString().toLowerCase();
                // The candidate survives while it is still a prefix of the tag or already extends
                // past it with the tag at its start.
                if (!scanTagPrefix.startsWith(bufferStr) && !bufferStr.startsWith(scanTagPrefix)) {
                    AppLogger.getInstance().log(LOG_TAG, "商品详情页扫码叫号候选丢弃，buffer=", scanBuffer.toString());
                    clearScanBuffer();
                    return false;
                }

                // Each accepted character pushes the pending timeout back by 200 ms, so only a
                // fast burst of characters stays in the buffer.
                mainHandler.removeCallbacks(scanTimeoutTask);
                mainHandler.postDelayed(scanTimeoutTask, 200);

                return true;
            }
        }
        return false;
    }

    /**
     * Shares the same tail as onUploadDoneForCashier: sale state flags are reset before the
     * handover check.
     */
    private void onSyncDoneForCashier(SdkCashier cashier) {
        resetSaleStateFlags();

        checkHandover(cashier); //检查交班
    }
    private void showForceHandoverDialog() {
        // The prompt shows only on a resumed, non-finishing activity with a logged-in cashier,
        // when HandoverChecker allows it and no prompt is already up.
        if (!isResumed || isFinishing() || handoverShowing) {
            return;
        }
        if (AppState.cashierData == null || AppState.cashierData.getLoginCashier() == null) {
            return;
        }
        if (!HandoverChecker.isAllowed()) {
            return;
        }

        handoverShowing = true;
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.force_handover_remind_msg);
        dialog.setSingleButton(false);
        dialog.setPositiveText(getString(R.string.menu_handover));
        // Neither tapping outside nor back closes it, so one of the three callbacks always clears
        // handoverShowing.
        dialog.setDismissOnTap(false);
        dialog.setCancelable(false);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                handoverShowing = false;
            }

            @Override
            public void onConfirm(Intent data) {
                handoverShowing = false;
                // The login cashier is read again at confirm time, not captured when the dialog
                // was built.
                goToHandover(AppState.cashierData.getLoginCashier());
            }

            @Override
            public void onDismiss() {
                handoverShowing = false;
            }
        });
        dialog.show(this);
    }
    private void startPayQrcode() {
        // For the "landiERP" brand the landi helper is started and a message is shown instead of
        // opening the QR code screen, which is otherwise opened for a result with request code
        // 12355.
        if ("landiERP".equals(GlobalConfig.brand)) {
            ManagerApp.landiHelper.start(this);
            showToast("找不到相关的支付方式!");
        } else {
            Intent intent = new Intent(this, HysPayQrcodeActivity.class);
            this.startActivityForResult(intent, 12355);
        }

    }
    private boolean handleScannedCode() {
        // The timeout is cancelled and the buffer cleared before the code is handled, so any
        // further keys start a fresh candidate.
        mainHandler.removeCallbacks(scanTimeoutTask);
        String scanTag = scanBuffer.toString().trim();
        clearScanBuffer();
        String scanTagPrefix = "kds://huacai?p=".toLowerCase();
        if (!TextUtils.isEmpty(scanTag) && scanTag.toLowerCase().startsWith(scanTagPrefix) && scanTag.length() > 15) {
            String markNo = scanTag.substring(15);
            boolean handled = handleKdsUri("kds://huacai?p=" + markNo);
            AppLogger.getInstance().log(LOG_TAG, "商品详情页扫码叫号触发，markNo=", markNo, "，handled=", handled);
            return handled;
        } else if (!TextUtils.isEmpty(scanTag)) {
            AppLogger.getInstance().log(LOG_TAG, "商品详情页扫码叫号候选超时丢弃，scanString=", scanTag);
        }
        return false;
    }
    private void onUploadDoneForCashier(SdkCashier cashier) {
        resetSaleStateFlags();

        checkHandover(cashier); //检查交班
    }
    /**
     * Loops on the calling thread until isSoundEnabled is false, and posts the finishing callback
     * back with runOnUiThread. Progress depends on OrderUploader.upload and deleteReversed
     * changing what the counts and queries return on the next pass.
     */
    private void uploadPendingOrders(final SdkCashier cashier) {
        while (isSoundEnabled) {
            // Reversed tickets are cleared only once nothing in send states 1 or 6 is left to
            // upload. When neither kind remains, the upload-done callback ends the loop.
            if(cashRegisterState.countUploadable(1) <= 0 && cashRegisterState.countUploadable(6) <= 0){
                if(cashRegisterState.countReversedPending() > 0){
                    OrderUploader.deleteReversed(cashRegisterState.queryTickets("reversed=? AND (sentState=? OR sentState=?)",
                            new String[]{"1","8","5"}));
                }else{
                    isSoundEnabled = false;
                    runOnUiThread(() -> onUploadDoneForCashier(cashier));
                }
                continue;
            }

            // At most 20 ticket adds are read per pass, limited to those with an upload count
            // under 10 in send state 1 or 6.
            List needSendTicketAdd = cashRegisterState.readTicketAdds("uploadCount<10 AND (sentState=? OR sentState=?)",
                    new String[]{"1","6"}, 20);
            List sendList = new LinkedList<>();
            if(needSendTicketAdd.size() > 20){
                sendList = needSendTicketAdd.subList(0,20);
            }else if(needSendTicketAdd.size() > 0){
                sendList = needSendTicketAdd;
            }
            if(sendList.size() > 0){
                OrderUploader.upload(sendList);
                continue;
            }else{
                // When the counts still show uploadable tickets but none meet the read filter, the
                // loop stops through the sync-done callback instead.
                isSoundEnabled = false;
                runOnUiThread(() -> onSyncDoneForCashier(cashier));
                continue;
            }
        }
    }
    private void showDeliverGoodsTypeDialog(DeliverGoodsType deliverGoodsType, String orderNo, String platformName) {
        List<DeliverGoodsType.CargoTypesBean> data = deliverGoodsType.getCargoTypes();
        // The cargo types are copied into an ArrayList for newInstance, and the callback is
        // attached after show is called.
        ArrayList<DeliverGoodsType.CargoTypesBean> arrayList = new ArrayList<>();
        arrayList.addAll(data);

        BaseDialogFragment fragment = DeliverGoodsTypeFragment.newInstance(arrayList);

        fragment.show(fragmentHost);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(Intent data) {
                int cargoType = data.getIntExtra("type_id", -1);
                boolean isDefault = data.getBooleanExtra("checkDefault", false);


                // When marked as default, the chosen cargo type is remembered for the matching one
                // of the two enum platforms, both in DeviceSettings and in GlobalConfig. The
                // order's cargo is updated in every case.
                if (isDefault) {
                    if (platformName.equals(Productorder.LogisticsPlatform.ShunFeng.name())) {
                        DeviceSettings.setShunFengType(cargoType);
                        GlobalConfig.shunFengCargoType = cargoType;
                    } else if (platformName.equals(Productorder.LogisticsPlatform.ShanSong.name())) {
                        DeviceSettings.setShanSongType(cargoType);
                        GlobalConfig.shanSongCargoType = cargoType;
                    }
                }

                updateOrderCargo(cargoType, orderNo);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * productRequest must already be set. Remarks, both delivery times and the current time are
     * written onto it before it is either submitted now or stored locally.
     */
    private void saveDeliveryRemarks(String remarks, String specifiedTime, String arrivalTime, boolean submitNow) {
        productRequest.setRemarks(remarks);
        productRequest.setSpecifiedDeliveryTime(specifiedTime);
        productRequest.setSpecifiedArriveTime(arrivalTime);
        productRequest.setDatetime(DateUtil.getDateTimeStr());

        if (submitNow) {
            submitProductRequest(productRequest);
        } else {
            // 暂不提交，先保存到本地
            productRequest.setIsSent(0);
            // 直接向数据库添加新单
            ProductRequestDao.getInstance().insertRequest(productRequest);
            // Posts a ProductOperationEvent of type 2 with result 1 so that subscribers learn of
            // the locally saved request. The field is then cleared so the next request starts
            // fresh.
            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(2);
            productOperationEvent.setResult(1);
            BusProvider.getInstance().post(productOperationEvent);
            productRequest = null;
        }
    }



}
