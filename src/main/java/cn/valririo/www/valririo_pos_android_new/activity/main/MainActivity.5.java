package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangReceiptManager;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceModeUtil;
import cn.valririo.www.util.DigestUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PictureUtil;
import cn.valririo.www.util.RemarkUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUpgrade;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiConfig;

import cashier.CashierSettings;

import app.config.AppState;
import app.config.GlobalConfig;

import logging.AppLog;

import message.MessageReminder;

import api.ApiCallback;
import api.ApiClient;

import panel.CartPanel;
import panel.ProductPanel;

import request.CustomerRequests;

import resources.ImageOptions;

import sale.PayOrder;

import search.InputHelper;
import search.SearchHelper;

import logger.AppLogger;
import support.EventRelay;

import upgrade.AppDownloader;

public class MainActivity extends BaseActivity implements HangController.HangListener {
    private HangReceiptManager hangManager;
    private ProductPanel productPanel;
    private InputHelper inputHelper;
    private long lastActionTime;
    private boolean syncing;
    private UsePromotionRuleDiscountTime[] usePromotionTimes;
    private List<CustomerPromotionCoupon> customerCoupons;
    private Timer timer;
    private CashierSettings cashierSettings;
    private SearchHelper searchHelper;
    private AppDownloader loadHelper;
    private String onlinePayCode;
    @BindView(R.id.content_ll) FrameLayout contentLayout;
    public CartPanel cartPanel;
    private int pendingCount = 0;
    public boolean autoSearch = true;
    private boolean loaded = false;
    private boolean customerBound = false;
    private int defaultMode = GlobalConfig.defaultMode;
    private MutiCodeToCustomer mutiCodeToCustomer = null;
    private boolean dialogShowing = false;
    private int selectedIndex = 0;
    public boolean customerChanged = false;
    public boolean hasShownWarning = false;
    private WarningDialogFragment warningDialog = null;
    private SdkCustomer currentCustomer = null;
    private boolean refreshOnResume = false;
    private long lastRefreshTime;
    private boolean checkingOut;
    private AtomicInteger pendingQueryCount;
    private boolean queryingPromotionTimes;
    boolean keepSearchOnAdd;
    private SdkCustomerPayMethod customerPayMethod;
    BigDecimal cachedAmount;
    private boolean isOnlinePaying;
    PayOrder currentOrder;

