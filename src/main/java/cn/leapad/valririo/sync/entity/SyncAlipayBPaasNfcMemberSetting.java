package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** The Alipay NFC member setting synced for the store. */
public class SyncAlipayBPaasNfcMemberSetting implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
