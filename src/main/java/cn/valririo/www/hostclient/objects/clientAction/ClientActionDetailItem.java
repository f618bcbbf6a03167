/*
 * Describes one action sent from a client about a table: an action code, a remark and the list of
 * per-item actions. It only has setters, so it is filled before being serialized and sent.
 */
package cn.valririo.www.hostclient.objects.clientAction;

import java.io.Serializable;
import java.util.List;

public class ClientActionDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tableUid;
    private String remark;
    /**
     * Each entry in turn lists the order lines it affects, giving table, action, then items.
     */
    private List<ClientActionItem> actionItems;
    private int actionCode;

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setActionItems(List<ClientActionItem> actionItems) {
        this.actionItems = actionItems;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }
}
