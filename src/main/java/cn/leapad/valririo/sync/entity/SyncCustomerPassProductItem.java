/*
 * Serializable item holding one long uid behind a getter only. Nothing here sets it, so a new
 * instance reports 0.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomerPassProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;

    public long getUid() {
        return uid;
    }
}
