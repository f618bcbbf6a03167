/*
 * Keeps the device's settings in one private SharedPreferences file through a few typed get and
 * put helpers. Each getter passes its own default, which it answers until the entry is written,
 * and each setter writes with apply(). Some methods reach an entry under a different name: bi
 * writes the n7 entry that n7() reads, and setPrintCountPosition stores the position plus one in
 * printCount. Keys are case-sensitive, so c4 and C4 are two separate entries. A null string or
 * JSON value removes its entry, the removal methods near the end drop single entries, and
 * restoreDefaults clears the whole file.
 */
package app.hang;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.JsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's preferences, one SharedPreferences entry per setting. GlobalConfig reads and writes
 * them under its short names, the screens under readable ones; where GlobalConfig's code ties a
 * short name to a readable one (the field it fills, the value it writes back, the array it
 * indexes) both names use the same entry. A getter answers its default until the entry is
 * written; the defaults are GlobalConfig's field defaults.
 */
public class DeviceSettings {

    /**
     * The single file behind every accessor. Renaming it would leave all stored settings behind,
     * and every getter would then answer its default.
     */
    private static final String PREFS = "device_settings";

    /**
     * Looked up on each access rather than cached. Android keeps one SharedPreferences object per
     * file name, so every call sees the same in-memory values. ManagerApp.getInstance() must
     * already return the application, so no setting can be read before it is set up.
     */
    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each typed reader answers the stored value or the caller's default. SharedPreferences throws
     * ClassCastException when an entry was written with another type, so a key must keep one type
     * across its getter and setter; printCount, for example, is an int on both sides.
     */
    private static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    private static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    private static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    private static float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    private static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * Decimals are stored as text. An absent entry gives the default, while text that is not a
     * number makes new BigDecimal throw NumberFormatException. Scale survives the round trip: 0.50
     * reads back as 0.50, not 0.5.
     */
    private static BigDecimal getDecimal(String key, BigDecimal defaultValue) {
        String text = prefs().getString(key, null);
        return text == null ? defaultValue : new BigDecimal(text);
    }

    /**
     * Parsed with the app's shared Gson. An absent entry gives null rather than an empty object,
     * so every JSON getter can return null. Malformed stored JSON makes Gson throw
     * JsonSyntaxException.
     */
    private static <T> T getJson(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        return json == null ? null : JsonUtil.getGson().fromJson(json, type);
    }

    /**
     * Writes go through apply(): the in-memory value changes at once and later reads see it, while
     * the disk write happens in the background. A process killed right after a setter can
     * therefore lose that write.
     */
    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /** null removes the entry, so the getter answers its default again. */
    private static void putString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    /**
     * Serialized with the same Gson that getJson reads with. A null value goes through putString,
     * which removes the entry.
     */
    private static void putJson(String key, Object value) {
        putString(key, value == null ? null : JsonUtil.getGson().toJson(value));
    }

    /**
     * Drops one entry. The next read of that key answers whatever default its getter passes.
     */
    private static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Stored by setLowEndDevice; until then the given default (whether the device is a low-end model). */
    public static boolean isLowEndDevice(boolean defaultValue) {
        // This is the same lower-case c4 entry that setLowEndDevice writes. It is separate from
        // the int entry C4 that C4() reads.
        return getBoolean("c4", defaultValue);
    }

    /** The last web-order push, kept so it can be posted again after a restart. */
    public static WebOrderEvent getLastWebOrderEvent() {
        // null until setLastWebOrderEvent stores one. Each call parses a new object from the
        // stored JSON, so transient fields do not come back and changes to the returned event are
        // not saved.
        return getJson("lastWebOrderEvent", WebOrderEvent.class);
    }

    /** Stores the push with the time it was stored (its creatTime). */
    public static void setLastWebOrderEvent(WebOrderEvent event, long createTime) {
        // The createTime is set on the caller's own event object before it is serialized, so the
        // caller sees the change too. A null event removes the stored push instead.
        if (event != null) {
            event.setCreatTime(createTime);
        }
        putJson("lastWebOrderEvent", event);
    }

    /** One flag per name (e.g. the "menu", "set" and "gen" hints GlobalConfig turns back on). */
    public static void Wi(String name, boolean value) {
        // Each name gets its own boolean entry, prefixed Wi_ to keep it apart from the other keys;
        // for example, Wi("menu", true) writes Wi_menu.
        putBoolean("Wi_" + name, value);
    }

