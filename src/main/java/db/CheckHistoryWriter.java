package db;

import app.db.JsonRowDao;
import cn.valririo.www.mo.SdkProductCheckHistory;

/**
 * Keeps which categories are being counted (AppState.checkHistories) across restarts
 * (table checkCategory, one row per category).
 */
public class CheckHistoryWriter extends JsonRowDao<SdkProductCheckHistory> {

    private static CheckHistoryWriter instance;

    private CheckHistoryWriter() {
        super("checkCategory", SdkProductCheckHistory.class, "categoryUid");
    }

    public static synchronized CheckHistoryWriter getInstance() {
        if (instance == null) {
            instance = new CheckHistoryWriter();
        }
        instance.createTable();
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductCheckHistory item) {
        return new Object[]{item.getCategoryUid()};
    }

    /** Stores the category's state in place of the earlier one. */
    public void save(SdkProductCheckHistory check) {
        delete(check);
        insert(check);
    }

    public void delete(SdkProductCheckHistory check) {
        database.delete(tableName, "categoryUid=?", new String[]{String.valueOf(check.getCategoryUid())});
    }

    public void reset() {
        database.delete(tableName, null, null);
    }
}
