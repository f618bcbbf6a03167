package takeout;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * Take-out printing of the food app: isAutoPrint() tells whether take-out orders print on arrival.
 */
public class TakeOutPrintConfig {

    public static boolean isAutoPrint() {
        return ManagerApp.getInstance().getSharedPreferences("takeout_print", Context.MODE_PRIVATE).getBoolean("autoPrint", false);
    }
}
