/*
 * Drives the main point-of-sale screen: it turns the cart into a ticket and pays it, reacts to
 * keyboard shortcuts, binds customers found from payment codes, and handles takeout reminders,
 * stock flow-out and cashier handover. Checkout runs from checkPaymentMethodAndPay or an existing
 * order into startCheckout. startCheckout then either pays currentOrder or builds a fresh one,
 * fills it through prepareAndSubmitOrder, and ends in payOrder. Customer lookups end in one of two
 * ways: queryCustomer plus the customerBound flag, or prepareNewTicket. The cart, saleState and
 * currentOrder fields are shared mutable state that these methods read and overwrite in sequence.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import callback.OperationCallback;
import checkout.PendingOrderChildDao;
import app.checkout.surcharge.SellingData;
import app.checkout.surcharge.SellingManager;
import app.checkout.surcharge.TicketUtil;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.android.volley.VolleyError;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import db.StockflowRemarksDao;
import app.db.TakeoutOrderDao;
import dispatch.AutoOrderDispatcher;
import handover.ShopHandover;
import app.takeout.OnlinePayApi;
import helper.TakeoutStockHelper;
import app.takeout.WebOrderHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

import logging.AppLog;

import message.MessageReminder;

import popup.HangPopup;

import app.print.productsale.CookingReminderPrintJob;
import app.print.productsale.DeliveryTimeChangePrintJob;
import app.print.productsale.OrderRemarkChangePrintJob;

import record.PaymentRecordHelper;

import session.SessionHelper;

import logger.AppLogger;

/**
 * Also acts as the HangController.HangListener, so hang-related callbacks arrive here alongside
 * its own UI and checkout handlers.
 */
public class MainActivity extends BaseActivity implements HangController.HangListener {
    // Key states: 0 = pressed, 1 = released
    private int ctrlKeyState, f4KeyState, f5KeyState;
    private long lastActionTime2 = 0, lastNewOrderPlayTime = 0, lastActionTime4 = 0;

    public int appMode = GlobalConfig.DEFAULT_MODE;

