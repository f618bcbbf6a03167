package cn.valririo.www.util;

/**
 * Checks of the device model the app runs on (vendor terminals with their own hardware). This
 * device is none of them, so each model check answers false.
 */
public class DeviceUtil {

    public static boolean r() {
        return false;
    }

    public static boolean t() {
        return false;
    }

    public static boolean M() {
        return false;
    }

    public static boolean e() {
        return false;
    }

    public static boolean g0() {
        return false;
    }

    /** Whether card numbers are taken without their "NO." prefix; no setting turns it on. */
    public static boolean isNoPrefixEnabled() {
        return false;
    }

    /** A vendor ticket (receipt) terminal. */
    public static boolean isTicketDevice() {
        return false;
    }

    /** Kitchen printing is on: the store has kitchen (user) printers. */
    public static boolean isKitchenPrintEnabled() {
        return !app.config.EventBusHolder.localPrinters.isEmpty();
    }

    public static boolean isSpecialDevice() {
        return false;
    }

    /** A Landi payment terminal model. */
    public static boolean isLandiDevice() {
        return false;
    }

    /** A model that keeps tickets for a short time only (little storage). */
    public static boolean isShortRetentionDevice() {
        return false;
    }

    public static boolean isShortRetentionModel() {
        return false;
    }

    /** A model whose tickets carry the stock-flow block. */
    public static boolean isStockFlowEnabled() {
        return false;
    }

    /** A model whose customer prices count only for products marked salable. */
    public static boolean requiresSalable() {
        return false;
    }

    /** The device name set in the device settings. */
    public static String getDeviceName() {
        return app.hang.DeviceSettings.getDeviceName();
    }

    /** A model with a built-in printer; this device has none. */
    public static boolean hasBuiltInPrinter() {
        return false;
    }

    /** A model with a built-in cash drawer; this device has none. */
    public static boolean hasCashDrawer() {
        return false;
    }

    /** A model with a built-in serial port (for a serial scale or display); this device has none. */
    public static boolean isSerialSupported() {
        return false;
    }

    /** A model that shows weighed products' quantities in weight format. */
    public static boolean useWeightFormat() {
        return false;
    }

    /** A model that sells whole quantities only (quantities print without decimals). */
    public static boolean isIntQtyDevice() {
        return false;
    }

    /** A model whose printer uses a wide font (fewer characters per line). */
    public static boolean isWideFont() {
        return false;
    }

    /** Products are searched and shown by their goods number (货号) as well. */
    public static boolean useGoodsNumber() {
        return app.config.GlobalConfig.showGoodsNumber;
    }

    /** The W1 model. */
    public static boolean isW1() {
        return false;
    }

    /** The ingredient (nutrient) edition of a model. */
    public static boolean isIngredientMode() {
        return false;
    }

    /** A model with the staff-subsidy card. */
    public static boolean isSubsidyEnabled() {
        return false;
    }

    /** A model that opens tables at the till (several cashiers on one table). */
    public static boolean supportsOpenTableCashier() {
        return false;
    }

    /** The restaurant edition: tables, kitchen printing. */
    public static boolean isRestaurantMode() {
        return app.config.GlobalConfig.isValririoFoodApp();
    }

    /** A model that prints a receipt's lines in reverse order (last sold first). */
    public static boolean isReversePrintDevice() {
        return false;
    }

    /** A model whose appointment slips print the appointment time (others print the pick-up time). */
    public static boolean showAppointmentTime() {
        return false;
    }

    /** A client till of a multi-till store (device role 1 or 3), which forwards to the main till. */
    public static boolean isHostClient() {
        return app.config.GlobalConfig.deviceRole == 1 || app.config.GlobalConfig.deviceRole == 3;
    }

    /** The hung-order cloud service runs on this device's model (every model but the vendor terminals). */
    public static boolean isDeviceSupported() {
        return !isSpecialDevice();
    }

    /** A queue-number (fast food) model, which settles self-service orders at once. */
    public static boolean isQueueMode() {
        return false;
    }

    /** The wholesale edition of a model (web orders keep their own buy prices). */
    public static boolean isWholesaleMode() {
        return false;
    }

    /** A model with the Ele.me Be (star choice) platform built in. */
    public static boolean isEleBeSupported() {
        return false;
    }

    /** An old model that shows only the own-shop web orders by default. */
    public static boolean isLegacyDevice() {
        return false;
    }

    /** A model with a built-in customer screen. */
    public static boolean hasSecondScreen() {
        return false;
    }

    /** Models whose web-order numbers carry the order source, the day sequence or the platform as prefix. */
    public static boolean isSourcePrefixMode() {
        return false;
    }

    public static boolean isDaySeqPrefixMode() {
        return false;
    }

    public static boolean isPlatformPrefixMode() {
        return false;
    }

    /** The retail edition (industry 0). */
    public static boolean isRetailMode() {
        return app.config.GlobalConfig.industry == 0;
    }

