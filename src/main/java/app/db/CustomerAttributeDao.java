/*
 * Gives the customer attribute table a lazily created JsonRowDao singleton. Its single key column,
 * attributeKey, is filled from each item by keysOf.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncUserCustomerAttribute;

/** The store's customer archive attributes (table userCustomerAttribute), by key. */
public class CustomerAttributeDao extends JsonRowDao<SyncUserCustomerAttribute> {

    private static CustomerAttributeDao instance;

    private CustomerAttributeDao() {
        super("userCustomerAttribute", SyncUserCustomerAttribute.class, "attributeKey");
    }

    public static synchronized CustomerAttributeDao getInstance() {
        if (instance == null) {
            instance = new CustomerAttributeDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncUserCustomerAttribute item) {
        return new Object[]{item.getAttributeKey()};
    }
}
