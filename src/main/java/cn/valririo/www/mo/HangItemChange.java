/*
 * Describes a change to the items of a hung order: the uid of the order the items came from, the
 * per-item socket changes, and whether the change is a split.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class HangItemChange extends HangJob implements Serializable {
    private static final long serialVersionUID = 1L;

    private long originalOrderUid;
    private List<SocketHangItemChange> socketHangItemChanges;
    /**
     * This splitAction hides HangJob's private field of the same name. The setter below overrides
     * HangJob's, so it sets only this field and leaves the parent's field false.
     */
    private boolean splitAction;

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public void setSocketHangItemChanges(List<SocketHangItemChange> socketHangItemChanges) {
        this.socketHangItemChanges = socketHangItemChanges;
    }

    public void setSplitAction(boolean splitAction) {
        this.splitAction = splitAction;
    }
}
