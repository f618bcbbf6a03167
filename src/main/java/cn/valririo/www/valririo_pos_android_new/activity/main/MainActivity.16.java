/*
 * Runs the main point-of-sale screen. It hosts one of the sell, search or key-scale fragments in
 * content_ll and, on a normal start, launches the background services, devices and helpers. It
 * routes every child-activity result by request code into the shared sale state (AppState.sellingManager and
 * its state) and the current fragment, and reacts to bus events marked @ld.h_2. onCreate must run
 * before the event handlers, because they rely on saleState, cart and currentFragment being set.
 * onDestroy releases what onCreate started and clears AppState.mainActive.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import settings.AiSettings;
import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PaymentResultData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangManager;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.DeviceModeUtil;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import cn.valririo.www.wxfacepay.WxApiHelper;

import autoorder.AutoOrderDispatcher;

import recognition.RecognitionManager;

import data.DataSource;
import java.math.BigDecimal;
import java.util.LinkedList;

import app.config.GlobalConfig;
import app.config.AppState;
import core.StartupTasks;

import cashier.CashierSettings;
import cashier.CashierSettingsImpl;

import app.hang.DeviceSettings;

import tasks.ServiceManager;
import tasks.TaskQueue;

import app.takeout.FlowServiceCheck;
import app.takeout.WebOrderHelper;
import category.DayCategoryHelper;

import sale.ExtPayHelper;
import sale.OrderView;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;

import app.dialog.ProductEditDispatcher;
import app.dialog.OrderPrinter;
import app.dialog.CartManager;

import helper.SearchHelper;
import helper.CheckHelper;

import logging.AppLog;
import logger.AppLogger;
import ui.ActivityTracker;
import ui.ThemeUtil;
import ui.UiNavigator;
import history.TicketHistoryApi;
import message.MessageBadge;
import vendor.VendorDevice;
import external.ExternalDevice;
import terminal.TerminalManager;
import schedule.ScheduledTasks;
import payterminal.PaymentTerminal;
import controller.ExtraController;

public class MainActivity extends BaseActivity implements HangController.Callback {

    /**
     * onCreate reads this extra into selectedIndex; any value other than -1 opens the sell or
     * search fragment at that index and skips the whole startup branch.
     */
    public static String EXTRA_MODE = "mode";
    /**
     * onCreate reads this extra into blockingType; a value of 46 sets GlobalConfig.isBatchMenu to
     * true, and any other value sets it to false.
     */
    public static String EXTRA_HANDLE_MENU = "handleMenu";

    /**
     * Built in onCreate only on the normal start path, with this activity as both context and
     * Callback; it stays null when EXTRA_MODE was given.
     */
    HangController hintPopup;
    private HangController mainPresenter;
    /**
     * Exists only while GlobalConfig.deviceMode is 3. onCreate creates it when missing, and
     * releases and nulls it for every other mode; onDestroy releases it again.
     */
    private HangManager hangManager;
    private CartManager loadHelper;
    private CheckHelper checkHelper;
    private boolean isKdsMode;
    private boolean hasCoupon;

    /**
     * Alias of AppState.sellingManager, set in onCreate; onAuthCodeToCustomerResult calls update() on it, so
     * onCreate must have run first.
     */
    SellingManager saleState;
    /**
     * Alias of saleState.state, taken in onCreate right after saleState.
     */
    SellingData cart;

    private CashierSettings cashierHelper;
    private SearchHelper autoRefreshTask;
    private SoundPool soundPool;
    private ExtraController extraController;
    private int cancelOrderSoundId;
    /**
     * Cleared when the auth-code lookup fails and on both the success and failure returns from the
     * payment page (request 6030).
     */
    private String onlinePayCode;
    private BigDecimal pendingAmount;

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;

    public ProductEditDispatcher checkoutHelper;
    /**
     * When an external payment fails, a non-empty tag triggers ExtPayHelper.cancel; a successful
     * external payment sets it back to null.
     */
    private String extPayTag;
    private int currentTab = 0;
    private boolean busy = false;
    /**
     * Written only by onAuthCodeToCustomerResult: true for any event type other than -1.
     */
    private boolean customerBound = false;
    private int defaultMode = GlobalConfig.defaultMainMode;
    private int selectedIndex = -1;
    private int blockingType = -1;
    private boolean isCheckoutBusy = false;
    private int retryCount = 0;
    /**
     * Set true in the 6012/1111 result branch, and only when the sale has a customer.
     */
    private boolean cashDrawerChecked = false;
    private final LinkedList<String> pendingTags = new LinkedList<>();
    private boolean contentNeedReloadFlag = false;
    private boolean isSyncing = false;
    public boolean customerChanged = false;
    private boolean defaultToggleState = GlobalConfig.defaultToggle;
    private boolean isTakeOutEnabled = GlobalConfig.takeOutEnabled;
    private boolean handoverShowing = false;
    private long lastActionTime2 = 0L;
    private long lastCheckTime;
    Handler mainHandler;
    private Runnable scanTimeoutTask;
    private int ctrlKeyState;
    private SdkCustomerPayMethod customerPayMethod;
    private boolean isOnlinePaying;
    /**
     * Overwritten only by a type-1 auth-code event that carries a non-null amount; every other
     * event keeps the previous value.
     */
    BigDecimal customerPayMoney;
    /**
     * When present, gets the sale source as its remark after an online payment that returns a
     * remark.
     */
    OrderView currentOrder;

    /**
     * Ignores events whose tag differs from this activity's tag, so only answers to its own
     * requests change state. Type -1 unbinds the customer and clears the busy flag, the pay code
     * and the online-pay flag. Any other type binds the customer and marks checkout busy; type 0
     * also clears the online-pay flag. Example: type 1 with 25.00 leaves isOnlinePaying unchanged,
     * sets customerBound and isCheckoutBusy to true and stores 25.00. saleState.update() runs in
     * every case.
     */
    @ld.h_2
    public void onAuthCodeToCustomerResult(AuthCodeToCustomerResultEvent event) {
        if (!TextUtils.equals(tag, event.tag)) {
            return;
        }

        int type = event.type;
        if (type == -1) {
            customerBound = false;
            isCheckoutBusy = false;
            onlinePayCode = null;
            isOnlinePaying = false;
        } else {
            customerBound = true;
            if (type == 0) {
                isOnlinePaying = false;
            }
            isCheckoutBusy = true;
        }

        if (type == 1 && event.customerPayMoney != null) {
            this.customerPayMoney = event.customerPayMoney;
        }

        saleState.update();
    }

    /**
     * Special handling applies only when exactly one back-stack entry remains; deeper stacks pop
     * as usual through super. The current fragment gets the first chance to consume the press. A
     * sale with items is never left, only warned about. Otherwise the handover starts: device
     * modes 3 and 4 first ask for cashier authorisation (cancelling does nothing), and all other
     * modes hand over the logged-in cashier.
     */
    @Override
    public void onBackPressed() {
        AppLog.i("MainActivity onBackPressed");
        AppLog.i("getBackStackEntryCount = " + getSupportFragmentManager().getBackStackEntryCount());
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            AppLog.i("onBackPressed currentFragment = " + currentFragment);
            if (currentFragment.handleBackPressed()) {
                return;
            }

            AppLog.i("222 onBackPressed currentFragment = " + currentFragment);
            if (AppState.sellingManager.sellingData.items.size() > 0) {
                showToast(R.string.selling_warning);
            } else {
                int deviceMode = GlobalConfig.deviceMode;
                if (deviceMode == 3 || deviceMode == 4) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(-1L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier cashier) {
                            goToHandover(cashier);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.show(this);
                } else {
                    goToHandover(AppState.cashierData.getLoginCashier());
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts only on type 110 events that carry both a kitchen order and a local printer. The same
     * suffixed tag is passed to the print call and to recordTrace, so the request and its trace
     * share one key.
     */
    @ld.h_2
    public void onBakeKdsEvent(BakeKdsEvent event) {
        if (event.getType() == 110) {
            KitchenOrder kitchenOrder = event.getKitchenOrder();
            LocalUserPrinter localUserPrinter = event.getLocalUserPrinter();
            if (kitchenOrder != null && localUserPrinter != null) {
                String printerTag = tag + "printToBakeKds";
                WebOrderHelper.printToBakeKds(kitchenOrder, localUserPrinter, printerTag);
                recordTrace(printerTag);
            }
        }
    }

    /**
     * Each handled request code returns early, so super.onActivityResult sees only 6031, 6035,
     * 6025 with a non-OK result, and unknown codes. Fragment refreshes use exact getClass()
     * matches, so a subclass of MainSellFragment or MainSearchFragment is not refreshed in those
     * branches.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        AppLog.i("requestCode = " + requestCode + ", resultCode = " + resultCode);

        // 支付页面返回
        if (requestCode == 6030) {
            AppLogger.getInstance().log(tag + "PayActivity 回调:" + resultCode);
            // On success the response remark is stored as the sale source when the source is empty
            // and appended otherwise (source "A" plus remark "B" gives "AB"), then copied to
            // currentOrder. onPayOk is posted to the content view so it runs after this callback
            // returns, and it is skipped if the activity is finishing by then.
            if (resultCode == Activity.RESULT_OK) {
                PaymentPayResponse paymentPayResponse = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                onOnlinePayResult(paymentPayResponse.getSdkOnlinePayResult());

                if (!TextUtils.isEmpty(paymentPayResponse.getRemark())) {
                    if (TextUtils.isEmpty(AppState.sellingManager.sellingData.source)) {
                        AppState.sellingManager.sellingData.source = paymentPayResponse.getRemark();
                    } else {
                        AppState.sellingManager.sellingData.source += paymentPayResponse.getRemark();
                    }
                    if (currentOrder != null) {
                        currentOrder.setRemark(AppState.sellingManager.sellingData.source);
                    }
                }
                onlinePayCode = null;

                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            onPayOk();
                        } else {
                            AppLogger.getInstance().log("onPayOk，主界面被销毁");
                        }
                    }
                });

            } else {
                // Any failure clears the local pre-order by default; only RESULT_CANCELED with a
                // response can override that through getClearLocalPreOrder. The pay code and
                // customer pay method are dropped before the pending checkout is cleared.
                boolean clearLocalPreOrder = true;
                if (resultCode == Activity.RESULT_CANCELED) {
                    PaymentPayResponse paymentPayResponse = (PaymentPayResponse) intent.getSerializableExtra("paymentPayResponse");
                    if (paymentPayResponse != null) {
                        clearLocalPreOrder = paymentPayResponse.getClearLocalPreOrder();
                    }
                }

                onlinePayCode = null;
                customerPayMethod = null;
                clearPendingCheckout(clearLocalPreOrder);
            }

            return;
        }

        // 挂单返回
        if (requestCode == 12345) {
            // With a sale customer, the customer is queried again by number and unlocked; without
            // one, the hang receipts are handled instead. Both paths set customerChanged.
            if (resultCode == 9870) {
                SdkCustomer sdkCustomer = AppState.sellingManager.sellingData.customer;
                if (sdkCustomer != null) {
                    queryCustomer(sdkCustomer.getNumber());
                    AppState.customerLocked = false;
                } else {
                    handleHangReceipts();
                }

                customerChanged = true;
            } else if (resultCode == 9871) {
                // The customer is replaced only when the receipt carries one, while the receipt
                // discount is always copied before the visible fragment redraws with mode 6.
                AppState.sellingManager.hangReceipt = (HangReceipt) intent.getSerializableExtra("addHangReceipt");
                if (AppState.sellingManager.hangReceipt.getSdkCustomer() != null) {
                    AppState.sellingManager.sellingData.customer = AppState.sellingManager.hangReceipt.getSdkCustomer();
                }

                AppState.sellingManager.sellingData.discount = AppState.sellingManager.hangReceipt.getDiscount();
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(6);
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(6);
                }
            } else if (resultCode == RESULT_FIRST_USER) {
                resetSellState(tag + " RESULT_FIRST_USER");
            } else if (resultCode == 9874) {
                resetSellState(tag + " HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9869) {
                refreshCustomer();
            }
            return;
        }

        // 挂单返回
        if (requestCode == 12352) {
            if (resultCode == 9870) {
                SdkCustomer sdkCustomer = AppState.sellingManager.sellingData.customer;
                if (sdkCustomer != null) {
                    queryCustomer(sdkCustomer.getNumber());
                    AppState.customerLocked = false;
                } else {
                    handleHangReceipts();
                }

                customerChanged = true;
            } else if (resultCode == 9873) {
                // Nothing is printed when no intent came back; any missing extra is passed on as
                // null.
                if (intent != null) {
                    String weborderNO = intent.getStringExtra("hangWeborderNO");
                    String hangRemark = intent.getStringExtra("hangRemark");
                    SdkTicketDeliveryType delivery = (SdkTicketDeliveryType) intent.getSerializableExtra("hangDelivery");
                    String webReservationTime = intent.getStringExtra("hangWebReservationTime");
                    String webInStoreTime = intent.getStringExtra("hangWebInStoreTime");
                    String webDaySeq = intent.getStringExtra("hangWebDaySeq");
                    OrderPrinter orderPrinter = new OrderPrinter(this);
                    orderPrinter.hangOrder(weborderNO, hangRemark, delivery, webReservationTime, BigDecimal.ZERO, webInStoreTime, webDaySeq);
                }
            } else if (resultCode == 9871) {
                // Unlike request 12345, this branch copies only the discount from the receipt and
                // keeps the current sale customer.
                AppState.sellingManager.hangReceipt = (HangReceipt) intent.getSerializableExtra("addHangReceipt");
                AppState.sellingManager.sellingData.discount = AppState.sellingManager.hangReceipt.getDiscount();
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(6);
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(6);
                }
            } else if (resultCode == 9874) {
                resetSellState(tag + "HangGetActivity.RESULT_BACK");
            } else if (resultCode == 9875) {
                SdkCustomer sdkCustomer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (sdkCustomer != null) {
                    attachCustomer(sdkCustomer);
                }
            } else if (resultCode == 9869) {
                refreshCustomer();
            }
            return;
        }

        if (requestCode == 12353) {
            if (resultCode == Activity.RESULT_OK) {
                resetSellState(tag + " HangTableCommitActivity.REQUEST");
            }
            return;
        }

        // Both codes, on success, finish every tracked activity and this one, then set
        // AppState.restarting to false.
        if (requestCode == 12346 || requestCode == 10060) {
            if (resultCode == Activity.RESULT_OK) {
                ActivityTracker.INSTANCE.finishAll(baseActivity);
                finish();
                AppState.restarting = false;
            }
            return;
        }

        // RESULT_OK re-initialises after settings. -12345 finishes this screen and opens the
        // welcome screen with relogin set. -12346 reopens SettingActivity with target 1002 under
        // the same request code, so its result comes back to this branch.
        if (requestCode == 12349) {
            if (resultCode == Activity.RESULT_OK) {
                reinitAfterSettingReturn();
            }
            // 结束并返回欢迎界面重新登录
            if (resultCode == -12345) {
                finish();
                Intent intent1 = new Intent(this, WelcomeActivity.class);
                intent1.putExtra("relogin", true);
                startActivity(intent1);
            }
            // 启动settingActivity
            if (resultCode == -12346) {
                Intent intent1 = new Intent(this, SettingActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent1.putExtra("target", 1002);
                startActivityForResult(intent1, 12349);
            }
            return;
        }

        // 1110 redraws the visible fragment with mode 2. 1111 redraws it with mode 1 and, when the
        // sale has a customer, sets cashDrawerChecked and binds that customer into the fragment
        // again.
        if (requestCode == 6012) {
            if (resultCode == 1110) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(2);
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(2);
                }
            }
            if (resultCode == 1111) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshView(1);
                } else if (currentFragment.getClass() == MainSearchFragment.class) {
                    MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                    searchFragment.refreshView(1);
                }

                if (AppState.sellingManager.sellingData.customer != null) {
                    cashDrawerChecked = true;

                    if (currentFragment.getClass() == MainSellFragment.class) {
                        MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                        sellFragment.bindCustomer(AppState.sellingManager.sellingData.customer);
                    } else if (currentFragment.getClass() == MainSearchFragment.class) {
                        MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                        searchFragment.bindCustomerSearch(AppState.sellingManager.sellingData.customer);
                    }
                }
            }
            return;
        }

        // Success resets the sell state and, only for a MainSellFragment or a subclass (instanceof
        // here, unlike the exact class checks elsewhere), refreshes its pay state with false and
        // null.
        if (requestCode == 12355) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(R.string.customer_pay_success);
                resetSellState(tag + " HysPayQrcodeActivity.REQUEST");
                if (currentFragment instanceof MainSellFragment) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshPayState(false, null);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(R.string.pay_fail);
            }
            return;
        }

        // 消息中心
        if (requestCode == 1070) {
            if (resultCode == Activity.RESULT_OK) {
                int readCnt = intent.getIntExtra("readCount", 0);
                AppLog.i("MessageCenterActivity readCnt = " + readCnt);
                if (readCnt > 0) {
                    MessageBadge.markRead(readCnt);
                }
            } else if (resultCode == 1001) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        handleMenuAction(16);
                    }
                });
            }
            return;
        }

        // Success publishes a type-0 CustomerEvent flagged as login-by-customer-add on the shared
        // bus instead of handling it here.
        if (requestCode == 12348) {
            if (resultCode == Activity.RESULT_OK) {
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(0);
                customerEvent.setLoginByCustomerAdd(true);
                BusProvider.getInstance().post(customerEvent);
            }
            return;
        }

        // 宠物区
        if (requestCode == 1090) {
            if (resultCode == 0) {
                resetSellState(tag + " PetAreaActivity.REQUEST_CODE_PET");
            } else if (resultCode == 1) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        queryCustomer(AppState.sellingManager.sellingData.pets.getCustomerTel());
                    }
                });
            }
            return;
        }

        if (requestCode == 6324) {
            if (resultCode == Activity.RESULT_OK) {
                SdkCustomer sdkCustomer = (SdkCustomer) intent.getSerializableExtra("args_customer");
                if (sdkCustomer != null) {
                    attachCustomer(sdkCustomer);

                }
            }
            return;
        }

        // The payment result data is read before the branch, since both outcomes use it. Success
        // books the third-party payment, resets the sale and clears extPayTag. Failure cancels the
        // external payment only when a tag is pending, reports the message and stamps
        // AppState.sellingManager.usedTime.
        if (requestCode == 16841) {
            AppLog.i("resultCode = " + resultCode);

            PaymentResultData payResultData = (PaymentResultData) intent.getSerializableExtra("payResultData");
            if (resultCode == Activity.RESULT_OK) {
                onThirdPartyPayResult(payResultData, (SdkTicketPayment) intent.getSerializableExtra("pay_type"));
                resetSellState(tag + " Constance.REQUEST_EXT_PAY");
                extPayTag = null;
            } else {
                if (!TextUtils.isEmpty(extPayTag)) {
                    ExtPayHelper.cancel(tag + " REQUEST_EXT_PAY");
                }

                onExtPayFailed(payResultData.getMessage());
                AppState.sellingManager.usedTime = AmountUtil.current();
            }
            return;
        }

        // Both outcomes apply only when a MainSellFragment is showing. Success posts the fragment
        // reset to the app handler instead of running it inline; any other result refreshes the
        // fragment after cancellation.
        if (requestCode == 6005) {
            if (resultCode == Activity.RESULT_OK) {
                if (currentFragment instanceof MainSellFragment) {
                    ManagerApp.getInstance().getHandler().post(this::resetSellFragment);
                }
            } else {
                if (currentFragment instanceof MainSellFragment) {
                    MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                    sellFragment.refreshAfterCancel();
                }
            }
            return;
        }

        if (requestCode == 6006) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned product goes through prepareAddProduct with false as the second
                // argument.
                prepareAddProduct((Product) intent.getSerializableExtra("product"), false);
            }
            return;
        }

        // 跳转菜单
        if (requestCode == 6009) {
            if (resultCode == Activity.RESULT_OK) {
                int menu = intent.getIntExtra("menu", -1);
                if (menu > -1) {
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            handleMenuAction(menu);
                        }
                    });
                }
            }
            return;
        }

        // RESULT_OK selects mode three, RESULT_FIRST_USER opens UiNavigator, and 3001 hides the
        // loading view and starts a history token check traced under its own tag.
        if (requestCode == 6017) {
            if (resultCode == Activity.RESULT_OK) {
                selectModeThree();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                UiNavigator.open(this);
            } else if (resultCode == 3001) {
                dismissLoading();
                String printerTag = tag + "check-history-token";
                TicketHistoryApi.checkToken(printerTag);
                recordTrace(printerTag);
            }
            return;
        }

        if (requestCode == 6020) {
            resetSellState(tag + " UIHelper.INTENT_OUTBOUND_ACTIVITY");
            return;
        }

        // Scans every cart entry for a category uid of -994. If one is found, the flag follows
        // DayCategoryHelper.isEnabled(); if none is found, the flag becomes true, the negation of
        // false. Example: no match gives setFlag(true). The flag is applied only when the current
        // fragment is exactly MainSellFragment.
        if (requestCode == 6023) {
            boolean dayCategory = false;
            for (int i = 0; i < AppState.carts.size(); i++) {
                SdkCategory sdkCategory = AppState.carts.get(i).getSdkCategory();
                if (sdkCategory != null && sdkCategory.getUid() == -994) {
                    dayCategory = true;
                    break;
                }
            }

            if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                if (dayCategory) {
                    dayCategory = DayCategoryHelper.getInstance().isEnabled();
                } else {
                    dayCategory = !dayCategory;
                }
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                sellFragment.setFlag(dayCategory);
            }
            return;
        }

        // The selected product is wrapped in a type-0 event and posted 200 ms later on the app
        // handler instead of inline.
        if (requestCode == 6025 && resultCode == Activity.RESULT_OK) {
            Product product = (Product) intent.getSerializableExtra("PRODUCT");
            ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
            productSelectedEvent.setType(0);
            productSelectedEvent.setProduct(product);
            ManagerApp.getInstance().getHandler().postDelayed(() -> postProductSelected(productSelectedEvent), 200);
            return;
        }

        // Codes 6031 and 6035 do not return, so they still reach super.onActivityResult after
        // their own step.
        if (requestCode == 6031) {
            checkMessageNotify(false);
        }

        if (requestCode == 6035) {
            selectFragmentMode(1);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * While a restart is pending or AppState reports restarting, this returns before the layout is
     * built; the second case marks the restart pending and finishes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (restartPending) {
            return;
        }

        if (AppState.restarting) {
            restartPending = true;
            finishRestart();
            return;
        }

        super.onCreate(savedInstanceState);
        createdFlag = true;

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        afterSetContentView();

        // Only the startup extras are read here; saleState and cart are bound right after, before
        // any fragment or helper is created.
        Intent intent = getIntent();
        if (intent != null) {
            selectedIndex = getIntent().getIntExtra(EXTRA_MODE, -1);
            blockingType = getIntent().getIntExtra(EXTRA_HANDLE_MENU, -1);
            GlobalConfig.isBatchMenu = blockingType == 46;
        }
        saleState = AppState.sellingManager;
        cart = saleState.state;
        GlobalConfig.startupSetting = DeviceSettings.getStartupSetting();
        StartupTasks.run();
        GlobalConfig.mainColor = ThemeUtil.getAttrColor(this, R.attr.mainColor);

        loadBackgroundImage();

        checkoutHelper = new ProductEditDispatcher(this);
        // A given EXTRA_MODE index opens the matching fragment directly and skips the whole
        // service and device startup block below.
        if (selectedIndex != -1) {
            if (SellingManager.useSellFragment()) {
                switchFragment(MainSellFragment.newInstance(selectedIndex));
            } else {
                switchFragment(MainSearchFragment.newInstance(selectedIndex));
            }
        } else {

            // The key-scale fragment is chosen for the KeyScale flavor, or when DeviceModeUtil is
            // enabled and defaultMode is 1. Otherwise the take-out flag is refreshed into both
            // this field and GlobalConfig before the sell or search fragment is chosen.
            if ("KeyScale".equals(GlobalConfig.appType)) {
                showKeyScaleFragment();
            } else if (DeviceModeUtil.isEnabled() && defaultMode == 1) {
                showKeyScaleFragment();
            } else {
                isTakeOutEnabled = GlobalConfig.takeOutEnabled = DeviceSettings.isTakeOutEnabled();

                if (SellingManager.useSellFragment()) {
                    showSellFragment();
                } else {
                    showSearchFragment();
                }
            }

            loadHelper = new CartManager(DataSource.from(this));
            // Take-out polling, like the application services further down, starts only in device
            // mode 0.
            if (GlobalConfig.deviceMode == 0) {
                TakeOutPollingService.start(this);
            }

            // After auto-ordering starts, clearBusSubscription is posted to run one second later.
            if (DeviceSettings.isAutoOrderEnabled()) {
                AutoOrderDispatcher.getInstance().start();

                ManagerApp.getInstance().getHandler().postDelayed(() -> clearBusSubscription(), 1000);
            }

            if ("Wanyouhaima".equals(GlobalConfig.appType)) {
                VendorDevice.getInstance().open();
                VendorDevice.getInstance().start();
            }

            if (AiSettings.isEnabled()) {
                ExternalDevice.getInstance().open();
                ExternalDevice.getInstance().start();
            }

            TerminalManager.getInstance().start();

            prepareSyncSound();

            hintPopup = new HangController(this, this);

            mainPresenter = new HangController(this, this);

            // Each flag is true when the matching device setting is 0 or more.
            isKdsMode = DeviceSettings.getKdsMode() > -1;
            hasCoupon = DeviceSettings.getCouponMode() > -1;

            if (GlobalConfig.deviceMode == 3) {
                if (hangManager == null) {
                    hangManager = new HangManager(this);
                }
            } else {
                if (hangManager != null) {
                    hangManager.release();
                    hangManager = null;
                }
            }

            WxApiHelper.initWxpayface(null);

            checkAppUpgrade();
            cashierHelper = new CashierSettingsImpl(this);

            autoRefreshTask = new SearchHelper();
            if (GlobalConfig.deviceMode == 0) {
                ((ManagerApp) getApplication()).startServices();
            }
            ScheduledTasks.start();

            if (GlobalConfig.appType.equals("tyro")) {
                PaymentTerminal.start();
            }
        }


        AppLog.i("MainActivity end");
        setSystemUiListener();

        // Runs on both start paths. mainActive is set false again in onDestroy, and restarting is
        // cleared by the 12346/10060 result branch.
        AppState.restarting = true;
        AppState.mainActive = true;

        // Runs on both start paths, so loadHelper and checkHelper exist even when EXTRA_MODE
        // skipped the startup block; this replaces the CartManager built there.
        loadHelper = new CartManager(DataSource.from(this));
        checkHelper = new CheckHelper();

        // Tapping the progress bar switches the percent view.
        llProgress.setOnClickListener(view -> togglePercentView(view));

        FlowServiceCheck.check();
    }

    /**
     * Only type 13 is handled: it binds the current sale customer into the visible fragment,
     * matched by exact class.
     */
    @ld.h_2
    public void onCustomerEvent(CustomerEvent customerEvent) {
        int type = customerEvent.getType();
        if (type == 13) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                MainSellFragment sellFragment = (MainSellFragment) currentFragment;
                sellFragment.bindCustomer(AppState.sellingManager.sellingData.customer);
            } else if (currentFragment.getClass() == MainSearchFragment.class) {
                MainSearchFragment searchFragment = (MainSearchFragment) currentFragment;
                searchFragment.bindCustomerSearch(AppState.sellingManager.sellingData.customer);
            }
        }
    }

    /**
     * The sync sound is stopped only when no restart is pending. Helpers built only on the normal
     * start path are null-checked before release, and hangManager is also nulled. mainActive is
     * cleared and the task queue emptied before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        if (!restartPending) {
            this.stopSyncSound();
        }

        TerminalManager.getInstance().stop();

        if (this.extraController != null) {
            this.extraController.destroy();
        }

        ServiceManager.shutdown();

        if (cashierHelper != null) {
            cashierHelper.release();
        }

        if (autoRefreshTask != null) {
            autoRefreshTask.release();
        }

        RecognitionManager.INSTANCE.release();

        if (hangManager != null) {
            hangManager.release();
            hangManager = null;
        }

        AppState.mainActive = false;
        TaskQueue.getInstance().clear();

        super.onDestroy();
    }
}
