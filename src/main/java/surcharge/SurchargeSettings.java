package surcharge;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * The surcharge settings of checkout, kept in their own preferences; clear() clears them when all
 * settings are reset.
 */
public class SurchargeSettings {

    public static void clear() {
        ManagerApp.getInstance().getSharedPreferences("surcharge", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
