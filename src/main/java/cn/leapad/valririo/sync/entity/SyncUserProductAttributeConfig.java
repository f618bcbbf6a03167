package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** The store's product attribute config: the QR code format of product labels. */
public class SyncUserProductAttributeConfig implements Serializable {
    private long uid;
    private String qrCodeFormat;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getQrCodeFormat() {
        return qrCodeFormat;
    }

    public void setQrCodeFormat(String qrCodeFormat) {
        this.qrCodeFormat = qrCodeFormat;
    }
}
