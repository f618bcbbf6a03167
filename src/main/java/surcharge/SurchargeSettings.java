package surcharge;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * The surcharge settings of checkout, kept in their own preferences; g() clears them when all
 * settings are reset.
 */
public class SurchargeSettings {

    public static void g() {
        ManagerApp.getInstance().getSharedPreferences("surcharge", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
