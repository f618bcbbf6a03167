package cn.valririo.www.vo;

import java.io.Serializable;

/** A package label mode, chosen by its index. */
public class PackageLabelMode implements Serializable {
    private long uid;
    private int index_;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIndex_() {
        return index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

}
