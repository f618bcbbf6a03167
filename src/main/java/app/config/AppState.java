package app.config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.surcharge.SellingManager;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.checkout.vo.RoundingType;
import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.leapad.valririo.sync.entity.SyncSelfTakeLocation;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;

/**
 * The one holder of the session (store account, signed-in cashier) and of the sale in progress,
 * with the till's shared lists (hung receipts by table). Filled at sign-in, read everywhere.
 */
public final class AppState {

    /** The sale in progress. */
    public static SellingManager sellingManager = new SellingManager();
    /** The weighing scale attached to the till; null when none is (its weight comes as ScaleEvents). */
    public static cn.valririo.www.hardware.electronic_scale.AbstractScale scale;
    /** The attribute (tag) packages of the store's products (logged as the product detail opens). */
    public static List<cn.leapad.valririo.sync.entity.SyncProductAttributePackage> productAttributePackages = new ArrayList<>();
    /** The customer pole display (LcdDisplay sends to it); null when none is attached. */
    public static lcd.LcdDriver lcdDriver;
    /** The till's built-in hardware; a plain till has none (EmptyDevice). */
    public static device.EmptyDevice device = new device.EmptyDevice();
    /** Product units by uid. */
    public static java.util.Map<Long, cn.leapad.valririo.sync.entity.SyncProductUnit> productUnits = new java.util.HashMap<>();
    /** The signed-in cashier's session. */
    public static CashierData cashierData = new CashierData();
    /** The store account the till is signed in with (account, password, cloud token, store details). */
    public static SdkUser sdkUser = new SdkUser();

    /** The store's sales guides, to credit a sale to. */
    public static List<SdkGuider> guiders = new ArrayList<>();

    /** The open hung receipts. */
    public static List<HangReceipt> hangReceipts = new ArrayList<>();
    /** Hung receipts grouped by their sameId (one table order can span several receipts). */
    public static Map<Long, List<HangReceipt>> sameIdReceipts = new HashMap<>();
    /** Per restaurant table uid, the sameIds of the receipts hung on it. */
    public static Map<Long, List<Long>> tableSameIds = new HashMap<>();

    /** The store's payment methods (code, name), loaded after sign-in. */
    public static List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();
    /** The pay methods of self-service ("help yourself") payment. */
    public static List<SdkCustomerPayMethod> hysPayMethods = new ArrayList<>();

    /** The store's restaurant tables. */
    public static List<SdkRestaurantTable> restaurantTables = new ArrayList<>();

    /** The store's restaurant areas. */
    public static List<SdkRestaurantArea> restaurantAreas = new ArrayList<>();
    /** Hung receipts of web (self-service) orders. */
    public static List<HangReceipt> webHangReceipts = new ArrayList<>();

    /** The store's suppliers; the one picked last, and the default of a new stock flow. */
    public static SdkSupplier[] suppliers = new SdkSupplier[0];
    public static SdkSupplier selectedSupplier;
    public static SdkSupplier defaultSupplier;
    /** The store chosen as the other end of a stock flow. */
    public static SyncUser syncUser;
    public static SyncUser selectedSyncUser;
    /** The agent (reseller) the store belongs to. */
    public static BelongerResponseModel belongerResponse;
    public static CustomerPointRule customerPointRule;
    public static List<SyncDiscardReason> discardReasons = new ArrayList<>();
    public static List<SyncSelfTakeLocation> selfTakeLocations = new ArrayList<>();
    public static List<SyncSecondScreenAD> secondScreenAds = new ArrayList<>();
    /** Products whose stock is below their warning level. */
    public static List<SdkProduct> lowStockProducts = new ArrayList<>();
    /** Flow-out prices already fetched, by product uid. */
    public static Map<Long, BigDecimal> flowPriceCache = new HashMap<>();
    /** The quantity a line of the product starts at (its minimum sell quantity). */
    public static BigDecimal loadProductExtra(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return sdkProduct.getSellMiniQty();
    }

    /** Whether the grid shows the second price (sellPrice2) in place of the sell price: the wholesale till. */
    public static boolean isDualPriceMode() {
        return app.hang.DeviceSettings.isWholesaleMode();
    }

    /** The child categories of each category uid, as the sell screen's category list last loaded them. */
    public static Map<Long, List<cn.valririo.www.vo.SdkCategory>> childCategories = new HashMap<>();
    /** Unit prices by product uid. */
    public static Map<Long, BigDecimal> unitPriceMap = new HashMap<>();
    /** USB devices (printers) known to the till. */
    public static List<SdkUsbInfo> usbInfos = new ArrayList<>();
    public static LocalUserPrinter currentPrinter;

