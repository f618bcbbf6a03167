/*
 * Stores the subsidy amounts of tickets through JsonRowDao, keyed by ticketUid alone.
 */
package app.db;

import cn.valririo.www.vo.SubsidyAmount;

/** Subsidy amounts of the tickets (table subsidyticket), by ticket uid. */
public class SubsidyAmountDao extends JsonRowDao<SubsidyAmount> {

    private static SubsidyAmountDao instance;

    private SubsidyAmountDao() {
        super("subsidyticket", SubsidyAmount.class, "ticketUid");
    }

    public static synchronized SubsidyAmountDao getInstance() {
        if (instance == null) {
            instance = new SubsidyAmountDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SubsidyAmount item) {
        // The single value matches the single key column, ticketUid.
        return new Object[]{item.getTicketUid()};
    }
}
