package app.db;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;

import java.util.List;

/** Payments of the self-service orders (table selfServiceOrderPayInfo), by order number. */
public class OrderPayInfoDao2 extends JsonRowDao<SyncSelfServiceOrderPayInfo> {

    public static final OrderPayInfoDao2 INSTANCE = new OrderPayInfoDao2();
    public static final OrderPayInfoDao2 instance = INSTANCE;

    private OrderPayInfoDao2() {
        super("selfServiceOrderPayInfo", SyncSelfServiceOrderPayInfo.class, "orderNo");
    }

    @Override
    protected Object[] keysOf(SyncSelfServiceOrderPayInfo payInfo) {
        return new Object[]{payInfo.getOrderNo()};
    }

    public int deleteByOrderNos(List<String> orderNos) {
        return database.delete(tableName, "orderNo IN (" + DbHelper.joinIds(
                java.util.Collections.nCopies(orderNos.size(), "?")) + ")", orderNos.toArray(new String[0]));
    }

    public int deleteByOrderNo(String orderNo) {
        return database.delete(tableName, "orderNo=?", new String[]{orderNo});
    }
}
