/*
 * Serializable bean with one readable int useType. No method here sets it, so it reads 0.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPosShowCustomCodeRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int useType;

    public int getUseType() {
        return useType;
    }
}
