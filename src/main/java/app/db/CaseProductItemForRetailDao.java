package app.db;

import java.util.List;

import cn.valririo.www.vo.SdkCaseProductItemForRetail;

/** The single item a retail case product (attribute9 "5") is made of, and how many (table caseProductItemForRetail). */
public class CaseProductItemForRetailDao extends JsonRowDao<SdkCaseProductItemForRetail> {

    private static CaseProductItemForRetailDao instance;

    private CaseProductItemForRetailDao() {
        super("caseProductItemForRetail", SdkCaseProductItemForRetail.class, "caseProductUid", "caseItemProductUid");
    }

    public static synchronized CaseProductItemForRetailDao getInstance() {
        if (instance == null) {
            instance = new CaseProductItemForRetailDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkCaseProductItemForRetail item) {
        return new Object[]{item.getCaseProductUid(), item.getCaseItemProductUid()};
    }

    /** The item of the case product, or null when it has none. */
    public SdkCaseProductItemForRetail getByCaseProductUid(long caseProductUid) {
        List<SdkCaseProductItemForRetail> items = query("caseProductUid=?", new String[]{String.valueOf(caseProductUid)});
        return items.isEmpty() ? null : items.get(0);
    }
}
