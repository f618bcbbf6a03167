package app.checkout.surcharge;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DateUtil;

/**
 * Mark numbers (the number called out when an order is ready) for sales that were given none: a
 * counter that starts at 1 each day and is kept in the device preferences.
 */
public class MarkNoGenerator {

    private static final String PREFS = "mark_no";

    public static synchronized String generate() {
        SharedPreferences prefs = ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = DateUtil.getDateStr();
        int next = today.equals(prefs.getString("date", null)) ? prefs.getInt("last", 0) + 1 : 1;
        prefs.edit().putString("date", today).putInt("last", next).apply();
        return String.valueOf(next);
    }
}
