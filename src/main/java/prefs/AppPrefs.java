package prefs;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/** App-wide preferences of the till (not tied to a store): the optional feature switch, off until set. */
public class AppPrefs {

    public static boolean isFeatureEnabled() {
        return ManagerApp.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("feature", false);
    }
}
