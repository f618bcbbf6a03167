/*
 * Wraps one sn string.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductSN implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;

    /**
     * Leaves sn null; with no setter, only the one-argument constructor assigns it in plain code.
     */
    public SyncProductSN() {
    }

    public SyncProductSN(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
