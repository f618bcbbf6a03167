/*
 * Holds the pass-product items in a JsonRowDao keyed by uid. clear removes all rows through
 * clearAll, and insertItems adds items one insert at a time in list order.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;

/** The pass-product (times card) items of the customer attached to the sale (table customerPassProductItem). */
public class CustomerPassDao extends JsonRowDao<SyncCustomerPassProductItem> {

    private static CustomerPassDao instance;

    private CustomerPassDao() {
        super("customerPassProductItem", SyncCustomerPassProductItem.class, "uid");
    }

    public static synchronized CustomerPassDao getInstance() {
        if (instance == null) {
            instance = new CustomerPassDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncCustomerPassProductItem item) {
        return new Object[]{item.getUid()};
    }

    public void clear() {
        clearAll();
    }

    /**
     * This does not clear first, so replacing the whole set means calling clear before it.
     */
    public void insertItems(java.util.List<SyncCustomerPassProductItem> items) {
        for (SyncCustomerPassProductItem item : items) {
            insert(item);
        }
    }
}
