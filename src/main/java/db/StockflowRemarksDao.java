/*
 * Lists the remark options for stock flows, keyed by uid and content together.
 */
package db;

import app.db.JsonRowDao;
import cn.leapad.valririo.sync.entity.SyncStockflowRemarksOption;

/** The store's stock-flow remark options (table stockflowRemarksOption), by content. */
public class StockflowRemarksDao extends JsonRowDao<SyncStockflowRemarksOption> {

    public static final StockflowRemarksDao instance = new StockflowRemarksDao();

    private StockflowRemarksDao() {
        super("stockflowRemarksOption", SyncStockflowRemarksOption.class, "uid", "content");
    }

    @Override
    public java.util.ArrayList<SyncStockflowRemarksOption> query(String selection, String[] selectionArgs) {
        // Creates the table before every read, so the first query on a new database finds the
        // table present.
        createTable();
        return super.query(selection, selectionArgs);
    }

    @Override
    protected Object[] keysOf(SyncStockflowRemarksOption item) {
        return new Object[]{item.getUid(), item.getContent()};
    }
}
