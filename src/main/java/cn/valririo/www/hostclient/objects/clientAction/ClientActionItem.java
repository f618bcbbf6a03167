/*
 * One step within a client action: an action type, an optional dish status and the pending-order
 * lines it applies to. The list has a getter so callers can append to or read the lines, while the
 * other fields are set only.
 */
package cn.valririo.www.hostclient.objects.clientAction;

import java.io.Serializable;
import java.util.List;

public class ClientActionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ActionPendingOrderItemDetail> pendingOrderItems;
    private int actionType;
    /**
     * Boxed Integer, so null can mean "no dish status change", whereas actionType is a primitive
     * that defaults to 0.
     */
    private Integer dishesStatus;

    public List<ActionPendingOrderItemDetail> getPendingOrderItems() {
        return pendingOrderItems;
    }

    public void setPendingOrderItems(List<ActionPendingOrderItemDetail> pendingOrderItems) {
        this.pendingOrderItems = pendingOrderItems;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setDishesStatus(Integer dishesStatus) {
        this.dishesStatus = dishesStatus;
    }
}
