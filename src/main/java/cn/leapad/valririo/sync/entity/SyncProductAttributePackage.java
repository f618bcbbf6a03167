/*
 * Serializable bean exposing package type, uid and name through getters only. No method here
 * assigns them, so a new instance yields 0, 0 and null.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductAttributePackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int packageType;
    private long uid;
    private String packageName;

    public int getPackageType() {
        return packageType;
    }

    public long getUid() {
        return uid;
    }

    public String getPackageName() {
        return packageName;
    }
}
