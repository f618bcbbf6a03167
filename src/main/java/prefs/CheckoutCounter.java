package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/** How many checkouts this till has finished (kept across restarts). */
public class CheckoutCounter {

    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("checkout_counter", Context.MODE_PRIVATE);
    }

    public static synchronized void increase() {
        prefs().edit().putLong("count", prefs().getLong("count", 0) + 1).apply();
    }
}
