/*
 * Hosts the main selling screen and coordinates what happens around it: reloading fragments after
 * settings change, holding and reloading hang orders, member-balance payment with password or SMS
 * checks, hand-off to the online payment screen, Alipay touch plugin checks, and USB device
 * connection. Several fields are snapshots of GlobalConfig taken when the activity is created;
 * reinitAfterSettingReturn compares them with the live config and restarts the activity or resets
 * fragment views when they differ. Checkout state is shared through cachedAmount,
 * customerPayMoney, isOnlinePaying and the order uid. checkoutWithCustomerAuth splits the amount
 * first, then getCustomerAuthType decides whether a dialog runs before onPayOk or startOnlinePay.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.UsbDeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.config.AppState;
import app.config.GlobalConfig;

import app.hang.DeviceSettings;
import app.hang.HangReceiptManager;
import app.db.FeatureSwitch;
import app.db.PromotionComboDao;

import app.checkout.surcharge.MarkNoGenerator;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;

import app.takeout.OnlinePayApi;
import app.takeout.SubsidyApi;
import app.sell.SellFragmentHelper;
import app.dialog.DialogManager;
import einvoice.InvoiceService;
import logging.AppLog;
import product.ProductEventReporter;
import logger.AppLogger;
import alipaytouch.AlipayTouchHelper;
import usb.UsbDeviceHelper;
import takeaway.TakeoutHelper;
import resources.ImageOptions;
import panel.SellPanel;

/**
 * 主页面activity
 */
public class MainActivity extends BaseActivity implements HangController.HangListener {

    /**
     * Static, so it is shared by every instance; hangWithMark passes it as the preset mark number
     * in the hang input dialog.
     */
    public static String hangMarkNoDefault = "";

