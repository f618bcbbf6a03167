package settings;

import android.content.Context;

import app.config.AppState;
import cn.valririo.www.mo.process.KitchenDashBoard;

/**
 * Settings and session of the production app: the signed-in store's user id, the kitchen this device works for
 * (loaded by the production home) and the app settings the cloud holds per user (config type numbers 60xx).
 */
public class AiSettings {

    /** The kitchen dashboard the production home loaded; null until then. */
    public static KitchenDashBoard kitchenDashBoard;

    public static boolean flag6060;
    public static boolean flag6065;
    public static int flag6066;
    public static boolean flag6071;
    public static boolean flag6072;
    public static boolean flag6073;
    /** Config 6075: store production requests are accepted automatically. */
    public static boolean autoReception;
    public static int flag6078;
    public static boolean flag6079;
    public static boolean flag6081;

    /** The signed-in store's user id. */
    public static long getUserId() {
        return AppState.sdkUser.getUserId();
    }

    /** The back-kitchen plan is switched on by the cloud's config 6081 (applied with the other 60xx settings). */
    public static boolean isBackKitchenPlanEnabled() {
        return flag6081;
    }

    public static void setUseNewUI(Context context, int useNewUI) {
        context.getSharedPreferences("ai_settings", Context.MODE_PRIVATE).edit().putInt("useNewUI", useNewUI).apply();
    }
}
