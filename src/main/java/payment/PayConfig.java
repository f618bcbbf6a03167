package payment;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/**
 * The pay-channel settings, kept in their own preferences; load() loads them when the app settings
 * load.
 */
public class PayConfig {

    private static SharedPreferences prefs;

    public static void load() {
        prefs = ManagerApp.getInstance().getSharedPreferences("pay_config", Context.MODE_PRIVATE);
    }
}