    /** Pay-method codes paid through the card terminal. */
    public static List<Integer> terminalPayMethodCodes = new ArrayList<>();
    /** Pay-method codes the third-party pay app (PayChannelConfig.channel) takes at checkout; none by default. */
    public static List<Integer> thirdPartyCodes = new ArrayList<>();

    /**
     * Whether a third-party pay option is on for this pay method: HAS_THIRD_PARTY_PAY when the method's code is
     * one of thirdPartyCodes and a pay app is set up (PayChannelConfig.channel).
     */
    public static boolean isThirdPartyEnabled(String option, cn.valririo.www.vo.SdkCustomerPayMethod payMethod) {
        return thirdparty.ThirdPartyPayConfig.HAS_THIRD_PARTY_PAY.equals(option) && payMethod != null
                && thirdPartyCodes.contains(payMethod.getCode()) && !android.text.TextUtils.isEmpty(channel.PayChannelConfig.channel);
    }
    /** The delivery platforms the store has signed up with (web orders can be sent through them). */
    public static List<cn.valririo.www.vo.DeliveryPlatform> deliveryPlatforms = new ArrayList<>();
    /** The store accounts signed in on this till (with one only, web orders are not hung automatically). */
    public static List<SdkUser> storeAccounts = new ArrayList<>();
    /** Delivery platforms the store may use; null until loaded. */
    public static List<String> allowedDeliveryCodes;
    public static List<SdkPromotionComboGroup> promotionComboGroups = new ArrayList<>();
    /** Promotion option packages a combo may refer to (by uid). */
    public static List<cn.leapad.valririo.sync.entity.SyncPromotionOptionPackage> promotionOptionPackages = new ArrayList<>();
    /** The products the sell screen shows, by position. */
    public static List<Product> displayProducts = new ArrayList<>();
    public static List<SdkProduct> stockList = new ArrayList<>();
    /** The message counters (MessageReminder fills them, the message badge reads them). */
    public static cn.valririo.www.mo.MessageData messageData = new cn.valririo.www.mo.MessageData();
    /** When a product's stock lets it be sold. */
    public static StockRules stockRules = new StockRules();
    public static List<SdkProductCheckHistory> checkHistories = new ArrayList<>();
    public static List<LocalUserPrinter> localPrinters = new ArrayList<>();
    /** Print failures waiting to be shown. */
    public static List<PrintEvent> printEvents = new ArrayList<>();
    /** Device events (USB attached ...) waiting for the screen that handles them. */
    public static List<DeviceEvent> deviceEvents = new ArrayList<>();
    /** The Bluetooth printers paired with the till. */
    public static List<cn.valririo.www.mo.BleDeviceExt> bluetoothPrinters = new ArrayList<>();
    /** The store's name and its user id on the cloud, as the printers print them. */
    public static String storeName;
    public static long userId;
    /** Values kept for the signed-in session; cleared at sign-out. */
    public static Map<String, Object> sessionCache = new HashMap<>();
    /** The sale's customer may not be changed. */
    public static boolean customerLocked;
    /** The sale's customer came from a member card. */
    public static boolean customerFromCard;

    /** Rounding of the payable amount chosen on the pay screen. */
    public static RoundingType roundingType;
    /** The last scanned dynamic pay code, so the same code is not used twice. */
    public static String lastDynamicCode;
    /** When the last payment was made. */
    public static String payTime;
    /** Weighing at checkout is on: with a scale, a sale's label-weighed lines are weighed again before paying (nothing in the code sets it: on, as for a store that checks them). */
    public static boolean weighEnabled = true;

    /** The till's main screen is open. */
    public static boolean mainActive;
    /** The app is restarting itself (after a settings change); screens skip their exit work. */
    public static boolean restarting;
    /** The app is exiting: screens made now make no view. */
    public static boolean exiting;

    public static boolean isExiting() {
        return exiting;
    }

    /** The store signed in to (id, store type). */
    public static final Store store = new Store();
    /** 两 is the 37.8 g tael (not 50 g) when set. */
    public static boolean taelLiang;
    /** How the cashier signed in (GlobalConfig tests modes 1 and 2). */
    public static final LoginState loginState = new LoginState();
    /** The store's synced options and extra print templates (GlobalConfig.loadPrinterTemplates[Ext]). */
    public static SyncUserOption userOption;
    public static SyncUserOptionExt userOptionExt;
    /** The delivery ways of web orders (config 146; the merchant entry is always first). */
    public static final List<DeliverBean> deliverBeans = new ArrayList<>();
    /** The pickup types of a synced config (comma-separated). */
    public static String[] pickupTypes;
    public static long lastRefreshTime;
    /** Settings cached or recorded since the last reset; a reset clears both. */
    public static final Map<String, Object> settingsResetCache = new HashMap<>();
    public static final List<String> settingsResetRecords = new ArrayList<>();

