/*
 * Stores the default settings of each category as rows keyed by the category's uid.
 */
package db;

import java.util.List;

import app.db.JsonRowDao;
import cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting;

/** The product flags a new product of a category starts with (table categoryDefaultSetting), by categoryUid. */
public class CategoryDefaultSettingDao extends JsonRowDao<SyncCategoryDefaultSetting> {

    public static final CategoryDefaultSettingDao INSTANCE = new CategoryDefaultSettingDao();

    private CategoryDefaultSettingDao() {
        super("categoryDefaultSetting", SyncCategoryDefaultSetting.class, "categoryUid");
    }

    @Override
    protected Object[] keysOf(SyncCategoryDefaultSetting item) {
        // The key value matches the single key column named in the constructor.
        return new Object[]{item.getCategoryUid()};
    }

    public List<SyncCategoryDefaultSetting> querySettings(String selection, String[] selectionArgs) {
        // Makes the table before reading, so a query on a new database does not fail on a missing
        // table.
        createTable();
        return query(selection, selectionArgs);
    }
}
