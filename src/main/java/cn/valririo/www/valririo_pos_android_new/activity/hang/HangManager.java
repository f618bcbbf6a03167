package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.app.Activity;
import android.content.Intent;

import app.db.HangReceiptDao;

/**
 * The hung orders of a table-service till (device mode 3), held by its main screen: it opens the table
 * choice for the current sale and reloads the hung orders and table states from the store on refresh.
 */
public class HangManager {

    private Activity activity;

    public HangManager(Activity activity) {
        this.activity = activity;
    }

    /** Opens the table choice for the current sale (its result comes back under request code 12353). */
    public void showTables() {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, HangTableCommitActivity.class), 12353);
        }
    }

    /** Reloads the hung orders and groups them by table and order again. */
    public void refresh() {
        HangReceiptDao.getInstance().loadAndGroup();
    }

    /** Closes the table choice it opened. */
    public void dismiss() {
        if (activity != null) {
            activity.finishActivity(12353);
        }
    }

    /** The screen leaves table service: nothing is opened from it any more. */
    public void destroy() {
        dismiss();
        activity = null;
    }

    /** The screen closes. */
    public void release() {
        activity = null;
    }
}
