package helper;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Asks the cashier to confirm a list of items (how many) before the given work runs. */
public class PrintHelper {

    public static void confirmThen(Activity activity, List<?> items, Runnable then) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.confirm_items_count, items.size()))
                .setPositiveButton(R.string.confirm, (dialog, which) -> then.run())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
