/*
 * Stores self-service order payments through JsonRowDao, keyed by order number. Callers can delete
 * them for one order or for a list of orders. One object is reachable under two static names.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;

import java.util.List;

/** Payments of the self-service orders (table selfServiceOrderPayInfo), by order number. */
public class SelfServiceOrderPayInfoDao extends JsonRowDao<SyncSelfServiceOrderPayInfo> {

    public static final SelfServiceOrderPayInfoDao INSTANCE = new SelfServiceOrderPayInfoDao();
    /**
     * Alias of INSTANCE: both fields point to the same object.
     */
    public static final SelfServiceOrderPayInfoDao instance = INSTANCE;

    private SelfServiceOrderPayInfoDao() {
        super("selfServiceOrderPayInfo", SyncSelfServiceOrderPayInfo.class, "orderNo");
    }

    @Override
    protected Object[] keysOf(SyncSelfServiceOrderPayInfo payInfo) {
        return new Object[]{payInfo.getOrderNo()};
    }

    public int deleteByOrderNos(List<String> orderNos) {
        // One placeholder per order number. For three numbers, nCopies gives three "?" strings for
        // DbHelper.joinIds, and the numbers bind to them in list order. Returns the count of
        // deleted rows.
        return database.delete(tableName, "orderNo IN (" + DbHelper.joinIds(
                java.util.Collections.nCopies(orderNos.size(), "?")) + ")", orderNos.toArray(new String[0]));
    }

    public int deleteByOrderNo(String orderNo) {
        // Deletes every payment row of that order and returns how many went.
        return database.delete(tableName, "orderNo=?", new String[]{orderNo});
    }
}
