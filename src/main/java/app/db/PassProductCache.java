package app.db;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;

/**
 * The current customer's pass (times card) products as the cloud sent them with the customer's attached
 * info; cleared when another customer with pass products is bound.
 */
public class PassProductCache {
    private static final PassProductCache INSTANCE = new PassProductCache();

    private final List<SyncCustomerPassProduct> passProducts = new ArrayList<>();

    public static PassProductCache getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        passProducts.clear();
    }

    public synchronized void add(SyncCustomerPassProduct passProduct) {
        passProducts.add(passProduct);
    }
}
