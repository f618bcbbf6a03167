package app.db;

import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/** The items (materials) a case product is made of, with quantity and unit (table caseItem), by case product uid. */
public class CaseItemDao extends JsonRowDao<SdkCaseProductItem> {

    private static CaseItemDao instance;

    private CaseItemDao() {
        super("caseItem", SdkCaseProductItem.class, "caseProductUid");
    }

    public static synchronized CaseItemDao getInstance() {
        if (instance == null) {
            instance = new CaseItemDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkCaseProductItem item) {
        return new Object[]{item.getCaseProductUid()};
    }

    /** The items of the case product (empty when it is no case product). */
    public List<SdkCaseProductItem> queryByProduct(SdkProduct sdkProduct) {
        return query("caseProductUid=?", new String[]{String.valueOf(sdkProduct.getUid())});
    }
}
