/*
 * Holds a synced self-take location, its uid and name. Neither has a setter, so both are filled
 * only through deserialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncSelfTakeLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String locationName;

    public int getUid() {
        return uid;
    }

    public String getLocationName() {
        return locationName;
    }
}
