package db;

import android.content.ContentValues;

import app.db.DbHelper;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;

/**
 * The web orders' refund applications (table productOrderRefundRequest, which the refund list
 * joins to the orders): state 0 new, 1 agreed, 2 refused.
 */
public class RefundRepository {
    private static final RefundRepository instance = new RefundRepository();

    public static RefundRepository getInstance() {
        return instance;
    }

    public void createTable() {
        DbHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productOrderRefundRequest (uid INTEGER PRIMARY KEY, productOrderId INTEGER,"
                + " productOrderUserId INTEGER, state INTEGER, comment TEXT, createDateTime TEXT, updateDateTime TEXT)");
    }

    /** Stores the application's decided state. */
    public void update(SyncProductOrderRefundRequest request) {
        ContentValues values = new ContentValues();
        values.put("state", request.getState());
        DbHelper.getDatabase().update("productOrderRefundRequest", values, "uid=?", new String[]{String.valueOf(request.getUid())});
    }
}
