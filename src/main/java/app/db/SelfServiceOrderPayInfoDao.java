package app.db;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItemAttribute;

/** Attributes of the self-service order items (table selfServiceOrderItemAttribute), by item id. */
public class SelfServiceOrderPayInfoDao extends JsonRowDao<SyncSelfServiceOrderItemAttribute> {

    private static SelfServiceOrderPayInfoDao instance;

    private SelfServiceOrderPayInfoDao() {
        super("selfServiceOrderItemAttribute", SyncSelfServiceOrderItemAttribute.class, "orderItemId");
    }

    public static synchronized SelfServiceOrderPayInfoDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderPayInfoDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncSelfServiceOrderItemAttribute attribute) {
        return new Object[]{attribute.getOrderItemId()};
    }

    public int deleteByOrderItemId(long orderItemId) {
        return database.delete(tableName, "orderItemId=?", new String[]{String.valueOf(orderItemId)});
    }
}
