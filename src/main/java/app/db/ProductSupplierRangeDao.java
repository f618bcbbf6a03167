/*
 * Stores which suppliers deliver each product through JsonRowDao, keyed by productUid, sourceType
 * and supplierUid together.
 */
package app.db;

import cn.valririo.www.vo.SdkProductSupplierRange;

/** Which suppliers deliver a product (table productSupplierRange), by productUid, sourceType and supplierUid. */
public class ProductSupplierRangeDao extends JsonRowDao<SdkProductSupplierRange> {

    private static ProductSupplierRangeDao instance;

    private ProductSupplierRangeDao() {
        super("productSupplierRange", SdkProductSupplierRange.class, "productUid", "sourceType", "supplierUid");
    }

    public static synchronized ProductSupplierRangeDao getInstance() {
        if (instance == null) {
            instance = new ProductSupplierRangeDao();
        }
        // Runs on every call, not only after the first construction, so every caller gets an
        // instance whose createTable has run.
        instance.createTable();
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductSupplierRange item) {
        return new Object[]{item.getProductUid(), item.getSourceType(), item.getSupplierUid()};
    }
}
