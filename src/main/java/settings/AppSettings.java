package settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.KdsBakeResult;

/**
 * The till's appointment settings (set on the appointment settings screen): the bake KDS new
 * appointment lines go to, the default production store, and whether a self pickup at this store
 * takes its prepay too.
 */
public class AppSettings {
    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("appointment_settings", Context.MODE_PRIVATE);
    }

    /** Null when none is set. */
    public static KdsBakeResult getDefaultBakeKds() {
        String json = prefs().getString("defaultBakeKds", null);
        return json == null ? null : JsonUtil.getGson().fromJson(json, KdsBakeResult.class);
    }

    public static void setDefaultBakeKds(KdsBakeResult kds) {
        prefs().edit().putString("defaultBakeKds", kds == null ? null : JsonUtil.getGson().toJson(kds)).apply();
    }

    /** 0 when none is set. */
    public static long getDefaultProduceStoreId() {
        return prefs().getLong("defaultProduceStoreId", 0L);
    }

    public static void setDefaultProduceStoreId(long storeId) {
        prefs().edit().putLong("defaultProduceStoreId", storeId).apply();
    }

    public static boolean isPrepayRequiredForPickup() {
        return prefs().getBoolean("prepayRequiredForPickup", false);
    }

    public static void setPrepayRequiredForPickup(boolean required) {
        prefs().edit().putBoolean("prepayRequiredForPickup", required).apply();
    }
}
