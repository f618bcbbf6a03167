/*
 * With getters and no setters, groupUid and cipher get values through reflection or
 * deserialization; new instances hold 0 and null.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** One cipher text of a cipher group. */
public class SyncProductProduceCipherGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private long groupUid;
    private String cipher;

    public long getGroupUid() {
        return groupUid;
    }

    public String getCipher() {
        return cipher;
    }
}
