/*
 * Routes the point-of-sale main screen's menu entries, order hanging, shift handover and deferred
 * startup work through shared global selling state. handleMenuAction maps a numeric menu id to an
 * action. Many actions first check a permission through the login cashier or AppState.hasAuth;
 * when they need to, they show an AuthDialogFragment whose onAuthorized callback runs the same
 * action afterwards. commitTableOrder and checkoutTable both work on AppState.sellingManager,
 * which holds the current hang receipt and sale state, and hand that receipt to HangReceiptManager
 * before PaymentRecordHelper saves it. onPendingTick runs deferred initialisation, replays a
 * pending menu action and re-posts a recent web order event on the bus.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.hardware.printer.oject.PackageLabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.debt.DebtRepaymentActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.yidong.YidongToken;

import app.checkout.surcharge.SellingManager;

import app.config.AppState;
import app.config.GlobalConfig;
import config.PrinterRegistry;

import customer.CustomerNavigator;

import app.db.DbHelper;
import app.db.TicketDao;

import env.BuildEnv;

import app.handover.LogoutHelper;

import app.hang.DeviceSettings;
import app.hang.HangReceiptManager;
import app.hang.NetworkUtil;
import app.hang.PaymentRecordHelper;

import helper.ActivityNavigator;
import helper.DesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import logging.AppLog;

import panel.SellPanelCache;

import search.SearchHelper;

import settings.CashierSettings;

import task.TaskScheduler;

import web.WebTokenRequester;

/**
 * Receives voice callbacks from HintPopup. currentFragment, tag and MainActivity.this, used throughout
 * below, are inherited rather than declared here.
 */
public class MainActivity extends BaseActivity implements HintPopup.OnVoiceCallback {
    private SellPanelCache sellPanelCache;
    HintPopup hintPopup;
    private HintPopup lastHintPopup;
    private HangManager hangManager;
    private String balancePromptTag;
    private long lastActionTime;
    private boolean cashDrawerChecked;
    private List<PassProduct> passProducts;
    SellingManager saleState;
    private List<CustomerPromotionCoupon> customerCoupons;
    private CashierSettings cashierHelper;
    private SearchHelper autoRefreshTask;
    private int lowIncomeSoundId;
    private BigDecimal pendingAmount;
    public boolean isMainFragment = true;
    private boolean dialogShowing = false;
    /**
     * The value -1 is what makes onPendingTick initialise the cashier settings, start the
     * auto-refresh task and switch the sale state on.
     */
    private int blockingType = -1;
    /**
     * At -1 onPendingTick replays nothing; any other value is passed to handleMenuAction as a menu
     * id.
     */
    private int selectedIndex = -1;
    private boolean isSyncing = false;
    private int retryCount = 0;
    private boolean isCheckoutBusy = false;
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private String currentPluginPackage = null;
    private boolean hasPendingSync = false;
    private boolean alipayTouchChecked = false;
    private boolean isMemberInit = false;
    /**
     * Copies GlobalConfig.currentMode once, when the activity object is built. The code below
     * reads GlobalConfig.currentMode directly, so it sees later mode changes that this int field
     * does not.
     */
    public int appMode = GlobalConfig.currentMode;
    /**
     * Shared TicketDao instance; goToHandover uses it to count work that is still waiting for
     * upload before choosing a path.
     */
    private TicketDao cashRegisterState = TicketDao.getInstance();
    private SdkCustomer currentCustomer = null;