    /** The ids stored for a list type (GlobalConfig.idListType), read as an id list. */
    public static ArrayList<Integer> getIdList(int type) {
        // Stored as a JSON integer array under idList_<type>, so type 3 reads idList_3. An absent
        // entry gives an empty list. In both cases the result is a new ArrayList the caller may
        // change without touching the stored entry.
        Integer[] ids = getJson("idList_" + type, Integer[].class);
        return ids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids));
    }

    // ---- Take-out platforms: one comma-separated list (getTakeOutPlatforms / setTakeOutPlatforms) ----

    private static boolean platformEnabled(String platform) {
        // Splits the stored list on commas and needs an exact, case-sensitive match with no
        // trimming. The list must be written without spaces: with a space after a comma, the name
        // that follows would not match.
        String platforms = getTakeOutPlatforms();
        return platforms != null && Arrays.asList(platforms.split(",")).contains(platform);
    }

    /**
     * Each platform check below looks up a fixed name in the takeOutPlatforms list that
     * setTakeOutPlatforms writes. Switching a platform on or off means rewriting that list, not
     * writing a boolean.
     */
    public static boolean isElemeWaimaiEnabled() {
        return platformEnabled("ELEME_WAIMAI");
    }

    public static boolean isMeituanWaimaiEnabled() {
        return platformEnabled("MEITUAN_WAIMAI");
    }

    public static boolean isKoubeiWaimaiEnabled() {
        return platformEnabled("KOUBEI_WAIMAI");
    }

    public static boolean isDouyinWaimaiEnabled() {
        return platformEnabled("DOUYIN_WAIMAI");
    }

    public static boolean isElebeWaimaiEnabled() {
        return platformEnabled("ELEBE_WAIMAI");
    }

    public static boolean isJddjMiaosongEnabled() {
        return platformEnabled("JDDJ_MIAOSONG");
    }

    public static boolean isDouyinHourEnabled() {
        return platformEnabled("DOUYIN_HOUR");
    }

    public static boolean isUberEatsEnabled() {
        return platformEnabled("UBER_EATS");
    }

    public static boolean isFoodPandaEnabled() {
        return platformEnabled("FOOD_PANDA");
    }

    public static boolean isGrabFoodEnabled() {
        return platformEnabled("GRAB_FOOD");
    }

    // ---- Device preferences read by the screens, printers and web orders ----

    public static boolean isAlipayTouchOnlineInstall() {
        return getBoolean("alipayTouchOnlineInstall", false);
    }

    /**
     * This flag and the others in this group are plain boolean entries under their readable names.
     * They are false until written, except where the call passes true, as for the flow-out and
     * request slips and autoPrint.
     */
    public static boolean isAllocationEnabled() {
        return getBoolean("allocationEnabled", false);
    }

    public static boolean isAppendToHangReceipt() {
        return getBoolean("appendToHangReceipt", false);
    }

    public static boolean isAsyncOrderEnabled() {
        return getBoolean("asyncOrderEnabled", false);
    }

    public static boolean isAutoAcceptOrder() {
        return getBoolean("autoAcceptOrder", false);
    }

    public static boolean isAutoCheckout() {
        return getBoolean("autoCheckout", false);
    }

    public static boolean isAutoDelivery() {
        return getBoolean("autoDelivery", false);
    }

    public static boolean isAutoKitchenPrint() {
        return getBoolean("autoKitchenPrint", false);
    }

    public static boolean isAutoOrderEnabled() {
        return getBoolean("autoOrderEnabled", false);
    }

    public static boolean isAutoProcessOrder() {
        return getBoolean("autoProcessOrder", false);
    }

    public static boolean isCancelSoundEnabled() {
        return getBoolean("cancelSoundEnabled", false);
    }

    public static boolean isCompactPrintEnabled() {
        return getBoolean("compactPrintEnabled", false);
    }

    public static boolean isDefaultSourceEnabled() {
        return getBoolean("defaultSourceEnabled", false);
    }

    public static boolean isDeliveryTicketPrintEnabled() {
        return getBoolean("deliveryTicketPrintEnabled", false);
    }

    public static boolean isDetailedPrint() {
        return getBoolean("detailedPrint", false);
    }

    public static boolean isEnabled() {
        return getBoolean("enabled", false);
    }

    public static boolean isGroupEnabled() {
        return getBoolean("groupEnabled", false);
    }

    public static boolean isKdsEnabled() {
        return getBoolean("kdsEnabled", false);
    }

    public static boolean isLowIncomeOrderCheckEnabled() {
        return getBoolean("lowIncomeOrderCheckEnabled", false);
    }

    public static boolean isPayLaterEnabled() {
        return getBoolean("payLaterEnabled", false);
    }

    public static boolean isPinPrintArrears() {
        return getBoolean("pinPrintArrears", false);
    }

    public static boolean isPinPrintBarcode() {
        return getBoolean("pinPrintBarcode", false);
    }

    public static boolean isPinPrintCashier() {
        return getBoolean("pinPrintCashier", false);
    }

    public static boolean isPinPrintCustomerAddress() {
        return getBoolean("pinPrintCustomerAddress", false);
    }

    public static boolean isPinPrintCustomerMoney() {
        return getBoolean("pinPrintCustomerMoney", false);
    }

    public static boolean isPinPrintCustomerName() {
        return getBoolean("pinPrintCustomerName", false);
    }

    public static boolean isPinPrintCustomerPhone() {
        return getBoolean("pinPrintCustomerPhone", false);
    }

    public static boolean isPinPrintCustomerPoint() {
        return getBoolean("pinPrintCustomerPoint", false);
    }

    public static boolean isPinPrintReturnInstructions() {
        return getBoolean("pinPrintReturnInstructions", false);
    }

    public static boolean isPinPrintStoreInfo() {
        return getBoolean("pinPrintStoreInfo", false);
    }

    public static boolean isPinPrintUnit() {
        return getBoolean("pinPrintUnit", false);
    }

    public static boolean isPrintCheckEnabled() {
        return getBoolean("printCheckEnabled", false);
    }

    public static boolean isPrintClearEnabled() {
        return getBoolean("printClearEnabled", false);
    }

    /** A flow-out prints its slip (no screen writes it: on, as for a store that uses the slip). */
    public static boolean isPrintFlowOutEnabled() {
        return getBoolean("printFlowOutEnabled", true);
    }

    public static boolean isPrintOnDemand() {
        return getBoolean("printOnDemand", false);
    }

    public static boolean isPrintReceiveReceipts() {
        return getBoolean("printReceiveReceipts", false);
    }

    /** A product request prints its slip (no screen writes it: on, as for a store that uses the slip). */
    public static boolean isPrintRequestEnabled() {
        return getBoolean("printRequestEnabled", true);
    }

    public static boolean isPrintScheduled() {
        return getBoolean("printScheduled", false);
    }

    public static boolean isScanKeyEnabled() {
        return getBoolean("scanKeyEnabled", false);
    }

    public static boolean isSpecialDevice() {
        return getBoolean("specialDevice", false);
    }

    public static boolean isTakeOutEnabled() {
        return getBoolean("takeOutEnabled", false);
    }

    public static boolean isTouchMode() {
        return getBoolean("touchMode", false);
    }

    public static void setTouchMode(boolean value) {
        putBoolean("touchMode", value);
    }

    public static boolean isWebOrderTipEnabled() {
        return getBoolean("webOrderTipEnabled", false);
    }

    public static boolean isWholesaleMode() {
        return getBoolean("wholesaleMode", false);
    }

    public static boolean isWipeZeroShown() {
        return getBoolean("wipeZeroShown", false);
    }

    public static void setWipeZeroShown(boolean value) {
        putBoolean("wipeZeroShown", value);
    }

    public static boolean shouldPrintAllItems() {
        return getBoolean("shouldPrintAllItems", false);
    }

    public static boolean useHangWarning() {
        return getBoolean("useHangWarning", false);
    }

    public static boolean autoSelectGuider() {
        return getBoolean("autoSelectGuider", false);
    }

    public static boolean isCloudUnifiedLearningEnabled() {
        return getBoolean("cloudUnifiedLearning", false);
    }

    public static void setCloudUnifiedLearning(boolean value) {
        putBoolean("cloudUnifiedLearning", value);
    }

    public static boolean isRechargeRemindEnabled() {
        return getBoolean("rechargeRemindEnabled", false);
    }

    public static void setRechargeRemindEnabled(boolean value) {
        putBoolean("rechargeRemindEnabled", value);
    }

    public static boolean isRenewPageShown() {
        return getBoolean("renewPageShown", false);
    }

    public static void setRenewPageShown(boolean value) {
        putBoolean("renewPageShown", value);
    }

    /** At a shift's end: the next cashier is reminded again (SMS recharge, renewal page), each once. */
    public static void reset() {
        // Afterwards isRechargeRemindEnabled reads true and isRenewPageShown reads false. No other
        // entry changes, so the sign-in and every other setting survive a shift change.
        setRechargeRemindEnabled(true);
        setRenewPageShown(false);
    }

    public static boolean isServingTimeoutReminderEnabled() {
        return getBoolean("servingTimeoutReminderEnabled", false);
    }

    public static void setServingTimeoutReminderEnabled(boolean value) {
        putBoolean("servingTimeoutReminderEnabled", value);
    }

    public static boolean isStartOnBoot() {
        return getBoolean("startOnBoot", false);
    }

    public static void setStartOnBoot(boolean value) {
        putBoolean("startOnBoot", value);
    }

    public static boolean isWeightProductOnly() {
        return getBoolean("weightProductOnly", false);
    }

    public static void setWeightProductOnly(boolean value) {
        putBoolean("weightProductOnly", value);
    }

    public static boolean isScaleKgToJin() {
        return getBoolean("scaleKgToJin", false);
    }

    public static void setScaleKgToJin(boolean value) {
        putBoolean("scaleKgToJin", value);
    }

    public static void setAutoPrint(boolean value) {
        putBoolean("autoPrint", value);
    }

    /** Whether the checkout prints the receipt by default (its print box starts ticked). */
    public static boolean isAutoPrint() {
        // Unlike most flags here, this one is true until setAutoPrint writes it, so a new device
        // starts with the box ticked.
        return getBoolean("autoPrint", true);
    }

    public static void setCashDrawerEnabled(boolean value) {
        putBoolean("cashDrawerEnabled", value);
    }

    public static void setNoMessageFlag(boolean value) {
        putBoolean("noMessageFlag", value);
    }

    public static void setPrinterEnabled(boolean value) {
        putBoolean("printerEnabled", value);
    }

    public static void setReceiptEnabled(boolean value) {
        putBoolean("receiptEnabled", value);
    }

    public static void setRemindEnabled(boolean value) {
        putBoolean("remindEnabled", value);
    }

    public static boolean isScaleEnabled() {
        return getBoolean("scaleEnabled", false);
    }

    public static void setScaleEnabled(boolean value) {
        putBoolean("scaleEnabled", value);
    }

    public static void setSyncFinished(boolean value) {
        putBoolean("syncFinished", value);
    }

    /**
     * The integer settings below default to 0 unless the call passes another value. Copy and
     * print-time counts start at 1, and couponMode and kdsMode start at -1.
     */
    public static int getBirthdayDays() {
        return getInt("birthdayDays", 0);
    }

    public static int getBirthdayRemindDays() {
        return getInt("birthdayRemindDays", 0);
    }

    /**
     * -1 until written, which lies outside any 0-based choice, so a caller has to handle the
     * unwritten case itself.
     */
    public static int getCouponMode() {
        return getInt("couponMode", -1);
    }

    /**
     * This port is kept as text, like paxPosLinkPort, while hostDevicePort is an int. Using the
     * wrong typed reader on one of them would throw ClassCastException.
     */
    public static String getDestPort() {
        return getString("destPort", "");
    }

    public static int getItemRemindDays() {
        return getInt("itemRemindDays", 0);
    }

    public static int getKdsMode() {
        return getInt("kdsMode", -1);
    }

    public static int getKitchenFontSize() {
        return getInt("kitchenFontSize", 0);
    }

    /**
     * Starts at 1, as do primaryPrintTimes, secondaryPrintTimes, printCount and printCopies. These
     * are five separate entries, and none of them changes another.
     */
    public static int getKitchenPrintCopies() {
        return getInt("kitchenPrintCopies", 1);
    }

    public static int getKitchenPrintMode() {
        return getInt("kitchenPrintMode", 0);
    }

    public static int getKitchenPrinterType() {
        return getInt("kitchenPrinterType", 0);
    }

    public static int getLabelDirection() {
        return getInt("labelDirection", 0);
    }

    public static int getLabelFontSize() {
        return getInt("labelFontSize", 0);
    }

    public static int getLabelMargin() {
        return getInt("labelMargin", 0);
    }

    public static int getLabelPrinterType() {
        return getInt("labelPrinterType", 0);
    }

    public static int getOrderPrintMode() {
        return getInt("orderPrintMode", 0);
    }

    public static int getPrimaryPrintTimes() {
        return getInt("primaryPrintTimes", 1);
    }

    public static int getRemindDaysSetting() {
        return getInt("remindDaysSetting", 0);
    }

    public static int getSecondaryPrintTimes() {
        return getInt("secondaryPrintTimes", 1);
    }

    public static int getSerialBaudRateIndex() {
        return getInt("serialBaudRateIndex", 0);
    }

    public static int getStartupSetting() {
        return getInt("startupSetting", 0);
    }

    public static int getSyncCheckLevel() {
        return getInt("syncCheckLevel", 0);
    }

    public static int getTableFontSize() {
        return getInt("tableFontSize", 0);
    }

    public static int getTelnetBaudRateIndex() {
        return getInt("telnetBaudRateIndex", 0);
    }

    public static int getTicketFontSize() {
        return getInt("ticketFontSize", 0);
    }

    public static int getTicketMargin() {
        return getInt("ticketMargin", 0);
    }

    public static int getTicketPrinterType() {
        return getInt("ticketPrinterType", 0);
    }

    public static int getTicketSaveTimeOption() {
        return getInt("ticketSaveTimeOption", 0);
    }

    public static int getVersionLevel() {
        return getInt("versionLevel", 0);
    }

    /**
     * In this file only setPrintCountPosition writes this entry, as the list position plus one.
     * The default 1 therefore matches position 0 of that list.
     */
    public static int getPrintCount() {
        return getInt("printCount", 1);
    }

    public static int getScaleType() {
        return getInt("scaleType", 0);
    }

    /** The device's KDS number: its client number (set in DialogSetClientNo). */
    public static String getKdsNo() {
        // Has no entry of its own. setClientNo changes both this number and getClientNo, and
        // restoreDefaults empties both.
        return getClientNo();
    }

    /** Labels are 40 x 30 mm with a 2 mm gap until set (GlobalConfig resets them to these). */
    public static int getLabelWidth() {
        return getInt("labelWidth", 40);
    }

    public static void saveLabelWidth(int value) {
        putInt("labelWidth", value);
    }

    public static int getLabelHeight() {
        return getInt("labelHeight", 30);
    }

    public static void saveLabelHeight(int value) {
        putInt("labelHeight", value);
    }

    public static int getLabelGap() {
        return getInt("labelGap", 2);
    }

    public static void saveLabelGap(int value) {
        putInt("labelGap", value);
    }

    public static int getCounter() {
        return getInt("counter", 0);
    }

    public static void setCounter(int value) {
        putInt("counter", value);
    }

    /**
     * A separate entry from printCount and kitchenPrintCopies; writing one leaves the others
     * unchanged.
     */
    public static int getPrintCopies() {
        return getInt("printCopies", 1);
    }

    public static void setPrintCopies(int value) {
        putInt("printCopies", value);
    }

    public static int getServingTimeoutReminder() {
        return getInt("servingTimeoutReminder", 0);
    }

    public static void setServingTimeoutReminder(int value) {
        putInt("servingTimeoutReminder", value);
    }

    public static int getPrintSpeedIndex() {
        return getInt("printSpeedIndex", 0);
    }

    public static int getLabelLeftOffset() {
        return getInt("labelLeftOffset", 0);
    }

    public static void saveLabelLeftOffset(int value) {
        putInt("labelLeftOffset", value);
    }

    public static int getLabelTopOffset() {
        return getInt("labelTopOffset", 0);
    }

    public static void saveLabelTopOffset(int value) {
        putInt("labelTopOffset", value);
    }

    public static int getLabelLineHeight() {
        return getInt("labelLineHeight", 0);
    }

    public static void saveLabelLineHeight(int value) {
        putInt("labelLineHeight", value);
    }

    /** Before a printer's test page (KitchenPrinterInput): nothing is kept for it, the queue prints at the address given. */
    public static void prepareTestPrint() {
    }

    /**
     * Writes baudRate, not the serialBaudRateIndex or telnetBaudRateIndex entries that the getters
     * above read.
     */
    public static void setBaudRate(int value) {
        putInt("baudRate", value);
    }

    public static void setPendingCount(int value) {
        putInt("pendingCount", value);
    }

    /** The position picked in the print-count list; the count is one more (getPrintCount() - 1 is the position). */
    public static void setPrintCountPosition(int position) {
        // For example, position 2 stores 3, and getPrintCount then answers 3.
        putInt("printCount", position + 1);
    }

    public static void setScaleType(int value) {
        putInt("scaleType", value);
    }

    /** The cargo type sent to ShanSong / ShunFeng deliveries (one preference each, under both names). */
    public static void saveShanSongCargoType(int value) {
        putInt("shanSongCargoType", value);
    }

    /**
     * Writes the same int entry as saveShanSongCargoType, so whichever of the two runs last sets
     * the value.
     */
    public static void setShanSongType(int value) {
        putInt("shanSongCargoType", value);
    }

    public static void saveShunFengCargoType(int value) {
        putInt("shunFengCargoType", value);
    }

    public static void setShunFengType(int value) {
        putInt("shunFengCargoType", value);
    }

    /** Paper width in mm of the printer with this uid. */
    public static int getPaperWidth(long uid) {
        // A per-printer int entry under paperWidth_<uid>: uid 7 reads paperWidth_7 and answers 58
        // until that printer is set. It is separate from the text entry paperWidth that
        // getPaperWidth() and setPaperWidth(String) use.
        return getInt("paperWidth_" + uid, 58);
    }

    /**
     * The text settings from here on default to empty text rather than null, so callers can use
     * them without a null check. Several short-key text getters further down default to null
     * instead.
     */
    public static String getDestIp() {
        return getString("destIp", "");
    }

    /** The main device (host) a client till forwards its notices to. */
    public static String getHostDeviceIp() {
        // ForwardClient.send reads this and the port on each call, so a change applies to the next
        // forwarded notice without a restart. Until the entry is written, it points at the device
        // itself through loopback.
        return getString("hostDeviceIp", "127.0.0.1");
    }

    /**
     * Stored as an int, unlike destPort and paxPosLinkPort, which are kept as text.
     */
    public static int getHostDevicePort() {
        return getInt("hostDevicePort", 9100);
    }

    public static String getDeviceName() {
        return getString("deviceName", "");
    }

    public static String getHost() {
        return getString("host", "");
    }

    public static String getModelVersion() {
        return getString("modelVersion", "");
    }

    public static String getOnlineOrderPrinterTags() {
        return getString("onlineOrderPrinterTags", "");
    }

    public static String getPaxPosLinkHost() {
        return getString("paxPosLinkHost", "");
    }

    public static String getPaxPosLinkPort() {
        return getString("paxPosLinkPort", "");
    }

    public static String getPinReturnInstructions() {
        return getString("pinReturnInstructions", "");
    }

    /** The card terminal's serial port (SerialCardReader); no till screen sets it: the reader's own /dev/COM1. */
    public static String getSerialPortPath() {
        return getString("serialPortPath", "/dev/COM1");
    }

    /** The UnionPay box's (and the food edition's host till's) IP; none typed: the server's the till is pointed at (ApiConfig). */
    public static String getServerIp() {
        // The fallback is worked out on every call, even when serverIp is stored. URI.create
        // throws IllegalArgumentException on a malformed ApiConfig.baseUrl. getHost gives the bare
        // host, without scheme, port or path, or null when the URL has no host.
        return getString("serverIp", java.net.URI.create(api.ApiConfig.baseUrl).getHost());
    }

    /**
     * A null value removes the typed IP, so getServerIp falls back to the ApiConfig host again.
     */
    public static void setServerIp(String value) {
        putString("serverIp", value);
    }

    public static String getTableDomain() {
        return getString("tableDomain", "");
    }

    public static String loadCardData() {
        return getString("cardData", "");
    }

    /**
     * The same entry that getKdsNo answers, so the client number also serves as the KDS number.
     */
    public static String getClientNo() {
        return getString("clientNo", "");
    }

    public static String getKdsLocalName() {
        return getString("kdsLocalName", "");
    }

    public static String getRecognitionMode() {
        return getString("recognitionMode", "");
    }

    public static String getScalePort() {
        return getString("scalePort", "");
    }

    public static String getLabelPrinterIp() {
        return getString("labelPrinterIp", "");
    }

    public static void setLabelPrinterIp(String value) {
        putString("labelPrinterIp", value);
    }

    public static String getReceiptPrinterIp() {
        return getString("receiptPrinterIp", "");
    }

    public static void setReceiptPrinterIp(String value) {
        putString("receiptPrinterIp", value);
    }

    public static String getReceiveReceiptIp() {
        return getString("receiveReceiptIp", "");
    }

    public static void setReceiveReceiptIp(String value) {
        putString("receiveReceiptIp", value);
    }

    /**
     * Kept as text, while the currency sync time below is a long. An unsynced device reads the
     * text default here and 0 there.
     */
    public static String getLastSyncTime() {
        return getString("lastSyncTime", "");
    }

    public static void setLastSyncTime(String value) {
        putString("lastSyncTime", value);
    }

    public static void setClientNo(String value) {
        putString("clientNo", value);
    }

    public static void setPaperWidth(String value) {
        putString("paperWidth", value);
    }

    public static void setPrinterPort(String value) {
        putString("printerPort", value);
    }

    public static void setScalePort(String value) {
        putString("scalePort", value);
    }

    public static long getLastCurrencySyncTime() {
        return getLong("lastCurrencySyncTime", 0L);
    }

    public static void setLastCurrencySyncTime(long value) {
        putLong("lastCurrencySyncTime", value);
    }

    /**
     * null until set. getLoginPayLimit passes that null straight on, so the checkout's tolerance
     * is also null on a new device.
     */
    public static BigDecimal getMaxAmountError() {
        return getDecimal("maxAmountError", null);
    }

    /**
     * toPlainString keeps exponent notation out of the stored text: a value of 1E+2 is stored as
     * 100, which getDecimal parses back. A null value removes the entry.
     */
    public static void setMaxAmountError(BigDecimal value) {
        putString("maxAmountError", value == null ? null : value.toPlainString());
    }

    public static BigDecimal getMinDiscountError() {
        return getDecimal("minDiscountError", null);
    }

    public static void setMinDiscountError(BigDecimal value) {
        putString("minDiscountError", value == null ? null : value.toPlainString());
    }

    /**
     * In this file no setter writes couponLimit, so through this class it reads null.
     */
    public static BigDecimal getCouponLimit() {
        return getDecimal("couponLimit", null);
    }

    /** The checkout's tolerance between the amount paid and the amount due: the amount-limit page's maximum error. */
    public static BigDecimal getLoginPayLimit() {
        return getMaxAmountError();
    }

    public static boolean chaseProductFirst() {
        return getBoolean("chaseProductFirst", false);
    }

    // ---- Read by GlobalConfig (loadAppSettings and the other loaders) ----

    public static boolean a0() {
        return getBoolean("a0", false);
    }

    /**
     * From here on the getters read short keys. The key is the method's own name unless the method
     * has a readable name, whose key appears in its code. Case matters: A1 here defaults to true,
     * while a1 just below is a separate entry that defaults to false.
     */
    public static boolean A1() {
        return getBoolean("A1", true);
    }

    public static boolean a1() {
        return getBoolean("a1", false);
    }

    public static boolean A2() {
        return getBoolean("A2", false);
    }

    /**
     * -1 until written, so a caller using it as a position must handle that case first.
     */
    public static int a3() {
        return getInt("a3", -1);
    }

    /**
     * A text entry whose default is a serial device path.
     */
    public static String A7() {
        return getString("A7", "/dev/ttyS4");
    }

    public static int a7() {
        return getInt("a7", 0);
    }

    /**
     * Reads key A9 rather than a key of its own name. isW58Table below reads B9 the same way.
     */
    public static boolean isW58Kitchen() {
        return getBoolean("A9", false);
    }

    public static boolean B() {
        return getBoolean("B", false);
    }

    public static boolean B2() {
        return getBoolean("B2", false);
    }

    public static boolean b6() {
        return getBoolean("b6", false);
    }

    public static int b7() {
        return getInt("b7", 0);
    }

    public static boolean isW58Table() {
        return getBoolean("B9", false);
    }

    public static boolean ba() {
        return getBoolean("ba", false);
    }

    /**
     * Vi also writes this entry, so Vi(true) makes C0() read true.
     */
    public static boolean C0() {
        return getBoolean("C0", false);
    }

    public static boolean c2() {
        return getBoolean("c2", false);
    }

    public static boolean C3() {
        return getBoolean("C3", false);
    }

    /**
     * An int entry whose key differs only in case from the boolean c4 behind isLowEndDevice.
     * Swapping the two keys would read a boolean as an int and throw ClassCastException.
     */
    public static int C4() {
        return getInt("C4", 0);
    }

    /**
     * Reads key c5. It answers -1 until written, so nothing has been chosen yet and the caller
     * must check before indexing a list.
     */
    public static int getPackageLabelModeIndex() {
        return getInt("c5", -1);
    }

    /**
     * Like c8, k1, k9 and the other getters in this group that pass true, this flag is on until
     * something writes false.
     */
    public static boolean c6() {
        return getBoolean("c6", true);
    }

    public static int C7() {
        return getInt("C7", 1);
    }

    public static int C8() {
        return getInt("C8", 0);
    }

    public static boolean c8() {
        return getBoolean("c8", true);
    }

    public static int c9() {
        return getInt("c9", 0);
    }

    /**
     * Ka also writes this entry. d() near the end removes the lower-case d entry, not this one.
     */
    public static boolean D() {
        return getBoolean("D", false);
    }

    public static int D0() {
        return getInt("D0", 0);
    }

    public static boolean d1() {
        return getBoolean("d1", false);
    }

    /**
     * A text entry of digits, kept as a string. A caller wanting a number must parse it. It is
     * separate from the boolean d2 below.
     */
    public static String D2() {
        return getString("D2", "9315");
    }

    public static boolean d2() {
        return getBoolean("d2", false);
    }

    public static boolean d3() {
        return getBoolean("d3", false);
    }

    /**
     * A template uid read as a long from key D4. It is 0 until written, and no setter in this file
     * writes D4.
     */
    public static long getTrayLabelTemplateUid() {
        return getLong("D4", 0L);
    }

    public static int d5() {
        return getInt("d5", 0);
    }

    /**
     * null, not empty text, until written, as are J1, K, K2, L6, m, M3, m3 and x1. Callers of
     * these getters must check for null.
     */
    public static String d6() {
        return getString("d6", null);
    }

    public static String D7() {
        return getString("D7", "");
    }

    public static int d7() {
        return getInt("d7", 0);
    }

    public static int D8() {
        return getInt("D8", 0);
    }

    public static boolean E() {
        return getBoolean("E", false);
    }

    public static boolean e1() {
        return getBoolean("e1", false);
    }

    public static boolean E2() {
        return getBoolean("E2", false);
    }

    public static boolean e2() {
        return getBoolean("e2", false);
    }

    public static boolean e3() {
        return getBoolean("e3", false);
    }

    public static boolean E4() {
        return getBoolean("E4", true);
    }

    /**
     * Reads key e5, which setBoxLabelTemplateUid writes, and answers 0 until then.
     */
    public static long getBoxLabelTemplateUid() {
        return getLong("e5", 0L);
    }

    public static int e6() {
        return getInt("e6", 0);
    }

    public static String E7() {
        return getString("E7", "");
    }

    public static int e7() {
        return getInt("e7", 0);
    }

    public static boolean E9() {
        return getBoolean("E9", false);
    }

    public static boolean F() {
        return getBoolean("F", false);
    }

    /**
     * Reads the int key F1, which is distinct from the boolean f1 below.
     */
    public static int getFaceType() {
        return getInt("F1", 0);
    }

    public static boolean f1() {
        return getBoolean("f1", false);
    }

    public static boolean f2() {
        return getBoolean("f2", false);
    }

    public static boolean F4() {
        return getBoolean("F4", false);
    }

    public static boolean F5() {
        return getBoolean("F5", false);
    }

    public static int getPlaceMachine() {
        return getInt("f6", 0);
    }

    public static boolean f7() {
        return getBoolean("f7", false);
    }

    public static boolean f8() {
        return getBoolean("f8", false);
    }

    /**
     * Starts at 1, as do C7, M6, N and r4. Most other int entries in this group start at 0.
     */
    public static int F9() {
        return getInt("F9", 1);
    }

    public static boolean G() {
        return getBoolean("G", false);
    }

    public static boolean G2() {
        return getBoolean("G2", false);
    }

    public static boolean g2() {
        return getBoolean("g2", false);
    }

    /**
     * A JSON boolean array that is null until written, so callers must check for null before
     * indexing. Its length is whatever was stored.
     */
    public static boolean[] G3() {
        return getJson("G3", boolean[].class);
    }

    public static int G4() {
        return getInt("G4", 0);
    }

    /**
     * Starts at 2, like H5 and J5.
     */
    public static int G5() {
        return getInt("G5", 2);
    }

    public static boolean g5() {
        return getBoolean("g5", false);
    }

    public static boolean g8() {
        return getBoolean("g8", false);
    }

    public static boolean H() {
        return getBoolean("H", true);
    }

    /**
     * Tb also writes this entry, so Tb(true) makes H0() read true.
     */
    public static boolean H0() {
        return getBoolean("H0", false);
    }

    /**
     * Reads H1, which is true until setFirstIn(false). After restoreDefaults, or on a fresh
     * install, the device reads as first-in again.
     */
    public static boolean isFirstIn() {
        return getBoolean("H1", true);
    }

    public static boolean H2() {
        return getBoolean("H2", false);
    }

    public static int h2() {
        return getInt("h2", 0);
    }

    public static boolean H3() {
        return getBoolean("H3", false);
    }

    public static boolean h3() {
        return getBoolean("h3", true);
    }

    public static boolean H4() {
        return getBoolean("H4", false);
    }

    public static int H5() {
        return getInt("H5", 2);
    }

    public static int h5() {
        return getInt("h5", 0);
    }

    /** The scanner the checkout's scan pay uses (GlobalConfig.scannerType; 1: the scanner wait screen); no screen writes it: 1, as the pay screen offers scan pay. */
    public static int getScannerType() {
        return getInt("h7", 1);
    }

    public static int h8() {
        return getInt("h8", 0);
    }

    public static boolean H9() {
        return getBoolean("H9", false);
    }

    public static String h9() {
        return getString("h9", "");
    }

    public static boolean I() {
        return getBoolean("I", false);
    }

    public static boolean i() {
        return getBoolean("i", false);
    }

    public static boolean I0() {
        return getBoolean("I0", false);
    }

    public static boolean I2() {
        return getBoolean("I2", false);
    }

    public static boolean I3() {
        return getBoolean("I3", false);
    }

    public static String getLanguage() {
        return getString("language", "zh_CN");
    }

    /** The language the till runs in (read back by i4). */
    public static void setLanguage(String value) {
        putString("language", value);
    }

    /**
     * Reads key I5 and answers -1 until written, so no unit position has been picked yet.
     */
    public static int getWeightUnitIndex() {
        return getInt("I5", -1);
    }

    public static boolean i5() {
        return getBoolean("i5", false);
    }

    public static int I7() {
        return getInt("I7", 0);
    }

    public static int i7() {
        return getInt("i7", 0);
    }

    public static boolean I8() {
        return getBoolean("I8", false);
    }

    public static boolean i8() {
        return getBoolean("i8", true);
    }

    /**
     * The comma-separated list that platformEnabled splits. Until setTakeOutPlatforms writes it,
     * every is...Enabled check answers false.
     */
    public static String getTakeOutPlatforms() {
        return getString("takeOutPlatforms", "");
    }

    public static boolean i9() {
        return getBoolean("i9", false);
    }

    public static boolean J() {
        return getBoolean("J", false);
    }

    public static boolean J0() {
        return getBoolean("J0", false);
    }

    /**
     * null until written, like the other short-key text getters noted above.
     */
    public static String J1() {
        return getString("J1", null);
    }

    public static boolean J2() {
        return getBoolean("J2", false);
    }

    public static boolean j2() {
        return getBoolean("j2", false);
    }

    public static boolean J3() {
        return getBoolean("J3", false);
    }

    public static int j4() {
        return getInt("j4", 0);
    }

    public static int J5() {
        return getInt("J5", 2);
    }

    public static int j6() {
        return getInt("j6", 0);
    }

    public static String K() {
        return getString("K", null);
    }

    public static boolean k() {
        return getBoolean("k", false);
    }

    public static boolean K1() {
        return getBoolean("K1", false);
    }

    public static boolean k1() {
        return getBoolean("k1", true);
    }

    public static String K2() {
        return getString("K2", null);
    }

    public static boolean K3() {
        return getBoolean("K3", true);
    }

    public static int getPollingIntervalChoice() {
        return getInt("k4", 0);
    }

    /**
     * Starts at 6 rather than 0.
     */
    public static int k8() {
        return getInt("k8", 6);
    }

    public static boolean k9() {
        return getBoolean("k9", true);
    }

    public static boolean l() {
        return getBoolean("l", false);
    }

    public static boolean L0() {
        return getBoolean("L0", false);
    }

    public static int L2() {
        return getInt("L2", 0);
    }

    public static boolean l2() {
        return getBoolean("l2", false);
    }

    public static boolean L3() {
        return getBoolean("L3", false);
    }

    public static boolean L5() {
        return getBoolean("L5", false);
    }

    public static String L6() {
        return getString("L6", null);
    }

    public static int l6() {
        return getInt("l6", 0);
    }

    /**
     * ek also writes this entry, so ek(5) makes l9() read 5.
     */
    public static int l9() {
        return getInt("l9", 0);
    }

    public static boolean M() {
        return getBoolean("M", false);
    }

    public static String m() {
        return getString("m", null);
    }

    public static boolean m2() {
        return getBoolean("m2", false);
    }

    public static String M3() {
        return getString("M3", null);
    }

    public static String m3() {
        return getString("m3", null);
    }

    /**
     * Reads key M5, which setPackLabelTemplateUid writes.
     */
    public static long getPackLabelTemplateUid() {
        return getLong("M5", 0L);
    }

    public static int M6() {
        return getInt("M6", 1);
    }

    public static String M7() {
        return getString("M7", "");
    }

    /**
     * Reads key m8, which setExtraLabelTemplateUid writes.
     */
    public static long getExtraLabelTemplateUid() {
        return getLong("m8", 0L);
    }

    public static boolean m9() {
        return getBoolean("m9", false);
    }

    public static int N() {
        return getInt("N", 1);
    }

    /**
     * A JSON object under key n that is null until written. Each call parses a new object, so
     * changes to the result are not saved.
     */
    public static BelongerResponseModel getBelonger() {
        return getJson("n", BelongerResponseModel.class);
    }

    public static boolean N0() {
        return getBoolean("N0", true);
    }

    public static boolean n2() {
        return getBoolean("n2", true);
    }

    public static int N3() {
        return getInt("N3", 0);
    }

    public static boolean N4() {
        return getBoolean("N4", true);
    }

    public static boolean N5() {
        return getBoolean("N5", true);
    }

    /**
     * A JSON string array that is null until written.
     */
    public static String[] N6() {
        return getJson("N6", String[].class);
    }

    /**
     * An Integer boxed through JSON, so it reads null rather than 0 until written. Unboxing it
     * without a check throws NullPointerException.
     */
    public static Integer n6() {
        return getJson("n6", Integer.class);
    }

    /**
     * bi writes this entry, under a different method name.
     */
    public static boolean n7() {
        return getBoolean("n7", false);
    }

    public static boolean N9() {
        return getBoolean("N9", false);
    }

    public static boolean n9() {
        return getBoolean("n9", false);
    }

    /**
     * ua writes this entry.
     */
    public static boolean o() {
        return getBoolean("o", false);
    }

    public static boolean O0() {
        return getBoolean("O0", false);
    }

    public static int o1() {
        return getInt("o1", 0);
    }

    /**
     * A text entry with a digit default. The caller parses it if it needs a number.
     */
    public static String o2() {
        return getString("o2", "5");
    }

    public static boolean o3() {
        return getBoolean("o3", true);
    }

    public static boolean O4() {
        return getBoolean("O4", true);
    }

    public static int o4() {
        return getInt("o4", 0);
    }

    public static boolean O5() {
        return getBoolean("O5", false);
    }

    /**
     * dh writes this entry.
     */
    public static boolean o6() {
        return getBoolean("o6", false);
    }

    public static int O8() {
        return getInt("O8", 0);
    }

    public static boolean o9() {
        return getBoolean("o9", false);
    }

    public static boolean P() {
        return getBoolean("P", false);
    }

    public static int p() {
        return getInt("p", 0);
    }

    public static boolean P0() {
        return getBoolean("P0", false);
    }

    public static int p0() {
        return getInt("p0", 0);
    }

    public static boolean P1() {
        return getBoolean("P1", false);
    }

    /**
     * A float with default 0.7. The text entry y9 has the same default but is a separate key, so
     * writing one leaves the other unchanged.
     */
    public static float p2() {
        return getFloat("p2", 0.7F);
    }

    /**
     * Reads key P3, which setLabelTemplateUid writes.
     */
    public static long getLabelTemplateUid() {
        return getLong("P3", 0L);
    }

    public static boolean p3() {
        return getBoolean("p3", false);
    }

    public static boolean p4() {
        return getBoolean("p4", false);
    }

    /**
     * Reads key p6, which setProductLabelTemplateUid writes.
     */
    public static long getProductLabelTemplateUid() {
        return getLong("p6", 0L);
    }

    public static boolean Q1() {
        return getBoolean("Q1", false);
    }

    public static boolean Q3() {
        return getBoolean("Q3", false);
    }

    public static int Q4() {
        return getInt("Q4", 0);
    }

    public static int q4() {
        return getInt("q4", 0);
    }

    /**
     * Eg writes this entry.
     */
    public static boolean Q5() {
        return getBoolean("Q5", false);
    }

    public static boolean Q8() {
        return getBoolean("Q8", false);
    }

    public static boolean Q9() {
        return getBoolean("Q9", false);
    }

    public static boolean q9() {
        return getBoolean("q9", false);
    }

    public static boolean R0() {
        return getBoolean("R0", false);
    }

    public static int getCheckMode() {
        return getInt("r0", 0);
    }

    public static boolean R1() {
        return getBoolean("R1", false);
    }

    public static int getManageFun() {
        return getInt("r2", 0);
    }

    public static int R3() {
        return getInt("R3", 0);
    }

    public static int r4() {
        return getInt("r4", 1);
    }

    public static boolean isPayFrontDesk() {
        return getBoolean("R6", false);
    }

    public static boolean R9() {
        return getBoolean("R9", false);
    }

    public static boolean r9() {
        return getBoolean("r9", false);
    }

    /**
     * Starts at 100.
     */
    public static int S0() {
        return getInt("S0", 100);
    }

    public static boolean s0() {
        return getBoolean("s0", false);
    }

    public static boolean S1() {
        return getBoolean("S1", false);
    }

    public static boolean S6() {
        return getBoolean("S6", false);
    }

    public static boolean s6() {
        return getBoolean("s6", false);
    }

    /**
     * -1 until written, like a3, c5 and I5 above.
     */
    public static int S7() {
        return getInt("S7", -1);
    }

    /**
     * Text with its unit, for example 58mm, written by setPaperWidth(String). Compare it as a
     * string rather than as the int widths stored per printer uid.
     */
    public static String getPaperWidth() {
        return getString("paperWidth", "58mm");
    }

    public static boolean s8() {
        return getBoolean("s8", false);
    }

    public static boolean T1() {
        return getBoolean("T1", false);
    }

    public static boolean t2() {
        return getBoolean("t2", false);
    }

    public static int T3() {
        return getInt("T3", 0);
    }

    public static boolean t4() {
        return getBoolean("t4", false);
    }

    public static String t7() {
        return getString("t7", "");
    }

    public static int T9() {
        return getInt("T9", 0);
    }

    public static boolean u0() {
        return getBoolean("u0", false);
    }

    public static boolean U1() {
        return getBoolean("U1", false);
    }

    /**
     * A raw List read through Gson, so its elements come back as Gson's generic values (maps for
     * objects, Double for numbers), not as typed config objects. It is null until written.
     */
    public static List getAreaDomainConfigs() {
        return getJson("u1", List.class);
    }

    public static int U3() {
        return getInt("U3", 0);
    }

    public static boolean U4() {
        return getBoolean("U4", false);
    }

    public static boolean U5() {
        return getBoolean("U5", false);
    }

    public static boolean U6() {
        return getBoolean("U6", false);
    }

    public static boolean u6() {
        return getBoolean("u6", false);
    }

    public static boolean v0() {
        return getBoolean("v0", false);
    }

    public static boolean V1() {
        return getBoolean("V1", false);
    }

    public static boolean v2() {
        return getBoolean("v2", false);
    }

    /**
     * tf also writes this entry.
     */
    public static String v4() {
        return getString("v4", "");
    }

    public static boolean V5() {
        return getBoolean("V5", false);
    }

    public static boolean v5() {
        return getBoolean("v5", false);
    }

    public static boolean V6() {
        return getBoolean("V6", true);
    }

    public static int v6() {
        return getInt("v6", 0);
    }

    public static boolean v7() {
        return getBoolean("v7", false);
    }

    public static int getCurrencyIndex() {
        return getInt("W0", 0);
    }

    public static boolean w0() {
        return getBoolean("w0", true);
    }

    public static int W2() {
        return getInt("W2", 0);
    }

    public static int w3() {
        return getInt("w3", 0);
    }

    public static boolean W4() {
        return getBoolean("W4", false);
    }

    public static boolean W5() {
        return getBoolean("W5", false);
    }

    public static boolean w8() {
        return getBoolean("w8", false);
    }

    public static boolean W9() {
        return getBoolean("W9", false);
    }

    public static String x1() {
        return getString("x1", null);
    }

    public static boolean X4() {
        return getBoolean("X4", false);
    }

    public static boolean x5() {
        return getBoolean("x5", false);
    }

    public static boolean X6() {
        return getBoolean("X6", false);
    }

    public static boolean Y0() {
        return getBoolean("Y0", false);
    }

    public static boolean Y1() {
        return getBoolean("Y1", true);
    }

    public static int getBarcodeFormatIndex() {
        return getInt("Y6", 0);
    }

    /**
     * Li also writes this entry.
     */
    public static int Y7() {
        return getInt("Y7", 0);
    }

    /**
     * Kept as text. It is separate from the float p2, even though both default to 0.7.
     */
    public static String y9() {
        return getString("y9", "0.7");
    }

    /**
     * true until written. Ic writes this entry.
     */
    public static boolean z1() {
        return getBoolean("z1", true);
    }

    /**
     * A text entry with a numeric default. A caller needing a number parses it.
     */
    public static String Z2() {
        return getString("Z2", "500");
    }

    public static boolean Z6() {
        return getBoolean("Z6", false);
    }

    public static boolean Z7() {
        return getBoolean("Z7", false);
    }

    public static boolean z7() {
        return getBoolean("z7", true);
    }

    public static boolean z8() {
        return getBoolean("z8", false);
    }

    public static boolean Z9() {
        return getBoolean("Z9", false);
    }

    public static boolean z9() {
        return getBoolean("z9", false);
    }

    // ---- Written by GlobalConfig (resets, synced configs, label picks) ----

    public static void Ab(boolean value) {
        putBoolean("Ab", value);
    }

    /**
     * From here on the setters write the key named in their code, which usually matches the method
     * name. bi, dh, Eg, ek, Ic, Ka, Li, Tb, tf, ua and Vi instead write entries that the getters
     * above read under other names. Every string setter removes its entry when given null.
     */
    public static void ab(String value) {
        putString("ab", value);
    }

    public static void ac(boolean value) {
        putBoolean("ac", value);
    }

    public static void Ae(boolean value) {
        putBoolean("Ae", value);
    }

    public static void Af(String value) {
        putString("Af", value);
    }

    public static void Ag(boolean value) {
        putBoolean("Ag", value);
    }

    /**
     * Writes the recognitionMode entry that getRecognitionMode reads.
     */
    public static void setRecognitionMode(String value) {
        putString("recognitionMode", value);
    }

    public static void Aj(boolean value) {
        putBoolean("Aj", value);
    }

    public static void aj(boolean value) {
        putBoolean("aj", value);
    }

    public static void Ak(boolean value) {
        putBoolean("Ak", value);
    }

    public static void ak(String value) {
        putString("ak", value);
    }

    public static void bb(String value) {
        putString("bb", value);
    }

    public static void Bc(boolean value) {
        putBoolean("Bc", value);
    }

    public static void bc(boolean value) {
        putBoolean("bc", value);
    }

    public static void Bd(int value) {
        putInt("Bd", value);
    }

    public static void be(int value) {
        putInt("be", value);
    }

    /**
     * getPackLabelTemplateUid reads this back from key M5.
     */
    public static void setPackLabelTemplateUid(long value) {
        putLong("M5", value);
    }

    public static void Bi(String value) {
        putString("Bi", value);
    }

    /**
     * Writes n7, the entry n7() reads, not an entry named bi.
     */
    public static void bi(boolean value) {
        putBoolean("n7", value);
    }

    public static void Bj(boolean value) {
        putBoolean("Bj", value);
    }

    /**
     * Replaces the whole list. To switch on one more platform, write the full comma-separated list
     * with its name added and no spaces.
     */
    public static void setTakeOutPlatforms(String value) {
        putString("takeOutPlatforms", value);
    }

    public static void bk(boolean value) {
        putBoolean("bk", value);
    }

    public static void Ca(boolean value) {
        putBoolean("Ca", value);
    }

    public static void Cb(int value) {
        putInt("Cb", value);
    }

    public static void cb(boolean value) {
        putBoolean("cb", value);
    }

    public static void cc(boolean value) {
        putBoolean("cc", value);
    }

    public static void cd(String value) {
        putString("cd", value);
    }

    public static void ce(int value) {
        putInt("ce", value);
    }

    public static void cf(boolean value) {
        putBoolean("cf", value);
    }

    public static void Ch(String value) {
        putString("Ch", value);
    }

    public static void Ci(String value) {
        putString("Ci", value);
    }

    public static void ck(boolean value) {
        putBoolean("ck", value);
    }

    /**
     * A boolean entry Db. db() near the end removes the lower-case db entry, not this one.
     */
    public static void Db(boolean value) {
        putBoolean("Db", value);
    }

    public static void dc(String value) {
        putString("dc", value);
    }

    public static void dd(String value) {
        putString("dd", value);
    }

    public static void De(boolean value) {
        putBoolean("De", value);
    }

    public static void Df(long value) {
        putLong("Df", value);
    }

    public static void Dg(boolean value) {
        putBoolean("Dg", value);
    }

    public static void dg(int value) {
        putInt("dg", value);
    }

    /**
     * Writes o6, the entry o6() reads.
     */
    public static void dh(boolean value) {
        putBoolean("o6", value);
    }

    public static void di(boolean value) {
        putBoolean("di", value);
    }

    public static void Dk(String value) {
        putString("Dk", value);
    }

    public static void Ea(boolean value) {
        putBoolean("Ea", value);
    }

    public static void Eb(boolean value) {
        putBoolean("Eb", value);
    }

    public static void Ec(String value) {
        putString("Ec", value);
    }

    public static void ee(boolean value) {
        putBoolean("ee", value);
    }

    /**
     * Writes Q5, the entry Q5() reads.
     */
    public static void Eg(boolean value) {
        putBoolean("Q5", value);
    }

    public static void eg(int value) {
        putInt("eg", value);
    }

    /**
     * getProductLabelTemplateUid reads this back from key p6.
     */
    public static void setProductLabelTemplateUid(long value) {
        putLong("p6", value);
    }

    public static void ei(boolean value) {
        putBoolean("ei", value);
    }

    /**
     * getExtraLabelTemplateUid reads this back from key m8.
     */
    public static void setExtraLabelTemplateUid(long value) {
        putLong("m8", value);
    }

    /**
     * Writes the int entry l9, the one l9() reads.
     */
    public static void ek(int value) {
        putInt("l9", value);
    }

    public static void Fb(boolean value) {
        putBoolean("Fb", value);
    }

    public static void fb(String value) {
        putString("fb", value);
    }

    public static void Fc(String value) {
        putString("Fc", value);
    }

    public static void fc(boolean value) {
        putBoolean("fc", value);
    }

    public static void fe(boolean value) {
        putBoolean("fe", value);
    }

    public static void ff(String value) {
        putString("ff", value);
    }

    public static void Fg(String value) {
        putString("Fg", value);
    }

    /**
     * getBoxLabelTemplateUid reads this back from key e5.
     */
    public static void setBoxLabelTemplateUid(long value) {
        putLong("e5", value);
    }

    public static void Fh(boolean value) {
        putBoolean("Fh", value);
    }

    public static void fi(boolean value) {
        putBoolean("fi", value);
    }

    public static void fk(boolean value) {
        putBoolean("fk", value);
    }

    public static void Gb(boolean value) {
        putBoolean("Gb", value);
    }

    public static void gb(int value) {
        putInt("gb", value);
    }

    public static void Gc(String value) {
        putString("Gc", value);
    }

    public static void gc(int value) {
        putInt("gc", value);
    }

    public static void ge(boolean value) {
        putBoolean("ge", value);
    }

    public static void gf(int value) {
        putInt("gf", value);
    }

    public static void gg(String value) {
        putString("gg", value);
    }

    public static void Gh(boolean value) {
        putBoolean("Gh", value);
    }

    public static void Gi(boolean value) {
        putBoolean("Gi", value);
    }

    public static void Gj(int value) {
        putInt("Gj", value);
    }

    public static void Gk(boolean value) {
        putBoolean("Gk", value);
    }

    public static void Hc(int value) {
        putInt("Hc", value);
    }

    public static void Hd(boolean value) {
        putBoolean("Hd", value);
    }

    public static void He(boolean value) {
        putBoolean("He", value);
    }

    public static void Hf(int value) {
        putInt("Hf", value);
    }

    public static void hf(int value) {
        putInt("hf", value);
    }

    public static void hg(boolean value) {
        putBoolean("hg", value);
    }

    public static void hh(boolean value) {
        putBoolean("hh", value);
    }

    public static void Hi(int value) {
        putInt("Hi", value);
    }

    public static void hi(boolean value) {
        putBoolean("hi", value);
    }

    public static void Hk(String value) {
        putString("Hk", value);
    }

    public static void hk(boolean value) {
        putBoolean("hk", value);
    }

    public static void Ia(boolean value) {
        putBoolean("Ia", value);
    }

    /**
     * Writes z1, the entry z1() reads, which is true until written.
     */
    public static void Ic(boolean value) {
        putBoolean("z1", value);
    }

    public static void Id(boolean value) {
        putBoolean("Id", value);
    }

    public static void Ie(boolean value) {
        putBoolean("Ie", value);
    }

    public static void ie(boolean value) {
        putBoolean("ie", value);
    }

    public static void ig(int value) {
        putInt("ig", value);
    }

    public static void Ii(String value) {
        putString("Ii", value);
    }

    public static void Ij(boolean value) {
        putBoolean("Ij", value);
    }

    public static void Ik(String value) {
        putString("Ik", value);
    }

    public static void Jc(boolean value) {
        putBoolean("Jc", value);
    }

    public static void Jd(boolean value) {
        putBoolean("Jd", value);
    }

    public static void Je(String value) {
        putString("Je", value);
    }

    public static void je(boolean value) {
        putBoolean("je", value);
    }

    public static void jf(int value) {
        putInt("jf", value);
    }

    public static void Jg(boolean value) {
        putBoolean("Jg", value);
    }

    public static void jg(boolean value) {
        putBoolean("jg", value);
    }

    public static void Jh(boolean value) {
        putBoolean("Jh", value);
    }

    public static void jh(boolean value) {
        putBoolean("jh", value);
    }

    public static void Ji(String value) {
        putString("Ji", value);
    }

    public static void Jj(int value) {
        putInt("Jj", value);
    }

    public static void Jk(boolean value) {
        putBoolean("Jk", value);
    }

    public static void jk(boolean value) {
        putBoolean("jk", value);
    }

    /**
     * Writes D, the entry D() reads.
     */
    public static void Ka(boolean value) {
        putBoolean("D", value);
    }

    public static void Kb(String value) {
        putString("Kb", value);
    }

    public static void Kc(boolean value) {
        putBoolean("Kc", value);
    }

    public static void kc(int value) {
        putInt("kc", value);
    }

    public static void Kd(boolean value) {
        putBoolean("Kd", value);
    }

    public static void Ke(int value) {
        putInt("Ke", value);
    }

    public static void ke(boolean value) {
        putBoolean("ke", value);
    }

    public static void Kf(String value) {
        putString("Kf", value);
    }

    public static void Kg(boolean value) {
        putBoolean("Kg", value);
    }

    public static void kg(boolean value) {
        putBoolean("kg", value);
    }

    public static void Kh(String value) {
        putString("Kh", value);
    }

    public static void kh(int value) {
        putInt("kh", value);
    }

    public static void Ki(String value) {
        putString("Ki", value);
    }

    public static void kj(boolean value) {
        putBoolean("kj", value);
    }

    public static void Kk(boolean value) {
        putBoolean("Kk", value);
    }

    public static void kk(boolean value) {
        putBoolean("kk", value);
    }

    public static void La(boolean value) {
        putBoolean("La", value);
    }

    public static void Lb(boolean value) {
        putBoolean("Lb", value);
    }

    public static void Lc(boolean value) {
        putBoolean("Lc", value);
    }

    public static void ld(String value) {
        putString("ld", value);
    }

    public static void Le(String value) {
        putString("Le", value);
    }

    public static void le(boolean value) {
        putBoolean("le", value);
    }

    public static void Lf(int value) {
        putInt("Lf", value);
    }

    public static void Lh(boolean value) {
        putBoolean("Lh", value);
    }

    public static void lh(String value) {
        putString("lh", value);
    }

    /**
     * Writes the int entry Y7, the one Y7() reads.
     */
    public static void Li(int value) {
        putInt("Y7", value);
    }

    public static void Lk(int value) {
        putInt("Lk", value);
    }

    public static void mb(String value) {
        putString("mb", value);
    }

    public static void Mc(boolean value) {
        putBoolean("Mc", value);
    }

    public static void Md(boolean value) {
        putBoolean("Md", value);
    }

    /**
     * getLabelTemplateUid reads this back from key P3.
     */
    public static void setLabelTemplateUid(long value) {
        putLong("P3", value);
    }

    public static void me(boolean value) {
        putBoolean("me", value);
    }

    public static void Mh(int value) {
        putInt("Mh", value);
    }

    public static void Mi(boolean value) {
        putBoolean("Mi", value);
    }

    public static void mi(String value) {
        putString("mi", value);
    }

    public static void mj(String value) {
        putString("mj", value);
    }

    public static void nb(String value) {
        putString("nb", value);
    }

    public static void Nd(String value) {
        putString("Nd", value);
    }

    public static void nd(int value) {
        putInt("nd", value);
    }

    public static void Ne(boolean value) {
        putBoolean("Ne", value);
    }

    public static void nf(int value) {
        putInt("nf", value);
    }

    public static void Nh(boolean value) {
        putBoolean("Nh", value);
    }

    public static void Ni(boolean value) {
        putBoolean("Ni", value);
    }

    public static void ni(int value) {
        putInt("ni", value);
    }

    public static void nj(boolean value) {
        putBoolean("nj", value);
    }

    public static void Nk(String value) {
        putString("Nk", value);
    }

    public static void Oa(boolean value) {
        putBoolean("Oa", value);
    }

    public static void oa(boolean value) {
        putBoolean("oa", value);
    }

    public static void Ob(boolean value) {
        putBoolean("Ob", value);
    }

    public static void ob(int value) {
        putInt("ob", value);
    }

    public static void oc(boolean value) {
        putBoolean("oc", value);
    }

    public static void Od(String value) {
        putString("Od", value);
    }

    public static void Oe(int value) {
        putInt("Oe", value);
    }

    public static void oe(String value) {
        putString("oe", value);
    }

    public static void of(int value) {
        putInt("of", value);
    }

    public static void Oi(boolean value) {
        putBoolean("Oi", value);
    }

    public static void Pa(boolean value) {
        putBoolean("Pa", value);
    }

    public static void pa(boolean value) {
        putBoolean("pa", value);
    }

    public static void Pb(int value) {
        putInt("Pb", value);
    }

    public static void pb(int value) {
        putInt("pb", value);
    }

    public static void pc(boolean value) {
        putBoolean("pc", value);
    }

    public static void Pd(boolean value) {
        putBoolean("Pd", value);
    }

    public static void Pe(int value) {
        putInt("Pe", value);
    }

    public static void pf(boolean value) {
        putBoolean("pf", value);
    }

    public static void Pg(boolean value) {
        putBoolean("Pg", value);
    }

    public static void pi(String value) {
        putString("pi", value);
    }

    public static void Qa(boolean value) {
        putBoolean("Qa", value);
    }

    public static void qa(boolean value) {
        putBoolean("qa", value);
    }

    public static void Qb(String value) {
        putString("Qb", value);
    }

    public static void qb(int value) {
        putInt("qb", value);
    }

    public static void qc(int value) {
        putInt("qc", value);
    }

    public static void qd(boolean value) {
        putBoolean("qd", value);
    }

    /**
     * Writes the lower-case c4 entry that isLowEndDevice reads, not the int entry C4.
     */
    public static void setLowEndDevice(boolean value) {
        putBoolean("c4", value);
    }

    public static void qf(boolean value) {
        putBoolean("qf", value);
    }

    public static void Qh(String value) {
        putString("Qh", value);
    }

    public static void qj(String value) {
        putString("qj", value);
    }

    public static void Ra(String value) {
        putString("Ra", value);
    }

    public static void Rb(int value) {
        putInt("Rb", value);
    }

    public static void rb(String value) {
        putString("rb", value);
    }

    public static void Rc(int value) {
        putInt("Rc", value);
    }

    public static void Re(int value) {
        putInt("Re", value);
    }

    public static void Rh(int value) {
        putInt("Rh", value);
    }

    public static void rh(boolean value) {
        putBoolean("rh", value);
    }

    public static void Ri(boolean value) {
        putBoolean("Ri", value);
    }

    public static void rj(boolean value) {
        putBoolean("rj", value);
    }

    public static void rk(String value) {
        putString("rk", value);
    }

    public static void sa(String value) {
        putString("sa", value);
    }

    public static void Sb(boolean value) {
        putBoolean("Sb", value);
    }

    public static void sb(String value) {
        putString("sb", value);
    }

    public static void sc(boolean value) {
        putBoolean("sc", value);
    }

    public static void Sd(boolean value) {
        putBoolean("Sd", value);
    }

    public static void Se(int value) {
        putInt("Se", value);
    }

    public static void se(boolean value) {
        putBoolean("se", value);
    }

    public static void Sg(int value) {
        putInt("Sg", value);
    }

    public static void sg(String value) {
        putString("sg", value);
    }

    public static void Sh(int value) {
        putInt("Sh", value);
    }

    public static void Si(int value) {
        putInt("Si", value);
    }

    public static void sk(boolean value) {
        putBoolean("sk", value);
    }

    /**
     * Writes H0, the entry H0() reads.
     */
    public static void Tb(boolean value) {
        putBoolean("H0", value);
    }

    public static void tb(int value) {
        putInt("tb", value);
    }

    /** The first-in flag H1 reads. */
    public static void setFirstIn(boolean value) {
        putBoolean("H1", value);
    }

    public static void td(int value) {
        putInt("td", value);
    }

    public static void te(String value) {
        putString("te", value);
    }

    /**
     * Writes the text entry v4, the one v4() reads.
     */
    public static void tf(String value) {
        putString("v4", value);
    }

    public static void Tg(int value) {
        putInt("Tg", value);
    }

    public static void Th(boolean value) {
        putBoolean("Th", value);
    }

    public static void Ti(boolean value) {
        putBoolean("Ti", value);
    }

    public static void tj(String value) {
        putString("tj", value);
    }

    /**
     * Writes o, the entry o() reads.
     */
    public static void ua(boolean value) {
        putBoolean("o", value);
    }

    public static void Ub(boolean value) {
        putBoolean("Ub", value);
    }

    public static void ub(String value) {
        putString("ub", value);
    }

    public static void Uc(boolean value) {
        putBoolean("Uc", value);
    }

    public static void Ud(boolean value) {
        putBoolean("Ud", value);
    }

    public static void ue(String value) {
        putString("ue", value);
    }

    /**
     * Stored as plain text like the other decimals, so getDecimal could parse it. A null value
     * removes it.
     */
    public static void uf(BigDecimal value) {
        putString("uf", value == null ? null : value.toPlainString());
    }

    public static void ug(boolean value) {
        putBoolean("ug", value);
    }

    public static void Uj(int value) {
        putInt("Uj", value);
    }

    public static void Va(int value) {
        putInt("Va", value);
    }

    public static void va(int value) {
        putInt("va", value);
    }

    public static void Vc(String value) {
        putString("Vc", value);
    }

    public static void Vd(String value) {
        putString("Vd", value);
    }

    public static void ve(String value) {
        putString("ve", value);
    }

    public static void vg(int value) {
        putInt("vg", value);
    }

    public static void Vh(int value) {
        putInt("Vh", value);
    }

    public static void vh(boolean value) {
        putBoolean("vh", value);
    }

    /**
     * Writes C0, the entry C0() reads.
     */
    public static void Vi(boolean value) {
        putBoolean("C0", value);
    }

    public static void vj(int value) {
        putInt("vj", value);
    }

    public static void wb(int value) {
        putInt("wb", value);
    }

    public static void Wc(boolean value) {
        putBoolean("Wc", value);
    }

    public static void we(String value) {
        putString("we", value);
    }

    public static void wf(String value) {
        putString("wf", value);
    }

    public static void Wg(int value) {
        putInt("Wg", value);
    }

    public static void wg(int value) {
        putInt("wg", value);
    }

    public static void wh(boolean value) {
        putBoolean("wh", value);
    }

    public static void Wj(boolean value) {
        putBoolean("Wj", value);
    }

    public static void wj(boolean value) {
        putBoolean("wj", value);
    }

    public static void Xb(boolean value) {
        putBoolean("Xb", value);
    }

    public static void xb(String value) {
        putString("xb", value);
    }

    public static void xf(int value) {
        putInt("xf", value);
    }

    public static void Xg(boolean value) {
        putBoolean("Xg", value);
    }

    public static void xg(int value) {
        putInt("xg", value);
    }

    public static void xh(boolean value) {
        putBoolean("xh", value);
    }

    public static void Xi(boolean value) {
        putBoolean("Xi", value);
    }

    public static void setLabelPort(String value) {
        putString("labelPort", value);
    }

    public static void xj(boolean value) {
        putBoolean("xj", value);
    }

    public static void xk(boolean value) {
        putBoolean("xk", value);
    }

    public static void Yb(boolean value) {
        putBoolean("Yb", value);
    }

    public static void yb(String value) {
        putString("yb", value);
    }

    public static void yc(String value) {
        putString("yc", value);
    }

    /**
     * Stored as plain text, so no exponent form reaches the file. A null value removes the entry.
     */
    public static void yf(BigDecimal value) {
        putString("yf", value == null ? null : value.toPlainString());
    }

    public static void Yh(int value) {
        putInt("Yh", value);
    }

    public static void Yi(boolean value) {
        putBoolean("Yi", value);
    }

    /**
     * Writes the lower-case key yi, not an entry named after the LED port.
     */
    public static void setLedPort(String value) {
        putString("yi", value);
    }

    public static void yj(boolean value) {
        putBoolean("yj", value);
    }

    public static void yk(int value) {
        putInt("yk", value);
    }

    public static void za(String value) {
        putString("za", value);
    }

    public static void zc(String value) {
        putString("zc", value);
    }

    public static void Zd(boolean value) {
        putBoolean("Zd", value);
    }

    public static void Ze(String value) {
        putString("Ze", value);
    }

    public static void ze(String value) {
        putString("ze", value);
    }

    public static void zg(String value) {
        putString("zg", value);
    }

    public static void Zh(boolean value) {
        putBoolean("Zh", value);
    }

    public static void zh(boolean value) {
        putBoolean("zh", value);
    }

    public static void Zi(int value) {
        putInt("Zi", value);
    }

    public static void Zj(String value) {
        putString("Zj", value);
    }

    public static void zj(boolean value) {
        putBoolean("zj", value);
    }

    // ---- Cleared by GlobalConfig's resets ----

    public static void b() {
        // Each removal below drops one entry, so the next read answers its getter's default. Keys
        // match exactly: b() removes b but leaves B, and d() leaves the D entry that D() reads.
        remove("b");
    }

    public static void c() {
        remove("c");
    }

    public static void d() {
        remove("d");
    }

    /**
     * Removes db only; the Db entry that Db(boolean) writes stays.
     */
    public static void db() {
        remove("db");
    }

    public static void e() {
        remove("e");
    }

    public static void f() {
        remove("f");
    }

    public static void g() {
        remove("g");
    }

    public static void ga() {
        remove("ga");
    }

    public static void ha() {
        remove("ha");
    }

    public static void ia() {
        remove("ia");
    }

    public static void ja() {
        remove("ja");
    }

    public static void ka() {
        remove("ka");
    }

    public static void la() {
        remove("la");
    }

    /** The store sign-in kept on the device (null forgets it). */
    public static void setLoginInfo(String value) {
        putString("loginInfo", value);
    }

    /**
     * Has the same result as setLoginInfo(null), but removes the entry directly.
     */
    public static void clearLoginInfo() {
        prefs().edit().remove("loginInfo").apply();
    }

    /** Every setting back to its default (the account page's "restore defaults"). */
    public static void restoreDefaults() {
        // Clears every entry in the file, not just the screen settings. The sign-in, client
        // number, last web-order push, id lists and platform list all go. Each getter then answers
        // its default, so isFirstIn reads true again.
        prefs().edit().clear().apply();
    }

    /** Whether the checkout still asks to set up the customer pay methods (off once the cashier declines). */
    public static void setCustomerSettingPrompt(boolean value) {
        putBoolean("customerSettingPrompt", value);
    }

    /** The checkout option (GlobalConfig.savedCheckoutOption) as last chosen on the checkout. */
    public static void setSavedCheckoutOption(boolean value) {
        putBoolean("savedCheckoutOption", value);
    }

    /** Whether each checkout writes its RFID (EPC) reads and matches to the app log. */
    public static boolean isEpcLogEnabled() {
        // false until written. No setter in this file writes epcLog.
        return getBoolean("epcLog", false);
    }

    /** Whether the checkout screen is open (cleared when it closes). */
    public static void setCheckoutOpen(boolean value) {
        // Because apply() changes the in-memory value at once, a read of this key straight after
        // the call already sees the new state.
        putBoolean("checkoutOpen", value);
    }
}