    private AppState() {
    }

    /** The payment in progress (the face payment's trade number). */
    public static cn.valririo.www.hardware.payment_equipment.PayData payData = new cn.valririo.www.hardware.payment_equipment.PayData();

    /** Whether the signed-in cashier holds the permission with this auth id. */
    public static boolean hasAuth(long authId) {
        SdkCashier cashier = cashierData.getLoginCashier();
        return cashier != null && cashier.hasAuth(authId);
    }

    /** The coupons worked out for the ticket being paid (third-party coupon calculation). */
    public static api.SubmitTicketPayApi ticketPayApi = new api.SubmitTicketPayApi();

    /** Has the checkout rerun its promotion with the coupons now on the ticket (RefreshEvent type 19). */
    public static void refresh() {
        cn.valririo.www.otto.RefreshEvent event = new cn.valririo.www.otto.RefreshEvent();
        event.setType(19);
        cn.valririo.www.otto.BusProvider.getInstance().post(event);
    }

    /** The store's pay method with this code, or null. */
    public static SdkCustomerPayMethod getPayMethodByCode(Integer code) {
        for (SdkCustomerPayMethod payMethod : customerPayMethods) {
            if (payMethod.getCode() != null && payMethod.getCode().equals(code)) {
                return payMethod;
            }
        }
        return null;
    }

    /** The store's pay method with this name, or null. */
    public static SdkCustomerPayMethod getPayMethodByName(String name) {
        for (SdkCustomerPayMethod payMethod : customerPayMethods) {
            if (name != null && name.equals(payMethod.getName())) {
                return payMethod;
            }
        }
        return null;
    }

    /** The shown name of the pay method with this code; empty when the store has none. */
    public static String getPayMethodName(Integer code) {
        SdkCustomerPayMethod payMethod = getPayMethodByCode(code);
        return payMethod == null ? "" : payMethod.getDisplayName();
    }

    /**
     * The pay channel a customer's pay code belongs to, by its digits: "wexin" (18 digits from 10-15),
     * "alipay" (16-24 digits from 25-30), "unionpay" (19 digits from 62); empty for anything else.
     */
    public static String getPayChannel(String code) {
        if (code == null || code.length() < 16 || !code.matches("\\d+")) {
            return "";
        }
        int head = Integer.parseInt(code.substring(0, 2));
        int length = code.length();
        if (length == 18 && head >= 10 && head <= 15) {
            return "wexin";
        }
        if (length >= 16 && length <= 24 && head >= 25 && head <= 30) {
            return "alipay";
        }
        if (length == 19 && head == 62) {
            return "unionpay";
        }
        return "";
    }

    public static List<SdkCustomerPayMethod> getPayMethods() {
        return customerPayMethods;
    }

    public static long getCashierUid() {
        SdkCashier cashier = cashierData.getLoginCashier();
        return cashier == null ? 0L : cashier.getUid();
    }

    public static String getLoginCashierName() {
        SdkCashier cashier = cashierData.getLoginCashier();
        return cashier == null ? "" : cashier.getName();
    }

    public static String getCashierNumber() {
        SdkCashier cashier = cashierData.getLoginCashier();
        return cashier == null ? "" : cashier.getJobNumber();
    }

    /** The Taiwan edition (language zh_TW), where 斤 is 600 g. */
    /** No store account is signed in. */
    public static boolean isLoggedOut() {
        return sdkUser == null || !sdkUser.isCorrect();
    }

    public static boolean isTaiwan() {
        return "zh_TW".equalsIgnoreCase(GlobalConfig.language);
    }

    /** The store signed in to. */
    public static class Store {
        public long id;
        /** The store type; 10 converts weighed quantities to base units. */
        public int type;

        public long getId() {
            return id;
        }
    }

    /** How the cashier signed in. */
    public static class LoginState {
        public int mode;
    }

    /** Deposits are taken: the store has a deposit rule. */
    public static boolean isDepositEnabled() {
        return GlobalConfig.depositRule != null;
    }

    /** Name of product unit uid, "" when unknown. */
    public static String getProductUnitName(long productUnitUid) {
        cn.leapad.valririo.sync.entity.SyncProductUnit unit = productUnits.get(productUnitUid);
        return unit == null || unit.getName() == null ? "" : unit.getName();
    }

