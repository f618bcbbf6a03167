/*
 * Stores suppliers through JsonRowDao, keyed by uid and enable. It lists them by a selection or
 * fetches one by uid.
 */
package app.db;

import cn.valririo.www.vo.SdkSupplier;

import java.util.List;

/** The store's suppliers (table supplier), by uid and enable. */
public class SupplierDao extends JsonRowDao<SdkSupplier> {

    private static SupplierDao instance;

    private SupplierDao() {
        super("supplier", SdkSupplier.class, "uid", "enable");
    }

    public static synchronized SupplierDao getInstance() {
        if (instance == null) {
            instance = new SupplierDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkSupplier item) {
        // uid and enable in the constructor's key order.
        return new Object[]{item.getUid(), item.getEnable()};
    }

    public List<SdkSupplier> querySuppliers(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }

    /** The supplier with this uid, or null. */
    public SdkSupplier querySupplier(long uid) {
        List<SdkSupplier> suppliers = query("uid=?", new String[]{String.valueOf(uid)});
        // Gives the first row query returns for that uid, and null instead of an exception when no
        // row has it.
        return suppliers.isEmpty() ? null : suppliers.get(0);
    }
}
