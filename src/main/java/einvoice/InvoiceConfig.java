package einvoice;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * The e-invoice terminal settings (seller id, POS id and serial), kept in their own preferences;
 * clear() clears them when all settings are reset.
 */
public class InvoiceConfig {

    static final String PREFS = "einvoice";

    public static void clear() {
        ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static String get(String key) {
        return ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    /** The store number of the e-invoice terminal. */
    public static String storeNo() {
        return get("storeNo");
    }

    /** The POS (machine) number of the e-invoice terminal. */
    public static String posNo() {
        return get("posNo");
    }

    /** The terminal's running serial number. */
    public static String sequenceNo() {
        return get("sequenceNo");
    }

    /** The seller's tax id. */
    public static String sellerId() {
        return get("sellerId");
    }

    /** The AES key (hex) of the invoice QR code. */
    public static String aesKey() {
        return get("aesKey");
    }

    public static String getSellerId() {
        return sellerId();
    }

    /** The POS machine's number (POSID). */
    public static String getPosId() {
        return posNo();
    }

    /** The POS machine's factory serial number (POSSN). */
    public static String getPosSn() {
        return get("posSn");
    }
}
