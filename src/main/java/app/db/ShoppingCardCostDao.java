/*
 * Stores the shopping-card amounts spent on tickets through JsonRowDao, keyed by ticketUid and uid
 * together.
 */
package app.db;

import cn.valririo.www.vo.ShoppingCardCost;

/** Shopping-card amounts used by the tickets (table shoppingcardcost), by ticket uid. */
public class ShoppingCardCostDao extends JsonRowDao<ShoppingCardCost> {

    private static ShoppingCardCostDao instance;

    private ShoppingCardCostDao() {
        super("shoppingcardcost", ShoppingCardCost.class, "ticketUid", "uid");
    }

    public static synchronized ShoppingCardCostDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardCostDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(ShoppingCardCost item) {
        // Including uid in the key lets one ticket hold several card-amount rows.
        return new Object[]{item.getTicketUid(), item.getUid()};
    }
}
