package app.db;

import cn.leapad.valririo.sync.entity.SyncCate;

import java.util.List;

/** The category print settings of each product (kitchen and label printer uids), table cate, by product uid. */
public class CateDao extends JsonRowDao<SyncCate> {

    private static CateDao instance;

    private CateDao() {
        super("cate", SyncCate.class, "productUid");
    }

    public static synchronized CateDao getInstance() {
        if (instance == null) {
            instance = new CateDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncCate item) {
        return new Object[]{item.getProductUid()};
    }

    public List<SyncCate> queryByCondition(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
