/*
 * Pairs a category uid with an int state, both freely read and set, and the fixed serialVersionUID
 * keeps older serialized forms loadable when fields change.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkProductCheckHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long categoryUid;
    private int state;

    public long getCategoryUid() {
        return categoryUid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
