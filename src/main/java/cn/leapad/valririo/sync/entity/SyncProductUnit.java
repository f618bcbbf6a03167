/*
 * Describes a product unit per userId: a uid, name, enable flag and orderIndex with plain
 * accessors. It has no declared serialVersionUID, so its serialized form breaks when fields
 * change.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductUnit implements Serializable {
    private int userId;
    private long uid;
    private String name;
    /**
     * enable and orderIndex are Integers, so null means unset, and sorting by orderIndex must
     * handle it.
     */
    private Integer enable;
    private Integer orderIndex;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
