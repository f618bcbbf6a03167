package cn.valririo.www.vo;

import java.io.Serializable;

/** How VIP users are looked up. */
public class VipUserQuery implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
