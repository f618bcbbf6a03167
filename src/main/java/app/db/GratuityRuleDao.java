/*
 * Stores the gratuity rule items as JSON rows through JsonRowDao. The rate is the only key column,
 * so update matches rows by rate alone and callers select on rate.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem;

/** The store's tip (gratuity) rates (table ticketGratuityRuleItem), by rate. */
public class GratuityRuleDao extends JsonRowDao<SyncTicketGratuityRuleItem> {

    public static final GratuityRuleDao instance = new GratuityRuleDao();

    private GratuityRuleDao() {
        super("ticketGratuityRuleItem", SyncTicketGratuityRuleItem.class, "rate");
    }

    @Override
    protected Object[] keysOf(SyncTicketGratuityRuleItem item) {
        return new Object[]{item.getRate()};
    }
}
