package cn.valririo.www.fjInvoice;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/** The Fujian e-invoice settings, kept in their own preferences. */
public class FjInvoiceConfig {

    static final String PREFS = "fjInvoice";

    /** Whether the store issues Fujian e-invoices (receipts then carry the invoice block). */
    public static boolean isEnabled() {
        return ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false);
    }
}
