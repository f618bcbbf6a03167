/*
 * Asks for one pending order to be deleted, naming it and its table status by uid, with a remark.
 * The getters are read-only, and the uids default to 0 if absent.
 */
package cn.valririo.www.hostclient.objects.request;

import java.io.Serializable;

public class DeletePendingOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String remark;
    private long pendingOrderUid;
    private long tableStatusUid;

    public String getRemark() {
        return remark;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }
}
