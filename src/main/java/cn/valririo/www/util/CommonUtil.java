package cn.valririo.www.util;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import app.db.CategoryDao;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

/** Product form helpers: a category's parents, the product name check. */
public class CommonUtil {

    /** The parents of the option's category, the top one first (empty for a top category). */
    public static List<SdkCategoryOption> getParentCategories(SdkCategoryOption option) {
        List<SdkCategoryOption> parents = new ArrayList<>();
        SdkCategory category = option.getSdkCategory();
        while (category != null && category.getParentUid() != 0) {
            category = CategoryDao.getInstance().queryByUid(category.getParentUid());
            if (category == null) {
                break;
            }
            SdkCategoryOption parent = new SdkCategoryOption();
            parent.setSdkCategory(category);
            parent.setCategoryUid(category.getUid());
            parent.seteShopDisplayName(category.getName());
            parents.add(0, parent);
        }
        return parents;
    }

    /** A product needs a name: a blank one is refused. */
    public static boolean checkProductName(EditText nameEt) {
        return !nameEt.getText().toString().trim().isEmpty();
    }
}
