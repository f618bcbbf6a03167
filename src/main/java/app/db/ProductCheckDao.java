package app.db;

import cn.valririo.www.mo.SdkProductCK;

/**
 * The counts entered during a stock-taking (table checkHistory), one row per product: syncUid is
 * the category being counted; a zero stock-taking's rows have planUid and participantUid -1, an
 * ordinary one's none.
 */
public class ProductCheckDao extends JsonRowDao<SdkProductCK> {

    private static ProductCheckDao instance;

    private ProductCheckDao() {
        super("checkHistory", SdkProductCK.class, "uid", "syncUid", "planUid", "participantUid");
    }

    public static synchronized ProductCheckDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckDao();
        }
        instance.createTable();
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductCK item) {
        return new Object[]{item.getSdkProduct().getUid(), item.getSdkProduct().getCategoryUid(), null, null};
    }

    /** Stores the product's count in place of an earlier one of the same kind. */
    public void save(SdkProductCK check, long categoryUid, boolean zeroCheck) {
        String uid = String.valueOf(check.getSdkProduct().getUid());
        Object plan = zeroCheck ? -1 : null;
        if (zeroCheck) {
            delete("uid=? AND planUid=-1 AND participantUid=-1", new String[]{uid});
        } else {
            delete("uid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{uid});
        }
        database.insert(tableName, null, toValues(check, new Object[]{uid, categoryUid, plan, plan}));
    }

    public int delete(String where, String[] args) {
        createTable();
        return database.delete(tableName, where, args);
    }
}
