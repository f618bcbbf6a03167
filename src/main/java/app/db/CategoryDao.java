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

    /** The category as a pick-list option, or null when there is no such category. */
    public cn.valririo.www.vo.SdkCategoryOption getCategoryOption(Long uid) {
        SdkCategory category = uid == null ? null : queryByUid(uid);
        if (category == null) {
            return null;
        }
        cn.valririo.www.vo.SdkCategoryOption option = new cn.valririo.www.vo.SdkCategoryOption();
        option.setSdkCategory(category);
        option.setCategoryUid(category.getUid());
        option.seteShopDisplayName(category.getName());
        return option;
    }

    /**
     * The stored categories as the sell screen's options, in their stored order: only the top-level
     * ones (rootOnly), and without those hidden from the till unless withHidden. The children of each
     * category are kept in AppState.childCategories.
     */
    public List<cn.valririo.www.vo.SdkCategoryOption> queryCategoryOptions(boolean rootOnly, boolean withHidden) {
        List<SdkCategory> categories = query(null, null);
        app.config.AppState.childCategories.clear();
        List<cn.valririo.www.vo.SdkCategoryOption> options = new java.util.ArrayList<>();
        for (SdkCategory category : categories) {
            if (category.getParentUid() > 0) {
                List<SdkCategory> children = app.config.AppState.childCategories.get(category.getParentUid());
                if (children == null) {
                    children = new java.util.ArrayList<>();
                    app.config.AppState.childCategories.put(category.getParentUid(), children);
                }
                children.add(category);
                if (rootOnly) {
                    continue;
                }
            }
            cn.valririo.www.vo.SdkCategoryOption option = new cn.valririo.www.vo.SdkCategoryOption();
            option.setCategoryUid(category.getUid());
            option.setSdkCategory(category);
            if (withHidden || !option.getHideFromClient()) {
                options.add(option);
            }
        }
        return options;
    }
}