    private void onCategoryUpdated(SdkCategory category) {
        AppLog.info("syncFlusher");
        refreshOnResume = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.main_update_warning);
                BaseFragment fragment = currentFragment;
                if (fragment != null && fragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) fragment).refreshCategory(true, category);
                }
            }
        });
    }

    private void checkAppUpgrade() {
        Map<String, String> appNameMap = new HashMap(3);
        appNameMap.put("clientType", "ANDROID_PAD_" + "kdsV2Process".toUpperCase());
        appNameMap.put("account", AppState.sdkUser.getAccount());
        String receipt = DigestUtil.sign(JsonUtil.getGson().toJson(appNameMap), AppState.sdkUser.getPassword());
        String url = ApiConfig.getUrl(ApiConfig.host, "pos/v1/version/queryLatestUserUpdateVersion");
        ApiClient.request(url, this, appNameMap, SdkUpgrade.class, null, receipt, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (!response.isSuccess()) {
                    showToast(getString(R.string.query_new_version_error));
                } else {
                    final SdkUpgrade upgrade = (SdkUpgrade) response.getResult();
                    if (upgrade == null) {
                        AppLog.info("\u4e91\u7aef\u672a\u914d\u7f6e\u8be5\u8d26\u53f7UserUpdateVersion\u6216\u8be5\u66f4\u65b0\u5df2\u8fc7\u671f");
                    } else if (upgrade.getEdition().compareTo(RemarkUtil.getVersionName()) > 0 && upgrade.getExpiredDateTime().compareTo(RemarkUtil.getCurrentDateTime()) > 0) {
                        loadHelper = new AppDownloader(MainActivity.this);
                        loadHelper.setListener(new AppDownloader.DownloadListener() {
                            @Override
                            public void onProgress(int progress, int total) {
                            }

                            @Override
                            public void success() {
                                // a quiet download asks before installing
                                if (keepSearchOnAdd) {
                                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.message_install_app));
                                    dialogFragment.show(MainActivity.this);
                                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            loadHelper.install();
                                        }
                                    });
                                } else {
                                    loadHelper.install();
                                }
                            }
                        });
                        if (upgrade.getQuiet() != null && upgrade.getQuiet() == 1) {
                            keepSearchOnAdd = true;
                            loadHelper.download(upgrade.getUrl(), upgrade.getEdition(), RemarkUtil.getAppName() + upgrade.getEdition(), RemarkUtil.getAppName());
                        } else {
                            String news = upgrade.getNews();
                            String title = getString(R.string.title_new_vsesion);
                            if (TextUtils.isEmpty(news)) {
                                news = getString(R.string.app_upgrade, RemarkUtil.getAppName());
                            }
                            WarningDialogFragment dialogFragment = WarningDialogFragment.newTitledInstance(title, news);
                            dialogFragment.setPositiveText(getString(R.string.text_app_upgrade));
                            dialogFragment.show(baseActivity);
                            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent data) {
                                    showToast(R.string.app_updating);
                                    loadHelper.download(upgrade.getUrl(), upgrade.getEdition(), RemarkUtil.getAppName() + upgrade.getEdition(), RemarkUtil.getAppName());
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    } else {
                        AppLog.info("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u4e86");
                    }
                }
            }

            @Override
            public void error(ApiRespondData response) {
                showToast(getString(R.string.query_new_version_error));
            }
        });
    }

    private void showZeroWarning() {
        String tips = ImageOptions.getString(R.string.check_zero_warning);
        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(tips);
        dialogFragment.setPositiveText(getString(R.string.print));
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                if (data != null) {
                    autoSearch = data.getBooleanExtra("hasChecked", true);
                }
                if (DeviceModeUtil.usesDirectCheckout() || DeviceModeUtil.usesExternalCheckout()) {
                    startCheckout();
                } else {
                    checkoutProducts(AppState.sellingManager.funProducts, AppState.sellingManager.mergeEnabled, false, null, false, null);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialogFragment.show(this);
    }

    private void clearCustomer() {
        // an online payment bound to a customer goes on without the customer
        boolean continuePay = customerBound && customerPayMethod != null && !TextUtils.isEmpty(onlinePayCode) && cachedAmount != null;
        if (customerBound) {
            AppLogger.getInstance().logValue(tag, "\u4ed8\u6b3e\u7801\u5173\u8054\u4f1a\u5458\u5931\u8d25\uff0c\u6539\u4e3a\u6563\u5ba2\u7ee7\u7eed\u4ed8\u6b3e\u7801\u652f\u4ed8\uff1acontinueOnlinePayWithoutCustomer=", continuePay);
            customerBound = false;
            AppState.sellingManager.isDeferred = false;
        }

        AppState.sellingManager.sellingData.customer = null;
        AppState.sellingManager.sellingData.customerAttachedInfo = null;
        AppState.sellingManager.sellingData.customerCoupons = null;
        AppState.sellingManager.sellingData.customerPassProducts = null;
        AppState.sellingManager.sellingData.customerTags = null;

        AppState.sellingManager.sellingData.selectedCoupons = null;
        AppState.sellingManager.sellingData.selectedPassProducts = null;
        AppState.sellingManager.sellingData.promotionUseTimes = null;
        AppState.sellingManager.sellingData.appliedPromotions = null;
        AppState.sellingManager.sellingData.usedPoints = 0;
        AppState.sellingManager.sellingData.exchangedPoints = 0;

        AppState.sellingManager.sellingData.discountType = 0;

        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(1);
        BusProvider.getInstance().post(customerEvent);

        if (continuePay) {
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    prepareNewTicket();
                }
            });
        } else {
            dismissLoading();
        }
    }

    private BigDecimal pendingAmount;
    private void onOnlinePayResult(SdkOnlinePayResult result) {
        if (result != null) {
            pendingAmount = result.getCouponFee();
            if (currentOrder != null) {
                if (customerPayMethod != null) {
                    currentOrder.applyOnlinePayResult(result, customerPayMethod.getCode());
                }
            }
        }
    }

    private void searchCustomerByCode(final String scanCode) {
        if (shouldBlockCheckout()) {
            return;
        }
        isOnlinePaying = true;
        AppLogger.getInstance().log(tag + "\u4f1a\u5458\u52a8\u6001\u7801\u641c\u7d22\uff1a" + scanCode);
        showLoading();
        CustomerRequests.searchCustomerByDynamicCode(MainActivity.this, scanCode, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    SdkCustomerSearch search = (SdkCustomerSearch) respondData.getResult();
                    if (search == null || ListUtil.isNullOrEmpty(search.getSdkCustomers())) {
                        handleCheckoutError(getString(R.string.invalid_code));
                        return;
                    }
                    SdkCustomer sdkCustomer = (SdkCustomer) search.getSdkCustomers().get(0);
                    if (sdkCustomer == null) {
                        handleCheckoutError(getString(R.string.search_no_customers));
                    } else if (sdkCustomer.getEnable() == 0) {
                        handleCheckoutError(getString(R.string.the_card_is_disabled));
                    } else {
                        String expiryDate = sdkCustomer.getExpiryDate();
                        if (!PictureUtil.isNullOrEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getDateStr()) < 0) {
                            handleCheckoutError(getString(R.string.customer_expired));
                        } else {
                            AppState.sellingManager.sellingData.customer = sdkCustomer;
                            AppState.sellingManager.onCustomerChanged();
                            CustomerEvent customerEvent = new CustomerEvent();
                            customerEvent.setType(0);
                            BusProvider.getInstance().post(customerEvent);
                            dismissLoading();
                            if (GlobalConfig.loadCustomerAttachedInfo) {
                                showLoading();
                                CustomerRequests.queryCustomerAttachedInfo(tag, sdkCustomer.getUid(), 0, 0, 1, 0, 0, null, null, 0, 0, 0);
                                addRequestTag(tag + "customerAttachedInfo");
                            } else if (GlobalConfig.useCustomerBalancePay) {
                                payWithMemberBalance(sdkCustomer);
                            } else {
                                isOnlinePaying = false;
                            }
                        }
                    }
                } else {
                    handleCheckoutError(respondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                handleCheckoutError(respondData.getVolleyErrorMessage());
            }
        });
    }

    private boolean applyCustomer(SdkCustomer customer) {
        if (customer.getEnable() == 0) {
            showToast(R.string.customer_disable);
            clearCustomer();
            if (customerChanged || hasShownWarning) {
                handleHangReceipts();
                hasShownWarning = false;
            }
            return false;
        }
        String expiryDate = customer.getExpiryDate();
        if (!PictureUtil.isNullOrEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getDateStr()) < 0) {
            showToast(R.string.customer_expired);
            clearCustomer();
            if (customerChanged || hasShownWarning) {
                handleHangReceipts();
                hasShownWarning = false;
            }
            return false;
        }
        currentCustomer = customer;
        AppState.sellingManager.sellingData.customer = customer;
        CustomerRequests.fetchCustomerAttachedInfo(tag, customer.getUid());
        addRequestTag(tag + "customerAttachedInfo");
        // two replies are awaited when the promotion use times are queried as well
        if (CustomerRequests.queryUsePromotionTimes(tag + "queryUsePromotionTimes", customer.getUid())) {
            addRequestTag(tag + "queryUsePromotionTimes");
            queryingPromotionTimes = true;
            pendingQueryCount.set(2);
        } else {
            usePromotionTimes = new UsePromotionRuleDiscountTime[0];
            queryingPromotionTimes = false;
            pendingQueryCount.set(1);
        }
        ClientDisplayEvent displayEvent = new ClientDisplayEvent(1);
        CDCustomer displayCustomer = new CDCustomer();
        displayCustomer.setId(customer.getUid());
        displayCustomer.setName(customer.getName());
        displayCustomer.setMoney(customer.getMoney());
        displayCustomer.setPoint(customer.getPoint());
        displayCustomer.setNumber(customer.getNumber());
        displayCustomer.setPhotoPath(customer.getPhotoPath());
        if (customer.getSdkCustomerCategory() != null) {
            displayCustomer.setCustomerCategoryName(customer.getSdkCustomerCategory().getName());
        }
        displayEvent.setCDCustomer(displayCustomer);
        BusProvider.getInstance().post(displayEvent);
        EventRelay.relay(displayEvent);
        return true;
    }

    private void updateStockBelowZero() {
        SyncUserOption option = AppState.userOption;
        if (option != null && option.getStockBelowZero() == 1) {
            AppLog.debug("chl", "===========RamStatic.sellingMrg.funPLUs.size()  == " + AppState.sellingManager.funProducts.size());
            if (AppState.sellingManager.funProducts.size() > 0) {
                SdkProduct sdkProduct;
                BigDecimal stock;
                for (Product product : AppState.sellingManager.funProducts) {
                    sdkProduct = product.getSdkProduct();
                    if (AppState.lowStockProducts.contains(sdkProduct)) {
                        stock = sdkProduct.getStock().add(product.getQty());
                        if (sdkProduct.getMinStock() != null && stock.compareTo(sdkProduct.getMinStock()) <= 0) {
                            int index = AppState.lowStockProducts.indexOf(sdkProduct);
                            if (index > -1) {
                                AppState.lowStockProducts.get(index).setStock(stock);
                            }
                        } else {
                            AppState.lowStockProducts.remove(product.getSdkProduct());
                        }
                    }
                }
                MessageReminder.setStockWarningCount(AppState.lowStockProducts.size());
                if (currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshStock();
                }
                if (currentFragment.getClass() == MainSearchFragment.class) {
                    ((MainSearchFragment) currentFragment).refreshStock();
                }
            }
        }
    }
}