    /**
     * Besides hosting content, it is the view used to hide the soft keyboard and the handler that
     * scheduleIdleTimeout posts adLoopRunnable on.
     */
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.id.content_ll)
    FrameLayout contentLayout;

    /**
     * Read for its customer in fetchSubsidies, its markNo in getMarkNo and its items in
     * startPayActivity.
     */
    SellingData cart;

    /**
     * Its orderUid gets a freshly generated uid right before each onPayOk call in
     * checkoutWithCustomerAuth.
     */
    SellingManager saleState;

    private String flowRemark;

    private List<PassProduct> passProducts;


    private boolean needsRefresh = false;

    /**
     * Layout type seen at creation; if settings change it, reinitAfterSettingReturn restarts the
     * activity.
     */
    private int defaultMode = GlobalConfig.mainLayoutType;

    private int ctrlKeyState;

    private int selectedIndex = -1;

    /**
     * Dropped when the work mode changes on return from settings, so a panel built for the old
     * mode is not reused.
     */
    private SellPanel cachedSellPanel;

    private MutiCodeToCustomer multiCodeCustomer = null;

    private boolean isSyncing = false;

    /**
     * Plugin package names still to install; setPendingPluginNames refills it and only ever adds
     * non-empty names.
     */
    private final LinkedList<String> pendingTags = new LinkedList<>();

    /**
     * Reset to false by setPendingPluginNames just before installPendingPlugins starts a new
     * round.
     */
    private boolean hasPendingInstall = false;

    /**
     * isLogoPathValid is true only when this is non-empty and the package is installed.
     */
    private String currentPluginPackage = null;

    private boolean dialogShowing = false;

    /**
     * Reset to 0 whenever a new plugin list is queued.
     */
    private int retryCount2 = 0;

    /**
     * Set on the first pass through checkAlipayTouch, so later calls on this instance only log and
     * return.
     */
    private boolean alipayTouchChecked = false;

    private HangController mainPresenter;

    private boolean handoverShowing = false;

    public boolean customerChanged = false;

    /**
     * Exists only while the work mode is 3 after a settings return; reinitAfterSettingReturn
     * dismisses or destroys it and sets it to null in other cases.
     */
    private HangManager hangManager;

    /**
     * Work mode last applied; when GlobalConfig.workMode differs, the sell list is refreshed and
     * cachedSellPanel is cleared before this is updated.
     */
    public int appMode = GlobalConfig.workMode;

    /**
     * Together with the next three fields, a creation-time snapshot; any mismatch after settings
     * makes the activity restart itself.
     */
    private int savedModeCode = GlobalConfig.modeCode;

    private boolean isKdsMode = GlobalConfig.kdsMode;

    private boolean isTakeOutEnabled = GlobalConfig.takeOutEnabled;

    private boolean savedTouchMode = DeviceSettings.isTouchMode();

    /**
     * When true, the sell list refresh is skipped during the settings return.
     */
    private boolean refreshOnResume = false;

    /**
     * Passed unchanged into the PaymentPayRequest built by startPayActivity.
     */
    private SdkCustomerPayMethod customerPayMethod;

    /**
     * Amount still to be paid. checkoutWithCustomerAuth lowers it by the member balance, and the
     * remainder is what the online payment request carries.
     */
    BigDecimal cachedAmount;

    /**
     * Set true when PayActivity is launched and false when the member password dialog is
     * cancelled.
     */
    private boolean isOnlinePaying;

    /**
     * Part of the bill covered by the member balance, set in checkoutWithCustomerAuth.
     */
    BigDecimal customerPayMoney;
    /**
     * First argument of the PaymentPayRequest sent to PayActivity.
     */
    private String onlinePayCode;

    /**
     * Re-applies configuration after returning from settings. Mode code, KDS mode, layout type,
     * take-out switch and touch mode are checked in that order. The first mismatch updates its
     * snapshot, finishes, and relaunches with the same intent, so no later step runs. Otherwise
     * the current fragment's views are reset for the new work mode, and mode-specific services and
     * the hang manager are started or stopped.
     */
    private void reinitAfterSettingReturn() {
        AppLogger.getInstance().info(logTag + "backFromSettingReInit");
        if (savedModeCode != GlobalConfig.modeCode || isKdsMode != GlobalConfig.kdsMode) {
            savedModeCode = GlobalConfig.modeCode;
            isKdsMode = GlobalConfig.kdsMode;

            // Reusing getIntent keeps the original extras for the relaunched activity.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        } else if (defaultMode != GlobalConfig.mainLayoutType) {
            defaultMode = GlobalConfig.mainLayoutType;

            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        } else if (isTakeOutEnabled != GlobalConfig.takeOutEnabled) {
            isTakeOutEnabled = GlobalConfig.takeOutEnabled;

            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        } else if (savedTouchMode != DeviceSettings.isTouchMode()) {
            savedTouchMode = DeviceSettings.isTouchMode();

            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        }

        // In work mode 4, views are only reset and the last-ticket info is hidden. Other modes
        // also reload and check products, show the last ticket and refresh panels.
        if (GlobalConfig.workMode == 4) {
            // An exact class match is used, so a subclass of MainSellFragment does not take this
            // branch.
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                // The hang manager is dismissed and released before the views are reset, and it is
                // re-created later only if the mode is 3.
                if (hangManager != null) {
                    hangManager.dismiss();
                    hangManager = null;
                }
                sellFragment.resetSellViews();

                sellFragment.setSellMode(GlobalConfig.workMode);

                SellFragmentHelper.hideLastTicketInfo(sellFragment);

            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                searchFragment.resetSearchViews();

                CheckoutUiHelper.applyLayout(searchFragment);

                searchFragment.setSearchMode(GlobalConfig.workMode);
            }
        } else {
            AppLog.i("onActivityResult SettingActivity currentFragment = " + currentFragment);
            refreshCartCounts();
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                if (hangManager != null) {
                    hangManager.dismiss();
                    hangManager = null;
                }
                sellFragment.resetSellViews();

                sellFragment.setSellMode(GlobalConfig.workMode);

                if (!refreshOnResume) {
                    sellFragment.refreshSellList(false, null);
                }

                sellFragment.reloadProducts();

                sellFragment.checkProducts();

                SellFragmentHelper.showLastTicketInfo(sellFragment);

                sellFragment.refreshPanels();

            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                searchFragment.resetSearchViews();

                CheckoutUiHelper.applyLayout(searchFragment);

                searchFragment.setSearchMode(GlobalConfig.workMode);

                searchFragment.reloadSearch();
            }

            // TakeoutHelper is stopped before it is started, so a running instance is restarted
            // rather than started twice.
            if (InvoiceService.canIssueInvoice()) {
                TakeoutHelper.getInstance().stop();
                TakeoutHelper.getInstance().start();
            }
        }

        // Compared with appMode, which still holds the mode from before settings. A change forces
        // a full sell-list refresh (true) before the new mode is recorded.
        if (GlobalConfig.workMode != appMode) {

            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshSellList(true, null);
            }

            appMode = GlobalConfig.workMode;

            cachedSellPanel = null;
        }

        ((ManagerApp) getApplication()).refreshConfig();
        // Mode services are started only for work mode 0, after the application config has been
        // refreshed.
        if (GlobalConfig.workMode == 0) {
            ((ManagerApp) getApplication()).startModeServices();
        }

        // The hang manager is created lazily for mode 3 and kept if it already exists; any other
        // mode destroys it.
        if (GlobalConfig.workMode == 3) {
            if (hangManager == null) {
                hangManager = new HangManager(MainActivity.this);
            }

        } else {
            if (hangManager != null) {
                hangManager.destroy();
                hangManager = null;
            }
        }
    }

    /**
     * 获取蚂蚁刷脸插件的名称
     *
     * @param pluginPkg 插件包名
     * @return 插件名称
     */
    private String getAlipayPluginName(String pluginPkg) {
        // The two known plugin package names map to their own display strings, and any other
        // package, including null, gets the default name.
        if ("com.alipay.zoloz.smile".equals(pluginPkg)) {
            return getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_name_smile);
        }

        if ("com.alipay.iot.service".equals(pluginPkg)) {
            return getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_name_iot);
        }

        return getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_name_default);
    }

    final void fetchSubsidies(SubsidyApi.SubsidyResultCallback callback) {
        // Subsidies are computed only when the cart has a customer and the feature switch is on.
        // Otherwise the callback is called at once with null, so callers get a result on both
        // paths.
        if (cart.customer != null && FeatureSwitch.getInstance().isEnabled()) {
            showLoading(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.calculating_subsidies));
            SubsidyApi.calculate(cart.customer, callback);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * 快捷键 切换选中的商品
     *
     * @param target 切换目标
     */
    private void changeFocusedProduct(int target) {
        // Returns without any effect when the operation is blocked.
        if (isOperationBlocked("MainActivity.changeFocusedProduct target=" + target)) {
            return;
        }

        // -1 means no product is selected, so the user is told and nothing moves.
        int prevIndex = getSelectedProductIndex();
        if (prevIndex == -1) {
            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.not_select_product);
            return;
        }

        final BaseFragment fragment = currentFragment;
        if (fragment instanceof MainSellFragment) {
            // On the sell fragment the index must fall inside the group list; out-of-range indexes
            // do nothing.
            if (prevIndex < AppState.sellingManager.groupProducts.size()) {
                final GroupProduct groupProduct = AppState.sellingManager.groupProducts.get(prevIndex);
                Product mainProduct = groupProduct.getMainProduct();
                // A group with a main product is added directly with the target. A group without
                // one is handled only if it is a promotion combo, and any other type does nothing.
                if (mainProduct != null) {
                    addProductWithSource(mainProduct, prevIndex, target);
                } else {
                    String comboName;
                    BigDecimal comboPrice;
                    BigDecimal comboPriceMax;
                    String defaultImagePath;

                    /*
                     * 添加套餐
                     */
                    if (groupProduct.getGroupType().equals("PROMOTION_COMBO")) {
                        // The group uid is the promotion rule uid, used both to find the combo
                        // group and to query its products.
                        Long comboUid = groupProduct.getGroupUid();

                        SdkPromotionComboGroup comboGroup = null;
                        // 查找对应的套餐组
                        for (SdkPromotionComboGroup group : AppState.sellingManager.comboGroups) {
                            if (group.getSdkPromotionRule().getUid() == comboUid.longValue()) {
                                comboGroup = group;
                                break;
                            }
                        }
                        // If no combo group has a matching rule uid, the user is told and the flow
                        // stops before any query.
                        if (comboGroup != null) {
                            comboName = comboGroup.getComboName();
                            comboPrice = comboGroup.getComboPrice();
                            comboPriceMax = comboGroup.getComboPriceMax();
                            defaultImagePath = comboGroup.getDefaultImagePath();
                        } else {
                            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.combo_not_exist);
                            return;
                        }

                        // 查询套餐对应商品
                        String where = "promotionRuleUid=?";
                        // The uid is turned into a string for the query argument.
                        String[] whereArgs = {comboUid + ""};
                        List productCombos = PromotionComboDao.getInstance().query(where, whereArgs);
                        // A combo with no product rows cannot be offered, so it stops here with a
                        // message.
                        if (productCombos.size() == 0) {
                            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.combo_product_not_exist);
                            return;
                        } else {
                            AppLog.i("comboGroup = " + comboGroup);

                            // The combo products are stored in the selling data before the picker
                            // opens, so the picker and later steps read the same list.
                            AppState.sellingManager.sellingData.comboProducts = productCombos;
                            showComboSelect(comboName, productCombos, comboPrice, comboPriceMax, prevIndex, defaultImagePath);
                            return;
                        }
                    }

                }
            }
        } else if (fragment instanceof MainKeyScaleFragment) {
            // On the key-scale fragment the fragment moves its own focus; nothing is added here.
            if (prevIndex < AppState.sellingManager.groupProducts.size()) {
                ((MainKeyScaleFragment) currentFragment).moveProductFocus(prevIndex, target);
            }
        } else {
            // Other fragments index the plain product list with the same selected index.
            Product product = AppState.sellingManager.sellingData.products.get(prevIndex);
            addProductWithSource(product, prevIndex, target);
        }
    }

    /**
     * 跳转到支付界面
     */
    private void goToPayFragment() {

        // Replaces the current fragment with the pay fragment, hides the keyboard, then reports
        // the checkout event with the current customer and flushes it at once.
        AppLogger.getInstance().info(logTag + "checkout go2PayFragment");

        replaceFragment(DialogManager.instance.createPayFragment());

        ClickUtil.hideSoftInput(contentLayout);

        ProductEventReporter.getInstance().report(11000004L, AppState.sellingManager.sellingData.customer);
        ProductEventReporter.getInstance().flush();
    }

    /**
     * 显示挂单备注弹窗
     */
    private void showHangMarkDialog() {
        // Opens the mark dialog with empty number and name and mode 1.
        HangMarkNoInputFragment hangMarkNoInputFragment = HangMarkNoInputFragment.newInstance("", "", 1);
        hangMarkNoInputFragment.setOnMarkNoInputListener(new HangMarkNoInputFragment.OnMarkNoInputListener() {
            @Override
            public void onInput(String no, String name, SdkGuider guider) {
                // 挂单备注
                SellingData sellingData = AppState.sellingManager.sellingData;
                // The entered number and name are written to the selling data before paying, so
                // the payment flow sees them.
                sellingData.markNo = no;
                sellingData.markName = name;

                // The dialog is popped first so it is gone before the QR-code or regular payment
                // screen opens.
                onBackPressed();
                if (GlobalConfig.payByQrcode) {
                    startPayQrcode();
                } else {
                    goToPay();
                }

            }
        });

        showFragment(hangMarkNoInputFragment);
    }

    /**
     * Folds the device events into one status starting from 1. A device-5 event of type 3 returns
     * 3 at once, and one of type 5 sets 5. A device-0 event overwrites the result with its own
     * type, and type 3 or 4 becomes 5 and ends the scan. Example: device 0 type 2, then device 5
     * type 5, gives 5. Device 5 type 5, then device 0 type 1, gives 1, because the later device-0
     * event overwrites it.
     */
    public static int getDeviceEventStatus() {
        int result = 1;
        for (DeviceEvent deviceEvent : AppState.deviceEvents) {
            if (deviceEvent == null) {
                continue;
            }

            int deviceType = deviceEvent.getDevice();
            if (deviceType == 5) {
                if (deviceEvent.getType() == 3) {
                    return 3;
                }

                if (deviceEvent.getType() == 5) {
                    result = 5;
                }
            }

            // Device-5 events stop here, so only device-0 events reach the overwrite below; null
            // entries were already skipped.
            if (deviceType != 0) {
                continue;
            }

            result = deviceEvent.getType();
            if (result == 3 || result == 4) {
                result = 5;
                break;
            }
        }

        return result;
    }

    /**
     * 出库业务
     */
    private void showFlowOutRemark() {
        // Without a pending flow-out order there is nothing to confirm.
        if (AppState.flowOutOrder == null) {
            return;
        }
        PopupRemark spv = PopupRemark.newInstance("", getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.flow_out_commit), getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.flow_out_direct));
        spv.setInputType(16);
        // Only return-out orders (a non-zero flag) get the reason list and the reason hint.
        if (AppState.flowOutOrder.getIsReturnOut().intValue() != 0) {
            spv.setReasons(GlobalConfig.flowOutReasons);
            spv.setHint(ImageOptions.getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.str_stock_flow_reason));
        }
        // Whatever the remark popup returns is passed straight to stockFlowOut.
        spv.setOnRemarkListener((text, type, showRemark) -> MainActivity.this.stockFlowOut(text, type, showRemark));
        showFragment(spv);
    }


    private void scheduleIdleTimeout() {

        // The pending callback is always removed first, so repeated calls restart the countdown
        // instead of stacking, and a disabled ad loop leaves nothing queued.
        contentLayout.removeCallbacks(adLoopRunnable);

        if (!GlobalConfig.adLoopEnabled) {
            return;
        }

        // The ad loop starts after 30000 ms with no further call here.
        contentLayout.postDelayed(adLoopRunnable, 30000L);
    }

    private void processHangReceipts() {
        // 所有挂单单号相同时一并载入，否则按单张挂单打开
        if (GlobalConfig.cashierMode == 7 && GlobalConfig.mergeSameMarkNo && AppState.hangReceipts.size() > 0) {
            final HangReceipt first = AppState.hangReceipts.get(0);
            final List<HangReceipt> hangReceipts = new LinkedList<>();
            for (HangReceipt hangReceipt : AppState.hangReceipts) {
                if (hangReceipt.getMarkNO().equalsIgnoreCase(first.getMarkNO())) {
                    hangReceipts.add(hangReceipt);
                } else {
                    hangReceipts.clear();
                    openHangReceipt();
                    return;
                }
            }

            // The customer is refreshed after loading, since the loaded receipts can carry one.
            HangReceiptManager.loadHangReceipts(hangReceipts);
            refreshCustomer();

        } else {
            // 打开一条挂单
            openHangReceipt();
        }
    }

    /**
     * 是否是联迪机器
     *
     * @return true-是联迪 false-不是
     */
    private boolean isLandiDevice() {
        // True for the exact build brand "LANDI" or for any of four flavor names, compared
        // ignoring case.
        return "LANDI".equals(Build.BRAND) ||
                "landi".equalsIgnoreCase(GlobalConfig.appType) ||
                "yimin".equalsIgnoreCase(GlobalConfig.appType) ||
                "valririoYimin".equalsIgnoreCase(GlobalConfig.appType) ||
                "landiERP".equalsIgnoreCase(GlobalConfig.appType);
    }

    /**
     * 记录待安装的刷脸插件包名并开始安装
     *
     * @param pluginNames 刷脸所需的插件包名集合
     */
    private void setPendingPluginNames(List<String> pluginNames) {
        // Each call starts a fresh round: old names are cleared and the retry count goes back to
        // 0. Empty names are dropped, and an empty result starts no install.
        pendingTags.clear();
        retryCount2 = 0;
        for (String pgkName : pluginNames) {
            if (!TextUtils.isEmpty(pgkName)) {
                pendingTags.add(pgkName);
            }
        }

        if (pendingTags.isEmpty()) {
            return;
        }

        // The pending flag is cleared before the install routine runs on the new queue.
        hasPendingInstall = false;
        installPendingPlugins();
    }

    /**
     * 当前插件包名不为空且已安装
     */
    private boolean isLogoPathValid() {
        return !TextUtils.isEmpty(currentPluginPackage) && ClickUtil.isAppInstalled(currentPluginPackage);
    }

    /**
     * 无名称挂单或免输入名称，挂单生成流水号做为名称
     */
    private void hangWithMark() {
        // Cashier modes 0, 7 and 1 with automatic mark numbers skip the dialog and hang under a
        // generated serial number. All other cases ask through the dialog.
        int posMode = GlobalConfig.cashierMode;

        boolean isOldCashierWithBarcode = (posMode == 0 || posMode == 7 || posMode == 1) && GlobalConfig.autoMarkNo;
        if (isOldCashierWithBarcode) {
            // 返回 String格式的流水号
            String no = HangMarkNoInputFragment.generateMarkNo();
            resumeHangOrder(no, null, null);
        } else {
            // The dialog gets 1 when input is required and 0 when it may be skipped, with
            // hangMarkNoDefault preset.
            boolean forceInput = !GlobalConfig.skipMarkNoInput;
            HangMarkNoInputFragment hangMarkNoInputFragment = HangMarkNoInputFragment.newHangInstance("", hangMarkNoDefault, forceInput ? 1 : 0, true);
            hangMarkNoInputFragment.setOnMarkNoInputListener(new HangMarkNoInputFragment.OnMarkNoInputListener() {
                @Override
                public void onInput(String no, String name, SdkGuider guider) {
                    // The dialog is closed before the hang order is resumed with the entered
                    // number, name and guider.
                    onBackPressed();

                    resumeHangOrder(no, name, guider);
                }
            });

            showFragment(hangMarkNoInputFragment);
        }
    }

    /**
     * 检查支付宝刷脸是否能使用
     *
     */
    private void checkAlipayTouch() {
        // Unsupported devices do nothing. The checked flag is set before any work, so a second
        // call only logs.
        if (!AlipayTouchHelper.isSupported()) {
            return;
        }

        if (alipayTouchChecked) {
            AppLogger.getInstance().info("\u652f\u4ed8\u5b9d\u78b0\u4e00\u78b0-already checkAlipayTouch return");

            return;
        }
        alipayTouchChecked = true;

        // Both plugin packages must be installed to count as installed.
        boolean touchInstalled = ClickUtil.isAppInstalled("com.alipay.zoloz.smile")
                && ClickUtil.isAppInstalled("com.alipay.iot.service");

        /*
         * 联迪设备不走在线安装插件流程
         */
        if (isLandiDevice()) {
            // On these devices no online install is attempted; the touch service starts only if
            // both plugins are present.
            if (touchInstalled) {
                AlipayTouchHelper.startTouchService();
            }
            return;
        }

        // With the plugins present the installed hook runs, and the flow continues to the
        // online-install check.
        if (touchInstalled) {
            onAlipayTouchPluginsInstalled();
        }

        // With online install off, the service starts only if the plugins are present, and no
        // plugin check runs.
        if (!DeviceSettings.isAlipayTouchOnlineInstall()) {
            if (touchInstalled) {
                AlipayTouchHelper.startTouchService();
            }
            return;
        }

        // Only the missing-plugins callback acts; success and failure are ignored.
        AlipayTouchHelper.checkPlugins(this, new AlipayTouchHelper.AlipayTouchCallback() {
            @Override
            public void onPluginsMissing(@Nullable String pkgName, List<String> missingPlugins) {
                // 没有缺失插件信息，直接返回
                if (ListUtil.isEmpty(missingPlugins)) {
                    return;
                }

                // 未开启在线安装插件
                if (!DeviceSettings.isAlipayTouchOnlineInstall()) {
                    return;
                }

                incrementCounter();

                List<String> pluginNames = new ArrayList<>(2);
                // Each missing package is passed through formatScannedCode, and empty or repeated
                // results are left out of the listed names.
                for (String mPkgName : missingPlugins) {
                    String name = formatScannedCode(mPkgName);
                    if (TextUtils.isEmpty(name) || pluginNames.contains(name)) {
                        continue;
                    }

                    pluginNames.add(name);
                }

                String message = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_missing);
                // If no names survive, the generic missing-plugin message is kept; otherwise the
                // names are joined into it.
                message = ListUtil.isNotEmpty(pluginNames) ? getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_missing_with_names, TextUtils.join("\u3001", pluginNames)) : message;
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(message);
                // With no cancel button and no back-cancel, confirming is the only way to close
                // the dialog.
                warningDialogFragment.setHideCancel(true);
                warningDialogFragment.setPositiveText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Process.R.string.alipay_touch_plugin_install_now));
                warningDialogFragment.setCancelable(false);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {

                    @Override
                    public void onConfirm(@Nullable Intent intent) {
                        // The raw package list, not the display names, is queued for installation.
                        setPendingPluginNames(missingPlugins);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }

                });
                warningDialogFragment.show(MainActivity.this);
            }

            @Override
            public void onSuccess(String s, String s1) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * 是否是低收入订单
     */
    private boolean isLowIncomeWaimai(ProductOrderAndItems order) {
        // Only the two take-out order kinds checked here can be low-income; all others return
        // false.
        if (!(order.isMeituanWaimai() || order.isElemeWaimai())) {
            return false;
        }
        boolean result = false;

        ProductOrderTakeAwayInfo takeAwayInfo = order.getTakeAwayInfo();

        // True only when the check is enabled, take-out info exists, and its low-income value
        // equals 1.
        if (DeviceSettings.isLowIncomeOrderCheckEnabled() && (takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null)) {
            boolean isLowIncomeOrder = takeAwayInfo.getLowIncomeOrder() == 1;
            if (isLowIncomeOrder) {
                return true;
            }
        }

        return result;
    }

    /**
     * 出售时检验会员卡的权限
     */
    final void checkoutWithCustomerAuth(boolean isMp) {
        // Splits the due amount between member balance and online payment. Example: 50 due with a
        // 30 balance gives customerPayMoney 30 and 20 left. With an 80 balance it gives 50 and 0
        // left. It then checks the member or goes online as needed.
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;

        BigDecimal customerMoney = customer.getMoney();

        if (customerMoney.compareTo(cachedAmount) >= 0) {
            customerPayMoney = cachedAmount;
            cachedAmount = BigDecimal.ZERO;
        } else {
            customerPayMoney = customerMoney;
            cachedAmount = cachedAmount.subtract(customerMoney);
        }

        // 会员支付验证类型，-1 无需验证，0 密码，1 短信，2 密码+短信
        int authType = getCustomerAuthType();

        // 需要验证且会员余额有支付金额，或仍有剩余待付金额
        if ((authType >= 0 && customerPayMoney.compareTo(BigDecimal.ZERO) != 0) || cachedAmount.compareTo(BigDecimal.ZERO) != 0) {

            // Verification runs first, even when the balance covers nothing but an amount remains.
            // Success completes the order if nothing is left and otherwise continues to online
            // payment.
            if (authType >= 0) {
                DialogManager.showCustomerPasswordDialog(this, customer, authType, new CustomerPasswordDialogFragment.OnVerifyListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling clears the online-paying flag and resets the sell state under
                        // a logged reason.
                        isOnlinePaying = false;

                        resetSellState(logTag + "AuthCodeToCustomerPwdCancel");
                    }

                    @Override
                    public void onVerified() {
                        if (cachedAmount.compareTo(BigDecimal.ZERO) == 0) {
                            saleState.orderUid = DecimalUtil.generateUid();
                            onPayOk();
                        } else {
                            startOnlinePay(isMp);
                        }
                    }
                });
            } else {
                startOnlinePay(isMp);
            }
        } else {
            // A fresh uid is assigned right before onPayOk, so every completed order gets its own
            // uid.
            saleState.orderUid = DecimalUtil.generateUid();
            onPayOk();
        }
    }

    private void checkUsbDevices() {
        // Two passes over the attached devices: the first logs all of them, and the second
        // connects only the first supported one, then stops.
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Set<String> usbDeviceNames = deviceList.keySet();

        // 记录所有已连接的USB设备
        for (String deviceName : usbDeviceNames) {
            UsbDevice usbDevice = deviceList.get(deviceName);
            if (usbDevice == null) {
                continue;
            }

            AppLogger.getInstance().debug("检测到usb设备 " + UsbDeviceUtil.describe(usbDevice));
        }

        for (String deviceName : usbDeviceNames) {
            UsbDevice usbDevice = deviceList.get(deviceName);
            if (usbDevice == null) {
                continue;
            }

            if (!UsbDeviceUtil.isSupportedDevice(usbDevice)) {
                continue;
            }

            UsbDeviceHelper.connect(usbDevice, 11);
            break;
        }
    }


    /**
     * 会员支付验证类型
     *
     * @return -1 无需验证，0 密码验证，1 短信验证，2 密码+短信验证
     */
    private int getCustomerAuthType() {
        SdkCustomer customer = AppState.sellingManager.sellingData.customer;

        // Two rule sets apply, depending on whether verify-config entities are supported. With
        // support, the password rule needs a stored customer password and then follows the card or
        // input source config, falling back to the synced pay-auth option. Without support, SMS
        // verification needs both the card and input flags set.
        boolean hasEntity = DeviceUtil.supportsCustomerVerifyConfig();

        boolean isSwitchOpen; // 是否需要验证
        boolean hasPwdRule;   // 是否需要密码验证
        boolean hasSmsRule;   // 是否需要短信验证
        if (hasEntity) {
            // 会员设置过支付密码时才检查密码验证
            if (!StringUtil2.isNotEmpty(customer.getPassword())) {
                hasPwdRule = false;
            } else if (GlobalConfig.customerPwdVerifyConfig != null) {
                hasPwdRule = AppState.customerFromCard
                        ? GlobalConfig.customerPwdVerifyConfig.getFromCard() == 1
                        : GlobalConfig.customerPwdVerifyConfig.getFromInput() == 1;
            } else {
                hasPwdRule = AppState.userOption != null && AppState.userOption.getCustomerPayAuth() == 1;
            }

            hasSmsRule = GlobalConfig.customerSmsVerifyConfig != null
                    && (AppState.customerFromCard
                    ? GlobalConfig.customerSmsVerifyConfig.getFromCardSms() == 1
                    : GlobalConfig.customerSmsVerifyConfig.getFromInputSms() == 1);
        } else {
            hasPwdRule = AppState.userOption != null
                    && AppState.userOption.getCustomerPayAuth() == 1
                    && StringUtil2.isNotEmpty(customer.getPassword());
            CustomerConsumeSmsVerifyConfig p = GlobalConfig.customerSmsVerifyConfig;
            hasSmsRule = p != null
                    && p.getFromInputSms() == 1
                    && p.getFromCardSms() == 1;
        }
        isSwitchOpen = hasPwdRule || hasSmsRule;

        int authType;

        // Both rules give 2, password only gives 0, SMS only gives 1, and neither gives -1.
        if (isSwitchOpen) {
            if (hasPwdRule && hasSmsRule) {
                authType = 2;
            } else if (!hasSmsRule) {
                authType = 0;
            } else {
                authType = 1;
            }
        } else {
            authType = -1;
        }

        return authType;
    }

    private String getMarkNo() {
        String markNo;
        // A missing mark number or "0" counts as none, and a new one is generated.
        if (cart.markNo != null && !cart.markNo.equals("0")) {
            markNo = cart.markNo;
        } else {
            markNo = MarkNoGenerator.generate();
        }

        return markNo;
    }

    private void startPayActivity() {
        // The flag is set before launch, so the payment is marked in progress while PayActivity is
        // open.
        isOnlinePaying = true;

        Intent intent = new Intent(MainActivity.this, PayActivity.class);
        List<AliPayProductItem> productItems = OnlinePayApi.toProductItems(cart.items);

        CashierData cashierData = AppState.cashierData;
        // The cashier number is null when there is no cashier data or no logged-in cashier.
        String cashierNo = cashierData != null && cashierData.getLoginCashier() != null
                ? AppState.cashierData.getLoginCashier().getJobNumber()
                : null;

        // The request carries the order uid from the settings flags and the remaining
        // cachedAmount, not the full bill.
        PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, customerPayMethod, AppState.sellingManager.orderUid, cachedAmount, productItems, cashierNo);

        paymentPayRequest.setBillInfo(OnlinePayApi.getBillInfo());
        intent.putExtra("paymentPayRequest", paymentPayRequest);
        // The result comes back through onActivityResult under request code 6030.
        startActivityForResult(intent, 6030);
    }

    /**
     * 判断销售界面是否正常
     */
    private boolean isSellFragmentReady() {
        // True only when the sell fragment is current, its checkout panel exists, and the panel
        // reports ready.
        if (currentFragment instanceof MainSellFragment) {
            MainSellFragment fragment = (MainSellFragment) currentFragment;
            if (fragment.checkoutPanel != null) {
                return fragment.checkoutPanel.isReady();
            }
        }

        return false;
    }


}
