/*
 * Stores the payments taken on pending orders in a local SQLite table, keyed by a unique uid and
 * linked to their order through pendingOrderUid. The singleton's createTable sets the database
 * handle that every query and write here uses, so it must run before them. Rows are written
 * through toValues and read back through queryPayments. replaceByPendingOrderUid deletes an
 * order's rows and then inserts the new ones. The static helpers collect the stored payments of
 * the pending orders held in the current sale. They either report whether any exist or show the
 * cashier the total in a warning dialog.
 */
package app.order;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDao;
import app.db.DbHelper;
import app.config.AppState;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

/**
 * Payments made on pending (hung) orders, table pendingorderpayment.
 */
public class PendingOrderPaymentDao extends BaseDao {

    private static PendingOrderPaymentDao instance;

    private PendingOrderPaymentDao() {
        tableName = "pendingorderpayment";
    }

    /**
     * The instance is created lazily under the class lock, so concurrent callers share one
     * instance.
     */
    public static synchronized PendingOrderPaymentDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderPaymentDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // Sets both this class's database field and the base's db field from the shared helper
        // database; queries and writes rely on this assignment.
        database = DbHelper.getDatabase();
        db = database;
        // UNIQUE(uid) makes replace overwrite a row with the same uid and makes insert fail on
        // one.
        database.execSQL("CREATE TABLE IF NOT EXISTS pendingorderpayment (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER, userId INTEGER, pendingOrderUid INTEGER, payMethodCode INTEGER, payMethodName TEXT,"
                + "amount DECIMAL(10,5), datetime TEXT, UNIQUE(uid));");
        return true;
    }

    private ContentValues toValues(PendingOrderPayment payment) {
        ContentValues values = new ContentValues();
        values.put("uid", payment.getUid());
        values.put("userId", payment.getUserId());
        values.put("pendingOrderUid", payment.getPendingOrderUid());
        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("payMethodName", payment.getPayMethodName());
        // Amounts are written with DecimalUtil.toDbString and read back with parseDecimal, so the
        // two formats must stay matched.
        values.put("amount", DecimalUtil.toDbString(payment.getAmount()));
        values.put("datetime", payment.getDatetime());
        return values;
    }

    /** Payments matching selection (null = all); empty when none match. */
    public ArrayList<PendingOrderPayment> queryPayments(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderPayment> payments = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in insertion order.
        Cursor c = database.query(tableName, null, selection, selectionArgs, null, null, "id");
        while (c.moveToNext()) {
            PendingOrderPayment payment = new PendingOrderPayment();
            payment.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
            payment.setUserId(c.getInt(c.getColumnIndexOrThrow("userId")));
            payment.setPendingOrderUid(c.getLong(c.getColumnIndexOrThrow("pendingOrderUid")));
            payment.setPayMethodCode(c.getInt(c.getColumnIndexOrThrow("payMethodCode")));
            payment.setPayMethodName(c.getString(c.getColumnIndexOrThrow("payMethodName")));
            payment.setAmount(DecimalUtil.parseDecimal(c.getString(c.getColumnIndexOrThrow("amount"))));
            payment.setDatetime(c.getString(c.getColumnIndexOrThrow("datetime")));
            payments.add(payment);
        }
        c.close();
        return payments;
    }

    /** Inserts every payment; false as soon as one insert fails. */
    public boolean insertPayments(List<PendingOrderPayment> payments) {
        for (PendingOrderPayment payment : payments) {
            // insert returns -1 on failure, such as a duplicate uid. Rows already inserted stay,
            // since no transaction wraps the loop.
            if (database.insert(tableName, null, toValues(payment)) == -1) {
                return false;
            }
        }
        return true;
    }

    /** Inserts or replaces (by uid) every payment; false as soon as one write fails. */
    public boolean savePayments(List<PendingOrderPayment> payments) {
        for (PendingOrderPayment payment : payments) {
            // replace removes any row with the same uid before writing this one, so repeated saves
            // do not fail.
            if (database.replace(tableName, null, toValues(payment)) == -1) {
                return false;
            }
        }
        return true;
    }

    /** The order's payments become exactly the given ones. */
    public boolean replaceByPendingOrderUid(long pendingOrderUid, List<PendingOrderPayment> payments) {
        // The delete runs even for an empty list, so an empty list clears the order. If an insert
        // then fails, the old rows are already gone.
        deleteWhere("pendingOrderUid=?", new String[]{String.valueOf(pendingOrderUid)});
        return insertPayments(payments);
    }

    public int deleteWhere(String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    public void deleteAll() {
        clearAll();
    }

    /** Payments already taken on the pending orders the sale comes from. */
    private static List<PendingOrderPayment> salePayments() {
        List<PendingOrderPayment> payments = new ArrayList<>();
        // Reads the shared selling state; when it holds no pending orders, the result is empty.
        List<PendingOrder> orders = AppState.sellingManager.sellingData.pendingOrders;
        if (orders != null) {
            for (PendingOrder order : orders) {
                payments.addAll(getInstance().queryPayments("pendingOrderUid=?", new String[]{String.valueOf(order.getUid())}));
            }
        }
        return payments;
    }

    /** The sale comes from pending orders that already hold payments, which are settled before the checkout. */
    public static boolean hasPendingOrder(Fragment fragment) {
        // True only when at least one stored payment belongs to one of the sale's pending orders.
        return !salePayments().isEmpty();
    }

    /** Tells the cashier what the pending orders were paid already; the callback (may be null) runs once it is read. */
    public static void openPendingOrder(Fragment fragment, Runnable callback) {
        // Sums every stored payment of the sale's pending orders. For example, 20.00 and 15.50
        // give 35.50, which is formatted into the dialog text.
        BigDecimal paid = BigDecimal.ZERO;
        for (PendingOrderPayment payment : salePayments()) {
            paid = paid.add(payment.getAmount());
        }
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(
                fragment.getString(R.string.pending_order_paid_first, DecimalUtil.format(paid)));
        // With a null callback the dialog still shows, but confirming it runs nothing.
        if (callback != null) {
            dialog.setCallback(new WarningDialogFragment.DialogCallback() {
                @Override
                public void onConfirm() {
                    callback.run();
                }
            });
        }
        dialog.show(fragment);
    }
}
