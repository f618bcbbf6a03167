package app.db;

import cn.leapad.valririo.checkout.domain.PassProduct;

import java.util.List;

/** Pass products (times cards) of the store (table passproduct), by uid and enable. */
public class PassProductDao extends JsonRowDao<PassProduct> {

    private static PassProductDao instance;

    private PassProductDao() {
        super("passproduct", PassProduct.class, "uid", "enable");
    }

    public static synchronized PassProductDao getInstance() {
        if (instance == null) {
            instance = new PassProductDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(PassProduct passProduct) {
        return new Object[]{passProduct.getUid(), passProduct.getEnable()};
    }

    public List<PassProduct> queryPassProducts(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }

    /** The pass product with this uid, or null. */
    public PassProduct getByUid(long uid) {
        List<PassProduct> passProducts = query("uid=?", new String[]{String.valueOf(uid)});
        return passProducts.isEmpty() ? null : passProducts.get(0);
    }
}
