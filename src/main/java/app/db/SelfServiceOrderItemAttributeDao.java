/*
 * Stores the attributes of self-service order items through JsonRowDao, keyed by orderItemId.
 * Callers can remove all of one item's attributes in a single delete.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;

/** Attributes of the self-service order items (table selfServiceOrderItemAttribute), by item id. */
public class SelfServiceOrderItemAttributeDao extends JsonRowDao<SyncSelfServiceOrderItemAttribute> {

    private static SelfServiceOrderItemAttributeDao instance;

    private SelfServiceOrderItemAttributeDao() {
        super("selfServiceOrderItemAttribute", SyncSelfServiceOrderItemAttribute.class, "orderItemId");
    }

    public static synchronized SelfServiceOrderItemAttributeDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderItemAttributeDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncSelfServiceOrderItemAttribute attribute) {
        // The single value matches the single key column, orderItemId.
        return new Object[]{attribute.getOrderItemId()};
    }

    public int deleteByOrderItemId(long orderItemId) {
        // Deletes every attribute row of the item and returns how many went, 0 when the item had
        // none.
        return database.delete(tableName, "orderItemId=?", new String[]{String.valueOf(orderItemId)});
    }
}
