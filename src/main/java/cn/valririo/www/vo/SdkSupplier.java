/*
 * Stores the uid, name and enable value through plain getters and setters. enable is an int, not a
 * boolean, and is kept as given.
 */
package cn.valririo.www.vo;

/**
 * A supplier of the store.
 */
public class SdkSupplier implements java.io.Serializable {

    private long uid;
    private String name;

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
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
