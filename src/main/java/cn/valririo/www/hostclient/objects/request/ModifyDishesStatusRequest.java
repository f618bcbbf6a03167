/*
 * Asks for the dish status of pending-order lines at one table to change. The lines are given in
 * several forms: grouped by status number, mapped from line uid to product uid, and as a flat uid
 * list, with the target status beside them. Every field is read-only, and no check ties the forms
 * together, so a receiver must pick which to trust.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.DishesStatus;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ModifyDishesStatusRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tableStatusUid;
    /**
     * Keyed by a numeric status code, each key mapping to the uids of order lines in that status.
     */
    private Map<Integer,List<Long>> dishesStatusOrderItemUids;
    /**
     * Keys and values are both Long uids; by the field name, each key is an order-line uid and its
     * value a product uid.
     */
    private Map<Long,Long> pendingOrderItemProductUids;
    private List<Long> pendingOrderItemUids;
    private DishesStatus dishesStatus;

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public Map<Integer,List<Long>> getDishesStatusOrderItemUids() {
        return dishesStatusOrderItemUids;
    }

    public Map<Long,Long> getPendingOrderItemProductUids() {
        return pendingOrderItemProductUids;
    }

    public List<Long> getPendingOrderItemUids() {
        return pendingOrderItemUids;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }
}