    /**
     * 处理主界面菜单不同功能入口的点击事件，根据 id 转发到对应业务逻辑实现
     */
    public void handleMenuAction(int id) {
        // Cases cover ids 0 to 42 plus 105 to 108 and 203; any other id does nothing.
        // Permission-gated cases share one shape: when the check passes, the action runs at once,
        // otherwise an AuthDialogFragment for the same permission id is shown and onAuthorized
        // repeats the action. onCancel is always empty, so a cancelled dialog leaves the screen as
        // it was.
        switch (id) {
            case 0:     // 上下班
                // In modes 3 and 4, handover always goes through a dialog created with -1L, and
                // the cashier returned by onAuthorized is the one handed over. Other modes pass
                // the login cashier straight to goToHandover.
                if ((GlobalConfig.currentMode == 3 || GlobalConfig.currentMode == 4)) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            goToHandover(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                } else {
                    goToHandover(AppState.cashierData.getLoginCashier());
                }
                break;
            case 1:
                // sendPrintJob runs directly when the login cashier holds this permission id,
                // otherwise only after the dialog reports an authorized cashier.
                if (AppState.cashierData.getLoginCashier().hasAuth(1356752315528154852l)) {
                    sendPrintJob();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1356752315528154852l);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            sendPrintJob();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 2:     // 退货
                // The permission id for return mode comes from the login cashier's
                // getRefundModeAuth instead of a fixed constant.
                if (AppState.cashierData.getLoginCashier().hasRefundModeAuth()) {
                    enterReturnMode();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(AppState.cashierData.getLoginCashier().getRefundModeAuth());
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            enterReturnMode();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 3:     // 添加客户
                // With customers disabled, only a toast appears. Otherwise a false
                // AppState.hasAuth result puts the dialog first. Both routes start
                // CustomerAddActivity with request code 12348, so the result arrives under the
                // same code either way.
                if (!GlobalConfig.customerEnabled) {
                    showToast(getString(R.string.has_no_auth));
                } else {
                    if (!AppState.hasAuth(1369619075620716938L)) {
                        AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369619075620716938L);
                        dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                Intent intent = new Intent(MainActivity.this, CustomerAddActivity.class);
                                startActivityForResult(intent, 12348);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.show(this);
                    } else {
                        startActivityForResult(new Intent(this, CustomerAddActivity.class), 12348);
                    }
                }
                break;
            case 4:     // 历史订单
                // Mode 4 requires authorization and opens history orders for the authorizing
                // cashier through ActivityNavigator. Other modes start HistoryOrderActivityNew
                // directly, with request code 6012 and no cashier.
                if (GlobalConfig.currentMode == 4) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            ActivityNavigator.openHistoryOrders(MainActivity.this, cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                } else {
                    startActivityForResult(new Intent(this, HistoryOrderActivityNew.class), 6012);
                }
                break;
            case 5:
                openAddProduct(null);
                break;
            case 6:
                // Network-dependent cases return instead of breaking, which has the same effect
                // because nothing follows the switch.
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // 有未上传小票
                if (DbHelper.countUnuploadedTickets() > 0) {
                    WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning);
                    dialog.setSingleButton(true);
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(Intent intent) {

                        }
                    });
                    dialog.show(this);
                } else {
                    checkPaymentAuth(false);
                }
                break;
            case 7:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // 有未上传小票
                if (DbHelper.countUnuploadedTickets() > 0) {
                    WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.ticket_not_upload_warning);
                    dialog.setSingleButton(true);
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(Intent intent) {

                        }
                    });
                    dialog.show(this);
                } else {
                    checkPaymentAuth(true);
                }
                break;
            case 8:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // startFlowRequest is reached only when online, and either directly through the
                // login cashier's permission or through the dialog.
                if (AppState.cashierData.getLoginCashier().hasAuth(1393235742745002815L)) {
                    startFlowRequest();
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235742745002815L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            startFlowRequest();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 9:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                if (AppState.cashierData.getLoginCashier().hasAuth(1369620170904171735l)) {
                    // The chosen store is written to AppState.selectedSyncUser before
                    // selectFragmentMode(4) is called, so the mode switch happens with the new
                    // store already set.
                    PopupFlowOutStoreSelector popupFlowOutStoreSelector = PopupFlowOutStoreSelector.newInstance();
                    popupFlowOutStoreSelector.setStoreSelectCallback(new PopupFlowOutStoreSelector.StoreSelectCallback() {
                        @Override
                        public void onStoreSelected(SyncUser selectedSyncUser) {
                            AppState.selectedSyncUser = selectedSyncUser;
                            selectFragmentMode(4);
                        }
                    });
                    showFragment(popupFlowOutStoreSelector);
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1369620170904171735l);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            PopupFlowOutStoreSelector popupFlowOutStoreSelector = PopupFlowOutStoreSelector.newInstance();
                            popupFlowOutStoreSelector.setStoreSelectCallback(new PopupFlowOutStoreSelector.StoreSelectCallback() {
                                @Override
                                public void onStoreSelected(SyncUser selectedSyncUser) {
                                    AppState.selectedSyncUser = selectedSyncUser;
                                    // On the authorized path the mode is switched on the current
                                    // fragment itself, and only when its exact class is
                                    // MainSellFragment or MainSearchFragment; a subclass or any
                                    // other fragment keeps its mode. The direct path above calls
                                    // selectFragmentMode(4) instead.
                                    if (currentFragment.getClass() == MainSellFragment.class) {
                                        ((MainSellFragment) currentFragment).selectMode(4);
                                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                                        ((MainSearchFragment) currentFragment).selectMode(4);
                                    }
                                }
                            });
                            showFragment(popupFlowOutStoreSelector);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 10:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // Gift cards open with 0L once the network check passes.
                showGiftCard(0L);
                break;
            case 11:
                // A false AppState.hasAuth result puts the authorization dialog in front of
                // showOutBoundDialog; true opens it at once.
                if (!AppState.hasAuth(1401955886445701772l)) {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1401955886445701772l);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            showOutBoundDialog();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                } else {
                    showOutBoundDialog();
                }
                break;
            case 12:
                requireAuthForAction(null);
                break;
            case 13:
                viewHangRecords();
                break;
            case 14:
                adjustPrice();
                break;
            case 15:
                viewStock();
                break;
            case 16:
                if (!NetworkUtil.isConnected()) {
                    showNetError();
                    return;
                }

                // A true AppState.hasAuth result passes the login cashier to setCashier
                // directly; otherwise setCashier receives whichever cashier authorizes in the
                // dialog.
                if (AppState.hasAuth(1393235742745002816L)) {
                    setCashier(AppState.cashierData.getLoginCashier());
                } else {
                    AuthDialogFragment dialog = AuthDialogFragment.newInstance(1393235742745002816L);
                    dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            setCashier(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(this);
                }
                break;
            case 17:
                openLabelPrintMenu();
                break;
            case 18:
                showCashIncomeExpense();
                break;
            case 19:    // 切换语言
                showLanguageChoose(0, null);
                break;
            case 20:
                showAppointment();
                break;
            case 21:
                openPetArea();
                break;
            case 22:
                showPrepaidCardFragment();
                break;
            case 23:
                refreshCurrentFragment2();
                break;
            case 24:
                showVerificationFragment();
                break;
            case 25:
                openProductSearch();
                break;
            case 26:    // 需先设置标签打印机
                // Label mode needs a PackageLabelPrinter registered under 0L; without one, the
                // user is only told to set a label printer first.
                if (PrinterRegistry.instance.hasPrinter(PackageLabelPrinter.class, 0L)) {
                    selectModeTen();
                } else {
                    showToast(R.string.set_label_printer_first);
                }
                break;
            case 27:
                // A current MainSellFragment is switched to mode 12 in place; any other fragment
                // is replaced by a new MainSellFragment created in mode 12.
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).selectMode(12);
                } else {
                    replaceFragment(MainSellFragment.newInstance(12));
                }
                break;
            case 28:    // 移动业务
                // The base page address and the encryption key both depend on BuildEnv.isTest. The
                // token object carries the login account and the current time in milliseconds as a
                // string. It is serialised to JSON with Gson, encrypted with DesUtil and appended
                // after the address's token parameter.
                Boolean isTestEnv = BuildEnv.isTest;
                String url = isTestEnv ?
                        "http://test.shop.example:8000/shop/yb/#/index?token=" :
                        "https://shop.example:8081/shop/yb/#/index?token=";


                YidongToken yidongToken = new YidongToken();
                yidongToken.setYbNo(AppState.sdkUser.getAccount());
                yidongToken.setT("" + System.currentTimeMillis());
                String acc = isTestEnv ? "TEST_KEY" : "PROD_KEY";
                // 移动平台接入 H5页面
                String tokenUrl = url + DesUtil.encrypt(JsonUtil.getGson().toJson(yidongToken), acc);
                // Only the base address is logged, not the encrypted token.
                AppLog.logTag("dev", "===yidong url==", url);
                showFragment(CommWebFragment.newInstance(tokenUrl, "移动业务"));
                break;
            case 29:
                showFragment(new PopCaseProductFragment(), false);
                break;
            case 30:    // 验收单
                showLoading();
                // The request string is the inherited tag plus a fixed suffix, and the same string
                // goes to addRequestTag, so the pending request is recorded under exactly the name
                // it was sent with. The loading indicator is shown first.
                String url4 = tag + "acceptance-notice-oauth-token";
                WebTokenRequester.request(url4);
                addRequestTag(url4);
                break;
            case 31:    // 连接设备（电子秤）
                startActivity(new Intent(MainActivity.this, ScaleDevicesActivity.class));
                break;
            case 32:
                manageTickets();
                break;
            case 33:
                // With no customer on the current sale, the login screen opens with 5 and a
                // callback that shows the selected customer's detail. A customer already attached
                // goes straight to the detail page.
                SdkCustomer customer = AppState.sellingManager.sellingData.customer;
                if (customer == null) {
                    CustomerNavigator.openCustomerLogin(this, 5, selected -> showCustomerDetail(selected));

                } else {
                    CustomerNavigator.openCustomerDetail(MainActivity.this, customer, 0, true);
                }
                break;
            case 34:    // 大客户
                showLoading();
                // Same token request shape as case 30, with the big-customer suffix.
                String url2 = tag + "big-customer-oauth-token";
                WebTokenRequester.request(url2);
                addRequestTag(url2);
                break;
            case 35:
                // Stock transfer opens directly when AppState.hasAuth returns true, otherwise
                // after the dialog authorizes.
                if (AppState.hasAuth(1818881192022051101l)) {
                    showStockTransfer();
                } else {
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1818881192022051101l);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            showStockTransfer();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialog.show(this);
                }
                break;
            case 36:
                ActivityNavigator.openMailing(MainActivity.this);
                break;
            case 37:    // 合作伙伴
                // When AppState.hasAuth returns true, the partner token is requested at once;
                // otherwise onAuthorized requests it with the same tag-plus-suffix string and
                // request tag.
                if (AppState.hasAuth(1635845133418500281l)) {
                    showLoading();
                    String url3 = tag + "partner-oauth-token";
                    WebTokenRequester.request(url3);
                    addRequestTag(url3);
                } else {
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1635845133418500281l);
                    authDialog.show(MainActivity.this);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            showLoading();
                            String url3 = tag + "partner-oauth-token";
                            WebTokenRequester.request(url3);
                            addRequestTag(url3);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case 38:
                ActivityNavigator.openOrderQuery(MainActivity.this);
                break;
            case 39:
                ActivityNavigator.openOrderVerification(MainActivity.this);
                break;
            case 40:
                ActivityNavigator.openBeauty(this);
                break;
            case 41:
                ActivityNavigator.openMemberTransfer(MainActivity.this);
                break;
            case 42:
                ActivityNavigator.openOtherBills(MainActivity.this);
                break;
            case 105:
                BaseFragment fragment = new SettingPlanFragment();
                // The result code and data are ignored; any result from the settings fragment
                // triggers reinitAfterSettingReturn.
                fragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resuleCode, Intent data) {
                        reinitAfterSettingReturn();
                    }
                });
                showFragment(fragment, false);
                break;
            case 106:    // 扫码自取
                showFragment(new PopScanToPickupFragment(), false);
                break;
            case 107:   // 社区团购
                showLoading();
                // Community group purchase uses the same token request and request-tag pattern as
                // case 30.
                String url5 = tag + "community_group_purchase_order";
                WebTokenRequester.request(url5);
                addRequestTag(url5);
                break;
            case 108:
                ActivityNavigator.openReservation(MainActivity.this);
                break;
            case 203:   // 还款
                startActivity(new Intent(MainActivity.this, DebtRepaymentActivity.class));
                break;

        }
    }

    /**
     * 将当前单据加入挂单；餐饮类模式下先弹出桌台输入框
     */
    public void commitTableOrder() {
        // Restaurant mode asks for table details in a popup before anything is committed. Other
        // modes commit or store at once.
        if (GlobalConfig.restaurantMode) {  // 餐饮类模式
            List<SdkRestaurantTable> selectedTables = AppState.sellingManager.hangReceipt.getSdkRestaurantTables();
            String tableTitle;
            // The title joins the first table's area name with every table name. For example, area
            // Hall with tables A1 and A2 and show name VIP gives "Hall -- A1,A2(VIP)". With no
            // tables, the receipt's mark number becomes the title.
            if (ListUtil.isNotEmpty(selectedTables)) {
                // 当前挂单有选择桌台，桌台信息
                StringBuilder tableName = new StringBuilder(32);
                tableName.append(selectedTables.get(0).getRestaurantAreaName());
                tableName.append(" -- ");
                for (SdkRestaurantTable table : selectedTables) {
                    tableName.append(table.getName());
                    tableName.append(",");
                }

                // The loop always leaves a comma after the last table, and the builder already
                // holds the area prefix, so this removes that trailing comma.
                if (tableName.length() > 0) {
                    tableName.deleteCharAt(tableName.length() - 1);
                }

                if (!TextUtils.isEmpty(AppState.sellingManager.hangReceipt.getShowName())) {
                    tableName.append("(").append(AppState.sellingManager.hangReceipt.getShowName()).append(")");
                }

                tableTitle = tableName.toString();

            } else {
                tableTitle = AppState.sellingManager.hangReceipt.getMarkNO();
            }

            // skipGuestInput selects input mode 0, otherwise mode 1. The popup starts with the
            // receipt's count and the title built above.
            int inputMode = GlobalConfig.skipGuestInput ? 0 : 1;
            TableCommitInputFragment fragment = TableCommitInputFragment.newInstance(AppState.sellingManager.hangReceipt.getCnt(), tableTitle, inputMode);
            fragment.setNameVisible(false);
            fragment.setRemarkVisible(true);
            // The print option is shown only for a receipt whose flag is 5, and the guider picker
            // is hidden when no restaurant tables are loaded.
            fragment.setPrintVisible(AppState.sellingManager.hangReceipt.getFlag() == 5);

            if (AppState.restaurantTables.size() == 0) {
                fragment.setGuiderVisible(false);
            }

            fragment.setCallback(new TableCommitInputFragment.TableCommitCallback() {
                @Override
                public void onConfirm(TableInputConfigVo selectedConfig) {
                    // The chosen remark, name and guider are copied onto the shared sale state
                    // before that state is passed, with the receipt, to HangReceiptManager below.
                    AppState.sellingManager.sellingData.source = selectedConfig.getRemark();
                    AppState.sellingManager.sellingData.timeAttribute = selectedConfig.getName();
                    AppState.sellingManager.sellingData.technicians = selectedConfig.getSdkGuider();

                    // The selected guider is appended to each product's existing guider list
                    // rather than replacing it. A product with a null list gets a new list only
                    // when a guider was chosen; otherwise its list stays null.
                    for (Product productItem : AppState.sellingManager.sellingData.products) {
                        List<SdkGuider> guiders = productItem.getSdkGuiders();
                        if (guiders == null) {
                            guiders = new ArrayList<>();
                        }

                        if (selectedConfig.getSdkGuider() != null) {
                            guiders.add(selectedConfig.getSdkGuider());
                            productItem.setSdkGuiders(guiders);
                        }
                    }

                    // Modes 0 and 4 commit the receipt with the print choice from the popup; every
                    // other mode calls storeHangReceipt. Both paths show the same success toast.
                    if (GlobalConfig.currentMode == 0 || GlobalConfig.currentMode == 4) {
                        HangReceiptManager.commitHangReceipt(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData, selectedConfig.isPrint());
                        showToast(R.string.host_add_to_success);
                    } else {
                        HangReceiptManager.storeHangReceipt(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData);
                        showToast(R.string.host_add_to_success);
                    }

                    // 保存当前挂单
                    PaymentRecordHelper.saveHangReceipt(AppState.sellingManager.hangReceipt);

                    // After saving, the screen moves to the guider view. The string passed tells
                    // this call site apart from the non-restaurant one.
                    goToGuider(tag + " go2GuiderFragment 222");
                }
            });

            // Nothing is committed here; the commit happens only if the popup calls onConfirm.
            showFragment(fragment);

        } else if (GlobalConfig.currentMode == 0 || GlobalConfig.currentMode == 4) {
            // Outside restaurant mode, modes 0 and 4 commit with printing always on and go to the
            // guider view right away. Other modes only store and save the receipt and stay on the
            // current screen.
            HangReceiptManager.commitHangReceipt(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData, true);
            goToGuider(tag + " go2GuiderFragment 111");
            showToast(R.string.host_add_to_success);

            // 保存当前挂单
            PaymentRecordHelper.saveHangReceipt(AppState.sellingManager.hangReceipt);
        } else {
            HangReceiptManager.storeHangReceipt(AppState.sellingManager.hangReceipt, AppState.sellingManager.sellingData);
            showToast(R.string.host_add_to_success);

            // 保存当前挂单
            PaymentRecordHelper.saveHangReceipt(AppState.sellingManager.hangReceipt);
        }
    }

    /**
     * 交班入口：有交班权限时直接打开交班页，否则先处理未上传的单据
     */
    public void goToHandover(SdkCashier cashier) {
        AppLog.log("go2Handover");
        // A null cashier, or one without this permission id, falls through to the upload check.
        // With the permission, the page depends on LogoutHelper.hasCashierPrintTemplate:
        // HandoverActivityNew with request code 10060, otherwise HandoverActivity with 12346.
        if (cashier != null && cashier.hasAuth(1369619075620681065L)) {
            if (LogoutHelper.hasCashierPrintTemplate()) {
                startActivityForResult(new Intent(this, HandoverActivityNew.class), 10060);
            } else {
                startActivityForResult(new Intent(this, HandoverActivity.class), 12346);
            }
        } else {
            // Uploading is tried only when online and at least one count is non-zero. For example,
            // countUnuploaded(1) at 0 and countUnuploaded(6) at 2 leads to uploadTicket. Offline,
            // or with every count at zero, checkHandover gets the same cashier.
            if (NetworkUtil.isConnected() && (cashRegisterState.countUnuploaded(1) > 0 || cashRegisterState.countUnuploaded(6) > 0 || cashRegisterState.countPendingUploads() > 0)) {
                uploadTicket(cashier);
            } else {
                checkHandover(cashier);
            }
        }
    }

    /**
     * 取出一条待处理的扫码消息并处理。
     *
     * @return 有消息待处理返回 true。
     */
    public boolean consumePendingMessage() {
        // Removes one barcode per call from the static SellingManager.pendingBarcodes queue, so a
        // caller drains it by calling until false comes back. An empty queue returns false and is
        // left untouched.
        if (!SellingManager.pendingBarcodes.isEmpty()) {
            handleBarcodeScan(SellingManager.pendingBarcodes.poll());
            return true;
        }
        return false;
    }


    /**
     * Runs deferred work, then returns the base class result. With blockingType at -1 it first
     * runs cashierHelper.init, starts the auto-refresh task and calls setSaleState(true). It then
     * replays any pending menu action, calls checkUsbDevices and checkAlipayTouch, and starts
     * TaskScheduler.
     */
    @Override
    protected boolean onPendingTick() {
        if (blockingType == -1) {
            cashierHelper.init();
            autoRefreshTask.start();
            setSaleState(true);
        }

        int pendingIndex = selectedIndex;
        if (pendingIndex != -1) {
            handleMenuAction(pendingIndex);
        }

        checkUsbDevices();

        checkAlipayTouch();

        TaskScheduler.start();

        // 网单推送，只重发 24 小时内的事件
        WebOrderEvent webOrderEvent = DeviceSettings.getLastWebOrderEvent();
        // The stored web order event is re-posted only when its creation time is non-zero and no
        // older than 86400000 ms (24 × 60 × 60 × 1000, one day). For example, an event created 25
        // hours ago is skipped. setLocalSend(true) marks the event before it is posted on the bus.
        if (webOrderEvent != null && webOrderEvent.getCreatTime() != 0L && System.currentTimeMillis() - webOrderEvent.getCreatTime() <= 86400000L) {
            webOrderEvent.setLocalSend(true);
            BusProvider.getInstance().post(webOrderEvent);
        }

        return super.onPendingTick();
    }

    /**
     * Does nothing for a sale with no products. With restaurant tables loaded, it opens
     * HangTableCommitActivity with request code 12353. Without tables, hangWithMark runs directly
     * when AppState.hasAuth returns true, and only after authorization when it returns false.
     */
    public void checkoutTable() {
        if (AppState.sellingManager.sellingData.products.size() > 0) {
            if (AppState.restaurantTables.size() > 0) {
                startActivityForResult(new Intent(this, HangTableCommitActivity.class), 12353);
            } else {
                if (AppState.hasAuth(1721804323489124745L)) {
                    hangWithMark();
                } else {
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1721804323489124745L);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier cashier) {
                            hangWithMark();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialog.show(MainActivity.this);
                }
            }
        }
    }
}
