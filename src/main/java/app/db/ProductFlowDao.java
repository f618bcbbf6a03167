package app.db;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductFlow;

import java.util.List;

/**
 * The flow-in lines being entered on the till (table product_flow), kept so that an unfinished
 * flow-in can be taken up again after a restart.
 */
public class ProductFlowDao extends JsonRowDao<SdkProductFlow> {

    private static ProductFlowDao instance;

    private ProductFlowDao() {
        super("product_flow", SdkProductFlow.class, "productUid");
    }

    public static synchronized ProductFlowDao getInstance() {
        if (instance == null) {
            instance = new ProductFlowDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkProductFlow item) {
        return new Object[]{item.getProductUid()};
    }

    public void clear() {
        createTable();
        database.delete(tableName, null, null);
    }

    /** Stores the given lines in place of the stored ones. */
    public void replace(List<Product> products) {
        clear();
        for (Product p : products) {
            long supplierUid = p.getSdkProduct().getSdkSupplier() == null ? 0 : p.getSdkProduct().getSdkSupplier().getUid();
            insert(new SdkProductFlow(p.getSdkProduct().getUid(), supplierUid, p.getSdkProduct().getBuyPrice(), p.getQty(),
                    p.getFlowItemUid(), p.getProductUnitUid() == null ? 0 : p.getProductUnitUid(), p.getProductUnitName(),
                    p.getFlowInHistories()));
        }
    }

    public int count() {
        return (int) queryCount(null, null);
    }
}
