package app.db;

import cn.valririo.www.vo.SdkCategory;

import java.util.List;

/** The store's product categories (table category), by uid and parent uid. */
public class CategoryDao extends JsonRowDao<SdkCategory> {

    private static CategoryDao instance;

    private CategoryDao() {
        super("category", SdkCategory.class, "uid", "parentUid");
    }

    public static synchronized CategoryDao getInstance() {
        if (instance == null) {
            instance = new CategoryDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkCategory item) {
        return new Object[]{item.getUid(), item.getParentUid()};
    }

    /** The category with this uid, or null. */
    public SdkCategory queryByUid(long uid) {
        List<SdkCategory> categories = query("uid=?", new String[]{String.valueOf(uid)});
        return categories.isEmpty() ? null : categories.get(0);
    }
}
