package app.db;

import cn.valririo.www.vo.SdkTakeoutOrderExt;

/** Extra data of the web orders (platform preparation times), one row per order number (table takeoutorderext). */
public class TakeoutOrderExtDao extends JsonRowDao<SdkTakeoutOrderExt> {

    public static final TakeoutOrderExtDao INSTANCE = new TakeoutOrderExtDao();

    private TakeoutOrderExtDao() {
        super("takeoutorderext", SdkTakeoutOrderExt.class, "orderNo");
    }

    @Override
    protected Object[] keysOf(SdkTakeoutOrderExt item) {
        return new Object[]{item.getOrderNo()};
    }

    /** Replaces the order's stored ext with this one. */
    public void save(SdkTakeoutOrderExt ext) {
        database.delete(tableName, "orderNo=?", new String[]{ext.getOrderNo()});
        insert(ext);
    }
}
