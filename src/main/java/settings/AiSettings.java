package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.config.AppState;
import app.config.GlobalConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.process.CashierAreaMapping;
import cn.valririo.www.mo.process.KitchenDashBoard;
import cn.valririo.www.mo.process.v1.ErpProductionProcess;
import cn.valririo.www.mo.process.v1.enumerate.PickingOrderType;
import cn.valririo.www.vo.SdkCashier;

/**
 * Settings and session of the production (kitchen) app: the signed-in user's ids, the kitchen
 * dashboard, the production config flags (config types 60xx, set by the menu screen), the picked
 * process and cashier area, the AI pictures, and the two production switches of the settings
 * screen (camera on feeding, speech on completion), which are kept in the device preferences.
 */
public class AiSettings {

    private static final String PREFS = "ai_settings";

    /** The kitchen dashboard the production home loaded; null until then. */
    public static KitchenDashBoard kitchenDashBoard;
    /** The production user signed in. */
    public static SdkCashier loginUser;
    /** The screen that started the production functions (init). */
    public static Activity current;
    public static int aiUseType;
    public static PickingOrderType pickingOrderType;
    /** Config 6075: store production requests are accepted automatically. */
    public static boolean autoReception;
    public static boolean multiCashier;
    public static int productionDiscardMode;
    public static Bitmap aiImage;
    public static Bitmap capturedBitmap;
    public static Bitmap recognizeBitmap;

    public static boolean flag6046;
    public static boolean flag6047;
    public static boolean flag6054;
    public static boolean flag6060;
    public static boolean flag6065;
    public static int flag6066;
    public static boolean flag6071;
    public static boolean flag6072;
    public static boolean flag6073;
    public static int flag6078;
    public static boolean flag6079;
    public static boolean flag6081;

    private static int functionMode;
    private static boolean initFlag;
    private static ErpProductionProcess workProduce;
    private static CashierAreaMapping cashierArea;

    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Called by the production home before its first function opens. */
    public static void init(Activity activity, int mode) {
        current = activity;
        functionMode = mode;
    }

    public static void setUseNewUI(Context context, int useNewUI) {
        context.getSharedPreferences("ai_settings", Context.MODE_PRIVATE).edit().putInt("useNewUI", useNewUI).apply();
    }

    /** The signed-in store's user id. */
    public static long getUserId() {
        return AppState.sdkUser.getUserId();
    }

    /** The signed-in production user's store id (the store account's while none is signed in). */
    public static long getLoginUserId() {
        return loginUser != null ? loginUser.getUserId() : getUserId();
    }

    public static long getWorkshopUserId() {
        return getLoginUserId();
    }

    public static long getProductionUserId() {
        return getLoginUserId();
    }

    /** The KDS edition of the production app. */
    public static boolean isKdsMode() {
        return GlobalConfig.isKdsV2Food();
    }

    /** Plans can be viewed but not changed while the kitchen dashboard is a read-only one. */
    public static boolean isReadOnlyMode() {
        return flag6065;
    }

    /** The back-kitchen plan is switched on by the cloud's config 6081 (applied with the other 60xx settings). */
    public static boolean isBackKitchenPlanEnabled() {
        return flag6081;
    }

    // ---- joined from FeatureFlags ----

    public static void setFlag6046(boolean value) {
        flag6046 = value;
    }

    public static void setFlag6047(boolean value) {
        flag6047 = value;
    }

    public static void setFlag6054(boolean value) {
        flag6054 = value;
    }

    /** The external (production) devices are used: config 6054. */
    public static boolean isEnabled() {
        return flag6054;
    }

    public static void setInitFlag(boolean value) {
        initFlag = value;
    }

    public static void setCurrentProcess(ErpProductionProcess process) {
        workProduce = process;
    }

    public static ErpProductionProcess getWorkProduce() {
        return workProduce;
    }

    public static void setCashierArea(CashierAreaMapping area) {
        cashierArea = area;
    }

    public static CashierAreaMapping getCashierArea() {
        return cashierArea;
    }

    /** A picture must be taken when production is recorded: config 6047. */
    public static boolean isAiProductionRequired() {
        return flag6047;
    }

    public static boolean isFeedOpenCamera() {
        return prefs().getBoolean("feedOpenCamera", false);
    }

    public static void setFeedOpenCamera(boolean value) {
        prefs().edit().putBoolean("feedOpenCamera", value).apply();
    }

    public static boolean isCompleteSpeechSynthesis() {
        return prefs().getBoolean("completeSpeechSynthesis", false);
    }

    public static void setCompleteSpeechSynthesis(boolean value) {
        prefs().edit().putBoolean("completeSpeechSynthesis", value).apply();
    }
}