    /** Keeps a device event for the screen that handles it; an event of the same device replaces the kept one. */
    public static void handleDeviceEvent(DeviceEvent event) {
        int position = deviceEvents.indexOf(event);
        if (position > -1) {
            deviceEvents.set(position, event);
        } else {
            deviceEvents.add(event);
        }
    }

    /** The store's settings the receipts read: its tax rate (percent). */
    public static class StoreConfig {
        public BigDecimal taxFeeRate = BigDecimal.ZERO;
    }

    public static StoreConfig storeConfig = new StoreConfig();

    /** The product brands of the store. */
    public static List<cn.valririo.www.mo.SdkProductBrand> productBrands = new ArrayList<>();

    /**
     * The price a member pays for a product: the product's member price when it has one, else its
     * sell price with the member's discount (percent) when the product takes member discounts,
     * else the sell price. Without a member, the sell price.
     */
    public static BigDecimal getCustomerPrice(cn.valririo.www.vo.SdkCustomer customer, SdkProduct product) {
        BigDecimal sellPrice = product.getSellPrice() == null ? BigDecimal.ZERO : product.getSellPrice();
        if (customer == null) {
            return sellPrice;
        }
        if (product.getCustomerPrice() != null && product.getCustomerPrice().signum() > 0) {
            return product.getCustomerPrice();
        }
        if (product.getIsCustomerDiscount() == 1 && customer.getDiscount() != null) {
            return sellPrice.multiply(customer.getDiscount()).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_UP);
        }
        return sellPrice;
    }

    /** Tag (attribute) text of a sale line: names joined by commas. */
    public static StringBuffer getTagPrintStr(List<cn.valririo.www.vo.SdkProductAttribute> tags) {
        return getTagPrintStr(tags, false);
    }

    /** Tag text; with showPrice each priced tag carries its price, e.g. "加冰,加糖(2)". */
    public static StringBuffer getTagPrintStr(List<cn.valririo.www.vo.SdkProductAttribute> tags, boolean showPrice) {
        return getTagPrintStr(tags, showPrice, ",", false);
    }

    /**
     * Tag text of a sale line: each tag's name (x its count when chosen more than once), with
     * showPrice its price in brackets when not zero, joined by separator. translated asks for the
     * print language's names; tags carry one name only, so it is the same text.
     */
    public static StringBuffer getTagPrintStr(List<cn.valririo.www.vo.SdkProductAttribute> tags, boolean showPrice,
                                              String separator, boolean translated) {
        StringBuffer sb = new StringBuffer();
        if (tags == null) {
            return sb;
        }
        for (cn.valririo.www.vo.SdkProductAttribute tag : tags) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(tag.getAttributeName());
            if (tag.getSelectedQty() > 1) {
                sb.append("x").append(tag.getSelectedQty());
            }
            BigDecimal price = cn.valririo.www.util.DecimalUtil.parse(tag.getAttributeValue());
            if (showPrice && price.signum() != 0) {
                sb.append("(").append(cn.valririo.www.util.DecimalUtil.formatNumber(price)).append(")");
            }
        }
        return sb;
    }

    /** The pay method codes of the store's online (scan-to-pay) methods. */
    public static List<Integer> onlinePayCodes = new ArrayList<>();

    /** The takeout platforms' preparation reminders (TakeoutRemindScheduler) are shown. */
    public static boolean takeoutRemindEnabled = true;

    // State the till's home screen reads (13a).
    /** The data sync ran past its time limit. */
    public static boolean isSyncTimeout;
    /** The number the next hung (self-service) order is sent under. */
    public static int hangNumber = 1;
    /** Wholesale prices are shown on the sell screen (store setting; off). */
    public static boolean showWholesalePrice;

    /** The lines a payment takes: the sale's lines (a restaurant sale holds its tables' lines too). */
    public static List<Product> getPayableItems(boolean restaurant) {
        return sellingManager.sellingData.products;
    }

    /** The member's pass products are dropped from the sale before they are read again. */
    public static void clearPassProducts() {
        sellingManager.sellingData.passProducts = null;
    }

    /** Forgets the signed-in store's session: sale, cashier's shift, hung orders, messages and cache. */
    public static void clear() {
        sellingManager = new SellingManager();
        cashierData = new CashierData();
        hangReceipts.clear();
        sameIdReceipts.clear();
        tableSameIds.clear();
        webHangReceipts.clear();
        messageData = new cn.valririo.www.mo.MessageData();
        sessionCache.clear();
        sdkUser = new SdkUser();
    }

    // The checkout's shared state.

    /** The open checkout's state; setCurrentData puts defaultData's values back when it closes. */
    public static cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState checkoutState =
            new cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState();
    public static final cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState defaultData =
            new cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState();

    public static void setCurrentData(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState data) {
        checkoutState = new cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutState();
        checkoutState.preTicketUid = data.preTicketUid;
        checkoutState.skipPriceChangeReason = data.skipPriceChangeReason;
    }

    /** The sale mode the till goes back to when a checkout closes (1: sale). */
    public static int defaultMode = 1;

    public static void setSaleMode(int mode) {
        sellingManager.sellMode = mode;
    }

    /** The store's rounding when the cashier picks the automatic one; null: the current roundingType. */
    public static RoundingType defaultRounding;

    public static RoundingType resolveRounding(RoundingType rounding) {
        if (rounding != null) {
            return rounding;
        }
        return roundingType != null ? roundingType : RoundingType.NONE;
    }

    /** The checkout option (SellingManager.hasOption) under which a rounding change reruns the promotion. */
    public static int roundingFeature = 1;

    /** Codes of the pay methods that give change (cash, code 1). */
    public static final List<Integer> changeablePayCodes = new ArrayList<>(java.util.Collections.singletonList(1));

    /** The attached RFID reader, null when there is none. */
    public static epc.EpcReader epcReader;

    /** On a tablet the checkout may hide its number panel. */
    public static boolean hideNumberPanel;

    /** The store issues invoices for tickets. */
    public static boolean invoiceEnabled;

    /** The store's point exchange amounts (points to money). */
    public static List<cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeAmount> pointExchangeRules = new ArrayList<>();

    /** Wipe-zero (dropping the small change of the amount due) is on for this till. */
    public static boolean isWipeZeroEnabled() {
        return app.hang.DeviceSettings.isWipeZeroShown();
    }

    /** The automatic balance wipe may apply: wipe-zero is on and the store has a rounding. */
    public static boolean canWipeBalance() {
        return isWipeZeroEnabled() && roundingType != null;
    }

    /** The device a ticket is taken on: maker, model and this till's id. */
    public static String getDeviceInfo() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + cn.valririo.www.util.ClickUtil.getDeviceUid();
    }

    /**
     * The store's enabled pay methods without the given codes; for a refund (money back), the online
     * pay methods are left out as well.
     */
    public static List<SdkCustomerPayMethod> getPayMethodsExcluding(boolean refund, List<Integer> excludedCodes) {
        List<SdkCustomerPayMethod> result = new ArrayList<>();
        for (SdkCustomerPayMethod method : customerPayMethods) {
            if (excludedCodes != null && excludedCodes.contains(method.getCode())) {
                continue;
            }
            if (refund && method.isOnlinePay()) {
                continue;
            }
            result.add(method);
        }
        return result;
    }

    /** The store's pay methods for a sale (refund false) or for money back (refund true, no online methods). */
    public static List<SdkCustomerPayMethod> getPayMethods(boolean refund) {
        return getPayMethodsExcluding(refund, null);
    }

    /** The pay method a scanned pay code belongs to (a group pay method stands for several). */
    public static void queryPayMethod(String payCode, SdkCustomerPayMethod.PayMethodMergeSettingListener listener) {
        SdkCustomerPayMethod method = payCode == null ? null : app.takeout.OnlinePayApi.findPayMethod(payCode);
        if (method != null) {
            listener.success(method);
        } else {
            listener.error("无法识别的付款码");
        }
    }
    /** Whether the third-party pay app of the channel takes the method's payments (no channel set up: none). */
    public static boolean hasPayChannel(String channel, SdkCustomerPayMethod payMethod) {
        return channel != null && !channel.isEmpty() && payMethod != null
                && app.config.GlobalConfig.thirdPartyPayCodes.contains(payMethod.getCode());
    }

    /**
     * Fills into the store's enabled pay methods for a payment (amount above zero) or for money back (below
     * zero: no online methods), only those whose codes are in the comma list codes when it is not empty. kind
     * tells what is paid for (7 a member recharge, 2 a shopping card); both take the same methods.
     */
    public static void loadPayMethods(java.math.BigDecimal amount, List<SdkCustomerPayMethod> into, String codes, int kind) {
        List<String> allowed = codes == null || codes.trim().isEmpty() ? null : java.util.Arrays.asList(codes.replace(" ", "").split(","));
        for (SdkCustomerPayMethod method : getPayMethods(amount.signum() < 0)) {
            if (method.getEnable() == 1 && (allowed == null || allowed.contains(String.valueOf(method.getCode())))) {
                into.add(method);
            }
        }
    }
}