    /** The till runs as a key scale (mode KeyScale). */
    public static boolean isScaleMode() {
        return "KeyScale".equals(app.config.GlobalConfig.modeName);
    }

    /** A weighing scale is set up, so weighed products take their quantity from it. */
    public static boolean isWeightingEnabled() {
        return app.config.GlobalConfig.scaleEnabled;
    }

    // Model and edition checks the till's home screen makes (handheld/PDA/desktop/self-service models, the
    // simplified and quick-order editions, chain/franchise and appointment editions, the extra
    // permission prompts of some editions): this device and edition are none of them.

    public static boolean isPda() {
        return false;
    }

    public static boolean isHandheld() {
        return false;
    }

    public static boolean isSelfService() {
        return false;
    }

    public static boolean isDesktop() {
        return false;
    }

    public static boolean isTablet() {
        return false;
    }

    /** A counter POS terminal: none of the handheld, PDA, self-service or tablet models. */
    public static boolean isPosTerminal() {
        return !isPda() && !isHandheld() && !isSelfService() && !isTablet();
    }

    public static boolean isSimplifiedMode() {
        return false;
    }

    public static boolean isLowEndDevice() {
        return false;
    }

    public static boolean isQuickOrderMode() {
        return false;
    }

    public static boolean isAppointmentPrepayEnabled() {
        return false;
    }

    public static boolean isBakeAppointmentEnabled() {
        return false;
    }

    public static boolean isChainStore() {
        return false;
    }

    public static boolean isFranchiseStore() {
        return false;
    }

    public static boolean isSelfOrderSupported() {
        return false;
    }

    public static boolean supportsCustomerVerifyConfig() {
        return false;
    }

    public static boolean needsTempReceiptAuth() {
        return false;
    }

    public static boolean needsHangReceiptAuth() {
        return false;
    }

    public static boolean needsCancelAuth() {
        return false;
    }

    public static boolean needsDiscardAuth() {
        return false;
    }

    /** Whether this is the vendor model of that number. */
    public static boolean isModel(int model) {
        return false;
    }

    /** Whether the edition has the numbered extra feature; 7, weighing at the till, is there where a weighing scale is set up. */
    public static boolean isFeatureEnabled(int feature) {
        return feature == 7 && isWeightingEnabled();
    }

    /** The food-delivery models (POS, pad, kiosk), which show the meal-delivered button on platform orders. */
    public static boolean isFoodDeliveryPos() {
        return false;
    }

    public static boolean isFoodDeliveryPad() {
        return false;
    }

    public static boolean isFoodDeliveryKiosk() {
        return false;
    }

    /** The store's WeChat mini-program code: it needs the WeChat service, which this till has none of. */
    public static boolean isWechatCodeSupported() {
        return false;
    }

    /** The device number is shown whole where it is too short to mask (first six, ****, last six). */
    public static boolean isFullDeviceNumber() {
        return ClickUtil.getDeviceUid().length() < 12;
    }

