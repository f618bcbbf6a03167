package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncShoppingCardRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /** The pay-method code the store's cards of this rule pay with. */
    private Integer code;

    /**
     * Returns null rather than zero when the code was never filled, so unboxing it into an int
     * throws NullPointerException.
     */
    public Integer getCode() {
        return code;
    }
}
