package einvoice;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * The e-invoice terminal settings (seller id, POS id and serial), kept in their own preferences;
 * e() clears them when all settings are reset.
 */
public class InvoiceConfig {

    static final String PREFS = "einvoice";

    public static void e() {
        ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
