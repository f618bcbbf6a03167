/*
 * Stores the prepaid-card amounts as JSON rows keyed by sn and uid. Because JsonRowDao.update
 * builds its where clause from both keys, it rewrites only the row matching that ticket sn and
 * uid.
 */
package app.db;

import cn.valririo.www.vo.PrepaidCardCost;

/** Prepaid-card amounts used by the tickets (table prepaidcardcost), by ticket sn. */
public class PrepaidCardCostDao extends JsonRowDao<PrepaidCardCost> {

    private static PrepaidCardCostDao instance;

    private PrepaidCardCostDao() {
        super("prepaidcardcost", PrepaidCardCost.class, "sn", "uid");
    }

    public static synchronized PrepaidCardCostDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardCostDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(PrepaidCardCost item) {
        return new Object[]{item.getSn(), item.getUid()};
    }
}
