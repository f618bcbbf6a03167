package db;

import app.db.JsonRowDao;
import cn.valririo.www.vo.SdkCategoryOption;

/** A category's options on this till (table categoryOption: hidden from the client, shop name), by sdkCategoryUid. */
public class CategoryOptionDao extends JsonRowDao<SdkCategoryOption> {

    private static final CategoryOptionDao INSTANCE = new CategoryOptionDao();

    private CategoryOptionDao() {
        super("categoryOption", SdkCategoryOption.class, "sdkCategoryUid");
    }

    public static CategoryOptionDao getInstance() {
        INSTANCE.createTable();
        return INSTANCE;
    }

    @Override
    protected Object[] keysOf(SdkCategoryOption item) {
        return new Object[]{item.getSdkCategory() == null ? null : item.getSdkCategory().getUid()};
    }
}
