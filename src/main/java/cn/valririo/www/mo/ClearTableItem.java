package cn.valririo.www.mo;

import java.io.Serializable;

public class ClearTableItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The hung order (pending order) uid, its table uid and this item's own uid. */
    private long orderUid;
    private long tableUid;
    private long uid;

    public ClearTableItem(long orderUid, long tableUid, long uid) {
        this.orderUid = orderUid;
        this.tableUid = tableUid;
        this.uid = uid;
    }
}
