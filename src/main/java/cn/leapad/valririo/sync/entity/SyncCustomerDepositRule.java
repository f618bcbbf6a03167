/*
 * Holds only the rule's uid, a primitive long that reads 0 when unset.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** The store's customer deposit rule. */
public class SyncCustomerDepositRule implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
