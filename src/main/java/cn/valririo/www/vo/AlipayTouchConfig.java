/*
 * Serializable holder of one identifier, uid, with a getter and a setter. It is zero until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The Alipay touch (face/NFC) config. */
public class AlipayTouchConfig implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