    /**
     * Synchronized so two checkout requests cannot build or pay currentOrder at the same time.
     * Passing skipPrintSilent true always rebuilds the ticket, even when currentOrder already
     * exists.
     */
    private synchronized void startCheckout(boolean skipPrintSilent,
                                            List<Product> productList,
                                            List<SdkTicketPayment> payments,
                                            BigDecimal totalAmount,
                                            BigDecimal returnedAmount,
                                            OperationCallback callback) {
        // A fresh ticket is built when asked for explicitly or when no order is pending; otherwise
        // the pending order is paid as it stands.
        if (skipPrintSilent || currentOrder == null) {
            // The two validation failures report through callback.error and return before any
            // state changes, so currentOrder keeps its previous value.
            if (ListUtil.isEmpty(productList)) {
                callback.error(getString(R.string.car_empty));
                return;
            }
            if (ListUtil.isEmpty(payments)) {
                callback.error(getString(R.string.payment_method_cannot_be_empty));
                return;
            }

            // The new TicketUtil replaces currentOrder at once, so every later step in this branch
            // mutates the order that payOrder will eventually settle.
            currentOrder = new TicketUtil(
                    saleState.orderUid, returnedAmount, totalAmount,
                    returnedAmount, BigDecimal.ZERO, payments
            );
            currentOrder.setNeedPrint(false);
            currentOrder.setPayMode(AppState.getPayMode());
            currentOrder.setOnline(false);
            currentOrder.setHang(false);
            currentOrder.setProducts(productList);
            currentOrder.setDiscountInfo(null);
            currentOrder.setPromotion(null);
            currentOrder.setCoupon(null);

            // Only a single online, scan or barcode payment counts as a prepay. For example, one
            // scan payment of 25.00 sets prepay to 25.00, while a split of cash plus scan sets
            // none.
            if (ListUtil.isNotEmpty(payments) && payments.size() == 1
                    && (OnlinePayApi.isOnlinePay(payments.get(0).getPayMethodCode())
                    || OnlinePayApi.isScanPay(payments.get(0).getPayMethodCode())
                    || OnlinePayApi.isBarcodePay(payments.get(0).getPayMethodCode()))) {
                currentOrder.setPrepay(payments.get(0).getAmount());
            }

            // The customer is cloned before being attached. If cloning fails, the clone stays null
            // and no customer amounts are set on the ticket.
            SdkCustomer customer = cart.customer;
            if (customer != null) {
                SdkCustomer customerClone = null;
                try {
                    customerClone = (SdkCustomer) customer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (customerClone != null) {
                    // Point and balance amounts are taken from the cart, while the other two
                    // customer amount arguments are fixed at zero.
                    BigDecimal point = cart.pointAmount.add(BigDecimal.ZERO);
                    BigDecimal balance = cart.balanceAmount.add(BigDecimal.ZERO);
                    currentOrder.setCustomerAmounts(customerClone, BigDecimal.ZERO, point, BigDecimal.ZERO, balance);
                }
            }

            // Each table is cloned so the ticket does not share table objects with the cart. A
            // table whose clone fails is added as the original reference instead.
            ArrayList<SdkRestaurantTable> tablesCopy = new ArrayList<>();
            tablesCopy.clear();
            if (cart.tables != null) {
                for (SdkRestaurantTable table : cart.tables) {
                    try {
                        tablesCopy.add((SdkRestaurantTable) table.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        tablesCopy.add(table);
                    }
                }
            }
            currentOrder.setTables(tablesCopy);

            // The guider list stays null when the cart has no guider, rather than becoming an
            // empty list.
            List<SdkGuider> guiders = null;
            if (cart.guider != null) {
                guiders = new ArrayList<>();
                guiders.add(cart.guider);
            }
            currentOrder.setGuiders(guiders);

            SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
            currentOrder.setDeliveryType(deliveryType);

            // In the new flow, the mark number is resolved asynchronously and
            // confirmWithOptionalText continues the checkout from the background callback. Whether
            // tables exist is passed along as a flag.
            if (GlobalConfig.useNewFlow) {
                MainActivity activity = this;
                WebOrderHelper.fetchInBackground(getMarkNo(), extPayTag, null,
                        ListUtil.isNotEmpty(tablesCopy),
                        text -> activity.confirmWithOptionalText(skipPrintSilent, callback, text));
            } else {
                // In the old flow the shop prefix is prepended to the mark number. If the whole
                // string comes out empty, "0" is used instead.
                String markNo = GlobalConfig.shopCodePrefix + getMarkNo();
                prepareAndSubmitOrder(skipPrintSilent, callback, markNo.equals("") ? "0" : markNo);
            }
        } else {
            payOrder(skipPrintSilent, callback);
        }
    }

    /**
     * Tracks left Ctrl, F4 and F5 up and down events in fields, so a combination is recognised
     * across separate key events. Returns true when the event has been consumed.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT && action == KeyEvent.ACTION_DOWN) {
            ctrlKeyState = 0;
        } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT && action == KeyEvent.ACTION_UP) {
            ctrlKeyState = 1;
        } else if (keyCode == KeyEvent.KEYCODE_F4 && action == KeyEvent.ACTION_DOWN) {
            f4KeyState = 0;
        } else if (keyCode == KeyEvent.KEYCODE_F4 && action == KeyEvent.ACTION_UP) {
            f4KeyState = 1;
        } else if (keyCode == KeyEvent.KEYCODE_F5 && action == KeyEvent.ACTION_DOWN) {
            f5KeyState = 0;
        } else if (keyCode == KeyEvent.KEYCODE_F5 && action == KeyEvent.ACTION_UP) {
            f5KeyState = 1;
        }

        // Ctrl+F4 is only logged and always consumed.
        if (ctrlKeyState == 0 && f4KeyState == 0) {
            AppLog.log("chl", "组合键  CTRL + F4");
            if (currentFragment instanceof SearchStoreStockFragment) {
            }
            return true;
        } else if (ctrlKeyState == 0 && f5KeyState == 0) {
            if (this.keyHandling) {
                return true;
            }
            if (!isIntervalElapsed()) {
                return true;
            }
            refreshCurrentFragment2();
            return true;
        }
        return false;
    }

    /**
     * Creates and shows the loading dialog only when isSafeToShow allows. The tag is registered
     * under logPrefix + "waitPay" so the dialog can later be found by that tag.
     */
    private void showPayingDialog() {
        if (isSafeToShow()) {
            loadingDialog = LoadingDialog.create(logPrefix + "waitPay",
                    getString(R.string.paying));
            registerLoadingTag(logPrefix + "waitPay");
            loadingDialog.show(containerId);
        }
    }

    /**
     * Pays only when at least one built payment uses the customer's pay method code. A null
     * customerPayMethod or a null code never matches, so the method falls through to the
     * empty-payment error.
     */
    private void checkPaymentMethodAndPay(OperationCallback callback) {
        List<SdkTicketPayment> mPayments = buildTicketPayments();
        boolean isNewPayMethod = false;
        Iterator it = mPayments.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SdkTicketPayment payment = (SdkTicketPayment) it.next();
            if (customerPayMethod != null && customerPayMethod.getCode() != null
                    && customerPayMethod.getCode().equals(payment.getPayMethodCode())) {
                isNewPayMethod = true;
                break;
            }
        }

        if (isNewPayMethod) {
            // Pending child records for the discount result and payments are stored before the
            // checkout starts.
            PendingOrderChildDao.insertAll(cart.discountResult, mPayments);
            // The products are copied into a new list of the same references, so the list passed
            // to checkout does not change if cart.products does. Each product is logged as it is
            // copied.
            List<Product> pds = new ArrayList(cart.products.size());
            for (Product p : cart.products) {
                pds.add(p);
                AppLog.info("product = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
            }
            BigDecimal returnedAmount = saleState.getNetPayable();
            // skipPrintSilent is true here, so startCheckout always builds a fresh ticket. Its
            // total is calculateDiscountableAmount() and its returned amount is the sale's net
            // payable.
            this.startCheckout(true, pds, mPayments, calculateDiscountableAmount(), returnedAmount, callback);
            return;
        }
        callback.error(getString(R.string.payment_method_cannot_be_empty));
    }

    /**
     * Copies sale and cart state onto currentOrder, which startCheckout must already have created,
     * and then hands the order to payOrder.
     */
    private void prepareAndSubmitOrder(boolean skipPrintSilent,
                                       OperationCallback callback,
                                       String markNo) {
        AppLog.log("chl", "markNO == " + markNo);
        currentOrder.setMarkNo(markNo);
        currentOrder.setDeliveryMethod(GlobalConfig.defaultDeliveryMethod);
        currentOrder.setHanging(saleState.isHanging);
        // A hung sale keeps the datetime of its first hang receipt, not the current time.
        if (ListUtil.isNotEmpty(saleState.hangReceipts)) {
            currentOrder.setDatetime(saleState.hangReceipts.get(0).getDatetime());
        }
        currentOrder.setLoaded(saleState.loaded);
        currentOrder.setHangTicket(saleState.isHangTicket);
        String source = AppState.sellingManager.config.source;
        currentOrder.setSource(source);
        currentOrder.setSequenceNo(saleState.sequenceNo);

        DiscountResult result = cart.discountResult;
        // Tax, service fee, rounding and the "surcharge" additional fee are copied only when a
        // discount result exists. Otherwise they are left as set when the ticket was built.
        if (result != null) {
            currentOrder.setTaxFee(result.getTaxFee());
            currentOrder.setServiceFee(cart.discountResult.getServiceFee());
            currentOrder.setRounding(cart.discountResult.getRounding());
            currentOrder.setSurcharge(cart.discountResult.getTotalAdditionalFee("surcharge"));
        }

        ArrayList<Long> customersIds = new ArrayList<>();
        currentOrder.setCustomerIds(customersIds);
        currentOrder.setStatus(0);
        currentOrder.setRefund(false);
        currentOrder.setRemark(null);
        currentOrder.setSavedAmount(BigDecimal.ZERO);
        currentOrder.setCardInfo(null);
        currentOrder.setUidList(null);
        // The traveler customer kept from a declined registration in onCustomerRegistered travels
        // with the order here.
        currentOrder.setMultiCodeCustomer(multiCodeCustomer);

        // Only the first subsidy statistics entry is read, so the list must hold at least one
        // entry. The subsidy amount is the changeAmount field, not a value from that entry.
        if (subsidyStatistics != null) {
            CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics tmp = subsidyStatistics.subsidyAmountStatitis.get(0);
            SubsidyAmount subsidyAmount = new SubsidyAmount();
            subsidyAmount.setTicketUid(AppState.sellingManager.ticketUid);
            subsidyAmount.setSubsidyRuleUid(tmp.subsidyRuleUid);
            subsidyAmount.setSubsidyRuleType(tmp.subsidyRuleType);
            subsidyAmount.setSubsidyRuleUserId(tmp.subsidyRuleUserId);
            subsidyAmount.setSubsidyAmount(changeAmount);
            subsidyAmount.setSubsidyDateTime(subsidyStatistics.subsidyDateTime);

            List<SubsidyAmount> subsidies = new ArrayList<>(1);
            subsidies.add(subsidyAmount);
            currentOrder.setSubsidies(subsidies);
        }

        // The external pay tag is copied into the order and then cleared, so it is used by one
        // order only.
        if (extPayTag != null) {
            currentOrder.setExtPayTag(new String(extPayTag));
            extPayTag = null;
        }

        payOrder(skipPrintSilent, callback);
    }

    /**
     * Consumes currentInstallPath and currentPluginPackage: both are cleared on every path.
     * Returns true when there is nothing pending or the APK was deleted, and false when the
     * install dialog is shown instead.
     */
    private boolean checkOnlinePayLockedPlaceholder() {
        if (TextUtils.isEmpty(currentInstallPath)) {
            currentInstallPath = null;
            currentPluginPackage = null;
            return true;
        }

        String apkPath = currentInstallPath;
        if (isLogoPathValid()) {
            deleteApkFile(apkPath);
            currentInstallPath = null;
            currentPluginPackage = null;
            return true;
        } else {
            // Each failed check is counted, and the path is pushed back to the front of
            // pendingTags. From the third failure on (retryCount2 of 3 or more), the dialog is
            // shown with its first flag set to true.
            retryCount2++;
            pendingTags.addFirst(apkPath);
            showAlipayInstallDialog(retryCount2 > 2,
                    isLevelThreeOrAbove(),
                    currentPluginPackage);
            currentInstallPath = null;
            currentPluginPackage = null;
            return false;
        }
    }

    private void stockFlowOut(String remarks, int promoted, boolean requireConfirm) {
        // A remark that matches a stored option by content sets userId and userUid from the first
        // match. With no match or a blank remark, the fields keep whatever values they held
        // before.
        if (StringUtil2.isNotBlank(remarks)) {
            String condition = "content=?";
            String[] args = new String[]{remarks};
            List<SyncStockflowRemarksOption> list = StockflowRemarksDao.instance.query(condition, args);
            if (!list.isEmpty()) {
                userId = list.get(0).getUserId();
                userUid = list.get(0).getUid();
            }
        }

        // A flow-out with promoted equal to 1 needs the permission checked here. Without it, an
        // auth dialog is shown and FlowOutAuthCallback carries on with the same remarks and
        // promoted value. Any other promoted value submits directly.
        if (promoted == 1) {
            if (AppState.hasAuth(1718891192022030901L)) {
                submitStockFlow(true, AppState.syncUser, "flow-out", remarks,
                        BigDecimal.ZERO, AppState.sellingManager.ticketUid,
                        promoted, false, userId, userUid);
            } else {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(1718891192022030901L);
                dialog.setCallback(new FlowOutAuthCallback(this, remarks, promoted));
                dialog.show(containerId);
            }
        } else {
            submitStockFlow(true, AppState.syncUser, "flow-out", remarks,
                    BigDecimal.ZERO, AppState.sellingManager.ticketUid,
                    promoted, false, userId, userUid);
        }
    }

    /**
     * Resets the search child only when the current fragment hosts a SearchFragment; otherwise
     * nothing happens.
     */
    private void refreshSearchFragment() {
        BaseFragment baseFragment = currentFragment;
        if (baseFragment != null
                && baseFragment.childFragment != null
                && baseFragment.childFragment instanceof SearchFragment) {
            ((SearchFragment) baseFragment.childFragment).reset();
        }
    }

    /**
     * A logged-in session goes straight to the zero warning; otherwise a new session is started.
     */
    private void handleStartup() {
        if (AppState.sellingManager.loggedIn) {
            showZeroWarning();
        } else {
            SessionHelper.start(this);
        }
    }

    /**
     * In batch print mode on a phone, suppliers are fetched. In every other case, the handover
     * screen is shown for the cashier just stored.
     */
    private void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
        if (SellingManager.isBatchPrintMode() && !DeviceUtil.isTablet()) {
            fetchSuppliers();
        } else {
            ShopHandover.showHandover(containerId, this.cashier);
        }
    }

    /**
     * Continuation of the traveler registration screen. A registered customer is queried and
     * bound. If the customer did not register, the traveler is kept for the order, a new ticket is
     * prepared and the hang popup is shown. Returns null as its Unit result.
     */
    private Unit onCustomerRegistered(MutiCodeToCustomer customer, SdkCustomer result) {
        if (result != null) {
            AppLogger.getInstance().debug(logPrefix + "散客注册会员成功");
            queryCustomer(result.getNumber());
            customerBound = true;
            isOnlinePaying = false;
        } else {
            AppLogger.getInstance().debug(logPrefix + "散客没注册会员");
            multiCodeCustomer = customer;
            prepareNewTicket();
            HangPopup.show(false, true);
        }
        return null;
    }

    /**
     * Looks up at most one takeout order by its number and does nothing when none is found. The
     * found order gets state 102 and the given cargo type before it is dispatched.
     */
    private void updateOrderCargo(int type, String orderNo) {
        List<ProductOrderAndItems> list = TakeoutOrderDao.getInstance().queryLimited("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(list)) {
            ProductOrderAndItems orders = list.get(0);
            orders.setState(102);
            orders.setCargoType(type);
            // For cargo type 32, the weight is the sum of item quantities times
            // DecimalUtil.unitRatio. For example, items of 2 and 1.5 give 3.5 × unitRatio. Every
            // other type uses a weight of 1.
            if (type == 32) {
                BigDecimal count = BigDecimal.ZERO;
                for (Item item : orders.getOrderItems()) {
                    count = count.add(item.getProductQuantity());
                }
                orders.setCargoWeight(count.multiply(DecimalUtil.unitRatio));
            } else {
                orders.setCargoWeight(BigDecimal.ONE);
            }

            ArrayList<ProductOrderAndItems> arrayList = new ArrayList<>();
            arrayList.add(orders);
            AutoOrderDispatcher.getInstance().dispatch(arrayList);
        }
    }

    /**
     * Does nothing while checkOnlinePayLocked reports a lock. The product is recorded before
     * removal because the display item at index is gone afterwards, and index must be valid for
     * displayItems.
     */
    private void deleteProduct(int index) {
        if (checkOnlinePayLocked("MainActivity.continueDelProduct")) {
            return;
        }
        Product productData = AppState.sellingManager.displayItems.get(index).getMainProduct();
        PaymentRecordHelper.recordDelete(productData.getSdkProduct().getName(), productData.getQty(), true, productData);
        AppState.sellingManager.removeAt(index);
    }

    /**
     * Printable mode, changeType 5, or any passProductMode other than 1 sends the product to
     * openFlowInput instead of the direct increment below.
     */
    private void onProductCountChanged(int changeType, Product product, int position) {
        if (SellingManager.isPrintableMode() || changeType == 5 || GlobalConfig.passProductMode != 1) {
            this.openFlowInput(product, position);
            return;
        }
        // An existing line (position above -1) is checked at its quantity plus one. For example,
        // quantity 3 is checked as 4, while a new line is checked as 1. When stock is
        // insufficient, nothing is added here.
        BigDecimal qty = position > -1 ? product.getQty().add(BigDecimal.ONE) : BigDecimal.ONE;
        boolean sufficient = TakeoutStockHelper.checkStock(qty, product.getSdkProduct());
        if (sufficient) {
            this.addProductQty(product, position);
        }
    }

    /**
     * Handles the result of looking up a customer by payment code. No customer resets the sale
     * view on the main handler. An enabled traveler opens the registration screen. Anyone else is
     * queried and bound directly.
     */
    private Unit onCustomerQueryResult(MutiCodeToCustomer customer, String resultNo) {
        if (customer == null) {
            AppLogger.getInstance().debug(logPrefix + "散客的支付码 查询会员信息为空");
            MainActivity activity = this;
            mainHandler.post(() -> activity.resetSaleView());
        } else {
            AppLogger.getInstance().debug(logPrefix + "散客的支付码 查询会员信息：" + JsonUtil.getGson().toJson(customer));
            if (GlobalConfig.travelerEnabled && customer.isTravel()) {
                AppLogger.getInstance().debug(logPrefix + "弹出引导散客注册页面");
                dismissLoading();
                MainActivity activity = this;
                // The original customer is captured so that onCustomerRegistered can keep it if
                // registration is declined.
                showFragment(PopTravelerToCustomerFragment.FACTORY.create(customer, customer2 -> activity.onCustomerRegistered(customer, customer2)));
            } else {
                AppLogger.getInstance().debug(logPrefix + "支付码关联散客成功");
                queryCustomer(customer.getNumber());
                customerBound = true;
                isOnlinePaying = false;
            }
        }
        return null;
    }

    /**
     * Only a successful response with a non-null customer binds that customer. A failed response
     * or an empty result both start a new ticket.
     */
    private void onCustomerFetched(ApiRespondData response) {
        dismissLoading();
        if (response.isSuccess()) {
            SdkCustomer customer = (SdkCustomer) response.getResult();
            if (customer != null) {
                queryCustomer(customer.getNumber());
                customerBound = true;
                isOnlinePaying = false;
            } else {
                prepareNewTicket();
            }
        } else {
            prepareNewTicket();
        }
    }

    /**
     * A network failure is treated like a lookup with no customer: the loading dialog is hidden
     * and a new ticket is prepared.
     */
    private void onRequestError(VolleyError error) {
        dismissLoading();
        prepareNewTicket();
    }

    /**
     * Hands over at once when no hang orders are pending. With pending orders, the handover guard
     * setting decides between a warning that can still hand over and a close-only warning that
     * cannot.
     */
    private void checkHandover(SdkCashier cashier) {
        if (AppState.pendingHangOrders.size() == 0) {
            doHandover(cashier);
        } else if (GlobalConfig.handoverGuard) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.handover_error));
            warningDialogFragment.setPositiveText(getString(R.string.menu_handover));
            warningDialogFragment.show(containerId);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }

                // Only the dialog's result path performs the handover; confirm and cancel do
                // nothing.
                @Override
                public void onConfirm(Intent data) {
                    MainActivity.this.doHandover(cashier);
                }
            });
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(
                    getString(R.string.cannot_handover_when_hang_order_existed));
            warningDialogFragment.setSingleButton(true);
            warningDialogFragment.show(containerId);
        }
    }

    /**
     * Handles takeout platform reminder types 173, 174 and 175. For each, it reads one field from
     * the info JSON, shows a hint naming the source label and day sequence, and posts the matching
     * print job. Other types are only logged.
     */
    private void handleTakeoutRemind(TakeoutNotifyRemindEvent event) {
        ProductOrderAndItems orders = event.getProductOrderAndItems();
        String info = event.getInfo();
        String sourceLabel = WebOrderHelper.getSourceLabelByType(
                orders.getOrderSource(), orders.getPlatType(), orders.getBusinessType());
        AppLogger.getInstance().info("外卖平台提醒通知 >>> " + info);

        switch (event.getType()) {
            case "173": {
                String sentTime = JsonUtils.getString(info, "deliverTime");
                String msg = "您有1条" + sourceLabel + "备餐提醒!\n派单号【"
                        + orders.getDaySeq() + "】预计送达时间:" + sentTime;
                // The hint is shown only while the activity is active. The print job is posted
                // regardless.
                if (isActive()) {
                    hintPopup.show(getWindow().getDecorView(), msg);
                }

                CookingReminderPrintJob cookingReminderPrintJob
                        = new CookingReminderPrintJob(orders, info);
                EventBusHolder.printQueue.addJob(cookingReminderPrintJob);
                break;
            }
            case "174": {
                String deliveryTime = JsonUtils.getString(info, "estimateDeliveryTime");
                String msg = "您有1条" + sourceLabel + "变更送达时间提醒!\n派单号【"
                        + orders.getDaySeq() + "】修改预计送达时间:" + deliveryTime;
                if (isActive()) {
                    hintPopup.show(getWindow().getDecorView(), msg);
                }

                DeliveryTimeChangePrintJob deliveryTimeChangePrintJob
                        = new DeliveryTimeChangePrintJob(orders, info);
                EventBusHolder.printQueue.addJob(deliveryTimeChangePrintJob);
                break;
            }
            case "175": {
                String remarks = JsonUtils.getString(info, "newMemo");
                String msg = "您有1条" + sourceLabel + "修改备注提醒!\n派单号【"
                        + orders.getDaySeq() + "】修改备注:" + remarks;
                if (isActive()) {
                    hintPopup.show(getWindow().getDecorView(), msg);
                }

                OrderRemarkChangePrintJob orderRemarkChangePrintJob
                        = new OrderRemarkChangePrintJob(orders, info);
                EventBusHolder.printQueue.addJob(orderRemarkChangePrintJob);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Updates the notice count, then refreshes the visible sell or search screen. getClass()
     * matches the exact class only, so subclasses are not refreshed, and currentFragment must not
     * be null.
     */
    private void onAcceptanceNotice(AcceptanceNoticeEvent event) {
        MessageReminder.updateAcceptanceNoticeCount();
        if (currentFragment.getClass() == MainSellFragment.class && sellVisible) {
            ((MainSellFragment) currentFragment).refreshData();
        }
        if (currentFragment.getClass() == MainSearchFragment.class && sellVisible) {
            ((MainSearchFragment) currentFragment).reload();
        }
    }

    /**
     * Filled by stockFlowOut from a matching remark option and passed on to submitStockFlow. Keeps
     * its last value when no remark matches.
     */
    long userUid;
    long userId;
    public boolean autoSearch = true;
    private int mainTabIndex;
    private boolean pendingRefresh = false;
    /**
     * Set once a customer is bound from a payment code or registration; isOnlinePaying is cleared
     * at the same moments.
     */
    private boolean customerBound = false;
    private int selectedIndex = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
    /**
     * Install paths re-queued at the front by checkOnlinePayLockedPlaceholder after a failed
     * check.
     */
    private final LinkedList<String> pendingTags = new LinkedList<>();
    /**
     * Pending install path and plugin package; both are cleared together whenever
     * checkOnlinePayLockedPlaceholder runs.
     */
    private String currentInstallPath = null;
    private String currentPluginPackage = null;
    /**
     * Counts failed install checks and is not reset within this class.
     */
    private int retryCount2 = 0;
    private int lowIncomeSoundId, appointmentSoundId;
    private HangController mainPresenter;
    Handler mainHandler;
    SellingManager saleState;
    private boolean isOnlinePaying;
    /**
     * The ticket being checked out. While it is non-null, startCheckout without skipPrintSilent
     * pays it instead of building a new one.
     */
    TicketUtil currentOrder;
    HangController hintPopup;
    /**
     * When non-null, prepareAndSubmitOrder attaches one subsidy built from its first entry, with
     * changeAmount as the amount.
     */
    CustomerAttachedInfo.SubsidyAmountStatitis subsidyStatistics;
    BigDecimal changeAmount;
    /**
     * Its code decides whether checkPaymentMethodAndPay finds a matching payment and proceeds.
     */
    private SdkCustomerPayMethod customerPayMethod;
    /**
     * One-shot tag cleared after being copied into an order.
     */
    private String extPayTag;
    SellingData cart;
    private SdkCashier cashier;
    private LoadingDialog loadingDialog;
    /**
     * Declared volatile so that a change made on one thread is seen by reads on other threads.
     */
    private volatile boolean processing;
    public int stateCode;
    private Runnable delayedTask;
    private Runnable refreshTask;
}
