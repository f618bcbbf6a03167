/*
 * Stores the account's paid services through JsonRowDao, keyed by vipTypeNumber and expireDate
 * together. It lists either all services or those already expired.
 */
package app.db;

import cn.valririo.www.vo.ServiceExpireVo;

/** The store account's paid services and when each expires (table serviceExpire). */
public class ServiceExpireDao extends JsonRowDao<ServiceExpireVo> {

    private static ServiceExpireDao instance;

    private ServiceExpireDao() {
        super("serviceExpire", ServiceExpireVo.class, "vipTypeNumber", "expireDate");
    }

    public static synchronized ServiceExpireDao getInstance() {
        if (instance == null) {
            instance = new ServiceExpireDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(ServiceExpireVo item) {
        // vipTypeNumber and expireDate in the constructor's key order.
        return new Object[]{item.getVipTypeNumber(), item.getExpireDate()};
    }

    public java.util.ArrayList<ServiceExpireVo> queryAll() {
        return query(null, null);
    }

    /** Services whose expiry date has passed. */
    public java.util.ArrayList<ServiceExpireVo> queryExpired() {
        // Compares the stored text with DateUtil.getDateStr's text, so the result follows date
        // order only while both share a format that sorts the same way as text.
        return query("expireDate<?", new String[]{cn.valririo.www.util.DateUtil.getDateStr()});
    }
}
