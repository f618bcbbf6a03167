/*
 * Holds a product category's uid, parent uid, name and enable flag as a serializable value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long parentUid;
    /**
     * Boxed: after the no-argument constructor getUid returns null, and unboxing that to a long
     * throws.
     */
    private Long uid;
    private String name;
    private int enable;

    public SdkCategory() {
    }

    public SdkCategory(long uid) {
        this.uid = uid;
    }

    public long getParentUid() {
        return parentUid;
    }

    public Long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
