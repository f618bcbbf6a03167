package app.db;

import java.util.List;

import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;

/** Platform orders' additional info (the preparation reminder's data and whether it was sent), one row per order number. */
public class OrderAdditionalInfoDao extends JsonRowDao<SdkSocketOrderAdditionalInfo> {

    public static final OrderAdditionalInfoDao instance = new OrderAdditionalInfoDao();

    private OrderAdditionalInfoDao() {
        super("orderAdditionalInfo", SdkSocketOrderAdditionalInfo.class, "orderNo", "isPreparationNotice");
    }

    @Override
    protected Object[] keysOf(SdkSocketOrderAdditionalInfo item) {
        return new Object[]{item.getOrderNo(), item.getIsPreparationNotice()};
    }

    public SdkSocketOrderAdditionalInfo queryByOrderNo(String orderNo) {
        List<SdkSocketOrderAdditionalInfo> infos = query("orderNo=?", new String[]{orderNo});
        return infos.isEmpty() ? null : infos.get(0);
    }

    /** Stores the order's info, replacing the row of its order number. */
    public void save(SdkSocketOrderAdditionalInfo info) {
        if (database.update(tableName, toValues(info, keysOf(info)), "orderNo=?", new String[]{info.getOrderNo()}) == 0) {
            insert(info);
        }
    }
}
