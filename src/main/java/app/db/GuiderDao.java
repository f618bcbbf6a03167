package app.db;

import cn.valririo.www.vo.SdkGuider;

import java.util.List;

/** The store's sales guides (table guider), by uid and enable. */
public class GuiderDao extends JsonRowDao<SdkGuider> {

    private static GuiderDao instance;

    private GuiderDao() {
        super("guider", SdkGuider.class, "uid", "enable");
    }

    public static synchronized GuiderDao getInstance() {
        if (instance == null) {
            instance = new GuiderDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkGuider item) {
        return new Object[]{item.getUid(), item.getEnable()};
    }

    /** Rewrites the guide with the same uid (its enable flag may have changed). */
    public int update(SdkGuider guider) {
        return database.update(tableName, toValues(guider, keysOf(guider)), "uid=?", new String[]{String.valueOf(guider.getUid())});
    }

    public List<SdkGuider> queryByCondition(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