    /** A tablet-sized screen (smallest width 600dp or more). */
    public static boolean isPad() {
        return cn.valririo.www.app.ManagerApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A foldable device (it has a hinge-angle sensor). */
    public static boolean isFoldable() {
        return cn.valririo.www.app.ManagerApp.getInstance().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /** A POS terminal: the till recognised its model at start (GlobalConfig.deviceModel). */
    public static boolean isPosDevice() {
        return !android.text.TextUtils.isEmpty(app.config.GlobalConfig.deviceModel);
    }

    /** The sale list shows each line's selling price (after discounts) instead of its discount. */
    public static boolean isShowSellingPrice() {
        return app.config.GlobalConfig.showSellingPrice;
    }

    /** The sale list shows quantities with their units (a weighed line's weight and unit). */
    public static boolean isDetailedQtyMode() {
        return app.config.GlobalConfig.detailedQtyMode;
    }

    /** Whether the screen's diagonal is about inches (rounded to whole inches). */
    public static boolean isScreenSize(int inches) {
        android.util.DisplayMetrics metrics = cn.valririo.www.app.ManagerApp.getInstance().getResources().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.round(Math.sqrt(width * width + height * height)) == inches;
    }

    /** Whether this model has the back-office screens (flow-in history); only the vendor terminals above lack them. */
    public static boolean isSupported() {
        return true;
    }
    // Model and edition checks the checkout makes.

    /** A deposit (prepay) may still take discounts and coupons. */
    public static boolean allowDepositDiscount() {
        return false;
    }

    /** The sale screen refreshes its totals as the checkout changes them. */
    public static boolean isAutoRefreshEnabled() {
        return true;
    }

    /** A model that pays with the member's card read on the device (card pay before the other methods). */
    public static boolean isCardPayDevice() {
        return false;
    }

    /** A model whose delivery row follows the sale's own delivery setting. */
    public static boolean isDeliveryLimitedDevice() {
        return false;
    }

    /** The screen is wider than high. */
    public static boolean isLandscape() {
        android.util.DisplayMetrics metrics = cn.valririo.www.app.ManagerApp.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels;
    }

    /** The edition that sells and takes back in one sale (a return sale is then wiped by hand). */
    public static boolean isMixedSaleEnabled() {
        return false;
    }

    /** The restaurant edition prints a pre-ticket (bill) before paying. */
    public static boolean isPreTicketMode() {
        return isRestaurantMode();
    }

    /** A deposit is paid from the prepaid card first. */
    public static boolean isPrepayByCard() {
        return false;
    }

    /** The checkout shows the order total while a deposit is taken. */
    public static boolean isPrepayTotalShown() {
        return true;
    }

    /** A deposit refund carries its own payment. */
    public static boolean isRefundPaymentSupported() {
        return true;
    }

    /** A model that can't pick coupons in run mode 2. */
    public static boolean isUnsupportedMode() {
        return isSpecialDevice();
    }

    /** The receipt option prints the cashier's copy. */
    public static boolean useCashierReceipt() {
        return false;
    }

    /** Guiders are called employees on this edition. */
    public static boolean useEmployeeName() {
        return false;
    }

    // Switches the bake appointment screen (BakeAppointmentDetailFragment) reads (18); off unless a store sets them.
    /** The store sells products with serial numbers (SN) where the law asks for them. */
    public static boolean isProductSnRegion() {
        return false;
    }

    public static boolean isProductSnEnabled() {
        return false;
    }

    /** Pass (times-card) products cost the sale (their cost is marked on the lines). */
    public static boolean isPassProductEnabled() {
        return app.config.GlobalConfig.passCostEnabled;
    }

    /** Appointments are delivered through delivery management (dispatch, pickup type changeable). */
    public static boolean isDeliveryManageEnabled() {
        return false;
    }

    /** Appointments are sent to bake (decorating) KDS devices. */
    public static boolean isBakeKdsEnabled() {
        return false;
    }

    /** The screen that opened a finished appointment wants its result (setResult) when it closes. */
    public static boolean needsResultOnFinish() {
        return false;
    }

    // ---- the weighing search's checks (WeightSearchFragment) ----

    public static boolean isComboEnabled() {
        return app.config.GlobalConfig.comboEnabled;
    }

    public static boolean isPackageEnabled() {
        return app.config.GlobalConfig.packageEnabled;
    }

    public static boolean isScanCheckEnabled() {
        return app.config.GlobalConfig.scanCheckEnabled;
    }

    public static boolean isCameraType(int type) {
        return app.config.GlobalConfig.cameraType == type;
    }

    /** The store works with kitchen display screens. */
    public static boolean isKdsBusiness() {
        return app.hang.DeviceSettings.isKdsEnabled();
    }

    public static boolean isShowBaseUnit() {
        return app.config.GlobalConfig.showBaseUnit;
    }

    /** The device has a hardware (qwerty) keyboard. */
    public static boolean isKeyboardDevice() {
        return cn.valririo.www.app.ManagerApp.getInstance().getResources().getConfiguration().keyboard
                == android.content.res.Configuration.KEYBOARD_QWERTY;
    }

    // The till's function menu entries that only some models / editions have.
    public static boolean useFlowerProductMenu() {
        return false;
    }

    public static boolean hideRetailOutbound() {
        return false;
    }

    public static boolean supportsSettingPlan() {
        return false;
    }

    public static boolean supportsOutboundAndDebtRepayment() {
        return false;
    }

    // Self-order pickup (scan to pick up) and debt repayment are store jobs, not model hardware;
    // nothing in the code limits them to a model, so their menu entries show.
    public static boolean supportsScanToPickup() {
        return true;
    }

    public static boolean supportsOutbound() {
        return false;
    }

    public static boolean supportsPartner() {
        return false;
    }

    public static boolean supportsTableOperationRecord() {
        return false;
    }

    public static boolean supportsDebtRepayment() {
        return true;
    }

    /** A low-end model, which leaves the member-card pay out of the checkout. */
    public static boolean isLowEndMode() {
        return false;
    }

    /** The simple edition of a model (shopping cards count as money off). */
    public static boolean isSimpleMode() {
        return false;
    }

    // The product detail's (ProductDetailFragment) switches; off unless a store sets them.
    /** Return mode takes lines of negative quantity. */
    public static boolean allowsNegativeQty() {
        return false;
    }

    /** Products are sold in their own units (a product's base unit is shown and kept on the line). */
    public static boolean enableMultiUnit() {
        return false;
    }

    /** Only the gift products of the cashier's list (GiftProductList) may be given away. */
    public static boolean limitsGiftProducts() {
        return false;
    }

    /** A product's lowest sell price (its common attribute limitMinSellPrice) holds at the till. */
    public static boolean limitsSellPrice() {
        return false;
    }

    /** The lowest sell price holds for every product by default. */
    public static boolean limitsSellPriceByDefault() {
        return false;
    }

    /** The chain's lowest sell price holds in its stores. */
    public static boolean limitsSellPriceForChain() {
        return false;
    }
}
